/*
 * Receives the result of the Facebook game request dialog on the dashboard. On success it parses
 * the recipients into a JSON array; when that array is non-empty it emits IFBF with the stored
 * user id and the array. Cancel and error only log.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendInviteCallback implements FacebookCallback<GameRequestDialog.Result> {
    final Dashboard_new dashboard;

    FriendInviteCallback(Dashboard_new dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onSuccess(GameRequestDialog.Result result) {
        try {
            // result.getRequestRecipients() must be JSON array text. A parse error is logged and nothing is emitted.
            JSONArray friends = new JSONArray(result.getRequestRecipients());
            Logger.log("Dashboard_new", " FB INVITE_FRIEND Invite friends id ARRAY " + friends.toString());
            // An empty array, for example "[]", sends no event.
            if (friends.length() > 0) {
                JSONObject json = new JSONObject();
                json.put("id", PreferenceManager.getUserId());
                json.put("friendsArr", friends);
                EmitManager.emit(json, "IFBF");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
        Logger.log("Dashboard_new", " FB INVITE_FRIEND INVITE CANCEL");
    }

    @Override
    public void onError(FacebookException facebookException) {
        Logger.log("Dashboard_new", " FB INVITE_FRIEND INVITE ERROR : " + facebookException.getMessage());
    }
}
