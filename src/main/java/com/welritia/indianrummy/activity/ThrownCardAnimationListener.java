/*
 * Runs around a card-throw animation on the play screen. At start it plays the sound when enabled
 * and shows the top open-deck card on the open-card view, or clears that view when the deck is
 * empty. At end it hides the moving card and shows the current turn's pile with the card name
 * given at construction.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import app.model.Tile;

import java.util.Arrays;

class ThrownCardAnimationListener implements Animation.AnimationListener {

	final PlayScreen screen;
	final String cardName;
	ThrownCardAnimationListener(PlayScreen screen, String cardName) {
		this.screen = screen;
		this.cardName = cardName;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (screen.movingCardView.getAnimation() != null) {
			screen.movingCardView.clearAnimation();
		}
		screen.movingCardView.setVisibility(View.INVISIBLE);
		screen.showPile(screen.currentTurn, cardName, true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (screen.isSoundOn()) {
			screen.soundPlayer.play();
		}
		
		if (screen.openDeck.size() > 0) {
			// The top card's name is looked up in cardNames; an unknown name leaves the open-card
			// view as it was.
			final Tile tile = (Tile) screen.openDeck.get(screen.openDeck.size() - 1);

			final String CardName = screen.cardNameOf(tile);

			final int index  = Arrays.asList(screen.cardNames).indexOf(CardName);
			if (index != -1) {
				screen.openCardView.setBackgroundResource(screen.cardImages[index]);
				screen.openCardView.setTag(CardName);
			}
		}
		if (screen.openDeck.size() <= 0) {
			screen.openCardView.setBackgroundResource(android.R.color.transparent);
		} 					
	}
}
