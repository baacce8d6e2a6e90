/*
 * Handles the Facebook login result for DailyRewards. Cancel and error are only logged. Success
 * stores the access token and starts an asynchronous Graph "me" request, whose reply goes to
 * FacebookGraphCallback, which then starts the share.
 */
package com.welritia.indianrummy.activity;

import android.os.Bundle;

import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

class DailyRewardsLoginCallback implements FacebookCallback<LoginResult> {
	final DailyRewards rewards;

	DailyRewardsLoginCallback(DailyRewards rewards) {
		this.rewards = rewards;
	}

	@Override
	public void onCancel() {
		Logger.log("DailyRewards", "FACEBOOK ONCANCEL");
	}

	@Override
	public void onError(FacebookException exception) {
		Logger.log("DailyRewards", "FACEBOOK ONEmyDataOR:: " + exception.getMessage());
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		PreferenceManager.setAccessToken(loginResult.getAccessToken().getToken());
		// The request uses the SDK's current access token rather than the token object held in
		// loginResult.
		GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new FacebookGraphCallback(this));
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,email,gender,birthday");
		request.setParameters(parameters);
		request.executeAsync();
	}
}
