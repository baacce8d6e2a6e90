package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import app.model.Tile;

/**
 * End of the player's throw in the tutorial (step 6): the thrown card lands on the open pile and
 * leaves the hand, then the opponent's turn starts with a draw from the closed deck. That draw
 * ends in ClassicAnimationEndListener, which throws "f-13-0" onto the pile for step 7.
 */
class CardThrowAnimationListener implements Animation.AnimationListener {
    final HowToPlayClassic howToPlay;

    CardThrowAnimationListener(HowToPlayClassic howToPlay) {
        this.howToPlay = howToPlay;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View thrown = howToPlay.discardView;
        if (thrown.getAnimation() != null) {
            thrown.clearAnimation();
        }
        // showCards tags each card view with its code.
        String code = String.valueOf(thrown.getTag());
        HowToPlayClassic.callShowCardOnClose(howToPlay, code);

        for (Tile tile : howToPlay.userCards) {
            if (howToPlay.cardCode(tile).contentEquals(code)) {
                HowToPlayClassic.callRemoveCard(howToPlay, howToPlay.userCards, tile);
                break;
            }
        }
        // The hand is laid out again without the thrown card; the first two sets keep their
        // marks, as at step 6.
        HowToPlayClassic.callShowCards(howToPlay, howToPlay.userCards, "");
        howToPlay.setCardBackground(1);
        howToPlay.setCardBackground(2);

        // The opponent (seat phase) draws the top card of the closed deck.
        Tile drawn = howToPlay.deckCards.remove(howToPlay.deckCards.size() - 1);
        howToPlay.cardsLeft--;
        howToPlay.cardCounterTxt.setText(String.format("%d", howToPlay.cardsLeft));
        HowToPlayClassic.callAnimateDrawCard(howToPlay, howToPlay.phase, howToPlay.cardCode(drawn));
    }
}
