/*
 * Close button for Special_Bonus: plays the click sound, sends an "FCC" event carrying the user
 * id, and finishes the activity.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

class SpecialBonusCloseListener implements View.OnClickListener {
    final Special_Bonus specialBonus;

    SpecialBonusCloseListener(Special_Bonus specialBonus) {
        this.specialBonus = specialBonus;
    }

    @Override
    public void onClick(View view) {
        specialBonus.helper.playClickSound();
        JSONObject jdata = new JSONObject();
        try {
            jdata.put("uid", PreferenceManager.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is sent even if adding "uid" failed, in which case the object goes out empty;
        // finish follows in either case.
        EmitManager.emit(jdata, "FCC");
        specialBonus.finish();
    }
}
