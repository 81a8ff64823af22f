// Stand-in for the Cast framework (play-services-cast-framework cannot start without Google Play
// services): there are no cast routes to offer, so the button keeps its empty route selector.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    }
}
