/*
 * Logs the given message and shows it through the selection screen's toastHelper when run. Posting
 * this object lets callers trigger that display from the thread that executes it.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class PrivateTableLoaderRunnable implements Runnable {
    final PrivateTableUserSelection selection;
    final String message;

    PrivateTableLoaderRunnable(PrivateTableUserSelection privateTableUserSelection, String message) {
        selection = privateTableUserSelection;
        this.message = message;
    }

    public void run() {
        Logger.log("PrivateTableUserSelecti", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
        selection.toastHelper.show("" + message);
    }
}
