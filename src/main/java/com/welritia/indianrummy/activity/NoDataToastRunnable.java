/*
 * Shows a short "No data found.." toast with the application context of the Special_moregame
 * screen.
 */
package com.welritia.indianrummy.activity;

import android.widget.Toast;

class NoDataToastRunnable implements Runnable {
	final Special_moregame moreGame;

	NoDataToastRunnable(Special_moregame moregame) {
		moreGame = moregame;
	}

	@Override
	public void run() {
		Toast.makeText(moreGame.getApplicationContext(), "No data found..", Toast.LENGTH_SHORT).show();
	}
}
