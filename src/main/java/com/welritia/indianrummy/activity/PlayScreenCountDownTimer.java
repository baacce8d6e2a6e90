/*
 * Countdown that hides one seat indicator when it expires. onTick does nothing, so only the end of
 * the countdown has an effect. The timerId given at construction is compared with the four seat
 * values on PlayScreen when the timer finishes.
 */
package com.welritia.indianrummy.activity;

import android.os.CountDownTimer;
import android.view.View;

class PlayScreenCountDownTimer extends CountDownTimer {
    private final PlayScreen screen;
    private final int timerId;

    PlayScreenCountDownTimer(PlayScreen activity, long millisInFuture, long countDownInterval, int timer) {
        super(millisInFuture, countDownInterval);
        screen = activity;
        timerId = timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Seats are checked in the order first, third, fourth, second. If timerId matches none of
        // them, no indicator changes.
        if (timerId == screen.firstSeat) {
            screen.firstSeatIndicator.setVisibility(View.INVISIBLE);
        } else if (timerId == screen.thirdSeat) {
            screen.thirdSeatIndicator.setVisibility(View.INVISIBLE);
        } else if (timerId == screen.fourthSeat) {
            screen.fourthSeatIndicator.setVisibility(View.INVISIBLE);
        } else if (timerId == screen.secondSeat) {
            screen.secondSeatIndicator.setVisibility(View.INVISIBLE);
        }
    }
}
