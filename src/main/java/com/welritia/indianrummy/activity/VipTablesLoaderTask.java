/*
 * Runnable that logs the given message and shows it through the VIP tables activity's soundPlayer;
 * the empty-string prefix turns a null message into the text "null".
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class VipTablesLoaderTask implements Runnable {
    final Activity_VIPTables activity;
    final String message;

    VipTablesLoaderTask(Activity_VIPTables activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.log("Activity_VIPTables", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + this.message);
        this.activity.soundPlayer.show("" + this.message);
    }
}
