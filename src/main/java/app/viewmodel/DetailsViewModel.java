/*
 * Keeps the running DownloadInfo entries in a static list, guarded by synchronizing on that list.
 * After every add, update or remove it publishes a fresh copy through a static LiveData. Observers
 * get a new list object each time, while the DownloadInfo objects inside it are the ones
 * DownloadTask keeps changing.
 */
package app.viewmodel;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tx.plusbr.models.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the downloads that are still running. DetailsActivity starts them and DownloadActivity
 * shows them, and each activity gets its own instance, so the list itself is static and shared.
 */
public class DetailsViewModel extends ViewModel {

    private static final List<DownloadInfo> downloads = new ArrayList<>();
    // Starts with an empty list: DownloadActivity lists the download folder on each value it observes.
    private static final MutableLiveData<List<DownloadInfo>> downloadList = new MutableLiveData<>(new ArrayList<>());

    public LiveData<List<DownloadInfo>> getDownloadList() {
        return downloadList;
    }

    public void addDownload(DownloadInfo info) {
        synchronized (downloads) {
            downloads.add(info);
        }
        publish();
    }

    /**
     * The entry is changed in place by its DownloadTask; this only hands the list on again.
     */
    public void updateDownload(DownloadInfo info) {
        publish();
    }

    public void removeDownload(DownloadInfo info) {
        synchronized (downloads) {
            downloads.remove(info);
        }
        publish();
    }

    // DownloadTask reports from its own thread, where only postValue may be used.
    private static void publish() {
        List<DownloadInfo> copy;
        synchronized (downloads) {
            // The copy is taken under the lock so that several DownloadTask threads adding or
            // removing at once cannot disturb it.
            copy = new ArrayList<>(downloads);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            downloadList.setValue(copy);
        } else {
            // postValue hands the value to the main thread; several posts made before it runs
            // deliver only the last.
            downloadList.postValue(copy);
        }
    }
}
