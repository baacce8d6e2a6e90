/*
 * Hides the invite screen's soft keyboard when the search field fires its IME search action; other
 * actions pass through untouched.
 */
package com.welritia.indianrummy.activity;

import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorDoneListener implements TextView.OnEditorActionListener {
	final InputMethodManager inputMethodManager;
	final Invite_playscreen inviteScreen;
	
	EditorDoneListener(Invite_playscreen inviteScreen, InputMethodManager inputMethodManager){
		this.inviteScreen = inviteScreen;
		this.inputMethodManager = inputMethodManager;
	}

	@Override
	public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) 
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH)	{
			// Sets the window to hide soft input and, when a manager was passed in, also hides it
			// from the search field's window token.
			inviteScreen.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(
						inviteScreen.searchEdit.getWindowToken(), 0);
			}
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
	
}
