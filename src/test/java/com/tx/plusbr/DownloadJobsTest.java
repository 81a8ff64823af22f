/*
 * Tests downloading with Robolectric against the test API server. The tests start movie and
 * episode downloads from the details screen, follow them on the downloads screen, and compare the
 * written files byte for byte with what the server serves. They also cover browsing, opening and
 * deleting saved files. testing.DownloadService.stallAt pauses a transfer once it reaches that
 * many bytes. It is static, and so is the app-wide list of running downloads, so the @After method
 * resets the one and drains the other before the next test. newUser must run before any download,
 * because the plan status it stores decides whether downloading is allowed.
 */
package com.tx.plusbr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.network.model.UserModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;

import apiserver.ApiServer;
import app.database.DatabaseHelper;
import app.network.RetrofitProvider;
import app.network.api.ProfileApi;
import app.network.api.SignupApi;
import app.util2.ConnectionUtils;
import app.util2.DownloadFolder;
import app.viewmodel.DetailsViewModel;
import testing.AppTest;
import testing.DownloadService;

public class DownloadJobsTest extends AppTest {

    @After
    public void unstallLink() {
        // Releasing the stall lets any paused transfer finish. Otherwise the wait below would
        // never end.
        DownloadService.stallAt = Long.MAX_VALUE;
        // The running-downloads list is shared app-wide: let this test's downloads end before the next.
        idleUntil(() -> new DetailsViewModel().getDownloadList().getValue().isEmpty());
    }

    /** A new user with one profile, logged in, its plan status stored as the app refreshes it. */
    private static void newUser(String planId) throws Exception {
        // A random address gives every test its own new account on the shared server.
        String email = UUID.randomUUID() + "@plusbr.test";
        UserModel user = RetrofitProvider.getDefaultRetrofit().create(SignupApi.class)
                .signUp(AppConfig.apiKey, "Dora", "", email, "01/01/1990", "1", "senha789").execute().body();
        RetrofitProvider.getDefaultRetrofit().create(ProfileApi.class)
                .createProfile(AppConfig.apiKey, user.getUserId(), user.getToken(), "Dora", "1", "Adulto").execute();
        if (planId != null) {
            ApiServer.grantPlan(email, planId);
        }
        logIn(email, "senha789", true);
        // The refresh stores the plan status that the download button checks. The wait ensures it
        // is saved before the screen opens.
        ConnectionUtils.refreshActiveStatus(context());
        idleUntil(() -> new DatabaseHelper(context()).getActiveStatus().getStatus() != null);
    }

    private static DetailsActivity open(String type, String id) {
        Intent intent = new Intent(context(), DetailsActivity.class);
        intent.putExtra("vType", type);
        intent.putExtra("id", id);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // Waits for the title, which means the details and their download links have loaded.
        idleUntil(() -> details.title != null);
        return details;
    }

    /** The row at position, once the list is laid out. */
    private static View row(RecyclerView list, int position) {
        // Without a measure and layout pass RecyclerView has no view holders, so the row lookup
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static byte[] served(String path) throws Exception {
        // Fetches the same bytes the app downloads, so the saved file can be compared with them
        // exactly.
        try (InputStream in = new URL(ApiServer.start().httpOrigin() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A user with the Plus plan taps the first link of the movie's download list. */
    private static File startMovieDownload() throws Exception {
        newUser("2");
        DetailsActivity details = open("movie", "1");
        details.findViewById(R.id.download_bt).performClick();
        // The first row of the download dialog is the 720p link. Its label, plus ".mp4", becomes
        // the file name in the download folder.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.internal_download_rv), 0).performClick();
        return new File(DownloadFolder.getDownloadPath(), "Baixar 720p.mp4");
    }

    @Test
    public void movieDownloadShowsProgressAndWritesTheServedFile() throws Exception {
        byte[] served = served("/media/download/o-ultimo-horizonte.mp3");
        // Stalling at half the served bytes holds the download mid-way, so the running list and
        // its percentage can be read.
        DownloadService.stallAt = served.length / 2;
        File file = startMovieDownload();
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView running = screen.findViewById(R.id.download_rv);
        idleUntil(() -> running.getAdapter().getItemCount() == 1 && file.length() > 0
                && text(row(running, 0), R.id.download_amount_tv).equals(file.length() * 100 / served.length + "%"));
        assertEquals("Baixar 720p.mp4", text(row(running, 0), R.id.file_name_tv));
        RecyclerView finished = screen.findViewById(R.id.downloaded_file_rv);
        assertEquals(0, finished.getAdapter().getItemCount());

        // Releasing the stall lets the transfer end. The running list then hides and the file
        // moves to the finished list.
        DownloadService.stallAt = Long.MAX_VALUE;
        idleUntil(() -> running.getVisibility() == View.GONE);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        assertEquals("Baixar 720p.mp4", text(row(finished, 0), R.id.file_name_tv));
    }

    @Test
    public void episodeDownloadWritesTheServedFileIntoTheSeriesFolder() throws Exception {
        newUser("2");
        DetailsActivity details = open("tvseries", "4");
        RecyclerView episodes = details.findViewById(R.id.rv_server_list);
        idleUntil(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() > 0);
        row(episodes, 0).findViewById(R.id.download_episode).performClick();
        // Episodes are saved under the series name and a season folder, named after the episode.
        File file = new File(DownloadFolder.getDownloadPath(), "Cidade Submersa/Temporada 1/Mar\u00e9 Alta.mp4");
        byte[] served = served("/media/download/cidade-submersa-1x1.mp3");
        idleUntil(() -> file.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void wixLinkDownloadsTheFileItsLookupNames() throws Exception {
        newUser("2");
        DetailsActivity details = open("movie", "1");
        details.findViewById(R.id.download_bt).performClick();
        // The second link is resolved through a lookup first. The file it names is what gets
        // saved, under the link's label.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.internal_download_rv), 1).performClick();
        File file = new File(DownloadFolder.getDownloadPath(), "Baixar (Wix).mp4");
        byte[] served = served("/media/audio.mp3");
        idleUntil(() -> file.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void episodeWithoutDownloadShowsTheServerMessage() throws Exception {
        newUser("2");
        DetailsActivity details = open("tvseries", "4");
        RecyclerView episodes = details.findViewById(R.id.rv_server_list);
        idleUntil(() -> episodes.getAdapter() != null);
        ((Spinner) details.findViewById(R.id.season_spinner)).setSelection(1);
        idleUntil(() -> text(row(episodes, 0), R.id.name).equals("O Farol"));
        row(episodes, 0).findViewById(R.id.download_episode).performClick();
        idleUntil(() -> "Este epis\u00f3dio n\u00e3o tem download".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadWithoutPlanShowsThePermissionDialog() throws Exception {
        newUser(null);
        DetailsActivity details = open("movie", "1");
        details.findViewById(R.id.download_bt).performClick();
        // Without a plan, tapping download shows a dialog offering a subscription instead of the
        // link list.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.subscription_btn));
    }

    @Test
    public void downloadsScreenBrowsesOpensAndDeletesAfterConfirmation() throws Exception {
        File root = new File(DownloadFolder.getDownloadPath());
        File episode = new File(root, "Cidade Submersa/Temporada 1/Mar\u00e9 Alta.mp4");
        episode.getParentFile().mkdirs();
        Files.write(episode.toPath(), new byte[]{1, 2, 3});
        Files.write(new File(root, "Baixar 720p.mp4").toPath(), new byte[]{4, 5});
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView files = screen.findViewById(R.id.downloaded_file_rv);
        // The folder is read asynchronously, so the short idle lets the list fill with the loose
        // file and the series folder.
        idleFor(100);
        assertEquals(2, files.getAdapter().getItemCount());
        assertEquals("Baixar 720p.mp4", text(row(files, 0), R.id.file_name_tv));

        // Two taps on the folder row go down two levels, to the season folder. Each level starts
        // with a "..." row that leads back.
        row(files, 1).performClick();
        row(files, 1).performClick();
        assertEquals("...", text(row(files, 0), R.id.file_name_tv));
        assertEquals("Mar\u00e9 Alta.mp4", text(row(files, 1), R.id.file_name_tv));
        row(files, 1).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(episode.getPath()), view.getData());
        assertEquals("video/*", view.getType());
        // With no app to play it, the tap says so.
        shadowOf(screen.getApplication()).checkActivities(true);
        row(files, 1).performClick();
        assertEquals(screen.getString(R.string.something_went_text), ShadowToast.getTextOfLatestToast());

        row(files, 1).performLongClick();
        // A long press asks for confirmation, and the file is deleted only once the positive
        // button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !episode.exists());
        assertEquals("Arquivo exclu\u00eddo com sucesso.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, files.getAdapter().getItemCount());
    }

    @Test
    public void emptySubfolderKeepsItsBackRowWhileDownloadsReport() throws Exception {
        new File(DownloadFolder.getDownloadPath(), "Cidade Submersa").mkdirs();
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView files = screen.findViewById(R.id.downloaded_file_rv);
        idleFor(100);
        row(files, 0).performClick();
        // A download report arriving while inside an empty folder must not reload the list and
        // drop its "..." row.
        new DetailsViewModel().updateDownload(null);
        idleFor(100);
        assertEquals(1, files.getAdapter().getItemCount());
        assertEquals("...", text(row(files, 0), R.id.file_name_tv));
        // Going back through "..." returns to the root, where the folder is the only entry.
        row(files, 0).performClick();
        assertEquals(1, files.getAdapter().getItemCount());
        assertEquals("Cidade Submersa", text(row(files, 0), R.id.file_name_tv));
    }

    @Test
    public void runningDownloadIsCancelledAfterConfirmation() throws Exception {
        // Stalling at one byte keeps the download running, with a partial file on disk, until it
        // is cancelled.
        DownloadService.stallAt = 1;
        File file = startMovieDownload();
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView running = screen.findViewById(R.id.download_rv);
        idleUntil(() -> running.getAdapter().getItemCount() == 1 && file.exists());

        row(running, 0).findViewById(R.id.file_downloading).performLongClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> running.getVisibility() == View.GONE);
        assertFalse(file.exists());
    }
}
