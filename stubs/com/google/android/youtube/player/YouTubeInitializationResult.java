// Stand-in for the YouTube Android Player API (never published to a Maven repository): the outcome
// of initializing a player.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * SUCCESS is the only value here, whereas the YouTube API also has failure values.
     */
    SUCCESS
}
