/*
 * Logs a message and shows it in the notification activity's loader dialog when run.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class NotificationLoaderTask implements Runnable {
	final String  message;
	final Activity_Notification notification;
	
	NotificationLoaderTask(Activity_Notification notification, String message) {
		this.notification = notification;
		this.message = message;
	}
	@Override
	public void run() {
		Logger.log("Activity_Notification","<<<<<<<< LOADER SHOW IN LOGIN SCREEN: "+message);
		// String concatenation turns a null message into the text "null".
		notification.loader.showLoader(""+message);
	}	
	
}
