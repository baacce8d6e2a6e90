/*
 * Counts down the declare window on the play screen, writing the seconds left into
 * declareTimerText and turning the declare state off near the end and when finished.
 */
package com.welritia.indianrummy.activity;

import android.os.CountDownTimer;
import android.view.View;

import java.util.Locale;

class DeclareCardsTimer extends CountDownTimer {

    final PlayScreen playScreen;
    DeclareCardsTimer(PlayScreen playScreen, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.playScreen=playScreen;
    }

    @Override
    public void onFinish() {
        playScreen.declareTimerText.setVisibility(View.GONE);
        playScreen.updateDeclareState(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated, so 5999 ms left reads 5.
        playScreen.declareTimerText.setText(String.format(Locale.getDefault(), "Declare your cards in %d Seconds", millisUntilFinished / 1000L));
        // From 2000 ms down, every tick turns the declare state off again, before onFinish also
        // hides the text.
        if(millisUntilFinished<=2000){
            playScreen.updateDeclareState(false);
        }
    }
}
