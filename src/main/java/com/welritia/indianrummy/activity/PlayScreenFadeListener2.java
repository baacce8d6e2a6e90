/*
 * At animation start, sets the open-card view to the image and tag of the top card of the open
 * deck, or clears its background when the deck is empty; at animation end, hides the moving card
 * view.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import app.model.Tile;

import java.util.Arrays;

class PlayScreenFadeListener2 implements Animation.AnimationListener {

	final PlayScreen screen;
	PlayScreenFadeListener2(PlayScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (screen.movingCardView.getAnimation() != null) {
			screen.movingCardView.clearAnimation();
		}
		screen.movingCardView.setVisibility(View.INVISIBLE);			
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (screen.openDeck.size() > 0) {
			// The last element of openDeck is the card shown; a name not found in cardNames leaves
			// the view unchanged.
			final Tile tile = (Tile) screen.openDeck.get(screen.openDeck.size() - 1);

			final String cardName = screen.cardNameOf(tile);

			final int index  = Arrays.asList(screen.cardNames).indexOf(cardName);
			if (index != -1) {
				screen.openCardView.setBackgroundResource(screen.cardImages[index]);
				screen.openCardView.setTag(cardName);
			}
		}
		if (screen.openDeck.size() <= 0) {
			screen.openCardView.setBackgroundResource(android.R.color.transparent);
		}			
	}
}
