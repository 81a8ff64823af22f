/*
 * Fetches the plans that can be bought from the payment API and shows them in a two-column grid.
 * Tapping a plan opens PurchasePlanSettingsActivity with that plan's details. onCreate sets up the
 * toolbar with an up arrow, binds the views, sets the layout manager, then calls loadPackages. The
 * response callback builds a new PackageAdapter with this activity as its click listener. The
 * progress bar is hidden when the request ends, whether it succeeds or fails.
 */
package com.tx.plusbr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.safedk.android.utils.Logger;
import com.tx.plusbr.network.model.AllPackage;
import com.tx.plusbr.network.model.Package;

import java.util.ArrayList;
import java.util.List;

import app.adapters.PackageAdapter;

import app.database.DatabaseHelper;

import app.network.api.PaymentApi;

import app.network.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.ConnectionUtils;
import app.util2.AppTools;

public class PurchasePlanActivity extends AppCompatActivity implements PackageAdapter.OnPackageClickListener {

    /**
     * Replaced by the fetched list on each response rather than filled in place.
     */
    private List<Package> packages = new ArrayList<>();
    private List<ImageView> planImages = new ArrayList<>();

    private ImageButton searchButton, backButton;
    private LinearLayout searchRootLayout;

    private RecyclerView packagesRecyclerView;
    private ProgressBar progressBar;
    private DatabaseHelper session;

    private String planId = "";

    private void loadPackages() {
        PaymentApi paymentApi = RetrofitProvider.getDefaultRetrofit().create(PaymentApi.class);

        // The value from ConnectionUtils.getUserId2 is sent with the API key to identify the user.
        String token = ConnectionUtils.getUserId2(this);

        paymentApi.getAllPackages(
                AppConfig.apiKey,
                token
        ).enqueue(new Callback<AllPackage>() {
            @Override
            public void onResponse(Call<AllPackage> call, Response<AllPackage> response) {
                // The body is used directly for every reply, whatever its HTTP code.
                AllPackage allPackage = response.body();

                PurchasePlanActivity.this.packages = allPackage.getPackages();

                // An adapter is attached only when at least one plan came back. An empty list
                // leaves the grid blank, and the progress bar is still hidden.
                if (allPackage.getPackages().size() > 0) {
                    PackageAdapter packageAdapter = new PackageAdapter(PurchasePlanActivity.this, allPackage.getPackages());
                    packageAdapter.setOnPackageClickListener(PurchasePlanActivity.this);
                    packagesRecyclerView.setAdapter(packageAdapter);

                    // With nested scrolling off, any enclosing scrolling container handles the
                    // scroll instead of the grid.
                    packagesRecyclerView.setHasFixedSize(false);
                    packagesRecyclerView.setNestedScrollingEnabled(false);
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<AllPackage> call, Throwable t) {
                // On network failure the stack trace is printed and nothing is shown to the user
                // beyond the hidden spinner.
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    private void initViews() {
        searchRootLayout = findViewById(R.id.search_root_layout);

        searchButton = findViewById(R.id.search_btn);
        backButton = findViewById(R.id.des_back_iv);

        progressBar = findViewById(R.id.progress_bar);
        packagesRecyclerView = findViewById(R.id.pacakge_rv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        session = new DatabaseHelper(this);
        AppTools.applyTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_plan);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Escolha seu Plano");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initViews();

        // The layout manager is set before the request so the adapter attached later can lay out
        // items right away.
        packagesRecyclerView.setLayoutManager(new GridLayoutManager(PurchasePlanActivity.this, 2));

        loadPackages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The toolbar up arrow closes the screen. Other menu items go to the default handling.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) { if (item.getItemId() == android.R.id.home) { finish(); return true; } return super.onOptionsItemSelected(item); }
    @Override protected void onStart() { super.onStart(); }

    @Override
    public void onPackageClick(Package packageModel) {
        // A null package is ignored. Each extra below carries one field of the tapped plan under a
        // fixed key.
        if (packageModel != null) {
            Intent intent = new Intent(this, PurchasePlanSettingsActivity.class);

            intent.putExtra("id", packageModel.getPlanId());
            intent.putExtra("namePlan", packageModel.getName());
            intent.putExtra("valuePlan", packageModel.getPrice());
            intent.putExtra("screensPrice", packageModel.getScreensPrice());
            intent.putExtra("allowIndication", packageModel.isAllowIndicaiton());
            intent.putExtra("indicationPromotion", packageModel.getIndicationPromotion());

            safeStartActivity(this, intent);
        }
    }

    // Logs the call and starts the activity, ignoring a null intent
    public static void safeStartActivity(Activity activity, Intent intent) {
        // The log line runs even when the intent is null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
