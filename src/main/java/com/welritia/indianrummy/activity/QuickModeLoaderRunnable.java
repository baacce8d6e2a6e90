/*
 * Runnable that logs the given text and shows it through the quick-mode activity's toaster; the ""
 * + prefix turns a null text into the string "null" instead of passing null.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class QuickModeLoaderRunnable implements Runnable {
    final Activity_Tables_QuickMode quickModeActivity;
    final String text;

    QuickModeLoaderRunnable(Activity_Tables_QuickMode quickModeActivity, String text) {
        this.quickModeActivity = quickModeActivity;
        this.text = text;
    }

    @Override
    public void run() {
        Logger.log("Activity_Tables_QuickMo", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + text);
        quickModeActivity.toaster.show("" + text);
    }
}
