/*
 * Drives the main screen: a side drawer of rows built from a string array paired by index with
 * icons, a bottom bar whose tabs 0 to 4 swap fragments, and a fragment container that both fill by
 * replacing its single fragment. onCreate reads the stored profile, user, configuration and
 * subscription status through DatabaseHelper, and those values decide the drawer layout, the
 * profile card colour and whether the live TV, channel list and support entries open or lead to
 * PurchasePlanActivity. Small dialogs for movie requests, channel list links and a rating prompt
 * call the backend through Retrofit and report results through MessageDialog. The "push" shared
 * preferences carry a rating countdown and new content counts between launches. Static pending
 * values on AppConfig let a slug or plan set before this activity starts trigger a content lookup
 * or the plan screen once setup is done.
 */
package com.tx.plusbr;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;
import com.tx.plusbr.models.NavigationModel;
import com.tx.plusbr.network.model.ResponseBodyDefault;
import com.tx.plusbr.network.model.SlugModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.NavigationAdapter;

import app.database.DatabaseHelper;

import nl.joery.animatedbottombar.AnimatedBottomBar;

import app.browse.GenreFragment;
import browse.HomeFragment;
import app.browse.LiveTvFragment;
import app.browse.MoviesFragment;
import app.browse.MyListFragment;
import app.browse.AnimesFragment;
import app.browse.TvSeriesFragment;

import pl.droidsonroids.gif.GifImageView;

import app.network.RetrofitProvider;
import app.network.api.ChannelListApi;
import app.network.api.HomeContentApi;
import app.network.api.SlugSearchApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.AppTools;
import app.util2.ConnectionUtils;
import app.util2.GridSpacingDecoration;
import app.util2.MessageDialog;
import app.util2.VpnChecker;

/**
 * Registered as the NavigationView item listener, but the visible drawer entries are RecyclerView
 * rows whose clicks go through the adapter listener set in onCreate.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener , Serializable {

    /**
     * Drawer rows, filled once in onCreate and only when a connection is present at that moment;
     * the adapter gets this same list object.
     */
    private List<NavigationModel> list = new ArrayList<>();
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private RelativeLayout relativeLayout;
    private RecyclerView recyclerView;
    private NavigationAdapter rcAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Icons for the drawer rows, matched by index to the nav_item_name array; the 19 entries line
     * up with positions 0 to 18 in the row click switch, so adding, removing or reordering one
     * means changing the string array and that switch together. The fill loop reads resIds[i] for
     * each name, so a names array with more than 19 entries throws ArrayIndexOutOfBoundsException.
     */
    private int[] resIds = {R.drawable.outline_home_24, R.drawable.outline_movie_24,
        R.drawable.outline_local_movies_24, R.drawable.icon_anime_naruto, R.drawable.outline_live_tv_24, R.drawable.outline_folder_24,
        R.drawable.ic_dvr, R.drawable.ic_film, R.drawable.outline_person_24, R.drawable.ic_lightbulb, R.drawable.ic_star_solid,
        R.drawable.outline_favorite_border_24, R.drawable.ic_subscriptions_black_24dp, R.drawable.ic_file_download_black_24dp, R.drawable.ic_http,
        R.drawable.outline_outlined_flag_24, R.drawable.ic_discord, R.drawable.outline_settings_24,  R.drawable.ic_exit_app};

    /**
     * Connectivity result taken in onCreate; it only decides whether the drawer list is filled.
     */
    private boolean init;
    /**
     * Menu style from the stored app configuration: "grid" gives a two-column drawer, any other
     * value or null a vertical list. The adapter receives it too.
     */
    private String menuType;
    /**
     * Opened at the very start of onCreate; profile, user, configuration and plan status are all
     * read through it, and every helper below expects it to be set.
     */
    private DatabaseHelper db;

    /**
     * Refreshed in onCreate and again on every onResume, each time from a new VpnChecker.
     */
    private boolean vpnActive;
    private VpnChecker vpnChecker;
    private AnimatedBottomBar bottomBar;
    /**
     * Card around the profile header; its colour reflects the plan type and tapping it returns to
     * profile selection.
     */
    private CardView profileChange;

    /**
     * Builds a non-cancelable request form; the spinner lists the movie_requests array and the
     * send button passes the chosen type, name and details to sendMovieRequest, which closes the
     * form only when the server answers success, so a rejected request leaves the form open for
     * another try.
     */
    private void showMovieRequestDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View vi = inflater.inflate(R.layout.dialog_movie_request, null);

        builder.setView(vi);

        final AlertDialog dialog = builder.create();
        // Back presses and outside taps do not close it; the close icon and a successful send are
        // the ways out.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // Replaces the default dialog window background with the black_transparent colour.
        window.setBackgroundDrawableResource(R.color.black_transparent);

        Spinner spinRequest = vi.findViewById(R.id.type_request);
        EditText requestName = vi.findViewById(R.id.request_name);
        EditText requestDetails = vi.findViewById(R.id.details_request);

        ArrayList<String> listReq = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.movie_requests)));

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listReq);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinRequest.setAdapter(adapter);

        ImageView closeDialog =  vi.findViewById(R.id.close_iv);
        Button requestMovie = vi.findViewById(R.id.send_request);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogObject) {
                dialogObject.dismiss();
            }
        });

        requestMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A name is required; an empty one does nothing and shows no message. Details may
               // be empty, and the spinner item is read at click time.
               if(requestName.getText().length() > 0) {
                    sendMovieRequest(dialog,
                            spinRequest.getSelectedItem().toString(),
                            requestName.getText().toString(),
                            requestDetails.getText().toString());
                }
            }
        });

        dialog.show();
    }

    /**
     * Asks the channel list endpoint for the list of the given type and puts the returned message
     * text into vinfo. For user id and token it prefers the active profile's values and falls back
     * to the logged-in user's when the profile's are null. A non-success status or a non-200 code
     * shows an error dialog and leaves vinfo unchanged; a network failure is only printed, so the
     * text stays as it was.
     */
    private void loadInfo(TextView vinfo, String type_list){
        ChannelListApi api = RetrofitProvider.getDefaultRetrofit().create(ChannelListApi.class);
        api.listChannels(AppConfig.apiKey,
                db.getProfile().getProfileUserId() != null ? db
                        .getProfile().getProfileUserId() : db.getUser().getUserId() ,
                db.getProfile().getProfileShareToken() != null ? db
                        .getProfile().getProfileShareToken() : db.getUser().getToken(),
                type_list
        ).enqueue(new Callback<ResponseBodyDefault>() {
            @Override
            public void onFailure(Call<ResponseBodyDefault> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ResponseBodyDefault> call, Response<ResponseBodyDefault> response) {
                // The body is read only on a 200, and its status is compared with "success"
                // ignoring case.
                if (response.code() == 200) {
                    if(response.body().getStatus().equalsIgnoreCase("success")){
                        vinfo.setText(response.body().getMessage());
                    }else{
                        new MessageDialog(MainActivity.this).showError(response.body().getMessage());
                    }
                }else{
                    new MessageDialog(MainActivity.this).showError("Erro ao exibir informações");
                }
            }
        });
    }

    /**
     * Resolves a slug for the current profile into a content type and id, then opens
     * DetailsActivity. Only a 200 opens anything; other codes end silently, while a network
     * failure shows the error text. onCreate passes "default" for a movie slug and "tv" for a
     * series slug.
     */
    private void openContentBySlug(String slug, String type){
        SlugSearchApi api = RetrofitProvider.getDefaultRetrofit().create(SlugSearchApi.class);
        api.searchBySlug(AppConfig.apiKey, slug, type, db.getProfile().getProfileId()).enqueue(new Callback<SlugModel>() {
            @Override
            public void onFailure(Call<SlugModel> call, Throwable t) {
                new MessageDialog(MainActivity.this).showError("Ocorreu um erro: "+t.getMessage());
            }

            @Override
            public void onResponse(Call<SlugModel> call, Response<SlugModel> response) {
                if(response.code() == 200){
                    Intent intent = new Intent(MainActivity.this, DetailsActivity.class);
                    // Both extras come from the response, so the server's type is passed on, not
                    // the type argument.
                    intent.putExtra("vType", response.body().getType());
                    intent.putExtra("id", response.body().getId());
                    startActivity(intent);
                }
            }
        });
    }

     /**
      * Swaps the single fragment in fragment_container under the given tag, which onBackPressed
      * uses to find "home". commit() only schedules the change, so the new fragment is not in
      * place when this returns. A null fragment does nothing and returns false; the callers here
      * ignore the result.
      */
     private boolean replaceFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    fragment, tag).commit();
            return true;
        }
        return false;
    }

    /**
     * Shows the link for a channel list chosen by format. The text starts with the "hls" list and
     * each spinner selection reloads it with the chosen list_type entry, so both copy actions take
     * whatever text loadInfo last set, which is the layout's own text until a request succeeds.
     */
    private void showChannelListDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View vi = inflater.inflate(R.layout.dialog_channel_list, null);

        builder.setView(vi);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.black_transparent);

        ImageView closeDialog =  vi.findViewById(R.id.close_iv);
        TextView info = vi.findViewById(R.id.link_list);
        Button copy = vi.findViewById(R.id.copy_link);
        FrameLayout copy_layout = vi.findViewById(R.id.get_link);

        Spinner spinListChannel = vi.findViewById(R.id.spinListChannel);

        ArrayList<String> listChannel = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.list_type)));

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listChannel);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinListChannel.setAdapter(adapter);

        // Loaded before the listener is attached, so the text gets content even if the spinner
        // never reports a selection.
        loadInfo(info, "hls");

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        spinListChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so the visible label
                // itself is sent as the list type.
                String type = listChannel.get(position);
                loadInfo(info, type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogObject) {
                dialogObject.dismiss();
            }
        });

        // The frame and the button run identical copy logic, putting the shown text on the
        // clipboard with the label "Lista de Canais"; any exception on the way, such as a null
        // clipboard service, becomes an error message.
        copy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Lista de Canais", info.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    new MessageDialog(MainActivity.this).showSuccess("Link copiado com sucesso!");
                }catch (Exception exception){
                    new MessageDialog(MainActivity.this).showError("Erro ao copiar");
                }
            }
        });
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Lista de Canais", info.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    new MessageDialog(MainActivity.this).showSuccess("Link copiado com sucesso!");
                }catch (Exception exception){
                    new MessageDialog(MainActivity.this).showError("Erro ao copiar");
                }
            }
        });

        dialog.show();
    }

    /**
     * Posts the request under the active profile id. A 200 with status success shows the server
     * message and closes the form; a 200 with another status shows the server message and keeps it
     * open; other codes show a generic error; a network failure is only printed, so the user sees
     * nothing and the form stays.
     */
    private void sendMovieRequest(AlertDialog dialog, String type, String name, String details){
        HomeContentApi api = RetrofitProvider.getDefaultRetrofit().create(HomeContentApi.class);
        api.requestMovie(
                AppConfig.apiKey,
                db.getProfile().getProfileId(),
                type,
                name,
                details).enqueue(new Callback<ResponseBodyDefault>() {
            @Override
            public void onFailure(Call<ResponseBodyDefault> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ResponseBodyDefault> call, Response<ResponseBodyDefault> response) {
                if (response.code() == 200) {
                    if(response.body().getStatus().equalsIgnoreCase("success")){
                        new MessageDialog(MainActivity.this).showSuccess(response.body().getMessage());
                        dialog.dismiss();
                    }else{
                        new MessageDialog(MainActivity.this).showError(response.body().getMessage());
                    }
                }else{
                    new MessageDialog(MainActivity.this).showError("Erro ao exibir informações");
                }
            }
        });
    }

    /**
     * Rating prompt driven by the "requestNote" counter in the "push" preferences. Closing it, by
     * the icon or by cancelling, writes 1, which makes onCreate show it again on the next
     * creation; tapping rate writes 0, which matches neither branch in onCreate, so it is not
     * shown again. The value is saved before the store page is opened, so the choice holds even if
     * that intent fails.
     */
    private void showRatePlayStoreDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View vi = inflater.inflate(R.layout.dialog_rate_playstore, null);

        builder.setView(vi);

        final AlertDialog dialog = builder.create();
        // Cancelable, unlike the other dialogs here, so back and outside taps reach the cancel
        // listener and count as closing.
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.black_transparent);

        Button rateApp = vi.findViewById(R.id.openAvaliation);
        ImageView closeDialog =  vi.findViewById(R.id.close_iv);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogObject) {
                SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                editor.putInt("requestNote", 1);
                editor.apply();
                dialogObject.cancel();
                dialogObject.dismiss();
            }
        });

        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                editor.putInt("requestNote", 0);
                editor.apply();
                try{
                    Intent playStore = new Intent(Intent.ACTION_VIEW);
                    // Opens the store page as a new task; the catch covers the case where no app
                    // can handle the link.
                    playStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    playStore.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tx.plusbr"));
                    startActivity(playStore);
                }catch (Exception e){
                    new MessageDialog(MainActivity.this).showError("Ocorreu um erro");
                }
                // Closes the prompt whether or not the store page opened.
                dialog.dismiss();
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                editor.putInt("requestNote", 1);
                editor.apply();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Public so code holding this activity can open the drawer from the start edge.
     */
    public void openDrawer() {
        drawer.openDrawer(Gravity.START);
    }

    /**
     * Back closes an open drawer first. On the visible home fragment, found by its "home" tag, it
     * asks before leaving; on any other screen it returns to the home tab and fragment instead of
     * leaving. super.onBackPressed is not called, so the fragment back stack is never popped here.
     */
    public void onBackPressed() {
        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager()
                .findFragmentByTag("home");

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawers();
        } else if (homeFragment != null && homeFragment.isVisible()) {
                // Confirmation for leaving; "Não" cancels the dialog and keeps the activity
                // running.
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setMessage("Você quer sair?")
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // After finish(), System.exit runs only when the download service
                                // lookup returns null or throws; otherwise the process is left
                                // running.
                                finish();


                                try {
                                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                                    if (downloadManager == null) {
                                        System.exit(0);
                                    }
                                } catch (Exception e) {
                                    System.exit(0);
                                }



                            }
                        })
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();
        } else{
            // Selects tab 0 so the bottom bar agrees with the home fragment put in place next.
            bottomBar.selectTabAt(0, true);
            replaceFragment(new HomeFragment(), "home");
        }
    }

    /**
     * Sets up in order: theme, layout, VPN check, profile header, analytics, rating countdown,
     * drawer, plan colour, bottom bar, row click routing, pending links and last the home
     * fragment. db is created first because nearly every later step reads from it.
     */
    protected void onCreate(Bundle savedInstanceState) {

        db = new DatabaseHelper(this);

        // Runs before super.onCreate and setContentView, so whatever it applies to this activity
        // is in place before the layout is inflated.
        AppTools.applyTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The "push" preferences hold the rating countdown and the new movie and series counts
        // used for the badges below.
        SharedPreferences prefs = getSharedPreferences("push", MODE_PRIVATE);

        vpnChecker = new VpnChecker(this);
        vpnActive = vpnChecker.isVpnActive();
        if(vpnActive) {
            // The dialog is only shown; setup continues below while it is open.
            vpnChecker.showExitDialog(MainActivity.this,
                    getString(R.string.vpn_detected),
                    getString(R.string.close_vpn));
        }

        try {
            // Obtains the shared cast context early and discards the state; a failure is logged
            // and the screen still loads.
            CastContext.getSharedInstance(this).getCastState();
        } catch (Exception e){
            Log.e("Erro in castContext", e.toString());
        }

        // Read once, so a changed menu type only takes effect when the activity is created again.
        menuType = db.getConfiguration().getAppConfig().getMenu();

        TextView profile_username = findViewById(R.id.profile_username);
        CircleImageView profile_photo = findViewById(R.id.profile_photo);
        GifImageView profileGifView = findViewById(R.id.profile_photo_gif);
        profile_username.setText(db.getProfile().getProfileName());

        // A photo URL containing ".gif" anywhere loads as an animated image into the GIF view,
        // which then replaces the round view; any other URL goes through Picasso into the round
        // view, with the default account icon while loading and on error.
        if(db.getProfile().getProfilePhoto().contains(".gif")){
            Glide
                .with(this).asGif().load(Uri.parse(db.getProfile().getProfilePhoto())).centerCrop()
                    .into(profileGifView);
            profileGifView.setVisibility(View.VISIBLE);
            profile_photo.setVisibility(View.GONE);
        } else {
            Picasso picasso = Picasso.get();
            picasso.load(Uri.parse(db.getProfile().getProfilePhoto()))
                    .placeholder(R.drawable.ic_account_circle_black).error(R.drawable.ic_account_circle_black).into(profile_photo);
        }


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs one select_content event with fixed item values on each creation of the activity.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "main_activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // A logged-in user is asked once who referred them (a refer link's code is sent as is).
        if (ConnectionUtils.isLoggedIn(this)) {
            AppTools.checkIndication(this);
        }

        // Counts creations down to the rating prompt. With no stored value the default 5 is read
        // and 4 written, then 3, 2 and 1 on the next creations, and the creation that reads 1
        // shows the dialog without changing the value, so a fresh install sees it on the fifth. A
        // stored 0 matches neither branch.
        if (prefs.getInt("requestNote", 5) > 1) {
            SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
            editor.putInt("requestNote", prefs.getInt("requestNote", 5) - 1);
            editor.apply();
        } else if (prefs.getInt("requestNote", 5) == 1) {
            showRatePlayStoreDialog();
        }

        // setup the navigation drawer
        navigationView = findViewById(R.id.nav_view);
        drawer = findViewById(R.id.drawer_layout);
        relativeLayout = findViewById(R.id.nav_head_layout);
        profileChange = findViewById(R.id.profile_change);


        relativeLayout.setBackgroundColor(getResources().getColor(R.color.black_window));
        navigationView.setBackgroundColor(getResources().getColor(R.color.black_window));

        // Menu items only get checked and close the drawer; screen changes come from the
        // RecyclerView row clicks.
        navigationView.setNavigationItemSelectedListener(this);

        // Paired index by index with resIds in the fill loop below.
        String[] names = getResources().getStringArray(R.array.nav_item_name);

        recyclerView = findViewById(R.id.recyclerView);
        // "grid" gives two columns with 5 dp spacing and any other menu type a vertical list.
        if (menuType == null || !menuType.equals("grid")){
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else if(menuType.equals("grid")) {
            recyclerView.setLayoutManager(new GridLayoutManager(this,2));
            recyclerView.addItemDecoration(
                    new GridSpacingDecoration(2, AppTools.dpToPixels(this, 5), true));
        }

        recyclerView.setHasFixedSize(false);

        // Colours the profile card by plan type, compared ignoring case: PREMIUM, PLUS and ADS
        // each have a colour, any other value falls back to colorPrimary, and so does any
        // exception while reading the status.
        try {
            if(db.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")){
                profileChange.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryPremium));
            }else if(db.getActiveStatus().getPackageType().equalsIgnoreCase("PLUS")){
                profileChange.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryPlus));
            }else if(db.getActiveStatus().getPackageType().equalsIgnoreCase("ADS")){
                profileChange.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryBasic));
            }else{
                profileChange.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch (Exception e) {
            profileChange.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }



        // set up the RecyclerView
        init = ConnectionUtils.isConnected(this);
        // Offline at creation means the drawer stays empty for the life of this activity, as
        // nothing here fills the list later.
        if (init) {
            for (int i = 0; i < names.length; i++) {
                NavigationModel model = new NavigationModel(resIds[i], names[i]);
                list.add(model);
            }
        }


        // The adapter receives the same list object and the menu type so its rows match the chosen
        // style.
        rcAdapter = new NavigationAdapter(this, list, menuType );
        recyclerView.setAdapter(rcAdapter);

        bottomBar = findViewById(R.id.bottom_bar);

        // Only one count badge is set: a positive new movie count badges tab 1 and the series
        // count is then not checked. Example: newMovies 3 and newTvseries 2 shows "3" on tab 1 and
        // nothing on tab 3; newMovies 0 and newTvseries 2 shows "2" on tab 3.
        if(prefs.getInt("newMovies", 0) > 0){
            AnimatedBottomBar.Badge countBadge = new AnimatedBottomBar.Badge("" + prefs.getInt("newMovies", 0),
                Color.RED,
                Color.WHITE,
                16);
            bottomBar.setBadgeAtTabIndex(1, countBadge);
        } else if(prefs.getInt("newTvseries",0) > 0) {
            AnimatedBottomBar.Badge countBadge = new AnimatedBottomBar.Badge("" + prefs.getInt("newTvseries", 0),
                Color.RED,
                Color.WHITE,
                16);
            bottomBar.setBadgeAtTabIndex(3, countBadge);
        }

        // Tab 2, the live TV tab, gets a fixed "NEW" badge on every creation; no handler here
        // clears it.
        AnimatedBottomBar.Badge badge = new AnimatedBottomBar.Badge("NEW",
                Color.RED,
                Color.WHITE,
                16);
        bottomBar.setBadgeAtTabIndex(2, badge);

        bottomBar.setOnTabSelectListener(new AnimatedBottomBar.OnTabSelectListener() {
            @Override
            public void onTabReselected(int lastIndex, AnimatedBottomBar.Tab lastTab) {

            }

            @Override
            public void onTabSelected(int index, AnimatedBottomBar.Tab lastTab, int newIndex, AnimatedBottomBar.Tab newTab) {
                // Every tab builds a new fragment, so returning to a tab starts its content fresh.
                // Tabs 1 and 3 also clear their badge and zero the stored count, so it stays gone
                // on later creations. Tab 2 shows live TV only when ConnectionUtils.isActive is
                // true and the plan type is PREMIUM; otherwise it starts PurchasePlanActivity and
                // the shown fragment does not change.
                switch (newIndex){
                    case  0: {
                        replaceFragment(new HomeFragment(), "home");
                    } break;
                    case 1: {
                        replaceFragment(new MoviesFragment(), "movies");
                        bottomBar.clearBadgeAtTabIndex(newIndex);
                        SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                        editor.putInt("newMovies", 0);
                        editor.apply();
                    } break;
                    case 2: {
                        if (ConnectionUtils.isActive(MainActivity.this) && db.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                            replaceFragment(new LiveTvFragment(), "channel");
                        } else {
                            startActivity(new Intent(MainActivity.this, PurchasePlanActivity.class));
                        }
                    } break;
                    case 3: {
                        replaceFragment(new TvSeriesFragment(), "tvseries");
                        bottomBar.clearBadgeAtTabIndex(newIndex);
                        SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                        editor.putInt("newTvseries", 0);
                        editor.apply();
                    } break;
                    case 4: {
                        replaceFragment(new AnimesFragment(), "animes");
                    } break;
                }
            }
        });

        // Routes drawer row clicks by position, which follows the order of nav_item_name and
        // resIds. Rows that show a tab's fragment also move the bottom bar so both agree; rows
        // that start an activity or open a dialog leave it as it was. The drawer is closed after
        // every click.
        rcAdapter.setOnItemClickListener(new NavigationAdapter.OnNavItemClickListener() {
            @Override
            public void onItemClick(View itemView, NavigationModel item, int pos, NavigationAdapter.NavViewHolder holder) {
                // Drawer positions differ from tab indices: series (2) selects tab 3 and live TV
                // (4) selects tab 2. Drawer position 2 opens TvSeriesFragment and 3 opens
                // AnimesFragment, matching tabs 3 and 4.
                switch (pos) {
                    case 0: {
                        replaceFragment(new HomeFragment(), "home");
                        bottomBar.selectTabAt(0,true);
                    } break;
                    case 1: {
                        replaceFragment(new MoviesFragment(), "movies");
                        bottomBar.selectTabAt(1,true);
                    } break;
                    case 2: {
                        replaceFragment(new TvSeriesFragment(), "tvseries");
                        bottomBar.selectTabAt(3,true);
                    } break;
                    case 3: {
                        replaceFragment(new AnimesFragment(), "animes");
                        bottomBar.selectTabAt(4,true);
                    } break;
                    case 4: {
                        // Same PREMIUM gate as tab 2; the tab is selected only when the fragment
                        // is actually shown.
                        if (ConnectionUtils.isActive(MainActivity.this) && db.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                            replaceFragment(new LiveTvFragment(), "channel");
                            bottomBar.selectTabAt(2,true);
                        } else {
                            startActivity(new Intent(MainActivity.this, PurchasePlanActivity.class));
                        }
                    } break;
                    // Genre and favourites have no bottom tab, so the bar keeps its previous
                    // selection while these fragments show.
                    case 5: {
                        replaceFragment(new GenreFragment(), "genre");
                    } break;
                    case 6: {
                        // The channel list dialog has the same PREMIUM gate as live TV.
                        if (ConnectionUtils.isActive(MainActivity.this) && db.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                            showChannelListDialog();
                        } else {
                            startActivity(new Intent(MainActivity.this, PurchasePlanActivity.class));
                        }
                    } break;
                    case 7: {
                        showMovieRequestDialog();
                    } break;
                    case 8: {
                        Intent myAccount = new Intent(MainActivity.this, MyAccountActivity.class);
                        startActivity(myAccount);
                    } break;
                    case 9: {
                        // Opens the configured URL with a view intent; a missing configuration, a
                        // null URL or no app to handle it all end in the same error message.
                        try {
                            String appURL = db.getConfiguration().getAppConfig().getYoutubeUrl();
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(appURL));
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            new MessageDialog(MainActivity.this).showError("Erro não foi possivel iniciar a opção");
                        }
                    } break;
                    case 10: {
                        Intent affiliationIntent = new Intent(MainActivity.this, AfiliationActivity.class);
                        startActivity(affiliationIntent);
                    } break;
                    case 11: {
                        replaceFragment(new MyListFragment(), "favorite");
                    } break;
                    case 12: {
                        Intent subscriptionsIntent = new Intent(MainActivity.this, SubscriptionActivity.class);
                        startActivity(subscriptionsIntent);
                    } break;
                    case 13: {
                        Intent dwIntent = new Intent(MainActivity.this, DownloadActivity.class);
                        startActivity(dwIntent);
                    } break;
                    case 14: {
                        try {
                            String appURL = db.getConfiguration().getAppConfig().getSiteUrl();
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(appURL));
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            new MessageDialog(MainActivity.this).showError("Erro não foi possivel iniciar a opção");
                        }
                    } break;
                    case 15: {
                        // Support opens for active accounts on PLUS or PREMIUM; everyone else is
                        // sent to plan purchase.
                        if (ConnectionUtils.isActive(MainActivity.this) &&
                                (db.getActiveStatus().getPackageType().equalsIgnoreCase("PLUS") ||
                                        db.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM"))) {
                            try {
                                String appURL = db.getConfiguration().getAppConfig().getSupportUrl();
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(appURL));
                                startActivity(browserIntent);
                            } catch (Exception e) {
                                new MessageDialog(MainActivity.this).showError("Erro não foi possivel iniciar a opção");
                            }
                        } else {
                            startActivity(new Intent(MainActivity.this, PurchasePlanActivity.class));
                        }
                    } break;
                    case 16: {
                        try {
                            String discordURL = db.getConfiguration().getAppConfig().getDiscordUrl();
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(discordURL));
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            new MessageDialog(MainActivity.this).showError("Erro não foi possivel iniciar a opção");
                        }
                    } break;
                    case 17: {
                        Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(settingsIntent);
                    } break;
                    case 18: {
                        // Log out after confirmation: signs out of Firebase only when a user is
                        // signed in, sets both status flags to false, clears stored profiles and
                        // users, calls ConnectionUtils.logout and replaces this screen with
                        // LoginActivity. The local DatabaseHelper shadows the field.
                        new MaterialAlertDialogBuilder(MainActivity.this)
                            .setMessage("Deseja encerrar a sessão ?")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                        FirebaseAuth.getInstance()
                                            .signOut();
                                    }

                                    SharedPreferences.Editor editor = getSharedPreferences("profile_status", MODE_PRIVATE).edit();
                                    editor.putBoolean("profile_status", false);
                                    editor.apply();
                                    editor.commit();

                                    SharedPreferences.Editor editor2 = getSharedPreferences("login_status", MODE_PRIVATE).edit();
                                    editor2.putBoolean("login_status", false);
                                    editor2.apply();
                                    editor2.commit();

                                    DatabaseHelper db = new DatabaseHelper(MainActivity.this);
                                    db.clearProfiles();
                                    db.clearUsers();

                                    ConnectionUtils.logout(MainActivity.this);

                                    Intent logOut = new Intent(MainActivity.this, LoginActivity.class);
                                    startActivity(logOut);
                                    finish();
                                }
                            })
                            .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();
                    }
                }
                drawer.closeDrawers();
            }
        });

        // A pending movie slug is handled before a pending series slug and only one per creation,
        // so if both are set the series slug stays on AppConfig. The worker thread waits 2.5
        // seconds, then starts the lookup and clears the slug in finally, so both happen even if
        // the sleep is interrupted; clearing it keeps a later creation from opening the same
        // content again.
        if(!AppConfig.pendingSlug.equals("")){
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Aguarde");
            progressDialog.setMessage("Estamos procurando o conteúdo desejado");
            progressDialog.setCancelable(false);
            progressDialog.show();
            Thread t = new Thread(){
                @Override
                public void run() {
                   try {
                        sleep(2500);
                    } catch (Exception e) {
                        Log.e("erro open link",e.toString());
                    } finally {
                       // The lookup only enqueues a request, so the progress dialog closes before
                       // the response arrives.
                       openContentBySlug(AppConfig.pendingSlug, "default");
                       AppConfig.pendingSlug="";
                       progressDialog.dismiss();
                    }
                }
            };
            t.start();
        } else if(!AppConfig.pendingTvSlug.equals("")){
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Aguarde");
            progressDialog.setMessage("Estamos procurando o conteúdo desejado");
            progressDialog.setCancelable(false);
            progressDialog.show();
            Thread t = new Thread(){
                @Override
                public void run() {
                    try {
                        sleep(2500);
                    } catch (Exception e) {
                        Log.e("erro open link",e.toString());
                    } finally {
                        openContentBySlug(AppConfig.pendingTvSlug, "tv");
                        AppConfig.pendingTvSlug="";
                        progressDialog.dismiss();
                    }
                }
            };
            t.start();
        }

        // Switching profile clears the stored profiles and the profile flag but keeps the user,
        // then hands over to ProfileSelectActivity and finishes this activity.
        profileChange.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("profile_status", MODE_PRIVATE).edit();
                editor.putBoolean("profile_status", false);
                editor.apply();
                editor.commit();

                DatabaseHelper db = new DatabaseHelper(MainActivity.this);
                db.clearProfiles();

                Intent selectProfile = new Intent(MainActivity.this, ProfileSelectActivity.class);
                startActivity(selectProfile);
                finish();
            }
        });

        // A pending plan of at least six characters opens the purchase screen once and is then
        // cleared; shorter values, including the empty string, are left as they are.
        if (AppConfig.pendingPlan.length() >= 6) {
            Intent intent = new Intent(MainActivity.this, PurchasePlanActivity.class);
            startActivity(intent);
            AppConfig.pendingPlan = "";
        }

        // Shown last, once all listeners exist, under the "home" tag that onBackPressed looks for.
        // There is no savedInstanceState check, so this also runs when the activity is recreated.
        replaceFragment(new HomeFragment(), "home");
    }

    /**
     * Inflates the menu_action items and returns true so the options menu is displayed.
     */
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_action, menu);
        return true;
    }


    /**
     * Only marks the tapped menu item and closes the drawer; screen changes come from the
     * RecyclerView rows set up in onCreate.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        item.setChecked(true);
        drawer.closeDrawers();
        return true;
    }

        /**
         * Checks again on every return to the foreground, so a VPN turned on while the app was in
         * the background still leads to the exit dialog.
         */
        @Override
    protected void onResume() {
        super.onResume();

        vpnChecker = new VpnChecker(this);
        vpnActive = vpnChecker.isVpnActive();
        if(vpnActive) {
            vpnChecker.showExitDialog(MainActivity.this,
                    getString(R.string.vpn_detected),
                    getString(R.string.close_vpn));
        }
    }

    /**
     * Asks ConnectionUtils to refresh the plan status on each start when a connection is present;
     * the plan checks in the tab and row handlers read the status through db.getActiveStatus().
     */
    @Override
    protected void onStart() {
        if(ConnectionUtils.isConnected(this)){
            ConnectionUtils.refreshActiveStatus(this);
        }
        super.onStart();
    }

    /**
     * Reports this fixed package name to any code that asks this activity, instead of the value
     * the base class returns.
     */
    @Override
    public String getPackageName() {
        return "com.tx.plusbr";
    }
}
