/*
 * Handles three message codes for the bet-mode tables screen and ignores all others. Code 70 shows
 * the payload's message text, 71 calls showToast(0), and 30122 calls showToast(0) and then
 * refreshes the tables.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class TablesBetModeHandler implements Handler.Callback {

    final Activity_Tables_BetMode activity;

    TablesBetModeHandler(Activity_Tables_BetMode activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 70:
                try {
                    this.activity.showMessage(new JSONObject(msg.obj.toString()).getString("message"));
                    // Both the try and the catch end in break, so a parse failure ends the case
                    // without falling into 71.
                    break;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    break;
                }
            case 71:
                this.activity.showToast(0);
                break;
            case 30122:
                this.activity.showToast(0);
                try {
                    this.activity.refreshTables();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
        }
        return false;
    }
}
