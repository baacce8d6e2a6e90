package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Chains the dealing animation. Each end decrements the shown count, advances dealCounter and starts
 * the next animation for the first occupied seat among topSeat, arraySeat and sideSeat.
 */
class PlayScreenDealTopAnimListener implements Animation.AnimationListener {
   final AnimationSet otherSet;
   final AnimationSet sideSet;
   final TranslateAnimation[] sideAnims;
   final PlayScreen screen;
   final int startIndex;
   final int step;

   PlayScreenDealTopAnimListener(PlayScreen screen, int step, int startIndex, AnimationSet sideSet, TranslateAnimation[] sideAnims, AnimationSet otherSet) {
      this.screen = screen;
      this.step = step;
      this.startIndex = startIndex;
      this.sideSet = sideSet;
      this.sideAnims = sideAnims;
      this.otherSet = otherSet;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      if (this.screen.isGameActive()) {
         // Wraps dealCounter back to startIndex once it reaches step * 5. For example, step 4 wraps
         // at 20.
         if (this.screen.dealCounter >= this.step * 5) {
            this.screen.dealCounter = this.startIndex;
         }

         if (this.screen.dealCardImage.getAnimation() != null) {
            this.screen.dealCardImage.clearAnimation();
         }

         PlayScreen playScreen = this.screen;
         // The count drops before dealCounter advances, and the text shows the lowered value.
         playScreen.deckCount--;
         this.screen.dealCountText.setText(String.format("%d", this.screen.deckCount));
         playScreen = this.screen;
         ++playScreen.dealCounter;
         if (!this.screen.isDealFinished) {
            // When dealCounter reaches startIndex the deal ends: the overlay and card image are
            // hidden, isDealFinished is set and the counter is reset.
            if (this.screen.dealCounter >= this.startIndex) {
               this.screen.dealBackground.setVisibility(View.GONE);
               if (this.screen.appData.showPostDealView) {
                  this.screen.dealEffectView.setVisibility(View.VISIBLE);
               }

               if (this.screen.dealCardImage.getAnimation() != null) {
                  this.screen.dealCardImage.clearAnimation();
               }

               this.screen.dealCardImage.setVisibility(View.GONE);
               this.screen.isDealFinished = true;
               // Here the index is zeroed before the seats are counted and before finishDealing.
               this.screen.dealCounter = 0;
               boolean[] seats = this.screen.seatOccupied;
               int occupiedSeats = 0;

               for (int seat = 0; seat < seats.length; ++seat) {
                  if (seats[seat]) {
                     ++occupiedSeats;
                  }
               }

               // The counter is reset only for 2, 3 or 4 occupied seats. Any other number keeps
               // the decremented value.
               if (occupiedSeats == 2) {
                  this.screen.deckCount = 81;
               } else if (occupiedSeats == 3) {
                  this.screen.deckCount = 68;
               } else if (occupiedSeats == 4) {
                  this.screen.deckCount = 55;
               }

               this.screen.dealCountText.setText(String.format("%d", this.screen.deckCount));
               this.screen.finishDealing();
            } else {
               if (this.screen.dealCardImage.getAnimation() != null) {
                  this.screen.dealCardImage.clearAnimation();
               }

               // If none of the three seats is occupied, no animation starts and the chain stops
               // here.
               if (this.screen.seatOccupied[this.screen.topSeat]) {
                  this.screen.dealCardImage.startAnimation(this.sideSet);
               } else if (this.screen.seatOccupied[this.screen.arraySeat]) {
                  this.screen.dealCardImage.startAnimation(this.sideAnims[this.screen.dealtCardCount]);
               } else if (this.screen.seatOccupied[this.screen.sideSeat]) {
                  this.screen.dealCardImage.startAnimation(this.otherSet);
               }
            }
         } else {
            // Once isDealFinished is set, the next end re-enables the deal button, hides the card
            // image and deals to dealTarget unless arraySeat was already dealt.
            this.screen.setCardsDealing(true, "distributeCardsAnimation TOP END");
            this.screen.dealButton.setClickable(true);
            this.screen.dealButton.setAlpha(1.0F);
            this.screen.dealCounter = 0;
            if (this.screen.dealCardImage.getAnimation() != null) {
               this.screen.dealCardImage.clearAnimation();
            }

            this.screen.dealCardImage.setVisibility(View.GONE);
            if (!this.screen.seatDealt[this.screen.arraySeat]) {
               this.screen.dealTo(this.screen.dealTarget, "", true);
            }
         }
      } else {
         // When the game is not active, advanceDeal takes over from startIndex.
         this.screen.advanceDeal(this.startIndex);
      }

   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
      // The deal sound plays only while the game is active.
      if (this.screen.isGameActive()) {
         this.screen.soundPlayer.play();
      }

   }
}
