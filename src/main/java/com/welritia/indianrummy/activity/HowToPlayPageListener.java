/*
 * Drives the how-to-play pager's controls, with page index 4 treated as the last page. Selecting a
 * page sets the visibility of the next arrow, previous arrow and back button, starts or clears the
 * shared blink animation on them, and then reports the position to updatePageState. Scrolling
 * while page 4 is shown reveals the done button and starts its blink, unless animationsStopped is
 * set.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class HowToPlayPageListener implements ViewPager.OnPageChangeListener {
   final HowToPlay activity;

   HowToPlayPageListener(HowToPlay activity) {
      this.activity = activity;
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // Scroll callbacks arrive many times per gesture. The getAnimation checks keep the blink
      // from restarting on each one and clear the previous arrow once.
      if (!this.activity.animationsStopped && position == 4 && this.activity.doneButton != null) {
         this.activity.doneButton.setVisibility(View.VISIBLE);
         if (this.activity.doneButton.getAnimation() == null) {
            this.activity.doneButton.startAnimation(this.activity.blinkAnim);
         }

         if (this.activity.prevArrow.getAnimation() != null) {
            this.activity.prevArrow.clearAnimation();
         }
      }

   }

   @Override
   public void onPageSelected(int position) {
      // On the last page there is no next page, so the next arrow stops blinking and is hidden.
      // Every other page shows it blinking and clears the done button's blink.
      if (position == 4) {
         this.activity.backButton.setVisibility(View.VISIBLE);
         if (this.activity.nextArrow.getAnimation() != null) {
            this.activity.nextArrow.clearAnimation();
         }

         this.activity.nextArrow.setVisibility(View.INVISIBLE);
      } else {
         if (this.activity.doneButton != null && this.activity.doneButton.getAnimation() != null) {
            this.activity.doneButton.clearAnimation();
         }

         this.activity.backButton.setVisibility(View.VISIBLE);
         this.activity.nextArrow.setVisibility(View.VISIBLE);
         if (this.activity.nextArrow.getAnimation() == null) {
            this.activity.nextArrow.startAnimation(this.activity.blinkAnim);
         }
      }

      // Page 0 has no previous page, so its arrow is hidden. Other pages show that arrow blinking.
      if (position == 0) {
         if (this.activity.prevArrow.getAnimation() != null) {
            this.activity.prevArrow.clearAnimation();
         }

         this.activity.prevArrow.setVisibility(View.INVISIBLE);
      } else {
         this.activity.prevArrow.setVisibility(View.VISIBLE);
         if (this.activity.prevArrow.getAnimation() == null) {
            this.activity.prevArrow.startAnimation(this.activity.blinkAnim);
         }
      }

      this.activity.updatePageState(position);
   }
}
