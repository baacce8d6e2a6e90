/*
 * Handles the outcome of a Facebook share started from Weekly_winner_ownuser. On success it emits
 * a WWCB event with ds set to 1, clears the screen's settings.responseText, and closes the screen
 * with the exit animation. Cancel and error are only logged, and the screen stays open.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.Logger;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import org.json.JSONException;
import org.json.JSONObject;

class WeeklyWinnerShareCallback implements FacebookCallback<Sharer.Result> {
    WeeklyWinnerShareCallback(Weekly_winner_ownuser winnerScreen) {
        this.winnerScreen = winnerScreen;
    }

    final Weekly_winner_ownuser winnerScreen;

    @Override
    public void onSuccess(Sharer.Result result) {
        Logger.log("Weekly_winner_ownuser", "WWWWWW onSuccess");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ds", 1);
            // The emit sits inside the try, so if put fails no event is sent, but the screen still
            // closes.
            EmitManager.emit(jsonObject, "WWCB");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        winnerScreen.settings.responseText = "";

        winnerScreen.finish();
        winnerScreen.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);

    }

    @Override
    public void onCancel() {
                            Logger.log("Weekly_winner_ownuser", "WWWWWW onCancel");
    }

    @Override
    public void onError(FacebookException error) {
                            Logger.log("Weekly_winner_ownuser", "WWWWWW onError");
    }
}
