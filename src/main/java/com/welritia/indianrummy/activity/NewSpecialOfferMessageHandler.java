/*
 * Routes socket replies for the special-offer screen by message code: 1066 may show the
 * purchase-success dialog, 70 shows the server's error text and 71 resets the loader. Codes other
 * than 70 and 71 are copied on to the dashboard handler when one exists.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import com.welritia.indianrummy.R;

import org.json.JSONException;
import org.json.JSONObject;

class NewSpecialOfferMessageHandler implements android.os.Handler.Callback
{
    final New_special_offer offer;

    NewSpecialOfferMessageHandler(New_special_offer offer)
    {
        this.offer = offer;
    }


    public boolean handleMessage( Message msg)
    {
        // The purchase report's reply (1066, also passed on below): success shows once the server
        // has credited it. Totals below 1,000,000 use numberFormat, larger ones formatCompact.
        if (msg.what == 1066) {
            try {
                if (new JSONObject(msg.obj.toString()).getBoolean("flag"))
                    offer.showDialog(offer.getResources().getString(R.string.purchase_successfully), String.format("%s chips added in your account.", new Object[]{offer.totalChips < 1000000L ? offer.settings.numberFormat.format(offer.totalChips) : offer.settings.formatCompact(offer.totalChips)}));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msg.what == 70) {
            try {
                JSONObject object = new JSONObject(msg.obj.toString());
                String errmsg = object.getString("message");
                offer.showErrorOnUi(errmsg);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (msg.what == 71) {
            offer.setLoaderState(0);
        }
        else if (Dashboard_new.messageHandler != null) {
             // A copy is sent because the framework recycles the message being handled once this
             // callback returns; sending the same instance again would fail as already in use.
             Message tempMsg = new Message();
            tempMsg.copyFrom(msg);
            Dashboard_new.messageHandler.sendMessage(tempMsg);
        }

        // Returning false lets the owning Handler's own handleMessage run as well.
        return false;
    }
}
