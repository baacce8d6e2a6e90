/*
 * Handles socket messages for the weekly winner screen: code 70 shows the server's message text,
 * 71 plays sound 0, and other codes are copied on to the dashboard handler when one exists.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class WeeklyWinnerMessageHandler implements Handler.Callback
{
    final Activity_WeeklyWinnerNew winner;

    WeeklyWinnerMessageHandler(Activity_WeeklyWinnerNew winner)
    {
        this.winner = winner;
    }


    public boolean handleMessage(Message msg)
    {
        if (msg.what == 70) {
            try {
                JSONObject object = new JSONObject(msg.obj.toString());
                String errmsg = object.getString("message");
                winner.showOnUiThread(errmsg);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (msg.what == 71) {
            winner.playSound(0);
        }
        else if (Dashboard_new.messageHandler != null) {
            // A copy is forwarded because the handled message is recycled after this callback, and
            // sending the original again would fail as already in use.
            Message tempMsg = new Message();
            tempMsg.copyFrom(msg);
            Dashboard_new.messageHandler.sendMessage(tempMsg);
        }

        // Returning false lets the owning Handler also process the message.
        return false;
    }
}
