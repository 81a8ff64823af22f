/*
 * Shows movies in a paged grid, seven columns in landscape and three otherwise. initViews wires
 * the grid, an order spinner, endless scrolling and pull-to-refresh, and all three call loadMovies
 * with a page number; each request also carries the selected order and the active profile. Shared
 * fields tie them together: currentPage holds the last page asked for, isLoading stops overlapping
 * scroll loads, and isInitialLoad tells the spinner's first selection apart from a later change of
 * order. Each reply is mapped into CommonModels rows appended to items. onStart wires toolbar
 * buttons found in initViews, so it depends on onViewCreated running first.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.ContentAdapter;

import app.database.DatabaseHelper;

import app.network.RetrofitProvider;
import app.network.api.MoviesApi;

import app.util2.AppTools;
import app.util2.NetworkChecker;
import app.util2.SearchDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MoviesFragment extends Fragment {

    /**
     * Rows shown by the grid; each page's results are appended, and a refresh or a new order
     * clears it first.
     */
    private List<CommonModels> items = new ArrayList<>();
    private ContentAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout emptyLayout;
    private ProgressBar progressBar;
    private ShimmerFrameLayout shimmerLayout;
    private TextView noItemText;
    private LinearLayout searchRoot;
    private ImageView logo;
    private ImageButton menuButton;
    private ImageButton searchButton;
    private GridLayoutManager gridLayoutManager;
    private Spinner orderSpinner;

    private MainActivity activity;
    private String filterValue = null;
    private boolean isLoading = false;
    /**
     * Starts at 1; reaching the end of the grid increments it before the request, and a failed
     * later page decrements it again.
     */
    private int currentPage = 1;
    private int pageOffset = 0;
    private boolean canLoadMore = true;
    /**
     * Spinner position sent as the order argument of every page request.
     */
    private int selectedOrder = 0;
    /**
     * Stays true until the first successful reply; while true, a spinner selection loads the
     * current page without clearing anything.
     */
    private Boolean isInitialLoad = true;
    /**
     * The page request in flight. A new load cancels it, so a reply from before a refresh or a new
     * order is dropped.
     */
    private Call<List<Video>> call;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_movies, null);
    }

    @Override
    public void onStart() {
        super.onStart();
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
                new SearchDialog(getContext());
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View v) {
        progressBar = v.findViewById(R.id.item_progress_bar);
        shimmerLayout = v.findViewById(R.id.shimmer_view_container);
        shimmerLayout.startShimmer();
        swipeRefresh = v.findViewById(R.id.swipe_layout);
        emptyLayout = v.findViewById(R.id.coordinator_lyt);
        noItemText = v.findViewById(R.id.tv_noitem);
        searchRoot = v.findViewById(R.id.search_root_layout);
        menuButton = v.findViewById(R.id.menu_btn);
        searchButton = v.findViewById(R.id.search_btn);
        logo = v.findViewById(R.id.logo_toolbar);
        orderSpinner = v.findViewById(R.id.order);

        // Order names come from the order_list array resource; only the selected position reaches
        // the request.
        ArrayList<String> orders = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.order_list)));
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, orders);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderSpinner.setAdapter(spinnerArrayAdapter);

        AppTools.setPlanLogo(logo, getContext());
        recyclerView = v.findViewById(R.id.recyclerView);

        // The scroll listener reads gridLayoutManager rather than the recycler's manager, so the
        // field must always hold the manager currently set on the recycler.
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
                // Example: with 30 items loaded, first visible position 21 and 9 children on
                // screen, 9 + 21 = 30 >= 30, so page 2 is requested. isLoading stays true until
                // the reply or failure, so scroll events in between don't start more pages.
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();

                if ((visibleItemCount + pastVisibleItems) >= totalItemCount && !isLoading) {
                    emptyLayout.setVisibility(View.GONE);
                    currentPage = currentPage + 1;
                    isLoading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadMovies(currentPage);
                }
            }
        });

        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android reports the spinner's initial selection of position 0 once it is laid
                // out, and that event is what starts the first load.
                selectedOrder = position;

                // Before any successful reply, the current page loads with nothing cleared; after
                // that, a new order empties the list and restarts at page 1 so pages of different
                // orders are never mixed.
                if (isInitialLoad) {
                    NetworkChecker checker = new NetworkChecker(getContext());
                    if (checker.isNetworkAvailable()) {
                        loadMovies(currentPage);
                    } else {
                        noItemText.setText(getResources().getString(R.string.no_internet));
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    currentPage = 1;

                    items.clear();
                    recyclerView.removeAllViews();
                    adapter.notifyDataSetChanged();

                    NetworkChecker checker = new NetworkChecker(getContext());
                    if (checker.isNetworkAvailable()) {
                        loadMovies(currentPage);
                    } else {
                        noItemText.setText(getResources().getString(R.string.no_internet));
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to order 0 without reloading.
                selectedOrder = 0;
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                emptyLayout.setVisibility(View.GONE);
                // isLoading is left as is: loadMovies cancels any page load still in flight, and
                // the new reply resets the flag.
                currentPage = 1;

                items.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();

                NetworkChecker checker = new NetworkChecker(getContext());
                if (checker.isNetworkAvailable()) {
                    loadMovies(currentPage);
                } else {
                    noItemText.setText(getResources().getString(R.string.no_internet));
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    // No request is made on this path, so the refresh spinner is stopped here.
                    swipeRefresh.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        loadAdsConfig();
    }

    private void loadMovies(int pageIndex) {
        // The profile id and a "1" or "0" flag from the profile type are read from the local
        // database on every load; the second and third arguments are an empty string and "movies".
        DatabaseHelper db = new DatabaseHelper(getContext());

        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        MoviesApi api = retrofit.create(MoviesApi.class);
        // Canceling keeps a page from an older request from being appended after a refresh or a
        // new order has reset items; the canceled call's onFailure then returns early.
        if (call != null) call.cancel();
        call = api.getMovies(AppConfig.apiKey, "", "movies", pageIndex, db.getProfile().getProfileId(), (db.getProfile().getProfileType() ? "1" : "0"), selectedOrder);

        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                // Only status 200 is treated as success; any other code goes to the error branch.
                if (response.code() == 200) {
                    isLoading = false;
                    isInitialLoad = false;

                    progressBar.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                    // an empty result on the first page shows the empty view
                    String size = String.valueOf(response.body());
                    // Example: an empty body prints as "[]", length 2, so on page 1 the empty view
                    // shows; on a later page an empty body hides it and adds no rows.
                    if (size.length() < 10 && currentPage == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < response.body().size(); i++) {

                        Video item = response.body().get(i);

                        CommonModels commonModel = new CommonModels();
                        commonModel.setImageUrl(item.getThumbnailUrl());
                        commonModel.setTitle(item.getTitle());
                        commonModel.setRating(item.getRating());
                        commonModel.setReleaseDate(item.getRelease());

                        // The row's video type is tvseries when the is-tvseries value is "1" and
                        // movie for any other value.
                        if (item.getIsTvseries().equals("1"))
                            commonModel.setVideoType("tvseries");
                        else
                            commonModel.setVideoType("movie");

                        commonModel.setId(item.getVideosId());
                        items.add(commonModel);
                    }
                    // One full notify after the whole page is appended, rather than one per row.
                    adapter.notifyDataSetChanged();
                } else {
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // On a later page, an error or failure keeps the items already shown and does
                    // not show the empty view; currentPage steps back so the next scroll asks for
                    // the failed page again.
                    if (currentPage == 1)
                        emptyLayout.setVisibility(View.VISIBLE);
                    else
                        currentPage--;
                }
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                if (call.isCanceled()) return;
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                if (currentPage == 1)
                    emptyLayout.setVisibility(View.VISIBLE);
                else
                    currentPage--;
            }
        });
    }

    private void loadAdsConfig() {
        new DatabaseHelper(getContext()).getConfiguration().getAdsConfig();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
}
