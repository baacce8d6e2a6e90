package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

/**
 * Shows the loader with a message when run on the UI thread. Prefixing "" turns a null message
 * into the text "null".
 */
class LoaderShowLoginTask implements Runnable {
    final Invite_playscreen invite;
    final String message;

    LoaderShowLoginTask(Invite_playscreen invite, String message) {
        this.invite = invite;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.log("Invite_playscreen", "<<<<<<<< LOADER SHOW: " + message);
        invite.loader.show("" + message);
    }
}
