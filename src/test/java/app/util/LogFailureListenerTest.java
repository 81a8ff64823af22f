/*
 * Checks that LogFailureListener turns a failed Play Services task into one warning log entry
 * under the given tag. The entry must carry the given message and the task's own exception.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Log;

import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogFailureListenerTest {

    @Test
    public void aFailedTaskIsLoggedAsAWarning() {
        Exception failure = new Exception("offline");
        // The task is already failed, and Runnable::run as the executor runs the listener on the
        // calling thread, so the log exists before the next line reads it.
        Tasks.forException(failure).addOnFailureListener(Runnable::run, new LogFailureListener("Push", "Falha ao registrar"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Push");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("Falha ao registrar", logs.get(0).msg);
        assertSame(failure, logs.get(0).throwable);
    }
}
