/*
 * Receives the Graph "me" reply after a DailyRewards login and starts the Facebook share; the
 * reply object itself is ignored. If sharing throws, the error toast is posted to the UI thread.
 */
package com.welritia.indianrummy.activity;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

class FacebookGraphCallback implements GraphRequest.GraphJSONObjectCallback {
	final DailyRewardsLoginCallback parent;

	FacebookGraphCallback(DailyRewardsLoginCallback loginCallback) {
		parent = loginCallback;
	}

	@Override
	public void onCompleted(final JSONObject object, GraphResponse response) {
		try {
			parent.rewards.shareOnFacebook();
		} catch (Exception exception) {
			exception.printStackTrace();
			parent.rewards.runOnUiThread(new FacebookErrorToastRunnable(this));
		}
	}
}
