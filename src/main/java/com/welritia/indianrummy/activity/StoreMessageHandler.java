/*
 * Routes store handler messages by their what value. 2009 starts a purchase for the pack at index
 * arg1. 1066 shows the purchase dialog from the JSON "data" object when "flag" is true. 70 shows a
 * loading message and 71 calls showMessage(0). Every other message, including 2009 and 1066, is
 * copied and forwarded to PlayScreen.messageHandler when that handler exists.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import com.welritia.indianrummy.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class StoreMessageHandler implements Handler.Callback {
    private final Store store;

    StoreMessageHandler(Store activity) {
        store = activity;
    }

    @Override
    public boolean handleMessage(Message msg1) {
        if (msg1.what == 2009) {
            // arg1 indexes prices, chips and inAppIds together, so it must be within range of all
            // three arrays. Otherwise this log line throws before the try is reached.
            int position = msg1.arg1;
            Logger.log("Store", "<<<<PPPPPPPPP:" + store.prices[position] + " CCC: " + store.chips[position] + " " + store.inAppIds[position]);
            try {
                if (store.iabHelper != null)
                    store.iabHelper.launchPurchaseFlow(store, store.inAppIds[position], 10001, store.purchaseFinishedListener);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (msg1.what == 1066) {
            try {
                JSONObject obj = new JSONObject(msg1.obj.toString());
                if (obj.getBoolean("flag")) {
                    obj = obj.getJSONObject("data");
                    store.showPurchaseDialog(obj.toString());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if ((msg1.what == 70)) {
            try {
                store.showLoading(new JSONObject(msg1.obj.toString()).getString("message"));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        } else if (msg1.what == 71) {
            store.showMessage(0);
        } else if (PlayScreen.messageHandler != null) {
            // Pass every other message on to the play screen
            Message msg = new Message();
            // A new Message is built because msg1 is still being dispatched and is recycled by the
            // looper afterwards, so it cannot be sent again itself.
            msg.copyFrom(msg1);
            PlayScreen.messageHandler.sendMessage(msg);
        }
        return false;
    }
}
