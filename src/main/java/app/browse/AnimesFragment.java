/*
 * Fills a grid from paged "animes" listing requests. setupViews wires the views, the end-of-scroll
 * listener, the order spinner and swipe refresh, and each of these calls loadVideos. loadVideos
 * appends mapped rows to items, the same list the adapter shows. page, loading and initialLoad are
 * shared between these callbacks and the response handlers. onStart hooks the toolbar buttons to
 * the host MainActivity.
 */
package app.browse;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.tx.plusbr.models.home_content.Video;

import app.adapters.ContentAdapter;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.MoviesApi;
import app.util2.AppTools;
import app.util2.NetworkChecker;
import app.util2.SearchDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Grid of videos fetched page by page from the movies API and sorted by the order spinner; swipe
 * refresh and a change of order both restart from page 1.
 */
public class AnimesFragment extends Fragment {

    private ContentAdapter adapter;

    /**
     * Shared with the adapter, which is built over this list. Loads append to it and restarts
     * clear it.
     */
    private List<CommonModels> items = new ArrayList<>();
    private boolean loading = false;
    private ProgressBar progressBar;
    /**
     * The last page requested. It is raised before a scroll load and stepped back when that page
     * fails.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout coordinatorLayout;
    private TextView noItemText;
    private LinearLayout searchLayout;
    private ImageView logoView;
    private ImageButton menuButton, searchButton;
    private MainActivity mainActivity;
    private int filterIndex = 0;
    private RecyclerView recyclerView;
    private ShimmerFrameLayout shimmerContainer;
    private boolean firstLoad = true;
    private GridLayoutManager gridLayoutManager;
    private Spinner orderSpinner;
    /**
     * Spinner index, sent as the order of every request.
     */
    private int selectedOrder = 0;
    /**
     * Stays true until the first 200 response. While it is true, a spinner selection loads the
     * current page without clearing the list.
     */
    private Boolean initialLoad = true;
    /**
     * The page request in flight. A new load cancels it, so a reply from before a refresh or a new
     * order is dropped.
     */
    private Call<List<Video>> moviesResponseCall;

    private void setupViews(View v) {
        progressBar = v.findViewById(R.id.item_progress_bar);
        shimmerContainer = v.findViewById(R.id.shimmer_view_container);
        // The shimmer runs until a response or the no-internet path stops it.
        shimmerContainer.startShimmer();
        swipeRefresh = v.findViewById(R.id.swipe_layout);
        coordinatorLayout = v.findViewById(R.id.coordinator_lyt);
        noItemText = v.findViewById(R.id.tv_noitem);
        searchLayout = v.findViewById(R.id.search_root_layout);
        searchButton = v.findViewById(R.id.search_btn);
        menuButton = v.findViewById(R.id.menu_btn);
        logoView = v.findViewById(R.id.logo_toolbar);
        orderSpinner = v.findViewById(R.id.order);
        // Entries come from R.array.order_list. Their position, not their text, becomes the order
        // sent to the API.
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.order_list)));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(),android.R.layout.simple_spinner_dropdown_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderSpinner.setAdapter(dataAdapter);
        AppTools.setPlanLogo(logoView, getContext());
        recyclerView = v.findViewById(R.id.recyclerView);

        // Seven columns in landscape and three otherwise. onConfigurationChanged repeats this
        // choice when the orientation changes later.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager = new GridLayoutManager(getContext(), 7);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);
        adapter = new ContentAdapter(getContext(), items);
        // Stable ids rely on the item ids ContentAdapter reports.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count is the number of attached views, not the total item count. The end
                // is reached when the first visible position plus that count meets the adapter
                // total: with first visible 18, 12 views and 30 items, 18 + 12 >= 30 requests the
                // next page.
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();

                // Whenever onScrolled fires with every row on screen, this holds: six rows with
                // the first at 0 give 0 + 6 >= 6.
                if ((firstVisible + visibleItemCount >= totalItemCount)) {
                    // The flag stops repeated scroll events from requesting the same page twice.
                    // Every response path in loadVideos clears it again.
                    if (!loading) {
                        // The empty view is hidden while the next page loads.
                        coordinatorLayout.setVisibility(View.GONE);
                        page++;
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadVideos(page);
                    }
                }
            }
        });
        // A Spinner reports its initial selection once it is laid out, so the first callback
        // performs the first load. setupViews itself starts no request.
        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedOrder = i;
                // Before any successful load the list is empty, so only the current page is
                // requested. Later selections clear the list and return to page 1, because rows of
                // the old order must not mix with the new ones.
                if(initialLoad) {
                    NetworkChecker networkChecker = new NetworkChecker(getContext());
                    if (networkChecker.isNetworkAvailable()) {
                        loadVideos(page);
                    } else {
                        // The no-internet text is shown in the empty view.
                        noItemText.setText(getResources().getString(R.string.no_internet));
                        shimmerContainer.stopShimmer();
                        shimmerContainer.setVisibility(View.GONE);
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    page = 1;
                    coordinatorLayout.setVisibility(View.GONE);
                    items.clear();
                    // Views are dropped and the adapter is notified before the request, so no
                    // stale row remains on screen while the new page loads.
                    recyclerView.removeAllViews();
                    adapter.notifyDataSetChanged();

                    NetworkChecker networkChecker = new NetworkChecker(getContext());
                    if (networkChecker.isNetworkAvailable()) {
                        loadVideos(page);
                    } else {
                        noItemText.setText(getResources().getString(R.string.no_internet));
                        shimmerContainer.stopShimmer();
                        shimmerContainer.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedOrder = 0;
            }
        });

        // Refresh restarts from page 1 with the current order. Without a connection, the empty
        // view shows the no-internet text and the refresh indicator is dismissed.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;
                coordinatorLayout.setVisibility(View.GONE);
                items.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();

                NetworkChecker networkChecker = new NetworkChecker(getContext());
                if (networkChecker.isNetworkAvailable()) {
                    loadVideos(page);
                } else {
                    noItemText.setText(getResources().getString(R.string.no_internet));
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        checkAds();
    }

    private void checkAds() {
        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
        // The result is not used; this screen sets up no banner.
        databaseHelper.getConfiguration().getAdsConfig().getAdsEnable().equals("1");
    }

    /**
     * Requests one page of the "animes" listing for the stored profile. The profile type is sent
     * as "1" or "0", and the spinner index is sent as the order. Results are appended to items, so
     * callers clear items first when starting over.
     */
    private void loadVideos(int page) {
        // Profile id and profile type are read from the local database on every request.
        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        MoviesApi moviesApi = retrofit.create(MoviesApi.class);
        // The cancelled call's onFailure returns early, so its state changes never run.
        if (moviesResponseCall != null) moviesResponseCall.cancel();
        moviesResponseCall = moviesApi.getMovies(AppConfig.apiKey, "", "animes", page, databaseHelper.getProfile().getProfileId(), databaseHelper.getProfile().getProfileType() ? "1" : "0", selectedOrder);
        moviesResponseCall.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                // Only HTTP 200 counts as success. Any other code ends loading and shows the empty
                // view only on page 1, leaving rows already loaded in place.
                if (response.code() == 200) {
                    // initialLoad turns false only here, so only spinner selections after a
                    // successful load clear the list.
                    loading = false;
                    initialLoad = false;
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                    // Reads the field rather than the parameter, so it reflects the page in effect
                    // now. An empty later page leaves the loaded rows visible.
                    if (response.body().size() == 0 && AnimesFragment.this.page == 1) {
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    } else {
                        coordinatorLayout.setVisibility(View.GONE);
                    }
                    // Rows are appended in response order after any earlier pages already in
                    // items.
                    for (int i = 0; i < response.body().size(); i++) {
                        Video video = response.body().get(i);
                        CommonModels commonModels = new CommonModels();
                        commonModels.setImageUrl(video.getThumbnailUrl());
                        commonModels.setTitle(video.getTitle());
                        // Any value other than "1" is treated as a movie.
                        if (!video.getIsTvseries().equals("1")) {
                            commonModels.setVideoType("movie");
                        } else {
                            commonModels.setVideoType("tvseries");
                        }
                        commonModels.setReleaseDate(video.getRelease());
                        commonModels.setRating(video.getRating());
                        commonModels.setId(video.getVideosId());
                        items.add(commonModels);
                    }

                    // A full refresh: the new rows are not reported as an inserted range.
                    adapter.notifyDataSetChanged();
                } else {
                    // initialLoad stays true after a non-200 reply, so the next spinner selection
                    // still loads without clearing.
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                    // A failed later page is stepped back, so the next scroll asks for it again.
                    if (AnimesFragment.this.page == 1) {
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    } else {
                        AnimesFragment.this.page--;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                // A cancelled call was replaced by a newer load, which now owns loading, page and
                // the views. Returning here keeps the stale call from changing them.
                if (call.isCanceled()) return;
                loading = false;
                progressBar.setVisibility(View.GONE);
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);

                // Same rule as for a non-200 reply: the empty view shows on page 1, and any later
                // page number is stepped back.
                if (AnimesFragment.this.page == 1) {
                    coordinatorLayout.setVisibility(View.VISIBLE);
                } else {
                    AnimesFragment.this.page--;
                }
            }
        });
    }

    /**
     * Android calls this only when the activity handles orientation changes itself. It rebuilds
     * the grid and wraps the same items list in a new adapter, so loaded rows survive.
     * Orientations other than landscape and portrait leave the grid unchanged.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The scroll listener reads this field on every scroll, so it uses the new manager.
            gridLayoutManager = new GridLayoutManager(getContext(), 7);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(null);
            adapter = new ContentAdapter(getContext(), items);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridLayoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(null);
            adapter = new ContentAdapter(getContext(), items);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        // Inflated with no parent, so no container applies the root's layout parameters here.
        View root = inflater.inflate(R.layout.fragment_tvseries, null);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs for each new view, so the listeners are bound to the current views.
        setupViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();

        // menuButton and searchButton are found in setupViews, which onViewCreated runs before
        // onStart. The listeners are set again on every start.
        menuButton.setVisibility(View.VISIBLE);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity that onCreateView stored.
                mainActivity.openDrawer();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog instance is not kept.
                new SearchDialog(getContext());
            }
        });
    }
}
