/*
 * Posted to show the web screen's loading helper with a message and log it. Because of the "" +
 * concatenation, a null message is shown as the text "null".
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class LoaderShowRunnable implements Runnable {
    final WebActivity webActivity;
    final String message;

    LoaderShowRunnable(WebActivity webActivity, String message) {
        this.webActivity = webActivity;
        this.message = message;
    }

    public void run() {
        Logger.log("WebActivity", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + this.message);
        this.webActivity.loadingHelper.show("" + this.message);
    }
}
