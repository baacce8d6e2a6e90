package com.welritia.indianrummy.activity;

/**
 * Scrolls the chat list to show the latest message
 */
class ScrollToBottomTask implements Runnable {
    final Chat_screen chatScreen;

    ScrollToBottomTask(Chat_screen parent) {
        this.chatScreen = parent;
    }

    @Override
    public void run() {
        // Selecting the last position brings the newest chat row into view.
        chatScreen.historyList.setSelection(chatScreen.chatHistoryAdapter.getCount() - 1);
    }
}
