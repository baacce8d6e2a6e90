/*
 * Shows a short toast about a Facebook account error, using the application context reached
 * through the login callback's activity of the parent ProfileRequestCallback.
 */
package com.welritia.indianrummy.activity;

import android.widget.Toast;

class DailyRewardsErrorToastRunnable implements Runnable {
	final ProfileRequestCallback parent;

	DailyRewardsErrorToastRunnable(ProfileRequestCallback profilerequestcallback) {
		parent = profilerequestcallback;
	}

	@Override
	public void run() {
		Toast.makeText(parent.loginCallback.activity.getApplicationContext(), "There is error with your facebook account", Toast.LENGTH_SHORT).show();
	}
}
