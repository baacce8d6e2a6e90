/*
 * Runnable that logs a loader message and shows it through the chat screen's helper, using the
 * screen and message it was built with.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class ChatLoaderRunnable implements Runnable {

    final Chat_screen chatScreen;
    final String message;

    ChatLoaderRunnable(Chat_screen screen, String loaderMessage) {
        this.chatScreen = screen;
        this.message = loaderMessage;
    }

    public void run() {
        Logger.log("Chat_screen", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
        // Joining with an empty string turns a null message into the text "null" instead of
        // passing null to the helper.
        chatScreen.helper.show("" + message);
    }
}
