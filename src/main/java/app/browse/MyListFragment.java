/*
 * Shows the favourites list for the current profile as a grid that grows one server page at a
 * time. onViewCreated runs setupViews, which builds the grid and its scroll and pull-to-refresh
 * listeners and starts page 1 through loadFavorites. onStart then wires the toolbar buttons to the
 * host MainActivity. Scrolling to the end, refreshing and the first load all share the page
 * counter, the loading flag and the items list, which the adapter reads directly. loadFavorites
 * cancels any older request, turns each reply into CommonModels rows appended to items, and steps
 * page back when a later page fails.
 */
package app.browse;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.tx.plusbr.models.Movie;
import com.tx.plusbr.network.model.config.AdsConfig;

import app.adapters.ContentAdapter;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.FavoritesApi;
import app.util2.AppTools;
import app.util2.ConnectionUtils;
import app.util2.MessageDialog;
import app.util2.NetworkChecker;
import app.util2.SearchDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyListFragment extends Fragment {

    /**
     * Rebuilt on every orientation change, always over the same items list, so loaded rows survive
     * a rotation without a new request.
     */
    private ContentAdapter adapter;
    /**
     * Rows shown by the grid. The adapter is handed this same list, so loadFavorites appends here
     * and then only notifies. Only pull-to-refresh clears it.
     */
    private List<CommonModels> items = new ArrayList<>();
    /**
     * Set by the scroll listener before it asks for the next page; while it is true, further
     * scroll events ask for nothing. The first load and refreshes do not set it.
     */
    private boolean loading = false;

    /**
     * page is the last page asked for, starting at 1. Scrolling raises it before the request,
     * refresh resets it to 1, and a failure of a later page lowers it again.
     */
    private int page = 1, offset = 0;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noItemText;
    private MainActivity mainActivity;
    private ImageView logoView;
    private ImageButton menuButton, searchButton;
    private RecyclerView recyclerView;
    private ShimmerFrameLayout shimmerContainer;
    private ViewGroup bannerContainer;
    /**
     * Read in setupViews. A null value is treated as not logged in, both before the first load and
     * when a request fails.
     */
    private String profileId = "";
    /**
     * Replaced whenever the orientation changes. The scroll listener reads this field rather than
     * a captured copy, so it always measures the grid's current manager.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * The page request in flight. A new load cancels it, so a reply from before a refresh is
     * dropped.
     */
    private Call<List<Movie>> moviesResponseCall;

    /**
     * Binds the views, builds the grid and its listeners, and starts the first load. Runs from
     * onViewCreated, so every view field is set before onStart touches the buttons.
     */
    private void setupViews(View v) {
        swipeRefresh = v.findViewById(R.id.swipe_layout);
        coordinatorLayout = v.findViewById(R.id.coordinator_lyt);
        progressBar = v.findViewById(R.id.item_progress_bar);
        shimmerContainer = v.findViewById(R.id.shimmer_view_container);
        // The shimmer runs until the first reply, a failure or an offline or login branch stops
        // and hides it.
        shimmerContainer.startShimmer();
        noItemText = v.findViewById(R.id.tv_noitem);
        bannerContainer = v.findViewById(R.id.applovinBanner);
        searchButton = v.findViewById(R.id.search_btn);
        menuButton = v.findViewById(R.id.menu_btn);
        logoView = v.findViewById(R.id.logo_toolbar);

        AppTools.setPlanLogo(logoView, getContext());
        profileId = ConnectionUtils.getProfileId2(getContext());
        recyclerView = v.findViewById(R.id.recyclerView);

        // Seven columns in landscape, three otherwise; onConfigurationChanged makes the same
        // choice when the device turns.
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
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The end is reached when the first visible position plus the number of laid-out
                // children covers the whole list. For example, with 30 rows, first visible 21 and
                // 9 children, 21 + 9 >= 30 asks for the next page.
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();

                if ((firstVisible + visibleItemCount >= totalItemCount)) {
                    // Guards against requesting the same page again while a request is pending.
                    // Every outcome of the latest request clears the flag.
                    if (!loading) {
                        // The page is raised before the call, so loadFavorites fetches the new
                        // page and its failure handlers can step it back.
                        page++;
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadFavorites(profileId, page);
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh starts over from page 1 with an empty list, so the reply rebuilds the
                // grid instead of appending to old rows.
                recyclerView.removeAllViews();
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();

                NetworkChecker networkChecker = new NetworkChecker(getContext());
                if (networkChecker.isNetworkAvailable()) {
                    loadFavorites(profileId, page);
                } else {
                    noItemText.setText(getString(R.string.no_internet));
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        NetworkChecker networkChecker = new NetworkChecker(getContext());
        if (networkChecker.isNetworkAvailable()) {
            // A null profile id shows the login prompt and sends no request.
            if (profileId == null) {
                noItemText.setText(getString(R.string.please_login_first_to_see_favorite_list));
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.VISIBLE);
            } else {
                loadFavorites(profileId, page);
            }
        } else {
            noItemText.setText(getString(R.string.no_internet));
            shimmerContainer.stopShimmer();
            shimmerContainer.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }

        checkAds();

    }

    private void checkAds() {
        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
        AdsConfig adsConfig = databaseHelper.getConfiguration().getAdsConfig();

        // No banner is set up for either network.
        if (adsConfig.getAdsEnable().equals("1")) {
            if (adsConfig.getMobileAdsNetwork().equalsIgnoreCase("startApp")) {
            } else if (adsConfig.getMobileAdsNetwork().equalsIgnoreCase("applovin")) {
            }
        }
    }

    /**
     * Requests one page of favorites for the given profile and merges the reply into items. The
     * argument is what gets sent, while the callbacks read and adjust the field
     * MyListFragment.this.page.
     */
    private void loadFavorites(String profileId, int page) {
        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        FavoritesApi moviesApi = retrofit.create(FavoritesApi.class);
        // Cancelling the previous call makes its onFailure return early on isCanceled, so a stale
        // reply cannot clear flags or step the page back.
        if (moviesResponseCall != null) moviesResponseCall.cancel();
        moviesResponseCall = moviesApi.getFavorites(AppConfig.apiKey, profileId, page);
        moviesResponseCall.enqueue(new Callback<List<Movie>>() {
            @Override
            public void onResponse(Call<List<Movie>> call, Response<List<Movie>> response) {
                // A screen already left has no resources or activity to show the reply with.
                if (!isAdded()) return;
                // Only status 200 counts as success; any other status goes to the error branch,
                // which shows the code in a dialog.
                if (response.code() == 200) {
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);

                    // An empty page 1 shows the empty view with the no-items text. An empty later
                    // page hides it and adds no rows, so the rows already on screen stay.
                    if (response.body().size() == 0 && MyListFragment.this.page == 1) {
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        noItemText.setText(getString(R.string.no_item_found));
                        MyListFragment.this.page = 1;
                    } else {
                        coordinatorLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < response.body().size(); i++) {
                        CommonModels commonModels = new CommonModels();
                        commonModels.setImageUrl(response.body().get(i).getThumbnailUrl());
                        commonModels.setTitle(response.body().get(i).getTitle());
                        commonModels.setReleaseDate(response.body().get(i).getRelease());
                        commonModels.setRating(response.body().get(i).getRating());
                        // Only the exact value "0" makes a movie; any other value is treated as a
                        // TV series.
                        if (response.body().get(i).getIsTvseries().equals("0")) {
                            commonModels.setVideoType("movie");
                        } else {
                            commonModels.setVideoType("tvseries");
                        }
                        commonModels.setId(response.body().get(i).getVideosId());
                        items.add(commonModels);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    // A failed later page is stepped back, so the next scroll asks for it again.
                    if (MyListFragment.this.page > 1) {
                        MyListFragment.this.page--;
                    }
                    new MessageDialog(getActivity()).show("Ocorreu um erro, Código:" + response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Movie>> call, Throwable t) {
                // A cancelled call has been replaced by a newer load, which owns the flags and the
                // page counter, so nothing is touched.
                if (!isAdded() || call.isCanceled()) return;
                loading = false;
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);
                if (MyListFragment.this.profileId == null) {
                    new MessageDialog(getActivity()).show(getString(R.string.please_login_first_to_see_favorite_list));
                } else {
                    new MessageDialog(getActivity()).show(getString(R.string.fetch_error));
                }
                // On later pages the rows already loaded stay visible, the empty view stays hidden
                // and the page is stepped back, so the next scroll asks for it again.
                if (MyListFragment.this.page == 1) {
                    coordinatorLayout.setVisibility(View.VISIBLE);
                } else {
                    MyListFragment.this.page--;
                }
            }
        });
    }

    /**
     * Rebuilds the manager and adapter on the same items list so the column count follows the new
     * orientation. The loaded rows and page counter are kept, so no request is needed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager = new GridLayoutManager(getContext(), 7);
        } else {
            gridLayoutManager = new GridLayoutManager(getContext(), 3);
        }

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);
        adapter = new ContentAdapter(getContext(), items);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires the host to be MainActivity, or the cast throws; onStart opens the drawer
        // through this reference.
        mainActivity = (MainActivity) getActivity();
        View root = inflater.inflate(R.layout.fragment_my_list, null);
        return root;
    }

    /**
     * Runs after onViewCreated, so the buttons bound in setupViews exist. The listeners are set
     * again on each start and replace the earlier ones.
     */
    @Override
    public void onStart() {
        super.onStart();

        menuButton.setVisibility(View.VISIBLE);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.openDrawer();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SearchDialog(getContext());
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.favorite));
        // All setup waits for this callback because setupViews needs the inflated view; the first
        // request starts from here.
        setupViews(view);
    }
}
