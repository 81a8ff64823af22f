/*
 * Walks the plan purchase flow, subscription management and log-in against ApiServer, whose
 * grantPlan and registerCoupon set up plans and coupons, checking prices, validation toasts, the
 * payment URL and the stored plan. Users are created through the same Retrofit APIs the app uses
 * and then logged in. Each screen is built with Robolectric from the intent the previous screen
 * started, so every step follows what the app actually sends. Asynchronous results are awaited
 * with idleUntil and idleUntilToast rather than fixed delays.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.tx.plusbr.network.model.UserModel;

import apiserver.ApiServer;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.SignupApi;
import app.network.api.SubscriptionApi;
import app.network.api.UserDetailsApi;
import testing.AppTest;

/** Plans and payment, subscriptions and coupons, the plan status after log-in and what follows it. */
public class PlanJobsTest extends AppTest {

    /** A new user who told the home screen who referred them ("0": nobody), logged in. */
    private static UserModel newUser(String email, String referrer) throws Exception {
        // Signs up with a fixed name, birth date and password, records the referrer code on the
        // server, then logs in with the same password; the user returned by sign-up supplies the
        // id used in payment URLs.
        UserModel user = RetrofitProvider.getDefaultRetrofit().create(SignupApi.class)
                .signUp(AppConfig.apiKey, "Jade", "", email, "01/02/1995", "1", "senha789").execute().body();
        RetrofitProvider.getDefaultRetrofit().create(UserDetailsApi.class)
                .updateIndicationCode(AppConfig.apiKey, user.getUserId(), user.getToken(), referrer).execute();
        return logIn(email, "senha789", false);
    }

    private static String text(Activity activity, int id) {
        // Currency formatting can put a no-break space after R$; replacing it lets totals be
        // compared with plain strings such as R$ 253,98.
        return ((TextView) activity.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    /** The row the list shows at this position, once laid out. */
    private static View shown(RecyclerView list, int position) {
        // Rows are laid out only after posted work runs, so this waits until the position has a
        // view.
        idleUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void type(EditText input, String keys) {
        // Appending one character at a time fires the text watchers once per key, as typing does,
        // and that is how the CPF field applies its mask: 12345678901 becomes 123.456.789-01.
        input.setText("");
        for (char c : keys.toCharArray()) input.append(String.valueOf(c));
    }

    @Test
    public void choosesAPlanConfiguresItAndIsSentToAnUnpaidPaymentPage() throws Exception {
        UserModel user = newUser("jade@plusbr.test", "0");
        PurchasePlanActivity plans = Robolectric.buildActivity(PurchasePlanActivity.class).setup().get();
        RecyclerView list = plans.findViewById(R.id.pacakge_rv);
        idleUntil(() -> list.getAdapter() != null);
        // Three plans; position 1 is Plus at R$ 19,90.
        assertEquals(3, list.getAdapter().getItemCount());
        View plus = shown(list, 1);
        assertEquals("Plus", ((TextView) plus.findViewById(R.id.package_title)).getText().toString());
        assertEquals("R$ 19,90", ((TextView) plus.findViewById(R.id.package_price)).getText().toString().replace('\u00a0', ' '));
        plus.performClick();

        Intent intent = shadowOf(plans).getNextStartedActivity();
        PurchasePlanSettingsActivity settings = Robolectric.buildActivity(PurchasePlanSettingsActivity.class, intent).setup().get();
        RecyclerView methods = settings.findViewById(R.id.recyclerView);
        // Three payment methods load with Pix chosen by default. The spinners then pick display
        // option 1, two screens, and plan option 2, a year, which appears as duration=3 in the
        // payment URL.
        idleUntil(() -> methods.getAdapter().getItemCount() == 3 && text(settings, R.id.method_selected).equals("Pix"));
        ((Spinner) settings.findViewById(R.id.plandDisplaySpinner)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.planSpinner)).setSelection(2);
        // Two screens for a year: (19.90 + 5.00) x 12 less 15%, as the server computes it.
        idleUntil(() -> text(settings, R.id.total_payment).equals("R$ 253,98"));

        EditText code = settings.findViewById(R.id.input_indication_code);
        // The code field must be laid out with a real width, and the total must not overlap the
        // pay button; both are measured on screen with onScreen.
        assertTrue(code.getWidth() > 0);
        assertFalse(Rect.intersects(onScreen(settings.findViewById(R.id.total_payment)), onScreen(settings.findViewById(R.id.goto_payment))));
        // ANA20 is refused locally. ANA2024 is accepted and takes 10% off the discounted total:
        // 253.98 x 0.9 = 228.582, shown as R$ 228,58.
        type(code, "ANA20");
        settings.findViewById(R.id.apply_indication).performClick();
        idleUntilToast("Código de Indicação Invalido");
        type(code, "ANA2024");
        settings.findViewById(R.id.apply_indication).performClick();
        idleUntilToast("Código de indicação aplicado!");
        idleUntil(() -> text(settings, R.id.total_payment).equals("R$ 228,58"));

        // Paying checks the CPF first: an empty field asks for it, ten digits are refused, and
        // eleven pass and get masked.
        settings.findViewById(R.id.goto_payment).performClick();
        idleUntilToast("Informe seu CPF");
        EditText cpf = settings.findViewById(R.id.cpf_payment);
        type(cpf, "1234567890");
        settings.findViewById(R.id.goto_payment).performClick();
        idleUntilToast("CPF Invalido");
        type(cpf, "12345678901");
        assertEquals("123.456.789-01", cpf.getText().toString());
        // Choosing method row 1 switches to credit card, which becomes method=card in the URL.
        shown(methods, 1).findViewById(R.id.item).performClick();
        assertEquals("Cartão de Crédito", text(settings, R.id.method_selected));
        settings.findViewById(R.id.goto_payment).performClick();

        Intent pay = shadowOf(settings).getNextStartedActivity();
        // The URL joins the configured payment API base with plan 2, the user id, the e-mail, the
        // masked CPF, the applied code, two displays and duration 3 for the yearly option.
        String url = new DatabaseHelper(settings).getConfiguration().getAppConfig().getPaymentApiUrl() + "/payment?method=card&planid=2&userid="
                + user.getUserId() + "&email=jade@plusbr.test&cpf=123.456.789-01&indication=ANA2024&displays=2&duration=3";
        assertEquals(url, pay.getStringExtra("url"));
        // The intent opens TermsActivity, which titles itself with the plan name and loads the
        // same URL in its WebView.
        TermsActivity page = Robolectric.buildActivity(TermsActivity.class, pay).setup().get();
        assertEquals("Pagando Plano: Plus", page.getSupportActionBar().getTitle().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Nothing was paid: the account has no plan.
        assertEquals("inactive", RetrofitProvider.getDefaultRetrofit().create(SubscriptionApi.class)
                .getSubscriptionStatus(AppConfig.apiKey, user.getUserId(), "").execute().body().getStatus());
    }

    /** The plan list's first plan, tapped: its settings screen. */
    private static PurchasePlanSettingsActivity firstPlansSettings() {
        // Needs a logged-in user. It taps position 0 and builds the settings screen from the
        // intent that tap started.
        PurchasePlanActivity plans = Robolectric.buildActivity(PurchasePlanActivity.class).setup().get();
        RecyclerView list = plans.findViewById(R.id.pacakge_rv);
        idleUntil(() -> list.getAdapter() != null);
        shown(list, 0).performClick();
        return Robolectric.buildActivity(PurchasePlanSettingsActivity.class,
                shadowOf(plans).getNextStartedActivity()).setup().get();
    }

    @Test
    public void paymentNeedsAValidEmail() throws Exception {
        newUser("kleber@plusbr.test", "0");
        PurchasePlanSettingsActivity settings = firstPlansSettings();
        ((EditText) settings.findViewById(R.id.email_payment)).setText("kleber@");
        // An address with nothing after the @ is refused before any payment page opens.
        settings.findViewById(R.id.goto_payment).performClick();
        idleUntilToast("E-mail invalido");
    }

    @Test
    public void theCodeOfWhoReferredMeIsAppliedToThePrice() throws Exception {
        // The referrer given at sign-up is filled into the code field and applied without a tap.
        newUser("nuno@plusbr.test", "ANA2024");
        PurchasePlanSettingsActivity settings = firstPlansSettings();
        idleUntilToast("Código de indicação aplicado!");
        assertEquals("ANA2024", text(settings, R.id.input_indication_code));
        // 9.90 less the plan's 10% for a referral.
        idleUntil(() -> text(settings, R.id.total_payment).equals("R$ 8,91"));
    }

    @Test
    public void aPendingCodeTheServerRejectsLeavesThePriceWhole() throws Exception {
        newUser("olga@plusbr.test", "0");
        // The code is placed in AppConfig.indicationCode before the settings screen opens; the
        // server refuses NINGUEM1 there, so no discount applies.
        AppConfig.indicationCode = "NINGUEM1";
        PurchasePlanSettingsActivity settings = firstPlansSettings();
        idleUntilToast("Código de indicação inválido");
        ((Spinner) settings.findViewById(R.id.plandDisplaySpinner)).setSelection(1);
        // 9.90 and 3.00 for the second screen, with no referral discount.
        idleUntil(() -> text(settings, R.id.total_payment).equals("R$ 12,90"));
    }

    @Test
    public void subscriptionsAreListedCancelledAndACouponActivatesAPlan() throws Exception {
        newUser("lia@plusbr.test", "0");
        // grantPlan gives the account plan 1, listed as Básico.
        ApiServer.grantPlan("lia@plusbr.test", "1");
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Básico", ((TextView) shown(list, 0).findViewById(R.id.plan_tv)).getText().toString());
        // A positive width shows the title is laid out on screen, not merely set.
        assertTrue(shown(list, 0).findViewById(R.id.plan_tv).getWidth() > 0);

        // Cancel asks for confirmation. After the toast, the row's status label becomes visible
        // and reads Cancelada.
        shown(list, 0).findViewById(R.id.action_bt).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntilToast("Assinatura cancelada");
        idleUntil(() -> shown(list, 0).findViewById(R.id.status_tv).getVisibility() == View.VISIBLE);
        assertEquals("Cancelada", ((TextView) shown(list, 0).findViewById(R.id.status_tv)).getText().toString());

        EditText coupon = screen.findViewById(R.id.coupon_input);
        // An empty coupon is refused before any request. PLUS30 is unknown until it is registered
        // for plan 2; after that it activates Plus, adds a second subscription row and changes the
        // stored active plan type to PLUS.
        screen.findViewById(R.id.coupon_btn).performClick();
        idleUntilToast("Informe o cupom");
        coupon.setText("PLUS30");
        screen.findViewById(R.id.coupon_btn).performClick();
        idleUntilToast("Cupom inválido");
        ApiServer.registerCoupon("PLUS30", "2", 2, 30);
        screen.findViewById(R.id.coupon_btn).performClick();
        idleUntilToast("Cupom ativado: Plus");
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        idleUntil(() -> "PLUS".equals(new DatabaseHelper(screen).getActiveStatus().getPackageType()));
        // A row that showed the cancelled plan offers Cancel when bound to the new one.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        // Binding to 1 first leaves the cancelled state on the row, so the checks after binding to
        // 0 show that the adapter resets both the button and the label.
        list.getAdapter().bindViewHolder(row, 1);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.action_bt).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.status_tv).getVisibility());
    }

    @Test
    public void logInStoresThePlanAndTheScreensFollowItsType() throws Exception {
        // Signs up without the newUser helper, so the log-in below goes through LoginActivity
        // itself; plan 3 is granted before that log-in.
        RetrofitProvider.getDefaultRetrofit().create(SignupApi.class)
                .signUp(AppConfig.apiKey, "Mel", "", "mel@plusbr.test", "01/02/1995", "1", "senha789").execute();
        ApiServer.grantPlan("mel@plusbr.test", "3");
        storeConfiguration();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("mel@plusbr.test");
        ((EditText) login.findViewById(R.id.password)).setText("senha789");
        login.findViewById(R.id.signin).performClick();
        // peekNextStartedActivity leaves the intent queued, so it can still be taken below to
        // build the profile screen.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Log-in stores the plan's status and type, PREMIUM for plan 3.
        assertEquals("active", new DatabaseHelper(login).getActiveStatus().getStatus());
        assertEquals("PREMIUM", new DatabaseHelper(login).getActiveStatus().getPackageType());

        ProfileSelectActivity next = Robolectric.buildActivity(ProfileSelectActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The profile screen follows that type: it uses the premium logo as its background and has
        // the premium primary colour in its theme. resolveAttribute with true follows references
        // through to the colour value.
        assertEquals(R.drawable.logo_premium, shadowOf(next.findViewById(R.id.tyflex_logo).getBackground()).getCreatedFromResId());
        TypedValue primary = new TypedValue();
        next.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(next.getColor(R.color.colorPrimaryPremium), primary.data);
    }
}
