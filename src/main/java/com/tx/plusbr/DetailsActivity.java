/*
 * Shows the details screen for one movie, series or live TV channel, and plays the chosen stream
 * in an embedded ExoPlayer, a WebView, a YouTube fragment, another app or a Cast device. onCreate
 * binds the views and calls initGetData, which uses the "vType" extra to pick getMovieData,
 * getSeriesData or getTvData. Their Retrofit callbacks fill the shared videos list (video files
 * for a movie, seasons holding episodes for a series, stream sources for a channel), along with
 * relatedItems and downloadModels, and refresh the adapters that share those lists. Buttons,
 * dialogs and playerListener route a chosen entry through selectServer or the episode dialogs to
 * preparePlayer, which hands it to initVideoPlayer or playInWebView; URLs on the wix hosts are
 * first turned into a playable file. Many views and the player live in static fields, and the
 * lifecycle callbacks save watch progress to the server, release the players and check again for
 * an active VPN.
 */
package com.tx.plusbr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.PictureInPictureParams;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;
import com.tx.plusbr.models.CastCrew;
import com.tx.plusbr.models.CommonModels;
import com.tx.plusbr.models.DownloadModel;
import com.tx.plusbr.models.EpiModel;
import com.tx.plusbr.models.Program;
import com.tx.plusbr.models.SubtitleModel;
import com.tx.plusbr.models.WixInstance;
import com.tx.plusbr.models.single_details.ContinueWatching;
import com.tx.plusbr.models.single_details.Director;
import com.tx.plusbr.models.single_details.DownloadLink;
import com.tx.plusbr.models.single_details.Episode;
import com.tx.plusbr.models.single_details.Genre;
import com.tx.plusbr.models.single_details.RelatedMovie;
import com.tx.plusbr.models.single_details.Season;
import com.tx.plusbr.models.single_details.SingleDetails;
import com.tx.plusbr.models.single_details.Subtitle;
import com.tx.plusbr.models.single_details.Video;
import com.tx.plusbr.models.single_details.VideoQuality;
import com.tx.plusbr.models.single_details_tv.AdditionalMediaSource;
import com.tx.plusbr.models.single_details_tv.AllTvChannel;
import com.tx.plusbr.models.single_details_tv.ProgramGuide;
import com.tx.plusbr.models.single_details_tv.SingleDetailsTV;
import com.tx.plusbr.network.model.ContinueWatchingModel;
import com.tx.plusbr.network.model.FavoriteModel;
import com.tx.plusbr.network.model.ReportModel;
import com.tx.plusbr.network.model.ResponseBodyDefault;
import com.tx.plusbr.network.model.config.AdsConfig;
import com.tx.plusbr.utils.VerticalSeekBar;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.DownloadAdapter;
import app.adapters.EpisodeAdapter;
import app.adapters.LiveTvAdapter2;
import app.adapters.MovieCardAdapter;
import app.adapters.ProgramAdapter;
import app.adapters.ServerAdapter;

import ads.BannerAdLoader;
import ads.DownloadPermission;
import ads.InterstitialAdLoader;
import ads.PlayerAdLoader;

import app.network.api.ChannelListApi;
import app.network.api.FavoritesApi;
import app.network.api.RatingApi;
import app.network.api.ReportApi;
import app.network.api.SingleDetailsApi;
import app.network.api.SingleDetailsTvApi;
import app.network.api.WatchingApi;


import app.database.DatabaseHelper;

import app.network.RetrofitProvider;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import per.wsj.library.AndRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.ConnectionUtils;
import app.util2.SearchDialog;
import app.util2.MessageDialog;
import app.util2.AppTools;
import app.util2.VpnChecker;

import app.viewmodel.DetailsViewModel;

/**
 * Implements the Cast session callbacks and the click listeners of the program, episode and
 * channel adapters, so those adapters call back into this activity. The lint suppression covers
 * the static view fields below, which hold views of whichever instance ran initViews last.
 */
@SuppressLint("StaticFieldLeak")
public class DetailsActivity extends AppCompatActivity implements SessionAvailabilityListener,
        ProgramAdapter.OnProgramClickListener, EpisodeAdapter.OnEpisodeClickListener,
        LiveTvAdapter2.OnChannelClickListener {
    /**
     * Card that opens the quality overlay. preparePlayer and onConfigurationChanged show it in
     * landscape for movies and series, and configureTvControls hides it for live TV.
     */
    public static CardView imageQualityCard;
    /**
     * Stream type last given to preparePlayer or setServerType. The watch-live handler replays
     * mediaUrl with this type.
     */
    private static String serverType;
    /**
     * Set by enterPipMode and kept in step by onPictureInPictureModeChanged. onUserLeaveHint reads
     * it so that PiP is not requested a second time.
     */
    private static boolean inPictureInPicture;
    /**
     * Set by the cast button when several servers exist, just before the server dialog opens, so
     * the next server click casts instead of playing. onServerClick clears it once it has been
     * used.
     */
    private static boolean serverPickForCast;
    public static final String TAG = "DetailsActivity";
    /**
     * Container of the player. toggleFullScreen, enterFullScreen and closePlayer switch its layout
     * params between full screen and the stored playerHeight.
     */
    public static RelativeLayout playLayout;
    public static LinearLayout bottomLayout;
    public static LinearLayout bottomParentLayout;
    /**
     * Back arrow over the player. The controller visibility listener, the lock overlay and the
     * quality overlay show and hide it.
     */
    public static ImageView imgBack;
    public static ImageView addFavIcon;
    /**
     * Hosts the stream when preparePlayer sees an embed, vimeo or gdrive type. initVideoPlayer
     * hides it again.
     */
    public static WebView webView;
    public static ProgressBar progressBar;
    /**
     * The single local ExoPlayer. initVideoPlayer replaces it for every stream and releasePlayer
     * sets it to null, so most callers check it for null first.
     */
    public static SimpleExoPlayer player;
    public static PlayerView playerView;
    public static FrameLayout youtubePlayerView;
    private static RelativeLayout exoPlayerLayout;
    public static SubtitleView subtitleView;
    public static CardView fullScreenCard;
    private static CastContext castContext;
    /**
     * Written by playerListener, which sets it true only when the player is ready with
     * playWhenReady. onPause and playInWebView read it.
     */
    public static boolean isPlaying;
    /**
     * Changed only by toggleFullScreen. enterFullScreen resizes the layout without setting it.
     */
    public static boolean isFullScreen;
    public static View playerLayout;
    /**
     * Set by preparePlayer: true when the stream goes to ExoPlayer, false when it goes to the
     * WebView.
     */
    public static boolean useExoPlayer = true;
    /**
     * Source last built by initVideoPlayer. setSubtitle merges it with a subtitle source, so it
     * has to match the current player.
     */
    public static MediaSource mediaSource;
    public static CardView subtitleCard;
    /**
     * Created only in the live TV branch of initGetData, where it shares relatedItems with the
     * channel list.
     */
    private LiveTvAdapter2 channelAdapter;
    /**
     * Built in onCreate from the shared CastContext. It stays null when the Cast setup throws, and
     * onStart checks for that before adding its listener.
     */
    private CastPlayer castPlayer;
    /**
     * True while a Cast session is available, or when the launching intent passed "castSession".
     * It decides whether a server click plays locally or loads on the Cast device.
     */
    private boolean castSession;
    public String title;
    String posterUrl;
    private LinearLayout castCrewLayout;
    private LinearLayout tvLayout;
    private LinearLayout buttonsContainer;
    private LinearLayout scheduleLayout;
    private LinearLayout completeContainer;
    private LinearLayout tvTopLayout;
    private DetailsViewModel viewModel;
    private LinearLayout tvDetailsLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvTitleText;
    private TextView watchStatusText;
    private TextView timeText;
    /**
     * Index into videos of the season being played in a series. It moves forward together with
     * episodeIndex when an episode ends or the next button is pressed.
     */
    public int seasonIndex;
    private TextView programTypeText;
    private TextView programGuideText;
    private LinearLayout searchRootLayout;
    private TextView watchLiveText;
    private AndRatingBar ratingIndicator;
    private ProgramAdapter programAdapter;
    private VerticalSeekBar brightnessSeek;
    private CardView favoriteCard;
    private VerticalSeekBar volumeSeek;
    private RecyclerView programGuideList;
    private RelativeLayout lockedLayout;
    private ImageView tvThumb;
    private RelativeLayout unlockLayout;
    private ImageView shareIcon;
    private RelativeLayout qualityLayout;
    private ImageView reportIcon;
    private ImageButton playButton;
    private CardView shareCard;
    private ImageView parentalRating;
    private ImageButton pauseButton;
    private CardView reportCard;
    private ImageView playerRating;
    private CardView downloadCard;
    private ImageView playerLogo;
    private CardView trailerCard;
    private ImageView qualityClose;
    private CardView castNowCard;
    private LinearLayout seekbarLayout;
    private CardView ratingCard;
    private ImageButton rewindButton;
    private TextView textName;
    private Button watchNowButton;
    private ImageButton forwardButton;
    private TextView directorText;
    public Button loadMoreButton;
    private CardView castTvCard;
    private TextView releaseDateText;
    private ImageView posterImage;
    private CardView lockButton;
    private TextView descriptionText;
    private ImageView backImageView;
    private CardView unlockButton;
    private TextView genreText;
    /**
     * Read once in onCreate from the "pip" key of the "push" preferences. When it is false,
     * onPause pauses playback and onUserLeaveHint never enters PiP.
     */
    boolean pipEnabled;
    private String rating;
    /**
     * Preferred stream format, read in onCreate with the configured default as fallback. The wix
     * paths compare it with "MP4" or "M3U8" to pick mp4 files or HLS playlists.
     */
    String videoFormat;
    private TextView playerTitleText;
    /**
     * Kept equal to isFullScreen by toggleFullScreen.
     */
    private boolean fullscreenState;
    private RecyclerView episodeList;
    private TextView chromeCastText;
    private String tvProgramTime;
    private RecyclerView tvServerList;
    private ShimmerFrameLayout shimmerFrameLayout;
    private String tvProgramTitle;
    private RecyclerView relatedList;
    private TextView relatedText;
    private ViewGroup adContainer;
    private String profileId;
    private RecyclerView castList;
    public PlayerControlView castControlView;
    private Spinner seasonSpinner;
    private DefaultTrackSelector trackSelector;
    private RelativeLayout descriptionLayout;
    private LinearLayout spinnerContainer;
    public CardView aspectRatioCard;
    private TextView genreTextSecondary;
    private RelativeLayout contentDetails;
    public CardView nextEpisodeCard;
    private TextView ratingText;
    private RelativeLayout directorLayout;
    private LinearLayout playerControlsLayout;
    private RecyclerView dialogServerList;
    private LinearLayout subscribeLayout;
    public MediaRouteButton mediaRouteButton;
    private RecyclerView qualityList;
    private LinearLayout topBar;
    /**
     * Height of playLayout, taken in onCreate before any fullscreen change. closePlayer and
     * toggleFullScreen restore the inline player to this height.
     */
    private int playerHeight;
    private LinearLayout ratingLayout;
    private Button subscribeButton;
    /**
     * Set by selectServer. While it is true, back and the back arrow close the player and return
     * to the description instead of leaving the screen.
     */
    private boolean isVideoOpen;
    private ImageView descBackIcon;
    /**
     * Set by initVideoPlayer. Together with isFullScreen it lets back leave fullscreen once before
     * the activity is finished.
     */
    private boolean playerInitialized;
    private ImageView backIcon;
    /**
     * Kept as a field so that SubtitleAdapter rows can cancel the dialog once a subtitle is
     * chosen.
     */
    private AlertDialog subtitleDialog;
    private TextView addFavText;
    private ImageView toolbarLogo;
    /**
     * URL of the current stream. buildMediaInfo sends it to Cast, and the TV server list and the
     * watch-live handler reuse it.
     */
    private String mediaUrl;
    private AudioManager audioManager;
    private ImageButton searchButton;
    private ServerAdapter serverAdapter;
    private String seasonTitle;
    private DatabaseHelper databaseHelper;
    private QualityAdapter qualityAdapter;
    private String episodeTitle;
    private VpnChecker vpnChecker;
    private DownloadAdapter downloadAdapter;
    private String videoTitle;
    private boolean vpnDetected;
    private MovieCardAdapter relatedAdapter;
    private String showTitle;
    /**
     * Shared list whose meaning depends on videoType: one entry per video file for a movie, one
     * entry per season (episodes in getListEpi) for a series, and the main stream plus extra
     * sources for a channel. initGetData clears it before each load, and the server and episode
     * adapters read this same list.
     */
    private List<CommonModels> videos = new ArrayList<>();
    /**
     * Related titles for a movie or series, or the other channels for live TV. relatedAdapter or
     * channelAdapter show it from this same instance.
     */
    private List<CommonModels> relatedItems = new ArrayList<>();
    /**
     * Download links from the movie details. The download button opens its dialog only when this
     * list is non-empty.
     */
    private List<DownloadModel> downloadModels = new ArrayList<>();
    private List<CastCrew> castCrew = new ArrayList<>();
    /**
     * Names joined with ", " on each load. The load methods and clearAll reset these fields so
     * that a refresh does not append the names twice.
     */
    private String directors = "";
    private String actors = "";
    private String genres = "";
    private String videoType = "";
    private String id = "";
    /**
     * IDs sent with each continue-watching save. They stay empty strings until a file, subtitle,
     * season or episode is chosen.
     */
    private String videoFileId = "";
    private String subtitleId = "";
    private String seasonId = "";
    private String episodeId = "";
    /**
     * For a movie, the URL of the last mp4 file in the details; for a channel, its main stream
     * URL.
     */
    private String streamUrl = "";
    private boolean loaded = false;
    /**
     * Marker stored on a movie server model that has no subtitles.
     */
    private String noSubtitleUrl = "Null";
    private List<SubtitleModel> subtitles = new ArrayList<>();
    private String trailerUrl = "";
    List<Program> programs = new ArrayList<>();
    private String currentServerType = "";
    /**
     * Aspect-ratio click state. A click in state 1 switches to FILL and moves to 2; clicks in
     * states 2 and 3 switch to FIT and move to 3 and then back to 1.
     */
    private int resizeMode = 1;
    /**
     * Position in milliseconds that initVideoPlayer seeks to when it is above 0. It comes from the
     * server's continue-watching data, or from currentPosition when the quality changes, and is
     * zeroed before the next episode.
     */
    private long resumePosition = 0L;
    /**
     * Position and duration last read from the player, in onPause or when the player goes idle.
     * saveContinueWatching builds the saved progress from them.
     */
    private long currentPosition = 0L;
    private long duration = 0L;
    private int selectedFileId = 0;
    private String currentUrl = "";
    private String slug = "";
    private String pendingLabel = "";
    /**
     * Index of the playing episode inside the list of its season.
     */
    public int episodeIndex = 0;
    /**
     * Read from the launching intent, for series only. It makes getSeriesData resume the last
     * continue-watching episode, and makes the first season-spinner callback keep the seasonIndex
     * found there.
     */
    private Boolean autoplay = Boolean.FALSE;
    /**
     * True while the lock or quality overlay is up. The controller visibility listener then keeps
     * the back arrow hidden.
     */
    Boolean overlayActive = Boolean.FALSE;
    /**
     * Renditions offered by the quality overlay. loadWixStream fills it from the resolved
     * instance, and the wix-static probe threads fill it in the background.
     */
    private List<VideoQuality> qualities = new ArrayList<>();
    Boolean pendingFlag = Boolean.FALSE;
    /**
     * Background probe for wix-static renditions, and the quality button waits while it is alive.
     * It starts as an unstarted Thread, so the first interrupt call has an object to act on.
     */
    Thread loaderThread = new Thread();
    /**
     * Adapter position of the last picked quality, which gets the highlight when bound; -1 means
     * none has been picked.
     */
    int selectedQuality = -1;
    /**
     * Page number passed to EpisodeAdapter. Load-more increments it and a season change resets it
     * to 1.
     */
    int episodePage = 1;
    /**
     * Cleared when the details say screenshots are not allowed, and onPause then sets FLAG_SECURE
     * again.
     */
    boolean screenShotAllowed = true;
    /**
     * Reason sent with a report. It starts as a fixed default and then follows the spinner choice.
     */
    String reportReason = "N\u00e3o Reproduz";
    /**
     * Attached to every new player by initVideoPlayer. It keeps isPlaying and the progress bar in
     * step with the playback state and moves a series on to the next episode.
     */
    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // A playback error sets isPlaying to false and leaves the progress bar visible. No
            // retry is attempted.
            isPlaying = false;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only ready with playWhenReady counts as playing. Ready but paused only hides the
            // spinner.
            if (playWhenReady && playbackState == Player.STATE_READY) {
                isPlaying = true;
                progressBar.setVisibility(View.GONE);
            } else if (playbackState == Player.STATE_READY) {
                progressBar.setVisibility(View.GONE);
                isPlaying = false;
            } else if (playbackState == Player.STATE_BUFFERING) {
                isPlaying = false;
                progressBar.setVisibility(View.VISIBLE);
            } else if (playbackState == Player.STATE_ENDED) {
                // Play the next episode once the current one finishes
                if (videoType.equals("tvseries") && !videos.isEmpty() && videos.size() >= 1) {
                    try {
                        // Advance example: season 0 has 3 episodes and episodeIndex is 2. It
                        // becomes 3, and since 3 <= 3 the code moves to season 1, episode 0.
                        episodeIndex++;
                        if (videos.get(seasonIndex).getListEpi().size() <= episodeIndex) {
                            seasonIndex++;
                            episodeIndex = 0;
                        }
                        CommonModels season = videos.get(seasonIndex);
                        EpiModel episode = videos.get(seasonIndex).getListEpi().get(episodeIndex);
                        // A locked episode shows the blocked dialog with its unlock time and does
                        // not play.
                        if (episode.getTimeNotification()) {
                            AppTools.showBlockedDialog(DetailsActivity.this, episode.getTimeUnlocked());
                            return;
                        }
                        // The next episode starts from its beginning, so the resume point of the
                        // episode just watched is not carried over.
                        resumePosition = 0L;
                        // URLs containing "wix.com" must be resolved to a file before playing.
                        // "video.wixstatic.com" does not contain that text, so the second branch
                        // can be reached.
                        if (episode.getStreamURL().contains("wix.com")) {
                            loadWixStream(episode.getStreamURL(), DetailsActivity.this, episode.getServerType(),
                                    episode, Boolean.FALSE);
                        } else if (episode.getStreamURL().contains("video.wixstatic.com")) {
                            playWixStaticEpisode(episode, DetailsActivity.this, true, false);
                        } else {
                            configureEpisodeControls();
                            preparePlayer(episode.getStreamURL(), episode.getServerType(), DetailsActivity.this);
                        }
                        // The season and episode IDs are updated so that the next
                        // continue-watching save is stored against the new episode.
                        seasonTitle = season.getTitle();
                        episodeTitle = episode.getEpisodeTitle();
                        seasonId = season.getId();
                        episodeId = episode.getEpisodeId();
                        // Keeps only the digits: "Temporada 2" gives "2" and "Episódio 5" gives
                        // "5", so the title reads "<show> T2:E5".
                        String seasonNumber = season.getTitle().replaceAll("\\D+", "");
                        String episodeNumber = episode.getEpisodeTitle().replaceAll("\\D+", "");
                        playerTitleText.setText(showTitle + " T" + seasonNumber + ":E" + episodeNumber);
                    } catch (Exception e) {
                        Log.e("", e.toString());
                    }
                }
            } else {
                // The remaining state is idle. Position and duration are recorded here for the
                // continue-watching save.
                isPlaying = false;
                currentPosition = player.getCurrentPosition();
                duration = player.getDuration();
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }
    };

    /**
     * Lists every entry of videos in a dialog. A click releases the current player, then either
     * casts the chosen server (when serverPickForCast was set) or asks for the internal or
     * external player.
     */
    private void openServerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_server_dialog, null);
        dialogServerList = view.findViewById(R.id.serverRv);
        // The adapter reads the shared videos list, so the notifyDataSetChanged in getMovieData
        // refreshes a dialog that is already open.
        serverAdapter = new ServerAdapter(this, videos, "movie");
        dialogServerList.setLayoutManager(new LinearLayoutManager(this));
        dialogServerList.setHasFixedSize(false);
        dialogServerList.setAdapter(serverAdapter);
        ImageView closeIv = view.findViewById(R.id.close_iv);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        dialog.show();
        closeIv.setOnClickListener(v -> dialog.dismiss());
        serverAdapter.setOnServerClickListener(new ServerAdapter.OnServerClickListener() {
            @Override
            public void onServerClick(View v, CommonModels obj, int position, ServerAdapter.ServerViewHolder holder) {
                // The player is released before both paths, so the old stream stops even when the
                // choice is cast.
                releasePlayer();
                if (serverPickForCast) {
                    if (obj.getStremURL().contains("wix.com")) {
                        castWixStream(obj.getStremURL());
                    } else {
                        openCastDialog(obj.getStremURL(),
                                obj.getListSub().size() != 0 ? obj.getListSub().get(0).getUrl() : "");
                    }
                    serverPickForCast = false;
                } else {
                    openPlayerSelectDialog(obj);
                }
            }

            @Override
            public void onDefaultUrl(String url) {
                // Lets the adapter report a default URL, which becomes mediaUrl for casting.
                mediaUrl = url;
            }

            @Override
            public void hideDialog() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Path for embed, vimeo and gdrive types. It hides the ExoPlayer layout and loads the URL in
     * the WebView with JavaScript enabled. The player is released only when isPlaying is set.
     */
    private void playInWebView(String url, Context context, String type) {
        if (isPlaying) {
            player.release();
        }
        progressBar.setVisibility(View.GONE);
        playerLayout.setVisibility(View.GONE);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Gate for paid titles, whose flag is "1". A user not logged in goes to the login screen; an
     * inactive account, or a package of type "ADS", goes to plan purchase. Each of these finishes
     * the activity. A valid subscription reveals the details. Free titles show their details at
     * once.
     */
    private void checkPaidContent(String isPaid) {
        if (isPaid.equals("1")) {
            if (ConnectionUtils.isLoggedIn(this)) {
                if (!ConnectionUtils.isActive(this)) {
                    startActivitySafely(this, new Intent(this, PurchasePlanActivity.class));
                    finish();
                    return;
                }
                if (ConnectionUtils.getPackageType2(this).equals("ADS")) {
                    new MessageDialog(this).showError("Voc\u00ea precisa atualizar seu plano para assistir.");
                    startActivitySafely(this, new Intent(this, PurchasePlanActivity.class));
                    finish();
                    return;
                }
                if (ConnectionUtils.isSubscriptionValid(this)) {
                    contentDetails.setVisibility(View.VISIBLE);
                    subscribeLayout.setVisibility(View.GONE);
                } else {
                    // A subscription that is active but not valid only asks for a status refresh.
                    // The layouts are left as they are.
                    ConnectionUtils.refreshActiveStatus(this);
                }
            } else {
                startActivitySafely(this, new Intent(this, LoginActivity.class));
                finish();
            }
        } else {
            contentDetails.setVisibility(View.VISIBLE);
            subscribeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Report form. The spinner picks a reason from the reports array and the text field adds a
     * message. Send posts videoType, id, profileId, the reason and the message through ReportApi,
     * and the dialog is dismissed whatever the outcome.
     */
    private void openReportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.movie_report_dialog, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        ImageView closeIv = view.findViewById(R.id.close_iv);
        TextInputEditText messageEt = view.findViewById(R.id.report_message_et);
        Spinner spinner = view.findViewById(R.id.reportSpinner);
        Button sendButton = view.findViewById(R.id.sendReport);
        dialog.setOnCancelListener(di -> di.dismiss());
        closeIv.setOnClickListener(v -> dialog.dismiss());
        // Copied into a list so that the listener can look up the chosen label by its position.
        List<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reports)));
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long itemId) {
                reportReason = list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrofitProvider.getDefaultRetrofit().create(ReportApi.class)
                        .sendReport(AppConfig.apiKey, videoType, id, profileId, reportReason,
                                messageEt.getText().toString()).enqueue(new Callback<ReportModel>() {
                    @Override
                    public void onFailure(Call<ReportModel> call, Throwable t) {
                        new MessageDialog(getApplicationContext())
                                .showError(getResources().getString(R.string.something_went_text));
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call<ReportModel> call, Response<ReportModel> response) {
                        // Only HTTP 200 is parsed, and the body status then decides between the
                        // success text and the error text.
                        if (response.code() == 200) {
                            if (response.body().getStatus().equals("success")) {
                                new MessageDialog(getApplicationContext()).showSuccess(response.body().getMessage());
                            } else {
                                new MessageDialog(getApplicationContext()).showError(response.body().getMessage());
                            }
                        } else {
                            new MessageDialog(getApplicationContext())
                                    .showError(getResources().getString(R.string.something_went_text));
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Progressive source over the RTMP data source factory. initVideoPlayer picks it for type
     * "rtmp".
     */
    private MediaSource rtmpMediaSource(Uri uri) {
        RtmpDataSourceFactory factory = new RtmpDataSourceFactory();
        return new ProgressiveMediaSource.Factory(factory).createMediaSource(uri);
    }

    /**
     * Writes the joined genres into both genre labels.
     */
    private void setGenreText() {
        genreText.setText(genres);
        genreTextSecondary.setText(genres);
    }

    private void openCastDialog(String url, String subtitleUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cast, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        ImageView closeIv = view.findViewById(R.id.close_iv);
        CardView webVideoCasterOption = view.findViewById(R.id.webvideocaster_option);
        CardView serverCastOption = view.findViewById(R.id.servercast_option);
        webVideoCasterOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the intent names one package, startActivity throws when that app is not
                // installed. The catch below turns that into an install prompt.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                intent.setPackage("com.instantbits.cast.webvideo");
                intent.putExtra("title", videoTitle);
                if (subtitleUrl.length() > 0) {
                    intent.putExtra("subtitle", subtitleUrl);
                }
                intent.putExtra("poster", posterUrl);
                intent.putExtra("secure_uri", true);
                try {
                    startActivitySafely(DetailsActivity.this, intent);
                } catch (Exception e) {
                    new androidx.appcompat.app.AlertDialog.Builder(DetailsActivity.this)
                            .setMessage("Para transmitir \u00e9 necessario ter instalado em seu dispositivo o WebVideoCast, Deseja instalar agora?")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            // Opens the store page of the same package that the intent targeted.
                            marketIntent.setData(Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                            startActivitySafely(DetailsActivity.this, marketIntent);
                        }
                    }).setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.cancel();
                        }
                    }).create().show();
                }
            }
        });
        serverCastOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                // Same intent as the first option, aimed at the second app's package.
                intent.setPackage("com.instantbits.cast.dcast");
                intent.putExtra("title", videoTitle);
                if (subtitleUrl.length() > 0) {
                    intent.putExtra("subtitle", subtitleUrl);
                }
                intent.putExtra("poster", posterUrl);
                intent.putExtra("secure_uri", true);
                try {
                    startActivitySafely(DetailsActivity.this, intent);
                } catch (Exception e) {
                    new androidx.appcompat.app.AlertDialog.Builder(DetailsActivity.this)
                            .setMessage("Para transmitir \u00e9 necessario ter instalado em seu dispositivo o Server Cast, Deseja instalar agora?")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                            Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
                            // The second app's install file is fetched from the configured site
                            // URL instead of a store page.
                            downloadIntent.setData(Uri.parse(databaseHelper.getConfiguration().getAppConfig().getSiteUrl()
                                    + "/cast/servercast.apk"));
                            startActivitySafely(DetailsActivity.this, downloadIntent);
                        }
                    }).setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.cancel();
                        }
                    }).create().show();
                }
            }
        });
        closeIv.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnCancelListener(di -> di.dismiss());
        dialog.show();
    }

    /**
     * Star rating dialog. A change to the stars sends the value after a short pause and then
     * closes the dialog.
     */
    private void openRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.movie_rating_dialog, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        ImageView closeIv = view.findViewById(R.id.close_iv);
        RatingBar ratingBar = view.findViewById(R.id.rating_star);
        closeIv.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnCancelListener(di -> di.dismiss());
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float value, boolean fromUser) {
                // Give the user a moment to see the selected stars before sending
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1200L);
                        } catch (Exception e) {
                            Log.e("ERRO!", e.toString());
                        } finally {
                            sendRating(value);
                            dialog.dismiss();
                        }
                    }
                }.start();
            }
        });
        dialog.show();
    }

    /**
     * Posts id, profileId and the star value. On HTTP 200 it calls initGetData, which reloads the
     * details so that the average and the count are current.
     */
    private void sendRating(float value) {
        RetrofitProvider.getDefaultRetrofit().create(RatingApi.class).submitRating(AppConfig.apiKey, id, profileId, value)
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                new MessageDialog(getApplicationContext()).showError(getResources().getString(R.string.something_went_text));
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    new MessageDialog(DetailsActivity.this).showInfo("Avalia\u00e7\u00e3o enviada!");
                    initGetData();
                } else {
                    new MessageDialog(getApplicationContext())
                            .showError(getResources().getString(R.string.something_went_text));
                }
            }
        });
    }

    /**
     * Internal or external player for one episode. Internal play stops at the blocked dialog for a
     * locked episode; otherwise it records the indices and IDs and plays through the route that
     * fits the URL, then marks the row as watching. External play hands the resolved or raw URL to
     * another app.
     */
    private void openEpisodePlayerDialog(EpiModel model, int position, EpisodeAdapter.EpisodeHolder holder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_player_select, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        Button internalPlayerButton = view.findViewById(R.id.open_player_1);
        Button externalPlayerButton = view.findViewById(R.id.open_player_2);
        view.findViewById(R.id.close_iv).setOnClickListener(v -> dialog.dismiss());
        internalPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getTimeNotification()) {
                    AppTools.showBlockedDialog(DetailsActivity.this, model.getTimeUnlocked());
                    return;
                }
                // position is the episode's index in the current season list, and it becomes the
                // starting point for the next-episode logic.
                episodeIndex = position;
                seasonId = model.getSeasonId();
                episodeId = model.getEpisodeId();
                if (model.getStreamURL().contains("wix.com")) {
                    loadWixStream(model.getStreamURL(), DetailsActivity.this, model.getServerType(), model,
                            Boolean.FALSE);
                    // toggleFullScreen runs when the device is already in landscape.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        toggleFullScreen();
                    }
                } else if (model.getStreamURL().contains("video.wixstatic.com")) {
                    playWixStaticEpisode(model, DetailsActivity.this, false, false);
                } else {
                    // Title and subtitles are set before preparePlayer because initVideoPlayer
                    // loads subtitles.get(0) at its end.
                    showPlayerLayout();
                    setEpisodeInfo(model.getStreamURL(), model.getSeasonTitle(), model.getEpisodeTitle(),
                            model.getSubtitleList());
                    if (model.getSubtitleList().size() != 0) {
                        subtitles.clear();
                        subtitles.addAll(model.getSubtitleList());
                    } else {
                        subtitles.clear();
                    }
                    searchRootLayout.setVisibility(View.GONE);
                    configureEpisodeControls();
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        toggleFullScreen();
                    }
                    preparePlayer(model.getStreamURL(), model.getServerType(), DetailsActivity.this);
                }
                // Colours the tapped row and labels it as being watched.
                holder.titleView.setTextColor(getResources().getColor(R.color.colorPrimary));
                holder.playStatusView.setText("Assistindo");
                holder.playStatusView.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        externalPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getStreamURL().contains("wix.com")) {
                    loadWixStream(model.getStreamURL(), DetailsActivity.this, model.getServerType(), model,
                            Boolean.TRUE);
                } else if (model.getStreamURL().contains("video.wixstatic.com")) {
                    playWixStaticEpisode(model, DetailsActivity.this, false, true);
                } else {
                    // The inner retry sends the same intent again. If that also throws, the store
                    // page of a fixed player package is opened.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(model.getStreamURL()), "video/*");
                        startActivitySafely(DetailsActivity.this, intent);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(model.getStreamURL()), "video/*");
                            startActivitySafely(DetailsActivity.this, intent);
                        } catch (ActivityNotFoundException e1) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
                            startActivitySafely(DetailsActivity.this, intent);
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Internal and external choice for a movie server. The internal button closes the dialog after
     * selectServer; the external button leaves it open so the user can come back and pick again.
     */
    private void openPlayerSelectDialog(CommonModels model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_player_select, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        Button internalPlayerButton = view.findViewById(R.id.open_player_1);
        Button externalPlayerButton = view.findViewById(R.id.open_player_2);
        view.findViewById(R.id.close_iv).setOnClickListener(v -> dialog.dismiss());
        internalPlayerButton.setOnClickListener(v -> {
            selectServer(model, Boolean.FALSE);
            dialog.dismiss();
        });
        externalPlayerButton.setOnClickListener(v -> selectServer(model, Boolean.TRUE));
        dialog.show();
    }

    /**
     * Binds the overlay to the given list and hides the unlock controls and the back arrow.
     * overlayActive keeps the arrow hidden until qualityClose or a pick clears it.
     */
    private void showQualityList(List<VideoQuality> list) {
        qualityList = findViewById(R.id.videoQuality);
        qualityAdapter = new QualityAdapter(this, list);
        qualityList.setLayoutManager(new LinearLayoutManager(this));
        qualityList.setAdapter(qualityAdapter);
        unlockLayout.setVisibility(View.GONE);
        qualityLayout.setVisibility(View.VISIBLE);
        imgBack.setVisibility(View.GONE);
        overlayActive = Boolean.TRUE;
    }

    /**
     * Skipped for live TV. The progress is a percentage of the duration when both values are
     * known, and 0 otherwise. Nothing is sent until currentPosition is positive.
     */
    private void saveContinueWatching() {
        if (!videoType.equals("tv")) {
            try {
                float progress = 0.0F;
                if (currentPosition != 0L && duration != 0L) {
                    // Example: 30 000 ms into a 120 000 ms file gives 25.
                    progress = calculateProgress(currentPosition, duration);
                }
                if (currentPosition > 0L) {
                    updateContinueWatching(progress, currentPosition);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the title in the profile's list on the server. Status "added" shows the filled heart
     * and "removed" the outline heart; any other status shows the server's message as an error.
     */
    private void updateFavorite() {
        RetrofitProvider.getDefaultRetrofit().create(FavoritesApi.class).updateMyList(AppConfig.apiKey, profileId, id)
                .enqueue(new Callback<FavoriteModel>() {
            @Override
            public void onFailure(Call<FavoriteModel> call, Throwable t) {
                new MessageDialog(DetailsActivity.this).showError(getString(R.string.error_toast));
            }

            @Override
            public void onResponse(Call<FavoriteModel> call, Response<FavoriteModel> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("added")) {
                        new MessageDialog(DetailsActivity.this).showSuccess(response.body().getMessage());
                        addFavIcon.setImageResource(R.drawable.ic_favorite_white);
                    } else if (response.body().getStatus().equalsIgnoreCase("removed")) {
                        new MessageDialog(DetailsActivity.this).showSuccess(response.body().getMessage());
                        addFavIcon.setImageResource(R.drawable.ic_favorite_border_white);
                    } else {
                        new MessageDialog(DetailsActivity.this).showError(response.body().getMessage());
                    }
                } else {
                    new MessageDialog(DetailsActivity.this).showError(getString(R.string.error_toast));
                }
            }
        });
    }

    /**
     * The profile share token is used when present, and the user token otherwise. Each details and
     * list request in this class uses the same fallback.
     */
    private void updateContinueWatching(float progress, long position) {
        RetrofitProvider.getDefaultRetrofit().create(WatchingApi.class)
                .saveWatching(AppConfig.apiKey,
                databaseHelper.getProfile().getProfileShareToken() != null
                        ? databaseHelper.getProfile().getProfileShareToken()
                        : databaseHelper.getUser().getToken(),
                databaseHelper.getProfile().getProfileId(), id, videoFileId, subtitleId, seasonId, episodeId,
                progress, position).enqueue(new Callback<ContinueWatchingModel>() {
            @Override
            public void onFailure(Call<ContinueWatchingModel> call, Throwable t) {
                new MessageDialog(DetailsActivity.this).showError(getString(R.string.fetch_error));
            }

            @Override
            public void onResponse(Call<ContinueWatchingModel> call, Response<ContinueWatchingModel> response) {
                if (response.code() == 200) {
                    Log.e("Save", "success");
                }
            }
        });
    }

    /**
     * Integer percentage that multiplies before dividing, so 30 000 of 120 000 gives 25 instead of
     * 0. The caller makes sure total is not zero.
     */
    private long calculateProgress(long position, long total) {
        return position * 100L / total;
    }

    /**
     * Asks for the channel-list link in listType. It sends the profile user id (or the account
     * user id) and the token. On success the returned message becomes the text of linkText, which
     * the dialog can copy.
     */
    private void loadChannelList(TextView linkText, String listType) {
        RetrofitProvider.getDefaultRetrofit().create(ChannelListApi.class)
                .listChannels(AppConfig.apiKey,
                databaseHelper.getProfile().getProfileUserId() != null
                        ? databaseHelper.getProfile().getProfileUserId()
                        : databaseHelper.getUser().getUserId(),
                databaseHelper.getProfile().getProfileShareToken() != null
                        ? databaseHelper.getProfile().getProfileShareToken()
                        : databaseHelper.getUser().getToken(), listType)
                .enqueue(new Callback<ResponseBodyDefault>() {
            @Override
            public void onFailure(Call<ResponseBodyDefault> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ResponseBodyDefault> call, Response<ResponseBodyDefault> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        linkText.setText(response.body().getMessage());
                    } else {
                        new MessageDialog(DetailsActivity.this).showError(response.body().getMessage());
                    }
                } else {
                    new MessageDialog(DetailsActivity.this).showError("Erro ao exibir informa\u00e7\u00f5es");
                }
            }
        });
    }

    /**
     * Loads a movie. The joined-name fields are reset, the details are requested, and the response
     * fills the header, the rating, the servers in videos with their subtitles, relatedItems and
     * downloadModels. A failed call only stops the refresh spinner.
     */
    private void getMovieData(String type, String contentId) {
        actors = "";
        directors = "";
        genres = "";
        RetrofitProvider.getDefaultRetrofit().create(SingleDetailsApi.class)
                .getSingleDetails(AppConfig.apiKey, type, contentId,
                databaseHelper.getProfile().getProfileShareToken() != null
                        ? databaseHelper.getProfile().getProfileShareToken()
                        : databaseHelper.getUser().getToken(),
                databaseHelper.getProfile().getProfileId()).enqueue(new Callback<SingleDetails>() {
            @Override
            public void onFailure(Call<SingleDetails> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<SingleDetails> call, Response<SingleDetails> response) {
                if (response.code() == 200) {
                    // A body status of "error" means the server refused the title. Its message is
                    // shown and the activity closes.
                    if (response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("error")) {
                        new MessageDialog(DetailsActivity.this).showError(response.body().getMessage());
                        finish();
                    } else {
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        SingleDetails details = response.body();
                        // The paid-content gate runs first and may finish the activity. The fields
                        // below are still filled from the same response.
                        checkPaidContent(details.getIsPaid());
                        trailerUrl = details.getTrailerUrl();
                        posterUrl = details.getThumbnailUrl();
                        title = details.getTitle();
                        slug = details.getSlug();
                        videoTitle = title;
                        playerTitleText.setText(videoTitle);
                        // A saved position relabels the button and becomes resumePosition for the
                        // first initVideoPlayer.
                        if (details.getContinueWatching() != null) {
                            watchNowButton.setText("Continuar Assistindo");
                            resumePosition = details.getContinueWatching().getPosition();
                        }
                        textName.setText(title);
                        if (details.getMyList()) {
                            addFavIcon.setImageResource(R.drawable.ic_favorite_white);
                        }
                        // With FLAG_SECURE set, the window's content cannot be captured in
                        // screenshots or screen recordings.
                        if (details.getAllowScreenShort().equalsIgnoreCase("0")) {
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                    WindowManager.LayoutParams.FLAG_SECURE);
                            screenShotAllowed = false;
                        }
                        // Maps the age rating to a badge: "10" to rating_1, "12" to rating_2, "14"
                        // to rating_3, "16" to rating_4, "18" to rating_5. Null or any other value
                        // keeps rating_0.
                        Drawable drawable = getResources().getDrawable(R.drawable.rating_0);
                        if (details.getRating() != null) {
                            if (details.getRating().equals("10")) {
                                drawable = getResources().getDrawable(R.drawable.rating_1);
                            } else if (details.getRating().equals("12")) {
                                drawable = getResources().getDrawable(R.drawable.rating_2);
                            } else if (details.getRating().equals("14")) {
                                drawable = getResources().getDrawable(R.drawable.rating_3);
                            } else if (details.getRating().equals("16")) {
                                drawable = getResources().getDrawable(R.drawable.rating_4);
                            } else if (details.getRating().equals("18")) {
                                drawable = getResources().getDrawable(R.drawable.rating_5);
                            }
                        }
                        parentalRating.setBackground(drawable);
                        playerRating.setBackground(drawable);
                        try {
                            // The note is parsed as a float. A missing rating object or a
                            // non-numeric note ends in the catch, which shows 0 stars and "(0)".
                            if (details.getRateAvaliation().getNote() != null
                                    && !details.getRateAvaliation().getNote().equalsIgnoreCase("")) {
                                ratingIndicator.setRating(Float.parseFloat(details.getRateAvaliation().getNote()));
                            } else {
                                ratingIndicator.setRating(Float.parseFloat("0.0"));
                            }
                            ratingText.setText("(" + details.getRateAvaliation().getAvaliation() + ")");
                        } catch (Exception e) {
                            ratingIndicator.setRating(Float.parseFloat("0.0"));
                            ratingText.setText("(0)");
                        }
                        releaseDateText.setText("Lan\u00e7ado em " + details.getRelease());
                        rating = details.getRating();
                        descriptionText.setText(details.getDescription());
                        Picasso.get().load(details.getPosterUrl()).placeholder(R.drawable.album_art_placeholder_large)
                                .into(posterImage);
                        // The last name gets no separator, so directors A and B give "A, B". An
                        // empty list hides the director row.
                        for (int i = 0; i < details.getDirector().size(); i++) {
                            Director director = details.getDirector().get(i);
                            if (i == details.getDirector().size() - 1) {
                                directors = directors + director.getName();
                            } else {
                                directors = directors + director.getName() + ", ";
                            }
                        }
                        if (directors.length() > 0) {
                            directorLayout.setVisibility(View.VISIBLE);
                            directorText.setText(directors);
                        } else {
                            directorLayout.setVisibility(View.GONE);
                        }
                        // Joined the same way as the directors, for example "A, B".
                        for (int i = 0; i < details.getGenre().size(); i++) {
                            Genre genre = details.getGenre().get(i);
                            if (i == details.getGenre().size() - 1) {
                                genres = genres + genre.getName();
                            } else if (i == details.getGenre().size() - 1) {
                                genres = genres + genre.getName();
                            } else {
                                genres = genres + genre.getName() + ", ";
                            }
                        }
                        genreText.setText(genres);
                        genreTextSecondary.setText(genres);
                        // The blocked dialog only informs the user; the rest of the details still
                        // load.
                        if (details.getTimeNotification()) {
                            AppTools.showBlockedDialog(DetailsActivity.this, details.getTimeFinish());
                        }
                        // Each file becomes one server entry in videos. An mp4 file also updates
                        // streamUrl, so the last mp4 in the list wins.
                        List<Video> videoList = details.getVideos();
                        for (int i = 0; i < videoList.size(); i++) {
                            Video video = videoList.get(i);
                            CommonModels models = new CommonModels();
                            models.setVideoFileId(video.getVideoFileId());
                            models.setTitle(video.getLabel());
                            models.setStremURL(video.getFileUrl());
                            models.setServerType(video.getFileType());
                            if (video.getFileType().equals("mp4")) {
                                streamUrl = video.getFileUrl();
                            }
                            List<Subtitle> subtitleList = video.getSubtitle();
                            if (subtitleList.size() != 0) {
                                List<SubtitleModel> subtitleModels = new ArrayList<>();
                                for (int j = 0; j < subtitleList.size(); j++) {
                                    Subtitle subtitle = subtitleList.get(j);
                                    SubtitleModel model = new SubtitleModel();
                                    model.setSubtitleId(subtitle.getSubtitleId());
                                    model.setUrl(subtitle.getUrl());
                                    model.setLanguage(subtitle.getLanguage());
                                    subtitleModels.add(model);
                                }
                                // Only the first file's subtitles are loaded into subtitles ahead
                                // of time. The others stay on their model, and selectServer loads
                                // them when that server is chosen.
                                if (i == 0) {
                                    subtitles.addAll(subtitleModels);
                                }
                                models.setListSub(subtitleModels);
                            } else {
                                models.setSubtitleURL(noSubtitleUrl);
                            }
                            videos.add(models);
                        }
                        // serverAdapter exists only after openServerDialog or the TV branch has
                        // run, so it may be null on the first movie load.
                        if (serverAdapter != null) {
                            serverAdapter.notifyDataSetChanged();
                        }
                        for (int i = 0; i < details.getRelatedMovie().size(); i++) {
                            RelatedMovie movie = details.getRelatedMovie().get(i);
                            CommonModels models = new CommonModels();
                            models.setTitle(movie.getTitle());
                            models.setImageUrl(movie.getThumbnailUrl());
                            models.setId(movie.getVideosId());
                            models.setVideoType("movie");
                            models.setIsPaid(movie.getIsPaid());
                            models.setRating(movie.getRating());
                            models.setReleaseDate(movie.getRelease());
                            relatedItems.add(models);
                        }
                        if (relatedItems.size() == 0) {
                            relatedText.setVisibility(View.GONE);
                        }
                        relatedAdapter.notifyDataSetChanged();
                        // downloadModels is cleared here, while initGetData clears videos and
                        // relatedItems before the request.
                        downloadModels.clear();
                        for (int i = 0; i < details.getDownloadLinks().size(); i++) {
                            DownloadLink link = details.getDownloadLinks().get(i);
                            DownloadModel model = new DownloadModel();
                            model.setLabel(link.getLabel());
                            model.setLinkUrl(link.getDownloadUrl());
                            model.setDownloadType(link.getDownloadType());
                            downloadModels.add(model);
                        }
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Loads a series. Besides the header fields it turns every season into a videos entry holding
     * EpiModel episodes. With autoplay it resumes the last episode that has continue-watching
     * data, and it then fills the season spinner. A failed call does nothing.
     */
    private void getSeriesData(String type, String contentId) {
        actors = "";
        directors = "";
        genres = "";
        // Season names in the same order as videos, so a spinner position is also an index into
        // videos.
        List<String> seasonNames = new ArrayList<>();
        RetrofitProvider.getDefaultRetrofit().create(SingleDetailsApi.class)
                .getSingleDetails(AppConfig.apiKey, type, contentId,
                databaseHelper.getProfile().getProfileShareToken() != null
                        ? databaseHelper.getProfile().getProfileShareToken()
                        : databaseHelper.getUser().getToken(),
                databaseHelper.getProfile().getProfileId()).enqueue(new Callback<SingleDetails>() {
            @Override
            public void onResponse(Call<SingleDetails> call, Response<SingleDetails> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("error")) {
                        new MessageDialog(DetailsActivity.this).showError(response.body().getMessage());
                        finish();
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        SingleDetails details = response.body();
                        checkPaidContent(details.getIsPaid());
                        title = details.getTitle();
                        slug = details.getSlug();
                        posterUrl = details.getThumbnailUrl();
                        showTitle = title;
                        textName.setText(title);
                        if (details.getMyList()) {
                            addFavIcon.setImageResource(R.drawable.ic_favorite_white);
                        }
                        if (details.getAllowScreenShort().equalsIgnoreCase("0")) {
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                    WindowManager.LayoutParams.FLAG_SECURE);
                            screenShotAllowed = false;
                        }
                        Drawable drawable = getResources().getDrawable(R.drawable.rating_0);
                        if (details.getRating() != null) {
                            if (details.getRating().equals("10")) {
                                drawable = getResources().getDrawable(R.drawable.rating_1);
                            } else if (details.getRating().equals("12")) {
                                drawable = getResources().getDrawable(R.drawable.rating_2);
                            } else if (details.getRating().equals("14")) {
                                drawable = getResources().getDrawable(R.drawable.rating_3);
                            } else if (details.getRating().equals("16")) {
                                drawable = getResources().getDrawable(R.drawable.rating_4);
                            } else if (details.getRating().equals("18")) {
                                drawable = getResources().getDrawable(R.drawable.rating_5);
                            }
                        }
                        parentalRating.setBackground(drawable);
                        playerRating.setBackground(drawable);
                        try {
                            // A null note throws here and is handled by the catch in the same way
                            // as a non-numeric one.
                            if (!details.getRateAvaliation().getNote().equalsIgnoreCase("")) {
                                ratingIndicator.setRating(Float.parseFloat(details.getRateAvaliation().getNote()));
                            } else {
                                ratingIndicator.setRating(Float.parseFloat("0.0"));
                            }
                            ratingText.setText("(" + details.getRateAvaliation().getAvaliation() + ")");
                        } catch (Exception e) {
                            ratingIndicator.setRating(Float.parseFloat("0.0"));
                            ratingText.setText("(0)");
                        }
                        releaseDateText.setText("Lan\u00e7ado em " + details.getRelease());
                        rating = details.getRating();
                        descriptionText.setText(details.getDescription());
                        Picasso.get().load(details.getPosterUrl()).placeholder(R.drawable.album_art_placeholder_large)
                                .into(posterImage);
                        trailerUrl = details.getTrailerUrl();
                        posterUrl = details.getThumbnailUrl();
                        for (int i = 0; i < details.getDirector().size(); i++) {
                            Director director = details.getDirector().get(i);
                            if (i == details.getDirector().size() - 1) {
                                directors = directors + director.getName();
                            } else {
                                directors = directors + director.getName() + ", ";
                            }
                        }
                        if (directors.length() > 0) {
                            directorLayout.setVisibility(View.VISIBLE);
                            directorText.setText(directors);
                        } else {
                            directorLayout.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < details.getGenre().size(); i++) {
                            Genre genre = details.getGenre().get(i);
                            if (i == details.getGenre().size() - 1) {
                                genres = genres + genre.getName();
                            } else if (i == details.getGenre().size() - 1) {
                                genres = genres + genre.getName();
                            } else {
                                genres = genres + genre.getName() + ", ";
                            }
                        }
                        setGenreText();
                        for (int i = 0; i < details.getRelatedTvseries().size(); i++) {
                            RelatedMovie movie = details.getRelatedTvseries().get(i);
                            CommonModels models = new CommonModels();
                            models.setTitle(movie.getTitle());
                            models.setImageUrl(movie.getThumbnailUrl());
                            models.setId(movie.getVideosId());
                            models.setVideoType("tvseries");
                            models.setIsPaid(movie.getIsPaid());
                            models.setRating(movie.getRating());
                            models.setReleaseDate(movie.getRelease());
                            relatedItems.add(models);
                        }
                        if (relatedItems.size() == 0) {
                            relatedText.setVisibility(View.GONE);
                        }
                        relatedAdapter.notifyDataSetChanged();
                        // Filled only with autoplay. The last element decides which episode
                        // resumes.
                        List<ContinueWatching> continueWatchingList = new ArrayList<>();
                        for (int i = 0; i < details.getSeason().size(); i++) {
                            Season season = details.getSeason().get(i);
                            CommonModels models = new CommonModels();
                            String seasonsName = season.getSeasonsName();
                            String seasonsId = season.getSeasonsId();
                            models.setTitle(season.getSeasonsName());
                            models.setId(season.getSeasonsId());
                            seasonNames.add(season.getSeasonsName());
                            List<EpiModel> episodes = new ArrayList<>();
                            for (int j = 0; j < season.getEpisodes().size(); j++) {
                                Episode episode = season.getEpisodes().get(j);
                                EpiModel model = new EpiModel();
                                model.setEpisodeId(episode.getEpisodesId());
                                model.setSeasonTitle(seasonsName);
                                model.setSeasonId(seasonsId);
                                model.setEpisodeTitle(episode.getEpisodesName());
                                model.setStreamURL(episode.getFileUrl());
                                model.setServerType(episode.getFileType());
                                model.setImageUrl(episode.getImageUrl());
                                model.setSubtitleList(episode.getSubtitle());
                                model.setDateAdded(episode.getDateAdded());
                                model.setTimeNotification(episode.getTimeNotification());
                                model.setTimeUnlocked(episode.getTimeUnlocked());
                                model.setPinned(episode.getEpisodeIsPinned());
                                model.setContinueWatching(episode.getContinueWatching());
                                // Entries are added in season and episode order, so the last one
                                // collected is the latest episode in that order that has saved
                                // progress.
                                if (autoplay && episode.getContinueWatching() != null) {
                                    continueWatchingList.add(episode.getContinueWatching());
                                }
                                episodes.add(model);
                            }
                            models.setListEpi(episodes);
                            videos.add(models);
                        }
                        // Resume the last watched episode when opened with autoplay
                        if (autoplay) {
                            // Looks through all seasons for the episode whose id matches, records
                            // its indices, IDs and saved position, and starts it as an internal
                            // episode click would.
                            for (CommonModels models : videos) {
                                for (EpiModel model : models.getListEpi()) {
                                    if (continueWatchingList.get(continueWatchingList.size() - 1)
                                            .getEpisodeId().equals(model.getEpisodeId())) {
                                        episodeIndex = models.getListEpi().indexOf(model);
                                        seasonIndex = videos.indexOf(models);
                                        seasonId = model.getSeasonId();
                                        episodeId = model.getEpisodeId();
                                        resumePosition = model.getContinueWatching().getPosition();
                                        if (model.getStreamURL().contains("wix.com")) {
                                            loadWixStream(model.getStreamURL(), DetailsActivity.this,
                                                    model.getServerType(), model, Boolean.FALSE);
                                            if (getResources().getConfiguration().orientation
                                                    == Configuration.ORIENTATION_LANDSCAPE) {
                                                toggleFullScreen();
                                            }
                                        } else if (model.getStreamURL().contains("video.wixstatic.com")) {
                                            playWixStaticEpisode(model, DetailsActivity.this, false, false);
                                        } else {
                                            showPlayerLayout();
                                            setEpisodeInfo(model.getStreamURL(), model.getSeasonTitle(),
                                                    model.getEpisodeTitle(), model.getSubtitleList());
                                            if (model.getSubtitleList().size() != 0) {
                                                subtitles.clear();
                                                subtitles.addAll(model.getSubtitleList());
                                            } else {
                                                subtitles.clear();
                                            }
                                            searchRootLayout.setVisibility(View.GONE);
                                            configureEpisodeControls();
                                            // On this direct path the fullscreen toggle runs
                                            // whatever the orientation, unlike the landscape-only
                                            // check above.
                                            toggleFullScreen();
                                            preparePlayer(model.getStreamURL(), model.getServerType(),
                                                    DetailsActivity.this);
                                        }
                                    }
                                }
                            }
                        }
                        // The spinner is set after videos is full. Its first selection callback
                        // builds the episode list for position 0.
                        if (seasonNames.size() > 0) {
                            setSeasonSpinner(seasonNames);
                        } else {
                            spinnerContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SingleDetails> call, Throwable t) {
            }
        });
    }

    /**
     * Loads a live channel. The main stream starts playing at once, the program guide and the list
     * of other channels are filled, and extra sources are added to the server list. A failed call
     * only stops the refresh spinner.
     */
    private void getTvData(String type, String contentId) {
        RetrofitProvider.getDefaultRetrofit().create(SingleDetailsTvApi.class)
                .getSingleDetailsTv(AppConfig.apiKey, type, contentId,
                databaseHelper.getProfile().getProfileShareToken() != null
                        ? databaseHelper.getProfile().getProfileShareToken()
                        : databaseHelper.getUser().getToken(),
                databaseHelper.getProfile().getProfileId()).enqueue(new Callback<SingleDetailsTV>() {
            @Override
            public void onFailure(Call<SingleDetailsTV> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<SingleDetailsTV> call, Response<SingleDetailsTV> response) {
                if (response.code() == 200 && response.body() != null) {
                    if (response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("error")) {
                        new MessageDialog(DetailsActivity.this).showError(response.body().getMessage());
                        finish();
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        // Only paid channels go through checkPaidContent; free ones skip the gate.
                        if (response.body().getIsPaid().equalsIgnoreCase("1")) {
                            checkPaidContent(response.body().getIsPaid());
                        }
                        SingleDetailsTV tv = response.body();
                        title = tv.getTvName();
                        slug = tv.getSlug();
                        textName.setText(title);
                        // The name row is hidden because tvTitleText shows the channel name.
                        textName.setVisibility(View.GONE);
                        tvTitleText.setText(title);
                        playerTitleText.setText("Assistindo: " + title);
                        descriptionText.setText(tv.getDescription());
                        if (tv.getDescription().equalsIgnoreCase("")) {
                            tvDetailsLayout.setVisibility(View.GONE);
                        }
                        streamUrl = tv.getStreamUrl();
                        posterUrl = tv.getThumbnailUrl();
                        Picasso.get().load(tv.getThumbnailUrl()).placeholder(R.drawable.album_art_placeholder).into(tvThumb);
                        // The main stream is added first and the extra sources are appended after
                        // it, so index 0 of videos is always the main stream for a channel.
                        CommonModels models = new CommonModels();
                        models.setTitle(tv.getStreamLabel());
                        models.setStremURL(streamUrl);
                        models.setServerType(tv.getStreamFrom());
                        videos.add(models);
                        mediaUrl = tv.getStreamUrl();
                        preparePlayer(tv.getStreamUrl(), tv.getStreamFrom(), DetailsActivity.this);
                        tvProgramTime = tv.getCurrentProgramTime();
                        tvProgramTitle = tv.getCurrentProgramTitle();
                        timeText.setText(tvProgramTime);
                        programTypeText.setText(tvProgramTitle);
                        // The guide is built only when the program guide is enabled. An empty
                        // guide hides its title and list.
                        if (ConnectionUtils.isProgramGuideEnabled(DetailsActivity.this)) {
                            List<ProgramGuide> programGuide = response.body().getProgramGuide();
                            for (int i = 0; i < programGuide.size(); i++) {
                                ProgramGuide guide = programGuide.get(i);
                                Program program = new Program();
                                program.setId(guide.getId());
                                program.setTitle(guide.getTitle());
                                program.setProgramStatus(guide.getProgramStatus());
                                program.setTime(guide.getTime());
                                program.setVideoUrl(guide.getVideoUrl());
                                programs.add(program);
                            }
                            if (programs.size() <= 0) {
                                programGuideText.setVisibility(View.GONE);
                                programGuideList.setVisibility(View.GONE);
                            } else {
                                programGuideText.setVisibility(View.VISIBLE);
                                programGuideList.setVisibility(View.VISIBLE);
                                programAdapter.notifyDataSetChanged();
                            }
                        }
                        List<AllTvChannel> allTvChannel = response.body().getAllTvChannel();
                        for (int i = 0; i < allTvChannel.size(); i++) {
                            AllTvChannel channel = allTvChannel.get(i);
                            CommonModels channelModel = new CommonModels();
                            channelModel.setImageUrl(channel.getPosterUrl());
                            channelModel.setTitle(channel.getTvName());
                            channelModel.setVideoType("tv");
                            channelModel.setIsPaid(channel.getIsPaid());
                            channelModel.setId(channel.getLiveTvId());
                            channelModel.setIsAdult(channel.getIsAdult());
                            relatedItems.add(channelModel);
                        }
                        if (relatedItems.size() == 0) {
                            relatedText.setVisibility(View.GONE);
                        }
                        channelAdapter.notifyDataSetChanged();
                        List<AdditionalMediaSource> additionalMediaSource = response.body().getAdditionalMediaSource();
                        for (int i = 0; i < additionalMediaSource.size(); i++) {
                            AdditionalMediaSource source = additionalMediaSource.get(i);
                            CommonModels sourceModel = new CommonModels();
                            sourceModel.setTitle(source.getLabel());
                            sourceModel.setStremURL(source.getUrl());
                            sourceModel.setServerType(source.getSource());
                            videos.add(sourceModel);
                        }
                        // serverAdapter was created in the TV branch of initGetData before this
                        // request was sent.
                        serverAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Resolves a page URL into file URLs through its host's API. It fills qualities and then plays
     * the best file externally, as a movie in fullscreen, or as an episode with that episode's
     * subtitles and saved position. A non-200 reply shows the HTTP code.
     */
    private void loadWixStream(String url, Context context, String type, EpiModel episode, Boolean external) {
        qualities.clear();
        RetrofitProvider.getRetrofitForUrl("https://" + url.split("https://")[1].split("/")[0] + "/")
                .create(SingleDetailsApi.class).getWixInstance(url)
                .enqueue(new Callback<WixInstance>() {
            @Override
            public void onFailure(Call<WixInstance> call, Throwable t) {
                new MessageDialog(DetailsActivity.this).showError(getResources().getString(R.string.something_went_text));
            }

            @Override
            public void onResponse(Call<WixInstance> call, Response<WixInstance> response) {
                if (response.code() == 200) {
                    String videoUrl;
                    String streamType;
                    // For MP4 it plays the highest of 1080p, 720p, 480p and 360p present and lists
                    // all of them. Example: only 720p and 360p present means 720p plays and both
                    // are listed. Other formats use the single HLS playlist as one automatic
                    // entry.
                    if (videoFormat.equals("MP4")) {
                        if (response.body().getMP4_1080p() != null) {
                            videoUrl = response.body().getMP4_1080p();
                        } else if (response.body().getMP4_720p() != null) {
                            videoUrl = response.body().getMP4_720p();
                        } else if (response.body().getMP4_480p() != null) {
                            videoUrl = response.body().getMP4_480p();
                        } else if (response.body().getMP4_360p() != null) {
                            videoUrl = response.body().getMP4_360p();
                        } else {
                            videoUrl = "";
                        }
                        if (response.body().getMP4_1080p() != null) {
                            qualities.add(new VideoQuality("1080p", response.body().getMP4_1080p()));
                        }
                        if (response.body().getMP4_720p() != null) {
                            qualities.add(new VideoQuality("720p", response.body().getMP4_720p()));
                        }
                        if (response.body().getMP4_480p() != null) {
                            qualities.add(new VideoQuality("480p", response.body().getMP4_480p()));
                        }
                        if (response.body().getMP4_360p() != null) {
                            qualities.add(new VideoQuality("360p", response.body().getMP4_360p()));
                        }
                        streamType = "mp4";
                    } else {
                        videoUrl = response.body().getHlsM3u8();
                        qualities.add(new VideoQuality("Automatico", response.body().getHlsM3u8()));
                        streamType = "hls";
                    }
                    if (external) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                            startActivitySafely(DetailsActivity.this, intent);
                        } catch (ActivityNotFoundException e) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                startActivitySafely(DetailsActivity.this, intent);
                            } catch (ActivityNotFoundException e1) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
                                startActivitySafely(DetailsActivity.this, intent);
                            }
                        }
                    } else if (videoType.equals("movie")) {
                        releasePlayer();
                        enterFullScreen();
                        preparePlayer(videoUrl, streamType, context);
                        descriptionLayout.setVisibility(View.GONE);
                        playLayout.setVisibility(View.VISIBLE);
                    } else {
                        showPlayerLayout();
                        setEpisodeInfo(videoUrl, episode.getSeasonTitle(), episode.getEpisodeTitle(),
                                episode.getSubtitleList());
                        if (episode.getSubtitleList().size() != 0) {
                            subtitles.clear();
                            subtitles.addAll(episode.getSubtitleList());
                        } else {
                            subtitles.clear();
                        }
                        searchRootLayout.setVisibility(View.GONE);
                        configureEpisodeControls();
                        // Only a positive saved position is used. Otherwise resumePosition keeps
                        // its current value.
                        if (episode.getContinueWatching() != null && episode.getContinueWatching().getPosition() > 0L) {
                            resumePosition = episode.getContinueWatching().getPosition();
                        }
                        preparePlayer(videoUrl, streamType, DetailsActivity.this);
                    }
                } else {
                    new MessageDialog(DetailsActivity.this).showError("Ocorreu um erro, c\u00f3digo: " + response.code());
                }
            }
        });
    }

    /**
     * Same URL resolution as loadWixStream, but it leaves qualities and the player alone and
     * passes the best file, or the HLS playlist, to openCastDialog without subtitles. The format
     * check here ignores case.
     */
    private void castWixStream(String url) {
        RetrofitProvider.getRetrofitForUrl("https://" + url.split("https://")[1].split("/")[0] + "/")
                .create(SingleDetailsApi.class).getWixInstance(url)
                .enqueue(new Callback<WixInstance>() {
            @Override
            public void onFailure(Call<WixInstance> call, Throwable t) {
                new MessageDialog(DetailsActivity.this).showError(getResources().getString(R.string.something_went_text));
            }

            @Override
            public void onResponse(Call<WixInstance> call, Response<WixInstance> response) {
                if (response.code() == 200) {
                    if (videoFormat.equalsIgnoreCase("MP4")) {
                        String videoUrl = response.body().getMP4_1080p() != null ? response.body().getMP4_1080p()
                                : response.body().getMP4_720p() != null ? response.body().getMP4_720p()
                                : response.body().getMP4_480p() != null ? response.body().getMP4_480p()
                                : response.body().getMP4_360p() != null ? response.body().getMP4_360p() : "";
                        openCastDialog(videoUrl, "");
                    } else {
                        String videoUrl = response.body().getHlsM3u8() != null ? response.body().getHlsM3u8() : "";
                        openCastDialog(videoUrl, "");
                    }
                } else {
                    new MessageDialog(DetailsActivity.this).showError("Ocorreu um erro, c\u00f3digo: " + response.code());
                }
            }
        });
    }

    /**
     * Plays a wix-static episode file. fromNext skips the landscape fullscreen toggle when coming
     * from auto-advance or the next button, and external sends the URL to another app. Internal
     * play also starts the rendition probe.
     */
    private void playWixStaticEpisode(EpiModel episode, Context context, boolean fromNext, boolean external) {
        qualities.clear();
        String url;
        String streamType;
        // For M3U8 the URL without its scheme is placed after the repackager host and the index
        // playlist name is appended; otherwise the file is played directly as mp4.
        if (videoFormat.equals("M3U8")) {
            url = "https://repackager.wixmp.com/" + episode.getStreamURL().replace("https://", "") + "/index-v1-a1.m3u8";
            streamType = "hls";
        } else {
            url = episode.getStreamURL();
            streamType = "mp4";
        }
        if (external) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                startActivitySafely(this, intent);
            } catch (ActivityNotFoundException e) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    startActivitySafely(this, intent);
                } catch (ActivityNotFoundException e1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
                    startActivitySafely(this, intent);
                }
            }
        } else {
            setEpisodeInfo(url, episode.getSeasonTitle(), episode.getEpisodeTitle(), episode.getSubtitleList());
            showPlayerLayout();
            if (episode.getSubtitleList().size() != 0) {
                subtitles.clear();
                subtitles.addAll(episode.getSubtitleList());
            } else {
                subtitles.clear();
            }
            searchRootLayout.setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !fromNext) {
                toggleFullScreen();
            }
            configureEpisodeControls();
            preparePlayer(url, streamType, this);
            // The previous probe is interrupted and replaced before the new one starts, so
            // loaderThread always refers to the latest probe.
            loaderThread.interrupt();
            loaderThread = null;
            // Probe each rendition in the background and keep the ones that respond
            (loaderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The list is cleared again on the probe thread before entries are added.
                        qualities.clear();
                        List<String> list = new ArrayList<>();
                        list.add("1080p");
                        list.add("720p");
                        list.add("480p");
                        list.add("360p");
                        list.add("240p");
                        for (String quality : list) {
                            String qualityUrl = "https://" + episode.getStreamURL().split("/")[2] + "/"
                                    + episode.getStreamURL().split("/")[3] + "/" + episode.getStreamURL().split("/")[4]
                                    + "/" + quality + "/" + episode.getStreamURL().split("/")[6] + "/"
                                    + episode.getStreamURL().split("/")[7];
                            HttpURLConnection connection = (HttpURLConnection) new URL(qualityUrl).openConnection();
                            connection.setRequestMethod("GET");
                            connection.connect();
                            // Only renditions that answer HTTP 200 are kept, in order from 1080p
                            // down. With M3U8 the kept URL is converted into its repackaged
                            // playlist.
                            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                if (videoFormat.equals("M3U8")) {
                                    qualityUrl = "https://repackager.wixmp.com/" + qualityUrl.replace("https://", "")
                                            + "/index-v1-a1.m3u8";
                                }
                                qualities.add(new VideoQuality(quality, qualityUrl));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            })).start();
        }
    }

    /**
     * Movie version of the wix-static path. It builds the URL in the same way, plays it fullscreen
     * and probes the same five renditions in the background.
     */
    private void playWixStaticMovie(CommonModels model, Context context) {
        qualities.clear();
        String url;
        String streamType;
        if (videoFormat.equals("M3U8")) {
            url = "https://repackager.wixmp.com/" + model.getStremURL().replace("https://", "") + "/index-v1-a1.m3u8";
            streamType = "hls";
        } else {
            url = model.getStremURL();
            streamType = "mp4";
        }
        releasePlayer();
        enterFullScreen();
        preparePlayer(url, streamType, context);
        descriptionLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.VISIBLE);
        loaderThread.interrupt();
        loaderThread = null;
        // Probe each rendition in the background and keep the ones that respond
        (loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike the episode probe, this one does not clear qualities; the clear at the
                // top of the method runs first.
                try {
                    List<String> list = new ArrayList<>();
                    list.add("1080p");
                    list.add("720p");
                    list.add("480p");
                    list.add("360p");
                    list.add("240p");
                    for (String quality : list) {
                        String qualityUrl = "https://" + model.getStremURL().split("/")[2] + "/"
                                + model.getStremURL().split("/")[3] + "/" + model.getStremURL().split("/")[4] + "/"
                                + quality + "/" + model.getStremURL().split("/")[6] + "/"
                                + model.getStremURL().split("/")[7];
                        HttpURLConnection connection = (HttpURLConnection) new URL(qualityUrl).openConnection();
                        connection.setRequestMethod("GET");
                        connection.connect();
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            if (videoFormat.equals("M3U8")) {
                                qualityUrl = "https://repackager.wixmp.com/" + qualityUrl.replace("https://", "")
                                        + "/index-v1-a1.m3u8";
                            }
                            qualities.add(new VideoQuality(quality, qualityUrl));
                        }
                    }
                } catch (Exception e) {
                }
            }
        })).start();
    }

    /**
     * HLS source over a default data source factory, with a user agent built from a fixed name and
     * a bandwidth meter. initVideoPlayer picks it for type "hls".
     */
    private MediaSource hlsMediaSource(Uri uri, Context context) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "p2p-engine"), bandwidthMeter);
        return new HlsMediaSource.Factory(factory).createMediaSource(uri);
    }

    /**
     * Hides the ExoPlayer views, releases the player and plays the video in a YouTube fragment.
     * Because releasePlayer sets player to null, initVideoPlayer afterwards skips adding
     * playerListener for this type.
     */
    private void playYoutubeLive(String url) {
        Log.e(TAG, "youtube_live: " + url);
        progressBar.setVisibility(View.GONE);
        playerLayout.setVisibility(View.GONE);
        exoPlayerLayout.setVisibility(View.GONE);
        youtubePlayerView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        releasePlayer();
        // The video id is the text after the first "=": a URL ending in "v=abc" gives "abc". A URL
        // without "=" makes urlParts[1] throw inside the callback.
        String[] urlParts = url.split("=");
        YouTubePlayerFragment fragment = YouTubePlayerFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.youtubePlayerView, fragment);
        transaction.commit();
        fragment.initialize(AppConfig.youtubeApiKey, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
                                                boolean wasRestored) {
                if (!wasRestored) {
                    youTubePlayer.loadVideo(urlParts[1]);
                    youTubePlayer.play();
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }
        });
    }

    /**
     * True only when there is an active network and it reports connected.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Ads load only when they are enabled ("1") and the configured network matches the name
     * checked here. Then a banner goes into adContainer and an interstitial is shown if one is
     * due. onStart calls this each time.
     */
    private void loadAds() {
        AdsConfig adsConfig = databaseHelper.getConfiguration().getAdsConfig();
        if (adsConfig.getAdsEnable().equals("1") && adsConfig.getMobileAdsNetwork().equalsIgnoreCase("applovin")) {
            BannerAdLoader.loadBanner(this, adContainer);
            InterstitialAdLoader.showInterstitialIfDue(this);
        }
    }

    /**
     * Default factory over an HTTP data source, which lets ExoPlayer infer the format from the
     * URI. initVideoPlayer uses it for every type not matched by another case.
     */
    private MediaSource defaultMediaSource(Uri uri, Context context) {
        return new DefaultMediaSourceFactory(new DefaultHttpDataSource.Factory()).createMediaSource(uri);
    }

    /**
     * Shows the channel-list link for a chosen format. "hls" loads at once, each spinner choice
     * reloads the link, and the copy button puts the current text on the clipboard.
     */
    private void openChannelListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_channel_list, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        ImageView closeIv = view.findViewById(R.id.close_iv);
        TextView linkText = view.findViewById(R.id.link_list);
        Button copyButton = view.findViewById(R.id.copy_link);
        Spinner spinner = view.findViewById(R.id.spinListChannel);
        List<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.list_type)));
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        loadChannelList(linkText, "hls");
        closeIv.setOnClickListener(v -> dialog.dismiss());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long itemId) {
                loadChannelList(linkText, list.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        dialog.setOnCancelListener(di -> di.dismiss());
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText("Lista de Canais", linkText.getText().toString()));
                    new MessageDialog(DetailsActivity.this).showSuccess("Link copiado com sucesso!");
                } catch (Exception e) {
                    new MessageDialog(DetailsActivity.this).showError("Erro ao copiar");
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks AppTools to check the storage permission, then lists downloadModels in a dialog whose
     * adapter also gets the view model.
     */
    private void openDownloadServerDialog() {
        AppTools.checkStoragePermission(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_download_server_dialog, null);
        RecyclerView internalDownloadList = view.findViewById(R.id.internal_download_rv);
        ImageView closeIv = view.findViewById(R.id.close_iv);
        downloadAdapter = new DownloadAdapter(this, downloadModels, true, viewModel);
        internalDownloadList.setLayoutManager(new LinearLayoutManager(this));
        internalDownloadList.setHasFixedSize(false);
        internalDownloadList.setAdapter(downloadAdapter);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        closeIv.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnCancelListener(di -> di.dismiss());
        dialog.show();
    }

    /**
     * Plays or casts one server entry and marks the video as open. It records mediaUrl and
     * videoFileId before branching so that casting and the continue-watching save use this server.
     */
    public void selectServer(CommonModels model, Boolean external) {
        isVideoOpen = true;
        mediaUrl = model.getStremURL();
        videoFileId = model.getVideoFileId();
        // Without a Cast session the stream is played here or in another app. With a session, an
        // embed server ends the session and resumes local playback, and any other server is loaded
        // on the Cast device.
        if (!castSession) {
            // Subtitles are replaced before any playback path, because initVideoPlayer loads the
            // first one.
            subtitles.clear();
            if (model.getListSub() != null) {
                subtitles.addAll(model.getListSub());
            }
            if (videoType.equals("movie")) {
                configureMovieControls();
            }
            if (model.getStremURL().contains("wix.com")) {
                loadWixStream(model.getStremURL(), this, model.getServerType(), null, external);
            } else if (model.getStremURL().contains("video.wixstatic.com")) {
                playWixStaticMovie(model, this);
            } else if (external) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(model.getStremURL()), "video/*");
                    startActivitySafely(this, intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(model.getStremURL()), "video/*");
                        startActivitySafely(this, intent);
                    } catch (ActivityNotFoundException e1) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
                        startActivitySafely(this, intent);
                    }
                }
            } else {
                // Direct path: release the old player, go fullscreen, then build and play the new
                // one in place of the description.
                releasePlayer();
                enterFullScreen();
                preparePlayer(model.getStremURL(), model.getServerType(), this);
                descriptionLayout.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
            }
        } else if (model.getServerType().toLowerCase().equals("embed")) {
            castSession = false;
            castPlayer.setSessionAvailabilityListener(null);
            castPlayer.release();
            player.setPlayWhenReady(true);
            playerView.setUseController(true);
            castControlView.setVisibility(View.GONE);
            chromeCastText.setVisibility(View.GONE);
        } else {
            loadOnCastDevice(this, null, buildMediaInfo());
        }
    }

    /**
     * Hands playback back to the local player and hides the cast controls when the session ends.
     */
    @Override
    public void onCastSessionUnavailable() {
        castSession = false;
        if (player != null) player.setPlayWhenReady(true);
        playerView.setUseController(true);
        castControlView.setVisibility(View.GONE);
        chromeCastText.setVisibility(View.GONE);
    }

    /**
     * Pauses, stops and releases the player, then sets the field to null and detaches the view, so
     * later calls do nothing until initVideoPlayer builds a new player.
     */
    public void releasePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player = null;
            playerView.setPlayer(null);
        }
    }

    /**
     * Pauses and releases the Cast player but keeps the reference.
     */
    public void releaseCastPlayer() {
        if (castPlayer != null) {
            castPlayer.setPlayWhenReady(false);
            castPlayer.release();
        }
    }

    /**
     * Stores the episode's URL, titles and subtitles, then titles the player "<show> T<season
     * digits>:E<episode digits>", e.g. "T1:E3". list must not be null, since addAll is called on
     * it.
     */
    public void setEpisodeInfo(String url, String season, String episode, List<SubtitleModel> list) {
        mediaUrl = url;
        seasonTitle = season;
        episodeTitle = episode;
        subtitles.clear();
        subtitles.addAll(list);
        String seasonNumber = season.replaceAll("\\D+", "");
        String episodeNumber = episode.replaceAll("\\D+", "");
        playerTitleText.setText(showTitle + " T" + seasonNumber + ":E" + episodeNumber);
    }

    /**
     * PiP needs API 24 and the system feature. API 26 and above use the params builder, API 24 and
     * 25 the call without arguments. The flag is set straight after the request.
     */
    public void enterPipMode() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.N
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            if (sdk >= Build.VERSION_CODES.O) {
                enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
                inPictureInPicture = true;
            } else if (sdk >= Build.VERSION_CODES.N) {
                enterPictureInPictureMode();
                inPictureInPicture = true;
            }
        }
    }

    /**
     * Same layout change as the fullscreen branch of toggleFullScreen, but isFullScreen is left as
     * it was.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void enterFullScreen() {
        swipeRefreshLayout.setVisibility(View.GONE);
        // Immersive sticky fullscreen flags
        getWindow().getDecorView().setSystemUiVisibility(5894);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Options for one episode: watch opens the internal and external choice, cast sends the stream
     * (resolved first for wix.com) with its first subtitle to openCastDialog and marks the row.
     */
    public void openEpisodeOptionDialog(EpiModel model, int position, EpisodeAdapter.EpisodeHolder holder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_episode_option, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        TextView episodeTitleText = view.findViewById(R.id.episode_title);
        ImageView closeIv = view.findViewById(R.id.close_iv);
        Button watchButton = view.findViewById(R.id.watch_episode);
        Button castButton = view.findViewById(R.id.cast_episode);
        episodeTitleText.setText(model.getEpisodeTitle());
        closeIv.setOnClickListener(v -> dialog.dismiss());
        watchButton.setOnClickListener(v -> {
            openEpisodePlayerDialog(model, position, holder);
            dialog.dismiss();
        });
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                episodeIndex = position;
                if (model.getStreamURL().contains("wix.com")) {
                    castWixStream(model.getStreamURL());
                } else {
                    openCastDialog(model.getStreamURL(),
                            model.getSubtitleList().size() != 0 ? model.getSubtitleList().get(0).getUrl() : "");
                }
                holder.titleView.setTextColor(getResources().getColor(R.color.colorPrimary));
                holder.playStatusView.setText("Assistindo");
                holder.playStatusView.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns from the player to the details: the refresh layout shows again, the system UI flags
     * are cleared and free rotation is allowed. The inline height is restored last.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void closePlayer() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Web players cannot be stopped cleanly, so reload the screen
        if (webView.getVisibility() == View.VISIBLE && webView != null) {
            Intent intent = new Intent(this, DetailsActivity.class);
            intent.putExtra("vType", videoType);
            intent.putExtra("id", id);
            // Reopens this screen for the same title and id on top of a cleared stack, which drops
            // the page still loaded in the WebView.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivitySafely(this, intent);
        }
        playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight));
    }

    /**
     * Hides the next-episode, fullscreen and channel-list cards, and hides the subtitle card only
     * when there are no subtitles. Nothing here shows a hidden card again.
     */
    public void configureMovieControls() {
        nextEpisodeCard.setVisibility(View.GONE);
        fullScreenCard.setVisibility(View.GONE);
        castTvCard.setVisibility(View.GONE);
        if (subtitles.size() <= 0) {
            subtitleCard.setVisibility(View.GONE);
        }
    }

    /**
     * Live streams cannot seek, so rewind, forward and the seek bar are hidden together with the
     * subtitle, next-episode, quality and aspect cards and the rating row.
     */
    public void configureTvControls() {
        rewindButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        seekbarLayout.setVisibility(View.GONE);
        subtitleCard.setVisibility(View.GONE);
        nextEpisodeCard.setVisibility(View.GONE);
        imageQualityCard.setVisibility(View.GONE);
        aspectRatioCard.setVisibility(View.GONE);
        watchStatusText.setText(getString(R.string.watching_on) + " " + getString(R.string.app_name));
        ratingLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the channel-list card, and the subtitle card when the episode has no subtitles.
     */
    public void configureEpisodeControls() {
        castTvCard.setVisibility(View.GONE);
        if (subtitles.size() == 0) {
            subtitleCard.setVisibility(View.GONE);
        }
    }

    /**
     * Each selection rebuilds the episode list for that season from page 1 and moves seasonId to
     * it. The first callback after an autoplay load keeps the resumed seasonIndex and turns
     * autoplay off; later picks set seasonIndex.
     */
    public void setSeasonSpinner(List<String> list) {
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        seasonSpinner.setAdapter(adapter);
        seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long itemId) {
                try {
                    episodeList.removeAllViewsInLayout();
                    episodeList.setLayoutManager(new LinearLayoutManager(DetailsActivity.this,
                            LinearLayoutManager.VERTICAL, false));
                    EpisodeAdapter episodeAdapter = new EpisodeAdapter(DetailsActivity.this, videos.get(position), 1);
                    episodeList.setAdapter(episodeAdapter);
                    episodeAdapter.setClickListener(DetailsActivity.this);
                    if (!autoplay) {
                        seasonIndex = position;
                    } else {
                        autoplay = Boolean.FALSE;
                    }
                    episodePage = 1;
                    // A season change drops any resume point, so the next episode chosen starts
                    // from its beginning.
                    resumePosition = 0L;
                    seasonId = videos.get(position).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Side-loads a WebVTT subtitle as a single-sample source merged with mediaSource. The player
     * is then prepared again without resetting position or state. A null URL shows a toast
     * instead.
     */
    public void setSubtitle(String url, Context context) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            Format format = Format.createTextSampleFormat(null, "text/vtt", -1, "en");
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context,
                    Util.getUserAgent(context, "streamplayer"), new DefaultBandwidthMeter());
            SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource.Factory(factory)
                    .createMediaSource(uri, format, C.TIME_UNSET);
            MergingMediaSource mergedSource = new MergingMediaSource(new MediaSource[]{mediaSource, subtitleSource});
            player.prepare(mergedSource, false, false);
        } else {
            Toast.makeText(context, "there is no subtitle", Toast.LENGTH_SHORT).show();
        }
    }

    public void showDescriptionLayout() {
        descriptionLayout.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.GONE);
    }

    public void loadOnCastDevice(Context context, View view, MediaInfo mediaInfo) {
        CastSession currentCastSession = CastContext.getSharedInstance(context).getSessionManager()
                .getCurrentCastSession();
        if (currentCastSession != null && currentCastSession.isConnected()) {
            RemoteMediaClient remoteMediaClient = currentCastSession.getRemoteMediaClient();
            if (remoteMediaClient == null) {
                Log.w(TAG, "loadOnCastDevice(): null RemoteMediaClient");
                return;
            }
            remoteMediaClient.queueLoad(new MediaQueueItem[]{new MediaQueueItem.Builder(mediaInfo).setAutoplay(true)
                    .setPreloadTime(20.0).build()}, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            return;
        }
        Log.w(TAG, "loadOnCastDevice(): not connected to a cast device");
    }

    /**
     * Shows the given subtitles in a dialog stored in subtitleDialog, so that a row click can
     * close it.
     */
    public void openSubtitleDialog(Context context, List<SubtitleModel> list) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog_subtitle, viewGroup, false);
        ImageView closeIv = view.findViewById(R.id.close_iv);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        SubtitleAdapter adapter = new SubtitleAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        subtitleDialog = builder.create();
        subtitleDialog.show();
        closeIv.setOnClickListener(v -> subtitleDialog.cancel());
    }

    /**
     * Type "embed" wraps the episode in a server model without subtitles and plays it through
     * selectServer. Any other type opens the option dialog, provided obj is not null.
     */
    @Override
    public void onEpisodeClick(String type, View view, EpiModel obj, int position,
                               EpisodeAdapter.EpisodeHolder holder) {
        if (type.equalsIgnoreCase("embed")) {
            CommonModels model = new CommonModels();
            model.setStremURL(obj.getStreamURL());
            model.setServerType(obj.getServerType());
            model.setListSub(null);
            releasePlayer();
            selectServer(model, Boolean.FALSE);
        } else if (obj != null) {
            openEpisodeOptionDialog(obj, position, holder);
        }
    }

    /**
     * Runs before a pull-to-refresh reload. videos and relatedItems are cleared by initGetData
     * itself.
     */
    public void clearAll() {
        actors = "";
        directors = "";
        genres = "";
        downloadModels.clear();
        programs.clear();
        castCrew.clear();
    }

    /**
     * Only a program with status "onaired" and a video URL plays. It goes in as type "tv", which
     * initVideoPlayer handles with the default source. Any other program shows an error.
     */
    @Override
    public void onProgramClick(Program program) {
        if (program.getProgramStatus().equals("onaired") && program.getVideoUrl() != null) {
            configureTvControls();
            preparePlayer(program.getVideoUrl(), "tv", this);
            timeText.setText(program.getTime());
            programTypeText.setText(program.getTitle());
        } else {
            new MessageDialog(this).showError("Not Yet");
        }
    }

    /**
     * Switches between fullscreen (landscape sensor, immersive flags, playLayout filling the
     * screen, details hidden) and inline (free sensor rotation, flags cleared, playLayout back to
     * playerHeight).
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void toggleFullScreen() {
        if (isFullScreen) {
            fullscreenState = false;
            isFullScreen = false;
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    playerHeight));
        } else {
            fullscreenState = true;
            isFullScreen = true;
            swipeRefreshLayout.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(5894);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            playLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isCasting() {
        return castSession;
    }

    /**
     * Describes the current stream for Cast: mediaUrl as buffered content of a generic type, the
     * title, the poster and a fixed subtitle text. When any subtitles exist, the first one is
     * added as a text track tagged pt-BR.
     */
    public MediaInfo buildMediaInfo() {
        List<MediaTrack> tracks = new ArrayList<>();
        if (subtitles.size() > 0) {
            MediaTrack track = new MediaTrack.Builder(1L, MediaTrack.TYPE_TEXT)
                    .setName(subtitles.get(0).getLanguage()).setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                    .setContentId(subtitles.get(0).getUrl()).setLanguage("pt-BR").build();
            tracks.clear();
            tracks.add(track);
        }
        JSONObject customData = new JSONObject();
        try {
            customData.put("description", "Video Description");
        } catch (Exception e) {
            Log.e("Video", "");
        }
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, "Streamora");
        metadata.addImage(new WebImage(Uri.parse(posterUrl)));
        return new MediaInfo.Builder(mediaUrl).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/x-unknown").setMediaTracks(tracks)
                .setCustomData(customData).setMetadata(metadata).build();
    }

    /**
     * Loads the current stream into castPlayer with the same description that buildMediaInfo
     * builds, starting 3000 ms in with no repeat. It then shows the cast controls, pauses the
     * local player and disables its controller.
     */
    @Override
    public void onCastSessionAvailable() {
        try {
            castSession = true;
            List<MediaTrack> tracks = new ArrayList<>();
            if (subtitles.size() > 0) {
                MediaTrack track = new MediaTrack.Builder(1L, MediaTrack.TYPE_TEXT)
                        .setName(subtitles.get(0).getLanguage()).setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentId(subtitles.get(0).getUrl()).setLanguage("pt-BR").build();
                tracks.clear();
                tracks.add(track);
            }
            JSONObject customData = new JSONObject();
            try {
                customData.put("description", "Video Description");
            } catch (Exception e) {
                Log.e("Video", "");
            }
            MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            metadata.putString(MediaMetadata.KEY_TITLE, title);
            metadata.putString(MediaMetadata.KEY_SUBTITLE, "Streamora");
            metadata.addImage(new WebImage(Uri.parse(posterUrl)));
            MediaInfo mediaInfo = new MediaInfo.Builder(mediaUrl).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/x-unknown")
                    .setMediaTracks(tracks).setCustomData(customData).setMetadata(metadata).build();
            MediaQueueItem[] items = {new MediaQueueItem.Builder(mediaInfo).build()};
            castPlayer.loadItems(items, 0, 3000L, Player.REPEAT_MODE_OFF);
            castControlView.setVisibility(View.VISIBLE);
            castControlView.setPlayer(castPlayer);
            // Whenever the cast controller hides itself, the listener shows it again together with
            // the casting label.
            castControlView.addVisibilityListener(new PlayerControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    if (visibility == View.GONE) {
                        castControlView.setVisibility(View.VISIBLE);
                        chromeCastText.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (player != null) {
                player.setPlayWhenReady(false);
                playerView.setUseController(false);
            }
        } catch (Exception e) {
            Log.e("Erro in Cast", e.toString());
        }
    }

    /**
     * Replaces the description with the player area.
     */
    public void showPlayerLayout() {
        descriptionLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Back works in three steps: an open video closes to the description; a player in fullscreen
     * leaves fullscreen once; otherwise the player is released and the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (isVideoOpen) {
            closePlayer();
            if (player != null) {
                player.setPlayWhenReady(false);
                player.stop();
            }
            showDescriptionLayout();
            getWindow().getDecorView().setSystemUiVisibility(0);
            isVideoOpen = false;
        } else if (playerInitialized && isFullScreen) {
            toggleFullScreen();
            getWindow().getDecorView().setSystemUiVisibility(0);
            playerInitialized = false;
        } else {
            releasePlayer();
            super.onBackPressed();
        }
    }

    /**
     * In landscape, immersive flags are applied and the player cards for the content type are
     * shown; portrait clears the flags and hides those cards. The card choice matches the
     * landscape block of preparePlayer.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            if (videoType.equals("movie")) {
                imageQualityCard.setVisibility(View.VISIBLE);
                ratingLayout.setVisibility(View.VISIBLE);
            } else if (videoType.equals("tvseries")) {
                imageQualityCard.setVisibility(View.VISIBLE);
                nextEpisodeCard.setVisibility(View.VISIBLE);
                ratingLayout.setVisibility(View.VISIBLE);
            } else if (videoType.equals("tv")) {
                aspectRatioCard.setVisibility(View.VISIBLE);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().getDecorView().setSystemUiVisibility(0);
            if (videoType.equals("movie")) {
                imageQualityCard.setVisibility(View.GONE);
                ratingLayout.setVisibility(View.GONE);
            } else if (videoType.equals("tvseries")) {
                imageQualityCard.setVisibility(View.GONE);
                nextEpisodeCard.setVisibility(View.GONE);
                ratingLayout.setVisibility(View.GONE);
            } else if (videoType.equals("tv")) {
                aspectRatioCard.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // databaseHelper is built first because the videoFormat default below and later setup read
        // its configuration. applyTheme runs before super.onCreate and setContentView.
        databaseHelper = new DatabaseHelper(this);
        AppTools.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        SharedPreferences sharedPreferences = getSharedPreferences("push", MODE_PRIVATE);
        pipEnabled = sharedPreferences.getBoolean("pip", false);
        // The stored choice wins; the app configuration supplies the default.
        videoFormat = sharedPreferences.getString("video",
                databaseHelper.getConfiguration().getAppConfig().getVideoFormatDefault());
        vpnChecker = new VpnChecker(this);
        vpnDetected = vpnChecker.isVpnActive();
        // With a VPN on, only the dialog is shown. initViews, all listeners and the data load
        // below are skipped, and so is onStart's work on the views.
        if (vpnDetected) {
            vpnChecker.showExitDialog(this, getString(R.string.vpn_detected), getString(R.string.close_vpn));
            return;
        }
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Logs a select_content analytics event for this screen.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle eventBundle = new Bundle();
        eventBundle.putString("item_id", "id");
        eventBundle.putString("item_name", "details_activity");
        eventBundle.putString("content_type", "activity");
        firebaseAnalytics.logEvent("select_content", eventBundle);
        initViews();
        scheduleLayout.setBackground(getResources().getDrawable(R.drawable.rounded_black_transparent));
        topBar.setBackgroundColor(getResources().getColor(R.color.dark));
        subscribeButton.setBackground(getResources().getDrawable(R.drawable.btn_rounded_dark));
        // Cast setup is wrapped so that a device without Cast support still opens the screen, with
        // castPlayer left null.
        try {
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
            castContext = CastContext.getSharedInstance(this);
            castPlayer = new CastPlayer(castContext);
            castPlayer.setSessionAvailabilityListener(this);
            if (castContext.getCastState() != 1) {
                mediaRouteButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("Erro in cast", e.toString());
        }
        shimmerFrameLayout.startShimmer();
        // Captured before any fullscreen change, so this is the inline height.
        playerHeight = playLayout.getLayoutParams().height;
        progressBar.setMax(100);
        progressBar.setProgress(50);
        // Set before onStart attaches the brightness listener, so the window brightness does not
        // change here.
        brightnessSeek.setProgress(50);
        // Same three steps as onBackPressed, which is called for the last step.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideoOpen) {
                    closePlayer();
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        player.stop();
                    }
                    showDescriptionLayout();
                    getWindow().getDecorView().setSystemUiVisibility(0);
                    isVideoOpen = false;
                } else if (playerInitialized && isFullScreen) {
                    toggleFullScreen();
                    getWindow().getDecorView().setSystemUiVisibility(0);
                    playerInitialized = false;
                } else {
                    onBackPressed();
                }
            }
        });
        // "vType" must be present, because videoType.equals below throws on null.
        videoType = getIntent().getStringExtra("vType");
        id = getIntent().getStringExtra("id");
        castSession = getIntent().getBooleanExtra("castSession", false);
        // Only series read autoplay; for other types it stays false.
        if (videoType.equals("tvseries")) {
            autoplay = getIntent().getBooleanExtra("autoplay", false);
        }
        // Used by the report, rating and favorite requests.
        profileId = databaseHelper.getProfile().getProfileId();
        viewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
        if (!databaseHelper.getConfiguration().getAppConfig().getPopularAndCastEnable()) {
            castCrewLayout.setVisibility(View.GONE);
        }
        fullScreenCard.setOnClickListener(v -> toggleFullScreen());
        subtitleCard.setOnClickListener(v -> openSubtitleDialog(DetailsActivity.this, subtitles));
        favoriteCard.setOnClickListener(v -> updateFavorite());
        // Missing network only shows a warning; the data load still runs.
        if (!isNetworkAvailable()) {
            new MessageDialog(this).showError(getString(R.string.no_internet));
        }
        // Pull-to-refresh clears the joined names and lists, then loads everything again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearAll();
                initGetData();
            }
        });
        castTvCard.setOnClickListener(v -> openChannelListDialog());
        initGetData();
    }

    /**
     * Progress is saved from the last recorded position, then both players are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveContinueWatching();
        releaseCastPlayer();
        releasePlayer();
    }

    /**
     * Any D-pad key calls showController() on the player view. The key still goes on to super, so focus moves
     * normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                playerView.showController();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With PiP off, a playing player saves its position and is handed setPlayWhenReady(false). With PiP on it is
     * left alone, so playback can continue in the PiP window. FLAG_SECURE is set again for live TV
     * and for titles that disallow screenshots.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // isPlaying follows the listener's last state, so a player that is already paused is left
        // alone.
        if (!pipEnabled && isPlaying) {
            if (player != null) {
                currentPosition = player.getCurrentPosition();
                duration = player.getDuration();
                saveContinueWatching();
                player.setPlayWhenReady(false);
            }
        }
        if (videoType.equalsIgnoreCase("tv")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else if (!screenShotAllowed) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Inside PiP the controller is hidden and disabled; on leaving PiP it is shown and enabled
     * again.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (!isInPictureInPictureMode) {
            inPictureInPicture = false;
            playerView.showController();
            playerView.setUseController(true);
        } else {
            inPictureInPicture = true;
            playerView.hideController();
            playerView.setUseController(false);
        }
    }

    /**
     * Only request code 1 is handled; the first grant result decides between the success and the
     * error message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new MessageDialog(this).showSuccess("Agora voc\u00ea pode baixar!");
                Log.e("value", "Permission Granted, Now you can use local drive .");
            } else {
                Log.e("value", "Permission Denied, You cannot use local drive .");
                new MessageDialog(this).showError("Voc\u00ea precisa conceder permiss\u00e3o para baixa.");
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The VPN check is repeated on every resume. When a VPN is found, the dialog is shown and
     * local playback is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        vpnChecker = new VpnChecker(this);
        vpnDetected = vpnChecker.isVpnActive();
        if (vpnDetected) {
            vpnChecker.showExitDialog(this, getString(R.string.vpn_detected), getString(R.string.close_vpn));
            if (player != null) player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // No views are bound when onCreate stopped at the VPN dialog.
        if (volumeSeek == null) {
            return;
        }
        // Binds the player controls, buttons and listeners each time the activity starts.
        loadAds();
        if (audioManager != null) {
            // The volume bar covers the music stream from 0 to its maximum and starts at the
            // current level; moving it sets that stream's volume directly.
            volumeSeek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        aspectRatioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // player must exist when this is clicked, since setVideoScalingMode is called on
                // it without a null check.
                if (resizeMode == 1) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    resizeMode = 2;
                } else if (resizeMode == 2) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    resizeMode = 3;
                } else if (resizeMode == 3) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    resizeMode = 1;
                }
            }
        });
        watchNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list shows a toast and a single server goes straight to the player
                // choice. With several servers and selectedFileId still 0, the server dialog
                // opens.
                if (!videos.isEmpty()) {
                    if (videos.size() == 1) {
                        openPlayerSelectDialog(videos.get(0));
                    } else if (videos.size() > 1 && selectedFileId > 0) {
                        for (CommonModels models : videos) {
                            if (models.getVideoFileId().equals(selectedFileId)) {
                                openPlayerSelectDialog(videos.get(0));
                            }
                        }
                    } else {
                        openServerDialog();
                    }
                } else {
                    Toast.makeText(DetailsActivity.this, R.string.no_video_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
        castNowCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single server is cast at once, after resolving it first when it is on wix.com.
                // With several servers, serverPickForCast turns the next server-dialog click into
                // a cast.
                if (!videos.isEmpty()) {
                    if (videos.size() == 1) {
                        if (videos.get(0).getStremURL().contains("wix.com")) {
                            castWixStream(videos.get(0).getStremURL());
                        } else {
                            openCastDialog(videos.get(0).getStremURL(),
                                    videos.get(0).getListSub().size() != 0
                                            ? videos.get(0).getListSub().get(0).getUrl() : "");
                        }
                    } else {
                        serverPickForCast = true;
                        openServerDialog();
                    }
                } else {
                    Toast.makeText(DetailsActivity.this, R.string.no_video_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
        nextEpisodeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!videos.isEmpty() && videos.size() >= 1) {
                    try {
                        if (player != null) {
                            // The current episode is stopped and its progress saved before the
                            // indices and IDs change, so the save is stored against the episode
                            // being left.
                            player.stop();
                        }
                        saveContinueWatching();
                        episodeIndex++;
                        if (videos.get(seasonIndex).getListEpi().size() <= episodeIndex) {
                            seasonIndex++;
                            episodeIndex = 0;
                        }
                        CommonModels season = videos.get(seasonIndex);
                        EpiModel episode = videos.get(seasonIndex).getListEpi().get(episodeIndex);
                        if (episode.getTimeNotification()) {
                            AppTools.showBlockedDialog(DetailsActivity.this, episode.getTimeUnlocked());
                            return;
                        }
                        resumePosition = 0L;
                        if (episode.getStreamURL().contains("wix.com")) {
                            loadWixStream(episode.getStreamURL(), DetailsActivity.this, episode.getServerType(),
                                    episode, Boolean.FALSE);
                        } else if (episode.getStreamURL().contains("video.wixstatic.com")) {
                            playWixStaticEpisode(episode, DetailsActivity.this, true, false);
                        } else {
                            configureEpisodeControls();
                            preparePlayer(episode.getStreamURL(), episode.getServerType(), DetailsActivity.this);
                        }
                        seasonTitle = season.getTitle();
                        episodeTitle = episode.getEpisodeTitle();
                        seasonId = season.getId();
                        episodeId = episode.getEpisodeId();
                        String seasonNumber = season.getTitle().replaceAll("\\D+", "");
                        String episodeNumber = episode.getEpisodeTitle().replaceAll("\\D+", "");
                        playerTitleText.setText(showTitle + " T" + seasonNumber + ":E" + episodeNumber);
                    } catch (Exception e) {
                        Log.e("", e.toString());
                    }
                }
            }
        });
        downloadCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads need an active plan whose package type is not "ads", ignoring case.
                // Otherwise the permission dialog from the ads package is shown.
                if (ConnectionUtils.isActive(DetailsActivity.this)
                        && !ConnectionUtils.getPackageType2(DetailsActivity.this).equalsIgnoreCase("ads")) {
                    if (!downloadModels.isEmpty()) {
                        openDownloadServerDialog();
                    } else {
                        Toast.makeText(DetailsActivity.this, R.string.no_download_server_found, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    DownloadPermission.showDialog(DetailsActivity.this);
                    Log.e("Download", "not permitted");
                }
            }
        });
        trailerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries a trailer search in the YouTube app first. If that start throws,
                // trailerUrl is opened through the YouTube URI scheme, then as a plain URL; with
                // no trailerUrl a toast is shown.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEARCH);
                    intent.setPackage("com.google.android.youtube");
                    intent.putExtra("query", title + " Trailer");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivitySafely(DetailsActivity.this, intent);
                } catch (Exception e) {
                    if (trailerUrl != null && !trailerUrl.equalsIgnoreCase("")) {
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + trailerUrl));
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(trailerUrl));
                        try {
                            startActivitySafely(DetailsActivity.this, appIntent);
                        } catch (ActivityNotFoundException e1) {
                            startActivitySafely(DetailsActivity.this, webIntent);
                        }
                    } else {
                        Toast.makeText(DetailsActivity.this, "Nenhum trailer encontrado", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        watchLiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns a channel to its live stream after a guide program by replaying mediaUrl
                // with the last server type, and restores the current program's time and title.
                configureTvControls();
                preparePlayer(mediaUrl, serverType, DetailsActivity.this);
                watchLiveText.setVisibility(View.GONE);
                timeText.setText(tvProgramTime);
                programTypeText.setText(tvProgramTitle);
            }
        });
        shareIcon.setOnClickListener(v -> AppTools.shareWithUrl(DetailsActivity.this,
                "Assista " + title + "\n\n {URL}/live-tv/" + slug));
        reportIcon.setOnClickListener(v -> openReportDialog());
        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the title from the details response; before it arrives an error is
                // shown.
                if (title == null) {
                    new MessageDialog(DetailsActivity.this).showError("Title should not be empty.");
                    return;
                }
                AppTools.shareWithUrl(DetailsActivity.this, "Assista " + title + "\n\n {URL}/watch/" + slug);
            }
        });
        reportCard.setOnClickListener(v -> openReportDialog());
        // Only logs the Cast player's state and toggles the progress bar; it does not change
        // isPlaying.
        if (castPlayer != null) {
            castPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Log.e("ERRO CAST:::", error.getMessage());
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        progressBar.setVisibility(View.GONE);
                        Log.e("STATE PLAYER:::", String.valueOf(isPlaying));
                    } else if (playbackState == Player.STATE_READY) {
                        progressBar.setVisibility(View.GONE);
                        Log.e("STATE PLAYER:::", String.valueOf(isPlaying));
                    } else if (playbackState == Player.STATE_BUFFERING) {
                        progressBar.setVisibility(View.VISIBLE);
                        Log.e("STATE PLAYER:::", String.valueOf(isPlaying));
                    } else {
                        Log.e("STATE PLAYER:::", String.valueOf(isPlaying));
                    }
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }
            });
        }
        // The back arrow follows the controller's visibility, except while an overlay is active.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE && !overlayActive) {
                    imgBack.setVisibility(View.VISIBLE);
                } else {
                    imgBack.setVisibility(View.GONE);
                }
            }
        });
        subscribeButton.setOnClickListener(v -> startActivitySafely(DetailsActivity.this,
                new Intent(DetailsActivity.this, PurchasePlanActivity.class)));
        descBackIcon.setVisibility(View.VISIBLE);
        descBackIcon.setOnClickListener(v -> finish());
        backIcon.setOnClickListener(v -> finish());
        searchButton.setOnClickListener(v -> new SearchDialog(DetailsActivity.this));
        ratingCard.setOnClickListener(v -> openRatingDialog());
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    // Maps the bar's 0–100 range to the window brightness, e.g. 75 gives 0.75.
                    attributes.screenBrightness = progress / 100.0F;
                    getWindow().setAttributes(attributes);
                } catch (Exception e) {
                    new MessageDialog(DetailsActivity.this).showError("Erro ao alterar o brilho do seu dispositivo");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The lock overlay hides the player controls and the back arrow until unlockButton is
        // long-pressed.
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockedLayout.setVisibility(View.VISIBLE);
                unlockLayout.setVisibility(View.GONE);
                imgBack.setVisibility(View.GONE);
                overlayActive = Boolean.TRUE;
            }
        });
        unlockButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                lockedLayout.setVisibility(View.GONE);
                unlockLayout.setVisibility(View.VISIBLE);
                imgBack.setVisibility(View.VISIBLE);
                overlayActive = Boolean.FALSE;
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling can still follow.
                return false;
            }
        });
        imageQualityCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the wix-static probe is running, the overlay is not opened and an info
                // message asks the user to wait.
                if (loaderThread.isAlive()) {
                    new MessageDialog(DetailsActivity.this).showInfo("Aguarde, Carregando Qualidades de Imagem.");
                    return;
                }
                showQualityList(qualities);
            }
        });
        qualityClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockLayout.setVisibility(View.VISIBLE);
                qualityLayout.setVisibility(View.GONE);
                imgBack.setVisibility(View.VISIBLE);
                overlayActive = Boolean.FALSE;
            }
        });
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new EpisodeAdapter is built for the current season with the next page number
                // and replaces the old one.
                episodePage++;
                EpisodeAdapter episodeAdapter = new EpisodeAdapter(DetailsActivity.this, videos.get(seasonIndex),
                        episodePage);
                episodeList.setAdapter(episodeAdapter);
                episodeAdapter.setClickListener(DetailsActivity.this);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Progress is also saved on stop, so leaving the app keeps the last recorded position.
        saveContinueWatching();
    }

    /**
     * Enters PiP on leaving the app only when PiP is on, not casting and not already in PiP. A
     * player must also exist with isPlaying() true and be either fullscreen or open.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!castSession && !inPictureInPicture && pipEnabled) {
            if (player != null && player.isPlaying() && (isFullScreen || isVideoOpen)) {
                enterPipMode();
            }
        }
    }

    /**
     * Checks for a VPN again and then prepares the layout and adapters for the content type before
     * requesting data. Movies and series share the related-card adapter; live TV sets up the
     * guide, channel and server lists and their click handling.
     */
    public void initGetData() {
        vpnChecker = new VpnChecker(this);
        vpnDetected = vpnChecker.isVpnActive();
        if (vpnDetected) {
            vpnChecker.showExitDialog(this, getString(R.string.vpn_detected), getString(R.string.close_vpn));
        } else if (!videoType.equals("tv")) {
            relatedAdapter = new MovieCardAdapter(this, relatedItems);
            relatedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            relatedList.setAdapter(relatedAdapter);
            if (videoType.equals("tvseries")) {
                spinnerContainer.setVisibility(View.VISIBLE);
                episodeList.setVisibility(View.VISIBLE);
                relatedList.removeAllViews();
                relatedItems.clear();
                episodeList.removeAllViews();
                videos.clear();
                // For series the watch, cast and download buttons are hidden and the remaining
                // buttons share a weight sum of 4.
                buttonsContainer.setWeightSum(4.0F);
                watchNowButton.setVisibility(View.GONE);
                castNowCard.setVisibility(View.GONE);
                downloadCard.setVisibility(View.GONE);
                getSeriesData(videoType, id);
            } else {
                nextEpisodeCard.setVisibility(View.GONE);
                fullScreenCard.setVisibility(View.GONE);
                videos.clear();
                relatedList.removeAllViews();
                relatedItems.clear();
                getMovieData(videoType, id);
            }
        } else {
            searchRootLayout.setVisibility(View.GONE);
            completeContainer.setVisibility(View.GONE);
            episodeList.setVisibility(View.VISIBLE);
            descriptionLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.VISIBLE);
            configureTvControls();
            // Live TV always blocks screenshots, and onPause sets the flag again.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            tvLayout.setVisibility(View.VISIBLE);
            if (!ConnectionUtils.isProgramGuideEnabled(this)) {
                programGuideText.setVisibility(View.GONE);
                programGuideList.setVisibility(View.GONE);
            }
            watchStatusText.setText(getString(R.string.watching_on) + " " + getString(R.string.app_name));
            relatedText.setText(getString(R.string.all_tv_channel));
            episodeList.removeAllViews();
            videos.clear();
            relatedList.removeAllViews();
            relatedItems.clear();
            programs.clear();
            programAdapter = new ProgramAdapter(programs, this);
            programGuideList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            programGuideList.setHasFixedSize(false);
            programGuideList.setAdapter(programAdapter);
            programAdapter.setClickListener(this);
            channelAdapter = new LiveTvAdapter2(relatedItems, this);
            relatedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            relatedList.setHasFixedSize(false);
            relatedList.setAdapter(channelAdapter);
            channelAdapter.setClickListener(this);
            serverAdapter = new ServerAdapter(this, videos, "tv");
            tvServerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            tvServerList.setHasFixedSize(false);
            tvServerList.setAdapter(serverAdapter);
            Log.e(TAG, "initGetData: TV");
            getTvData(videoType, id);
            bottomLayout.setVisibility(View.GONE);
            // A one-element array lets the anonymous listener replace the remembered holder, since
            // captured locals must be effectively final.
            ServerAdapter.ServerViewHolder[] selectedHolder = {null};
            serverAdapter.setOnServerClickListener(new ServerAdapter.OnServerClickListener() {
                @Override
                public void onServerClick(View v, CommonModels obj, int position,
                                          ServerAdapter.ServerViewHolder holder) {
                    mediaUrl = obj.getStremURL();
                    if (!castSession) {
                        preparePlayer(obj.getStremURL(), obj.getServerType(), DetailsActivity.this);
                    } else if (obj.getServerType().toLowerCase().equals("embed")) {
                        castSession = false;
                        castPlayer.setSessionAvailabilityListener(null);
                        castPlayer.release();
                        player.setPlayWhenReady(true);
                        playerView.setUseController(true);
                        castControlView.setVisibility(View.GONE);
                        chromeCastText.setVisibility(View.GONE);
                    } else {
                        loadOnCastDevice(DetailsActivity.this, null, buildMediaInfo());
                    }
                    // The adapter gets the previously selected holder (null the first time) and
                    // the new position before the new row is coloured.
                    serverAdapter.updateSelection(selectedHolder[0], position);
                    holder.name.setTextColor(getResources().getColor(R.color.colorPrimary));
                    selectedHolder[0] = holder;
                }

                @Override
                public void onDefaultUrl(String url) {
                    mediaUrl = url;
                }

                @Override
                public void hideDialog() {
                }
            });
        }
    }

    /**
     * Routes a stream by type. embed, vimeo and gdrive go to the WebView and every other type goes
     * to ExoPlayer. Both fields keep the type, and in landscape the player cards for the content
     * type are shown.
     */
    public void preparePlayer(String url, String type, Context context) {
        serverType = type;
        currentServerType = type;
        if (!type.equals("embed") && !type.equals("vimeo") && !type.equals("gdrive")) {
            useExoPlayer = true;
            initVideoPlayer(url, context, type);
        } else {
            useExoPlayer = false;
            playInWebView(url, context, type);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoType.equals("movie")) {
                imageQualityCard.setVisibility(View.VISIBLE);
                ratingLayout.setVisibility(View.VISIBLE);
            } else if (videoType.equals("tvseries")) {
                nextEpisodeCard.setVisibility(View.VISIBLE);
                imageQualityCard.setVisibility(View.VISIBLE);
                ratingLayout.setVisibility(View.VISIBLE);
            } else if (videoType.equals("tv")) {
                aspectRatioCard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Changes only the type that the watch-live handler uses next.
     */
    public void setServerType(String type) {
        serverType = type;
    }

    /**
     * Builds a fresh ExoPlayer on each call and prepares the source that matches type: "hls",
     * "rtmp", or the default factory for anything else. "youtube" prepares nothing, and
     * "youtube_live" switches to the YouTube fragment. With ads enabled on the applovin network,
     * starting playback is left to the ad classes; with ads off, setPlayWhenReady(true) and getPlaybackState() run here. The
     * listener and the first subtitle are added at the end, so subtitles must be set before the
     * call.
     */
    public void initVideoPlayer(String url, Context context, String type) {
        progressBar.setVisibility(View.VISIBLE);
        playerInitialized = true;
        Log.e(TAG, "initVideoPlayer: type: " + type);
        mediaUrl = url;
        currentUrl = url;
        // The old player is stopped and released before it is replaced below.
        if (player != null) {
            player.stop();
            player.release();
        }
        webView.setVisibility(View.GONE);
        playerLayout.setVisibility(View.VISIBLE);
        exoPlayerLayout.setVisibility(View.VISIBLE);
        youtubePlayerView.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        trackSelector = new DefaultTrackSelector(this);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        // Extension renderers are preferred over the platform decoders when both can play a track.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
        Uri uri = Uri.parse(url);
        switch (type) {
            case "youtube":
                break;
            case "hls":
                mediaSource = hlsMediaSource(uri, context);
                break;
            case "rtmp":
                mediaSource = rtmpMediaSource(uri);
                break;
            case "youtube_live":
                playYoutubeLive(url);
                break;
            default:
                mediaSource = defaultMediaSource(uri, context);
                break;
        }
        if (!type.equalsIgnoreCase("youtube") && !type.equalsIgnoreCase("youtube_live")) {
            try {
                // Prepared with the position reset and the state kept, then paused until the ads
                // code or the branch below starts playback.
                player.prepare(mediaSource, true, false);
                playerView.setPlayer(player);
                player.setPlayWhenReady(false);
                if (databaseHelper.getConfiguration().getAdsConfig().getAdsEnable().equals("1")) {
                    if (databaseHelper.getConfiguration().getAdsConfig().getMobileAdsNetwork()
                            .equalsIgnoreCase("applovin")) {
                        if (databaseHelper.getConfiguration().getAdsConfig().getAppLovinSwitch()
                                .equalsIgnoreCase("old")) {
                            if (databaseHelper.getConfiguration().getAdsConfig().getAdPlayer()
                                    .equalsIgnoreCase("reward")) {
                                PlayerAdLoader.showPlayerAd(this, player, "reward");
                            } else {
                                PlayerAdLoader.showPlayerAd(this, player, "interstitial");
                            }
                        } else {
                            PlayerAdLoader.showPlayerAd(this, player,
                                    databaseHelper.getConfiguration().getAdsConfig().getAdPlayer());
                        }
                    }
                } else {
                    player.setPlayWhenReady(true);
                    player.getPlaybackState();
                }
                // The seek happens after prepare, so the resume point applies to the new source.
                if (resumePosition > 0L) {
                    player.seekTo(resumePosition);
                }
            } catch (Exception e) {
                Log.e("test", e.getMessage());
                player.setPlayWhenReady(true);
                player.getPlaybackState();
            }
        }
        // A media session is created and activated for this package on every call.
        new MediaSessionCompat(this, getPackageName()).setActive(true);
        if (player != null) {
            player.addListener(playerListener);
        }
        if (subtitles.size() != 0) {
            setSubtitle(subtitles.get(0).getUrl(), this);
        }
    }

    /**
     * Binds every view field, static ones included, so it must run before any method that uses a
     * view. onCreate skips it when a VPN is detected.
     */
    public void initViews() {
        adContainer = findViewById(R.id.adView);
        bottomLayout = findViewById(R.id.llbottom);
        tvDetailsLayout = findViewById(R.id.tv_details_lyt);
        descriptionText = findViewById(R.id.tv_details);
        releaseDateText = findViewById(R.id.tv_release_date);
        textName = findViewById(R.id.text_name);
        directorLayout = findViewById(R.id.director_rlt);
        directorText = findViewById(R.id.tv_director);
        genreText = findViewById(R.id.tv_genre);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        favoriteCard = findViewById(R.id.add_fav);
        addFavIcon = findViewById(R.id.add_fav_icon);
        addFavText = findViewById(R.id.add_fav_text);
        imgBack = findViewById(R.id.img_back);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        bottomParentLayout = findViewById(R.id.llbottomparent);
        playLayout = findViewById(R.id.play);
        playerTitleText = findViewById(R.id.title_in_player);
        relatedList = findViewById(R.id.rv_related);
        relatedText = findViewById(R.id.tv_related);
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        playerView = findViewById(R.id.video_view);
        youtubePlayerView = findViewById(R.id.youtubePlayerView);
        exoPlayerLayout = findViewById(R.id.exoPlayerLayout);
        subtitleView = findViewById(R.id.subtitle);
        playerLayout = findViewById(R.id.player_layout);
        fullScreenCard = findViewById(R.id.img_full_scr);
        aspectRatioCard = findViewById(R.id.aspect_ratio_iv);
        nextEpisodeCard = findViewById(R.id.img_next_ep);
        playerControlsLayout = findViewById(R.id.layout_player_controls);
        episodeList = findViewById(R.id.rv_server_list);
        tvServerList = findViewById(R.id.rv_server_list_for_tv);
        seasonSpinner = findViewById(R.id.season_spinner);
        spinnerContainer = findViewById(R.id.spinner_container);
        subtitleCard = findViewById(R.id.img_subtitle);
        imageQualityCard = findViewById(R.id.image_quality);
        mediaRouteButton = findViewById(R.id.media_route_button);
        chromeCastText = findViewById(R.id.chrome_cast_tv);
        castCrewLayout = findViewById(R.id.cast_crew_lyt);
        castControlView = findViewById(R.id.cast_control_view);
        tvLayout = findViewById(R.id.tv_layout);
        scheduleLayout = findViewById(R.id.p_shedule_layout);
        tvTitleText = findViewById(R.id.tv_title_tv);
        programGuideList = findViewById(R.id.program_guide_rv);
        tvTopLayout = findViewById(R.id.tv_top_layout);
        tvThumb = findViewById(R.id.tv_thumb_iv);
        shareIcon = findViewById(R.id.share_iv);
        reportIcon = findViewById(R.id.tv_report_iv);
        watchStatusText = findViewById(R.id.watch_status_tv);
        timeText = findViewById(R.id.time_tv);
        programTypeText = findViewById(R.id.program_type_tv);
        rewindButton = findViewById(R.id.exo_rew);
        forwardButton = findViewById(R.id.exo_ffwd);
        seekbarLayout = findViewById(R.id.seekbar_layout);
        castTvCard = findViewById(R.id.casttv);
        castList = findViewById(R.id.cast_rv);
        programGuideText = findViewById(R.id.pro_guide_tv);
        watchLiveText = findViewById(R.id.watch_live_tv);
        contentDetails = findViewById(R.id.content_details);
        subscribeLayout = findViewById(R.id.subscribe_layout);
        subscribeButton = findViewById(R.id.subscribe_bt);
        descBackIcon = findViewById(R.id.des_back_iv);
        backIcon = findViewById(R.id.back_iv);
        topBar = findViewById(R.id.topbar);
        descriptionLayout = findViewById(R.id.description_layout);
        watchNowButton = findViewById(R.id.watch_now_bt);
        loadMoreButton = findViewById(R.id.load_more_episode);
        castNowCard = findViewById(R.id.cast_now_bt);
        downloadCard = findViewById(R.id.download_bt);
        trailerCard = findViewById(R.id.trailer_bt);
        posterImage = findViewById(R.id.poster_iv);
        backImageView = findViewById(R.id.back_iv);
        genreTextSecondary = findViewById(R.id.genre_tv);
        shareCard = findViewById(R.id.share_iv2);
        reportCard = findViewById(R.id.report_iv);
        parentalRating = findViewById(R.id.parental_rating);
        buttonsContainer = findViewById(R.id.container_buttons);
        completeContainer = findViewById(R.id.container_complet);
        searchButton = findViewById(R.id.search_btn);
        toolbarLogo = findViewById(R.id.logo_toolbar);
        searchRootLayout = findViewById(R.id.search_root_layout);
        ratingIndicator = findViewById(R.id.rating_star_indicator);
        ratingCard = findViewById(R.id.rating_bt);
        ratingText = findViewById(R.id.rating_star_text);
        brightnessSeek = findViewById(R.id.seek_brightness);
        volumeSeek = findViewById(R.id.seek_volumn);
        playerRating = findViewById(R.id.rating_player);
        ratingLayout = findViewById(R.id.rating_layout);
        lockButton = findViewById(R.id.display_lock);
        unlockButton = findViewById(R.id.unlock_display);
        lockedLayout = findViewById(R.id.display_locked_rl);
        unlockLayout = findViewById(R.id.display_unlock_rl);
        qualityLayout = findViewById(R.id.quality_lyt);
        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);
        playerLogo = findViewById(R.id.player_logo);
        qualityClose = findViewById(R.id.quality_close);
        AppTools.setPlanLogo(toolbarLogo, this);
        AppTools.setPlanLogo(playerLogo, this);
        AppTools.applyTheme(this);
        // Gives D-pad focus to whichever of play and pause is visible.
        if (playButton.getVisibility() == View.VISIBLE) {
            playButton.requestFocus();
        } else {
            pauseButton.requestFocus();
        }
    }

    /**
     * Switches this screen to the tapped channel by replacing videoType and id and reloading in
     * place.
     */
    @Override
    public void onChannelClick(CommonModels model) {
        videoType = model.getVideoType();
        id = model.getId();
        initGetData();
    }

    /**
     * Logs a fixed line, ignores a null intent and otherwise calls startActivity.
     * ActivityNotFoundException therefore still reaches the callers' catch blocks.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Lists subtitle languages. A row click records subtitleId for the next save, merges that
     * subtitle into the current source and closes subtitleDialog.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.OriginalViewHolder> {
        private List<SubtitleModel> items = new ArrayList<>();
        private Context ctx;

        public SubtitleAdapter(Context context, List<SubtitleModel> items) {
            this.items = items;
            this.ctx = context;
        }

        @Override
        public void onBindViewHolder(OriginalViewHolder holder, int position) {
            SubtitleModel model = items.get(position);
            holder.name.setText(model.getLanguage());
            holder.lytParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subtitleId = model.getSubtitleId();
                    setSubtitle(model.getUrl(), ctx);
                    subtitleDialog.cancel();
                }
            });
        }

        @Override
        public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_subtitle, parent, false);
            return new OriginalViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class OriginalViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            private LinearLayout lytParent;

            public OriginalViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                lytParent = view.findViewById(R.id.lyt_parent);
            }
        }
    }

    /**
     * Lists renditions. A click stops the player and replays the chosen URL from currentPosition,
     * as hls when videoFormat is m3u8 and as mp4 otherwise, then closes the overlay and highlights
     * the picked row.
     */
    private class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.OriginalViewHolder> {
        List<VideoQuality> items = new ArrayList<>();
        int lastPosition = -1;
        Context ctx;

        public QualityAdapter(Context context, List<VideoQuality> items) {
            this.ctx = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull OriginalViewHolder holder, int position) {
            VideoQuality quality = items.get(position);
            holder.quality.setText(quality.getQualityName());
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.stop();
                    // currentPosition is the last recorded position, which initVideoPlayer seeks
                    // to for the new rendition.
                    resumePosition = currentPosition;
                    preparePlayer(quality.getQualityUrl(), videoFormat.equalsIgnoreCase("m3u8") ? "hls" : "mp4",
                            DetailsActivity.this);
                    unlockLayout.setVisibility(View.VISIBLE);
                    qualityLayout.setVisibility(View.GONE);
                    imgBack.setVisibility(View.VISIBLE);
                    overlayActive = Boolean.FALSE;
                    selectedQuality = position;
                    notifyDataSetChanged();
                }
            });
            // Only the picked row gets the translucent background.
            if (selectedQuality == position) {
                holder.card.setCardBackgroundColor(ctx.getResources().getColor(R.color.black_transparent));
            }
        }

        @Override
        @NonNull
        public OriginalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_video_quality, parent, false);
            return new OriginalViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class OriginalViewHolder extends RecyclerView.ViewHolder {
            CardView card;
            TextView quality;

            public OriginalViewHolder(View view) {
                super(view);
                card = view.findViewById(R.id.card);
                quality = view.findViewById(R.id.quality);
            }
        }
    }
}
