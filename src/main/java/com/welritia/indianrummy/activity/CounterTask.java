/*
 * Timer task that advances the Activity_hilow chip counter: each run adds streak to rounds, then
 * updates the chip text on the UI thread.
 */
package com.welritia.indianrummy.activity;

import java.util.TimerTask;

class CounterTask extends TimerTask {

    final HiLowMessageHandler owner;

    CounterTask(HiLowMessageHandler owner) {
        this.owner = owner;
    }

    public void run() {
        Activity_hilow activity = this.owner.hiLowActivity;
        activity.rounds += activity.streak;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Activity_hilow current = owner.hiLowActivity;
                int count = current.rounds;
                // Example: rounds 90, streak 20 and stage 100 give 110, so the timer is cancelled
                // and 100 is shown; the text never goes above stage.
                if (count < current.stage && count < 128000) {
                    current.chipText.setText(String.format("%d", count));
                } else {
                    owner.hiLowActivity.timer.cancel();
                    current = owner.hiLowActivity;
                    current.chipText.setText(String.format("%d", current.stage));
                }

            }
        });
    }
}
