// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: a local sign-in service. Logging in
// signs in one fixed stand-in user, grants the permissions asked for, makes its AccessToken current and
// calls the registered FacebookCallback on the main thread (the real result also arrives later, after
// the login screen). Logging out clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;

public class LoginManager {

    /** The stand-in user every login signs in. */
    public static final String USER_ID = "1000000000000001";
    public static final String USER_NAME = "Stand-in Player";
    public static final String USER_EMAIL = "standin.player@example.com";

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken token = new AccessToken("standin-token-" + USER_ID, USER_ID);
            AccessToken.setCurrentAccessToken(token);
            FacebookCallback<LoginResult> target;
            synchronized (this) {
                target = callback;
            }
            if (target != null) {
                target.onSuccess(new LoginResult(token, Collections.emptySet()));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
