/*
 * Shows TV series from the movies endpoint as a grid that loads one page at a time, in the order
 * picked in a spinner. onViewCreated runs initViews, which sets up the spinner, the grid and the
 * scroll and refresh listeners. The spinner's selection callback starts the first request while
 * firstLoad is true. Later selections, pull-to-refresh and scrolling to the end all go through
 * loadVideos, sharing the page counter, the loading flag, orderIndex and the items list that the
 * adapter reads directly. loadVideos cancels the previous call, appends converted rows on success
 * and steps page back when a later page fails.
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
import com.tx.plusbr.network.model.config.AdsConfig;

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

public class TvSeriesFragment extends Fragment {
    private RecyclerView recyclerView;
    private ContentAdapter adapter;
    /**
     * Shared with the adapter. Pull-to-refresh and a new order choice clear it, and loadVideos
     * appends to it.
     */
    private List<CommonModels> items = new ArrayList<>();
    /**
     * Set by the scroll listener before it asks for the next page; while it is true, further
     * scroll events ask for nothing.
     */
    private boolean loading = false;
    /**
     * Last page requested, from 1. Scrolling raises it, refresh and a new order after the first
     * load reset it to 1, and a failed later page lowers it.
     */
    private int page = 1;
    private int offset = 0;
    private boolean canLoadMore = true;
    private ProgressBar progressBar;
    private ShimmerFrameLayout shimmerLayout;

    private ImageButton menuButton,searchButton;
    private ImageView logoView;
    private Spinner orderSpinner;
    private GridLayoutManager layoutManager;
    private CoordinatorLayout emptyLayout;
    private TextView noItemText;
    private LinearLayout searchLayout;
    private SwipeRefreshLayout swipeRefresh;
    private MainActivity mainActivity;
    /**
     * Spinner position, sent as the last request argument; position 0 is also used when nothing is
     * selected.
     */
    private int orderIndex=0;
    /**
     * True until the first status-200 reply. While it is true, a spinner selection loads the
     * current page without clearing the list; afterwards, a selection restarts from page 1.
     */
    private Boolean firstLoad=true;
    /**
     * The page request in flight. A new load cancels it, so a reply from before a refresh or a new
     * order is dropped.
     */
    private Call<List<Video>> call;


    /**
     * Every outcome clears loading, the progress bar, the shimmer and the refresh spinner, so the
     * next page can be requested; a request cancelled by a newer load leaves them to that load.
     */
    private void loadVideos(int page){
        // The profile id and type are read from the local database on every call; a true type is
        // sent as "1", otherwise "0".
        DatabaseHelper db = new DatabaseHelper(getContext());
        MoviesApi moviesApi = RetrofitProvider.getDefaultRetrofit().create(MoviesApi.class);
        if (call != null) call.cancel();
        call = moviesApi.getMovies(AppConfig.apiKey, "", "tvseries", page, db.getProfile().getProfileId(), db.getProfile().getProfileType() ? "1" : "0", orderIndex);

        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(@NonNull Call<List<Video>> call, @NonNull Response<List<Video>> response) {
                // Only status 200 counts as success, and it also ends the first-load phase, so
                // later spinner choices reset the list.
                if (response.code()==200){
                    loading=false;
                    firstLoad=false;
                    progressBar.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // The empty view shows only for an empty page 1. An empty later page adds
                    // nothing and leaves the loaded rows on screen.
                    if (response.body().size()==0 && TvSeriesFragment.this.page==1){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }else{
                        emptyLayout.setVisibility(View.GONE);
                    }
                    for (int index = 0; index < response.body().size(); index++) {
                        Video video = response.body().get(index);
                        CommonModels commonModel=new CommonModels();
                        commonModel.setImageUrl(video.getThumbnailUrl());
                        commonModel.setTitle(video.getTitle());
                        // Only the exact value "1" makes a series; anything else is labelled a
                        // movie.
                        if (video.getIsTvseries().equals("1")){
                            commonModel.setVideoType("tvseries");
                        }else {
                            commonModel.setVideoType("movie");
                        }
                        commonModel.setReleaseDate(video.getRelease());
                        commonModel.setRating(video.getRating());
                        commonModel.setId(video.getVideosId());
                        items.add(commonModel);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    loading=false;
                    progressBar.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // A failed later page is stepped back, so the next scroll asks for it again.
                    if (TvSeriesFragment.this.page==1){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }else {
                        TvSeriesFragment.this.page--;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Video>> call, @NonNull Throwable t) {
                if (call.isCanceled()) return;
                loading=false;
                progressBar.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // Same rule as the error-status branch: the empty view for page 1, otherwise a
                // step back so the next scroll retries that page.
                if (TvSeriesFragment.this.page==1){
                    emptyLayout.setVisibility(View.VISIBLE);
                }else {
                    TvSeriesFragment.this.page--;
                }
            }
        });
    }

    /**
     * Binds views, fills the order spinner, builds the grid and wires every listener. It sends no
     * request itself; the first one comes from the spinner listener.
     */
    private void initViews(View view) {
        progressBar = view.findViewById(R.id.item_progress_bar);
        shimmerLayout = view.findViewById(R.id.shimmer_view_container);
        shimmerLayout.startShimmer();
        swipeRefresh = view.findViewById(R.id.swipe_layout);
        emptyLayout = view.findViewById(R.id.coordinator_lyt);
        noItemText = view.findViewById(R.id.tv_noitem);
        searchLayout = view.findViewById(R.id.search_root_layout);
        searchButton= view.findViewById(R.id.search_btn);
        menuButton = view.findViewById(R.id.menu_btn);
        logoView = view.findViewById(R.id.logo_toolbar);
        orderSpinner= view.findViewById(R.id.order);

        // The positions in this list are the values orderIndex sends, so reordering the array
        // changes which entry maps to which value sent.
        List<String> orderlist = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.order_list)));
        ArrayAdapter<String> orderAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, orderlist);
        orderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        orderSpinner.setAdapter(orderAdapter);

        AppTools.setPlanLogo(logoView,getContext());

        recyclerView = view.findViewById(R.id.recyclerView);
        // Seven columns in landscape, three otherwise; onConfigurationChanged repeats the choice
        // on rotation.
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            layoutManager = new GridLayoutManager(getContext(), 7);
            recyclerView.setLayoutManager(layoutManager);
        }else {
            layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);

        adapter = new ContentAdapter(getContext(),items);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, with 24 rows, first visible 15 and 9 children laid out, 15 + 9 >=
                // 24 asks for the next page.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();


                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && !loading) {
                    // Hidden before asking, since a page above 1 never shows it again, whether it
                    // succeeds or fails.
                    emptyLayout.setVisibility(View.GONE);
                    page +=1;
                    loading=true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadVideos(page);
                }
            }
        });


        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                orderIndex=position;
                if (firstLoad){
                    NetworkChecker networkChecker = new NetworkChecker(getContext());
                    // Offline, no request runs, so the shimmer is stopped and the no-internet text
                    // shown here.
                    if (networkChecker.isNetworkAvailable()) {
                        loadVideos(page);
                    } else {
                        noItemText.setText(getResources().getString(R.string.no_internet));
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    // A new order makes every loaded row stale: the page, the list and the grid
                    // views are reset first. loadVideos then cancels any request still in flight
                    // with the old order.
                    page=1;
                    emptyLayout.setVisibility(View.GONE);
                    items.clear();
                    recyclerView.removeAllViews();
                    adapter.notifyDataSetChanged();
                    NetworkChecker networkChecker = new NetworkChecker(getContext());
                    if (networkChecker.isNetworkAvailable()) {
                        loadVideos(page);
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
                // With nothing selected, the next request falls back to order 0.
                orderIndex=0;
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh keeps the current order and restarts from page 1 with an empty list.
                page=1;
                emptyLayout.setVisibility(View.GONE);
                items.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                NetworkChecker networkChecker = new NetworkChecker(getContext());
                if (networkChecker.isNetworkAvailable()) {
                    loadVideos(page);
                } else {
                    noItemText.setText(getResources().getString(R.string.no_internet));
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    // Offline, no callback runs, so the refresh spinner must be stopped here.
                    swipeRefresh.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        configureAds();
    }




    private void configureAds(){
        DatabaseHelper db = new DatabaseHelper(getContext());
        AdsConfig adsconfig = db.getConfiguration().getAdsConfig();
        if (adsconfig.getAdsEnable().equals("1")) {
            // The network check's result is not used; no ads are shown here.
            adsconfig.getMobileAdsNetwork().equalsIgnoreCase("startApp");
        }
    }


    /**
     * Rebuilds the manager and an adapter over the same items list, keeping loaded rows and the
     * page. Only portrait and landscape are handled; any other orientation value keeps the current
     * grid.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            layoutManager = new GridLayoutManager(getContext(), 7);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(null);
            adapter = new ContentAdapter(getContext(),items);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);

        }else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(null);
            adapter = new ContentAdapter(getContext(),items);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Requires the host to be MainActivity; onStart opens the drawer through this reference.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_tvseries, null);
    }

    /**
     * Runs after onViewCreated, so the buttons bound in initViews exist; the listeners are set
     * anew on each start.
     */
    @Override
    public void onStart() {
        super.onStart();
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openDrawer();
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
}
