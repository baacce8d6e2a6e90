/*
 * Receives the outcome of a GameRequestDialog sent to one recipient from Profile. On success with
 * a request id, it hides the send-chips button and emits an SCFB event with to (an array holding
 * the recipient id), reqId and t=send. Cancel and error do nothing, so the button stays visible.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import com.welritia.indianrummy.utils.EmitManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the result of a Facebook request and emits it as an SCFB event
 */
class FacebookInviteCallback implements FacebookCallback<GameRequestDialog.Result> {
    final String recipientId;
    final Profile profile;

    FacebookInviteCallback(Profile parent, String userId) {
        this.profile = parent;
        this.recipientId = userId;
    }

    @Override
    public void onSuccess(GameRequestDialog.Result shareResult) {
        // A success without a request id is treated like a cancel: nothing is hidden or sent.
        if (shareResult.getRequestId() != null) {
            try {
                // The button is hidden before the request is built, so it stays hidden even when
                // building or emitting the request fails.
                profile.sendChipsButton.setVisibility(View.GONE);
                JSONObject sendChipsRequest = new JSONObject();
                JSONArray recipients = new JSONArray();
                recipients.put(recipientId);
                sendChipsRequest.put("to", recipients);
                sendChipsRequest.put("reqId", shareResult.getRequestId());
                sendChipsRequest.put("t", "send");
                EmitManager.emit(sendChipsRequest, "SCFB");
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {

    }
}
