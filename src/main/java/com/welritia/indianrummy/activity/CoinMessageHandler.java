/*
 * Handler callback that turns Coin_per's numeric message codes into UI actions: 70 shows the
 * "message" field of a JSON payload, 71 calls processOwnedItem(0), 1066 opens the purchase dialog
 * with the "data" object when "flag" is true, and 2008 launches a purchase for the product at
 * index arg1.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class CoinMessageHandler implements Handler.Callback {
    final Coin_per coinPer;

    CoinMessageHandler(Coin_per coinPer) {
        this.coinPer = coinPer;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 70) {
            try {
                JSONObject obj = new JSONObject(message.obj.toString());
                String msg = obj.getString("message");
                coinPer.runOnUi(msg);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (message.what == 71) {
            coinPer.processOwnedItem(0);
        }
        if (message.what == 1066) {
            try {
                JSONObject msgObject = new JSONObject(message.obj.toString());
                if (msgObject.getBoolean("flag")) {
                    JSONObject data = msgObject.getJSONObject("data");
                    coinPer.showPurchaseDialog(data.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (message.what == 2008) {
            int pos = message.arg1;
            // arg1 must be a valid index into inAppIds; an empty id there skips the purchase, and
            // any exception from launchPurchase is only printed.
            if (coinPer.billing != null && coinPer.inAppIds[pos].length() > 0) {
                try {
                    coinPer.billing.launchPurchase(coinPer, coinPer.inAppIds[pos], 10001, coinPer.errorListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returning false lets the Handler's own handleMessage still run after this callback.
        return false;
    }
}
