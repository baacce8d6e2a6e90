/*
 * Shares the end-of-flight bookkeeping of DealAnimationListener. It continues the round from the
 * second opponent, then the third opponent, then the user's own card slot. Unlike that listener,
 * it does not change dealtCardCount or show cardViews[6]. In its finished branch it clears the
 * animation but does not hide dealCardView. All progress is read from and written to PlayScreen's
 * shared counters.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class LeftDealAnimListener implements Animation.AnimationListener {
    final TranslateAnimation[] dealpack;
    final int flickAnimEnd;
    final int flickMultiplier;
    final AnimationSet leftAnimSet;
    final PlayScreen playScreen;
    final AnimationSet topAnimSet;

    LeftDealAnimListener(PlayScreen playScreen, int flickMultiplier, int flickAnimEnd, AnimationSet leftAnimSet, AnimationSet topAnimSet, TranslateAnimation[] dealpack) {
        this.playScreen = playScreen;
        this.flickMultiplier = flickMultiplier;
        this.flickAnimEnd = flickAnimEnd;
        this.leftAnimSet = leftAnimSet;
        this.topAnimSet = topAnimSet;
        this.dealpack = dealpack;
    }

    public void onAnimationEnd(Animation animation) {
        if (this.playScreen.isActive()) {
            // Reaching flickMultiplier * 5 jumps dealCounter to flickAnimEnd. The increment below
            // makes it flickAnimEnd + 1, which ends the deal. For example, with flickMultiplier =
            // 4 this happens at counter 20.
            if (!(this.playScreen.dealCounter < this.flickMultiplier * 5)) {
                this.playScreen.dealCounter = this.flickAnimEnd;
            }
            if (this.playScreen.dealCardView.getAnimation() != null) {
                this.playScreen.dealCardView.clearAnimation();
            }
            // One card leaves the shown deck per finished flight, until the fixed total below
            // replaces the count.
            this.playScreen.deckCount--;
            this.playScreen.deckCountText.setText(String.format("%d", new Object[]{Integer.valueOf(this.playScreen.deckCount)}));
            this.playScreen.dealCounter++;
            if (!this.playScreen.isDealFinished) {
                // The deal finishes once the counter is at least flickAnimEnd. Otherwise the next
                // flight is started from the seat order below.
                if (!(this.playScreen.dealCounter < this.flickAnimEnd)) {
                    this.playScreen.dealingView.setVisibility(View.GONE);
                    if (this.playScreen.appData.showPostDealView) {
                        this.playScreen.postDealView.setVisibility(View.VISIBLE);
                    }
                    if (this.playScreen.dealCardView.getAnimation() != null) {
                        this.playScreen.dealCardView.clearAnimation();
                    }
                    this.playScreen.dealCardView.setVisibility(View.GONE);
                    this.playScreen.isDealFinished = true;
                    // Only 2, 3 or 4 occupied seats reset deckCount, to 81, 68 or 55, dropping 13
                    // per extra seat. Any other seat count keeps the decremented value.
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
                    this.playScreen.dealCounter = 0;
                    this.playScreen.onDealComplete();
                } else {
                    if (this.playScreen.dealCardView.getAnimation() != null) {
                        this.playScreen.dealCardView.clearAnimation();
                    }
                    // The next flight goes to the first occupied seat in the order second
                    // opponent, third opponent, user. If none is occupied, nothing starts and the
                    // deal halts unfinished.
                    if (this.playScreen.seatOccupied[this.playScreen.secondOpponentSeat]) {
                        this.playScreen.dealCardView.startAnimation(this.leftAnimSet);
                    } else if (this.playScreen.seatOccupied[this.playScreen.thirdOpponentSeat]) {
                        this.playScreen.dealCardView.startAnimation(this.topAnimSet);
                    } else if (this.playScreen.seatOccupied[this.playScreen.userSeat]) {
                        // dealpack is indexed by dealtCardCount, which this listener never
                        // changes, so dealtCardCount must be below dealpack.length.
                        this.playScreen.dealCardView.startAnimation(this.dealpack[this.playScreen.dealtCardCount]);
                    }
                }
            } else {
                // Runs for flights that end after the deal is finished. It re-enables touch, makes
                // the deck clickable and fully opaque, and calls onDiscard with the user's cards
                // if the user's seat has not discarded.
                this.playScreen.setTouchEnabled(true, "distributeCardsAnimation LEFT END");
                this.playScreen.deckView.setClickable(true);
                this.playScreen.deckView.setAlpha(1.0f);
                this.playScreen.dealCounter = 0;
                if (this.playScreen.dealCardView.getAnimation() != null) {
                    this.playScreen.dealCardView.clearAnimation();
                }
                if (!this.playScreen.hasDiscarded[this.playScreen.userSeat]) {
                    PlayScreen playScreen = this.playScreen;
                    playScreen.onDiscard(playScreen.userCards, "", true);
                }
            }
        } else {
            // When the screen is inactive, skipDealAnimation takes over with the same end marker.
            this.playScreen.skipDealAnimation(this.flickAnimEnd);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        if (this.playScreen.isActive()) {
            this.playScreen.soundManager.playDealSound();
        }
    }
}
