package com.welritia.indianrummy.utils;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welritia.indianrummy.activity.Login;

/**
 * Fetches the push token when none is saved yet and saves it with PreferenceManager. The result
 * arrives asynchronously; a failed fetch is only logged, and the next start tries again. Login
 * connects only once a token is saved, so when the server config has already arrived without one,
 * the token's arrival asks Login to connect (message 400).
 */
public class TokenFetcher {

    public void fetch(Context context) {
        final String caller = context.getClass().getSimpleName();
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                String token = task.getResult().getToken();
                Logger.log("TokenFetcher", "Token for " + caller + " ----> " + token);
                PreferenceManager.saveFcmToken(token);
                AppUtils appUtils = AppUtils.getInstance();
                if (!appUtils.offerText.isEmpty() && !appUtils.connectionManager.isConnected() && Login.getHandler() != null) {
                    Login.getHandler().sendEmptyMessage(400);
                }
            } else {
                Logger.log("TokenFetcher", "getInstanceId failed: " + task.getException());
            }
        });
    }
}
