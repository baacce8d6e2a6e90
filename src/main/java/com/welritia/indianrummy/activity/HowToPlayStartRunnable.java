package com.welritia.indianrummy.activity;

class HowToPlayStartRunnable implements Runnable {
    final HowToPlayClassic howToPlay;

    HowToPlayStartRunnable(HowToPlayClassic howToPlay) {
        this.howToPlay = howToPlay;
    }

    public void run() {
        // Sorts the hand first, so the cards are in order before dealing is flagged and the deck
        // animation starts.
        this.howToPlay.sortCardsWid(this.howToPlay.userCards, "");
        this.howToPlay.isDealing = true;
        this.howToPlay.cardCounterText.setText(String.format(" %d", new Object[]{Integer.valueOf(this.howToPlay.cardsLeft)}));
        this.howToPlay.handCloseDeckView.startAnimation(this.howToPlay.handAnimation);
    }
}
