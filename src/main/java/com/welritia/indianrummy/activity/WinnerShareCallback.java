/*
 * Receives the outcome of a Facebook share started from the winner screen and only logs it. On
 * success it also logs the post id when the result has one. Cancel and error each log a single
 * marker line and take no other action.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class WinnerShareCallback implements FacebookCallback<Sharer.Result> {

    final Activity_Winner winnerActivity;

    WinnerShareCallback(Activity_Winner winnerActivity) {
        this.winnerActivity = winnerActivity;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        Logger.log("Activity_Winner", "WWWWWW onSuccess");
        if (result.getPostId() != null) {
            Logger.log("Activity_Winner", "" + result.getPostId());
        }
    }

    @Override
    public void onCancel() {
        Logger.log("Activity_Winner", "WWWWWW onCancel");
    }

    @Override
    public void onError(FacebookException error) {
        Logger.log("Activity_Winner", "WWWWWW onError");
    }
}
