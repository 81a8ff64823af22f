/*
 * Drives the main activity under Robolectric as a logged-in user and checks where each drawer
 * entry, bottom tab, header button, back press and start-up dialog leads. Small helpers open the
 * activity, tap a drawer row or a bottom-bar tab, read the tag of the fragment in the container,
 * and pop the next started activity as a class name or URL. Each test logs a user in first with
 * the inherited helper, and the plan passed to it decides which entries open directly and which
 * lead to the plan screen. Intents and dialogs are read straight after the tap that caused them,
 * so later steps do not pick up earlier results.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;

import org.json.JSONObject;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.NetworkInterface;
import java.util.Collections;

import app.database.DatabaseHelper;
import app.push.NewContentCounter;
import com.tx.plusbr.network.model.config.Configuration;
import nl.joery.animatedbottombar.AnimatedBottomBar;
import testing.AppTest;

/** The main screen: drawer, bottom bar, profile header, badges, exit, and the drawer's dialogs. */
public class MainScreenJobsTest extends AppTest {

    /**
     * Builds the activity through its whole lifecycle, then calls idleFor(300) so that work queued
     * during start-up has run before a test looks at fragments, badges or dialogs.
     */
    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(300);
        return main;
    }

    /**
     * Clicks the bound row at that adapter position in the RecyclerView inside the navigation
     * view; the tests below map each position to the screen it must open.
     */
    private static void tapDrawer(MainActivity main, int index) {
        RecyclerView drawer = main.findViewById(R.id.nav_view).findViewById(R.id.recyclerView);
        boundRow(drawer, index).performClick();
        idleFor(100);
    }

    /**
     * The bottom bar keeps its tabs in a private field named recycler, read here by reflection;
     * clicking the tab's item view goes through the bar's own click handling, so its selection
     * listeners fire. The tab must already be laid out, or findViewHolderForAdapterPosition has no
     * holder to return.
     */
    private static void tapTab(MainActivity main, int index) {
        RecyclerView tabs = ReflectionHelpers.getField(main.findViewById(R.id.bottom_bar), "recycler");
        tabs.findViewHolderForAdapterPosition(index).itemView.performClick();
        idleFor(100);
    }

    /**
     * Returns the tag of the fragment now in the container, or null when none is attached;
     * fragments are told apart by tags such as home or movies.
     */
    private static String shownTag(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return f == null ? null : f.getTag();
    }

    /**
     * Takes the oldest intent Robolectric recorded as started, so each call consumes one. An
     * explicit intent is reduced to its short class name, such as .SettingsActivity, and an
     * implicit one to its data URI.
     */
    private static String next(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    @Test
    public void drawerEntriesOpenWhatTheirIndexSays() throws Exception {
        logInNewUser(null, false);
        MainActivity main = open();
        // Nineteen entries, positions 0 to 18; the arrays below are indexed by these positions.
        assertEquals(19, ((RecyclerView) main.findViewById(R.id.nav_view).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The site entries are built from the configured site URL, so the expected values are read
        // from the stored configuration rather than written out.
        String site = new DatabaseHelper(main).getConfiguration().getAppConfig().getSiteUrl();
        // A non-null tag means that position swaps the fragment in place; null marks entries that
        // start an activity or show a dialog, checked further down. Positions 0 to 3 also move the
        // bottom bar, to tabs 0, 1, 3 and 4, passing over bar position 2, which is live TV.
        String[] fragments = {"home", "movies", "tvseries", "animes", null, "genre", null, null, null, null, null, "favorite"};
        int[] tabs = {0, 1, 3, 4};
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) continue;
            tapDrawer(main, i);
            assertEquals(fragments[i], shownTag(main));
            if (i < 4) assertEquals(tabs[i], ((AnimatedBottomBar) main.findViewById(R.id.bottom_bar)).getSelectedIndex());
        }
        // The chosen entry's highlight goes when its row is bound to another entry.
        RecyclerView drawer = main.findViewById(R.id.nav_view).findViewById(R.id.recyclerView);
        // A holder that is created but not yet bound gives the plain card colour as a baseline.
        // Binding it to 11, the entry tapped last, highlights it, and rebinding it to 5 must bring
        // back the plain colour, as a recycled row needs.
        RecyclerView.ViewHolder row = drawer.getAdapter().createViewHolder(drawer, 0);
        int plain = ((CardView) row.itemView).getCardBackgroundColor().getDefaultColor();
        drawer.getAdapter().bindViewHolder(row, 11);
        assertNotEquals(plain, ((CardView) row.itemView).getCardBackgroundColor().getDefaultColor());
        drawer.getAdapter().bindViewHolder(row, 5);
        assertEquals(plain, ((CardView) row.itemView).getCardBackgroundColor().getDefaultColor());
        String[] opened = new String[19];
        // Each of these positions leaves the main screen and queues one started intent, which
        // next() takes at once so intents and positions stay paired.
        for (int i : new int[]{4, 6, 8, 9, 10, 12, 13, 14, 15, 16, 17}) {
            tapDrawer(main, i);
            opened[i] = next(main);
        }
        // Live TV, the channel list and support need a plan this user has not got.
        assertEquals(".PurchasePlanActivity", opened[4]);
        assertEquals(".PurchasePlanActivity", opened[6]);
        assertEquals(".PurchasePlanActivity", opened[15]);
        assertEquals(".MyAccountActivity", opened[8]);
        assertEquals("https://www.youtube.com/watch?v=aqz-KE-bpKQ", opened[9]);
        assertEquals(".AfiliationActivity", opened[10]);
        assertEquals(".SubscriptionActivity", opened[12]);
        assertEquals(".DownloadActivity", opened[13]);
        assertEquals(site, opened[14]);
        assertEquals(site + "/media/page/discord.html", opened[16]);
        assertEquals(".SettingsActivity", opened[17]);

        // Position 7 opens the movie request dialog and 18 a log-out confirmation; both stay on
        // this screen, so they are checked through the latest dialog.
        tapDrawer(main, 7);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.request_name));
        tapDrawer(main, 18);
        assertEquals("Deseja encerrar a sessão ?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void drawerIsListedForAMenuTypeOtherThanGrid() throws Exception {
        logInNewUser(null, false);
        Configuration configuration = storeConfiguration();
        // With the menu setting changed from grid to list and written back before the activity
        // starts, the drawer must still get a layout manager.
        configuration.getAppConfig().setMenu("list");
        new DatabaseHelper(context()).updateConfiguration(configuration, 1);
        RecyclerView drawer = open().findViewById(R.id.nav_view).findViewById(R.id.recyclerView);
        assertNotNull(drawer.getLayoutManager());
    }

    @Test
    public void bottomTabsOpenTheirScreensAndLiveTvAsksForAPlan() throws Exception {
        logInNewUser(null, false);
        MainActivity main = open();
        assertEquals("home", shownTag(main));
        // Tags are indexed by tab position. Position 2 is live TV, which for this user without a
        // plan starts the plan purchase screen instead of showing a fragment.
        String[] tags = {null, "movies", null, "tvseries", "animes"};
        for (int i : new int[]{1, 3, 4}) {
            tapTab(main, i);
            assertEquals(tags[i], shownTag(main));
        }
        tapTab(main, 2);
        assertEquals(".PurchasePlanActivity", next(main));
        // Tab 0 brings home back after the other tabs have replaced it.
        tapTab(main, 0);
        assertEquals("home", shownTag(main));
    }

    @Test
    public void profileHeaderShowsTheProfileAndSwitchesIt() throws Exception {
        logInNewUser(null, false);
        MainActivity main = open();
        // The header shows the name of the profile stored by the log-in helper.
        assertEquals("Eva", ((TextView) main.findViewById(R.id.profile_username)).getText().toString());
        // Switching profile starts the profile chooser, finishes this activity, writes false under
        // profile_status and clears the stored profile id.
        main.findViewById(R.id.profile_change).performClick();
        assertEquals(".ProfileSelectActivity", next(main));
        assertTrue(main.isFinishing());
        assertFalse(main.getSharedPreferences("profile_status", Context.MODE_PRIVATE).getBoolean("profile_status", true));
        assertNull(new DatabaseHelper(main).getProfile().getProfileId());
    }

    /**
     * Feeds one notification directly into NewContentCounter, with the content type in vtype and
     * the other fields set as for a details notification for item 9.
     */
    private static void push(String vtype) throws Exception {
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.additionalData = new JSONObject()
                .put("id", "9").put("vtype", vtype).put("open", "details").put("url", "");
        new NewContentCounter(context()).notificationReceived(notification);
    }

    @Test
    public void pushedNewContentBadgesTheTabUntilOpened() throws Exception {
        logInNewUser(null, false);
        // Two movies and one series are counted before the activity exists, so the badges must
        // come from what the counter stored.
        push("movie");
        push("movie");
        push("tvseries");
        MainActivity main = open();
        AnimatedBottomBar bar = main.findViewById(R.id.bottom_bar);
        // Tab 1 shows the movie count, 2; the series tab has no badge while movies are pending;
        // and the live tab 2 carries the fixed text NEW.
        assertEquals("2", bar.getTabs().get(1).getBadge().getText());
        assertNull(bar.getTabs().get(3).getBadge());
        assertEquals("NEW", bar.getTabs().get(2).getBadge().getText());

        // Opening the movie tab removes its badge and sets newMovies to 0; the default of -1 in
        // the read shows that the key was actually written.
        tapTab(main, 1);
        assertNull(bar.getTabs().get(1).getBadge());
        SharedPreferences push = main.getSharedPreferences("push", Context.MODE_PRIVATE);
        assertEquals(0, push.getInt("newMovies", -1));
        // With no new movies left, the next start badges the series instead.
        bar = open().findViewById(R.id.bottom_bar);
        assertEquals("1", bar.getTabs().get(3).getBadge().getText());
    }

    @Test
    public void backGoesHomeThenAsksToExit() throws Exception {
        logInNewUser(null, false);
        MainActivity main = open();
        tapTab(main, 1);
        // The first back press from a tab other than home returns to home and tab 0 instead of
        // leaving.
        main.onBackPressed();
        idleFor(100);
        assertEquals("home", shownTag(main));
        assertEquals(0, ((AnimatedBottomBar) main.findViewById(R.id.bottom_bar)).getSelectedIndex());

        // Back on home asks for confirmation in an AppCompat dialog, and its positive button
        // finishes the activity.
        main.onBackPressed();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Você quer sair?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void movieRequestIsSentOnlyWithATitle() throws Exception {
        logInNewUser(null, false);
        MainActivity main = open();
        tapDrawer(main, 7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending with an empty title must neither close the dialog nor show a toast, even after
        // 300 of idling in which any reply would have arrived.
        dialog.findViewById(R.id.send_request).performClick();
        idleFor(300);
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.request_name)).setText("Horizonte 2");
        ((EditText) dialog.findViewById(R.id.details_request)).setText("A continuação");
        ((Spinner) dialog.findViewById(R.id.type_request)).setSelection(1, false);
        // With a title, details and the second type chosen, sending closes the dialog and a
        // confirmation toast follows.
        dialog.findViewById(R.id.send_request).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertEquals("Pedido enviado! Avisaremos quando chegar.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelListLinkIsShownAndCopied() throws Exception {
        // Plan "3" lets the channel list entry open its dialog instead of the plan screen.
        logInNewUser("3", false);
        MainActivity main = open();
        tapDrawer(main, 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView link = dialog.findViewById(R.id.link_list);
        // The link is filled in asynchronously and ends in /hls.m3u for the first format; choosing
        // format 1 changes it to /ts.m3u.
        idleUntil(() -> link.getText().toString().endsWith("/hls.m3u"));
        ((Spinner) dialog.findViewById(R.id.spinListChannel)).setSelection(1, false);
        idleUntil(() -> link.getText().toString().endsWith("/ts.m3u"));

        // Copy puts exactly the link shown on the clipboard and confirms with a toast.
        dialog.findViewById(R.id.copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copiado com sucesso!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportLinkOpensForAPlusPlan() throws Exception {
        // With plan "2", the support entry opens the configured support URL instead of the plan
        // screen.
        logInNewUser("2", false);
        MainActivity main = open();
        tapDrawer(main, 15);
        assertEquals(new DatabaseHelper(main).getConfiguration().getAppConfig().getSupportUrl(), next(main));
    }

    @Test
    public void rateDialogComesOnTheFifthLaunchAndRatingEndsIt() throws Exception {
        logInNewUser(null, false);
        // Launches one to four show no dialog holding the rate button; the latest dialog may be
        // null or some other dialog, hence the two-part check.
        for (int launch = 1; launch < 5; launch++) {
            open();
            assertFalse(ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.openAvaliation) != null);
        }
        // The fifth launch shows the rate dialog; rating opens the store page, sets requestNote to
        // 0 and closes the dialog.
        MainActivity main = open();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.openAvaliation).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.tx.plusbr", next(main));
        assertEquals(0, main.getSharedPreferences("push", Context.MODE_PRIVATE).getInt("requestNote", -1));
        assertFalse(rate.isShowing());
    }
    /**
     * Searches every dialog shown so far, not just the latest, because one start can show several
     * dialogs; returns the first one still showing that contains the view, or null.
     */
    private static Dialog shown(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    @Test
    public void newUserIsAskedWhoReferredThem() throws Exception {
        logInNewUser(null, false);
        open();
        // The referral question offers yes and no; yes opens a second dialog with a code field.
        shown(R.id.yes_indication).findViewById(R.id.yes_indication).performClick();
        Dialog code = shown(R.id.code_indication);
        EditText field = code.findViewById(R.id.code_indication);
        field.setText("ANA");
        // ANA is refused at once, with no idling, and with a toast spelled differently from the
        // server's refusal below, so the two checks can be told apart.
        code.findViewById(R.id.send_request).performClick();
        assertEquals("Código de Indicação Invalido", ShadowToast.getTextOfLatestToast());
        field.setText("NOBODY1");
        code.findViewById(R.id.send_request).performClick();
        // NOBODY1 gets past the first check but is refused after a round trip, and the dialog
        // stays open for another try.
        idleUntil(() -> "Código de indicação inválido".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(code.isShowing());

        // An accepted code closes the dialog and is stored on the local user.
        field.setText("ANA2024");
        code.findViewById(R.id.send_request).performClick();
        idleUntil(() -> !code.isShowing());
        assertEquals("Código de indicação salvo!", ShadowToast.getTextOfLatestToast());
        assertEquals("ANA2024", new DatabaseHelper(context()).getUser().getIndicationCode());
    }

    @Test
    public void answeringNoReferralIsNotAskedAgain() throws Exception {
        logInNewUser(null, false);
        open();
        // Answering no stores 0 as the user's code. ShadowDialog.reset then forgets earlier
        // dialogs, so shown() sees only those of the second start, where the question must not
        // come back.
        shown(R.id.not_indication).findViewById(R.id.not_indication).performClick();
        idleUntil(() -> "0".equals(new DatabaseHelper(context()).getUser().getIndicationCode()));
        ShadowDialog.reset();
        open();
        assertNull(shown(R.id.not_indication));
    }

    /**
     * Counts the dialogs that show the close-VPN text and cannot be cancelled. Robolectric keeps
     * every dialog shown during the test, so earlier starts count as well.
     */
    private static long vpnWarnings() {
        String text = context().getString(R.string.close_vpn);
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> {
            TextView message = dialog.findViewById(android.R.id.message);
            return message != null && text.equals(message.getText().toString()) && !shadowOf(dialog).isCancelable();
        }).count();
    }

    @Test
    public void vpnWarningComesWhenAskedForAndATunnelIsUp() throws Exception {
        logInNewUser(null, false);
        NetworkInterface tunnel = mock(NetworkInterface.class);
        when(tunnel.getName()).thenReturn("tun0");
        when(tunnel.isUp()).thenReturn(true);
        try (MockedStatic<NetworkInterface> interfaces = mockStatic(NetworkInterface.class)) {
            // thenAnswer builds a new enumeration for each call, because an Enumeration is used up
            // once it is read and every start may list the interfaces again.
            interfaces.when(NetworkInterface::getNetworkInterfaces).thenAnswer(call -> Collections.enumeration(Collections.singletonList(tunnel)));
            open();
            // The stored configuration starts with anti-VPN off, so even a tunnel that is up
            // brings no warning.
            assertEquals(0, vpnWarnings());

            Configuration configuration = storeConfiguration();
            configuration.getAppConfig().setAntiVpnEnable(true);
            new DatabaseHelper(context()).updateConfiguration(configuration, 1);
            // With the check enabled but the tunnel down, there is still no warning.
            when(tunnel.isUp()).thenReturn(false);
            open();
            assertEquals(0, vpnWarnings());

            when(tunnel.isUp()).thenReturn(true);
            // Enabled and up, the warning appears; the static mock ends with the try block, and
            // the real NetworkInterface comes back.
            open();
            assertTrue(vpnWarnings() > 0);
        }
    }
}
