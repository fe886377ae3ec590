/*
 * Reacts to a Firebase instance ID token refresh by requesting the current token, then asking
 * PushRegistry to register again under a fixed tag.
 */
package com.belrelix.common.core.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import unnamed.PushRegistry;

public class InstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
        PushRegistry.getInstance().register("scannerPro");
    }
}
