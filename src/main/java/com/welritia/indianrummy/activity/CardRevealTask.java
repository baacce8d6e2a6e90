/*
 * Reveals one dealt card per run while revealedCount is below index. It gives the next dealt view
 * the card background, finds the card's drawable by matching its code in cardCodes, flips the view
 * to that image and advances revealedCount.
 */
package com.welritia.indianrummy.activity;

import app.model.Tile;

import com.welritia.indianrummy.R;

import java.util.Arrays;

/**
 * Flips the next unrevealed card in the Android UI
 */
class CardRevealTask implements Runnable {
    final int index;
    final PlayScreen screen;

    CardRevealTask(PlayScreen parent, int cardIndex) {
        this.screen = parent;
        this.index = cardIndex;
    }

    @Override
    public void run() {
        // A card whose code is missing from cardCodes still counts as revealed. A failure before
        // the increment leaves the count unchanged, so the next run tries the same card again.
        if (screen.revealedCount < index) {
            try {
                screen.dealtCardViews[screen.revealedCount].setBackgroundResource(R.drawable.card);
                Tile card = (Tile) screen.userCards.get(screen.revealedCount);
                int pos2 = Arrays.asList(screen.cardCodes).indexOf(PlayScreen.getCardCode(screen, card));
                if (pos2 != -1) {
                    int cardDrawable = screen.cardDrawables[pos2];
                    PlayScreen.flipCardImage(screen, screen.dealtCardViews[screen.revealedCount], screen.dealtCardViews[screen.revealedCount], cardDrawable);
                }
                screen.revealedCount = screen.revealedCount + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
