/*
 * When the fade-out animation ends, passes the screen's fadeTarget and the stored text to
 * finishFadeOut and then hides the three bubble views.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

class PlayScreenFadeOutListener2 implements Animation.AnimationListener {
   final PlayScreen screen;
   final String text;

   PlayScreenFadeOutListener2(PlayScreen screen, String text) {
      this.screen = screen;
      this.text = text;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      // fadeTarget is read when the animation ends, not when this listener was created.
      this.screen.finishFadeOut(this.screen.fadeTarget, this.text);
      this.screen.bubbleOne.setVisibility(View.INVISIBLE);
      this.screen.bubbleTwo.setVisibility(View.INVISIBLE);
      this.screen.bubbleThree.setVisibility(View.INVISIBLE);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }
}
