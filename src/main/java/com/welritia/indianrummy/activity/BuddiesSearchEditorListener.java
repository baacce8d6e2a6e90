/*
 * Handles the keyboard search action on the buddies search field. When the search key is pressed,
 * it resets a blank query and hides the soft keyboard. It then turns the action into a click on
 * the search button, but only if that button is visible. It reads and drives views held on the
 * given Activity_Buddies, so those views must exist before the first action arrives.
 */
package com.welritia.indianrummy.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welritia.indianrummy.utils.Logger;

class BuddiesSearchEditorListener implements TextView.OnEditorActionListener{
    private final Activity_Buddies buddies;
    private final InputMethodManager inputMethod;

    BuddiesSearchEditorListener(Activity_Buddies activity, InputMethodManager inputManager) {
        buddies = activity;
        inputMethod = inputManager;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A query of only spaces counts as empty. The field is cleared so that the hint shows
            // instead.
            if (buddies.searchInput.getText().toString().trim().length() <= 0) {
                buddies.searchInput.setHint("Enter name here..");
                buddies.searchInput.setText("");
            }
            buddies.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            if(inputMethod!=null)
                inputMethod.hideSoftInputFromWindow(buddies.searchInput.getWindowToken(), 0);
            if(buddies.searchButton.getVisibility()==View.VISIBLE) {
                Logger.log("Activity_Buddies", "Search Action Performed 2 "+buddies.filterMode);
                buddies.searchButton.performClick();
                Logger.log("Activity_Buddies","hello this is in search ....  777");
            }else{
                Logger.log("Activity_Buddies","hello this is in search ....  666");
            }
        }
        // Returns false for every action, search or not, so the event is always reported as not
        // consumed.
        return false;
    }
}
