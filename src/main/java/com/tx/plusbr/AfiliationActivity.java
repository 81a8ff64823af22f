/*
 * Shows the affiliate screen: balance, referral code and configurable texts, plus dialogs for
 * payout settings and history, and a withdraw request. onCreate fills the texts from the stored
 * configuration and wires the click handlers, and onStart runs loadBalance, which fills
 * balanceText, balanceValue and myCodeText. The copy actions, the history request and the balance
 * toggle later read those values. Each server call goes through AffiliationApi with
 * AppConfig.apiKey and the session user's id and token, and reports its outcome through
 * MessageDialog. The "balance_status" flag in the "push" preferences is shared by the toggle and
 * loadBalance.
 */
package com.tx.plusbr;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tx.plusbr.network.model.AfiliationModel;
import com.tx.plusbr.network.model.AfiliationUsedMyCode;
import com.tx.plusbr.network.model.AfiliationWithdraw;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.AffiliationHistoryAdapter;
import app.adapters.WithdrawAdapter;

import app.database.DatabaseHelper;

import app.network.RetrofitProvider;
import app.network.api.AffiliationApi;

import app.util2.AppTools;
import app.util2.MessageDialog;
import app.util2.NetworkChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AfiliationActivity extends AppCompatActivity {

    /**
     * Backing lists handed to the history adapters; loadHistory clears and refills these same
     * instances, so the adapters see the new rows after notifyDataSetChanged.
     */
    private List<AfiliationUsedMyCode> usedCodes = new ArrayList<>();
    private List<AfiliationWithdraw> withdraws = new ArrayList<>();
    private SharedPreferences prefs;
    private DatabaseHelper session;
    private AffiliationHistoryAdapter usedCodeAdapter;
    private WithdrawAdapter withdrawAdapter;
    private CardView configButton, historyButton;
    private ImageView viewBalanceIcon, copyCodeIcon, copyUrlIcon;
    private TextView afiliationLabel, afiliationText, afiliationAlert, balanceText, myCodeText;
    private Button requestButton;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last balance string from a successful loadBalance, kept even while masked so the toggle can
     * show it again; null until that first load.
     */
    String balanceValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        session = new DatabaseHelper(this);
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afiliation);
        prefs = getSharedPreferences("push", MODE_PRIVATE);

        // Must run after setContentView, because findViewById only finds views in the inflated
        // layout.
        findViews();

        // Each configured text replaces the layout's default only when it is non-empty; an empty
        // value keeps what the layout already shows.
        if (session.getConfiguration().getAppConfig().getAfiliationLabel().length() > 0) {
            afiliationLabel.setText(session.getConfiguration().getAppConfig().getAfiliationLabel());
        }

        if (session.getConfiguration().getAppConfig().getAfiliationText().length() > 0) {
            afiliationText.setText(session.getConfiguration().getAppConfig().getAfiliationText());
        }

        if (session.getConfiguration().getAppConfig().getAfiliationAlert().length() > 0) {
            afiliationAlert.setText(session.getConfiguration().getAppConfig().getAfiliationAlert());
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Afiliados");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Logs a select_content event that names this screen for analytics.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "afiliation_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        configButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaymentDialog();
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHistoryDialog();
            }
        });

        // Toggles whether the balance is shown or masked, remembering the choice
        viewBalanceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true flag means masked. False writes true and shows the placeholder; true
                // writes false and restores balanceValue.
                if (!prefs.getBoolean("balance_status", false)) {
                    // Writes to the same "push" file that prefs reads, so the next
                    // prefs.getBoolean here or in loadBalance sees the new value.
                    SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                    editor.putBoolean("balance_status", true);
                    editor.apply();
                    balanceText.setText("R$ ——————");
                    viewBalanceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hide_white));
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                    editor.putBoolean("balance_status", false);
                    editor.apply();
                    balanceText.setText(balanceValue);
                    viewBalanceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_show_white));
                }
            }
        });

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestWithdraw();
            }
        });

        copyCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever myCodeText shows, which loadBalance fills with the code from the
                // server.
                ClipData clip = ClipData.newPlainText("Meu Código de Afiliado", myCodeText.getText().toString());
                clipboard.setPrimaryClip(clip);
                new MessageDialog(AfiliationActivity.this).showSuccess("Código copiado com sucesso!");
            }
        });

        copyUrlIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The link is siteUrl + "/refer/" + code. If a copy template is configured, every
                // "%url%" in it is replaced by that link; otherwise the bare link is copied.
                // Example: site "S", code "ABC", template "Use %url%" gives "Use S/refer/ABC".
                ClipData clip = ClipData.newPlainText("Meu Código de Afiliado", session.getConfiguration().getAppConfig().getAfiliationCopyText().length() > 0 ? session.getConfiguration().getAppConfig().getAfiliationCopyText().replace("%url%", session.getConfiguration().getAppConfig().getSiteUrl() + "/refer/" + myCodeText.getText().toString()) : session.getConfiguration().getAppConfig().getSiteUrl() + "/refer/" + myCodeText.getText().toString());
                clipboard.setPrimaryClip(clip);
                new MessageDialog(AfiliationActivity.this).showSuccess("Código copiado com sucesso!");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the payout form dialog. The saved settings are fetched in the background to prefill
     * it, and Save sends the edited values through saveSettings.
     */
    private void showPaymentDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        View dv = LayoutInflater.from(this).inflate(R.layout.dialog_afiliation_payment, null);
        b.setView(dv);
        final AlertDialog dialog = b.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        ImageView closeIcon = dv.findViewById(R.id.close_iv);
        Button saveButton = dv.findViewById(R.id.save_settings);
        EditText fullName = dv.findViewById(R.id.full_name_input);
        EditText phone = dv.findViewById(R.id.phone_input);
        EditText bankName = dv.findViewById(R.id.bank_name_input);
        EditText key = dv.findViewById(R.id.key_input);
        Spinner type = dv.findViewById(R.id.methods_payment_spin);

        // Retrofit delivers the response later on the main thread, after this method returns. So
        // the spinner adapter set below is always in place before loadPaymentForm calls
        // setSelection.
        loadPaymentForm(fullName, phone, bankName, key, type);

        // Built from the same array that loadPaymentForm searches, so the index it finds matches a
        // spinner position.
        final List<String> keyTypes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keys_type)));
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, keyTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(dataAdapter);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog is cancelable, so back or a touch outside lands here and closes it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone is the only optional field. The others must be non-empty, and the spinner
                // must have a selected item with non-empty text.
                if (fullName.getText().length() > 0 && bankName.getText().length() > 0 && key.getText().length() > 0 && type.getSelectedItem().toString().length() > 0) {
                    saveSettings(fullName.getText().toString(), phone.getText().toString(), bankName.getText().toString(), type.getSelectedItem().toString(), key.getText().toString(), dialog);
                } else {
                    new MessageDialog(AfiliationActivity.this).showError("Preencha todos os campos");
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds the history dialog with two lists: uses of this user's code, and withdrawals. Both
     * are filled by loadHistory.
     */
    private void showHistoryDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        View dv = LayoutInflater.from(this).inflate(R.layout.dialog_afiliation_history, null);
        b.setView(dv);
        final AlertDialog dialog = b.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

        ImageView closeIcon = dv.findViewById(R.id.close_iv);
        RecyclerView recyclerView1 = dv.findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        recyclerView1.setHasFixedSize(false);
        recyclerView1.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // New adapters are made on each opening over the shared lists; the fields point at the
        // newest ones, which loadHistory notifies.
        usedCodeAdapter = new AffiliationHistoryAdapter(this, usedCodes);
        recyclerView1.setAdapter(usedCodeAdapter);
        RecyclerView recyclerView2 = dv.findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        recyclerView2.setHasFixedSize(false);
        recyclerView2.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        withdrawAdapter = new WithdrawAdapter(this, withdraws);
        recyclerView2.setAdapter(withdrawAdapter);

        // Called only after both adapter fields are set, because its callback calls
        // notifyDataSetChanged on them.
        loadHistory();

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Looks up the main screen's views. Any view used before this runs would be null.
     */
    private void findViews() {
        configButton = findViewById(R.id.config_btn);
        historyButton = findViewById(R.id.history_btn);
        viewBalanceIcon = findViewById(R.id.view_balance);
        copyCodeIcon = findViewById(R.id.copy_code);
        copyUrlIcon = findViewById(R.id.copy_url);
        balanceText = findViewById(R.id.balance);
        myCodeText = findViewById(R.id.my_code);
        afiliationLabel = findViewById(R.id.label_afiliation);
        afiliationText = findViewById(R.id.text_afiliation);
        afiliationAlert = findViewById(R.id.alert_afiliation);
        requestButton = findViewById(R.id.request_btn);
        refreshLayout = findViewById(R.id.swipe_layout);
    }

    /**
     * Runs every time the screen becomes visible, so the balance and code reload when the user
     * returns to it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network it stops the spinner at once; otherwise loadBalance stops it
                // when the call ends.
                if (new NetworkChecker(AfiliationActivity.this).isNetworkAvailable()) {
                    loadBalance();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // With no network the first load is skipped without a message, and balance and code keep
        // their layout values.
        if (new NetworkChecker(this).isNetworkAvailable()) {
            loadBalance();
        }
    }

    /**
     * Asks the server for a withdrawal. Only the API key, user id and token are sent; the server
     * decides, and its message is shown either way.
     */
    private void requestWithdraw() {
        RetrofitProvider.getDefaultRetrofit().create(AffiliationApi.class).requestBalance(AppConfig.apiKey, session.getUser().getUserId(), session.getUser().getToken()).enqueue(new Callback<AfiliationModel>() {
            @Override
            public void onResponse(@NonNull Call<AfiliationModel> call, @NonNull Response<AfiliationModel> response) {
                // isSuccessful accepts any 2xx, but only 200 has its body read. Other 2xx codes
                // and non-2xx codes show the generic error, and the status match ignores case.
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            new MessageDialog(AfiliationActivity.this).showSuccess(response.body().getMessage());
                        } else {
                            new MessageDialog(AfiliationActivity.this).showError(response.body().getMessage());
                        }
                    } else {
                        new MessageDialog(AfiliationActivity.this).showError("Ocorreu um erro, tente novamente mais tarde");
                    }
                } else {
                    new MessageDialog(AfiliationActivity.this).showError("Ocorreu um erro, tente novamente mais tarde");
                }
            }

            @Override
            public void onFailure(@NonNull Call<AfiliationModel> call, @NonNull Throwable t) {
                // Network or conversion failures show the throwable's own message.
                new MessageDialog(AfiliationActivity.this).showError(t.getMessage());
            }
        });
    }

    /**
     * Fetches the saved payout settings and writes them into the given form fields and spinner. It
     * reads keys_type again to map the saved type to a spinner index.
     */
    private void loadPaymentForm(EditText fullName, EditText phone, EditText bankName, EditText key, Spinner type) {
        final List<String> keyTypes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keys_type)));
        RetrofitProvider.getDefaultRetrofit().create(AffiliationApi.class).requestConfig(AppConfig.apiKey, session.getUser().getUserId(), session.getUser().getToken()).enqueue(new Callback<AfiliationModel>() {
            @Override
            public void onResponse(@NonNull Call<AfiliationModel> call, @NonNull Response<AfiliationModel> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        // A 200 reply also reveals the main refresh layout and stops its spinner,
                        // the same as a balance load.
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            try {
                                AfiliationModel userData = response.body();
                                fullName.setText(userData.getFullName());
                                phone.setText(userData.getPhone());
                                bankName.setText(userData.getBank());
                                key.setText(userData.getValue());
                                // Matching ignores case and keeps the last match. With no match
                                // the spinner stays on its default first entry.
                                for (int a = 0; a < keyTypes.size(); a++) {
                                    if (keyTypes.get(a).equalsIgnoreCase(userData.getType())) {
                                        type.setSelection(a);
                                    }
                                }
                            } catch (Exception ignored) {
                                // Any exception while filling the form shows a sync error. Fields
                                // already filled before the exception keep their values.
                                new MessageDialog(AfiliationActivity.this).showError("Erro: Dados não sincronizados");
                            }
                        } else {
                            new MessageDialog(AfiliationActivity.this).showError(response.body().getMessage());
                        }
                    } else {
                        new MessageDialog(AfiliationActivity.this).showError("Ocorreu um erro, tente novamente mais tarde");
                    }
                } else {
                    new MessageDialog(AfiliationActivity.this).showError("Ocorreu um erro, tente novamente mais tarde");
                }
            }

            @Override
            public void onFailure(@NonNull Call<AfiliationModel> call, @NonNull Throwable t) {
                new MessageDialog(AfiliationActivity.this).showError(t.getMessage());
            }
        });
    }

    /**
     * Clears both lists at once, so the dialog shows empty lists until the reply arrives. The code
     * sent is the one myCodeText currently shows.
     */
    private void loadHistory() {
        usedCodes.clear();
        withdraws.clear();
        RetrofitProvider.getDefaultRetrofit().create(AffiliationApi.class).requestHistory(AppConfig.apiKey, session.getUser().getUserId(), session.getUser().getToken(), myCodeText.getText().toString()).enqueue(new Callback<AfiliationModel>() {
            @Override
            public void onResponse(@NonNull Call<AfiliationModel> call, @NonNull Response<AfiliationModel> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        // A non-success status leaves both lists empty and shows no message,
                        // unlike the other calls here.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            usedCodes.addAll(response.body().getUsedMyCode());
                            withdraws.addAll(response.body().getWithdraw());
                            usedCodeAdapter.notifyDataSetChanged();
                            withdrawAdapter.notifyDataSetChanged();
                        }
                    } else {
                        new MessageDialog(AfiliationActivity.this).showError("Ocorreu um erro, tente novamente mais tarde");
                    }
                } else {
                    new MessageDialog(AfiliationActivity.this).showError("Ocorreu um erro, tente novamente mais tarde");
                }
            }

            @Override
            public void onFailure(@NonNull Call<AfiliationModel> call, @NonNull Throwable t) {
                new MessageDialog(AfiliationActivity.this).showError(t.getMessage());
            }
        });
    }

    /**
     * Fetches balance and referral code, honours the saved mask flag when showing the balance, and
     * stores the raw value in balanceValue.
     */
    private void loadBalance() {
        RetrofitProvider.getDefaultRetrofit().create(AffiliationApi.class).requestMyInfo(AppConfig.apiKey, session.getUser().getUserId(), session.getUser().getToken()).enqueue(new Callback<AfiliationModel>() {
            @Override
            public void onResponse(@NonNull Call<AfiliationModel> call, @NonNull Response<AfiliationModel> response) {
                // Stops the pull-to-refresh spinner on every response, whatever its outcome.
                refreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            try {
                                AfiliationModel userData = response.body();
                                // Keeps the mask the user chose earlier, so a reload does not
                                // reveal a hidden balance.
                                if (prefs.getBoolean("balance_status", false)) {
                                    balanceText.setText("R$ ——————");
                                    viewBalanceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hide_white));
                                } else {
                                    balanceText.setText(userData.getBalance());
                                    viewBalanceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_show_white));
                                }
                                // Stored whether masked or not, so unmasking later shows this
                                // value without another request.
                                balanceValue = userData.getBalance();
                                myCodeText.setText(userData.getCode());
                            } catch (Exception ignored) {
                                new MessageDialog(AfiliationActivity.this).showError("Erro: Dados não sincronizados");
                            }
                        } else {
                            new MessageDialog(AfiliationActivity.this).showError(response.body().getMessage());
                        }
                    } else {
                        new MessageDialog(AfiliationActivity.this).showError("Ocorreu um erro, tente novamente mais tarde");
                    }
                } else {
                    new MessageDialog(AfiliationActivity.this).showError("Ocorreu um erro, tente novamente mais tarde");
                }
            }

            @Override
            public void onFailure(@NonNull Call<AfiliationModel> call, @NonNull Throwable t) {
                refreshLayout.setRefreshing(false);
                new MessageDialog(AfiliationActivity.this).showError(t.getMessage());
            }
        });
    }

    /**
     * Sends the payout settings; type is passed before key to match updateConfig's parameter
     * order.
     */
    private void saveSettings(String fullName, String phone, String bankName, String type, String key, AlertDialog dialog) {
        RetrofitProvider.getDefaultRetrofit().create(AffiliationApi.class).updateConfig(AppConfig.apiKey, session.getUser().getUserId(), session.getUser().getToken(), fullName, phone, bankName, type, key).enqueue(new Callback<AfiliationModel>() {
            @Override
            public void onResponse(@NonNull Call<AfiliationModel> call, @NonNull Response<AfiliationModel> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            new MessageDialog(AfiliationActivity.this).showSuccess(response.body().getMessage());
                            // The dialog closes only on success, so after an error the entered
                            // values stay for the user to correct.
                            dialog.dismiss();
                        } else {
                            new MessageDialog(AfiliationActivity.this).showError(response.body().getMessage());
                        }
                    } else {
                        new MessageDialog(AfiliationActivity.this).showError("Ocorreu um erro, tente novamente mais tarde");
                    }
                } else {
                    new MessageDialog(AfiliationActivity.this).showError("Ocorreu um erro, tente novamente mais tarde");
                }
            }

            @Override
            public void onFailure(@NonNull Call<AfiliationModel> call, @NonNull Throwable t) {
                new MessageDialog(AfiliationActivity.this).showError(t.getMessage());
            }
        });
    }
}
