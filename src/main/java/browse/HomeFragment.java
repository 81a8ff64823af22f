/*
 * Builds the home tab. onViewCreated binds the views, attaches three lists to adapters that share
 * this fragment's lists, and starts load, which fires the home-content and featured-channel
 * requests side by side. Each callback clears and refills its list in place, notifies its adapter,
 * then shows or hides its section. Only the home-content callbacks and the offline path end the
 * shimmer and the pull-to-refresh spinner. onStart wires the menu and search buttons after
 * onViewCreated has found them.
 */
package browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.tx.plusbr.AppConfig;
import com.tx.plusbr.MainActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.CommonModels;
import com.tx.plusbr.models.GenreModel;
import com.tx.plusbr.models.home_content.AllGenre;
import com.tx.plusbr.models.home_content.HomeContent;
import com.tx.plusbr.models.home_content.Video;
import com.tx.plusbr.network.model.Channel;

import java.util.ArrayList;
import java.util.List;

import app.adapters.GenreItemAdapter;
import app.adapters.GenreRowAdapter;
import app.adapters.HomeLiveTvAdapter;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.HomeContentApi;
import app.network.api.LiveTvApi;
import app.util2.AppTools;
import app.util2.NetworkChecker;
import app.util2.SearchDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home tab (MainActivity tag "home"): a row of genres (when the configuration's genre_visible
 * is on), a row of featured live TV channels, and the rows of home_content_for_android for the
 * active profile, the "continue" row among them. A refresh loads everything again.
 */
public class HomeFragment extends Fragment {

    /**
     * The adapters keep these same list objects, so the lists are cleared and refilled rather than
     * replaced.
     */
    private List<CommonModels> genres = new ArrayList<>();
    private List<CommonModels> channels = new ArrayList<>();
    private List<GenreModel> rows = new ArrayList<>();
    private GenreItemAdapter genreAdapter;
    private HomeLiveTvAdapter channelAdapter;
    private GenreRowAdapter rowAdapter;

    private SwipeRefreshLayout swipeRefresh;
    private ShimmerFrameLayout shimmerLayout;
    private CoordinatorLayout emptyLayout;
    private TextView noItemText;
    private LinearLayout genreLayout;
    private LinearLayout channelLayout;
    private ImageButton menuButton;
    private ImageButton searchButton;
    private ImageView logo;

    /**
     * Set in onCreateView; the menu button and the channel adapter use it.
     */
    private MainActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a MainActivity, like for the other tabs.
        activity = (MainActivity) getActivity();
        // Inflated with no parent, so the layout is not attached here; the returned view is
        // attached by the fragment machinery.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onViewCreated, so the buttons are already found; the listeners are
        // set again on each start.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openDrawer();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchDialog(getContext());
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefresh = view.findViewById(R.id.swipe_layout);
        shimmerLayout = view.findViewById(R.id.shimmer_view_container);
        emptyLayout = view.findViewById(R.id.coordinator_lyt);
        noItemText = view.findViewById(R.id.tv_noitem);
        genreLayout = view.findViewById(R.id.genre_layout);
        channelLayout = view.findViewById(R.id.tv_layout);
        menuButton = view.findViewById(R.id.menu_btn);
        searchButton = view.findViewById(R.id.search_btn);
        logo = view.findViewById(R.id.logo_toolbar);
        AppTools.setPlanLogo(logo, getContext());

        RecyclerView genreList = view.findViewById(R.id.genre_rv);
        genreList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        genreAdapter = new GenreItemAdapter(getContext(), genres, "genre", "home");
        genreList.setAdapter(genreAdapter);

        RecyclerView channelList = view.findViewById(R.id.tv_rv);
        channelList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The channel adapter gets the host activity, not just a context.
        channelAdapter = new HomeLiveTvAdapter(activity, channels, "home");
        channelList.setAdapter(channelAdapter);

        RecyclerView rowList = view.findViewById(R.id.recyclerView);
        rowList.setLayoutManager(new LinearLayoutManager(getContext()));
        rowList.setNestedScrollingEnabled(false);
        rowAdapter = new GenreRowAdapter(getContext(), rows);
        rowList.setAdapter(rowAdapter);

        // A pull runs load again; the spinner stops when the home content answers, or right away
        // when offline.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });

        // Only the first load shows the shimmer; stopLoading hides it for good, so later refreshes
        // show just the spinner.
        shimmerLayout.startShimmer();
        load();
        // The plan offer comes up on the home screen (AppTools lets it show once per popup_delay).
        AppTools.showPromoPopup(getContext());
    }

    private void load() {
        // Hides an earlier error before asking again.
        emptyLayout.setVisibility(View.GONE);
        // When offline neither request is made, so the genre, channel and row lists keep their
        // previous contents under the message.
        if (new NetworkChecker(getContext()).isNetworkAvailable()) {
            loadHomeContent();
            // The two requests are independent; either may answer first, and each updates only its
            // own section.
            loadFeaturedChannels();
        } else {
            noItemText.setText(getString(R.string.no_internet));
            stopLoading();
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the home-content callbacks and the offline path; the channel callbacks leave the
     * loading views alone.
     */
    private void stopLoading() {
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    private void loadHomeContent() {
        // The profile is read on every load, so a profile switch counts on the next refresh.
        DatabaseHelper db = new DatabaseHelper(getContext());
        // Uses the cached client, whose callbacks run on the main thread, so they can change views
        // directly.
        HomeContentApi api = RetrofitProvider.getDefaultRetrofit().create(HomeContentApi.class);
        // The profile type is sent as "1" when true and "0" otherwise.
        api.getHomeContent(AppConfig.apiKey, db.getProfile().getProfileId(),
                (db.getProfile().getProfileType() ? "1" : "0")).enqueue(new Callback<HomeContent>() {
            @Override
            public void onResponse(Call<HomeContent> call, Response<HomeContent> response) {
                // The answer can come after the fragment has left its activity; getString and
                // getContext need it attached, so such late answers are dropped.
                if (!isAdded()) return;
                stopLoading();
                // A non-200 status or an empty body shows the fetch error and leaves the lists as
                // they were.
                if (response.code() != 200 || response.body() == null) {
                    noItemText.setText(getString(R.string.fetch_error));
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                HomeContent content = response.body();

                // Cleared even when genres are hidden, so turning genre_visible off empties and
                // hides the row on the next load.
                genres.clear();
                // Boolean.TRUE.equals treats a null flag as off.
                if (Boolean.TRUE.equals(new DatabaseHelper(getContext()).getConfiguration().getAppConfig().getGenreVisible())
                        && content.getAllGenre() != null) {
                    for (AllGenre genre : content.getAllGenre()) {
                        CommonModels model = new CommonModels();
                        model.setId(genre.getGenreId());
                        model.setTitle(genre.getName());
                        model.setImageUrl(genre.getImageUrl());
                        genres.add(model);
                    }
                }
                // The section is shown only when at least one genre was added.
                genreLayout.setVisibility(genres.isEmpty() ? View.GONE : View.VISIBLE);
                // The adapter is notified even when nothing was added, which also drops genres
                // left from an earlier load.
                genreAdapter.notifyDataSetChanged();

                // Each row's videos become the cards its MovieCardAdapter shows.
                rows.clear();
                // A null list of rows leaves the row list empty, so the adapter shows nothing.
                if (content.getFeaturesGenreAndMovie() != null) {
                    for (GenreModel row : content.getFeaturesGenreAndMovie()) {
                        List<CommonModels> cards = new ArrayList<>();
                        if (row.getVideos() != null) {
                            for (Video video : row.getVideos()) {
                                CommonModels model = new CommonModels();
                                model.setId(video.getVideosId());
                                model.setTitle(video.getTitle());
                                model.setImageUrl(video.getThumbnailUrl());
                                model.setRating(video.getRating());
                                model.setReleaseDate(video.getRelease());
                                // An is-series value of "1" makes a "tvseries" card; any other
                                // value, null included, makes a "movie".
                                model.setVideoType("1".equals(video.getIsTvseries()) ? "tvseries" : "movie");
                                model.setContinueWatchings(video.getContinueWatching());
                                cards.add(model);
                            }
                        }
                        // The row object from the response is kept and carries its cards for
                        // GenreRowAdapter.
                        row.setList(cards);
                        rows.add(row);
                    }
                }
                // One notify redraws all rows, since the whole list was rebuilt.
                rowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<HomeContent> call, Throwable t) {
                if (!isAdded()) return;
                stopLoading();
                noItemText.setText(getString(R.string.fetch_error));
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadFeaturedChannels() {
        LiveTvApi api = RetrofitProvider.getDefaultRetrofit().create(LiveTvApi.class);
        api.getFeaturedChannels(AppConfig.apiKey, 1).enqueue(new Callback<List<Channel>>() {
            @Override
            public void onResponse(Call<List<Channel>> call, Response<List<Channel>> response) {
                if (!isAdded()) return;
                // Cleared before the status is checked, so a non-200 answer empties and hides the
                // channel row.
                channels.clear();
                if (response.code() == 200 && response.body() != null) {
                    for (Channel channel : response.body()) {
                        CommonModels model = new CommonModels();
                        model.setId(channel.getLiveTvId());
                        model.setTitle(channel.getTvName());
                        model.setVideoType("tv");
                        model.setIsAdult(channel.getIsAdult());
                        model.setIsPaid(channel.getIsPaid());
                        channels.add(model);
                    }
                }
                channelLayout.setVisibility(channels.isEmpty() ? View.GONE : View.VISIBLE);
                channelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<Channel>> call, Throwable t) {
                if (!isAdded()) return;
                // A failure keeps the channels of the last good answer, and the row stays visible
                // only if there were some.
                channelLayout.setVisibility(channels.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }
}
