/*
 * Shows a short Facebook account error toast, using the DailyRewards context reached through the
 * parent graph callback's login callback.
 */
package com.welritia.indianrummy.activity;

import android.widget.Toast;

class FacebookErrorToastRunnable implements Runnable {
	final FacebookGraphCallback parent;

	FacebookErrorToastRunnable(FacebookGraphCallback facebookGraphCallback) {
		parent = facebookGraphCallback;
	}

	@Override
	public void run() {
		Toast.makeText(parent.parent.rewards.getApplicationContext(), "There is error with your facebook account", Toast.LENGTH_SHORT).show();
	}
}
