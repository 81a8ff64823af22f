// Stand-in for ExoPlayer's Cast extension (not served): told when a cast session comes and goes.
package com.google.android.exoplayer2.ext.cast;

public interface SessionAvailabilityListener {

    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
