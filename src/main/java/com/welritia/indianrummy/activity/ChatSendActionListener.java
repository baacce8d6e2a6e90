/*
 * Editor action listener for the chat input: when the keyboard's Send action fires, it clicks the
 * chat screen's send button, so Send works the same as tapping that button.
 */
package com.welritia.indianrummy.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welritia.indianrummy.utils.Logger;

class ChatSendActionListener implements TextView.OnEditorActionListener {

    final Chat_screen chatScreen;

    ChatSendActionListener(Chat_screen screen) {
        this.chatScreen = screen;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId,
                                  KeyEvent event) {
        Logger.log("Chat_screen", "Action SEND performed 1 ");
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            Logger.log("Chat_screen", "Action SEND performed 2 ");
            chatScreen.sendButton.performClick();
        }
        // Returns false even after a send, so the event is not marked as consumed and the editor's
        // default handling still runs.
        return false;
    }

}
