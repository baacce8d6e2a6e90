/*
 * Receives the result of a Facebook game-request dialog opened from the notification screen. On
 * success, it reports the request to the server as an SCFB message; cancel and error do nothing.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.EmitManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONArray;
import org.json.JSONObject;

class  ShareCallback implements FacebookCallback<GameRequestDialog.Result> {

    final String recipientId;
    final String requestType;
    final Activity_Notification notification;
    ShareCallback(Activity_Notification notification, String recipientId, String requestType) {
        this.notification=notification;
        this.recipientId=recipientId;
        this.requestType=requestType;
    }

    @Override
    public void onSuccess(GameRequestDialog.Result result) {
        // When result.getRequestId() returns null, nothing is sent.
        if (result.getRequestId() != null) {
            try {
                JSONObject jo = new JSONObject();
                JSONArray array=new JSONArray();
                // The single recipient id is wrapped in a JSON array under "to", next to the
                // dialog's request id.
                array.put(recipientId);
                jo.put("to", array);
                jo.put("reqId", result.getRequestId());
                // Only a requestType exactly equal to "askfor" maps to "ask"; any other value,
                // including a different letter case, maps to "send".
                if(requestType.equals("askfor"))
                    jo.put("t", "ask");
                else
                    jo.put("t", "send");
                EmitManager.emit(jo, "SCFB");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException exception) {
    }
}
