/*
 * Handles the result of a game-request dialog sent to one buddy: when the dialog returns a request
 * id, the id is reported to the server as an SCFB event, a confirmation dialog is shown and the
 * buddy list is reloaded. Cancel and error do nothing.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.EmitManager;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONArray;
import org.json.JSONObject;

class BuddiesShareCallback implements FacebookCallback<GameRequestDialog.Result>
{
    final String recipientId;
    final String action;
    final Activity_Buddies buddies;

    BuddiesShareCallback(Activity_Buddies buddies, String recipientId, String action)
    {
        this.buddies = buddies;
        this.recipientId = recipientId;
        this.action = action;
    }


    public void onSuccess( GameRequestDialog.Result result)
    {
        String reqId = result.getRequestId();

        // A null request id means no request was created, so nothing is reported.
        if (reqId != null) {
            try {
                JSONObject obj = new JSONObject();
                JSONArray toArray = new JSONArray();
                toArray.put(recipientId);

                obj.put("to", toArray);
                obj.put("reqId", reqId);

                // Only the exact action "askfor" maps to type "ask"; any other action is reported
                // as "send".
                if (action.equals("askfor")) {
                    obj.put("t", "ask");
                } else {
                    obj.put("t", "send");
                }

                // The server event goes out before the dialog and the list refresh; any exception
                // while building or emitting it is only printed.
                EmitManager.emit(obj, "SCFB");
                buddies.showMessageDialog("Chips sent successfully!", "Message");
                buddies.requestBuddyList();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onCancel()
    {
    }


    public void onError( FacebookException exception)
    {
    }
}
