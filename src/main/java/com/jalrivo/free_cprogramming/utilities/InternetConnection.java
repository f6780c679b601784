/*
 * Reports whether the device has a connected active network, returning false when there is no
 * active network. It checks only the local link, not whether any server answers.
 */
package com.jalrivo.free_cprogramming.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    /**
     * Whether the active network is connected.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
