/*
 * Posts a BooleanState(true) on the default EventBus each time this receiver gets a broadcast
 * while either the Wi-Fi or the mobile network reports connected. When neither is connected,
 * nothing is posted.
 */
package com.belrelix.common.core.receiver;

import org.greenrobot.eventbus.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import unnamed.BooleanState;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo returns null for a network type the device lacks, hence the null checks
        // below.
        NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if ((activeNetwork != null && activeNetwork.isConnected()) ||
                (mobileNetwork != null && mobileNetwork.isConnected())) {
            // Announce that a network connection is available
            EventBus.getDefault().post(new BooleanState(true));
        }
    }
}
