/*
 * Logs a message and shows it in the loader of a Special_Bonus screen.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class BonusLoaderRunnable implements Runnable {
	final Special_Bonus bonus;
	final String message;

	BonusLoaderRunnable(Special_Bonus bonus, String message) {
		this.bonus = bonus;
		this.message = message;
	}

	@Override
	public void run() {
		Logger.log("Special_Bonus", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
		// Concatenating with "" passes the text "null" when message is null.
		bonus.loader.show("" + message);
	}
}
