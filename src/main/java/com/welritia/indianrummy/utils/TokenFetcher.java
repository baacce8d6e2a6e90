package com.welritia.indianrummy.utils;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Fetches the push token when none is saved yet and saves it with PreferenceManager. The result
 * arrives asynchronously; a failed fetch is only logged, and the next start tries again.
 */
public class TokenFetcher {

    public void fetch(Context context) {
        final String caller = context.getClass().getSimpleName();
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                String token = task.getResult().getToken();
                Logger.log("TokenFetcher", "Token for " + caller + " ----> " + token);
                PreferenceManager.saveFcmToken(token);
            } else {
                Logger.log("TokenFetcher", "getInstanceId failed: " + task.getException());
            }
        });
    }
}
