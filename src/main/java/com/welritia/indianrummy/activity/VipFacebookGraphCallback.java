/*
 * Graph request callback for the VIP unlock login. The returned profile is ignored and the
 * activity's shareOnFacebook is called. If that throws, the stack trace is printed and a toast
 * reports a Facebook account error.
 */
package com.welritia.indianrummy.activity;

import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

class VipFacebookGraphCallback implements GraphRequest.GraphJSONObjectCallback {
    final VipUnlockLoginCallback loginCallback;

    VipFacebookGraphCallback(VipUnlockLoginCallback vipUnlockLoginCallback) {
        this.loginCallback = vipUnlockLoginCallback;
    }

    @Override
    public void onCompleted(JSONObject json, GraphResponse graphResponse) {
        try {
            this.loginCallback.activity.shareOnFacebook();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.loginCallback.activity.getApplicationContext(), "There is error with your facebook account", 0).show();
        }
    }
}
