/*
 * Dispatches Handler messages for Activity_Notification by what code. Codes 1056 and 510 pass arg1
 * to handleRequest and rejectRequest, and 1054 hides the loader and parses the notification
 * payload. Code 1065 opens Store with gift data, while 70 and 71 set or hide the loader text. Each
 * code has its own if, so every message passes through all the checks in order.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welritia.indianrummy.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationHandlerCallback implements Handler.Callback {

    NotificationHandlerCallback(Activity_Notification activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1056)
            try {
                int i = message.arg1;
                activity.handleRequest(i);
            } catch (Exception exception1) {
                exception1.printStackTrace();
            }

        if (message.what == 510) {
            Logger.log("Activity_Notification",
                    "DECCCCCCCCCCCCCCCCCCCCCCC => 2");
            try {
                int j = message.arg1;
                activity.rejectRequest(j);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (message.what == 1054) {
            activity.showLoader(0);
            activity.parseNotifications(message.obj.toString());
        }
        if (message.what == 1065) {
            Intent intent = new Intent(activity, Store.class);
            // Store receives the gift data as a JSON string, plus whether this screen was opened
            // from a table.
            intent.putExtra("DATA", activity.gameState.networkHelper.returnGiftData()
                    .toString());
            intent.putExtra("isTableScreen", activity.fromTable);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.slide_in_left, 0);
        }
        if (message.what == 70)
            try {
                String s = (new JSONObject(message.obj.toString()))
                        .getString("message");
                activity.showLoaderText(s);
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        else if (message.what == 71)
            activity.showLoader(0);
        else if (PlayScreen.handler != null) {
            Message message1 = new Message();
            message1.copyFrom(message);
            PlayScreen.handler.sendMessage(message1);
        }
        return false;
    }

    final Activity_Notification activity;
}
