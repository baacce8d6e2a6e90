/*
 * Handles messages for Activity_ThemeSelection. Message 101 marks only the theme at arg1 as owned
 * and shows it, 1009 closes the screen, 70 shows a progress message read from JSON and 71 calls
 * showToast(0). Every message other than 70 and 71 is copied to the play screen handler.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ThemeSelectionHandler implements Handler.Callback {
	final Activity_ThemeSelection selection;

	ThemeSelectionHandler(Activity_ThemeSelection selection) {
		this.selection = selection;
	}

	@Override
	public boolean handleMessage(Message msg) {		
		if(msg.what == 101){
			selection.disableBuyButton();
			int data  = msg.arg1;
			for (int i = 0; i < selection.themes.size(); i++) {
				selection.themes.get(i).setOwned(false);
			}

			// Every theme is cleared first so that only one ends up owned; an arg1 outside the
			// list throws.
			selection.themes.get(data).setOwned(true);
			selection.showSelectedTheme();

		} else if (msg.what == 1009) {
			Logger.log("Activity_ThemeSelection", "Finish Theme");
			selection.finish();
			selection.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		}


		// This chain is separate from the one above, so messages 101 and 1009 are also copied to
		// PlayScreen after being handled here.
		if (msg.what == 70) {
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				final String loaderMessage = jsonObject.getString("message");
				selection.showProgress(loaderMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}						
		} else if (msg.what == 71) {
			selection.showToast(0);
		} else {
			// Everything else is forwarded to the play screen
			if (PlayScreen.messageHandler != null) {
				Message m = new Message();
				m.copyFrom(msg);
				PlayScreen.messageHandler.sendMessage(m);
			}
		}

		return false;
	}
}
