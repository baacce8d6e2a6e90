/*
 * Handles the Facebook share result for Lucky_winner_ownuser. On success it emits an LCCB message
 * with ds set to 1, clears the stored mail address and closes the screen with an exit animation.
 * Cancel and error are only logged.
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

class LuckyWinnerShareCallback implements FacebookCallback<Sharer.Result> {
	final Lucky_winner_ownuser activity;

	LuckyWinnerShareCallback(Lucky_winner_ownuser activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Sharer.Result result) {
		Logger.log("Lucky_winner_ownuser", "WWWWWW onSuccess");

		try {
			JSONObject object = new JSONObject();
			object.put("ds", 1);
			EmitManager.emit(object, "LCCB");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		activity.appData.mailAddress = "";
		activity.finish();
		activity.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
	}

	@Override
	public void onCancel() {
		Logger.log("Lucky_winner_ownuser", "WWWWWW onCancel");

	}

	@Override
	public void onError(FacebookException exception) {
		Logger.log("Lucky_winner_ownuser", "WWWWWW onError");
	}
}
