/*
 * Receives the Facebook login result for Weekly_winner_ownuser. On success the access token string
 * is saved through PreferenceManager, then a Graph me request for id, name, email, gender and
 * birthday runs asynchronously, and its completion calls onFacebookLogin with the activity's
 * bonus. An exception there shows a toast; cancel and error are only logged.
 */
package com.welritia.indianrummy.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final Weekly_winner_ownuser activity;

    FacebookLoginCallback(Weekly_winner_ownuser activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        PreferenceManager.setFacebookToken(loginResult.getAccessToken().getToken());

        // The callback ignores the returned object and response, so onFacebookLogin runs whatever
        // the Graph result.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> {
            try {
                activity.onFacebookLogin(activity.bonus);
            } catch (Exception e) {
                e.printStackTrace();
                // The toast goes through runOnUiThread, so it is shown on the main thread
                // whichever thread runs this callback.
                FacebookLoginCallback.this.activity.runOnUiThread(() -> Toast.makeText(FacebookLoginCallback.this.activity.getApplicationContext(),
                        "There is error with your facebook account", Toast.LENGTH_SHORT).show());
            }

        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        Logger.log("Weekly_winner_ownuser", "FACEBOOK ONCANCEL");
    }

    @Override
    public void onError(FacebookException error) {
        Logger.log("Weekly_winner_ownuser", "FACEBOOK ONEmyDataOR:: " + error.getMessage());
    }
}
