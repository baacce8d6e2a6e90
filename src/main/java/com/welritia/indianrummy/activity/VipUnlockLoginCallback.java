/*
 * Facebook login callback for the VIP unlock screen. On success it stores the access token, then
 * either repeats the login or sends a profile request whose callback shares on Facebook. Cancel
 * and error only log.
 */
package com.welritia.indianrummy.activity;

import android.os.Bundle;

import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

class VipUnlockLoginCallback implements FacebookCallback<LoginResult> {
    final Activity_VIPUnlock activity;

    VipUnlockLoginCallback(Activity_VIPUnlock activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The token is saved before the permission check, so it is kept even when the login is
        // requested again.
        PreferenceManager.saveToken(loginResult.getAccessToken().getToken());
        String[] permissions = {"public_profile", "user_friends", "email"};
        // When public_profile was declined, login is requested again with these three permissions
        // and no Graph request is sent; other declined permissions do not block the profile request.
        if (loginResult.getRecentlyDeniedPermissions().contains("public_profile")) {
            LoginManager.getInstance().logInWithReadPermissions(this.activity, Arrays.asList(permissions));
        } else {
            // The profile request uses AccessToken.getCurrentAccessToken() and asks for id, name,
            // email, gender and birthday. VipFacebookGraphCallback receives this object so it can
            // reach the activity.
            GraphRequest newMeRequest = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new VipFacebookGraphCallback(this));
            Bundle bundle = new Bundle();
            bundle.putString("fields", "id,name,email,gender,birthday");
            newMeRequest.setParameters(bundle);
            newMeRequest.executeAsync();
        }
    }

    @Override
    public void onCancel() {
        Logger.log("Activity_VIPUnlock", "FACEBOOK ON CANCEL");
    }

    @Override
    public void onError(FacebookException e) {
        Logger.log("Activity_VIPUnlock", "FACEBOOK ONEmyDataOR:: " + e.getMessage());
    }
}
