/*
 * When the gift animation ends, passes the screen's giftTarget and the stored text to
 * finishFadeOut, logs the text and hides the three gift views. The start event only writes a log
 * line.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import com.welritia.indianrummy.utils.Logger;

class PlayScreenGiftAnimListener implements Animation.AnimationListener {
   final PlayScreen screen;
   final String text;

   PlayScreenGiftAnimListener(PlayScreen screen, String text) {
      this.screen = screen;
      this.text = text;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      // giftTarget is read at animation end, so it holds the value at that moment.
      this.screen.finishFadeOut(this.screen.giftTarget, this.text);
      Logger.log("PlayScreen", "GIFTTT tO RIGHT => " + this.text);
      this.screen.giftViewOne.setVisibility(View.INVISIBLE);
      this.screen.giftViewTwo.setVisibility(View.INVISIBLE);
      this.screen.giftViewThree.setVisibility(View.INVISIBLE);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
      Logger.log("PlayScreen", "INNNNNNNNNNNNNNNNNNNNNNN =============> 2");
   }
}
