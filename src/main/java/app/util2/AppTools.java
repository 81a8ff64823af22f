/*
 * Static helpers shared by the app's screens. They read the stored plan and configuration through
 * DatabaseHelper to pick themes, logos and promo popups, and they build dialogs. They also format
 * sizes, dates and countdowns, and send referral codes to the server through Retrofit. Nothing is
 * cached between calls: each helper creates its own DatabaseHelper and reads what it needs again.
 * The referral flow runs checkIndication, then optionally showIndicationInput, and ends in
 * submitIndication, whose asynchronous callback stores the code locally and closes the dialog that
 * opened it. The promo popup keeps its last display time in the "push" SharedPreferences, so its
 * rate limit holds across launches.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;
import com.tx.plusbr.AppConfig;
import com.tx.plusbr.DetailsActivity;
import com.tx.plusbr.PurchasePlanActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.network.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.UserDetailsApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AppTools {

    /**
     * Picks the theme from the active plan's package type, compared case-insensitively. setTheme
     * only affects views inflated after the call, so this must run before the caller sets its
     * content view.
     */
    public static void applyTheme(Context context) {
        try {
            DatabaseHelper db = new DatabaseHelper(context);
            // Each branch calls getActiveStatus() again, so each comparison reads the stored plan
            // again. A null status or a null package type throws here and falls to the catch
            // below.
            if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                context.setTheme(R.style.AppThemePremium);
            } else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PLUS")) {
                context.setTheme(R.style.AppThemePlus);
            } else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("ADS")) {
                context.setTheme(R.style.AppThemeBasic);
            } else {
                context.setTheme(R.style.AppThemeDark);
            }
        } catch (Exception e) {
            // Any failure while reading the plan, including a missing row or a null field, leaves
            // the user on the dark theme rather than crashing the screen.
            context.setTheme(R.style.AppThemeDark);
        }
    }

    /**
     * Shows a non-cancelable overlay with a live countdown of timeBlock milliseconds. When the
     * countdown ends it reloads the activity's data. Closing the dialog does not stop the timer,
     * so onFinish still runs and reloads the activity later.
     */
    public static void showBlockedDialog(final DetailsActivity activity, Long timeBlock) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.dialog_content_blocked, null);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        ImageView close_btn = (ImageView) layout.findViewById(R.id.close_iv);
        final TextView txt_time = (TextView) layout.findViewById(R.id.time_ending);
        final Button open_btn = (Button) layout.findViewById(R.id.subscription_btn);
        // Ticks once per second. Each tick rewrites the label with the remaining time formatted by
        // formatCountdown.
        new CountDownTimer(timeBlock, 1000) {
            public void onTick(long millisUntilFinished) {
                String time  = formatCountdown(millisUntilFinished);
                txt_time.setText(time);
            }

            public void onFinish() {
                // The timer can outlive the activity, so touching it after it is destroyed is
                // skipped.
                if (activity.isDestroyed()) return;
                // Clears the screen's current data before initGetData fetches it again, and only
                // then drops the overlay.
                activity.clearAll();
                activity.initGetData();
                dialog.dismiss();
            }
        }.start();

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        open_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the plan purchase screen on top without dismissing the dialog, so it is
                // still shown when the user returns.
                Intent sub_page = new Intent( activity, PurchasePlanActivity.class );
                activity.startActivity(sub_page);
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
     * Sets the plan badge with case-sensitive matches, unlike applyTheme. A null package type
     * leaves the logo untouched, while an exception reading the plan falls back to the free logo.
     */
    public static void setPlanLogo(ImageView logo, Context context){
        try {
            DatabaseHelper db = new DatabaseHelper(context);
            if (db.getActiveStatus().getPackageType() != null) {
                if (db.getActiveStatus().getPackageType().equals("PLUS")) {
                    logo.setBackgroundResource(R.drawable.logo_plus);
                } else if (db.getActiveStatus().getPackageType().equals("PREMIUM")) {
                    logo.setBackgroundResource(R.drawable.logo_premium);
                } else if (db.getActiveStatus().getPackageType().equals("ADS")) {
                    logo.setBackgroundResource(R.drawable.logo_basic);
                } else {
                    logo.setBackgroundResource(R.drawable.logo_free);
                }
            }
        } catch (Exception e){
            logo.setBackgroundResource(R.drawable.logo_free);
        }
    }

    /**
     * Converts bytes to the largest binary unit that keeps the value at least 1, with integer
     * division that drops the fraction. For example, 1536 gives "1 KB" and 5,242,880 gives "5 MB".
     */
    public static String formatSize(long size) {
        if ( size >= 0 && size < 1024L ) {
            return size + " B";
        }
        if ( size >= 1024L && size < 1048576L ) {
            return size / 1024L + " KB";
        }
        if ( size >= 1048576L && size < 1073741824L ) {
            return size / 1048576L + " MB";
        }
        if ( size >= 1073741824L && size < 1099511627776L ) {
            return size / 1073741824L + " GB";
        }
        if ( size >= 1099511627776L ) {
            return size / 1099511627776L + " TB";
        }
        // Reached only for negative sizes, since every non-negative value matches one of the
        // ranges above. For example, -5 gives "-5 Bytes".
        return size + " Bytes";
    }

    /**
     * Returns whether both storage permissions are already held. When they are not, it starts the
     * system request and returns false at once. The user's answer arrives later in the activity's
     * onRequestPermissionsResult with request code 1, so callers must retry there.
     */
    public static boolean checkStoragePermission(Activity activity) {
        // Below API 23 permissions are granted at install time, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Tools","A permissão é concedida");
                return true;
            } else {
                Log.v("Tools","A permissão foi revogada");
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else {
            Log.v("Tools","A permissão é concedida");
            return true;
        }
    }

    /**
     * Paints the status and navigation bars in the dark window colour.
     */
    public static void applyWindowSettings(Activity activity) {
        Window window = activity.getWindow();
        int color = activity.getResources().getColor(R.color.black_window);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }

    /**
     * Scales dp by the display density and rounds to the nearest pixel. For example, 16 dp at
     * density 2.0 gives 32 px.
     */
    public static int dpToPixels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Formats the remaining time as [HH:][MM:]SS, giving hours and minutes two digits once they
     * appear. For example, 3,725,000 ms gives minutes 62, hours 1 and seconds 5, then minutes
     * becomes 62 - 60 = 2, producing "01:02:05". 125,000 ms gives "02:05".
     */
    private static String formatCountdown(long millisUntilFinished) {
        try {
            // Narrowed to int, so all arithmetic below is done in int.
            int millis = (int) millisUntilFinished;
            int minutes = millis / 60000;
            // Seconds left within the current minute. For example, 125,000 % 60,000 = 5,000, which
            // is 5 seconds.
            int seconds = millis % 60000 / 1000;
            int hours = millis / 3600000;
            int hoursInMinutes = hours * 60;
            String res = "";
            String formTime;
            // At exactly one hour, for example 3,600,000 ms, minutes is 60 and hours is already 1.
            // After the subtraction minutes is 0, and the output is "01:00:00".
            if (minutes == 60) {
                hours = 1;
            }
            if (hours < 10 && hours >= 1) {
                formTime = "0" + hours + ":";
            } else if (hours >= 10) {
                formTime = hours + ":";
            } else {
                formTime = "";
            }
            // minutos restantes além das horas completas
            if(hours > 0) {
                minutes = minutes - hoursInMinutes;
            }
            // After the subtraction above, minutes lies in 0..59 whenever hours > 0. So this
            // branch can only fire when hours is 0.
            if (minutes == 60) {
                minutes = -1;
            }
            // Under an hour, a zero minute field adds nothing, so anything under a minute prints as
            // seconds only. For example, 45,000 ms prints as "45".
            if (minutes < 10 && (minutes >= 1 || hours >= 1)) {
                res = formTime + "0" + minutes + ":";
            } else if (minutes >= 10) {
                res = formTime + minutes + ":";
            }
            if (seconds < 10) {
                res = res + "0" + seconds;
            } else {
                res = res + seconds;
            }
            return res;
        } catch(Exception e){
            Log.e("Erro Clock",e.toString());
            // Any exception shows the literal "ERROR" in the label instead of stopping the timer
            // tick.
            return "ERROR";
        }
    }

    /**
     * Formats with a 12-hour clock and an AM/PM marker, using the device's default locale and time
     * zone. The formatter is created per call, so concurrent callers do not share one instance.
     */
    public static String formatDate(long time) {
        Date date = new Date(time);
        String dateFormatted = new SimpleDateFormat("dd/MM/yy hh:mm a").format(date);
        return dateFormatted;
    }

    /**
     * Shows a promo popup for one of up to three plans, chosen at random, at most once per
     * configured delay. It is skipped when the feature is off, when the user already has an active
     * plan, or when all three plans are switched off. Any failure, such as a non-numeric delay or
     * popup time, is logged and no popup is shown.
     */
    public static void showPromoPopup(Context context) {
        try {
            DatabaseHelper db = new DatabaseHelper(context);
            if (!db.getConfiguration().getAppConfig().getPopupEnable()) return; // recurso DESATIVADO
            boolean isActive = db.getActiveStatus().getStatus().equalsIgnoreCase("active");
            if (isActive) return; // não mostrar para quem já ativou plano
            // With every plan switched off ("0") there is no plan to draw below.
            if (db.getConfiguration().getAppConfig().getPopupPlanAdsEnable().equalsIgnoreCase("0")
                    && db.getConfiguration().getAppConfig().getPopupPlanPlusEnable().equalsIgnoreCase("0")
                    && db.getConfiguration().getAppConfig().getPopupPlanPremiumEnable().equalsIgnoreCase("0")) return;

            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            // The delay is configured in minutes but compared against seconds, hence delayMinutes
            // * 60 below. For example, a delay of 30 means the popup shows only once more than
            // 1,800 s have passed since the last one.
            int delayMinutes       = Integer.parseInt(db.getConfiguration().getAppConfig().getPopupDelay()); // minutos
            SharedPreferences pushCache = context.getSharedPreferences("push", Context.MODE_PRIVATE);
            // Defaults to 0 when no popup has ever been shown, so the first eligible call always
            // passes the time check for any ordinary delay.
            long lastPopupTime = pushCache.getLong("last_time_popup", 0);

            if (currentTimeSeconds - lastPopupTime > delayMinutes * 60) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.dialog_popup, null);
                builder.setView(layout);
                final AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);

                ImageView bg       = (ImageView) layout.findViewById(R.id.background);
                ImageView logo     = (ImageView) layout.findViewById(R.id.logo);
                TextView  time     = (TextView)  layout.findViewById(R.id.time_close);
                TextView  supTitle = (TextView)  layout.findViewById(R.id.label);
                TextView  infTitle = (TextView)  layout.findViewById(androidx.work.R.id.text);
                Button    btn      = (Button)    layout.findViewById(R.id.button);
                /**
                 * 1. Plano Ads
                 * 2. Plano Plus
                 * 3. Plano Premium
                 */
                int randPlan = (int) (Math.random() * 3 + 1);

                // Math.random() * 3 + 1 lies in [1, 4), so the cast yields only 1, 2 or 3. The
                // default branch never runs.
                switch (randPlan) {
                    case 1: // Ads
                        if (db.getConfiguration().getAppConfig().getPopupPlanAdsEnable().equalsIgnoreCase("0")) {
                            // If the drawn plan is disabled, the whole method runs again to draw
                            // another plan. This ends because the check above guarantees at least
                            // one enabled plan. The timestamp is written only after a plan is
                            // drawn, so the retry still passes the delay check.
                            showPromoPopup(context);
                            return;
                        }
                        /**
                         * Montar layout do popup
                         */
                        supTitle.setText(db.getConfiguration().getAppConfig().getPopupPlanAdsLabel());
                        infTitle.setText(db.getConfiguration().getAppConfig().getPopupPlanAdsText());
                        btn.setText(db.getConfiguration().getAppConfig().getPopupPlanAdsButton());
                        Picasso.get()
                                .load(db.getConfiguration().getAppConfig().getPopupPlanAdsBackground())
                                .error(R.drawable.movies_poster)
                                .into(bg);
                        logo.setBackgroundResource(R.drawable.logo_default);
                        break;
                    /**
                     * Plano Plus
                     */
                    case 2:
                        if (db.getConfiguration().getAppConfig().getPopupPlanPlusEnable().equalsIgnoreCase("0")) {
                            showPromoPopup(context);
                            return;
                        }
                        /**
                         * Montar layout do popup
                         */
                        supTitle.setText(db.getConfiguration().getAppConfig().getPopupPlanPlusLabel());
                        infTitle.setText(db.getConfiguration().getAppConfig().getPopupPlanPlusText());
                        btn.setText(db.getConfiguration().getAppConfig().getPopupPlanPlusButton());
                        Picasso.get()
                                .load(db.getConfiguration().getAppConfig().getPopupPlanPlusBackground())
                                .error(R.drawable.movies_poster)
                                .into(bg);
                        logo.setBackgroundResource(R.drawable.logo_plus);

                        break;
                    case 3:
                        if (db.getConfiguration().getAppConfig().getPopupPlanPremiumEnable().equalsIgnoreCase("0")) {
                            showPromoPopup(context);
                            return;
                        }
                        /**
                         * Montar layout do popup
                         */
                        supTitle.setText(db.getConfiguration().getAppConfig().getPopupPlanPremiumLabel());
                        infTitle.setText(db.getConfiguration().getAppConfig().getPopupPlanPremiumText());
                        btn.setText(db.getConfiguration().getAppConfig().getPopupPlanPremiumButton());
                        Picasso.get()
                                .load(db.getConfiguration().getAppConfig().getPopupPlanPremiumBackground())
                                .error(R.drawable.movies_poster)
                                .into(bg);
                        logo.setBackgroundResource(R.drawable.logo_premium);

                        break;
                    default:
                        return;
                }

                // The popup lifetime comes from configuration in milliseconds. When it runs out,
                // the dialog closes on its own, and the dialog has no other close control because
                // it is not cancelable.
                new CountDownTimer(Long.parseLong(db.getConfiguration().getAppConfig().getPopupTime()), 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Shows only the seconds within the current minute. For example, 75,000 ms
                        // remaining displays "15s", not "75s".
                        time.setText("Popup fechando em " + millisUntilFinished % 60000 / 1000 + "s");
                    }
                    public void onFinish() {
                        if (dialog != null) dialog.dismiss();
                    }
                }.start();

                final Context finalContext = context;
                btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        // Opens the purchase screen from the context the popup was shown in, then
                        // closes the popup.
                        Intent intent = new Intent(finalContext, PurchasePlanActivity.class);
                        finalContext.startActivity(intent);
                        dialog.dismiss();
                        }
                });
                pushCache = context.getSharedPreferences("push", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pushCache.edit();
                // The show time is saved in seconds before the dialog appears. The next call
                // measures the delay from this moment.
                editor.putLong("last_time_popup", currentTimeSeconds);
                editor.apply();
                editor.commit();

                dialog.show();

            }
        } catch (Exception e) {
            Log.e("Erro popup", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Sends the referral code for the stored user and token. A real code and the decline marker
     * "0" both go through this call. Retrofit on Android delivers the callback on the main thread,
     * so the dialogs below can be built there directly.
     */
    private static void submitIndication(final Context context, final AlertDialog dialogPopup, final String code) {
        final DatabaseHelper db = new DatabaseHelper(context);
        Retrofit retrofit = RetrofitProvider.getDefaultRetrofit();
        UserDetailsApi userApi = retrofit.create( UserDetailsApi.class );
        Call<UserModel> call = userApi.updateIndicationCode(AppConfig.apiKey, db.getUser().getUserId(), db.getUser().getToken(), code);
        call.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // Only HTTP 200 is treated as a reply. Any other status shows its numeric code to
                // the user.
                if(response.code() == 200 ) {
                    UserModel userResponse = response.body();
                    if (userResponse.getStatus().equalsIgnoreCase("success")){
                        // An empty server message shows nothing, but the code is still saved
                        // below.
                        if(!userResponse.getMessage().equalsIgnoreCase("")){
                            MessageDialog md = new MessageDialog(context);
                            md.showSuccess(userResponse.getMessage()); //Exibindo mensagem de retorno
                        }
                        // Saves the accepted code for this user locally. checkIndication then
                        // finds a non-null code and stops prompting.
                        db.updateIndication(code, Long.parseLong(db.getUser().getUserId()));
                        // The popup closes only on success. On errors it stays open so the user
                        // can correct the code and send again. It is null when the code came from
                        // AppConfig.
                        if(dialogPopup != null){
                            dialogPopup.dismiss();
                        }
                    } else {
                        MessageDialog md = new MessageDialog(context);
                        md.showError(userResponse.getMessage());
                    }
                } else {
                    MessageDialog md = new MessageDialog(context);
                    md.showError("Ocorreu um erro código: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                MessageDialog md = new MessageDialog(context);
                md.showError("Ocorreu um erro:"+t.getMessage());
            }
        });
    }

    public static void shareApp(Context context, String msgShare) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody = context.getString(R.string.share_body);
        // The caller's message comes first, then a blank line and the share_body text, with the
        // literal package name appended directly after that text with no separator.
        shareBody = msgShare + "\n\n" + shareBody + "com.tx.plusbr";
        String shareSub = "Share app";
        intent.putExtra(Intent.EXTRA_SUBJECT,shareSub);
        intent.putExtra(Intent.EXTRA_TEXT,shareBody);
        context.startActivity(Intent.createChooser(intent,"Share using"));
    }

    /**
     * Builds the share text from msgShare alone, replacing every "{URL}" in it with the site URL
     * from stored configuration. A message without the placeholder is shared without the URL.
     */
    public static void shareWithUrl(Context context, String msgShare) {
        DatabaseHelper db = new DatabaseHelper(context);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody = db.getConfiguration().getAppConfig().getSiteUrl();
        shareBody = msgShare.replace("{URL}", shareBody);
        String shareSub = "Compartilhar app";
        intent.putExtra(Intent.EXTRA_SUBJECT,shareSub);
        intent.putExtra(Intent.EXTRA_TEXT,shareBody);
        context.startActivity(Intent.createChooser(intent,"Compartilhar usando"));
    }

    /**
     * Runs the referral prompt only while no code is stored for the user. A code of at least six
     * characters already held in AppConfig.indicationCode is sent silently. Otherwise the user is
     * asked whether they have one.
     */
    public static void checkIndication(final Context context) {
        DatabaseHelper db = new DatabaseHelper(context);
        if(db.getUser().getIndicationCode() != null){
            return;
        }
        if(AppConfig.indicationCode.length() >= 6) {
            submitIndication(context, null, AppConfig.indicationCode);
            // Cleared right after queuing the request, so a later call cannot send the same code
            // twice. If the request fails, the next call shows the dialog instead.
            AppConfig.indicationCode = "";

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_has_indication, null);
            builder.setView(layout);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
            Button yes_indication = (Button) layout.findViewById(R.id.yes_indication);
            Button not_indication = (Button) layout.findViewById(R.id.not_indication);
            ImageView close = (ImageView) layout.findViewById(R.id.close_iv);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing counts as declining. The "0" marker is sent so the server, and on
                    // success the local database, record an answer and the prompt stops coming
                    // back.
                    submitIndication(context, dialog, "0");
                    dialog.dismiss();
                }
            });
            yes_indication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the input dialog first, then closes this one, so the user never sees
                    // an empty screen between them.
                    showIndicationInput(context);
                    dialog.dismiss();
                }
            });
            not_indication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitIndication(context, dialog, "0");
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Asks for the code itself. Send checks the same six-character minimum as checkIndication
     * before calling the server, and this dialog stays open until submitIndication dismisses it on
     * success.
     */
    private static void showIndicationInput(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_indication, null);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        final Button send_request = (Button) layout.findViewById(R.id.send_request);
        final EditText code_indication = (EditText) layout.findViewById(R.id.code_indication);
        ImageView close = (ImageView) layout.findViewById(R.id.close_iv);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitIndication(context, dialog, "0");
                dialog.dismiss();
            }
        });
        send_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes shorter than six characters get an error here and never reach the server.
                // The dialog stays open so the user can keep typing.
                if(code_indication.getText().length() < 6) {
                    MessageDialog md = new MessageDialog(context);
                    md.showError("Código de Indicação Invalido");
                } else {
                    submitIndication(context, dialog, code_indication.getText().toString());
                }
            }
        });
        dialog.show();
    }


}
