/*
 * Handles socket messages for the VIP center: code 70 shows the server's message text, 71 plays
 * sound 0, and all other codes are ignored.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class VipCenterMessageHandler implements Handler.Callback
{
    final Vip_Center center;

    VipCenterMessageHandler(Vip_Center center)
    {
        this.center = center;
    }


    public boolean handleMessage( Message msg)
    {
        if (msg.what == 70) {
            try {
                JSONObject object = new JSONObject(msg.obj.toString());
                String errmsg = object.getString("message");
                center.showOnUiThread(errmsg);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (msg.what == 71) {
             center.playSound(0);
        }

        // Returning false lets the owning Handler's own handleMessage also see every message.
        return false;
    }
}
