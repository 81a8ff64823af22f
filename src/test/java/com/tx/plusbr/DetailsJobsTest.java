/*
 * Tests the details screen of movies and series with Robolectric against the test API server. The
 * open and loaded helpers start DetailsActivity with the "vType", "id" and "autoplay" extras and
 * wait until it has a title or is finishing. The tests then check the filled-in views, which
 * screen is opened next, which dialogs appear and which toasts carry the server's messages. rowAt
 * and the text overloads are static and package-visible, so other tests can lay out a list and
 * read its rows the same way.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.network.model.config.Configuration;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.NetworkInterface;
import java.util.Collections;

import apiserver.ApiServer;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.EpisodeApi;
import app.network.api.WatchingApi;
import testing.AppTest;

/** The details screen of movies and series and what a user does there besides playing. */
public class DetailsJobsTest extends AppTest {

    /**
     * The extras are the ones DetailsActivity reads to choose the title and whether to start
     * playing at once.
     */
    static DetailsActivity open(String type, String id, boolean autoplay) {
        Intent intent = new Intent(context(), DetailsActivity.class);
        intent.putExtra("vType", type);
        intent.putExtra("id", id);
        intent.putExtra("autoplay", autoplay);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    static DetailsActivity loaded(String type, String id) {
        DetailsActivity details = open(type, id, false);
        // Error paths finish the activity without ever setting a title, so the wait also ends on
        // finishing and does not hang.
        idleUntil(() -> details.title != null || details.isFinishing());
        return details;
    }

    /** The row a list shows at position, once the list is laid out. */
    static View rowAt(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout. Measuring at 1080 wide and up to
        // 1920 high, then laying out, makes findViewHolderForAdapterPosition return a row instead
        // of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /**
     * All text reads go through here, which casts the found view to TextView and returns its text
     * as a String.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String nextActivity(DetailsActivity details) {
        // getNextStartedActivity removes the intent it returns, so calling this twice in one test
        // reads two different launches.
        return shadowOf(details).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void movieShowsItsDetailsAndRelatedTitles() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("movie", "1");
        assertEquals("O \u00daltimo Horizonte", text(details, R.id.text_name));
        assertEquals("Marina Lopes", text(details, R.id.tv_director));
        assertEquals("A\u00e7\u00e3o, Drama", text(details, R.id.tv_genre));
        assertEquals("Lan\u00e7ado em 2021", text(details, R.id.tv_release_date));
        // The parental rating is checked through the drawable resource the badge background was
        // created from.
        assertEquals(R.drawable.rating_2, shadowOf(details.findViewById(R.id.parental_rating).getBackground()).getCreatedFromResId());
        RecyclerView related = details.findViewById(R.id.rv_related);
        assertEquals("Noite Sem Fim", text(rowAt(related, 0), R.id.name));
        assertEquals(View.VISIBLE, details.findViewById(R.id.content_details).getVisibility());
        // An ordinary title leaves FLAG_SECURE off, so screenshots stay allowed.
        assertEquals(0, details.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void vpnAtOpenShowsOnlyTheWarning() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        Configuration configuration = new DatabaseHelper(context()).getConfiguration();
        // Anti-VPN is turned on in the stored configuration, because the check reads it from the
        // database and not from the server.
        configuration.getAppConfig().setAntiVpnEnable(true);
        new DatabaseHelper(context()).updateConfiguration(configuration, 1);
        // Clears the static player so that nothing left from an earlier test affects this screen.
        DetailsActivity.player = null;
        NetworkInterface tunnel = mock(NetworkInterface.class);
        when(tunnel.getName()).thenReturn("tun0");
        when(tunnel.isUp()).thenReturn(true);
        // The static mock lasts only for this block, so the activity must be created inside it to
        // see the up "tun0" interface as the only network interface.
        try (MockedStatic<NetworkInterface> interfaces = mockStatic(NetworkInterface.class)) {
            interfaces.when(NetworkInterface::getNetworkInterfaces).thenAnswer(call -> Collections.enumeration(Collections.singletonList(tunnel)));
            open("movie", "1", false);
        }
        // The warning dialog carries the close_vpn string as its message.
        assertEquals(context().getString(R.string.close_vpn), text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void unknownTitleShowsTheServersMessageAndCloses() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        // Id 999 is not on the server, so the error text comes from the server's reply and the
        // screen closes itself.
        DetailsActivity details = loaded("movie", "999");
        assertEquals("Conte\u00fado n\u00e3o encontrado", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void paidMovieWithoutPlanOpensThePlans() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        // Title 3 is paid. Without a plan the user is sent to the plans screen and the details
        // close.
        DetailsActivity details = loaded("movie", "3");
        assertEquals(PurchasePlanActivity.class.getName(), nextActivity(details));
        assertTrue(details.isFinishing());
    }

    @Test
    public void paidMovieWhenLoggedOutOpensLogIn() throws Exception {
        // Only the configuration is stored, with no user, so the paid title sends the user to log
        // in.
        storeConfiguration();
        DetailsActivity details = loaded("movie", "3");
        assertEquals(LoginActivity.class.getName(), nextActivity(details));
    }

    @Test
    public void paidMovieOnTheAdsPlanAsksForABetterPlan() throws Exception {
        // Plan "1" is not enough for title 3. A toast explains this before the plans screen opens.
        logInNewUser("1", false);
        DetailsActivity details = loaded("movie", "3");
        assertEquals("Voc\u00ea precisa atualizar seu plano para assistir.", ShadowToast.getTextOfLatestToast());
        assertEquals(PurchasePlanActivity.class.getName(), nextActivity(details));
    }

    @Test
    public void timeLimitedTitleForbidsScreenshotsAndCountsDown() throws Exception {
        logInNewUser("2", false);
        DetailsActivity details = loaded("movie", "2");
        assertEquals(View.VISIBLE, details.findViewById(R.id.content_details).getVisibility());
        // A time-limited title sets FLAG_SECURE, so screenshots of it are blocked.
        assertNotEquals(0, details.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice fills its countdown asynchronously, so the test waits for text before
        // pressing its subscription button.
        idleUntil(() -> text(notice, R.id.time_ending).length() > 0);
        notice.findViewById(R.id.subscription_btn).performClick();
        assertEquals(PurchasePlanActivity.class.getName(), nextActivity(details));
    }

    @Test
    public void seriesListsSeasonsAndPagesEpisodes() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        Configuration configuration = storeConfiguration();
        // A page limit of "1" means one episode per page, which makes the load-more path reachable
        // with a two-episode season.
        configuration.getAppConfig().setLimitPageEpisodes("1");
        DatabaseHelper db = new DatabaseHelper(context());
        // The stored configuration is replaced outright: clearing first ensures the screen reads
        // the changed copy and no older row.
        db.clearConfigurations();
        db.insertConfiguration(configuration);
        DetailsActivity details = loaded("tvseries", "4");
        Spinner seasons = details.findViewById(R.id.season_spinner);
        assertEquals(2, seasons.getCount());
        RecyclerView episodes = details.findViewById(R.id.rv_server_list);
        idleUntil(() -> episodes.getAdapter() != null);
        assertEquals(1, episodes.getAdapter().getItemCount());
        assertEquals("Mar\u00e9 Alta", text(rowAt(episodes, 0), R.id.name));
        // The button shows while episodes remain. After the second episode the season is
        // exhausted, so it hides.
        assertEquals(View.VISIBLE, details.loadMoreButton.getVisibility());
        details.loadMoreButton.performClick();
        assertEquals(2, episodes.getAdapter().getItemCount());
        assertEquals("Correnteza", text(rowAt(episodes, 1), R.id.name));
        assertEquals(View.GONE, details.loadMoreButton.getVisibility());
        seasons.setSelection(1);
        // Changing the season reloads the list, and the short idle gives that reload time to run.
        idleFor(100);
        assertEquals("O Farol", text(rowAt(episodes, 0), R.id.name));
    }

    @Test
    public void favouriteTogglesWithTheServersAnswer() throws Exception {
        logInNewUser(null, false);
        DetailsActivity details = loaded("movie", "1");
        details.findViewById(R.id.add_fav).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Adicionado \u00e0 sua lista", ShadowToast.getTextOfLatestToast());
        ImageView icon = details.findViewById(R.id.add_fav_icon);
        // The filled heart follows the server's "added" answer, and the outline returns once the
        // server confirms the removal.
        assertEquals(R.drawable.ic_favorite_white, shadowOf(icon.getDrawable()).getCreatedFromResId());
        details.findViewById(R.id.add_fav).performClick();
        idleUntil(() -> "Removido da sua lista".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_favorite_border_white, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ratingIsSentAndTheDetailsReload() throws Exception {
        logInNewUser(null, false);
        DetailsActivity details = loaded("movie", "1");
        details.findViewById(R.id.rating_bt).performClick();
        RatingBar stars = ShadowDialog.getLatestDialog().findViewById(R.id.rating_star);
        // Setting the rating on the dialog's bar is enough to send it, since no submit button is
        // pressed. The details then reload and show a non-zero average.
        stars.setRating(4f);
        idleUntil(() -> "Avalia\u00e7\u00e3o enviada!".equals(ShadowToast.getTextOfLatestToast()));
        RatingBar average = details.findViewById(R.id.rating_star_indicator);
        idleUntil(() -> average.getRating() > 0);
    }

    @Test
    public void reportIsSentWithTheServersAnswer() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("movie", "1");
        details.findViewById(R.id.report_iv).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((TextView) report.findViewById(R.id.report_message_et)).setText("Trava no meio");
        report.findViewById(R.id.sendReport).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Obrigado! Seu relato foi enviado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheWatchLinkOfTheSite() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("movie", "1");
        details.findViewById(R.id.share_iv2).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        // The share is wrapped in a chooser, so the actual text sits in the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link is the server origin plus "/watch/" and the title's slug.
        assertEquals("Assista O \u00daltimo Horizonte\n\n " + ApiServer.start().httpOrigin() + "/watch/o-ultimo-horizonte",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trailerSearchesTheYouTubeApp() throws Exception {
        logIn("ana@plusbr.test", "senha123", true);
        DetailsActivity details = loaded("movie", "1");
        details.findViewById(R.id.trailer_bt).performClick();
        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        // The search is aimed at one app package, with the query being the title followed by "
        // Trailer".
        assertEquals("com.google.android.youtube", search.getPackage());
        assertEquals("O \u00daltimo Horizonte Trailer", search.getStringExtra("query"));
    }

    @Test
    public void episodeIsMarkedWatchedAndBack() throws Exception {
        logInNewUser(null, false);
        DetailsActivity details = loaded("tvseries", "4");
        RecyclerView episodes = details.findViewById(R.id.rv_server_list);
        idleUntil(() -> episodes.getAdapter() != null);
        View episode = rowAt(episodes, 0);
        episode.findViewById(R.id.pinEpisode).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mar\u00e9 Alta Marcado como visto!", ShadowToast.getTextOfLatestToast());
        ImageView pin = episode.findViewById(R.id.pinEpisode);
        // The pin icon switches to ic_visible after the server confirms. A second tap marks the
        // episode unwatched again.
        assertEquals(R.drawable.ic_visible, shadowOf(pin.getDrawable()).getCreatedFromResId());
        episode.findViewById(R.id.pinEpisode).performClick();
        idleUntil(() -> "Mar\u00e9 Alta Marcado como n\u00e3o visto!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void episodeRowBoundAgainShowsOnlyItsEpisode() throws Exception {
        logInNewUser(null, false);
        DatabaseHelper db = new DatabaseHelper(context());
        String token = db.getUser().getToken(), profile = db.getProfile().getProfileId();
        RetrofitProvider.getDefaultRetrofit().create(WatchingApi.class)
                .saveWatching(AppConfig.apiKey, token, profile, "4", "", "", "41", "411", 40f, 60000L).execute();
        RetrofitProvider.getDefaultRetrofit().create(EpisodeApi.class).updateEpisodePin(AppConfig.apiKey, "41", "411", token, profile).execute();
        DetailsActivity details = loaded("tvseries", "4");
        RecyclerView episodes = details.findViewById(R.id.rv_server_list);
        idleUntil(() -> episodes.getAdapter() != null);
        // The test creates and binds its own holder so that the same row can be bound twice, as
        // happens when a list reuses a row.
        RecyclerView.ViewHolder row = episodes.getAdapter().createViewHolder(episodes, 0);
        episodes.getAdapter().bindViewHolder(row, 0);
        ImageView pin = row.itemView.findViewById(R.id.pinEpisode);
        assertEquals(R.drawable.ic_visible, shadowOf(pin.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.episode_progress).getVisibility());
        // The same row bound to the next episode, neither watched nor started.
        episodes.getAdapter().bindViewHolder(row, 1);
        // Binding the reused row to another episode must reset both the pin and the progress bar,
        // not keep the first episode's state.
        assertEquals(R.drawable.ic_visible_off, shadowOf(pin.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.episode_progress).getVisibility());
    }
}
