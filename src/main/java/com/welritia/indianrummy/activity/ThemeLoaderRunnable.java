/*
 * Logs a message and shows it through the toaster of Activity_ThemeSelection.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class ThemeLoaderRunnable implements Runnable {
	final Activity_ThemeSelection selection;
	final String message;

	ThemeLoaderRunnable(Activity_ThemeSelection selection, String message) {
		this.selection = selection;
		this.message = message;
	}

	@Override
	public void run() {
		Logger.log("Activity_ThemeSelection", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: "
		+ message);
		// Concatenating with "" passes the text "null" for a null message.
		selection.toaster.show("" + message);
	}
}
