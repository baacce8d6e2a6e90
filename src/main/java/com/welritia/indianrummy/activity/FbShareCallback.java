/*
 * Receives the outcome of a Facebook share started from ReferRedeemActivity: success notifies the
 * dashboard and closes the activity with an exit animation, cancel only logs, and an error shows a
 * toast.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class FbShareCallback implements FacebookCallback<Sharer.Result> {
    final ReferRedeemActivity activity;

    FbShareCallback(ReferRedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        Logger.log("ReferRedeemActivity", "FB_SHARE onSuccess");
        // The static handler can be null; message 19 is then skipped, but the activity still
        // finishes.
        Handler handler = Dashboard_new.messageHandler;
        if (handler != null)
            handler.sendEmptyMessage(19);

        this.activity.finish();
        this.activity.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit1);
    }

    @Override
    public void onCancel() {
        Logger.log("ReferRedeemActivity", "FB_SHARE onCancel");
    }

    @Override
    public void onError(FacebookException e) {
        Logger.log("ReferRedeemActivity", "FB_SHARE onError");
        this.activity.showToast("Error while sharing");
    }
}
