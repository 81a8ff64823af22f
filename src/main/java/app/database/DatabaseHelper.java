/*
 * Keeps the app's configuration, the active plan, the signed-in user and the selected profile in a
 * local SQLite database, one table each, plus a downloads table that this class only creates,
 * drops and empties. Callers write a row with an insert method, read it back into a model object
 * with a getter, and check whether rows exist with a count method; the clear methods empty one
 * table at a time. Each getter walks every row and overwrites the same model object, so when a
 * table holds several rows the last one read wins. A change of schema version drops every table
 * and recreates them empty, signs the user out of Firebase and resets two shared-preference flags.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.auth.FirebaseAuth;
import com.tx.plusbr.network.model.ActiveStatus;
import com.tx.plusbr.network.model.ProfileModel;
import com.tx.plusbr.network.model.UserModel;
import com.tx.plusbr.network.model.config.AdsConfig;
import com.tx.plusbr.network.model.config.AppConfig;
import com.tx.plusbr.network.model.config.Configuration;
import com.tx.plusbr.network.model.config.PaymentConfig;

import app.util2.ConnectionUtils;

/**
 * The column-name constants below are shared by the create, insert, read and update methods, so a
 * name changed here changes everywhere. A new column needs an entry in the create statement, the
 * insert, the getter and, for configuration, the update. It also needs a higher DATABASE_VERSION,
 * because CREATE TABLE IF NOT EXISTS leaves an existing table untouched and only the
 * drop-and-recreate in onUpgrade brings the new schema to an installed database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 75;
    // Database Name
    private static final String DATABASE_NAME = "com.tx.plusbr.db";
    // Shared preference names and keys
    private static final String LOGIN_STATUS = "login_status";
    /**
     * Like LOGIN_STATUS above, this string serves both as the name of a shared-preferences file
     * and as the boolean key inside that file; onUpgrade and onDowngrade use it in both roles.
     */
    private static final String PROFILE_STATUS = "profile_status";
    // Table Names
    private static final String TABLE_CONFIGURATION = "configurations";
    /**
     * Holds the plan rows that insertPlan adds and getActiveStatus reads. clearPlans empties it
     * and countPlans counts it.
     */
    private static final String TABLE_PLANS_CONDITIONS = "plan_table";
    private static final String TABLE_USER = "user_table";
    private static final String TABLE_PROFILE = "profile_table";
    /**
     * This table is created, dropped with the others and emptied by clearDownloads. No method in
     * this class inserts into it or reads from it.
     */
    private static final String TABLE_DOWNLOAD = "download_table";
    // Common primary key column
    private static final String ID = "id";
    // Plans and Conditions Table - table column names
    private static final String PLAN_STATUS = "plan_status";
    private static final String PLAN_TITLE = "plan_title";
    private static final String PLAN_ID = "plan_id";
    /**
     * Declared INTEGER, which SQLite stores in up to 64 bits, so the long millisecond value
     * written by insertPlan comes back unchanged through getLong in getActiveStatus.
     */
    private static final String PLAN_EXPIRE_TIME = "plan_expire_time";
    private static final String PLAN_EXPIRE_DATE = "plan_expire_date";
    private static final String PLAN_DISPLAYS = "plan_displays";
    private static final String PLAN_TYPE = "plan_type";
    // User Table - table column names
    private static final String USER_NAME = "user_name";
    private static final String USER_EMAIL = "user_email";
    private static final String USER_PHONE = "user_phone";
    private static final String STATUS = "status";
    private static final String USER_PROFILE_IMAGE = "user_profile_image";
    private static final String USER_PIN = "user_pin";
    private static final String USER_AGE = "user_age";
    private static final String USER_TOKEN = "user_token";
    private static final String USER_DATE = "user_date";
    /**
     * A text column that updateUserVerify and updateIndication match against. It is separate from
     * the table's own autoincrement id, which no method here reads.
     */
    private static final String USER_ID = "user_id";
    /**
     * The column is named user_verify and declared INTEGER DEFAULT 0. getUser turns it into a
     * boolean with a greater-than-zero test, so a row written by updateUserVerify(1, ...) reads
     * back as verified.
     */
    private static final String USER_EMAIL_VERIFY = "user_verify";
    private static final String USER_INDICATION_CODE = "user_indication";
    // Profile Table - table column names
    private static final String PROFILE_NAME = "profile_name";
    private static final String PROFILE_PHOTO = "profile_photo";
    private static final String PROFILE_PHOTO_ID = "profile_photo_id";
    /**
     * Holds the user id carried by the profile model. This class never joins it against the user
     * table.
     */
    private static final String PROFILE_USER_ID = "profile_user_id";
    private static final String PROFILE_SHARE_ID = "profile_share_id";
    private static final String PROFILE_SHARE_TOKEN = "profile_share_token";
    private static final String PROFILE_EMAIL_SHARE = "profile_email_share";
    private static final String PROFILE_TYPE = "profile_type";
    /**
     * The profile's text id, taken from the model. It is distinct from the autoincrement id column
     * that createProfileTable also defines.
     */
    private static final String PROFILE_ID = "profile_id";
    // Configuration Table - table column names
    // Configurations
    private static final String MENU = "menu";
    private static final String NOTIFICATION = "notification";
    private static final String NOTIFICATION_PURCHASE = "notification_purchase";
    private static final String GENRE_SHOW = "genre_show";
    private static final String COUNTRY_SHOW = "country_show";
    /**
     * These login flags, and the other flags declared INTEGER DEFAULT 0 in the configuration
     * table, are read back by getConfiguration as ints and turned into booleans with a
     * greater-than-zero test.
     */
    private static final String MANDATORY_LOGIN = "mandatory_login";    private static final String LOGIN_EMAIL = "login_email";
    private static final String LOGIN_FACEBOOK = "login_facebook";
    private static final String LOGIN_GOOGLE = "login_google";
    private static final String LOGIN_AMAZON = "login_amazon";
    private static final String LOGIN_PHONE = "login_phone";
    private static final String PROGRAM_GUIDE = "program_guide";
    private static final String POPULAR_CAST = "popular_cast";
    private static final String ANTI_VPN_ENABLE = "anti_vpn_enable";
    // Number Contact
    private static final String NUMBER_CONTACT = "number_contact";
    // Contact Email
    private static final String EMAIL_CONTACT = "email_contact";
    // ReCaptcha
    private static final String RECAPTCHA_ENABLE = "recaptcha_enable";
    private static final String RECAPTCHA_SITE_KEY = "recaptcha_site_key";
    // Site Url
    private static final String SITE_URL = "site_url";
    // Payment Api Url
    private static final String PAYMENT_API_URL = "payment_api_url";
    // Terms of Service url
    private static final String TERMS_URL = "terms_url";    // DMCA url
    private static final String DMCA_URL = "dmca_url";
    // Discord url
    private static final String DISCORD_URL = "discord_url";
    // Intro Content
    private static final String INTRO_IMAGE_POTRAIT = "intro_image_potrait";
    private static final String INTRO_IMAGE_LANDSCAPE = "intro_image_landscape";
    private static final String INTRO_TITLE_TEXT = "intro_title_text";
    private static final String INTRO_SUBTITLE_TEXT = "intro_subtitle_text";
    // Profile Range
    private static final String PROFILE_RANGE = "profile_range";
    // Support Url
    private static final String SUPPORT_URL = "support_url";
    // Afiliation
    private static final String AFILIATION_LABEL = "afiliation_label";
    private static final String AFILIATION_TEXT = "afiliation_text";
    private static final String AFILIATION_ALERT = "afiliation_alert";
    private static final String AFILIATION_COPY_MESSAGE = "afiliation_copy_message";
    // Language
    private static final String LANGUAGE_ALLOW = "language_allow";
    // Youtube Url
    private static final String YOUTUBE_API_KEY = "youtube_url";
    // Limit Page Episode
    private static final String LIMIT_PAGE_EPISODE = "limit_page_episodes";
    // Google Client Id
    private static final String GOOGLE_CLIENT_ID = "google_client_id";
    // Video format default
    private static final String VIDEO_FORMAT_DEFAULT = "video_format_default";
    // Popup Content Premium
    private static final String POPUP_ENABLE = "popup_enable";
    private static final String POPUP_TIME = "popup_time";
    private static final String POPUP_DELAY = "popup_delay";
    private static final String POPUP_ADS_PLAN_LABEL = "popup_plan_ads_label";
    private static final String POPUP_ADS_PLAN_TEXT = "popup_plan_ads_text";
    private static final String POPUP_ADS_PLAN_BACKGROUND = "popup_plan_ads_background";
    private static final String POPUP_ADS_PLAN_BUTTON = "popup_plan_ads_button";
    /**
     * The three per-plan popup enable values are TEXT columns and pass through as strings in both
     * directions. POPUP_ENABLE, by contrast, is an INTEGER flag that is turned into a boolean.
     */
    private static final String POPUP_ADS_PLAN_ENABLE = "popup_plan_ads_enable";
    private static final String POPUP_PLUS_PLAN_LABEL = "popup_plan_plus_label";
    private static final String POPUP_PLUS_PLAN_TEXT = "popup_plan_plus_text";
    private static final String POPUP_PLUS_PLAN_BACKGROUND = "popup_plan_plus_background";
    private static final String POPUP_PLUS_PLAN_BUTTON = "popup_plan_plus_button";
    private static final String POPUP_PLUS_PLAN_ENABLE = "popup_plan_plus_enable";
    private static final String POPUP_PREMIUM_PLAN_LABEL = "popup_plan_premium_label";
    private static final String POPUP_PREMIUM_PLAN_TEXT = "popup_plan_premium_text";
    private static final String POPUP_PREMIUM_PLAN_BACKGROUND = "popup_plan_premium_background";
    private static final String POPUP_PREMIUM_PLAN_BUTTON = "popup_plan_premium_button";
    private static final String POPUP_PREMIUM_PLAN_ENABLE = "popup_plan_premium_enable";
    // Popup Content Indication
    private static final String POPUP_INDICATION_ENABLE = "popup_indication_enable";
    /**
     * POPUP_INDICATION_ENABLE above is declared INTEGER DEFAULT 0 but is read with getString, so
     * the model receives text such as "0" or "1" rather than a boolean.
     */
    private static final String POPUP_INDICATION_TEXT = "popup_indication_text";
    // Popup Payment
    private static final String PAYMENT_TEXT_DISPLAYS = "payment_text_displays";
    // Downloads
    private static final String DOWNLOAD_WORK_ID = "work_id";
    /**
     * Stored in an INTEGER column, unlike DOWNLOAD_WORK_ID and the two size columns, which are
     * TEXT.
     */
    private static final String DOWNLOAD_ID = "download_id";
    private static final String DOWNLOAD_STATUS = "download_status";
    private static final String DOWNLOAD_TOTAL_SIZE = "total_size";
    private static final String DOWNLOAD_SIZE = "download_size";
    private static final String DOWNLOAD_URL = "url";
    private static final String DOWNLOAD_FILE_NAME = "file_name";
    private static final String DOWNLOAD_APP_CLOSE_STATUS = "app_close_statuss";
    // Ads Content
    private static final String ADS_ENABLE = "ads_enable";
    /**
     * The constant's name and the column name (ad_network_name) differ. Every query goes through
     * the constant, so only the constant needs to change.
     */
    private static final String MOBILE_ADS_NETWORK = "ad_network_name";
    private static final String ADMOB_APP_ID = "admob_app_id";
    private static final String ADMOB_BANNER_ADS_ID = "admob_banner_id";
    private static final String ADMOB_INTERSTITIAL_ADS_ID = "admob_interstitial_id";
    private static final String ADMOB_NATIVE_ADS_ID = "admob_native_id";
    // Apps Lovin Ads Content
    private static final String APPLOVIN_BANNER_ID = "applovin_banner_id";
    private static final String APPLOVIN_NATIVE_ID = "applovin_native_id";
    private static final String APPLOVIN_PLAYER_ID = "applovin_player_id";
    private static final String APPLOVIN_PLAYER_DELAY = "applovin_player_delay";
    private static final String APPLOVIN_REWARD_ID = "applovin_reward_id";
    private static final String APPLOVIN_REWARD_DELAY = "applovin_reward_delay";
    private static final String APPLOVIN_INTERSTITIAL_ID = "applovin_interstitial_id";
    private static final String APPLOVIN_INTERSTITIAL_DELAY = "applovin_interstitial_delay";
    private static final String APPLOVIN_MUTED = "applovin_muted";
    private static final String APPLOVIN_RETRY = "applovin_retry";
    private static final String APPLOVIN_SWITCH = "applovin_switch";    // Start App Ads Content
    private static final String STARTAPP_APP_ID = "startapp_id";
    private static final String STARTAPP_DEVELOPER_ID = "startapp_developer_id";
    private static final String STARTAPP_RETURN_ADS = "startapp_return_ads";
    private static final String STARTAPP_AUTOMATIC_INTERSTITIAL = "startapp_automatic_interstital";
    private static final String STARTAPP_TIME_DELAY = "startapp_time_delay";
    // Facebook Ads Content
    private static final String FAN_BANNER_PLACEMENT_ID = "fan_banner_id";
    private static final String FAN_NATIVE_PLACEMENT_ID = "fan_native_id";
    private static final String FAN_INTERSTITIAL_PLACEMENT_ID = "fan_interstitial_id";
    private static final String AD_PLAYER = "ad_player";
    /**
     * Kept so that onUpgrade and onDowngrade can reach shared preferences; SQLiteOpenHelper passes
     * those callbacks only the database.
     */
    private Context context;

    /**
     * Building the helper does not open the file. SQLiteOpenHelper opens or creates it on the
     * first getReadableDatabase or getWritableDatabase call and compares the file's stored version
     * with DATABASE_VERSION. That comparison decides whether onCreate, onUpgrade or onDowngrade
     * runs. The null factory means the default cursor type is used.
     */
    public DatabaseHelper(Context ct) {
        super(ct, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = ct;
    }

    // on upgrade
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table whatever oldVersion and newVersion are, so any version increase throws
        // away all stored rows instead of migrating them. IF EXISTS keeps a drop from failing for
        // a table that was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIGURATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLANS_CONDITIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        // Rebuilding through onCreate gives an upgraded install the same empty schema a fresh
        // install gets. The five drops must stay in step with the five create calls there.
        onCreate(db);
        // sign out from firebase
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
        // save login status on share preference
        SharedPreferences loginPreferences = context.getSharedPreferences(LOGIN_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = loginPreferences.edit();
        // Writes an explicit false instead of removing the key, so a later read of LOGIN_STATUS
        // finds false in the LOGIN_STATUS preference file.
        loginEditor.putBoolean(LOGIN_STATUS, false);
        loginEditor.apply();
        loginEditor.commit();
        // clear profile status on share preference
        SharedPreferences profilePreferences = context.getSharedPreferences(PROFILE_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor profileEditor = profilePreferences.edit();
        // Same pattern for the profile flag: the PROFILE_STATUS file gets false under the
        // PROFILE_STATUS key.
        profileEditor.putBoolean(PROFILE_STATUS, false);
        profileEditor.apply();
        profileEditor.commit();
    }

    // on create
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(createConfigurationTable());
        db.execSQL(createPlanTable());
        db.execSQL(createUserTable());
        db.execSQL(createProfileTable());
        db.execSQL(createDownloadTable());
    }

    // on downgrade
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's own onDowngrade throws. This override lets a database with a higher
        // stored version open, by running the same full reset as onUpgrade. Both methods need the
        // same edits whenever a table is added or removed.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIGURATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLANS_CONDITIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        onCreate(db);
        // sign out from firebase
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
        // save login status on share preference
        SharedPreferences loginPreferences = context.getSharedPreferences(LOGIN_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = loginPreferences.edit();
        loginEditor.putBoolean(LOGIN_STATUS, false);
        loginEditor.apply();
        loginEditor.commit();
        // clear profile status on share preference
        SharedPreferences profilePreferences = context.getSharedPreferences(PROFILE_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor profileEditor = profilePreferences.edit();
        profileEditor.putBoolean(PROFILE_STATUS, false);
        profileEditor.apply();
        profileEditor.commit();
    }
    /*
     * get plan status
     * */
    @SuppressLint("Range")
    public ActiveStatus getActiveStatus() {
        // opening the db in read mode
        SQLiteDatabase db = this.getReadableDatabase();
        // Returned even when the plan table is empty. After clearPlans, for example, the caller
        // gets a fresh ActiveStatus with default field values instead of null.
        ActiveStatus activeStatus = new ActiveStatus();

        String selectQuery = "SELECT * FROM " + TABLE_PLANS_CONDITIONS;
        Cursor c = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty result, which skips the loop. Otherwise every row
        // is copied into the same object, so with two plan rows the caller sees the second row's
        // values. There is no ORDER BY, so "last" means the last row in the order SQLite returns.
        if (c != null && c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // getColumnIndex looks columns up by name, so the column order of SELECT * does
                // not matter. The Range lint warning this lookup raises is suppressed on the
                // method.
                activeStatus.setStatus(c.getString(c.getColumnIndex(PLAN_STATUS)));
                // PLAN_ID is an INTEGER column and is read with getInt, matching the int-valued
                // plan id written by insertPlan.
                activeStatus.setPlanId(c.getInt(c.getColumnIndex(PLAN_ID)));
                activeStatus.setPackageTitle(c.getString(c.getColumnIndex(PLAN_TITLE)));
                activeStatus.setExpireDate(c.getString(c.getColumnIndex(PLAN_EXPIRE_DATE)));
                // This is the value insertPlan took from ConnectionUtils.getExpiryMillis(), not the expire
                // time of the ActiveStatus that was inserted.
                activeStatus.setExpireTime(c.getLong(c.getColumnIndex(PLAN_EXPIRE_TIME)));
                activeStatus.setPackageType(c.getString(c.getColumnIndex(PLAN_TYPE)));
                activeStatus.setDisplays(c.getString(c.getColumnIndex(PLAN_DISPLAYS)));
                // Advancing is what eventually makes isAfterLast true. Without this step the loop
                // would never end.
                c.moveToNext();
            }
        }
        // close cursor
        c.close();
        //return plan object
        return activeStatus;
    }
    /*
     * create configuration table
     * */
    private String createConfigurationTable() {

        // ID has no AUTOINCREMENT here, and insertConfiguration writes it from the model. A second
        // insert with the same id therefore breaks the primary key and db.insert returns -1. Flag
        // columns declared INTEGER DEFAULT 0 read back as false when an insert leaves them unset.
        // Most other settings, including the delays, the profile range and the episode page limit,
        // are TEXT and are stored and returned as strings.
        String CREATE_CONDIGURATION_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_CONFIGURATION + " (" +
                ID + " INTEGER PRIMARY KEY," +
                // Configurations
                MENU + " TEXT," +
                NOTIFICATION + " TEXT," +
                NOTIFICATION_PURCHASE + " TEXT," +
                PROGRAM_GUIDE + " INTEGER DEFAULT 0," +
                POPULAR_CAST + " INTEGER DEFAULT 0," +
                MANDATORY_LOGIN + " INTEGER DEFAULT 0," +
                LOGIN_EMAIL + " INTEGER DEFAULT 0," +
                LOGIN_FACEBOOK + " INTEGER DEFAULT 0," +
                LOGIN_GOOGLE + " INTEGER DEFAULT 0," +
                LOGIN_AMAZON + " INTEGER DEFAULT 0," +
                LOGIN_PHONE + " INTEGER DEFAULT 0," +
                GENRE_SHOW + " INTEGER DEFAULT 0," +
                COUNTRY_SHOW + " INTEGER DEFAULT 0," +
                ANTI_VPN_ENABLE + " INTEGER DEFAULT 0," +
                // Monetization
                ADS_ENABLE + " TEXT," +
                MOBILE_ADS_NETWORK + " TEXT," +
                ADMOB_APP_ID + " TEXT," +
                ADMOB_BANNER_ADS_ID + " TEXT," +
                ADMOB_INTERSTITIAL_ADS_ID + " TEXT," +
                ADMOB_NATIVE_ADS_ID + " TEXT," +
                FAN_BANNER_PLACEMENT_ID + " TEXT," +
                FAN_NATIVE_PLACEMENT_ID + " TEXT," +
                FAN_INTERSTITIAL_PLACEMENT_ID + " TEXT," +
                STARTAPP_APP_ID + " TEXT," +
                STARTAPP_DEVELOPER_ID + " TEXT," +
                STARTAPP_RETURN_ADS + " TEXT," +
                STARTAPP_AUTOMATIC_INTERSTITIAL + " TEXT," +
                STARTAPP_TIME_DELAY + " TEXT," +
                APPLOVIN_BANNER_ID + " TEXT," +
                APPLOVIN_NATIVE_ID + " TEXT," +
                APPLOVIN_PLAYER_ID + " TEXT," +
                APPLOVIN_PLAYER_DELAY + " TEXT," +
                APPLOVIN_REWARD_ID + " TEXT," +
                APPLOVIN_REWARD_DELAY + " TEXT," +
                APPLOVIN_INTERSTITIAL_ID + " TEXT," +
                APPLOVIN_INTERSTITIAL_DELAY + " TEXT," +
                APPLOVIN_MUTED + " TEXT," +
                APPLOVIN_RETRY + " TEXT," +
                APPLOVIN_SWITCH + " TEXT," +
                AD_PLAYER + " TEXT," +
                // Youtube Url
                YOUTUBE_API_KEY + " TEXT," +
                // Language Allow
                LANGUAGE_ALLOW + " TEXT," +
                // Google Client Id
                GOOGLE_CLIENT_ID + " TEXT," +
                // Video format default
                VIDEO_FORMAT_DEFAULT + " TEXT," +
                // Limit page episode
                LIMIT_PAGE_EPISODE + " TEXT," +
                NUMBER_CONTACT + " TEXT," +
                // ReCaptcha
                RECAPTCHA_ENABLE + " TEXT," +                RECAPTCHA_SITE_KEY + " TEXT," +
                // Site Url
                SITE_URL + " TEXT," +
                // Terms of Service
                TERMS_URL + " TEXT," +
                // DMCA
                DMCA_URL + " TEXT," +
                // Discord
                DISCORD_URL + " TEXT," +
                // Payment Api Url
                PAYMENT_API_URL + " TEXT," +
                // Contact Email
                EMAIL_CONTACT + " TEXT," +
                // Intro Content
                INTRO_IMAGE_POTRAIT + " TEXT," +
                INTRO_IMAGE_LANDSCAPE + " TEXT," +
                INTRO_TITLE_TEXT + " TEXT," +
                INTRO_SUBTITLE_TEXT + " TEXT," +
                // Profile Range Number
                PROFILE_RANGE + " TEXT," +
                // Support Url
                SUPPORT_URL + " TEXT," +
                // Afiliation
                AFILIATION_LABEL + " TEXT," +
                AFILIATION_TEXT + " TEXT," +
                AFILIATION_ALERT + " TEXT," +
                AFILIATION_COPY_MESSAGE + " TEXT," +
                // Popup Content Premium
                POPUP_ENABLE + " INTEGER DEFAULT 0," +
                POPUP_TIME + " TEXT," +
                POPUP_DELAY + " TEXT," +
                POPUP_ADS_PLAN_ENABLE + " TEXT," +
                POPUP_ADS_PLAN_LABEL + " TEXT," +
                POPUP_ADS_PLAN_TEXT + " TEXT," +
                POPUP_ADS_PLAN_BUTTON + " TEXT," +
                POPUP_ADS_PLAN_BACKGROUND + " TEXT," +
                POPUP_PLUS_PLAN_ENABLE + " TEXT," +
                POPUP_PLUS_PLAN_LABEL + " TEXT," +
                POPUP_PLUS_PLAN_TEXT + " TEXT," +
                POPUP_PLUS_PLAN_BUTTON+ " TEXT," +
                POPUP_PLUS_PLAN_BACKGROUND + " TEXT," +
                POPUP_PREMIUM_PLAN_ENABLE + " TEXT," +
                POPUP_PREMIUM_PLAN_LABEL + " TEXT," +
                POPUP_PREMIUM_PLAN_TEXT + " TEXT," +
                POPUP_PREMIUM_PLAN_BUTTON+ " TEXT," +
                POPUP_PREMIUM_PLAN_BACKGROUND + " TEXT," +
                // Popup Content Indication
                POPUP_INDICATION_ENABLE + " INTEGER DEFAULT 0," +
                POPUP_INDICATION_TEXT + " TEXT," +
                // Popup Payment
                PAYMENT_TEXT_DISPLAYS + " TEXT" + ")";

        return CREATE_CONDIGURATION_TABLE;
    }
    /*
     * create downloads table
     */
    private String createDownloadTable() {
        // AUTOINCREMENT makes SQLite hand out ids above any id used before, so ids freed by
        // clearDownloads are not reused. DOWNLOAD_ID is the only INTEGER data column.
        String CREATE_DOWNLOAD_TABLE ="CREATE TABLE IF NOT EXISTS " +
                TABLE_DOWNLOAD + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                DOWNLOAD_WORK_ID + " TEXT," +
                DOWNLOAD_ID + " INTEGER," +
                DOWNLOAD_TOTAL_SIZE + " TEXT," +
                DOWNLOAD_SIZE + " TEXT," +
                DOWNLOAD_URL + " TEXT," +
                DOWNLOAD_FILE_NAME + " TEXT," +
                DOWNLOAD_APP_CLOSE_STATUS + " TEXT," +
                DOWNLOAD_STATUS + " TEXT" + ")";

        return CREATE_DOWNLOAD_TABLE;
    }
    /*
     * create profile table
     * */
    private String createProfileTable() {
        // PROFILE_TYPE is the only INTEGER data column. getProfile turns it back into a boolean
        // with a greater-than-zero test, so a stored 0 reads as false.
        String CREATE_PROFILE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_PROFILE + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                PROFILE_NAME + " TEXT," +
                PROFILE_PHOTO + " TEXT," +
                PROFILE_PHOTO_ID + " TEXT," +
                PROFILE_USER_ID + " TEXT," +
                PROFILE_SHARE_ID + " TEXT," +
                PROFILE_SHARE_TOKEN + " TEXT," +
                PROFILE_EMAIL_SHARE + " TEXT," +
                PROFILE_TYPE + " INTEGER DEFAULT 0," +
                PROFILE_ID + " TEXT" + ")";
        return CREATE_PROFILE_TABLE;
    }
    /*
     * create plan table
     * */
    private String createPlanTable() {
        // PLAN_ID and PLAN_EXPIRE_TIME are INTEGER so that getInt and getLong read them as
        // numbers. Status, title, expire date, displays and type are TEXT.
        String CREATE_PLAN_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_PLANS_CONDITIONS + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                PLAN_STATUS + " TEXT," +
                PLAN_TITLE + " TEXT," +
                PLAN_ID + " INTEGER," +
                PLAN_EXPIRE_TIME + " INTEGER," +
                PLAN_EXPIRE_DATE + " TEXT," +
                PLAN_DISPLAYS + " TEXT," +
                PLAN_TYPE + " TEXT" + ")";
        return CREATE_PLAN_TABLE;
    }
    /*
     * create user table
     * */
    private String createUserTable() {
        // USER_EMAIL_VERIFY is the only integer data column. USER_ID is TEXT, which is why the
        // update methods compare it with a string form of their id.
        String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_USER + " (" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                USER_NAME + " TEXT," +
                USER_EMAIL + " TEXT," +
                USER_EMAIL_VERIFY + " INTEGER DEFAULT 0," +
                USER_PHONE + " TEXT," +
                STATUS + " TEXT," +
                USER_PROFILE_IMAGE + " TEXT," +
                USER_PIN+ " TEXT," +
                USER_AGE+ " TEXT," +
                USER_TOKEN+ " TEXT," +
                USER_DATE + " TEXT," +
                USER_INDICATION_CODE + " TEXT," +
                USER_ID + " TEXT" + ")";

        return CREATE_USER_TABLE;
    }
    /*
     * add new Plan
     * */
    public long insertPlan(ActiveStatus activeStatus) {
        // Adds a row and never removes older ones. Because getActiveStatus keeps the last row it
        // reads, clearing the table with clearPlans before inserting keeps exactly one plan.
        // Returns the new row id, or -1 when SQLite rejects the insert.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PLAN_STATUS, activeStatus.getStatus());
        values.put(PLAN_ID, activeStatus.getPlanId());
        values.put(PLAN_TITLE, activeStatus.getPackageTitle());
        values.put(PLAN_EXPIRE_DATE, activeStatus.getExpireDate());
        // The expire time stored here is ConnectionUtils.getExpiryMillis() at the moment of insert. The
        // expire time carried by activeStatus is not written, so getActiveStatus returns this
        // insert-time value as the plan's expire time.
        values.put(PLAN_EXPIRE_TIME, ConnectionUtils.getExpiryMillis());
        // Displays and package type are written as the model returns them and come back through
        // getString in getActiveStatus.
        values.put(PLAN_DISPLAYS, activeStatus.getDisplays());
        values.put(PLAN_TYPE, activeStatus.getPackageType());
        // insert row
        long id = db.insert(TABLE_PLANS_CONDITIONS, null, values);
        // close db connection
        db.close();
        // return row id
        return id;
    }
    /*
     * add new configuration
     * */
    public long insertConfiguration(Configuration configuration) {
        // Every value is reached through getAppConfig, getAdsConfig or getPaymentConfig. All three
        // must be set on the configuration, or the first dereference throws NullPointerException
        // before anything is written.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // id
        values.put(ID, configuration.getId());
        // menu
        values.put(MENU, configuration.getAppConfig().getMenu());
        // notification
        values.put(NOTIFICATION, configuration.getAppConfig().getNotificationApp());
        // notification purchase
        values.put(NOTIFICATION_PURCHASE, configuration.getAppConfig().getNotificationPurchase());
        // program schedule
        values.put(PROGRAM_GUIDE, configuration.getAppConfig().getProgramGuideEnable());
        // popular cast
        values.put(POPULAR_CAST, configuration.getAppConfig().getPopularAndCastEnable());
        // mandatory login
        values.put(MANDATORY_LOGIN, configuration.getAppConfig().getMandatoryLogin());
        // login email
        values.put(LOGIN_EMAIL, configuration.getAppConfig().getLoginWithEmail());
        // login facebook
        values.put(LOGIN_FACEBOOK, configuration.getAppConfig().getLoginWithFacebook());
        // login google
        values.put(LOGIN_GOOGLE, configuration.getAppConfig().getLoginWithGoogle());
        // login amazon
        values.put(LOGIN_AMAZON, configuration.getAppConfig().getLoginWithAmazon());
        // login phone
        values.put(LOGIN_PHONE, configuration.getAppConfig().getLoginWithPhone());
        // genre show
        values.put(GENRE_SHOW, configuration.getAppConfig().getGenreVisible());
        // country show
        values.put(COUNTRY_SHOW, configuration.getAppConfig().getCountryVisible());
        // number contact
        values.put(NUMBER_CONTACT, configuration.getAppConfig().getNumberPurchase());
        /// recaptcha enable
        values.put(RECAPTCHA_ENABLE, configuration.getAppConfig().getRecaptchaEnable());
        /// recaptcha site key
        values.put(RECAPTCHA_SITE_KEY, configuration.getAppConfig().getRecaptchaSiteKey());
        /// site url
        values.put(SITE_URL, configuration.getAppConfig().getSiteUrl());
        /// payment api url
        values.put(PAYMENT_API_URL, configuration.getAppConfig().getPaymentApiUrl());
        /// terms url
        values.put(TERMS_URL, configuration.getAppConfig().getTermsUrl());
        /// dmca url
        values.put(DMCA_URL, configuration.getAppConfig().getDmcaUrl());
        /// discord url
        values.put(DISCORD_URL, configuration.getAppConfig().getDiscordUrl());
        // anti vpn enable
        values.put(ANTI_VPN_ENABLE, configuration.getAppConfig().getAntiVpnEnable());
        /// email contact
        values.put(EMAIL_CONTACT, configuration.getAppConfig().getEmailContact());
        // ads enable
        values.put(ADS_ENABLE, configuration.getAdsConfig().getAdsEnable());
        // mobile ads network
        values.put(MOBILE_ADS_NETWORK, configuration.getAdsConfig().getMobileAdsNetwork());
        // admob app id
        values.put(ADMOB_APP_ID, configuration.getAdsConfig().getAdmobAppId());
        // admob banner ads id
        values.put(ADMOB_BANNER_ADS_ID, configuration.getAdsConfig().getAdmobBannerAdsId());
        // admob interstitial ads id
        values.put(ADMOB_INTERSTITIAL_ADS_ID, configuration.getAdsConfig().getAdmobInterstitialAdsId());
        // admob native ads id
        values.put(ADMOB_NATIVE_ADS_ID, configuration.getAdsConfig().getAdmobNativeAdsId());
        // fan banner ads placement id
        values.put(FAN_BANNER_PLACEMENT_ID, configuration.getAdsConfig().getFanBannerAdsPlacementId());
        // fan native ads placement id
        values.put(FAN_NATIVE_PLACEMENT_ID, configuration.getAdsConfig().getFanNativeAdsPlacementId());
        // fan interstitial ads placement id
        values.put(FAN_INTERSTITIAL_PLACEMENT_ID, configuration.getAdsConfig().getFanInterstitialAdsPlacementId());
        // startapp app id
        values.put(STARTAPP_APP_ID, configuration.getAdsConfig().getStartappAppId());
        // startapp developer id
        values.put(STARTAPP_DEVELOPER_ID, configuration.getAdsConfig().getStartappDeveloperId());
        // startapp return ads
        values.put(STARTAPP_RETURN_ADS, configuration.getAdsConfig().getStartappReturnAds());
        // startapp automatic interstitial
        values.put(STARTAPP_AUTOMATIC_INTERSTITIAL, configuration.getAdsConfig().getStartappAutomaticInterstial());
        // startapp time delay
        values.put(STARTAPP_TIME_DELAY, configuration.getAdsConfig().getStartappTimeDelay());
        // applovin banner id
        values.put(APPLOVIN_BANNER_ID, configuration.getAdsConfig().getAppLovinBannerId());
        // applovin native id
        values.put(APPLOVIN_NATIVE_ID, configuration.getAdsConfig().getAppLovinNativeId());
        // applovin player id
        values.put(APPLOVIN_PLAYER_ID, configuration.getAdsConfig().getAppLovinPlayerId());
        // applovin player delay
        values.put(APPLOVIN_PLAYER_DELAY, configuration.getAdsConfig().getAppLovinPlayerDelay());
        // applovin reward id
        values.put(APPLOVIN_REWARD_ID, configuration.getAdsConfig().getAppLovinRewardId());
        // applovin reward delay
        values.put(APPLOVIN_REWARD_DELAY, configuration.getAdsConfig().getAppLovinRewardDelay());
        // applovin interstitial id
        values.put(APPLOVIN_INTERSTITIAL_ID, configuration.getAdsConfig().getAppLovinInterstitialId());
        // applovin interstitial delay
        values.put(APPLOVIN_INTERSTITIAL_DELAY, configuration.getAdsConfig().getAppLovinInterstitialDelay());
        // applovin muted
        values.put(APPLOVIN_MUTED, configuration.getAdsConfig().getAppLovinMuted());
        // applovin retry
        values.put(APPLOVIN_RETRY, configuration.getAdsConfig().getAppLovinRetry());
        // applovin switch
        values.put(APPLOVIN_SWITCH, configuration.getAdsConfig().getAppLovinSwitch());
        // ad player
        values.put(AD_PLAYER, configuration.getAdsConfig().getAdPlayer());
        // intro image potrait
        values.put(INTRO_IMAGE_POTRAIT, configuration.getAppConfig().getIntroImagePotrait());
        // intro image landscape
        values.put(INTRO_IMAGE_LANDSCAPE, configuration.getAppConfig().getIntroImageLandscape());
        // intro title text
        values.put(INTRO_TITLE_TEXT, configuration.getAppConfig().getIntroTitleText());
        // intro subtitle text
        values.put(INTRO_SUBTITLE_TEXT, configuration.getAppConfig().getIntroSubtitleText());
        // profile range
        values.put(PROFILE_RANGE, configuration.getAppConfig().getProfileRange());
        // support url
        values.put(SUPPORT_URL, configuration.getAppConfig().getSupportUrl());
        // afiliation
        values.put(AFILIATION_LABEL, configuration.getAppConfig().getAfiliationLabel());
        // The affiliation text, alert and copy-message columns are filled from the app config. The
        // copy-message column takes getAfiliationCopyText, and getConfiguration restores it
        // through setAfiliationCopyText.
        values.put(AFILIATION_TEXT, configuration.getAppConfig().getAfiliationText());
        values.put(AFILIATION_ALERT, configuration.getAppConfig().getAfiliationAlert());
        values.put(AFILIATION_COPY_MESSAGE, configuration.getAppConfig().getAfiliationCopyText());
        // youtube url
        values.put(YOUTUBE_API_KEY, configuration.getAppConfig().getYoutubeUrl());
        // language display
        values.put(LANGUAGE_ALLOW, configuration.getAppConfig().getLanguageAllow());
        // google client id
        values.put(GOOGLE_CLIENT_ID, configuration.getAppConfig().getGoogleClientId());
        // video format default
        values.put(VIDEO_FORMAT_DEFAULT, configuration.getAppConfig().getVideoFormatDefault());
        // limit page episode
        values.put(LIMIT_PAGE_EPISODE, configuration.getAppConfig().getLimitPageEpisodes());
        // insert popup enable
        values.put(POPUP_ENABLE, configuration.getAppConfig().getPopupEnable());
        // insert popup time
        values.put(POPUP_TIME, configuration.getAppConfig().getPopupTime());
        // insert popup delay
        values.put(POPUP_DELAY, configuration.getAppConfig().getPopupDelay());
        // insert popup plan ads enable
        values.put(POPUP_ADS_PLAN_ENABLE, configuration.getAppConfig().getPopupPlanAdsEnable());
        // insert popup plan ads label
        values.put(POPUP_ADS_PLAN_LABEL, configuration.getAppConfig().getPopupPlanAdsLabel());
        // insert popup plan ads text
        values.put(POPUP_ADS_PLAN_TEXT, configuration.getAppConfig().getPopupPlanAdsText());
        // insert popup plan ads button
        values.put(POPUP_ADS_PLAN_BUTTON, configuration.getAppConfig().getPopupPlanAdsButton());
        // insert popup plan ads background
        values.put(POPUP_ADS_PLAN_BACKGROUND, configuration.getAppConfig().getPopupPlanAdsBackground());
        // insert popup plan plus enable
        values.put(POPUP_PLUS_PLAN_ENABLE, configuration.getAppConfig().getPopupPlanPlusEnable());
        // insert popup plan plus label
        values.put(POPUP_PLUS_PLAN_LABEL, configuration.getAppConfig().getPopupPlanPlusLabel());
        // insert popup plan plus text
        values.put(POPUP_PLUS_PLAN_TEXT, configuration.getAppConfig().getPopupPlanPlusText());
        // insert popup plan plus button
        values.put(POPUP_PLUS_PLAN_BUTTON, configuration.getAppConfig().getPopupPlanPlusButton());
        // insert popup plan plus background
        values.put(POPUP_PLUS_PLAN_BACKGROUND, configuration.getAppConfig().getPopupPlanPlusBackground());
        // insert popup plan premium enable
        values.put(POPUP_PREMIUM_PLAN_ENABLE, configuration.getAppConfig().getPopupPlanPremiumEnable());
        // insert popup plan premium label
        values.put(POPUP_PREMIUM_PLAN_LABEL, configuration.getAppConfig().getPopupPlanPremiumLabel());
        // insert popup plan premium text
        values.put(POPUP_PREMIUM_PLAN_TEXT, configuration.getAppConfig().getPopupPlanPremiumText());
        // insert popup plan premium button
        values.put(POPUP_PREMIUM_PLAN_BUTTON, configuration.getAppConfig().getPopupPlanPremiumButton());
        // insert popup plan premium background
        values.put(POPUP_PREMIUM_PLAN_BACKGROUND, configuration.getAppConfig().getPopupPlanPremiumBackground());
        // insert popup indication enable
        values.put(POPUP_INDICATION_ENABLE, configuration.getAppConfig().getPopupIndicationEnable());
        // insert popup indication text
        values.put(POPUP_INDICATION_TEXT, configuration.getAppConfig().getPopupIndicationText());
        // insert payment text displays
        values.put(PAYMENT_TEXT_DISPLAYS, configuration.getPaymentConfig().getPaymentTextDisplays());
        // insert configuration
        long id = db.insert(TABLE_CONFIGURATION, null, values);
        // close db connection
        db.close();
        // return row id
        return id;
    }
    /*
     * add new profile
     * */
    public long insertProfile(ProfileModel profile) {
        // Like insertPlan, this appends a row rather than replacing one. getProfile returns the
        // last row it reads, so calling clearProfiles before inserting keeps a single profile. The
        // handle is closed afterwards, and the helper reopens the database on the next call.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PROFILE_NAME, profile.getProfileName());
        values.put(PROFILE_PHOTO, profile.getProfilePhoto());
        values.put(PROFILE_PHOTO_ID, profile.getProfilePhotoId());
        values.put(PROFILE_USER_ID, profile.getProfileUserId());
        values.put(PROFILE_SHARE_ID, profile.getProfileShareId());
        values.put(PROFILE_SHARE_TOKEN, profile.getProfileShareToken());
        values.put(PROFILE_EMAIL_SHARE, profile.getProfileEmailShare());
        // The profile type goes into the INTEGER column. getProfile later restores it as a boolean
        // with type > 0.
        values.put(PROFILE_TYPE, profile.getProfileType());
        // Stores the model's own profile id in the text PROFILE_ID column. The row's autoincrement
        // id is assigned by SQLite and returned as this method's result.
        values.put(PROFILE_ID, profile.getProfileId());
        // insert row
        long id = db.insert(TABLE_PROFILE, null, values);
        // close db connection
        db.close();
        // return row id
        return id;
    }
    /*
     * add new user
     * */
    public long insertUser(UserModel user) {
        // Appends a user row and returns its autoincrement row id, or -1 if the insert fails.
        // USER_ID stored here is the key that updateUserVerify and updateIndication later match
        // on, not the returned row id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // name
        values.put(USER_NAME, user.getName());
        // email
        values.put(USER_EMAIL, user.getEmail());
        // verify
        values.put(USER_EMAIL_VERIFY, user.getEmailVerify());
        // phone
        values.put(USER_PHONE, user.getPhone());
        // status
        values.put(STATUS, user.getStatus());
        // image
        values.put(USER_PROFILE_IMAGE, user.getImageUrl());
        // pin
        values.put(USER_PIN, user.getPin());
        // age
        values.put(USER_AGE, user.getAge());
        // token
        values.put(USER_TOKEN, user.getToken());
        // date
        values.put(USER_DATE, user.getDate());
        // indication code
        values.put(USER_INDICATION_CODE, user.getIndicationCode());
        // user id
        values.put(USER_ID, user.getUserId());
        // insert row
        long id = db.insert(TABLE_USER, null, values);
        // close db connection
        db.close();
        // return row id
        return id;
    }
    /*
     * load all configuration
     */
    @SuppressLint("Range")
    public Configuration getConfiguration() {
        // opening the db in read mode
        SQLiteDatabase db = this.getReadableDatabase();
        // Builds fresh sub-config objects but attaches them to the configuration only when at
        // least one row exists. On an empty table the three setters never run, and
        // countConfigurations is the way to tell whether a row is present.
        Configuration configuration = new Configuration();
        AppConfig appConfig = new AppConfig();
        AdsConfig adsConfig = new AdsConfig();
        PaymentConfig paymentConfig = new PaymentConfig();
        String selectQuery = "SELECT * FROM " + TABLE_CONFIGURATION;
        Cursor c = db.rawQuery(selectQuery, null);
        // Same single-object loop as getActiveStatus. With several configuration rows, every
        // setter is called once per row and the values of the last row returned win.
        if (c != null && c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // menu
                appConfig.setMenu(c.getString(c.getColumnIndex(MENU)));
                // notification
                appConfig.setNotificationApp(c.getString(c.getColumnIndex(NOTIFICATION)));
                // notification purchase
                appConfig.setNotificationPurchase(c.getString(c.getColumnIndex(NOTIFICATION_PURCHASE)));
                // number contact
                appConfig.setNumberPurchase(c.getString(c.getColumnIndex(NUMBER_CONTACT)));
                // program guide
                int programGuide = c.getInt(c.getColumnIndex(PROGRAM_GUIDE));
                // Each flag column comes back as an int, and any positive value enables the
                // setting. A stored 1 gives true; 0, or a column left at its default 0, gives
                // false.
                appConfig.setProgramGuideEnable(programGuide > 0);
                // popular cast
                int popularCast = c.getInt(c.getColumnIndex(POPULAR_CAST));
                appConfig.setPopularAndCastEnable(popularCast > 0);
                // mandatory login
                int mandatoryLogin = c.getInt(c.getColumnIndex(MANDATORY_LOGIN));
                appConfig.setMandatoryLogin(mandatoryLogin > 0);
                // login with email
                int loginEmail = c.getInt(c.getColumnIndex(LOGIN_EMAIL));
                appConfig.setLoginWithEmail(loginEmail > 0);
                // login with facebook
                int loginFacebook = c.getInt(c.getColumnIndex(LOGIN_FACEBOOK));
                appConfig.setLoginWithFacebook(loginFacebook > 0);
                // login with google
                int loginGoogle = c.getInt(c.getColumnIndex(LOGIN_GOOGLE));
                appConfig.setLoginWithGoogle(loginGoogle > 0);
                // login with amazon
                int loginAmazon = c.getInt(c.getColumnIndex(LOGIN_AMAZON));
                appConfig.setLoginWithAmazon(loginAmazon > 0);
                // login with phone
                int loginPhone = c.getInt(c.getColumnIndex(LOGIN_PHONE));
                appConfig.setLoginWithPhone(loginPhone > 0);
                // genre show
                int genreShow = c.getInt(c.getColumnIndex(GENRE_SHOW));
                appConfig.setGenreVisible(genreShow > 0);
                // country show
                int countryShow = c.getInt(c.getColumnIndex(COUNTRY_SHOW));
                appConfig.setCountryVisible(countryShow > 0);
                // recaptcha enable
                int recaptchaEnable = c.getInt(c.getColumnIndex(RECAPTCHA_ENABLE));
                // RECAPTCHA_ENABLE is a TEXT column but is read with getInt. SQLite converts
                // stored numeric text, so "1" reads as 1 and the flag becomes true, while "0"
                // gives false.
                appConfig.setRecaptchaEnable(recaptchaEnable > 0);
                // anti vpn enable
                int antiVpnEnable = c.getInt(c.getColumnIndex(ANTI_VPN_ENABLE));
                // ANTI_VPN_ENABLE is an INTEGER DEFAULT 0 column, so a configuration inserted
                // without it reads back as disabled.
                appConfig.setAntiVpnEnable(antiVpnEnable > 0);
                // recaptcha site key
                appConfig.setRecaptchaSiteKey(c.getString(c.getColumnIndex(RECAPTCHA_SITE_KEY)));
                // site url
                appConfig.setSiteUrl(c.getString(c.getColumnIndex(SITE_URL)));
                // payment api url
                appConfig.setPaymentApiUrl(c.getString(c.getColumnIndex(PAYMENT_API_URL)));
                // terms url
                appConfig.setTermsUrl(c.getString(c.getColumnIndex(TERMS_URL)));
                // dmca url
                appConfig.setDmcaUrl(c.getString(c.getColumnIndex(DMCA_URL)));
                // discord url
                appConfig.setDiscordUrl(c.getString(c.getColumnIndex(DISCORD_URL)));
                // email contact
                appConfig.setEmailContact(c.getString(c.getColumnIndex(EMAIL_CONTACT)));
                // ads enable
                adsConfig.setAdsEnable(c.getString(c.getColumnIndex(ADS_ENABLE)));
                // mobile ads network
                adsConfig.setMobileAdsNetwork(c.getString(c.getColumnIndex(MOBILE_ADS_NETWORK)));
                // admob app id
                adsConfig.setAdmobAppId(c.getString(c.getColumnIndex(ADMOB_APP_ID)));
                // admob banner ads id
                adsConfig.setAdmobBannerAdsId(c.getString(c.getColumnIndex(ADMOB_BANNER_ADS_ID)));
                // admob interstitial ads id
                adsConfig.setAdmobInterstitialAdsId(c.getString(c.getColumnIndex(ADMOB_INTERSTITIAL_ADS_ID)));
                // admob native ads id
                adsConfig.setAdmobNativeAdsId(c.getString(c.getColumnIndex(ADMOB_NATIVE_ADS_ID)));
                // fan native ads id
                adsConfig.setFanNativeAdsPlacementId(c.getString(c.getColumnIndex(FAN_NATIVE_PLACEMENT_ID)));
                // fan banner ads id
                adsConfig.setFanBannerAdsPlacementId(c.getString(c.getColumnIndex(FAN_BANNER_PLACEMENT_ID)));
                // fan interstitial ads id
                adsConfig.setFanInterstitialAdsPlacementId(c.getString(c.getColumnIndex(FAN_INTERSTITIAL_PLACEMENT_ID)));
                // startapp app id
                adsConfig.setStartappAppId(c.getString(c.getColumnIndex(STARTAPP_APP_ID)));
                // startapp developer id
                adsConfig.setStartappDeveloperId(c.getString(c.getColumnIndex(STARTAPP_DEVELOPER_ID)));
                // startapp return ads
                adsConfig.setStartappReturnAds(c.getString(c.getColumnIndex(STARTAPP_RETURN_ADS)));
                // startapp automatic interstitial
                adsConfig.setStartappAutomaticInterstial(c.getString(c.getColumnIndex(STARTAPP_AUTOMATIC_INTERSTITIAL)));
                // startapp time delay
                adsConfig.setStartappTimeDelay(c.getString(c.getColumnIndex(STARTAPP_TIME_DELAY)));
                // apploving banner id
                adsConfig.setAppLovinBannerId(c.getString(c.getColumnIndex(APPLOVIN_BANNER_ID)));
                // apploving native id
                adsConfig.setAppLovinNativeId(c.getString(c.getColumnIndex(APPLOVIN_NATIVE_ID)));
                // apploving player id
                adsConfig.setAppLovinPlayerId(c.getString(c.getColumnIndex(APPLOVIN_PLAYER_ID)));
                // apploving player delay
                adsConfig.setAppLovinPlayerDelay(c.getString(c.getColumnIndex(APPLOVIN_PLAYER_DELAY)));
                // apploving reward id
                adsConfig.setAppLovinRewardId(c.getString(c.getColumnIndex(APPLOVIN_REWARD_ID)));
                // apploving reward delay
                adsConfig.setAppLovinRewardDelay(c.getString(c.getColumnIndex(APPLOVIN_REWARD_DELAY)));
                // apploving interstitial id
                adsConfig.setAppLovinInterstitialId(c.getString(c.getColumnIndex(APPLOVIN_INTERSTITIAL_ID)));
                // apploving interstitial delay
                adsConfig.setAppLovinInterstitialDelay(c.getString(c.getColumnIndex(APPLOVIN_INTERSTITIAL_DELAY)));
                // apploving muted
                adsConfig.setAppLovinMuted(c.getString(c.getColumnIndex(APPLOVIN_MUTED)));
                // apploving retry
                adsConfig.setAppLovinRetry(c.getString(c.getColumnIndex(APPLOVIN_RETRY)));
                // apploving switch
                adsConfig.setAppLovinSwitch(c.getString(c.getColumnIndex(APPLOVIN_SWITCH)));
                // ad player
                adsConfig.setAdPlayer(c.getString(c.getColumnIndex(AD_PLAYER)));
                // intro image potrait
                appConfig.setIntroImagePotrait(c.getString(c.getColumnIndex(INTRO_IMAGE_POTRAIT)));
                // intro image landscape
                appConfig.setIntroImageLandscape(c.getString(c.getColumnIndex(INTRO_IMAGE_LANDSCAPE)));
                // intro title text
                appConfig.setIntroTitleText(c.getString(c.getColumnIndex(INTRO_TITLE_TEXT)));
                // intro subtitle text
                appConfig.setIntroSubtitleText(c.getString(c.getColumnIndex(INTRO_SUBTITLE_TEXT)));
                // profile range
                appConfig.setProfileRange(c.getString(c.getColumnIndex(PROFILE_RANGE)));
                // support url
                appConfig.setSupportUrl(c.getString(c.getColumnIndex(SUPPORT_URL)));
                // afiliation
                appConfig.setAfiliationLabel(c.getString(c.getColumnIndex(AFILIATION_LABEL)));
                // The affiliation values are read as plain strings in the same order
                // insertConfiguration writes them. A null column gives a null string in the model.
                appConfig.setAfiliationText(c.getString(c.getColumnIndex(AFILIATION_TEXT)));
                appConfig.setAfiliationAlert(c.getString(c.getColumnIndex(AFILIATION_ALERT)));
                appConfig.setAfiliationCopyText(c.getString(c.getColumnIndex(AFILIATION_COPY_MESSAGE)));
                // youtube url
                appConfig.setYoutubeUrl(c.getString(c.getColumnIndex(YOUTUBE_API_KEY)));
                // language allow
                appConfig.setLanguageAllow(c.getString(c.getColumnIndex(LANGUAGE_ALLOW)));
                // google client id
                appConfig.setGoogleClientId(c.getString(c.getColumnIndex(GOOGLE_CLIENT_ID)));
                // video format default
                appConfig.setVideoFormatDefault(c.getString(c.getColumnIndex(VIDEO_FORMAT_DEFAULT)));
                // limit page episode
                appConfig.setLimitPageEpisodes(c.getString(c.getColumnIndex(LIMIT_PAGE_EPISODE)));
                // available
                int popupEnable = c.getInt(c.getColumnIndex(POPUP_ENABLE));
                // POPUP_ENABLE is the one popup value stored as an INTEGER flag. The per-plan
                // enable values that follow are TEXT and reach the model unchanged.
                appConfig.setPopupEnable(popupEnable > 0);
                // time
                appConfig.setPopupTime(c.getString(c.getColumnIndex(POPUP_TIME)));
                // delay
                appConfig.setPopupDelay(c.getString(c.getColumnIndex(POPUP_DELAY)));

                // popup plan ads enable
                appConfig.setPopupPlanAdsEnable(c.getString(c.getColumnIndex(POPUP_ADS_PLAN_ENABLE)));
                // popup plan ads label
                appConfig.setPopupPlanAdsLabel(c.getString(c.getColumnIndex(POPUP_ADS_PLAN_LABEL)));
                // popup plan ads text
                appConfig.setPopupPlanAdsText(c.getString(c.getColumnIndex(POPUP_ADS_PLAN_TEXT)));
                // popup plan ads button
                appConfig.setPopupPlanAdsButton(c.getString(c.getColumnIndex(POPUP_ADS_PLAN_BUTTON)));
                // popup plan ads background
                appConfig.setPopupPlanAdsBackground(c.getString(c.getColumnIndex(POPUP_ADS_PLAN_BACKGROUND)));

                // popup plan plus enable
                appConfig.setPopupPlanPlusEnable(c.getString(c.getColumnIndex(POPUP_PLUS_PLAN_ENABLE)));
                // popup plan plus label
                appConfig.setPopupPlanPlusLabel(c.getString(c.getColumnIndex(POPUP_PLUS_PLAN_LABEL)));
                // popup plan plus text
                appConfig.setPopupPlanPlusText(c.getString(c.getColumnIndex(POPUP_PLUS_PLAN_TEXT)));
                // popup plan plus button
                appConfig.setPopupPlanPlusButton(c.getString(c.getColumnIndex(POPUP_PLUS_PLAN_BUTTON)));
                // popup plan plus background
                appConfig.setPopupPlanPlusBackground(c.getString(c.getColumnIndex(POPUP_PLUS_PLAN_BACKGROUND)));

                // popup plan premium enable
                appConfig.setPopupPlanPremiumEnable(c.getString(c.getColumnIndex(POPUP_PREMIUM_PLAN_ENABLE)));
                // popup plan premium label
                appConfig.setPopupPlanPremiumLabel(c.getString(c.getColumnIndex(POPUP_PREMIUM_PLAN_LABEL)));
                // popup plan premium text
                appConfig.setPopupPlanPremiumText(c.getString(c.getColumnIndex(POPUP_PREMIUM_PLAN_TEXT)));
                // popup plan premium button
                appConfig.setPopupPlanPremiumButton(c.getString(c.getColumnIndex(POPUP_PREMIUM_PLAN_BUTTON)));
                // popup plan premium background
                appConfig.setPopupPlanPremiumBackground(c.getString(c.getColumnIndex(POPUP_PREMIUM_PLAN_BACKGROUND)));
                // popup indication enable
                appConfig.setPopupIndicationEnable(c.getString(c.getColumnIndex(POPUP_INDICATION_ENABLE)));
                // popup indication text
                appConfig.setPopupIndicationText(c.getString(c.getColumnIndex(POPUP_INDICATION_TEXT)));
                // payment text displays
                paymentConfig.setPaymentTextDisplays(c.getString(c.getColumnIndex(PAYMENT_TEXT_DISPLAYS)));
                // move to next
                c.moveToNext();
            }
            // Reached only when the cursor had a first row. An empty table therefore leaves these
            // three objects off the returned configuration.
            configuration.setAppConfig(appConfig);
            configuration.setAdsConfig(adsConfig);
            configuration.setPaymentConfig(paymentConfig);
        }
        // close cursor
        c.close();
        // return configuration
        return configuration;
    }
    /*
     * load profile
     */
    @SuppressLint("Range")
    public ProfileModel getProfile() {
        // opening the db in read mode
        SQLiteDatabase db = this.getReadableDatabase();
        // ProfileModel(false) is what the caller receives when the profile table is empty.
        // Otherwise each row overwrites its fields and the last row read wins.
        ProfileModel profile = new ProfileModel(false);
        String selectQuery = "SELECT * FROM " + TABLE_PROFILE;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // Reads the model's text profile id from PROFILE_ID. The table's autoincrement id
                // column is not read.
                profile.setProfileId(c.getString(c.getColumnIndex(PROFILE_ID)));
                profile.setProfileName(c.getString(c.getColumnIndex(PROFILE_NAME)));
                profile.setProfilePhoto(c.getString(c.getColumnIndex(PROFILE_PHOTO)));
                profile.setProfilePhotoId(c.getString(c.getColumnIndex(PROFILE_PHOTO_ID)));
                profile.setProfileUserId(c.getString(c.getColumnIndex(PROFILE_USER_ID)));
                profile.setProfileShareId(c.getString(c.getColumnIndex(PROFILE_SHARE_ID)));
                profile.setProfileShareToken(c.getString(c.getColumnIndex(PROFILE_SHARE_TOKEN)));
                profile.setProfileEmailShare(c.getString(c.getColumnIndex(PROFILE_EMAIL_SHARE)));
                int type = c.getInt(c.getColumnIndex(PROFILE_TYPE));
                // A stored type above 0 gives true and 0 gives false, reversing the integer
                // storage used by insertProfile.
                profile.setProfileType(type > 0);
                c.moveToNext();
            }
        }
        // close cursor
        c.close();
        // return profile
        return profile;
    }
    /*
     * load user
     */
    @SuppressLint("Range")
    public UserModel getUser() {
        // opening the db in read mode
        SQLiteDatabase db = this.getReadableDatabase();
        // A fresh UserModel is returned even when the user table is empty. countUsers tells
        // whether a stored user actually exists.
        UserModel userModel = new UserModel();
        String selectQuery = "SELECT * FROM " + TABLE_USER;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            // Same last-row-wins loop as the other getters. Every stored user row overwrites this
            // one UserModel.
            while (!c.isAfterLast()) {              // user id
                // USER_ID is the text id that the update methods match against. The table's
                // autoincrement id is never copied into the model.
                userModel.setUserId(c.getString(c.getColumnIndex(USER_ID)));
                // user name
                userModel.setName(c.getString(c.getColumnIndex(USER_NAME)));
                // user email
                userModel.setEmail(c.getString(c.getColumnIndex(USER_EMAIL)));
                // user verify
                int verify = c.getInt(c.getColumnIndex(USER_EMAIL_VERIFY));
                // A stored verify value above 0 becomes true. A row written with
                // updateUserVerify(0, ...), or still at the column default, reads back as false.
                userModel.setEmailVerify(verify > 0);
                // user phone
                userModel.setPhone(c.getString(c.getColumnIndex(USER_PHONE)));
                // user profile image
                userModel.setImageUrl(c.getString(c.getColumnIndex(USER_PROFILE_IMAGE)));
                // user pin
                userModel.setPin(c.getString(c.getColumnIndex(USER_PIN)));
                // user age
                userModel.setAge(c.getString(c.getColumnIndex(USER_AGE)));
                // user token
                userModel.setToken(c.getString(c.getColumnIndex(USER_TOKEN)));
                // user status
                userModel.setStatus(c.getString(c.getColumnIndex(STATUS)));
                // user date
                userModel.setDate(c.getString(c.getColumnIndex(USER_DATE)));
                // indication code
                userModel.setIndicationCode(c.getString(c.getColumnIndex(USER_INDICATION_CODE)));
                // Moves to the next row so that isAfterLast eventually ends the loop.
                c.moveToNext();
            }
        }
        // close cursor
        c.close();
        // return user
        return userModel;
    }

    /*
     * get UserModel Count
     */
    public int countUsers() {
        // Selects every user row and returns the cursor's row count without reading any column. An
        // empty table gives 0. Callers can use it to tell whether getUser's result came from a
        // stored row.
        String countQuery = "SELECT  * FROM " + TABLE_USER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /*
     * get Plan Count
     */
    public int countPlans() {
        // Counts plan rows the same way. A result above 1 means getActiveStatus is reporting only
        // the last row it reads.
        String countQuery = "SELECT  * FROM " + TABLE_PLANS_CONDITIONS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /*
     * get Configuration Count
     */
    public int countConfigurations() {
        // Counts configuration rows. 0 means getConfiguration would return a configuration with no
        // app, ads or payment config attached.
        String countQuery = "SELECT  * FROM " + TABLE_CONFIGURATION;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /*
     * delete Plan
     * */
    public void clearPlans() {
        // A DELETE without WHERE empties the table and keeps its schema. SQLite keeps the
        // AUTOINCREMENT counter in sqlite_sequence, so the next insertPlan still gets an id higher
        // than any earlier row.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_PLANS_CONDITIONS);
        db.close();
    }
    /*
     * delete Configuration
     * */
    public void clearConfigurations() {
        // This table's ID has no AUTOINCREMENT and insertConfiguration sets it explicitly.
        // Clearing first lets the same configuration id be inserted again without a primary-key
        // conflict.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_CONFIGURATION);
        db.close();
    }
    /*
     * delete all Downloads
     * */
    public void clearDownloads() {
        // Empties the download table, whose only other writers in this class are the drops during
        // a version change.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_DOWNLOAD);
        db.close();
    }
    /*
     * delete all Profiles
     * */
    public void clearProfiles() {
        // Removes every stored profile, after which getProfile returns the ProfileModel(false)
        // default.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_PROFILE);
        db.close();
    }

    /*
     * delete all Users
     * */
    public void clearUsers() {
        // Removes every stored user, after which countUsers returns 0 and getUser returns an
        // unfilled UserModel.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_USER);
        db.close();
    }
    /*
     * update user verify
     * */
    public long updateUserVerify(int verify, long id) {
        // Matches against the text USER_ID column, so id is passed as its decimal string: id 42
        // updates rows whose user_id is "42". Returns the number of rows changed, 0 when no user
        // has that id. Unlike the insert and clear methods, it leaves the database open.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The value is stored exactly as given. getUser treats anything above 0 as verified, so 2
        // would also read back as true.
        values.put(USER_EMAIL_VERIFY, verify);
        // updating row
        return db.update(TABLE_USER, values, USER_ID + " = ?", new String[]{String.valueOf(id)});
    }
    /*
     * update configuration
     * */
    public int updateConfiguration(Configuration configuration , long id) {
        // Rewrites the configuration columns of the row whose ID equals id; the ID itself and the
        // two popup indication columns are not in the values. Those two columns keep what
        // insertConfiguration wrote. Returns the number of rows changed, 0 if no row has that id.
        // As with insertConfiguration, all three sub-configs must be set.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // menu
        values.put(MENU, configuration.getAppConfig().getMenu());
        // notification
        values.put(NOTIFICATION, configuration.getAppConfig().getNotificationApp());
        // notification purchase
        values.put(NOTIFICATION_PURCHASE, configuration.getAppConfig().getNotificationPurchase());
        // program schedule
        values.put(PROGRAM_GUIDE, configuration.getAppConfig().getProgramGuideEnable());
        // popular cast
        values.put(POPULAR_CAST, configuration.getAppConfig().getPopularAndCastEnable());
        // mandatory login
        values.put(MANDATORY_LOGIN, configuration.getAppConfig().getMandatoryLogin());
        // login email
        values.put(LOGIN_EMAIL, configuration.getAppConfig().getLoginWithEmail());
        // login facebook
        values.put(LOGIN_FACEBOOK, configuration.getAppConfig().getLoginWithFacebook());
        // login google
        values.put(LOGIN_GOOGLE, configuration.getAppConfig().getLoginWithGoogle());
        // login amazon
        values.put(LOGIN_AMAZON, configuration.getAppConfig().getLoginWithAmazon());
        // login phone
        values.put(LOGIN_PHONE, configuration.getAppConfig().getLoginWithPhone());
        // genre show
        values.put(GENRE_SHOW, configuration.getAppConfig().getGenreVisible());
        // country show
        values.put(COUNTRY_SHOW, configuration.getAppConfig().getCountryVisible());
        // number contact
        values.put(NUMBER_CONTACT, configuration.getAppConfig().getNumberPurchase());
        /// recaptcha enable
        values.put(RECAPTCHA_ENABLE, configuration.getAppConfig().getRecaptchaEnable());
        // anti vpn enable
        values.put(ANTI_VPN_ENABLE, configuration.getAppConfig().getAntiVpnEnable());
        /// recaptcha site key
        values.put(RECAPTCHA_SITE_KEY, configuration.getAppConfig().getRecaptchaSiteKey());
        /// site url
        values.put(SITE_URL, configuration.getAppConfig().getSiteUrl());
        /// payment api url
        values.put(PAYMENT_API_URL, configuration.getAppConfig().getPaymentApiUrl());
        /// terms url
        values.put(TERMS_URL, configuration.getAppConfig().getTermsUrl());
        /// dmca url
        values.put(DMCA_URL, configuration.getAppConfig().getDmcaUrl());
        /// discord url
        values.put(DISCORD_URL, configuration.getAppConfig().getDiscordUrl());
        /// email contact
        values.put(EMAIL_CONTACT, configuration.getAppConfig().getEmailContact());
        // intro image potrait
        values.put(INTRO_IMAGE_POTRAIT, configuration.getAppConfig().getIntroImagePotrait());
        // intro image landscape
        values.put(INTRO_IMAGE_LANDSCAPE, configuration.getAppConfig().getIntroImageLandscape());
        // intro title text
        values.put(INTRO_TITLE_TEXT, configuration.getAppConfig().getIntroTitleText());
        // intro subtitle text
        values.put(INTRO_SUBTITLE_TEXT, configuration.getAppConfig().getIntroSubtitleText());
        // profile range
        values.put(PROFILE_RANGE, configuration.getAppConfig().getProfileRange());
        // support url
        values.put(SUPPORT_URL, configuration.getAppConfig().getSupportUrl());
        // afiliation
        values.put(AFILIATION_LABEL, configuration.getAppConfig().getAfiliationLabel());
        // The affiliation columns are refreshed from the same getters insertConfiguration uses, so
        // a re-read after this update returns the new strings.
        values.put(AFILIATION_TEXT, configuration.getAppConfig().getAfiliationText());
        values.put(AFILIATION_ALERT, configuration.getAppConfig().getAfiliationAlert());
        values.put(AFILIATION_COPY_MESSAGE, configuration.getAppConfig().getAfiliationCopyText());
        // youtube url
        values.put(YOUTUBE_API_KEY, configuration.getAppConfig().getYoutubeUrl());
        // language display
        values.put(LANGUAGE_ALLOW, configuration.getAppConfig().getLanguageAllow());
        // google client id
        values.put(GOOGLE_CLIENT_ID, configuration.getAppConfig().getGoogleClientId());
        // video format default
        values.put(VIDEO_FORMAT_DEFAULT, configuration.getAppConfig().getVideoFormatDefault());
        // limit page episode
        values.put(LIMIT_PAGE_EPISODE, configuration.getAppConfig().getLimitPageEpisodes());
        // popup enable
        values.put(POPUP_ENABLE, configuration.getAppConfig().getPopupEnable());
        // popup time
        values.put(POPUP_TIME, configuration.getAppConfig().getPopupTime());
        // popup delay
        values.put(POPUP_DELAY, configuration.getAppConfig().getPopupDelay());
        // popup plan ads
        values.put(POPUP_ADS_PLAN_ENABLE, configuration.getAppConfig().getPopupPlanAdsEnable());
        // The ads-plan popup values are written as given. Because these columns are TEXT, the
        // enable value stays a string and is not turned into a flag.
        values.put(POPUP_ADS_PLAN_LABEL, configuration.getAppConfig().getPopupPlanAdsLabel());
        values.put(POPUP_ADS_PLAN_TEXT, configuration.getAppConfig().getPopupPlanAdsText());
        values.put(POPUP_ADS_PLAN_BUTTON, configuration.getAppConfig().getPopupPlanAdsButton());
        values.put(POPUP_ADS_PLAN_BACKGROUND, configuration.getAppConfig().getPopupPlanAdsBackground());
        // popup plan plus
        values.put(POPUP_PLUS_PLAN_ENABLE, configuration.getAppConfig().getPopupPlanPlusEnable());
        values.put(POPUP_PLUS_PLAN_LABEL, configuration.getAppConfig().getPopupPlanPlusLabel());
        values.put(POPUP_PLUS_PLAN_TEXT, configuration.getAppConfig().getPopupPlanPlusText());
        values.put(POPUP_PLUS_PLAN_BUTTON, configuration.getAppConfig().getPopupPlanPlusButton());
        values.put(POPUP_PLUS_PLAN_BACKGROUND, configuration.getAppConfig().getPopupPlanPlusBackground());
        // popup plan premium
        values.put(POPUP_PREMIUM_PLAN_ENABLE, configuration.getAppConfig().getPopupPlanPremiumEnable());
        values.put(POPUP_PREMIUM_PLAN_LABEL, configuration.getAppConfig().getPopupPlanPremiumLabel());
        values.put(POPUP_PREMIUM_PLAN_TEXT, configuration.getAppConfig().getPopupPlanPremiumText());
        values.put(POPUP_PREMIUM_PLAN_BUTTON, configuration.getAppConfig().getPopupPlanPremiumButton());
        values.put(POPUP_PREMIUM_PLAN_BACKGROUND, configuration.getAppConfig().getPopupPlanPremiumBackground());
        // ads enable
        values.put(ADS_ENABLE, configuration.getAdsConfig().getAdsEnable());
        // mobile ads network
        values.put(MOBILE_ADS_NETWORK, configuration.getAdsConfig().getMobileAdsNetwork());
        // admob app id
        values.put(ADMOB_APP_ID, configuration.getAdsConfig().getAdmobAppId());
        // admob banner ads id
        values.put(ADMOB_BANNER_ADS_ID, configuration.getAdsConfig().getAdmobBannerAdsId());
        // admob interstitial ads id
        values.put(ADMOB_INTERSTITIAL_ADS_ID, configuration.getAdsConfig().getAdmobInterstitialAdsId());
        // admob native ads id
        values.put(ADMOB_NATIVE_ADS_ID, configuration.getAdsConfig().getAdmobNativeAdsId());
        // fan banner ads placement id
        values.put(FAN_BANNER_PLACEMENT_ID, configuration.getAdsConfig().getFanBannerAdsPlacementId());
        // fan native ads placement id
        values.put(FAN_NATIVE_PLACEMENT_ID, configuration.getAdsConfig().getFanNativeAdsPlacementId());
        // fan interstitial ads placement id
        values.put(FAN_INTERSTITIAL_PLACEMENT_ID, configuration.getAdsConfig().getFanInterstitialAdsPlacementId());
        // startapp app id
        values.put(STARTAPP_APP_ID, configuration.getAdsConfig().getStartappAppId());
        // startapp developer id
        values.put(STARTAPP_DEVELOPER_ID, configuration.getAdsConfig().getStartappDeveloperId());
        // startapp return ads
        values.put(STARTAPP_RETURN_ADS, configuration.getAdsConfig().getStartappReturnAds());
        // startapp automatic interstitial
        values.put(STARTAPP_AUTOMATIC_INTERSTITIAL, configuration.getAdsConfig().getStartappAutomaticInterstial());
        // startapp time delay
        values.put(STARTAPP_TIME_DELAY, configuration.getAdsConfig().getStartappTimeDelay());
        // applovin banner id
        values.put(APPLOVIN_BANNER_ID, configuration.getAdsConfig().getAppLovinBannerId());
        // applovin native id
        values.put(APPLOVIN_NATIVE_ID, configuration.getAdsConfig().getAppLovinNativeId());
        // applovin player id
        values.put(APPLOVIN_PLAYER_ID, configuration.getAdsConfig().getAppLovinPlayerId());
        // applovin player delay
        values.put(APPLOVIN_PLAYER_DELAY, configuration.getAdsConfig().getAppLovinPlayerDelay());
        // applovin reward id
        values.put(APPLOVIN_REWARD_ID, configuration.getAdsConfig().getAppLovinRewardId());
        // applovin reward delay
        values.put(APPLOVIN_REWARD_DELAY, configuration.getAdsConfig().getAppLovinRewardDelay());
        // applovin interstitial id
        values.put(APPLOVIN_INTERSTITIAL_ID, configuration.getAdsConfig().getAppLovinInterstitialId());
        // applovin interstitial delay
        values.put(APPLOVIN_INTERSTITIAL_DELAY, configuration.getAdsConfig().getAppLovinInterstitialDelay());
        // applovin muted
        values.put(APPLOVIN_MUTED, configuration.getAdsConfig().getAppLovinMuted());
        // applovin retry
        values.put(APPLOVIN_RETRY, configuration.getAdsConfig().getAppLovinRetry());
        // applovin switch
        values.put(APPLOVIN_SWITCH, configuration.getAdsConfig().getAppLovinSwitch());
        // ad player
        values.put(AD_PLAYER, configuration.getAdsConfig().getAdPlayer());
        // insert payment text displays
        values.put(PAYMENT_TEXT_DISPLAYS, configuration.getPaymentConfig().getPaymentTextDisplays());
        // updating row
        return db.update(TABLE_CONFIGURATION, values, ID + " = ?", new String[]{String.valueOf(id)});
    }
    /*
     * update indication code
     * */
    public long updateIndication(String indicationCode, long id) {
        // Like updateUserVerify, this matches USER_ID against String.valueOf(id) and returns the
        // count of changed rows, so a user stored with user_id "7" is updated by id 7. It changes
        // only the indication code column and leaves the database open.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_INDICATION_CODE, indicationCode);
        // updating row
        return db.update(TABLE_USER, values, USER_ID + " = ?", new String[]{String.valueOf(id)});
    }
}
