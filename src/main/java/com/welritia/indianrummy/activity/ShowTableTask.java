/*
 * When run, draws the user's hand on the play screen, makes the hand layout visible and sets
 * cardsShown, in that order.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

/**
 * Shows the dealt cards on the play screen
 */
class ShowTableTask implements Runnable {
    final PlayScreen screen;

    ShowTableTask(PlayScreen parent) {
        this.screen = parent;
    }

    @Override
    public void run() {
        PlayScreen.showCards(screen, screen.userCards, "", true);
        screen.userCardsLayout.setVisibility(View.VISIBLE);
        screen.cardsShown = true;
    }
}
