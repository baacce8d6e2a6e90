package com.welritia.indianrummy.activity;

/**
 * Selects the last chat message in the inbox chat dialog so the newest one is shown. An empty
 * list gives position -1, which selects nothing.
 */
class ScrollToEndRunnable implements Runnable {
    final Activity_Inbox inbox;

    ScrollToEndRunnable(Activity_Inbox inbox) {
        this.inbox = inbox;
    }

    @Override
    public void run() {
        inbox.chatList.setSelection(inbox.chatList.getCount() - 1);
    }
}
