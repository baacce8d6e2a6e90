/*
 * Counts down on the deal-winner screen. Each tick logs the whole seconds left and writes them
 * into the winner's timerText2, and when the count ends the screen closes with an exit animation.
 */
package com.welritia.indianrummy.activity;

import android.os.CountDownTimer;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;

class DealWinnerCountdownTimer extends CountDownTimer {
   final Activity_Deal_Winner winner;

   DealWinnerCountdownTimer(Activity_Deal_Winner winner, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.winner = winner;
   }

   @Override
   public void onFinish() {
      this.winner.finish();
      this.winner.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
   }

   @Override
   public void onTick(long millisUntilFinished) {
      // Integer division drops the fraction, so 2999 ms left shows as 2 and the final tick can
      // read 0.
      int seconds = (int)(millisUntilFinished / 1000L);
      Logger.log("Activity_Deal_Winner", "Round Timer result : " + seconds);
      this.winner.timerText2.setText(String.format("%d", seconds));
   }
}
