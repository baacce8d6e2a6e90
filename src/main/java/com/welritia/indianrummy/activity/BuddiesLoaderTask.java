/*
 * Runnable that logs the given message and then shows it through the Buddies activity's
 * serverHelper; the empty-string prefix turns a null message into the text "null" rather than
 * passing null.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class BuddiesLoaderTask implements Runnable {
    final Activity_Buddies activity;
    final String message;

    BuddiesLoaderTask(Activity_Buddies activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.log("Activity_Buddies", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + this.message);
        this.activity.serverHelper.show("" + this.message);
    }
}
