/*
 * Checks playback on DetailsActivity under Robolectric: in the app's player, in a WebView, in
 * other apps, on a cast device, and with ads on. Each test logs in through AppTest, loads a
 * details screen with the DetailsJobsTest helpers and picks a server through the watch dialogs. It
 * then inspects the static player, mediaSource and flags that DetailsActivity exposes. Expected
 * URLs are built from the local ApiServer's origin, so they match what its catalogue points at.
 * The player's clock is the main looper's, so waits for playback advance that looper in small
 * steps instead of sleeping. Statics on DetailsActivity outlive each screen, so tests that expect
 * a fresh player capture the old one and wait until it is replaced.
 */
package com.tx.plusbr;

import static com.tx.plusbr.DetailsJobsTest.loaded;
import static com.tx.plusbr.DetailsJobsTest.open;
import static com.tx.plusbr.DetailsJobsTest.rowAt;
import static com.tx.plusbr.DetailsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.tx.plusbr.network.model.config.Configuration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;
import app.database.DatabaseHelper;
import testing.AppTest;

/** Playing titles and channels: in the app's player, in other apps and on a cast device. */
public class PlaybackJobsTest extends AppTest {

    /**
     * Builds the address the server's data uses for a file under /media/. For example, "audio.mp3"
     * becomes the server origin followed by "/media/audio.mp3". Tests compare these strings with
     * what the player, WebView or a started intent received.
     */
    private static String media(String path) throws Exception {
        return ApiServer.start().httpOrigin() + "/media/" + path;
    }

    /** What the app's player holds: the URI of its current media item. */
    private static String playing() {
        // Reads the static player, so it reports whichever DetailsActivity last set one up;
        // getCurrentMediaItem gives null when no item is set, and this line then throws.
        return DetailsActivity.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    private static Dialog dialog() {
        // Callers read this again after every click rather than keeping the dialog, because each
        // click in the watch flow can open a new one.
        return ShadowDialog.getLatestDialog();
    }

    /** Watch, the server at row, then the app's own player or the external one. */
    private static void watch(DetailsActivity details, int row, boolean inTheApp) {
        // The order matters. The watch button opens the server dialog, a row in it opens the
        // player choice, and only then do open_player_1 (the app's player) and open_player_2
        // (another app) exist in the latest dialog.
        details.findViewById(R.id.watch_now_bt).performClick();
        rowAt(dialog().findViewById(R.id.serverRv), row).performClick();
        dialog().findViewById(inTheApp ? R.id.open_player_1 : R.id.open_player_2).performClick();
    }

    /** The episode at row of the shown season, watched in the app. */
    private static void watchEpisode(DetailsActivity details, int row) {
        // The episode list of the shown season is filled after the season loads, so the adapter
        // can still be null here; the wait avoids reading a row too early.
        RecyclerView episodes = details.findViewById(R.id.rv_server_list);
        idleUntil(() -> episodes.getAdapter() != null);
        rowAt(episodes, row).performClick();
        // The episode dialog comes first, then the player choice, where open_player_1 keeps
        // playback in the app.
        dialog().findViewById(R.id.watch_episode).performClick();
        dialog().findViewById(R.id.open_player_1).performClick();
    }

    private static void waitUntilPlaying() {
        // Relies on the static isPlaying flag, which the activity updates as the player reports
        // its state.
        playUntil(() -> DetailsActivity.isPlaying);
    }

    /** Waits while the player plays on (its clock is the main looper's). */
    private static void playUntil(java.util.function.BooleanSupplier condition) {
        // Each check first moves the main looper's clock on by 50 ms, so the player buffers and
        // renders before the condition is read; without that step idleUntil would see a player
        // whose clock never advances.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Looks only at the first current cue and gives null while no cue is shown, so callers can
     * wait for text to appear or change.
     */
    private static String cue() {
        return DetailsActivity.player.getCurrentCues().isEmpty() ? null
                : DetailsActivity.player.getCurrentCues().get(0).text.toString();
    }

    @Test
    public void hlsServerPlaysInTheAppWithItsFirstSubtitle() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("movie", "1");
        watch(details, 0, true);
        // Server row 0 of movie 1 is an HLS playlist; the media source type and the item URI both
        // have to match before playback is even awaited.
        assertTrue(DetailsActivity.mediaSource instanceof HlsMediaSource);
        assertEquals(media("hls/index.m3u8"), playing());
        waitUntilPlaying();
        // Cues show only once playback reaches them, so the wait starts after the player is
        // playing; the first subtitle is expected with no choice made.
        playUntil(() -> cue() != null);
        assertEquals("Ol\u00e1!", cue());
    }

    @Test
    public void chosenSubtitleReplacesTheShownOne() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("movie", "1");
        watch(details, 0, true);
        // The subtitle button opens a language dialog whose row 1 is English; picking it only
        // counts once the shown cue text turns to the English line.
        details.findViewById(R.id.img_subtitle).performClick();
        RecyclerView languages = dialog().findViewById(R.id.recyclerView);
        assertEquals("English", text(rowAt(languages, 1), R.id.name));
        rowAt(languages, 1).performClick();
        playUntil(() -> "Hello!".equals(cue()));
    }

    @Test
    public void mp4ServerPlaysAsProgressiveMedia() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("movie", "1");
        // Row 1 plays as progressive media from the mp3 file, and for this server the subtitle
        // button stays hidden.
        watch(details, 1, true);
        assertTrue(DetailsActivity.mediaSource instanceof ProgressiveMediaSource);
        assertEquals(media("audio.mp3"), playing());
        assertEquals(View.GONE, details.findViewById(R.id.img_subtitle).getVisibility());
        waitUntilPlaying();
    }

    @Test
    public void embedServerPlaysInTheWebView() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("movie", "1");
        // Row 2 is not played by the app's player: the WebView is shown and loads the embed page,
        // while the player layout is hidden.
        watch(details, 2, true);
        WebView web = details.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(media("embed.html"), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, details.findViewById(R.id.player_layout).getVisibility());
    }

    @Test
    public void wixServerIsLookedUpOverHttpsAndPlaysItsPlaylist() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("movie", "1");
        // The expected playlist address is built before the click so the wait below compares
        // against a fixed string.
        String playlist = media("hls/index.m3u8");
        watch(details, 3, true);
        // The address of this server is looked up over HTTPS before playback, so the media source
        // is set later; both its type and its URI are awaited.
        idleUntil(() -> DetailsActivity.mediaSource instanceof HlsMediaSource && playing().equals(playlist));
        details.findViewById(R.id.image_quality).performClick();
        RecyclerView qualities = details.findViewById(R.id.videoQuality);
        // For an HLS result the quality panel lists a single automatic entry.
        assertEquals(1, qualities.getAdapter().getItemCount());
        assertEquals("Automatico", text(rowAt(qualities, 0), R.id.quality));
    }

    @Test
    public void wixMp4QualitiesAreListedAndOneCanBePicked() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        // Stored in the "push" preferences before the screen loads, so the lookup made when
        // watching reads the "MP4" choice and lists MP4 qualities.
        context().getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("video", "MP4").commit();
        DetailsActivity details = loaded("movie", "1");
        watch(details, 3, true);
        idleUntil(() -> DetailsActivity.mediaSource instanceof ProgressiveMediaSource);
        assertEquals(media("audio.mp3"), playing());
        details.findViewById(R.id.image_quality).performClick();
        RecyclerView qualities = details.findViewById(R.id.videoQuality);
        // Three qualities are listed with "480p" at row 1; picking it closes the quality panel,
        // and the player keeps the same file address.
        assertEquals(3, qualities.getAdapter().getItemCount());
        assertEquals("480p", text(rowAt(qualities, 1), R.id.quality));
        rowAt(qualities, 1).performClick();
        assertEquals(View.GONE, details.findViewById(R.id.quality_lyt).getVisibility());
        assertEquals(media("audio.mp3"), playing());
    }

    @Test
    public void externalPlayerGetsTheVideo() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("movie", "1");
        watch(details, 1, false);
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(media("audio.mp3"), view.getDataString());
    }

    @Test
    public void nextEpisodeFollowsIntoTheNextSeason() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        // Series 4, episode row 1 of the first shown season; the next-episode button then has to
        // cross into the next season, whose first episode is an HLS playlist.
        DetailsActivity details = loaded("tvseries", "4");
        watchEpisode(details, 1);
        assertEquals(media("audio.mp3"), playing());
        details.findViewById(R.id.img_next_ep).performClick();
        idleUntil(() -> DetailsActivity.mediaSource instanceof HlsMediaSource);
        assertEquals(media("hls/index.m3u8"), playing());
        // The player's title text is updated for the episode now playing.
        assertEquals("Cidade Submersa T2:E", text(details, R.id.title_in_player));
    }

    @Test
    public void fullscreenLockBrightnessAndVolume() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("tvseries", "4");
        watchEpisode(details, 0);
        // The flag is static and may carry over from an earlier test, so its value is read first
        // and only the flip is asserted.
        boolean wasFullScreen = DetailsActivity.isFullScreen;
        details.findViewById(R.id.img_full_scr).performClick();
        assertEquals(!wasFullScreen, DetailsActivity.isFullScreen);
        // The requested orientation follows the new full-screen state, with one value for full
        // screen and another otherwise.
        assertEquals(DetailsActivity.isFullScreen ? 6 : 4, details.getRequestedOrientation());
        // Locking shows the locked overlay and hides the unlock controls; only a long click on
        // unlock_display brings them back.
        details.findViewById(R.id.display_lock).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.display_locked_rl).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.display_unlock_rl).getVisibility());
        details.findViewById(R.id.unlock_display).performLongClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.display_unlock_rl).getVisibility());
        ((SeekBar) details.findViewById(R.id.seek_brightness)).setProgress(30);
        // Brightness progress 30 becomes a window brightness of 0.3, checked to within 0.001.
        assertEquals(0.3f, details.getWindow().getAttributes().screenBrightness, 0.001f);
        ((SeekBar) details.findViewById(R.id.seek_volumn)).setProgress(3);
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // Volume progress 3 is written straight to the music stream, which then reads back as 3.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void leavingThePlayerSavesWhereItWasAndDetailsOfferToContinue() throws Exception {
        // A new account, with the screen built through its own controller so the test can pause
        // it; pausing is what saves the position.
        logInNewUser(null, false);
        Intent intent = new Intent(context(), DetailsActivity.class).putExtra("vType", "movie").putExtra("id", "1");
        ActivityController<DetailsActivity> screen = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        idleUntil(() -> screen.get().title != null);
        watch(screen.get(), 1, true);
        waitUntilPlaying();
        // One more second of player clock so the saved position is above zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long position = DetailsActivity.player.getCurrentPosition();
        assertTrue(position > 0);
        screen.pause();
        // Gives the save time to finish before the details screen is opened again.
        idleFor(500);
        DetailsActivity again = loaded("movie", "1");
        // With a saved position the watch button reads "Continuar Assistindo", and watching again
        // resumes at or past the saved position.
        assertEquals("Continuar Assistindo", text(again, R.id.watch_now_bt));
        watch(again, 1, true);
        assertTrue(DetailsActivity.player.getCurrentPosition() >= position);
    }

    @Test
    public void seriesOpenedToContinueResumesTheLastEpisodeWatched() throws Exception {
        logInNewUser(null, false);
        Intent intent = new Intent(context(), DetailsActivity.class).putExtra("vType", "tvseries").putExtra("id", "4");
        ActivityController<DetailsActivity> screen = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        idleUntil(() -> screen.get().title != null);
        watchEpisode(screen.get(), 1);
        waitUntilPlaying();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.pause();
        idleFor(500);
        // Captured before reopening because the player is static; without it the old instance
        // would already satisfy the wait below.
        SimpleExoPlayer before = DetailsActivity.player;
        // Opened with the continue flag set, the screen starts the last episode by itself: no
        // dialogs are tapped, and episodeIndex points at row 1.
        DetailsActivity resumed = open("tvseries", "4", true);
        idleUntil(() -> DetailsActivity.player != before);
        assertEquals(media("audio.mp3"), playing());
        assertEquals(1, resumed.episodeIndex);
        RecyclerView episodes = resumed.findViewById(R.id.rv_server_list);
        idleUntil(() -> episodes.getAdapter() != null);
        // The row of the resumed episode shows its progress bar once the list is bound.
        assertEquals(View.VISIBLE, rowAt(episodes, 1).findViewById(R.id.episode_progress).getVisibility());
    }

    @Test
    public void liveChannelPlaysAtOnceAndOnlyAiredProgramsPlay() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        // A live channel starts playing as soon as its screen loads, so the current player is
        // captured first to detect the new one.
        SimpleExoPlayer before = DetailsActivity.player;
        DetailsActivity details = loaded("tv", "1");
        idleUntil(() -> DetailsActivity.player != before);
        assertEquals(media("hls/index.m3u8"), playing());
        RecyclerView guide = details.findViewById(R.id.program_guide_rv);
        // A free channel: its guide and sources show, not the plan notice.
        assertTrue(guide.isShown());
        assertFalse(details.findViewById(R.id.subscribe_layout).isShown());
        // Guide row 1 has not aired yet and only shows a toast; row 0 has aired and its program
        // title is shown.
        rowAt(guide, 1).performClick();
        assertEquals("Not Yet", ShadowToast.getTextOfLatestToast());
        rowAt(guide, 0).performClick();
        assertEquals("Jornal da Manh\u00e3", text(details, R.id.program_type_tv));
        RecyclerView sources = details.findViewById(R.id.rv_server_list_for_tv);
        assertEquals("RTMP", text(rowAt(sources, 1), R.id.name));
        // Sources list row 1 as RTMP; tapping row 2 switches playback to the mp3 file.
        rowAt(sources, 2).performClick();
        assertEquals(media("audio.mp3"), playing());
        // The window is marked FLAG_SECURE while the channel plays.
        assertTrue((details.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void rtmpSourceGoesThroughTheRtmpStandIn() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("tv", "1");
        RecyclerView sources = details.findViewById(R.id.rv_server_list_for_tv);
        // The source list fills after the channel loads, so the wait is for all three rows.
        idleUntil(() -> sources.getAdapter().getItemCount() == 3);
        rowAt(sources, 1).performClick();
        // The RTMP address is played as progressive media with the address kept as given.
        assertTrue(DetailsActivity.mediaSource instanceof ProgressiveMediaSource);
        assertEquals("rtmp://127.0.0.1:1935/live/plusbr-noticias", playing());
        // After the player reports an error the progress bar is still visible.
        playUntil(() -> DetailsActivity.player.getPlayerError() != null);
        assertEquals(View.VISIBLE, details.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void otherChannelOpensInPlaceOnTheYouTubeStandIn() throws Exception {
        // Opening a related channel reuses this activity: the title changes in place and the
        // channel plays in a YouTube player fragment.
        logInNewUser("3", false);
        DetailsActivity details = loaded("tv", "1");
        RecyclerView channels = details.findViewById(R.id.rv_related);
        idleUntil(() -> channels.getAdapter().getItemCount() == 3);
        rowAt(channels, 0).performClick();
        idleUntil(() -> "PlusBR Esportes".equals(details.title));
        // The fragment is added after the channel loads, so it is awaited before its video id and
        // playing state are read.
        idleUntil(() -> details.getFragmentManager().findFragmentById(R.id.youtubePlayerView) != null);
        YouTubePlayerFragment youtube = (YouTubePlayerFragment) details.getFragmentManager().findFragmentById(R.id.youtubePlayerView);
        assertEquals("aqz-KE-bpKQ", youtube.getVideoId());
        assertTrue(youtube.isPlaying());
        // The guide is the new channel's own: "Mesa Redonda" alone.
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.program_guide_rv)).getAdapter().getItemCount());
    }

    @Test
    public void channelListLinkIsShownAndCopied() throws Exception {
        logInNewUser("3", false);
        DetailsActivity details = loaded("tv", "1");
        // The cast TV button opens a dialog whose link is filled in after a request, so the wait
        // is on its ending.
        details.findViewById(R.id.casttv).performClick();
        Dialog list = dialog();
        idleUntil(() -> text(list, R.id.link_list).endsWith("/hls.m3u"));
        // Copying shows a toast and puts the exact shown text on the clipboard as the first item
        // of the primary clip.
        list.findViewById(R.id.copy_link).performClick();
        assertEquals("Link copiado com sucesso!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(list, R.id.link_list), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void channelListWithoutAPlanShowsTheServersMessage() throws Exception {
        // This account has no active plan: the same button shows a toast instead of the link
        // dialog.
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("tv", "1");
        details.findViewById(R.id.casttv).performClick();
        // The toast comes after the server replies, so any toast is awaited before its text is
        // checked.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Voc\u00ea precisa de um plano ativo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castDeviceGetsTheMediaTitleAndSubtitle() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("movie", "1");
        // A server is watched before connecting, so connecting sends that media to the device.
        watch(details, 0, true);
        CastContext cast = CastContext.getSharedInstance(context());
        cast.connectDevice();
        try {
            // The device gets the playlist address, the movie title as cast title metadata, and
            // the first subtitle file as media track 0.
            MediaInfo sent = cast.getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
            assertEquals(media("hls/index.m3u8"), sent.getContentId());
            assertEquals("O \u00daltimo Horizonte", sent.getMetadata().getString("com.google.android.gms.cast.metadata.TITLE"));
            assertEquals(media("sub/pt.vtt"), sent.getMediaTracks().get(0).getContentId());
            assertTrue(details.isCasting());
            // A server picked while casting releases the local player; the device then leaves.
            details.findViewById(R.id.watch_now_bt).performClick();
            rowAt(dialog().findViewById(R.id.serverRv), 0).performClick();
        } finally {
            cast.getSessionManager().endCurrentSession(true);
        }
        // Once the session ends the screen is no longer casting and stays open.
        assertFalse(details.isCasting());
        assertFalse(details.isFinishing());
    }

    @Test
    public void castButtonHandsTheServerToWebVideoCaster() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("movie", "1");
        // The cast button reuses the server dialog; the chosen option starts an intent addressed
        // to a fixed package.
        details.findViewById(R.id.cast_now_bt).performClick();
        rowAt(dialog().findViewById(R.id.serverRv), 0).performClick();
        dialog().findViewById(R.id.webvideocaster_option).performClick();
        Intent cast = shadowOf(details).getNextStartedActivity();
        assertEquals("com.instantbits.cast.webvideo", cast.getPackage());
        // The intent's data is the server's playlist and its "subtitle" extra is the first
        // subtitle file.
        assertEquals(media("hls/index.m3u8"), cast.getDataString());
        assertEquals(media("sub/pt.vtt"), cast.getStringExtra("subtitle"));
    }

    @Test
    public void withAdsOnTheAdsLoadAndPlaybackGoesOn() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        // The stored configuration is edited and written back, replacing the stored ones, before
        // the screen loads so the screen reads ads as enabled.
        Configuration configuration = storeConfiguration();
        configuration.getAdsConfig().setAdsEnable("1");
        configuration.getAdsConfig().setAppLovinBannerId("banner-unit");
        configuration.getAdsConfig().setAppLovinInterstitialId("interstitial-unit");
        configuration.getAdsConfig().setAppLovinPlayerId("player-unit");
        DatabaseHelper db = new DatabaseHelper(context());
        db.clearConfigurations();
        db.insertConfiguration(configuration);
        DetailsActivity details = loaded("movie", "1");
        // The banner is added as the single child of adView, and showing an interstitial stores a
        // non-zero time under "last_time_interstitial".
        assertEquals(1, ((android.view.ViewGroup) details.findViewById(R.id.adView)).getChildCount());
        assertTrue(context().getSharedPreferences("push", Context.MODE_PRIVATE).getLong("last_time_interstitial", 0) > 0);
        watch(details, 1, true);
        // With a player ad unit set, playback first waits for the ad and does not play when ready;
        // the test then waits until it does and plays.
        assertFalse(DetailsActivity.player.getPlayWhenReady());
        playUntil(() -> DetailsActivity.player.getPlayWhenReady());
        waitUntilPlaying();
    }

    @Test
    public void playerAdRetriedInVainStillLetsPlaybackGoOn() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        Configuration configuration = storeConfiguration();
        configuration.getAdsConfig().setAdsEnable("1");
        // Only the retry setting is added here; playback still has to start after the player ad is
        // retried without success.
        configuration.getAdsConfig().setAppLovinRetry("1");
        DatabaseHelper db = new DatabaseHelper(context());
        db.clearConfigurations();
        db.insertConfiguration(configuration);
        watch(loaded("movie", "1"), 1, true);
        waitUntilPlaying();
    }
}
