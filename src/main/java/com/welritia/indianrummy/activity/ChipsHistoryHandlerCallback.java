/*
 * Routes Handler messages to ChipsHistory by their what code. Code 70 carries JSON whose "message"
 * string is shown as progress text, and 71 hides the notice. Code 2066 hides the notice, logs the
 * raw payload and hands it to parseHistory.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import com.welritia.indianrummy.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ChipsHistoryHandlerCallback implements Handler.Callback {

    ChipsHistoryHandlerCallback(ChipsHistory chipshistory) {
        history = chipshistory;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 70)
            try {
                String s = (new JSONObject(message.obj.toString()))
                        .getString("message");
                history.showProgress(s);
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        else if (message.what == 71)
            history.showNotice(0);
        // This check stands apart from the 70/71 chain, but a message has only one what value, so
        // at most one branch runs.
        if (message.what == 2066) {
            history.showNotice(0);
            Logger.log("ChipsHistory", (new StringBuilder()).append(
                    "GGGG HISTORY:: ").append(message.obj.toString())
                    .toString());
            history.parseHistory(message.obj.toString());
        }
        // Returning false lets the owning Handler's own handleMessage run after this callback.
        return false;
    }

    final ChipsHistory history;
}
