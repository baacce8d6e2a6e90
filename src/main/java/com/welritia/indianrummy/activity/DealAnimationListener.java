/*
 * Drives the card-dealing sequence on PlayScreen, one dealing-card flight at a time. When a flight
 * ends, it takes one card off the shown deck count. It then either starts the next flight toward
 * an occupied opponent seat, or, once dealCounter reaches flickAnimEnd, hides the dealing views,
 * resets the deck count from the number of seats and calls onDealComplete. After isDealFinished is
 * set, the same end callback re-enables touch and the deck instead. All progress lives in
 * PlayScreen's shared fields dealCounter, dealtCardCount, deckCount and isDealFinished, so
 * listeners attached to other flights see the same counts.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

class DealAnimationListener implements Animation.AnimationListener {
    final int cards;
    final PlayScreen playScreen;
    final int flickAnimEnd;
    final AnimationSet leftAnimSet;
    final AnimationSet rightAnimSet;
    final AnimationSet topAnimSet;

    DealAnimationListener(PlayScreen playScreen, int cards, int flickAnimEnd, AnimationSet leftAnimSet, AnimationSet rightAnimSet, AnimationSet topAnimSet) {
        this.playScreen = playScreen;
        this.cards = cards;
        this.flickAnimEnd = flickAnimEnd;
        this.leftAnimSet = leftAnimSet;
        this.rightAnimSet = rightAnimSet;
        this.topAnimSet = topAnimSet;
    }

    public void onAnimationEnd(Animation animation) {
        if (this.playScreen.isActive()) {
            // Once dealCounter reaches cards * 5, it jumps to flickAnimEnd. The increment below
            // then makes it flickAnimEnd + 1, which ends the deal. For example, with cards = 3
            // this happens at counter 15.
            if (!(this.playScreen.dealCounter < this.cards * 5)) {
                this.playScreen.dealCounter = this.flickAnimEnd;
            }
            if (this.playScreen.dealCardView.getAnimation() != null) {
                this.playScreen.dealCardView.clearAnimation();
            }
            // Each finished flight removes one card from the displayed deck count. The count is
            // then replaced by a fixed total when the deal finishes.
            this.playScreen.deckCount--;
            this.playScreen.deckCountText.setText(String.format("%d", new Object[]{Integer.valueOf(this.playScreen.deckCount)}));
            this.playScreen.dealCounter++;
            this.playScreen.cardViews[6].setVisibility(View.VISIBLE);
            this.playScreen.dealtCardCount++;
            // After the 13th card, the counter is forced past flickAnimEnd so that this same pass
            // takes the finishing branch, whatever the counter was.
            if (this.playScreen.dealtCardCount == 13) {
                this.playScreen.dealCounter = this.flickAnimEnd + 1;
            }
            if (!this.playScreen.isDealFinished) {
                if (!(this.playScreen.dealCounter < this.flickAnimEnd)) {
                    this.playScreen.dealingView.setVisibility(View.GONE);
                    if (this.playScreen.appData.showPostDealView) {
                        this.playScreen.postDealView.setVisibility(View.VISIBLE);
                    }
                    this.playScreen.isDealFinished = true;
                    if (this.playScreen.dealCardView.getAnimation() != null) {
                        this.playScreen.dealCardView.clearAnimation();
                    }
                    this.playScreen.dealCardView.setVisibility(View.GONE);
                    this.playScreen.dealCounter = 0;
                    // Counts the occupied seats. Only 2, 3 or 4 seats overwrite deckCount; any
                    // other count keeps the decremented value. The totals step down by 13 per
                    // extra seat: 81 - 13 = 68, and 68 - 13 = 55.
                    int selected = 0;
                    for (boolean z : this.playScreen.seatOccupied) {
                        if (z) {
                            selected++;
                        }
                    }
                    // cards left in the deck depend on how many seats were dealt
                    if (selected == 2) {
                        this.playScreen.deckCount = 81;
                    } else if (selected == 3) {
                        this.playScreen.deckCount = 68;
                    } else if (selected == 4) {
                        this.playScreen.deckCount = 55;
                    }
                    this.playScreen.deckCountText.setText(String.format("%d", new Object[]{Integer.valueOf(this.playScreen.deckCount)}));
                    // deckCount, the text and dealCounter are all reset before onDealComplete
                    // runs, so it sees the final deck count.
                    this.playScreen.onDealComplete();
                } else {
                    if (this.playScreen.dealCardView.getAnimation() != null) {
                        this.playScreen.dealCardView.clearAnimation();
                    }
                    // The next flight goes to the first occupied seat in the order first, second,
                    // third opponent. If none is occupied, no animation starts, and the deal stops
                    // without reaching onDealComplete.
                    if (this.playScreen.seatOccupied[this.playScreen.firstOpponentSeat]) {
                        this.playScreen.dealCardView.startAnimation(this.leftAnimSet);
                    } else if (this.playScreen.seatOccupied[this.playScreen.secondOpponentSeat]) {
                        this.playScreen.dealCardView.startAnimation(this.rightAnimSet);
                    } else if (this.playScreen.seatOccupied[this.playScreen.thirdOpponentSeat]) {
                        this.playScreen.dealCardView.startAnimation(this.topAnimSet);
                    }
                }
            } else {
                // This branch runs when a flight ends after the deal has finished. It restores
                // touch and a clickable, fully opaque deck, then hides the dealing card. If the
                // user's seat has not discarded yet, onDiscard is called with the user's cards.
                this.playScreen.setTouchEnabled(true, "distributeCardsAnimation TRANSLATE END");
                this.playScreen.deckView.setClickable(true);
                this.playScreen.deckView.setAlpha(1.0f);
                this.playScreen.dealCounter = 0;
                if (this.playScreen.dealCardView.getAnimation() != null) {
                    this.playScreen.dealCardView.clearAnimation();
                }
                this.playScreen.dealCardView.setVisibility(View.GONE);
                if (!this.playScreen.hasDiscarded[this.playScreen.userSeat]) {
                    PlayScreen playScreen = this.playScreen;
                    playScreen.onDiscard(playScreen.userCards, "", true);
                }
            }
        } else {
            // When the screen is not active, the remaining flights are not animated. The work is
            // handed to skipDealAnimation with the same end marker.
            this.playScreen.skipDealAnimation(this.flickAnimEnd);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        // The deal sound plays only while the screen is active.
        if (this.playScreen.isActive()) {
            this.playScreen.soundManager.playDealSound();
        }
    }
}
