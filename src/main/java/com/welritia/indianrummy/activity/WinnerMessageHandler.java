package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/*---------- Message handler. ----------*/
class WinnerMessageHandler implements Handler.Callback {

    final Activity_Winner winnerActivity;

    /** Instantiates a new winner message handler.
     * @param winnerActivity the winner activity
     */
    WinnerMessageHandler(Activity_Winner winnerActivity) {

        this.winnerActivity = winnerActivity;

    }

    /* (non-Javadoc)
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message message) {

        // Message 70 carries JSON whose "message" text is shown. A parse failure is only logged.
        if (message.what == 70) {
            String msg;
            try {
                JSONObject json = new JSONObject(message.obj.toString());
                msg = json.getString("message");
                winnerActivity.showOnUiThread(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (message.what == 71) {
            winnerActivity.playSound(0);
        } else if (PlayScreen.handler != null) // Otherwise pass the message on to the playing screen.
        {
            Message msg = new Message();
            // Copied into a new Message because the one being dispatched is still in use and can't
            // be sent again.
            msg.copyFrom(message); // Copy old message to new.
            PlayScreen.handler.sendMessage(msg);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
