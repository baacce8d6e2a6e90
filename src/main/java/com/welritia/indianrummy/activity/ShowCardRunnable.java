/*
 * Flips one tutorial card per run. While flipCounter is below cardsNum, the card at that position
 * is first set to the plain card drawable, then flipped to the face drawable that matches its
 * code. Each run advances flipCounter by one, so with cardsNum = 13 the runnable must be run 13
 * times to turn every card.
 */
package com.welritia.indianrummy.activity;

import app.model.Tile;

import com.welritia.indianrummy.R;

import java.util.Arrays;

class ShowCardRunnable implements Runnable {
    final int cardsNum;
    final HowToPlayClassic howToPlay;

    ShowCardRunnable(HowToPlayClassic howToPlay, int cardsNum) {
        this.howToPlay = howToPlay;
        this.cardsNum = cardsNum;
    }

    public void run() {
        if (this.howToPlay.flipCounter < this.cardsNum) {
            this.howToPlay.cardViews[this.howToPlay.flipCounter].setBackgroundResource(R.drawable.card);
            String cardValue = this.howToPlay.cardCode((Tile) this.howToPlay.userCards.get(this.howToPlay.flipCounter));
            int index = Arrays.asList(this.howToPlay.cardCodes).indexOf(cardValue);
            // A code not found in cardCodes skips the flip and leaves the plain card drawable. The
            // counter still advances.
            if (index != -1) {
                HowToPlayClassic.callFlipCard(this.howToPlay, this.howToPlay.cardViews[this.howToPlay.flipCounter], this.howToPlay.cardViews[this.howToPlay.flipCounter], this.howToPlay.cardDrawables[index]);
            }
            this.howToPlay.flipCounter++;
        }
    }
}
