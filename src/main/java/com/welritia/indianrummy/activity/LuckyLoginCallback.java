/*
 * Facebook login callback for the lucky-winner screen. On success it stores the access token and
 * requests the user's profile; the profile callback then shares the winnings. Cancel and error are
 * only logged.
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

class LuckyLoginCallback implements FacebookCallback<LoginResult> {
    final Lucky_winner_ownuser activity;

    LuckyLoginCallback(Lucky_winner_ownuser activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        PreferenceManager.saveToken(loginResult.getAccessToken().getToken());
        // The profile request uses the SDK's current access token rather than the one in
        // loginResult. ProfileRequestCallback receives this object so it can reach the activity.
        GraphRequest newMeRequest = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new ProfileRequestCallback(this));
        Bundle bundle = new Bundle();
        // The reply is limited to the id, name, email, gender and birthday fields.
        bundle.putString("fields", "id,name,email,gender,birthday");
        newMeRequest.setParameters(bundle);
        newMeRequest.executeAsync();
    }

    @Override
    public void onCancel() {
        Logger.log("Lucky_winner_ownuser", "FACEBOOK ONCANCEL");
    }

    @Override
    public void onError(FacebookException e) {
        Logger.log("Lucky_winner_ownuser", "FACEBOOK ONEmyDataOR:: " + e.getMessage());
    }
}
