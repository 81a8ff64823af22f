// Stand-in for the Cast framework (play-services-cast-framework cannot start without Google Play
// services): no cast device is present until a test calls connectDevice().
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {

    private static CastContext sharedInstance;

    private final SessionManager sessionManager = new SessionManager();

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * 4 (connected) while a session is up, otherwise 1 (no devices available).
     */
    public int getCastState() {
        return sessionManager.getCurrentCastSession() != null ? 4 : 1;
    }

    /**
     * For tests: a cast device appears and a session with it starts.
     */
    public void connectDevice() {
        sessionManager.startSession(new CastSession());
    }
}
