// Stand-in for the Cast framework (play-services-cast-framework cannot start without Google Play
// services): the media side of a cast session. It keeps the queue the app loads for reading back.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

import org.json.JSONObject;

public class RemoteMediaClient {

    private MediaQueueItem[] queueItems = new MediaQueueItem[0];
    private int currentIndex;

    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        // repeatMode and customData are dropped, whereas the Cast framework sends them to the
        // receiver.
        queueItems = items.clone();
        currentIndex = startIndex;
    }

    public MediaInfo getMediaInfo() {
        return currentIndex < queueItems.length ? queueItems[currentIndex].getMedia() : null;
    }

    public MediaQueueItem[] getQueueItems() {
        return queueItems.clone();
    }
}
