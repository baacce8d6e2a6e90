/*
 * Handles the Facebook login started from the weekly tournament screen. On success it saves the
 * access token, then either asks again for permissions or fetches the user's profile; once that
 * request returns, it calls shareToFacebook with the stored step. Cancel and error are only
 * logged.
 */
package com.welritia.indianrummy.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.facebook.GraphRequest;
import com.facebook.FacebookException;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.FacebookCallback;

import java.util.Arrays;

class WeeklyTournamentLoginCallback implements FacebookCallback<LoginResult> {
    final Activity_WeeklyTournament tournament;
    final int step;

    WeeklyTournamentLoginCallback(Activity_WeeklyTournament tournament, int step) {
        this.tournament = tournament;
        this.step = step;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        PreferenceManager.setFacebookToken(loginResult.getAccessToken().getToken());

        // A declined public_profile starts a new login for public_profile, user_friends and email
        // instead of the profile fetch; other declined permissions do not block the fetch.
        if (loginResult.getRecentlyDeniedPermissions().contains("public_profile")) {
            LoginManager.getInstance().logInWithReadPermissions(tournament, Arrays.asList("public_profile", "user_friends", "email"));
        } else {
            // The callback ignores the returned profile and response and only runs
            // shareToFacebook; an exception there is printed and reported with a short toast on
            // the UI thread.
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> {
                try {
                    tournament.shareToFacebook(step);
                } catch (Exception e) {
                    e.printStackTrace();

                    tournament.runOnUiThread(() -> {
                        Toast.makeText(tournament.getApplicationContext(),
                                "There is error with your facebook account", Toast.LENGTH_SHORT).show();
                    });
                }
            });

            Bundle conditionBundle = new Bundle();
            // The request asks for these five fields, though the callback above does not read
            // them.
            conditionBundle.putString("fields", "id,name,email,gender,birthday");
            request.setParameters(conditionBundle);
            // The fetch runs asynchronously, so onSuccess returns before sharing starts.
            request.executeAsync();
        }
    }

    @Override
    public void onCancel() {
        Logger.log("Activity_WeeklyTourname", "FACEBOOK ONCANCEL");
    }

    @Override
    public void onError(FacebookException exception) {
        Logger.log("Activity_WeeklyTourname", "FACEBOOK ONEmyDataOR:: " + exception.getMessage());
    }
}
