/*
 * Loads every genre from the server and shows it in a grid. The grid has 9 columns in landscape
 * and 4 in portrait, and users can swipe down to reload it. Android calls onCreateView first,
 * which captures the host activity. Next, onViewCreated binds the views, builds the grid and
 * starts the first load. onStart then wires the toolbar buttons, which needs those views already
 * bound. Each load turns the reply into CommonModels appended to genreList, the one list shared by
 * the request callback, the refresh listener and every adapter built here. A shimmer placeholder
 * stays until a reply, failure or offline check ends it.
 */
package app.browse;

import android.content.res.Configuration;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.tx.plusbr.AppConfig;
import com.tx.plusbr.MainActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.models.CommonModels;
import com.tx.plusbr.models.home_content.AllGenre;
import com.tx.plusbr.network.model.config.AdsConfig;

import java.util.ArrayList;
import java.util.List;

import app.adapters.GenreItemAdapter;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.GenreApi;
import app.util2.AppTools;
import app.util2.MessageDialog;
import app.util2.NetworkChecker;
import app.util2.SearchDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Shows all genres in a grid that can be refreshed by swiping.
 */
public class GenreFragment extends Fragment {
    /**
     * The list object is never replaced, only cleared and refilled, so every adapter created here
     * keeps pointing at the current data.
     */
    private List<CommonModels> genreList = new ArrayList<>();
    private RecyclerView recyclerView;
    private GenreItemAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout coordinatorLayout;
    private TextView noItemText;
    ShimmerFrameLayout shimmerLayout;

    private MainActivity activity;

    private LinearLayout searchRootLayout;
    private ImageButton menuButton;
    private ImageButton searchButton;
    private ImageView logoView;
    private int selectedIndex = 0;
    private boolean isActive = true;
    /** The request in flight. A new load cancels it, so a reply from before a refresh is dropped. */
    private Call<List<AllGenre>> call;


    /**
     * Appends to genreList without clearing it, so callers must clear the list first. The refresh
     * listener does this, and the first load starts from an empty list.
     */
    private void loadGenres() {
        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        GenreApi genreApi = retrofit.create(GenreApi.class);
        if (call != null) call.cancel();
        call = genreApi.fetchAllGenres(AppConfig.apiKey);
        call.enqueue(new Callback<List<AllGenre>>() {
            @Override
            public void onResponse(Call<List<AllGenre>> call, Response<List<AllGenre>> response) {
                // A screen already left has no resources or activity to show the reply with.
                if (!isAdded()) return;
                // Only 200 counts as success; any other status, such as 404 or 500, takes the
                // error branch even though a reply arrived.
                int statuscode = response.code();
                if (statuscode == 200) {
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // An empty body still hides the shimmer and shows coordinatorLayout, the same
                    // view the error and offline paths reveal.
                    if (response.body().size() == 0) {
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    } else {
                        coordinatorLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < response.body().size(); i++) {
                        AllGenre genre = response.body().get(i);
                        CommonModels result = new CommonModels();
                        result.setId(genre.getGenreId());
                        result.setTitle(genre.getName());
                        result.setImageUrl(genre.getImageUrl());
                        genreList.add(result);
                    }
                    // The adapter is told about new rows only once, after the whole reply has been
                    // copied in.
                    adapter.notifyDataSetChanged();
                } else {
                    // This branch does what onFailure does: it stops both loading indicators so
                    // neither spins forever, then reports the error.
                    swipeRefresh.setRefreshing(false);
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    MessageDialog dialog = new MessageDialog(getActivity());
                    dialog.show(getString(R.string.fetch_error));
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<List<AllGenre>> call, Throwable t) {
                // Retrofit also reports a cancelled call through onFailure. Skipping that case
                // keeps a load replaced by a refresh from popping an error dialog.
                if (!isAdded() || call.isCanceled()) return;
                swipeRefresh.setRefreshing(false);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                MessageDialog dialog = new MessageDialog(getActivity());
                dialog.show(getString(R.string.fetch_error));
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupViews(View view) {
        coordinatorLayout = view.findViewById(R.id.coordinator_lyt);
        shimmerLayout = view.findViewById(R.id.shimmer_view_container);
        swipeRefresh = view.findViewById(R.id.swipe_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        noItemText = view.findViewById(R.id.tv_noitem);
        searchRootLayout = view.findViewById(R.id.search_root_layout);
        searchButton = view.findViewById(R.id.search_btn);
        menuButton = view.findViewById(R.id.menu_btn);
        logoView = view.findViewById(R.id.logo_toolbar);
        AppTools.setPlanLogo(logoView, getContext());


        // The column counts here must stay in step with onConfigurationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // For example, 36 genres fill 4 rows in landscape (9 per row) but 9 rows in portrait
            // (4 per row).
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 9));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        }
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);
        // genreList is handed over here and later filled in place, with notifyDataSetChanged after
        // each change.
        adapter = new GenreItemAdapter(getActivity(), genreList, "genre", "");
        // Stable ids must be set before setAdapter, since RecyclerView refuses the change once the
        // adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        shimmerLayout.startShimmer();
        NetworkChecker checker = new NetworkChecker(getActivity());
        // When offline, no request is made, so this branch must end the shimmer itself and show
        // the no-internet text.
        if (checker.isNetworkAvailable()) {
            loadGenres();
        } else {
            noItemText.setText(getString(R.string.no_internet));
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and notifying before the new load removes stale rows at once
                // and keeps the reply from being appended after the old genres.
                coordinatorLayout.setVisibility(View.GONE);
                recyclerView.removeAllViews();
                genreList.clear();
                adapter.notifyDataSetChanged();
                NetworkChecker checker = new NetworkChecker(getActivity());
                if (checker.isNetworkAvailable()) {
                    loadGenres();
                } else {
                    noItemText.setText(getString(R.string.no_internet));
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    // No callback will run on this path, so the refresh spinner has to be stopped
                    // here.
                    swipeRefresh.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        loadAdsConfig();
    }

    // Reads the ads settings; the ad network check currently has no effect
    private void loadAdsConfig() {
        DatabaseHelper dba = new DatabaseHelper(getActivity());
        AdsConfig adsConfig = dba.getConfiguration().getAdsConfig();
        if (adsConfig.getAdsEnable().equals("1")) {
            if (adsConfig.getMobileAdsNetwork().equalsIgnoreCase("startApp")) {}
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches rebuild the grid the same way and differ only in column count. A fresh
        // adapter over the same genreList keeps the loaded genres without a new request.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 9));
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(null);
            // Uses the activity captured in onCreateView rather than calling getActivity again.
            adapter = new GenreItemAdapter(activity, genreList, "genre", "");
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(null);
            adapter = new GenreItemAdapter(activity, genreList, "genre", "");
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity, and this field must be set before the
        // menu button's click handler calls openDrawer.
        activity = (MainActivity) getActivity();
        // The layout is inflated without a parent, so its root does not take layout parameters
        // from the container.
        return inflater.inflate(R.layout.layout_genre, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onViewCreated, so setupViews has already bound these buttons. Each
        // start sets the listeners again and replaces the earlier ones.
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openDrawer();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialog dialog = new SearchDialog(getContext());
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view binding and the first network load start from here, once the view exists.
        setupViews(view);
    }
}
