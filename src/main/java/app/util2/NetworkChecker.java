/*
 * Reports whether the device has a connected network, asking the context's ConnectivityManager on
 * each call, so nothing is cached.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    private Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * True when there is an active, connected network.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
