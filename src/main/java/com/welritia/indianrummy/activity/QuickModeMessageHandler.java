/*
 * Maps quick-mode message codes to screen actions: 70 shows the JSON payload's "message" via
 * showProgress, 71 calls showToast(0), and 30126 calls showToast(0) and then refreshes the table
 * grid. Other codes are ignored.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class QuickModeMessageHandler implements Handler.Callback {
    final Activity_Tables_QuickMode quickModeActivity;

    QuickModeMessageHandler(Activity_Tables_QuickMode quickModeActivity) {
        this.quickModeActivity = quickModeActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 70:
                try {
                    // A payload that is not JSON or lacks "message" is printed and otherwise
                    // ignored.
                    JSONObject obj = new JSONObject(message.obj.toString());
                    String msg = obj.getString("message");
                    quickModeActivity.showProgress(msg);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 71:
                quickModeActivity.showToast(0);
                break;
            case 30126:
                quickModeActivity.showToast(0);
                try {
                    // A failure in refreshGrid is caught so the handler still returns normally.
                    quickModeActivity.refreshGrid();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }
}
