/*
 * Completes Facebook sign-in on the Login screen. On success it stores the access token, asks the
 * Graph API for the user's id, name and email, saves them in preferences, shows a loader and calls
 * loginWithFacebook with an empty JSON array. Cancel and error are only logged. A null reply, or a
 * missing id or name, shows an error toast instead.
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
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginFacebookCallback implements FacebookCallback<LoginResult> {
	final Login login;

	LoginFacebookCallback(Login login) {
		this.login = login;
	}

	@Override
	public void onCancel() {
		Logger.log("Login", "FACEBOOK ONCANCEL");
	}

	@Override
	public void onError(FacebookException exception) {
		Logger.log("Login", "FACEBOOK ONEmyDataOR:: " + exception.getMessage());
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		PreferenceManager.setAccessToken(loginResult.getAccessToken().getToken());

		GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

			@Override
			public void onCompleted(final JSONObject object, GraphResponse response) {
				try {

					// A null reply object produces a toast and no login attempt.
					if (object == null) {
						Toast.makeText(login, "There is error with your facebook account",
								Toast.LENGTH_SHORT).show();
					} else {
						login.showLoader(login.getResources().getString(R.string.PleaseWait));

						String email = "";
						// Email may be absent from the reply, so an empty string is stored in its
						// place.
						if (object.has("email") && object.getString("email")!=null){
							email = object.getString("email");
							PreferenceManager.setEmail(email);
						} else {
							email = "";
							PreferenceManager.setEmail(email);
						}


						// Unlike email, id and name are read with getString, which throws
						// JSONException when the key is missing and lands in the catch below.
						String facebook_id = object.getString("id");
						String name = object.getString("name");

						PreferenceManager.setFacebookId(facebook_id);
						PreferenceManager.setUserName(name);


						login.showLoader(login.getResources().getString(R.string.PleaseWait));
							// The values are read back from PreferenceManager just after being
							// stored, together with the saved login token.
							login.loginWithFacebook(facebook_id, PreferenceManager.getUserName(), PreferenceManager.getEmail(),
									PreferenceManager.getLoginToken(), new JSONArray());
				}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(login, "There is error with your facebook account",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,email,gender,birthday");
		request.setParameters(parameters);
		request.executeAsync();
	}
}
