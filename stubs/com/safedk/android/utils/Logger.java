// Stand-in for the SafeDK logger (code an ads build plugin injects, not served): writes its message to the log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
