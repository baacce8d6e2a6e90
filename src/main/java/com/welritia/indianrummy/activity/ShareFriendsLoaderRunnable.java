/*
 * Runnable that logs the text and shows it on the ShareWithFriends loader; concatenating with ""
 * means a null text shows as "null".
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class ShareFriendsLoaderRunnable implements Runnable {
    final ShareWithFriends shareWithFriends;
    final String text;

    ShareFriendsLoaderRunnable(ShareWithFriends shareWithFriends, String text) {
        this.shareWithFriends = shareWithFriends;
        this.text = text;
    }

    @Override
    public void run() {
        Logger.log("ShareWithFriends", "<<<< SHOW LOADER IN Chipfree SCREEN:: " + text);
        shareWithFriends.loader.show("" + text);
    }
}
