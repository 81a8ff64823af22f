/*
 * Collects the buyer's choices for one plan (billing period, number of screens, an optional
 * referral code, email, CPF and payment method) and shows a running total priced by the server.
 * onCreate reads the plan from Intent extras and fills the spinners, then fetches the payment
 * methods into a two-column grid. Each spinner change or accepted referral code calls
 * syncPaymentValue, which asks the server for a new total and redraws it in Brazilian currency.
 * duration, displays and indicationApplied are shared by those callbacks, and the checkout button
 * in onStart reads them when it builds the payment URL for TermsActivity.
 */
package com.tx.plusbr;

import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tx.plusbr.network.model.AllPackage;
import com.tx.plusbr.network.model.AllPayments;
import com.tx.plusbr.network.model.PaymentSettingsModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import android.content.Intent;
import android.net.Uri;

import app.adapters.PaymentModelAdapter;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.PaymentApi;
import app.util2.AppTools;
import app.util2.ConnectionUtils;
import app.util2.MaskTextWatcher;
import app.util2.MessageDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network call here is enqueued through Retrofit, so the results land later in callbacks
 * that write this activity's fields and views.
 */
public class PurchasePlanSettingsActivity extends AppCompatActivity {
    private Spinner durationSpinner;
    private Spinner displaySpinner;
    private LinearLayout indicationLayout;
    private LinearLayout notificationLayout;
    private RelativeLayout paymentLayout;
    private TextView totalPaymentView;
    private TextView displaysTextView;
    private TextView notificationTextView;
    public TextView methodSelectedView;
    private EditText emailField;
    private EditText cpfField;
    private EditText indicationField;
    private Button paymentButton;
    private Button applyIndicationButton;
    private DatabaseHelper session;
    private RecyclerView recyclerView;
    private PaymentModelAdapter paymentAdapter;
    /**
     * Filled in place by loadPaymentSettings and given to the adapter once in onCreate, so the
     * grid redraws from this same list.
     */
    private List<PaymentSettingsModel> paymentSettings;

    /**
     * Checkout is blocked while this is null or empty. It is public and is not assigned anywhere
     * in this class.
     */
    public String paymentMethod;
    /**
     * Code for the billing period sent to the server and in the payment URL: 1, 2 or 3, set from
     * the duration spinner label.
     */
    int duration = 1;
    /**
     * Screen count 1 to 3, set from the display spinner label and sent with duration in every
     * price check.
     */
    int displays = 1;
    Double planValue;
    int planId = 0;
    /**
     * Starts as the plan price from the Intent and is replaced by each successful price check.
     */
    Double totalValue;
    String planName;

    Double screensPrice;
    Double indicationPromotion;

    /**
     * Becomes true only after the server accepts a code in applyIndication. Nothing here sets it
     * back to false, so a later rejected code keeps the discount flag on.
     */
    Boolean indicationApplied = false;

    private void bindViews() {
        durationSpinner = findViewById(R.id.planSpinner);
        displaySpinner = findViewById(R.id.plandDisplaySpinner);
        indicationLayout = findViewById(R.id.indicationLayout);
        emailField = findViewById(R.id.email_payment);
        cpfField = findViewById(R.id.cpf_payment);
        indicationField = findViewById(R.id.input_indication_code);
        methodSelectedView = findViewById(R.id.method_selected);
        totalPaymentView = findViewById(R.id.total_payment);
        paymentButton = findViewById(R.id.goto_payment);
        applyIndicationButton = findViewById(R.id.apply_indication);
        paymentLayout = findViewById(R.id.layout_payment);
        displaysTextView = findViewById(R.id.text_displays);
        notificationLayout = findViewById(R.id.notification_purchase);
        notificationTextView = findViewById(R.id.text_notification);
        recyclerView = findViewById(R.id.recyclerView);
        // The mask "###.###.###-##" is 14 characters long, which is the minimum length the
        // checkout CPF check asks for.
        cpfField.addTextChangedListener(MaskTextWatcher.createMaskWatcher(cpfField, "###.###.###-##"));
    }

    private void hideKeyboard() {
        ConnectionUtils.hideKeyboard(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The session is created before the theme and super.onCreate, so it exists before anything
        // in the layout or the code below needs it.
        session = new DatabaseHelper(this);
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would not use it.
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_settings);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Configurações do Plano");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        bindViews();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "purchase_plan_settings_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Any exception while reading the active package, such as a missing status, falls back to
        // the default primary color, as an unknown type does.
        try {
            if (session.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                paymentLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryPremium));
            } else if (session.getActiveStatus().getPackageType().equalsIgnoreCase("PLUS")) {
                paymentLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryPlus));
            } else if (session.getActiveStatus().getPackageType().equalsIgnoreCase("ADS")) {
                paymentLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBasic));
            } else {
                paymentLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch (Exception ignored) {
            paymentLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        // A code left in AppConfig takes precedence over the one stored on the user. It is cleared
        // after use, so it is applied only once. Either code counts for the price only once the
        // server accepts it (see applyIndication).
        if (AppConfig.indicationCode.length() >= 6) {
            // This code stays editable, unlike the one stored on the user below.
            indicationField.setText(AppConfig.indicationCode);
            applyIndication(AppConfig.indicationCode);
            AppConfig.indicationCode = "";
        } else if (session.getUser().getIndicationCode().length() >= 6) {
            // The user's own stored code is shown read only: TYPE_NULL plus not focusable stops
            // the keyboard and editing.
            indicationField.setInputType(InputType.TYPE_NULL);
            indicationField.setFocusable(false);
            indicationField.setText(session.getUser().getIndicationCode());
            applyIndication(session.getUser().getIndicationCode());
        }

        // The banner is shown only when the configured text is non-empty. It is never hidden again
        // here.
        if (session.getConfiguration().getAppConfig().getNotificationPurchase().length() > 0) {
            notificationLayout.setVisibility(View.VISIBLE);
            notificationTextView.setText(session.getConfiguration().getAppConfig().getNotificationPurchase());
        }
        displaysTextView.setText(session.getConfiguration().getPaymentConfig().getPaymentTextDisplays());
        final List<String> durationLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.duration)));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, durationLabels);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(dataAdapter);
        final List<String> displayLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.displays)));
        ArrayAdapter<String> dataAdapterScreens = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, displayLabels);
        dataAdapterScreens.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        displaySpinner.setAdapter(dataAdapterScreens);
        emailField.setText(session.getUser().getEmail());
        methodSelectedView.setText(this.paymentMethod);
        // totalValue and planValue both start at the "valuePlan" extra, so a price shows before
        // the server answers. Double.parseDouble throws if "valuePlan", "screensPrice", "id" or
        // "indicationPromotion" is missing or not numeric, but "namePlan" may be absent.
        this.totalValue = planValue = Double.parseDouble(getIntent().getStringExtra("valuePlan"));
        screensPrice = Double.parseDouble(getIntent().getStringExtra("screensPrice"));
        planId = Integer.parseInt(getIntent().getStringExtra("id"));
        planName = getIntent().getStringExtra("namePlan");

        // allowIndication defaults to true, so the referral section is hidden only when the caller
        // passes false explicitly.
        if (!getIntent().getBooleanExtra("allowIndication", true)) {
            indicationLayout.setVisibility(View.GONE);
        }

        indicationPromotion = Double.parseDouble(getIntent().getStringExtra("indicationPromotion"));

        durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label text selects the code, so for example "Anualmente" sets duration to 3
                // and starts a price check. A label that matches no case leaves duration as it was
                // and sends no request. Android reports the first selection once the spinner is
                // laid out, which prices the default choice.
                switch (durationLabels.get(position)) {
                    case "Apenas Um Mês":
                        PurchasePlanSettingsActivity.this.duration = 1;
                        syncPaymentValue(planId, PurchasePlanSettingsActivity.this.duration, PurchasePlanSettingsActivity.this.displays, indicationApplied);
                        break;
                    case "Mensalmente":
                        PurchasePlanSettingsActivity.this.duration = 2;
                        syncPaymentValue(planId, PurchasePlanSettingsActivity.this.duration, PurchasePlanSettingsActivity.this.displays, indicationApplied);
                        break;
                    case "Anualmente":
                        PurchasePlanSettingsActivity.this.duration = 3;
                        syncPaymentValue(planId, PurchasePlanSettingsActivity.this.duration, PurchasePlanSettingsActivity.this.displays, indicationApplied);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        displaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same scheme as the duration spinner: the labels "1" to "3" map to the same
                // screen count, and any other label changes nothing.
                switch (displayLabels.get(position)) {
                    case "1":
                        PurchasePlanSettingsActivity.this.displays = 1;
                        syncPaymentValue(planId, PurchasePlanSettingsActivity.this.duration, PurchasePlanSettingsActivity.this.displays, indicationApplied);
                        break;
                    case "2":
                        PurchasePlanSettingsActivity.this.displays = 2;
                        syncPaymentValue(planId, PurchasePlanSettingsActivity.this.duration, PurchasePlanSettingsActivity.this.displays, indicationApplied);
                        break;
                    case "3":
                        PurchasePlanSettingsActivity.this.displays = 3;
                        syncPaymentValue(planId, PurchasePlanSettingsActivity.this.duration, PurchasePlanSettingsActivity.this.displays, indicationApplied);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The list is created before the adapter so the adapter starts empty. loadPaymentSettings
        // then fills it asynchronously.
        paymentSettings = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);
        paymentAdapter = new PaymentModelAdapter(this, paymentSettings);
        paymentAdapter.setHasStableIds(true);
        recyclerView.setAdapter(paymentAdapter);
        // Only the payment methods for this planId are requested. Each call appends, so calling it
        // again would list the methods twice.
        loadPaymentSettings(planId);


        // Shows the Intent price right away. Later server totals overwrite it through
        // updateTotalPrice.
        updateTotalPrice();
    }

    /**
     * Formats totalValue as pt-BR currency. For example, 29.9 becomes R$ 29,90, with a comma for
     * decimals and a dot for thousands.
     */
    private void updateTotalPrice() {
        Locale myLocale = new Locale("pt", "BR");
        String priceStr = NumberFormat.getCurrencyInstance(myLocale).format(totalValue);
        totalPaymentView.setText(priceStr);
    }

    /**
     * Asks the server to validate a referral code for the current user. On success it sets
     * indicationApplied and prices again with the discount flag. A rejection only shows the server
     * message, and a network failure is only printed, with no dialog.
     */
    public void applyIndication(String indication) {
        final PaymentApi paymentApi = RetrofitProvider.getDefaultRetrofit().create(PaymentApi.class);
        paymentApi.checkCoupon(AppConfig.apiKey, session.getUser().getUserId(), indication).enqueue(new Callback<AllPackage>() {
            @Override
            public void onFailure(Call<AllPackage> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<AllPackage> call, Response<AllPackage> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        new MessageDialog(PurchasePlanSettingsActivity.this).showSuccess(response.body().getMessage());
                        // The flag is set before the price check because syncPaymentValue is
                        // passed the field value, which must already be true.
                        PurchasePlanSettingsActivity.this.indicationApplied = true;
                        PurchasePlanSettingsActivity.this.syncPaymentValue(PurchasePlanSettingsActivity.this.planId, PurchasePlanSettingsActivity.this.duration, PurchasePlanSettingsActivity.this.displays, PurchasePlanSettingsActivity.this.indicationApplied);
                    } else {
                        new MessageDialog(PurchasePlanSettingsActivity.this).showError(response.body().getMessage());
                    }

                } else {
                    new MessageDialog(PurchasePlanSettingsActivity.this).showError("Ocorreu um erro, tente mais tarde");
                }

            }
        });
    }

    /**
     * Fetches the payment methods offered for one plan and user, and appends them to
     * paymentSettings. Any non-200 code, non-success status or network failure shows an error
     * dialog and leaves the grid as it was.
     */
    public void loadPaymentSettings(int planId) {
        final PaymentApi paymentApi = RetrofitProvider.getDefaultRetrofit().create(PaymentApi.class);
        paymentApi.getPaymentSettings(AppConfig.apiKey, planId + "", session.getUser().getUserId()).enqueue(new Callback<AllPayments>() {
            @Override
            public void onFailure(Call<AllPayments> call, Throwable t) {
                new MessageDialog(PurchasePlanSettingsActivity.this).showError("Ocorreu um erro: " + t.getMessage());
            }

            @Override
            public void onResponse(Call<AllPayments> call, Response<AllPayments> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        // The list is appended, not replaced, and the adapter is then told the
                        // whole data set changed.
                        paymentSettings.addAll(response.body().getPaymentSettingsModelList());
                        paymentAdapter.notifyDataSetChanged();
                    } else {
                        new MessageDialog(PurchasePlanSettingsActivity.this).showError("Ocorreu um erro, tente novamente mais tarde.");
                    }
                } else {
                    new MessageDialog(PurchasePlanSettingsActivity.this).showError("Ocorreu um erro: " + response.code());
                }
            }
        });
    }

    /**
     * The parameters shadow the fields with the same names, and callers pass those fields. The
     * server computes the price from plan, period code, screen count and the referral flag ("1" or
     * "0"). Its message holds the total as a number string.
     */
    public void syncPaymentValue(int planId, int duration, int displays, Boolean indicationApplied) {
        final PaymentApi paymentApi = RetrofitProvider.getDefaultRetrofit().create(PaymentApi.class);
        paymentApi.checkPaymentValue(AppConfig.apiKey, planId, duration, displays, indicationApplied ? "1" : "0").enqueue(new Callback<AllPackage>() {
            @Override
            public void onFailure(Call<AllPackage> call, Throwable t) {
                t.printStackTrace();
                new MessageDialog(PurchasePlanSettingsActivity.this).showError("Ocorreu um erro ao sincronizar o valor de pagamento");
            }

            @Override
            public void onResponse(Call<AllPackage> call, Response<AllPackage> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        // The message is parsed as a double. For example, "59.8" becomes 59.8 and
                        // is shown as R$ 59,80. A non-numeric message would throw here.
                        PurchasePlanSettingsActivity.this.totalValue = Double.parseDouble(response.body().getMessage());
                        PurchasePlanSettingsActivity.this.updateTotalPrice();
                    } else {
                        new MessageDialog(PurchasePlanSettingsActivity.this).showError(response.body().getMessage());
                    }
                } else {
                    new MessageDialog(PurchasePlanSettingsActivity.this).showError("Ocorreu um erro ao sincronizar o valor de pagamento");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Click listeners are set on every start, which replaces the previous ones. They read the
        // current field values at click time.
        super.onStart();
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is checked first: it must be non-empty, must pass isValidEmail and
                // must not contain "@mail.com". Otherwise "E-mail invalido" is shown and no CPF
                // check runs.
                if (emailField.getText().toString().equalsIgnoreCase("")) {
                    new MessageDialog(PurchasePlanSettingsActivity.this).showError("Preencha o E-mail");
                } else if (!emailField.getText().toString().contains("@mail.com") && ConnectionUtils.isValidEmail(emailField.getText().toString())) {
                    // CPF checks run in order, and the first failing one shows its message: it
                    // must be non-empty, contain a dot and a dash, and have at least 14
                    // characters. For example, a fully masked "###.###.###-##" passes. The payment
                    // method is checked last.
                    if (cpfField.getText().toString().equalsIgnoreCase("")) {
                        new MessageDialog(PurchasePlanSettingsActivity.this).showError("Informe seu CPF");
                    } else if (!cpfField.getText().toString().contains(".") || !cpfField.getText().toString().contains("-")) {
                        // A partial entry such as "123.456" has a dot but no dash, so it fails
                        // here before the length check.
                        new MessageDialog(PurchasePlanSettingsActivity.this).showError("CPF Invalido");
                    } else if (cpfField.getText().length() < 14) {
                        // Reached when both separators are present but the text is shorter than
                        // the full mask, for example "123.456.789-0" with 13 characters.
                        new MessageDialog(PurchasePlanSettingsActivity.this).showError("CPF Invalido");
                    } else if (paymentMethod == null || paymentMethod.equals("")) {
                        // Only reached once email and CPF pass, so the buyer must pick a payment
                        // method last.
                        new MessageDialog(PurchasePlanSettingsActivity.this).showError("Escolha um Metodo de Pagamento");
                    } else {
                        // TermsActivity receives the assembled payment URL and a title built from
                        // the plan name.
                        Intent intent = new Intent(PurchasePlanSettingsActivity.this, TermsActivity.class);
                        // Opens the payment page inside TermsActivity. The current selection is
                        // passed as query parameters, the typed ones encoded, and duration and
                        // displays are sent as the codes chosen in the spinners.
                        intent.putExtra("url", session.getConfiguration().getAppConfig().getPaymentApiUrl() + "/payment" +
                                "?method=" + paymentMethod + "&planid=" + planId + "&userid=" + session.getUser().getUserId() +
                                "&email=" + Uri.encode(emailField.getText().toString(), "@") +
                                "&cpf=" + cpfField.getText().toString() +
                                "&indication=" + Uri.encode(indicationField.getText().toString()) +
                                "&displays=" + displays + "&duration=" + duration);
                        // planName comes from the "namePlan" extra. If it is absent, the title
                        // reads "Pagando Plano: null".
                        intent.putExtra("title", "Pagando Plano: " + planName);
                        startActivity(intent);
                    }
                } else {
                    // Any email that fails isValidEmail or contains "@mail.com" ends here.
                    new MessageDialog(PurchasePlanSettingsActivity.this).showError("E-mail invalido");
                }
            }
        });

        applyIndicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same six-character minimum as in onCreate. A longer code still goes to the
                // server, and only its answer sets the discount.
                if (indicationField.getText().length() >= 6) {
                    applyIndication(indicationField.getText().toString());
                } else {
                    new MessageDialog(PurchasePlanSettingsActivity.this).showError("Código de Indicação Invalido");
                }
            }
        });
        // Hides the soft keyboard whenever the screen starts, including when it returns from
        // TermsActivity.
        hideKeyboard();
    }
}
