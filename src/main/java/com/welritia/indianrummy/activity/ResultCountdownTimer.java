/*
 * Round countdown on the result screen. Each tick shows the whole seconds left and stores them in
 * gameData.remainingSeconds. When it finishes, it may ask the play screen to continue through its
 * static handler, and then it closes the result screen.
 */
package com.welritia.indianrummy.activity;

import android.os.CountDownTimer;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;

class ResultCountdownTimer extends CountDownTimer {

    final ResultScreen resultScreen;

    ResultCountdownTimer(ResultScreen screen, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.resultScreen = screen;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4999 ms left shows 4.
        int sec = (int) (millisUntilFinished / 1000);
        Logger.log("ResultScreen", "Round Timer result : " + sec);
        resultScreen.timerText.setText(String.format("%d", sec));
        resultScreen.gameData.remainingSeconds = sec;
    }

    @Override
    public void onFinish() {
        // Message 30109 is sent only when the table is active, the screen is not closing, autoPlay
        // is on and PlayScreen.screenHandler exists. The result screen finishes in every case.
        if (resultScreen.gameData.isTableActive && !resultScreen.isClosing && resultScreen.gameData.autoPlay) {
            if (PlayScreen.screenHandler != null) {
                PlayScreen.screenHandler.sendEmptyMessage(30109);
            }
        }
        resultScreen.finish();
        resultScreen.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
    }
}
