/*
 * Looks for a VPN by the names of the device's network interfaces, but only when the stored
 * configuration's anti-VPN flag is on, and can show a dialog that ends the app. isVpnActive only
 * reports. showExitDialog is separate from it and uses the activity passed to it rather than the
 * one given to the constructor.
 */
package app.util2;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.database.DatabaseHelper;

import com.tx.plusbr.R;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public class VpnChecker {

    private Activity activity;

    public VpnChecker(Activity a) {
        this.activity = a;
    }

    /**
     * Checks only when the anti-VPN flag in the stored configuration is on; otherwise, or on a
     * SocketException, reports no VPN.
     */
    public boolean isVpnActive() {
        // A new DatabaseHelper is made on each call, so a changed flag takes effect on the next
        // check.
        if (new DatabaseHelper(activity).getConfiguration().getAppConfig().getAntiVpnEnable()) {
            try {
                // Collections.list turns the enumeration into a list that the for-each loop can
                // walk.
                List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                // Starts empty, so no interface counts until an up one has been seen.
                String vpnInterfaceName = "";
                for (NetworkInterface networkInterface : networkInterfaces) {
                    if (networkInterface.isUp()) {
                        vpnInterfaceName = networkInterface.getName();
                    }
                    // Substring match on the most recent up interface name, so any name containing
                    // tun, ppp or pptp counts.
                    if (vpnInterfaceName.contains("tun") || vpnInterfaceName.contains("ppp") || vpnInterfaceName.contains("pptp")) {
                        return true;
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled; Ok is the only way out, and it ends the process.
     */
    public void showExitDialog(final Activity activity, String title, String body) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(body)
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        System.exit(0);
                        activity.finish();
                    }
                }).setCancelable(false).show();
    }
}
