/*
 * Lets the keyboard's done action send the inbox chat by clicking the send button, so both routes
 * run the same click handler.
 */
package com.welritia.indianrummy.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Performs a send click when the done action is triggered
 */
class SendOnEnterListener implements TextView.OnEditorActionListener {
    final Activity_Inbox activity;

    SendOnEnterListener(Activity_Inbox parent) {
        this.activity = parent;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.sendChatButton.performClick();
        }
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }
}
