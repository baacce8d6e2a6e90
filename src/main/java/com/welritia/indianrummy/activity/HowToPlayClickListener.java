/*
 * Drives the tap steps of a guided card tutorial, choosing what a tap does from
 * howToPlay.tutorialStep. Most steps walk a fixed sequence of cardViews indexes. Tapping the
 * current card sets its flag in that step's boolean array and moves its bottom margin. It then
 * takes the listener off that card, puts cardClickListener on the next card and moves the hand
 * pointer there. After each tap in those steps the set flags are counted, and groupButton is shown
 * only when every card of the sequence is set. Step 6 is a single tap that moves tutorialStep to
 * 7, and taps in steps not handled here do nothing.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.widget.FrameLayout;

class HowToPlayClickListener implements View.OnClickListener
{
	/**
	 * The tutorial screen that owns all the state this listener reads and changes: card views,
	 * flag arrays, tutorialStep, groupButton and the hand view; the listener keeps none of its
	 * own.
	 */
	final HowToPlayClassic howToPlay;

	HowToPlayClickListener(HowToPlayClassic classic)
	{
		howToPlay = classic;
	}

	public void onClick(View view)
	{
		// Step 2 sequence is cardViews 0, 1, 4, tracked in dropFlags 0 to 2. Example: tapping 0
		// then 1 leaves two flags set, so the button stays invisible; tapping 4 makes three and
		// shows it.
		if (howToPlay.tutorialStep == 2)
		{
			// The flag test sends a tap on a card that is already set to the matching else branch
			// instead, so the chain advances only once per card.
			if (view == howToPlay.cardViews[0] && !howToPlay.dropFlags[0])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				// scaleHeight(0) is the picked offset; the matching unpicked branches put the card
				// back at scaleHeight(-25).
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.dropFlags[0] = true;
				// Taking the listener off this card and putting it on the next one is what
				// enforces the order, since a card without cardClickListener never reaches this
				// method.
				howToPlay.cardViews[0].setOnClickListener(null);
				howToPlay.cardViews[1].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.moveHandTo(howToPlay.cardViews[1]);
			} else
			if (view == howToPlay.cardViews[0])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.dropFlags[0] = false;
			} else
			if (view == howToPlay.cardViews[1] && !howToPlay.dropFlags[1])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.cardViews[1].setOnClickListener(null);
				howToPlay.cardViews[4].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.dropFlags[1] = true;
				howToPlay.moveHandTo(howToPlay.cardViews[4]);
			} else
			if (view == howToPlay.cardViews[1])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.dropFlags[1] = false;
			} else
			if (view == howToPlay.cardViews[4] && !howToPlay.dropFlags[2])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				// No card is armed after cardViews[4]; this is the end of the step 2 sequence.
				howToPlay.cardViews[4].setOnClickListener(null);
				howToPlay.dropFlags[2] = true;
				// With the last card set, the hand points at groupButton rather than at another
				// card.
				howToPlay.moveHandTo(howToPlay.groupButton);
			} else
			if (view == howToPlay.cardViews[4])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.dropFlags[2] = false;
			}
			// The group button is visible only when the count of true flags equals 3, and
			// invisible otherwise. This literal must match the number of cards in the step's
			// sequence, so changing the sequence means changing it too.
			int dropCount = 0;
			for (Boolean flag : howToPlay.dropFlags)
			{
				if (flag)
				{
					dropCount++;
				}
			}

			if (dropCount == 3)
			{
				howToPlay.groupButton.setVisibility(View.VISIBLE);
			} else
			{
				howToPlay.groupButton.setVisibility(View.INVISIBLE);
			}
		} else
		if (howToPlay.tutorialStep == 3)
		{
			if (view == howToPlay.cardViews[3] && !howToPlay.declareFlags[0])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.declareFlags[0] = true;
				howToPlay.cardViews[3].setOnClickListener(null);
				howToPlay.cardViews[4].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.moveHandTo(howToPlay.cardViews[4]);
			} else
			if (view == howToPlay.cardViews[3])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.declareFlags[0] = false;
			} else
			if (view == howToPlay.cardViews[4] && !howToPlay.declareFlags[1])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.cardViews[4].setOnClickListener(null);
				howToPlay.cardViews[5].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.declareFlags[1] = true;
				howToPlay.moveHandTo(howToPlay.cardViews[5]);
			} else
			if (view == howToPlay.cardViews[4])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.declareFlags[1] = false;
			} else
			if (view == howToPlay.cardViews[5] && !howToPlay.declareFlags[2])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.cardViews[5].setOnClickListener(null);
				// The sequence jumps from index 5 to 13, so cardViews 6 to 12 are never armed in
				// this step.
				howToPlay.cardViews[13].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.declareFlags[2] = true;
				howToPlay.moveHandTo(howToPlay.cardViews[13]);
			} else
			if (view == howToPlay.cardViews[5])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.declareFlags[2] = false;
			} else
			if (view == howToPlay.cardViews[13] && !howToPlay.declareFlags[3])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.cardViews[13].setOnClickListener(null);
				howToPlay.declareFlags[3] = true;
				// Last card of the four; the hand goes to groupButton and no further card gets the
				// listener.
				howToPlay.moveHandTo(howToPlay.groupButton);
			} else
			if (view == howToPlay.cardViews[13])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.declareFlags[3] = false;
			}
			int declareCount = 0;
			for (Boolean flag : howToPlay.declareFlags)
			{
				if (flag)
				{
					declareCount++;
				}
			}

			// Threshold 4 equals the four cards of this step's sequence. Example: after 3, 4 and 5
			// are set the count is 3 and the button stays hidden; setting 13 makes 4 and shows it.
			if (declareCount == 4)
			{
				howToPlay.groupButton.setVisibility(View.VISIBLE);
			} else
			{
				howToPlay.groupButton.setVisibility(View.INVISIBLE);
			}
		} else
		if (howToPlay.tutorialStep == 4)
		{
			if (view == howToPlay.cardViews[0] && !howToPlay.selectedFlags[0])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.selectedFlags[0] = true;
				howToPlay.cardViews[0].setOnClickListener(null);
				howToPlay.cardViews[1].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.moveHandTo(howToPlay.cardViews[1]);
			} else
			if (view == howToPlay.cardViews[0])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.selectedFlags[0] = false;
			} else
			if (view == howToPlay.cardViews[1] && !howToPlay.selectedFlags[1])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.cardViews[1].setOnClickListener(null);
				howToPlay.cardViews[2].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.selectedFlags[1] = true;
				howToPlay.moveHandTo(howToPlay.cardViews[2]);
			} else
			if (view == howToPlay.cardViews[1])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.selectedFlags[1] = false;
			} else
			if (view == howToPlay.cardViews[2] && !howToPlay.selectedFlags[2])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.selectedFlags[2] = true;
				howToPlay.cardViews[2].setOnClickListener(null);
				// Index 2 ends this sequence, so the hand moves to groupButton and no next card is
				// armed.
				howToPlay.moveHandTo(howToPlay.groupButton);
			} else
			if (view == howToPlay.cardViews[2])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.selectedFlags[2] = false;
			}
			int selectedCount = 0;
			for (Boolean flag : howToPlay.selectedFlags)
			{
				if (flag)
				{
					selectedCount++;
				}
			}

			// 3 matches the three cards 0, 1 and 2 of this step.
			if (selectedCount == 3)
			{
				howToPlay.groupButton.setVisibility(View.VISIBLE);
			} else
			{
				howToPlay.groupButton.setVisibility(View.INVISIBLE);
			}
		} else
		if (howToPlay.tutorialStep == 5)
		{
			if (view == howToPlay.cardViews[3] && !howToPlay.discardFlags[0])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.discardFlags[0] = true;
				howToPlay.cardViews[3].setOnClickListener(null);
				howToPlay.cardViews[4].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.moveHandTo(howToPlay.cardViews[4]);
			} else
			if (view == howToPlay.cardViews[3])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.discardFlags[0] = false;
			} else
			if (view == howToPlay.cardViews[4] && !howToPlay.discardFlags[1])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.cardViews[4].setOnClickListener(null);
				howToPlay.cardViews[5].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.discardFlags[1] = true;
				howToPlay.moveHandTo(howToPlay.cardViews[5]);
			} else
			if (view == howToPlay.cardViews[4])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.discardFlags[1] = false;
			} else
			if (view == howToPlay.cardViews[5] && !howToPlay.discardFlags[2])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.discardFlags[2] = true;
				howToPlay.cardViews[5].setOnClickListener(null);
				howToPlay.cardViews[6].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.moveHandTo(howToPlay.cardViews[6]);
			} else
			if (view == howToPlay.cardViews[5])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.discardFlags[2] = false;
			} else
			if (view == howToPlay.cardViews[6] && !howToPlay.discardFlags[3])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.discardFlags[3] = true;
				howToPlay.cardViews[6].setOnClickListener(null);
				// After cardViews[6] nothing else is armed; the hand points at groupButton.
				howToPlay.moveHandTo(howToPlay.groupButton);
			} else
			if (view == howToPlay.cardViews[6])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.discardFlags[3] = false;
			}
			int discardCount = 0;
			for (Boolean flag : howToPlay.discardFlags)
			{
				if (flag)
				{
					discardCount++;
				}
			}

			// 4 matches the four cards 3, 4, 5 and 6 of this step.
			if (discardCount == 4)
			{
				howToPlay.groupButton.setVisibility(View.VISIBLE);
			} else
			{
				howToPlay.groupButton.setVisibility(View.INVISIBLE);
			}
		} else
		if (howToPlay.tutorialStep == 6)
		{
			if (view == howToPlay.cardViews[9])
			{
				// The card is recorded in selectedCards, and the "Tutorial_5" event is sent only
				// when isTutorial is set.
				howToPlay.selectedCards.add(howToPlay.cardViews[9]);
				if (howToPlay.isTutorial)
				{
					howToPlay.settings.sendFtuEvent("Tutorial_5");
				}
				howToPlay.cardViews[9].setOnClickListener(null);
				howToPlay.animateCardToClose();
				// From here on the step 7 branch below handles taps.
				howToPlay.tutorialStep = 7;
				// clearAnimation runs only when an animation is attached. The hand is hidden in
				// both cases and is not moved to a new target.
				if (howToPlay.handAnimationView.getAnimation() != null)
				{
					howToPlay.handAnimationView.clearAnimation();
				}
				howToPlay.handAnimationView.setVisibility(View.INVISIBLE);
			}
		} else
		if (howToPlay.tutorialStep == 7)
		{
			if (view == howToPlay.cardViews[10] && !howToPlay.groupFlags[0])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.groupFlags[0] = true;
				howToPlay.cardViews[10].setOnClickListener(null);
				howToPlay.cardViews[11].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.moveHandTo(howToPlay.cardViews[11]);
			} else
			if (view == howToPlay.cardViews[10])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.groupFlags[0] = false;
			} else
			if (view == howToPlay.cardViews[11] && !howToPlay.groupFlags[1])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.cardViews[11].setOnClickListener(null);
				// The sequence skips cardViews[12]; after 11 the listener goes straight to 13.
				howToPlay.cardViews[13].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.groupFlags[1] = true;
				howToPlay.moveHandTo(howToPlay.cardViews[13]);
			} else
			if (view == howToPlay.cardViews[11])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.groupFlags[1] = false;
			} else
			if (view == howToPlay.cardViews[13] && !howToPlay.groupFlags[2])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutParams);
				howToPlay.groupFlags[2] = true;
				howToPlay.cardViews[13].setOnClickListener(null);
				// After the last card the hand is cleared and hidden only if an animation is
				// attached. When the count check below reaches 3, it moves the hand to
				// groupButton.
				if (howToPlay.handAnimationView.getAnimation() != null)
				{
					howToPlay.handAnimationView.clearAnimation();
					howToPlay.handAnimationView.setVisibility(View.INVISIBLE);
				}
			} else
			if (view == howToPlay.cardViews[13])
			{
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				layoutParams.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutParams);
				howToPlay.groupFlags[2] = false;
			}
			int groupCount = 0;
			for (Boolean flag : howToPlay.groupFlags)
			{
				if (flag)
				{
					groupCount++;
				}
			}

			// Unlike steps 2 to 5, the move to groupButton is tied to the count reaching 3 rather
			// than to the last card's branch. A count below 3 only hides the button and leaves the
			// hand where it is.
			if (groupCount == 3)
			{
				howToPlay.groupButton.setVisibility(View.VISIBLE);
				howToPlay.moveHandTo(howToPlay.groupButton);
			} else
			{
				howToPlay.groupButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}
