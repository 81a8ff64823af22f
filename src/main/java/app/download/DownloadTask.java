/*
 * Runs one download on its own thread. run enqueues a request with the system DownloadManager and
 * registers a DownloadInfo with DetailsViewModel. It then polls the manager once a second, writes
 * the byte percentage into that same DownloadInfo and republishes it. Polling ends on success,
 * failure, a vanished row or an interrupt, and the entry is then removed. Start it with start();
 * run blocks for the whole download.
 */
package app.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.tx.plusbr.models.DownloadInfo;

import java.io.File;

import app.util2.DownloadFolder;
import app.viewmodel.DetailsViewModel;

/**
 * Downloads one file through the system DownloadManager into the app's download folder. A title
 * is saved as "<title>.mp4"; an episode as "<title>/<season>/<episode>.mp4". While it runs, the
 * entry in the shared DetailsViewModel carries its percentage; it is removed when the download
 * ends, fails or is cancelled.
 */
public class DownloadTask extends Thread {

    private String title;
    private String url;
    private Activity activity;
    private DetailsViewModel viewModel;
    private boolean isEpisode;
    private String seasonTitle;
    private String episodeTitle;

    public DownloadTask(String title, String url, Activity activity, DetailsViewModel viewModel,
                        boolean isEpisode, String seasonTitle, String episodeTitle) {
        this.title = title;
        this.url = url;
        this.activity = activity;
        this.viewModel = viewModel;
        this.isEpisode = isEpisode;
        this.seasonTitle = seasonTitle;
        this.episodeTitle = episodeTitle;
    }

    // Characters a file name cannot hold are replaced, so a title such as "A/B" stays one name.
    private static String fileSafe(String name) {
        // Each of \ / : * ? " < > | becomes a space, then the ends are trimmed: "A/B: C " gives "A
        // B  C".
        return name.replaceAll("[\\\\/:*?\"<>|]", " ").trim();
    }

    @Override
    public void run() {
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Nothing is enqueued or added to the view model in this case, so there is no entry to
        // remove.
        if (downloadManager == null) {
            return;
        }

        File folder = new File(DownloadFolder.getDownloadPath());
        String fileName = fileSafe(title) + ".mp4";
        if (isEpisode) {
            // For an episode the title becomes a folder with the season folder inside it: title
            // "Show", season "S1" and episode "E2" give <download path>/Show/S1/E2.mp4.
            folder = new File(new File(folder, fileSafe(title)), fileSafe(seasonTitle));
            fileName = fileSafe(episodeTitle) + ".mp4";
        }
        // Creates every missing folder of the chain; the result is ignored, so a folder that
        // already exists is fine.
        folder.mkdirs();

        // The title is the file name: DownloadActivity hides files whose name matches an
        // unfinished download's title.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDescription(title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(new File(folder, fileName)));

        DownloadInfo info = new DownloadInfo();
        try {
            // The id is only known once enqueue returns, and the entry joins the view model after
            // that, so a failed enqueue leaves nothing behind.
            info.setDownloadId(downloadManager.enqueue(request));
        } catch (Exception e) {
            Log.e("DownloadTask", "enqueue failed: " + e);
            return;
        }
        info.setFileName(fileName);
        info.setPercentage(0);
        viewModel.addDownload(info);

        boolean running = true;
        while (running) {
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(info.getDownloadId()));
            if (cursor == null || !cursor.moveToFirst()) {
                // No row any more: the download was removed (cancelled).
                running = false;
            } else {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Early on the total can be unknown (not above zero); then the last percentage
                // stays. The product is taken in long before the cast: 2,500,000 of 10,000,000
                // bytes gives 25.
                if (total > 0) {
                    info.setPercentage((int) (done * 100 / total));
                }
                // Pending, running and paused states keep polling. Success and failure stop
                // without a last update, since removeDownload follows right after the loop.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    running = false;
                } else {
                    viewModel.updateDownload(info);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (running) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only stops the polling; the download itself is not removed from
                    // the manager here.
                    running = false;
                }
            }
        }
        // Reached on every exit from the loop: success, failure, vanished row or interrupt.
        viewModel.removeDownload(info);
    }
}
