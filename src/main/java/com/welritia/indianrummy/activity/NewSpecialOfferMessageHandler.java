package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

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
        // 70 carries a JSON error "message". 71 resets the loader state to 0.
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
             // Any other message is forwarded as a copy, since the one being handled can't be sent
             // again. It is dropped when Dashboard_new.messageHandler is null.
             Message tempMsg = new Message();
            tempMsg.copyFrom(msg);
            Dashboard_new.messageHandler.sendMessage(tempMsg);
        }

        return false;
    }
}
