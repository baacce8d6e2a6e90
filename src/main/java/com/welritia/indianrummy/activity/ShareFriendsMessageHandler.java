/*
 * Handler callback for ShareWithFriends: code 70 shows the loader with the localized please-wait
 * text, 71 calls showLoader, and every message then goes on to the Handler's own handling because
 * false is returned.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import com.welritia.indianrummy.R;

class ShareFriendsMessageHandler implements Handler.Callback {
    final ShareWithFriends shareWithFriends;

    ShareFriendsMessageHandler(ShareWithFriends shareWithFriends) {
        this.shareWithFriends = shareWithFriends;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 70) {
            shareWithFriends.showLoaderWithMessage(shareWithFriends.getResources().getString(R.string.PleaseWait));
        }
        if (message.what == 71) {
            shareWithFriends.showLoader();
        }
        return false;
    }
}
