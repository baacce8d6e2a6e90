/*
 * Handler callback for Special_Bonus: code 70 parses the payload as JSON and shows its "message"
 * text, 71 calls setLoaderProgress(0), and all other codes are ignored.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SpecialBonusMessageHandler implements Handler.Callback {
    final Special_Bonus specialBonus;

    SpecialBonusMessageHandler(Special_Bonus specialBonus) {
        this.specialBonus = specialBonus;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 70:
                try {
                    // message.obj is turned into a string first, so any object whose toString
                    // yields JSON works; bad JSON or a missing key only prints the exception.
                    JSONObject obj = new JSONObject(message.obj.toString());
                    String msg = obj.getString("message");
                    specialBonus.showMessage(msg);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 71:
                specialBonus.setLoaderProgress(0);
                break;
        }
        return false;
    }
}
