// Stand-in for ExoPlayer's Cast extension (not served): a Player that sends what it loads to the
// current session of the stand-in Cast framework. It plays no media itself; without a session it
// stays idle.
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class CastPlayer extends BasePlayer {

    private final SessionManager sessionManager;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private SessionAvailabilityListener availabilityListener;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private long positionMs;

    private final SessionManager.Listener sessionListener = new SessionManager.Listener() {
        @Override
        public void onSessionStarted(CastSession session) {
            if (availabilityListener != null) {
                availabilityListener.onCastSessionAvailable();
            }
        }

        @Override
        public void onSessionEnded(CastSession session) {
            setPlaybackState(STATE_IDLE);
            if (availabilityListener != null) {
                availabilityListener.onCastSessionUnavailable();
            }
        }
    };

    public CastPlayer(CastContext castContext) {
        sessionManager = castContext.getSessionManager();
        sessionManager.addSessionManagerListener(sessionListener);
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        availabilityListener = listener;
    }

    public void loadItems(MediaQueueItem[] items, int startIndex, long positionMs, int repeatMode) {
        CastSession session = sessionManager.getCurrentCastSession();
        if (session == null) {
            return;
        }
        // Unlike ExoPlayer's CastPlayer, which sends positionMs to the receiver along with the
        // queue, this stub keeps the position only locally and reports the player ready at once,
        // without waiting for the receiver's status.
        session.getRemoteMediaClient().queueLoad(items, startIndex, repeatMode, null);
        this.positionMs = positionMs;
        setPlaybackState(STATE_READY);
    }

    private void setPlaybackState(int state) {
        if (state == playbackState) {
            return;
        }
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
            listener.onPlaybackStateChanged(state);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        // This only records the flag and notifies listeners, whereas ExoPlayer's CastPlayer also
        // tells the receiver to play or pause.
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
            listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void release() {
        sessionManager.removeSessionManagerListener(sessionListener);
        sessionManager.endCurrentSession(false);
        listeners.clear();
    }

    @Override
    public void stop(boolean reset) {
        // The reset argument is ignored and only the reported state changes, whereas ExoPlayer's
        // CastPlayer also stops playback on the receiver.
        setPlaybackState(STATE_IDLE);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public Looper getApplicationLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // This ignores windowIndex and stores the position locally, whereas ExoPlayer's CastPlayer
        // asks the receiver to seek.
        this.positionMs = positionMs;
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    @Override
    public long getContentPosition() {
        return positionMs;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    // Nothing below applies to a stand-in that renders no media of its own.

    @Override public void prepare() {}
    @Override public void setMediaItems(List<MediaItem> mediaItems, boolean resetPosition) {}
    @Override public void setMediaItems(List<MediaItem> mediaItems, int startWindowIndex, long startPositionMs) {}
    @Override public void addMediaItems(int index, List<MediaItem> mediaItems) {}
    @Override public void moveMediaItems(int fromIndex, int toIndex, int newIndex) {}
    @Override public void removeMediaItems(int fromIndex, int toIndex) {}
    @Override public Commands getAvailableCommands() { return Commands.EMPTY; }
    @Override public int getPlaybackSuppressionReason() { return PLAYBACK_SUPPRESSION_REASON_NONE; }
    @Override public ExoPlaybackException getPlayerError() { return null; }
    @Override public void setShuffleModeEnabled(boolean shuffleModeEnabled) {}
    @Override public boolean getShuffleModeEnabled() { return false; }
    @Override public boolean isLoading() { return false; }
    @Override public void setPlaybackParameters(PlaybackParameters playbackParameters) {}
    @Override public PlaybackParameters getPlaybackParameters() { return PlaybackParameters.DEFAULT; }
    @Override public TrackGroupArray getCurrentTrackGroups() { return TrackGroupArray.EMPTY; }
    @Override public TrackSelectionArray getCurrentTrackSelections() { return new TrackSelectionArray(); }
    @Override public List<Metadata> getCurrentStaticMetadata() { return Collections.emptyList(); }
    @Override public MediaMetadata getMediaMetadata() { return MediaMetadata.EMPTY; }
    @Override public Timeline getCurrentTimeline() { return Timeline.EMPTY; }
    @Override public int getCurrentPeriodIndex() { return 0; }
    @Override public int getCurrentWindowIndex() { return 0; }
    @Override public long getDuration() { return com.google.android.exoplayer2.C.TIME_UNSET; }
    @Override public long getBufferedPosition() { return positionMs; }
    @Override public long getTotalBufferedDuration() { return 0; }
    @Override public boolean isPlayingAd() { return false; }
    @Override public int getCurrentAdGroupIndex() { return -1; }
    @Override public int getCurrentAdIndexInAdGroup() { return -1; }
    @Override public long getContentBufferedPosition() { return positionMs; }
    @Override public AudioAttributes getAudioAttributes() { return AudioAttributes.DEFAULT; }
    @Override public void setVolume(float audioVolume) {}
    @Override public float getVolume() { return 1f; }
    @Override public void clearVideoSurface() {}
    @Override public void clearVideoSurface(Surface surface) {}
    @Override public void setVideoSurface(Surface surface) {}
    @Override public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {}
    @Override public void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder) {}
    @Override public void setVideoSurfaceView(SurfaceView surfaceView) {}
    @Override public void clearVideoSurfaceView(SurfaceView surfaceView) {}
    @Override public void setVideoTextureView(TextureView textureView) {}
    @Override public void clearVideoTextureView(TextureView textureView) {}
    @Override public VideoSize getVideoSize() { return VideoSize.UNKNOWN; }
    @Override public List<Cue> getCurrentCues() { return Collections.emptyList(); }
    @Override public DeviceInfo getDeviceInfo() { return DeviceInfo.UNKNOWN; }
    @Override public int getDeviceVolume() { return 0; }
    @Override public boolean isDeviceMuted() { return false; }
    @Override public void setDeviceVolume(int volume) {}
    @Override public void increaseDeviceVolume() {}
    @Override public void decreaseDeviceVolume() {}
    @Override public void setDeviceMuted(boolean muted) {}
}
