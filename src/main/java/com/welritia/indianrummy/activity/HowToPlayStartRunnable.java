/*
 * Starts the tutorial deal: shows the user's cards, marks dealing as started, writes the
 * remaining-card count with a leading space and starts the hand animation on the closed deck.
 */
package com.welritia.indianrummy.activity;

class HowToPlayStartRunnable implements Runnable {
    final HowToPlayClassic howToPlay;

    HowToPlayStartRunnable(HowToPlayClassic howToPlay) {
        this.howToPlay = howToPlay;
    }

    public void run() {
        this.howToPlay.showCards(this.howToPlay.userCards, "");
        this.howToPlay.isDealing = true;
        this.howToPlay.cardCounterTxt.setText(String.format(" %d", new Object[]{Integer.valueOf(this.howToPlay.cardsLeft)}));
        this.howToPlay.closeDeckCardView.startAnimation(this.howToPlay.handAnimation);
    }
}
