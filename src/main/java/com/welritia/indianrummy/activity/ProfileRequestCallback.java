/*
 * Profile-request callback for the lucky-winner login. It ignores the returned profile and
 * response and shares the activity's winAmount. If sharing throws, it prints the stack trace and
 * posts DailyRewardsErrorToastRunnable to the UI thread.
 */
package com.welritia.indianrummy.activity;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

class ProfileRequestCallback implements GraphRequest.GraphJSONObjectCallback {
    final LuckyLoginCallback loginCallback;

    ProfileRequestCallback(LuckyLoginCallback luckyLoginCallback) {
        this.loginCallback = luckyLoginCallback;
    }

    @Override
    public void onCompleted(JSONObject json, GraphResponse graphResponse) {
        try {
            this.loginCallback.activity.shareWinnings(this.loginCallback.activity.winAmount);
        } catch (Exception e) {
            e.printStackTrace();
            this.loginCallback.activity.runOnUiThread(new DailyRewardsErrorToastRunnable(this));
        }
    }
}
