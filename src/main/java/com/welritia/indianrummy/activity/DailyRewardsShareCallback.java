/*
 * Reacts to the result of a Facebook share from DailyRewards. Cancel and error only log. Success
 * logs a share analytics event, emits a CDB message carrying the bonus chips and closes the
 * DailyRewards screen with an exit animation.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.Logger;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import org.json.JSONObject;

class DailyRewardsShareCallback implements FacebookCallback<Sharer.Result> {
	final DailyRewards rewards;

	DailyRewardsShareCallback(DailyRewards rewards) {
		this.rewards = rewards;
	}

	@Override
	public void onCancel() {
		Logger.log("DailyRewards", "WWWWWW onCancel");

	}

	@Override
	public void onError(FacebookException exception) {
		Logger.log("DailyRewards", "WWWWWW onError");

	}

	@Override
	public void onSuccess(Sharer.Result result) {
		Logger.log("DailyRewards", "WWWWWW onSuccess");
		ShareEvent customEvent = new ShareEvent()
		.putCustomAttribute("Type", "Facebook")
		.putCustomAttribute("Section", "Daily Rewards");
		Answers.getInstance().logShare(customEvent);
		// A failure building or emitting the CDB message is printed, and the screen still closes.
		try {
			JSONObject daily = new JSONObject();
			daily.put("ds", 1);
			daily.put("bonus", rewards.bonusChips);
			EmitManager.emit(daily, "CDB");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Finishing happens only on success, so a cancelled or failed share leaves the rewards
		// screen open.
		rewards.finish();
		rewards.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
	}
}
