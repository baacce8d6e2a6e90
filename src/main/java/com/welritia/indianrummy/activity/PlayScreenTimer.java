/*
 * A countdown for the declare phase. Each tick writes the remaining whole seconds into the
 * screen's timerText and hides the timer once two seconds or less remain. In an offline game whose
 * round is not active, the tick at one second sets isBlocked and ends the round. On finish the
 * timer is hidden, and if an error is showing, zoomView's margins are rescaled to 400 and 225.
 */
package com.welritia.indianrummy.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;

import com.welritia.indianrummy.utils.Logger;

import java.util.Locale;

class PlayScreenTimer extends CountDownTimer {
    final PlayScreen screen;

    PlayScreenTimer(PlayScreen screen, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen = screen;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 2500 ms remaining is shown as 2 seconds and 999 ms as 0.
        long seconds = millisUntilFinished / 1000;
        Logger.log("PlayScreen", "OPOPOPOPOPOPOPOPOOPO ::::: " + seconds);
        screen.timerText.setVisibility(View.VISIBLE);
        String countdown = String.format(Locale.getDefault(), "Group your cards in Sets/Sequences and Declare "
                + "within %d seconds", seconds);
        screen.timerText.setText(countdown);
        if (millisUntilFinished <= 2000) PlayScreen.setTimerVisible(screen, false);
        if (seconds == 1 && !screen.isRoundActive() && screen.gameState.isOffline) {
            screen.gameState.isBlocked = true;
            screen.endRound();
        }
    }

    @Override
    public void onFinish() {
        PlayScreen.setTimerVisible(screen, false);
        if (screen.gameState.isErrorShown) {
            screen.layoutParams = (FrameLayout.LayoutParams) screen.zoomView.getLayoutParams();
            screen.layoutParams.leftMargin = PlayScreen.scaleToWidth(screen, 400);
            screen.layoutParams.bottomMargin = PlayScreen.scaleToHeight(screen, 225);
        }
    }
}
