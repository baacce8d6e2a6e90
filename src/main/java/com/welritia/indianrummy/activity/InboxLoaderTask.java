package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

/**
 * Shows the loader with a message when run on the UI thread. Prefixing "" turns a null message
 * into the text "null".
 */
class InboxLoaderTask implements Runnable {
    final Activity_Inbox inbox;
    final String message;

    InboxLoaderTask(Activity_Inbox inbox, String message) {
        this.inbox = inbox;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.log("Activity_Inbox", "<<<<<<<< LOADER SHOW: " + message);
        inbox.inboxLoader.show("" + message);
    }
}
