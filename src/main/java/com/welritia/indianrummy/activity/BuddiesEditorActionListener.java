/*
 * Turns the keyboard's Done action in the buddies chat input into a press of the chat send button,
 * so both reach the same send path.
 */
package com.welritia.indianrummy.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class BuddiesEditorActionListener implements TextView.OnEditorActionListener
{
    final Activity_Buddies buddies;

    BuddiesEditorActionListener(Activity_Buddies buddies)
    {
        this.buddies = buddies;
    }


    public boolean onEditorAction( TextView v, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE)
            buddies.chatSendButton.performClick();

        // Returning false leaves the event unconsumed, so the editor's default Done handling still
        // runs after the click.
        return false;
    }
}
