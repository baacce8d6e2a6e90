/*
 * Share callback for the VIP unlock screen that only logs. Success logs once, and again with the
 * post id when one is present; cancel and error each log a fixed text. The error's details are not
 * logged and the activity's state is not changed.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class VipUnlockShareCallback implements FacebookCallback<Sharer.Result> {
    final Activity_VIPUnlock activity;

    VipUnlockShareCallback(Activity_VIPUnlock activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Sharer.Result shareResult) {
        Logger.log("Activity_VIPUnlock", "WWWWWW onSuccess");
        // shareResult.getPostId() can be null and is logged only when present.
        if (shareResult.getPostId() != null) {
            Logger.log("Activity_VIPUnlock", "Activity Vip Unlock" + shareResult.getPostId());
        }
    }

    @Override
    public void onCancel() {
        Logger.log("Activity_VIPUnlock", "WWWWWW onCancel");
    }

    @Override
    public void onError(FacebookException facebookException) {
        Logger.log("Activity_VIPUnlock", " onError");
    }
}
