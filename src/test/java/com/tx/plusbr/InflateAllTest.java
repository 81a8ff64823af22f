/*
 * Inflates each layout named in LAYOUTS through a themed Robolectric activity and checks that
 * findViewById returns an instance of the listed class for every id after a class word. All
 * mismatches are collected rather than stopping at the first. Each row is split into words. A
 * capitalized or dotted word switches the expected class, which find resolves through the PACKAGES
 * prefixes in order. Each later lowercase word is an id read from R.id by reflection. The failures
 * are joined and compared with an empty string in one assertion, then the main layout's bottom bar
 * tab count and the nav_item_name array length are checked.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import nl.joery.animatedbottombar.AnimatedBottomBar;

/**
 * Inflates every layout and checks that each id the Java code looks up in it has the class the code
 * casts it to. Each row: "layout: Class id id ... Class id ..." (short names in PACKAGES).
 */
@RunWith(RobolectricTestRunner.class)
public class InflateAllTest {

    /**
     * Gives the layout inflater an activity context that carries the app theme. Every layout in
     * the test is inflated through this activity's getLayoutInflater, so theme attributes the
     * layouts refer to resolve against AppThemeDark.
     */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme has to run before super.onCreate, because AppCompatActivity sets up its
            // delegate and window during onCreate. The theme in place at that point is the one
            // later inflations through this activity use.
            setTheme(R.style.AppThemeDark);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Prefixes that find tries in order when a class word has no package. Order decides which
     * class wins when a short name exists under more than one prefix. Toolbar, for example,
     * resolves to androidx.appcompat.widget.Toolbar because that prefix comes before
     * android.widget. TextView has no class under the first prefix, so it falls through to
     * android.widget.TextView. The trailing empty prefix lets fully qualified words such as
     * com.facebook.shimmer.ShimmerFrameLayout load as written.
     */
    private static final String[] PACKAGES = {"androidx.appcompat.widget.", "android.widget.", "android.view.",
            "android.webkit.", "androidx.cardview.widget.", "androidx.recyclerview.widget.",
            "androidx.swiperefreshlayout.widget.", "androidx.coordinatorlayout.widget.", ""};

    /**
     * One row per layout; the first word is a field name of R.layout. For example, "card_subtitle:
     * TextView name LinearLayout lyt_parent" expects name to be a TextView and lyt_parent to be a
     * LinearLayout. A row with nothing after the colon, like activity_tmdb, only checks that the
     * layout inflates. Ids listed under a supertype such as View or ViewGroup pass for any
     * subclass, because the check uses isInstance.
     */
    private static final String[] LAYOUTS = {
            "active_subscription_layout: TextView serial_no_tv plan_tv purchase_date_tv from_tv to_tv status_tv Button action_bt",
            "activity_afiliation: Toolbar toolbar CardView config_btn history_btn ImageView view_balance copy_code copy_url TextView balance my_code label_afiliation text_afiliation alert_afiliation Button request_btn SwipeRefreshLayout swipe_layout",
            "activity_details: RecyclerView videoQuality rv_related rv_server_list rv_server_list_for_tv program_guide_rv cast_rv ViewGroup adView LinearLayout llbottom tv_details_lyt llbottomparent layout_player_controls spinner_container cast_crew_lyt tv_layout p_shedule_layout tv_top_layout seekbar_layout subscribe_layout topbar container_buttons container_complet search_root_layout rating_layout TextView tv_details tv_release_date text_name tv_director tv_genre add_fav_text title_in_player tv_related chrome_cast_tv tv_title_tv watch_status_tv time_tv program_type_tv pro_guide_tv watch_live_tv genre_tv rating_star_text RelativeLayout director_rlt play exoPlayerLayout content_details description_layout display_locked_rl display_unlock_rl quality_lyt SwipeRefreshLayout swipe_layout CardView add_fav img_full_scr aspect_ratio_iv img_next_ep img_subtitle image_quality casttv cast_now_bt download_bt trailer_bt share_iv2 report_iv rating_bt display_lock unlock_display ImageView add_fav_icon img_back tv_thumb_iv share_iv tv_report_iv des_back_iv back_iv poster_iv parental_rating logo_toolbar rating_player player_logo quality_close WebView webView ProgressBar progressBar com.facebook.shimmer.ShimmerFrameLayout shimmer_view_container com.google.android.exoplayer2.ui.PlayerView video_view FrameLayout youtubePlayerView com.google.android.exoplayer2.ui.SubtitleView subtitle View player_layout Spinner season_spinner androidx.mediarouter.app.MediaRouteButton media_route_button com.google.android.exoplayer2.ui.PlayerControlView cast_control_view ImageButton exo_rew exo_ffwd search_btn exo_play exo_pause Button subscribe_bt watch_now_bt load_more_episode per.wsj.library.AndRatingBar rating_star_indicator com.tx.plusbr.utils.VerticalSeekBar seek_brightness seek_volumn",
            "activity_download: TextView downloaded_file_tv downloading_file_tv RecyclerView downloaded_file_rv download_rv Toolbar appBar CoordinatorLayout coordinator_lyt LinearLayout progress_layout",
            "activity_intro: TextView intro_text1 intro_text2 ImageView background_intro Button goto_login goto_register",
            "activity_item_movie: Toolbar toolbar ProgressBar progress_bar TextView tv_noitem RecyclerView recyclerView",
            "activity_login: EditText email password Button signin TextView reset_pass text_login text_others_login ProgressBar progress_bar de.hdodenhof.circleimageview.CircleImageView profile_photo ImageView logo phoneAuthButton facebookAuthButton googleAuthButton amazonAuthButton ImageButton des_back_iv LinearLayout login_without_email disable_login_email CardView facebookAuthButtonLarge googleAuthButtonLarge amazonAuthButtonLarge phoneAuthButtonLarge",
            "activity_main: ViewGroup fragment_container TextView profile_username de.hdodenhof.circleimageview.CircleImageView profile_photo pl.droidsonroids.gif.GifImageView profile_photo_gif com.google.android.material.navigation.NavigationView nav_view androidx.drawerlayout.widget.DrawerLayout drawer_layout RelativeLayout nav_head_layout CardView profile_change RecyclerView recyclerView nl.joery.animatedbottombar.AnimatedBottomBar bottom_bar",
            "activity_myaccount: ProgressBar progress_bar de.hdodenhof.circleimageview.CircleImageView user_iv LinearLayout username_bt email_bt phone_bt date_birth_bt passward_bt password_set_bt genre_bt TextView username_text_1 username_text_2 email_text_1 email_text_2 phone_number_text genre_text genre_text_2 account_created_text Button deactive_bt Toolbar toolbar",
            "activity_pass_reset: Toolbar toolbar EditText email Button reset_pass_btn ProgressBar progress_bar",
            "activity_profile_create: ImageButton des_back_iv ImageView tyflex_logo LinearLayout default_photo de.hdodenhof.circleimageview.CircleImageView image pl.droidsonroids.gif.GifImageView image_gif EditText name Spinner profileType View show_photos Button continue_profile",
            "activity_profile_edit: ImageButton des_back_iv ImageView tyflex_logo LinearLayout default_photo de.hdodenhof.circleimageview.CircleImageView image pl.droidsonroids.gif.GifImageView image_gif EditText name Spinner profileType View show_photos Button save_profile",
            "activity_profile_select: ImageButton exit_account refresh_profiles Button profile_options TextView profile_select_text ImageView tyflex_logo RecyclerView recyclerView",
            "activity_purchase_plan: LinearLayout search_root_layout ImageButton search_btn des_back_iv ProgressBar progress_bar RecyclerView pacakge_rv Toolbar toolbar",
            "activity_purchase_settings: Spinner planSpinner plandDisplaySpinner LinearLayout indicationLayout notification_purchase EditText email_payment cpf_payment input_indication_code TextView method_selected total_payment text_displays text_notification Button goto_payment apply_indication RelativeLayout layout_payment RecyclerView recyclerView Toolbar toolbar",
            "activity_settings: Toolbar toolbar SwitchCompat notify_switch pipmode_switch LinearLayout tv_term share_layout pinLayout encode_opt tv_email tv_dmca TextView format_text email_contact_bt revision",
            "activity_sign_up: com.google.android.material.textfield.TextInputEditText name email username Button btn_register_continue ImageButton des_back_iv ProgressBar progress_bar ImageView phoneAuthButton facebookAuthButton googleAuthButton amazonAuthButton TextView text_others_login LinearLayout register_without_email disable_register_email CardView facebookAuthButtonLarge googleAuthButtonLarge amazonAuthButtonLarge phoneAuthButtonLarge",
            "activity_splashscreen: ImageView logo_screen RelativeLayout backcolor",
            "activity_subscription: Toolbar toolbar ProgressBar progress_bar TextView tv_noitem EditText coupon_input Button coupon_btn RecyclerView recyclerView",
            "activity_terms: Toolbar toolbar ProgressBar progress_bar WebView web_view",
            "activity_tmdb: ",
            "card_episode_item_vertical: TextView name play_status_tv season_name publish_date ImageView image pinEpisode download_episode ProgressBar episode_progress",
            "card_genre_home: TextView tv_name RecyclerView recyclerView Button btn_more",
            "card_home_view: ImageView image parental_rating TextView name quality_tv release_date_tv ProgressBar progressBar",
            "card_live_tv: TextView name",
            "card_live_tv_home: TextView name",
            "card_nav_view: CardView item ImageView image TextView name",
            "card_search_result: ImageView image TextView name",
            "card_server_item: TextView name",
            "card_subtitle: TextView name LinearLayout lyt_parent",
            "custom_dialog_subtitle: ImageView close_iv RecyclerView recyclerView",
            "dialog_add_pin: com.google.android.material.textfield.TextInputEditText pinText Spinner ageSpinner LinearLayout spinnerLayout Button save ImageView close_iv",
            "dialog_afiliation_history: ImageView close_iv RecyclerView recyclerView1 recyclerView2",
            "dialog_afiliation_payment: ImageView close_iv Button save_settings EditText full_name_input phone_input bank_name_input key_input Spinner methods_payment_spin",
            "dialog_cast: ImageView close_iv CardView webvideocaster_option servercast_option",
            "dialog_channel_list: ImageView close_iv TextView link_list Button copy_link Spinner spinListChannel FrameLayout get_link",
            "dialog_content_blocked: ImageView close_iv TextView time_ending Button subscription_btn",
            "dialog_datebirth: EditText datebirth_input password_input ImageView close_iv Button save_settings",
            "dialog_disable_account: EditText pass_et reason_et Button continue_delete_account ImageView close_iv",
            "dialog_download_permission: ImageView close_iv Button subscription_btn",
            "dialog_email: EditText email_input password_input ImageView close_iv Button save_settings",
            "dialog_email_validate: ImageView close_iv EditText code_input TextView mail Button btn_validate CardView resend_mail",
            "dialog_episode_option: TextView episode_title ImageView close_iv Button watch_episode cast_episode",
            "dialog_format_video: Spinner format_spin Button save ImageView close_iv",
            "dialog_genre: Spinner gender_spin LinearLayout spinnerLayout EditText password_input ImageView close_iv Button save_settings",
            "dialog_has_indication: Button yes_indication not_indication ImageView close_iv",
            "dialog_indication: Button send_request EditText code_indication ImageView close_iv",
            "dialog_movie_request: Spinner type_request EditText request_name details_request ImageView close_iv Button send_request",
            "dialog_password: EditText password_new_input password_new2_input password_input ImageView close_iv Button save_settings",
            "dialog_phone: com.rilixtech.widget.countrycodepicker.CountryCodePicker ccp AppCompatEditText phone_input EditText password_input ImageView close_iv Button save_settings",
            "dialog_player_select: Button open_player_1 open_player_2 ImageView close_iv",
            "dialog_popup: ImageView background logo TextView time_close label text Button button",
            "dialog_profile_popup: TextView profile_title CardView editProfile shareProfile deleteProfile ImageView close_iv",
            "dialog_profile_share: ImageView close_iv EditText email_share Button save",
            "dialog_rate_playstore: Button openAvaliation ImageView close_iv",
            "dialog_register_part2: com.google.android.material.textfield.TextInputLayout openCalendar EditText dateText password_input password_input_repeat Spinner genre ImageView close_iv Button complet_register",
            "dialog_search: RecyclerView recyclerView EditText search_input ImageView close_iv TextView text_notfound default_text",
            "dialog_select_photo: ImageView close_iv RecyclerView recyclerView",
            "dialog_set_password: EditText password_set_input password_set_input_2 Button set_password_bt ImageView close_iv",
            "dialog_unlock_content: Button unlockbutton ImageView close_iv com.google.android.material.textfield.TextInputEditText pinText",
            "dialog_unlock_restriction_adult: Button unlockbutton ImageView close_iv",
            "dialog_username: EditText username_input password_input ImageView close_iv Button save_settings",
            "fragment_home: SwipeRefreshLayout swipe_layout com.facebook.shimmer.ShimmerFrameLayout shimmer_view_container CoordinatorLayout coordinator_lyt TextView tv_noitem LinearLayout genre_layout tv_layout ImageButton menu_btn search_btn ImageView logo_toolbar RecyclerView genre_rv tv_rv recyclerView",
            "fragment_livetv: com.facebook.shimmer.ShimmerFrameLayout shimmer_view_container ProgressBar item_progress_bar SwipeRefreshLayout swipe_layout CoordinatorLayout coordinator_lyt TextView tv_noitem LinearLayout search_root_layout ImageButton menu_btn search_btn ImageView logo_toolbar RecyclerView recyclerView",
            "fragment_movies: ProgressBar item_progress_bar com.facebook.shimmer.ShimmerFrameLayout shimmer_view_container SwipeRefreshLayout swipe_layout CoordinatorLayout coordinator_lyt TextView tv_noitem LinearLayout search_root_layout ImageButton menu_btn search_btn ImageView logo_toolbar Spinner order RecyclerView recyclerView",
            "fragment_my_list: SwipeRefreshLayout swipe_layout CoordinatorLayout coordinator_lyt ProgressBar item_progress_bar com.facebook.shimmer.ShimmerFrameLayout shimmer_view_container TextView tv_noitem ViewGroup applovinBanner ImageButton search_btn menu_btn ImageView logo_toolbar RecyclerView recyclerView",
            "fragment_tvseries: ProgressBar item_progress_bar com.facebook.shimmer.ShimmerFrameLayout shimmer_view_container SwipeRefreshLayout swipe_layout CoordinatorLayout coordinator_lyt TextView tv_noitem LinearLayout search_root_layout ImageButton search_btn menu_btn ImageView logo_toolbar Spinner order RecyclerView recyclerView",
            "item_grid_image_albums: ImageView image parental_rating TextView name quality_tv release_date_tv",
            "item_history_afiliation: TextView id name plan date",
            "item_payment_model: CardView item TextView title ImageView logo",
            "item_payment_status: TextView id value date status",
            "item_video_quality: CardView card TextView quality",
            "layout_download_history: TextView file_name_tv file_size_tv date_tv ImageView file_iv RelativeLayout item_view",
            "layout_download_item: TextView name resolution_tv size_tv LinearLayout item_layout",
            "layout_download_item_vertical: TextView name resolution_tv size_tv LinearLayout item_layout",
            "layout_download_server_dialog: RecyclerView internal_download_rv ImageView close_iv",
            "layout_file_download_item: LinearLayout file_downloading TextView file_name_tv download_amount_tv ProgressBar progressBarOne",
            "layout_genre: CoordinatorLayout coordinator_lyt com.facebook.shimmer.ShimmerFrameLayout shimmer_view_container SwipeRefreshLayout swipe_layout RecyclerView recyclerView TextView tv_noitem LinearLayout search_root_layout ImageButton search_btn menu_btn ImageView logo_toolbar",
            "layout_genre_item: TextView genre_name_tv",
            "layout_genre_item_2: TextView genre_name_tv",
            "layout_livetv_category_item: TextView tv_name Button btn_more RecyclerView recyclerView",
            "layout_package_item: ImageView package_logo TextView package_title package_description package_price button_pay",
            "layout_photos_category_item: TextView photo_name RecyclerView recyclerView",
            "layout_program_item: TextView program_time_tv program_type_tv LinearLayout item_layout",
            "layout_server_dialog: RecyclerView serverRv ImageView close_iv",
            "movie_rating_dialog: ImageView close_iv per.wsj.library.AndRatingBar rating_star",
            "movie_report_dialog: ImageView close_iv com.google.android.material.textfield.TextInputEditText report_message_et Spinner reportSpinner Button sendReport",
            "photo: CardView item de.hdodenhof.circleimageview.CircleImageView image pl.droidsonroids.gif.GifImageView image_gif",
            "profile_item: View profile create_new_profile TextView profile_name de.hdodenhof.circleimageview.CircleImageView profile_photo pl.droidsonroids.gif.GifImageView profile_photo_gif ImageView profile_kid profile_shared",
    };

    /**
     * Runs the whole table in one test method, so a single run reports every broken layout and id
     * together.
     */
    @Test
    public void everyLayoutHoldsTheViewsTheCodeLooksUp() throws Exception {
        // setup() drives the host through create, start and resume, so it is fully created with
        // its theme before anything is inflated. The same host serves every row.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Gets one line per failure, either "layout: exception" when inflation failed or
        // "layout/id: what was found" when a view did not match.
        List<String> errors = new ArrayList<>();
        for (String row : LAYOUTS) {
            // The pattern splits on a space with an optional colon before it, so the colon after
            // the layout name disappears: "card_live_tv: TextView name" becomes [card_live_tv,
            // TextView, name]. For "activity_tmdb: " String.split drops the trailing empty string,
            // leaving only the layout name, so the inner loop does nothing.
            String[] words = row.split(":? ");
            View root;
            try {
                // The layout id is read as a static int field of R.layout. The layout is inflated
                // against a throwaway FrameLayout with attachToRoot false, so the root gets layout
                // params from a parent without being added to it. A missing R.layout field throws
                // NoSuchFieldException, which the catch below records like any inflation failure.
                root = host.getLayoutInflater().inflate(R.layout.class.getField(words[0]).getInt(null),
                        new FrameLayout(host), false);
            } catch (Exception | Error e) {
                // Exception and Error are both caught because an inflation failure can surface as
                // either, for example a view class that cannot be loaded. With no root there is
                // nothing to search, so the row is recorded and skipped.
                errors.add(words[0] + ": " + e);
                continue;
            }
            // Holds the class set by the most recent class word. Every id that follows in the row
            // is checked against it until another class word replaces it.
            Class<?> type = null;
            // Starts at 1 because words[0] is the layout name.
            for (int i = 1; i < words.length; i++) {
                // Ids in the table all start with a lower-case letter, even mixed-case ones such
                // as videoQuality or recyclerView1. Only class words start upper-case or contain a
                // package dot.
                if (Character.isUpperCase(words[i].charAt(0)) || words[i].contains(".")) {
                    // find throws ClassNotFoundException when no prefix matches. That exception is
                    // not caught here, so an unknown class word ends the whole test instead of
                    // being added to errors.
                    type = find(words[i]);
                    continue;
                }
                // The id is read from R.id by reflection. An id that no longer exists there throws
                // NoSuchFieldException out of the test rather than being listed as missing.
                // findViewById searches the whole inflated tree, including the root itself.
                View view = root.findViewById(R.id.class.getField(words[i]).getInt(null));
                // isInstance returns false for null, so both an absent view and a view of the
                // wrong class end up here. Subclasses pass: an id expected as TextView that
                // inflated as a Button is accepted, because Button extends TextView.
                if (!type.isInstance(view)) {
                    // The message says missing for a null view and otherwise gives the actual
                    // class. For example, an ImageView id that inflated as a TextView yields
                    // "layout/id: android.widget.TextView".
                    errors.add(words[0] + "/" + words[i] + ": " + (view == null ? "missing" : view.getClass().getName()));
                }
            }
        }
        // Comparing the joined list with the empty string makes a failure message show every
        // collected error, one per line. An empty list passes.
        assertEquals("", String.join("\n", errors));
        // Inflated again with a null root, since only the bar itself is needed. findViewById's
        // generic return type lets the result go straight into an AnimatedBottomBar. No activity
        // code runs on this tree, so the five tabs must come from the layout and the resources it
        // references.
        AnimatedBottomBar bar = host.getLayoutInflater().inflate(R.layout.activity_main, null).findViewById(R.id.bottom_bar);
        assertEquals(5, bar.getTabCount());
        // Pins the nav_item_name string array at 19 entries. Adding or removing an entry means
        // changing this number.
        assertEquals(19, host.getResources().getStringArray(R.array.nav_item_name).length);
    }

    /**
     * Tries each PACKAGES prefix in order and returns the first class that loads. For example,
     * SwipeRefreshLayout fails under the first six prefixes and loads on the seventh as
     * androidx.swiperefreshlayout.widget.SwipeRefreshLayout. Class.forName also initializes the
     * class it loads.
     */
    private static Class<?> find(String name) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        // Reached only when every prefix, including the empty one, failed. The exception carries
        // the word exactly as it appeared in the row.
        throw new ClassNotFoundException(name);
    }
}
