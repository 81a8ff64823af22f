/*
 * Keeps one list, subscriptions, that the adapter was handed in onCreate; loadSubscriptions clears
 * and refills it in place, so the adapter always shows the current contents without being
 * replaced. onCreate reads the user id from the local database, attaches the adapter and then
 * starts the first load. Row taps come back through onSubscriptionAction, which asks for
 * confirmation before cancelSubscription, and the coupon button goes through activateCoupon. Each
 * successful change refreshes the plan status and then reloads, and every request shows the shared
 * progress bar until its callback hides it.
 */
package com.tx.plusbr;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.network.model.ActiveSubscription;
import com.tx.plusbr.network.model.Coupon;
import com.tx.plusbr.network.model.SubscriptionHistory;

import java.util.ArrayList;
import java.util.List;

import app.adapters.SubscriptionAdapter;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.CouponApi;
import app.network.api.SubscriptionApi;
import app.util2.AppTools;
import app.util2.ConnectionUtils;
import app.util2.MessageDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's subscriptions, newest as the server sends them. A subscription's button cancels it
 * after a confirmation; a coupon code activates a plan. Both reload the list and the stored plan
 * status.
 */
public class SubscriptionActivity extends AppCompatActivity implements SubscriptionAdapter.SubscriptionActionListener {

    /**
     * Passed by reference to the adapter and only ever cleared and refilled by the code here,
     * never reassigned, so this field and the adapter keep pointing at the same list.
     */
    private List<ActiveSubscription> subscriptions = new ArrayList<>();
    private SubscriptionAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyText;
    private EditText couponInput;
    private Button couponButton;
    /**
     * Read once in onCreate before any request; all three API calls of this screen send this
     * value.
     */
    private String userId;

    /**
     * The list is cleared before the response is checked. A non-200 code, an empty body or a null
     * list therefore leaves an empty list and the empty-state text, not the old rows.
     */
    private void loadSubscriptions() {
        progressBar.setVisibility(View.VISIBLE);
        SubscriptionApi api = RetrofitProvider.getDefaultRetrofit().create(SubscriptionApi.class);
        api.getSubscriptionHistory(AppConfig.apiKey, userId).enqueue(new Callback<SubscriptionHistory>() {
            @Override
            public void onResponse(Call<SubscriptionHistory> call, Response<SubscriptionHistory> response) {
                progressBar.setVisibility(View.GONE);
                subscriptions.clear();
                // The third check matters because a body whose list is null would make addAll
                // throw.
                if (response.code() == 200 && response.body() != null && response.body().getSubscriptions() != null) {
                    subscriptions.addAll(response.body().getSubscriptions());
                }
                // A full notifyDataSetChanged is needed after the in-place change, because the
                // adapter is not told which rows were added or removed.
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(subscriptions.isEmpty() ? View.VISIBLE : View.GONE);
            }

            // On a transport failure the list is not cleared. Rows from an earlier successful load
            // stay on screen, and the empty text appears only if there were none.
            @Override
            public void onFailure(Call<SubscriptionHistory> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(subscriptions.isEmpty() ? View.VISIBLE : View.GONE);
                new MessageDialog(SubscriptionActivity.this).showError(getString(R.string.fetch_error));
            }
        });
    }

    /**
     * The reply body is not parsed: only the status code decides between success and error.
     */
    private void cancelSubscription(String subscriptionId) {
        progressBar.setVisibility(View.VISIBLE);
        SubscriptionApi api = RetrofitProvider.getDefaultRetrofit().create(SubscriptionApi.class);
        api.cancelSubscription(AppConfig.apiKey, userId, subscriptionId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                // The raw OkHttp ResponseBody is closed because nothing reads it, which releases
                // the underlying connection.
                if (response.body() != null) {
                    response.body().close();
                }
                if (response.code() == 200) {
                    new MessageDialog(SubscriptionActivity.this).showSuccess("Assinatura cancelada");
                    ConnectionUtils.refreshActiveStatus(SubscriptionActivity.this);
                    // Reloading from the server, instead of removing the row locally, keeps the
                    // list equal to what the server reports after the cancel. The progress bar
                    // hidden above is shown again at once by this call.
                    loadSubscriptions();
                } else {
                    // Any code other than exactly 200, including other 2xx codes, is reported as a
                    // failure here.
                    new MessageDialog(SubscriptionActivity.this).showError(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                new MessageDialog(SubscriptionActivity.this).showError(getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * A coupon succeeds only on a 200 reply with a body whose status matches "success" in any
     * case. In every other body-bearing case, the server's message is shown as an error.
     */
    private void activateCoupon(String code) {
        progressBar.setVisibility(View.VISIBLE);
        CouponApi api = RetrofitProvider.getDefaultRetrofit().create(CouponApi.class);
        api.activateCoupon(AppConfig.apiKey, userId, code).enqueue(new Callback<Coupon>() {
            @Override
            public void onResponse(Call<Coupon> call, Response<Coupon> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        new MessageDialog(SubscriptionActivity.this).showSuccess(response.body().getMessage());
                        // The input is cleared only on success, so a rejected code stays in the
                        // field to be corrected and resent.
                        couponInput.setText("");
                        ConnectionUtils.refreshActiveStatus(SubscriptionActivity.this);
                        loadSubscriptions();
                    } else {
                        new MessageDialog(SubscriptionActivity.this).showError(response.body().getMessage());
                    }
                } else {
                    new MessageDialog(SubscriptionActivity.this).showError(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<Coupon> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                new MessageDialog(SubscriptionActivity.this).showError(getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Order matters here. userId must be read and the adapter attached before the
     * loadSubscriptions call at the end, because the request sends userId and the callback calls
     * adapter.notifyDataSetChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Assinaturas");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        userId = new DatabaseHelper(this).getUser().getUserId();

        progressBar = findViewById(R.id.progress_bar);
        emptyText = findViewById(R.id.tv_noitem);
        couponInput = findViewById(R.id.coupon_input);
        couponButton = findViewById(R.id.coupon_btn);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubscriptionAdapter(subscriptions, this);
        // Row buttons call back into onSubscriptionAction through this listener.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness after trimming is checked locally, so "  " is rejected but any
                // other text is sent as typed.
                String code = couponInput.getText().toString().trim();
                if (code.isEmpty()) {
                    new MessageDialog(SubscriptionActivity.this).showError("Informe o cupom");
                } else {
                    activateCoupon(code);
                }
            }
        });

        loadSubscriptions();
    }

    /**
     * The id is final so the dialog's click listener can capture it. Only "Sim" starts the
     * request, while "Não" has a null listener and just closes the dialog.
     */
    @Override
    public void onSubscriptionAction(final String id, int position) {
        new AlertDialog.Builder(this)
                .setMessage("Deseja cancelar esta assinatura?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelSubscription(id);
                    }
                })
                .setNegativeButton("Não", null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
