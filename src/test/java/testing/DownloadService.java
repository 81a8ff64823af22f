/**
 * Stand-in for the system download service on the Robolectric host, whose ShadowDownloadManager
 * keeps requests but never transfers them. Each enqueued request is fetched from its URI into its
 * destination file on a thread of its own, with size, bytes so far and status reported as the
 * service does; a query answers with a full cursor and honours its status filter; remove() cancels and deletes the file.
 * A test's own setting, stallAt, holds the link after that many bytes (to see a running download);
 * the test sets it back.
 */
package testing;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@Implements(DownloadManager.class)
public class DownloadService extends ShadowDownloadManager {

    /**
     * volatile because transfer threads read it while the test thread writes it; Long.MAX_VALUE
     * means a transfer never stalls.
     */
    public static volatile long stallAt = Long.MAX_VALUE;

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        // super.enqueue assigns the id and keeps the request for query and getRequest.
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        // PENDING with zero sizes is set before the thread starts, so a query made right after
        // enqueue already sees the request.
        update(shadow, DownloadManager.STATUS_PENDING, 0, 0);
        new Thread(() -> transfer(id, shadow)).start();
        return id;
    }

    // Robolectric's own cursor has no isAfterLast, which DownloadActivity walks with.
    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        // mStatusFlags is null when the Query has no status filter. Status constants are bit
        // flags, so a RUNNING row passes a filter of RUNNING or PAUSED, and a SUCCESSFUL row does
        // not.
        Integer flags = ReflectionHelpers.getField(query, "mStatusFlags");
        List<DownloadManager.Request> requests = ReflectionHelpers.getField(super.query(query), "requests");
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_TITLE,
                DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_LOCAL_URI});
        // Uses the same lock as update, so each row's status, total and byte count come from one
        // update.
        synchronized (ShadowDownloadManager.class) {
            for (DownloadManager.Request request : requests) {
                ShadowRequest r = Shadow.extract(request);
                if (flags == null || (r.getStatus() & flags) != 0) {
                    cursor.addRow(new Object[]{r.getId(), r.getTitle(), r.getStatus(), r.getTotalSize(),
                            r.getBytesSoFar(), r.getDestination()});
                }
            }
        }
        return cursor;
    }

    @Implementation
    protected int remove(long... ids) {
        for (long id : ids) {
            DownloadManager.Request request = getRequest(id);
            // Unknown ids are skipped. super.remove then drops the request, so getRequest returns
            // null, which the transfer thread treats as a cancel.
            if (request != null) {
                new File(((ShadowRequest) Shadow.extract(request)).getDestination().getPath()).delete();
            }
        }
        return super.remove(ids);
    }

    private void transfer(long id, ShadowRequest request) {
        File file = new File(request.getDestination().getPath());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // The length is -1 when the server sends none, and that value is reported as the
                // total size.
                long total = connection.getContentLengthLong();
                long done = 0;
                update(request, DownloadManager.STATUS_RUNNING, total, done);
                byte[] buffer = new byte[8192];
                // readNBytes fills the whole buffer except at the end and returns 0 at end of
                // stream, which ends the loop.
                for (int n; (n = in.readNBytes(buffer, 0, buffer.length)) > 0; ) {
                    // The stall check runs before each write. With stallAt 10000, chunks of 8192
                    // are written while done is below it, so the file holds 16384 bytes when the
                    // transfer holds.
                    while (done >= stallAt && getRequest(id) != null) {
                        Thread.sleep(20);
                    }
                    if (getRequest(id) == null) {
                        // On removal the partial file is closed before it is deleted;
                        // try-with-resources closing it again does nothing.
                        out.close();
                        file.delete();
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    update(request, DownloadManager.STATUS_RUNNING, total, done);
                }
                // SUCCESSFUL is reported only after the whole stream has been copied.
                update(request, DownloadManager.STATUS_SUCCESSFUL, total, done);
            }
        } catch (Exception e) {
            // Any failure, including an interrupted sleep, reports FAILED and keeps the last sizes
            // recorded.
            update(request, DownloadManager.STATUS_FAILED, request.getTotalSize(), request.getBytesSoFar());
        }
    }

    private static void update(ShadowRequest request, int status, long total, long done) {
        // Static lock shared with query, so a reader never sees a new status paired with old
        // sizes.
        synchronized (ShadowDownloadManager.class) {
            request.setTotalSize(total);
            request.setBytesSoFar(done);
            request.setStatus(status);
        }
    }
}
