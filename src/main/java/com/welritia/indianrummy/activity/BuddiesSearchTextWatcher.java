/*
 * Filters the buddies screen live after each edit to the search field. The text is lowercased with
 * the default locale and handed to the adapter that filterMode selects. Modes 0 and 1 use
 * buddiesAdapter, mode 2 uses messageAdapter, and any other mode only logs.
 */
package com.welritia.indianrummy.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;

import java.util.Locale;

class BuddiesSearchTextWatcher implements TextWatcher{
    private final Activity_Buddies buddies;

    BuddiesSearchTextWatcher(Activity_Buddies activity) {
        buddies = activity;
    }

    @Override
    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

    }

    @Override
    public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // When user changed the Text
        String text = buddies.searchInput.getText().toString().toLowerCase(Locale.getDefault());
        try {
            if (buddies.filterMode == 0 || buddies.filterMode == 1) {
                buddies.buddiesAdapter.filter(text);
                Logger.log("Activity_Buddies","hello this is in search ....  777");
            } else if (buddies.filterMode == 2) {
                buddies.messageAdapter.filter(text);
                Logger.log("Activity_Buddies","hello this is in search ....  888");
            }else{
                Logger.log("Activity_Buddies","hello this is in search ....  999");
            }
        } catch (Exception e) {
            // An exception from either adapter finishes the activity. It plays the dialogue exit
            // scale animation and no enter animation.
            e.printStackTrace();
            buddies.finish();
            buddies.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        }
    }
}
