/*
 * Runnable that shows the Hi-Lo screen's bet manager with a given text, logging it first, for
 * posting to the UI thread.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class LoaderShowTask implements Runnable {
    final Activity_hilow hiLowActivity;
    final String text;

    LoaderShowTask(Activity_hilow activity, String text) {
        this.hiLowActivity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        Logger.log("Activity_hilow", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + text);
        // Concatenation with "" turns a null text into the string "null" rather than passing null.
        hiLowActivity.betManager.show("" + text);
    }
}
