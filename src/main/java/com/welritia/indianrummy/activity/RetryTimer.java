/*
 * When the countdown ends, calls removeMessage(0) on the owner's inbox and then requestInbox;
 * ticks do nothing, so only the full duration matters.
 */
package com.welritia.indianrummy.activity;

import android.os.CountDownTimer;

class RetryTimer extends CountDownTimer {

    final InboxMessageHandler owner;

    RetryTimer(InboxMessageHandler owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    public void onFinish() {
        this.owner.inbox.removeMessage(0);
        this.owner.inbox.requestInbox();
    }

    public void onTick(long millisUntilFinished) {
    }
}
