/*
 * Completes a Facebook login for the dashboard. On success the access token is saved, then a Graph
 * me request for id, name, email, gender and birthday runs asynchronously. Its callback stores the
 * profile through PreferenceManager and calls sendFacebookSignIn. Cancel and error only log and
 * show a toast.
 */
package com.welritia.indianrummy.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONObject;

// Facebook login callback for Dashboard_new.
class FacebookLoginCallback2 implements FacebookCallback<LoginResult> {

    final Dashboard_new dashboardActivity;

    FacebookLoginCallback2(Dashboard_new dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The token is saved before the profile request, so it stays stored even if that request
        // later yields no profile.
        PreferenceManager.saveAccessToken(loginResult.getAccessToken().getToken());
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> {
            try {
                // A null object means no profile came back; the loader is not shown in that case.
                if (object == null) {
                    Toast.makeText(dashboardActivity.getApplicationContext(), "There is error with your facebook account", Toast.LENGTH_SHORT).show();
                    return;
                }

                dashboardActivity.showLoader(dashboardActivity.getResources().getString(R.string.PleaseWait));

                // A missing email is saved as empty, so the sign-in call below reads "" rather
                // than an older stored email.
                if (object.has("email") && object.getString("email") != null) {
                    PreferenceManager.saveEmail(object.getString("email"));
                } else {
                    PreferenceManager.saveEmail("");
                }
                String userFacebookId = object.getString("id");
                String firstname = object.getString("name");

                PreferenceManager.saveUserId(userFacebookId);
                PreferenceManager.saveUserName(firstname);

                // loginType is set to 0 before sign-in. The call reads the name and email back
                // from PreferenceManager, passes the stored password, and passes an empty
                // JSONArray as its last argument.
                dashboardActivity.appData.loginType = 0;
                dashboardActivity.sendFacebookSignIn(userFacebookId, PreferenceManager.getUserName(), PreferenceManager.getEmail(), PreferenceManager.getPassword(), new JSONArray());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(dashboardActivity.getApplicationContext(), "There is error with your facebook account", Toast.LENGTH_SHORT).show();
            }
        });

        Bundle parameters = new Bundle();
        // gender and birthday are requested, but the callback reads only email, id and name.
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        Logger.log("Dashboard_new", "FACEBOOK ONCANCEL");
        Toast.makeText(dashboardActivity, "Connect to Facebook canceled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(FacebookException e) {
        Logger.log("Dashboard_new", "FACEBOOK ONEmyDataOR:: " + e.getMessage());
        Toast.makeText(dashboardActivity, "Can not connect : " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
