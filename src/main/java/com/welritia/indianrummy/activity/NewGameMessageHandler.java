/*
 * Handles loader messages for the new game screen. What 70 shows the loader with the "message"
 * text parsed from msg.obj as JSON, and what 71 hides it.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class NewGameMessageHandler implements Handler.Callback {
    private final NewGameProm newGame;

    NewGameMessageHandler(NewGameProm activity) {
        newGame = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if ((msg.what == 70)) {
            try {
                newGame.showLoader(new JSONObject(msg.obj.toString()).getString("message"));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        } else if (msg.what == 71) {
            newGame.hideLoader();
        }
        // Returning false lets the owning Handler's own handleMessage run as well.
        return false;
    }
}
