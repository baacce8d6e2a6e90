/*
 * Timer task for the play screen's countdown. Each run posts a UI update that shows the seconds
 * left or, at zero, hides the countdown and cancels its timer; it then subtracts 100 ms.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import java.util.TimerTask;

class PlayScreenCountdownTask extends TimerTask
{
    final PlayScreen screen;

    PlayScreenCountdownTask(PlayScreen screen)
    {
        this.screen = screen;
    }


    public void run()
    {
        screen.runOnUiThread( () -> {
            if (screen.countdownSeconds > 0) {
                screen.countdownText.setText(screen.countdownSeconds+"");
            } else {
                screen.countdownContainer.setVisibility(View.GONE);
                if (screen.countdownTimer != null) {
                    screen.countdownTimer.cancel();
                }
            }
        });

        screen.countdownMillis = screen.countdownMillis - 100;

        // Seconds drop only on a run that leaves millis at a multiple of 1000: from 3000, ten runs
        // reach 2000 and seconds fall by one.
        if (screen.countdownMillis % 1000 == 0) {
            screen.countdownSeconds = screen.countdownSeconds - 1;
        }
    }
}
