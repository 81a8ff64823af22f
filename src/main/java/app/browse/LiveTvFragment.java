/*
 * Shows live TV channel categories in a vertical list for subscribers. initViews finds the views
 * and builds the adapter over the categories list, then checks the subscription: an active premium
 * plan loads categories and enables pull-to-refresh, while any other state opens the purchase plan
 * screen. loadLiveTvCategories fetches the category list in one request and adds it to categories;
 * its callback switches the shimmer placeholder, progress bar and empty view. onStart wires the
 * toolbar buttons and relies on onViewCreated having run first, since the buttons are only looked
 * up there. A rotation rebuilds the layout manager and adapter around the same list.
 */
package app.browse;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.safedk.android.utils.Logger;
import com.tx.plusbr.AppConfig;
import com.tx.plusbr.MainActivity;
import com.tx.plusbr.PurchasePlanActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.network.model.LiveTvCategory;

import java.util.ArrayList;
import java.util.List;

import app.adapters.LiveTvCategoryAdapter;

import app.network.RetrofitProvider;
import app.network.api.LiveTvApi;

import app.database.DatabaseHelper;

import app.util2.AppTools;
import app.util2.ConnectionUtils;
import app.util2.MessageDialog;
import app.util2.NetworkChecker;
import app.util2.SearchDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LiveTvFragment extends Fragment {

    /**
     * Filled by addAll in the response callback and emptied on refresh, so each reply's rows
     * replace the previous ones instead of following them.
     */
    private List<LiveTvCategory> categories = new ArrayList<>();
    private LiveTvCategoryAdapter adapter;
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

    private MainActivity activity;
    private boolean initialLoad = true;
    private int pageIndex = 0;
    /** The request in flight. A new load cancels it, so a reply from before a refresh is dropped. */
    private Call<List<LiveTvCategory>> call;

    /**
     * Starts the given intent from the fragment and ignores a null intent; both redirects to the
     * purchase plan screen go through here.
     */
    public static void startFragmentActivity(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        fragment.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host is cast to MainActivity, so attaching this fragment to any other activity
        // throws ClassCastException here.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_livetv, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // menuButton and searchButton are assigned in initViews, which runs from onViewCreated
        // before onStart, so they are set by now; the listeners are attached again on every start.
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
        shimmerLayout = v.findViewById(R.id.shimmer_view_container);
        // The shimmer runs as a loading placeholder from the moment the view is built and is
        // stopped by the load's reply, its failure, or the no-network branches.
        shimmerLayout.startShimmer();
        progressBar = v.findViewById(R.id.item_progress_bar);
        swipeRefresh = v.findViewById(R.id.swipe_layout);
        emptyLayout = v.findViewById(R.id.coordinator_lyt);
        noItemText = v.findViewById(R.id.tv_noitem);
        searchRoot = v.findViewById(R.id.search_root_layout);
        menuButton = v.findViewById(R.id.menu_btn);
        searchButton = v.findViewById(R.id.search_btn);
        logo = v.findViewById(R.id.logo_toolbar);
        AppTools.setPlanLogo(logo, getContext());
        recyclerView = v.findViewById(R.id.recyclerView);

        // Both branches differ only in the adapter's third argument, true in landscape and false
        // otherwise; the animator is off and item ids are declared stable in either case.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(null);
            adapter = new LiveTvCategoryAdapter(activity, categories,true);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }else{
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(null);
            adapter = new LiveTvCategoryAdapter(activity, categories,false);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }

        // Access gate: ConnectionUtils.isActive must be true and the stored active plan's package
        // type must equal PREMIUM, ignoring case; otherwise the purchase plan screen opens and no
        // refresh listener is attached.
        if (ConnectionUtils.isActive(getActivity())) {
            DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
            if (databaseHelper.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                NetworkChecker checker = new NetworkChecker(activity);
                // Without a network no request is made; the empty view shows the no-internet text
                // instead.
                if (checker.isNetworkAvailable()) {
                    loadLiveTvCategories();
                } else {
                    noItemText.setText(getString(R.string.no_internet));
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The reply adds to categories rather than replacing it, so the list is
                        // emptied before loading again; without the clear each category would
                        // appear twice after a refresh.
                        emptyLayout.setVisibility(View.GONE);

                        categories.clear();
                        recyclerView.removeAllViews();
                        adapter.notifyDataSetChanged();

                        NetworkChecker checker = new NetworkChecker(activity);
                        if (checker.isNetworkAvailable()) {
                            loadLiveTvCategories();
                        } else {
                            noItemText.setText(getString(R.string.no_internet));
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            // No request is made on this path, so no callback will stop the
                            // refresh spinner; it is stopped here.
                            swipeRefresh.setRefreshing(false);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                Intent intent = new Intent(getContext(), PurchasePlanActivity.class);
                startFragmentActivity(this, intent);
            }
        } else {
            Intent intent = new Intent(getContext(), PurchasePlanActivity.class);
            startFragmentActivity(this, intent);
        }
    }


    private void loadLiveTvCategories() {
        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        LiveTvApi api = retrofit.create(LiveTvApi.class);
        // A reply from the older request could otherwise add a second copy of the categories after
        // a refresh emptied the list.
        if (call != null) call.cancel();
        // One request with the app's API key returns the whole category list; there is no paging
        // on this screen.
        call = api.getChannelsByCategory(AppConfig.apiKey);
        call.enqueue(new Callback<List<LiveTvCategory>>() {
            @Override
            public void onResponse(Call<List<LiveTvCategory>> call, Response<List<LiveTvCategory>> response) {
                // A screen already left has no resources or activity to show the reply with.
                if (!isAdded()) return;
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // shows the error text and a message dialog.
                if (response.code() == 200) {
                    categories.addAll(response.body());
                    // The empty view keeps whatever noItemText last held, since the text is not
                    // set on this path.
                    if (categories.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    noItemText.setText(getResources().getString(R.string.something_went_text));
                    MessageDialog dialog = new MessageDialog(activity);
                    dialog.show("Something went wrong...");
                }
            }

            @Override
            public void onFailure(Call<List<LiveTvCategory>> call, Throwable t) {
                // A canceled call reports through onFailure as well; it is ignored because the
                // request that replaced it will update the screen. The isAdded check also keeps
                // getResources from running on a detached fragment.
                if (!isAdded() || call.isCanceled()) return;
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                noItemText.setText(getResources().getString(R.string.something_went_text));
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(null);
            adapter = new LiveTvCategoryAdapter(activity, categories,true);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(null);
            adapter = new LiveTvCategoryAdapter(activity, categories,false);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }
    }
}
