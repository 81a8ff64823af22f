// Stand-in for the Cast framework (play-services-cast-framework cannot start without Google Play
// services): holds the current cast session and tells listeners when one starts or ends.
package com.google.android.gms.cast.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {

    public interface Listener {
        void onSessionStarted(CastSession session);

        void onSessionEnded(CastSession session);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private CastSession currentSession;

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * stopCasting is ignored here, whereas in the Cast framework it decides whether the receiver
     * app is stopped too.
     */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        currentSession = null;
        session.connected = false;
        for (Listener listener : listeners) {
            listener.onSessionEnded(session);
        }
    }

    void startSession(CastSession session) {
        endCurrentSession(true);
        currentSession = session;
        for (Listener listener : listeners) {
            listener.onSessionStarted(session);
        }
    }
}
