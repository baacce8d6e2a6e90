package com.welritia.indianrummy.activity;

import android.view.View;

/**
 * Handles card taps for tutorial steps 2 to 7; any other step value does nothing. Each step walks
 * a fixed card order. Tapping the expected card raises it (bottomMargin 0), sets its flag, removes
 * its own listener, attaches cardClickListener to the next card and moves the hand pointer there.
 * Tapping a card whose flag is already set moves it back by 25 scaled units and clears the flag.
 * The flag arrays are Boolean[], and every element must be non-null because the checks and counts
 * unbox them.
 */
class HowToPlayClickListener implements android.view.View.OnClickListener
{
	final HowToPlayClassic howToPlay;

	HowToPlayClickListener(HowToPlayClassic classic)
	{
		howToPlay = classic;
	}

	public void onClick(View view)
	{
		// Step 2 order is card 0, then card 1, then card 4, tracked in dropFlags.
		if (howToPlay.tutorialStep == 2)
		{
			if (view == howToPlay.cardViews[0] && !howToPlay.dropFlags[0])
			{
				android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams);
				howToPlay.dropFlags[0] = Boolean.valueOf(true);
				// Removing the tapped card's listener before enabling the next one keeps the taps
				// in the order the hand shows.
				howToPlay.cardViews[0].setOnClickListener(null);
				howToPlay.cardViews[1].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.moveHandTo(howToPlay.cardViews[1]);
			} else
			if (view == howToPlay.cardViews[0])
			{
				android.widget.FrameLayout.LayoutParams layoutparams1 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				// A bottom margin of -25 scaled units returns the card to its lowered position; 0
				// is the raised, selected position.
				layoutparams1.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams1);
				howToPlay.dropFlags[0] = Boolean.valueOf(false);
			} else
			if (view == howToPlay.cardViews[1] && !howToPlay.dropFlags[1])
			{
				android.widget.FrameLayout.LayoutParams layoutparams2 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams2.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams2);
				howToPlay.cardViews[1].setOnClickListener(null);
				howToPlay.cardViews[4].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.dropFlags[1] = Boolean.valueOf(true);
				howToPlay.moveHandTo(howToPlay.cardViews[4]);
			} else
			if (view == howToPlay.cardViews[1])
			{
				android.widget.FrameLayout.LayoutParams layoutparams3 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams3.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams3);
				howToPlay.dropFlags[1] = Boolean.valueOf(false);
			} else
			if (view == howToPlay.cardViews[4] && !howToPlay.dropFlags[2])
			{
				android.widget.FrameLayout.LayoutParams layoutparams4 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams4.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams4);
				howToPlay.cardViews[4].setOnClickListener(null);
				howToPlay.dropFlags[2] = Boolean.valueOf(true);
				howToPlay.moveHandTo(howToPlay.groupButton);
			} else
			if (view == howToPlay.cardViews[4])
			{
				android.widget.FrameLayout.LayoutParams layoutparams5 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams5.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams5);
				howToPlay.dropFlags[2] = Boolean.valueOf(false);
			}
			// The group button is VISIBLE (0) only when the count of true flags equals 3, and
			// INVISIBLE (4) otherwise. This literal must match the number of cards in the step's
			// sequence, so changing the sequence means changing it too.
			Boolean aboolean[] = howToPlay.dropFlags;
			int i = aboolean.length;
			int j = 0;
			for (int k = 0; k < i; k++)
			{
				Boolean boolean1 = aboolean[k];
				if (boolean1.booleanValue())
				{
					j++;
				}
			}

			if (j == 3)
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
				android.widget.FrameLayout.LayoutParams layoutparams6 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams6.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams6);
				howToPlay.declareFlags[0] = Boolean.valueOf(true);
				howToPlay.cardViews[3].setOnClickListener(null);
				howToPlay.cardViews[4].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.moveHandTo(howToPlay.cardViews[4]);
			} else
			if (view == howToPlay.cardViews[3])
			{
				android.widget.FrameLayout.LayoutParams layoutparams7 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams7.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams7);
				howToPlay.declareFlags[0] = Boolean.valueOf(false);
			} else
			if (view == howToPlay.cardViews[4] && !howToPlay.declareFlags[1])
			{
				android.widget.FrameLayout.LayoutParams layoutparams8 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams8.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams8);
				howToPlay.cardViews[4].setOnClickListener(null);
				howToPlay.cardViews[5].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.declareFlags[1] = Boolean.valueOf(true);
				howToPlay.moveHandTo(howToPlay.cardViews[5]);
			} else
			if (view == howToPlay.cardViews[4])
			{
				android.widget.FrameLayout.LayoutParams layoutparams9 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams9.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams9);
				howToPlay.declareFlags[1] = Boolean.valueOf(false);
			} else
			if (view == howToPlay.cardViews[5] && !howToPlay.declareFlags[2])
			{
				android.widget.FrameLayout.LayoutParams layoutparams10 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams10.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams10);
				howToPlay.cardViews[5].setOnClickListener(null);
				howToPlay.cardViews[13].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.declareFlags[2] = Boolean.valueOf(true);
				howToPlay.moveHandTo(howToPlay.cardViews[13]);
			} else
			if (view == howToPlay.cardViews[5])
			{
				android.widget.FrameLayout.LayoutParams layoutparams11 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams11.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams11);
				howToPlay.declareFlags[2] = Boolean.valueOf(false);
			} else
			if (view == howToPlay.cardViews[13] && !howToPlay.declareFlags[3])
			{
				android.widget.FrameLayout.LayoutParams layoutparams12 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams12.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams12);
				howToPlay.cardViews[13].setOnClickListener(null);
				howToPlay.declareFlags[3] = Boolean.valueOf(true);
				howToPlay.moveHandTo(howToPlay.groupButton);
			} else
			if (view == howToPlay.cardViews[13])
			{
				android.widget.FrameLayout.LayoutParams layoutparams13 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams13.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams13);
				howToPlay.declareFlags[3] = Boolean.valueOf(false);
			}
			Boolean aboolean1[] = howToPlay.declareFlags;
			int l = aboolean1.length;
			int i1 = 0;
			for (int j1 = 0; j1 < l; j1++)
			{
				Boolean boolean2 = aboolean1[j1];
				if (boolean2.booleanValue())
				{
					i1++;
				}
			}

			// All four declare flags must be set, matching the four cards in this step.
			if (i1 == 4)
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
				android.widget.FrameLayout.LayoutParams layoutparams14 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams14.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams14);
				howToPlay.selectedFlags[0] = Boolean.valueOf(true);
				howToPlay.cardViews[0].setOnClickListener(null);
				howToPlay.cardViews[1].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.moveHandTo(howToPlay.cardViews[1]);
			} else
			if (view == howToPlay.cardViews[0])
			{
				android.widget.FrameLayout.LayoutParams layoutparams15 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams15.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams15);
				howToPlay.selectedFlags[0] = Boolean.valueOf(false);
			} else
			if (view == howToPlay.cardViews[1] && !howToPlay.selectedFlags[1])
			{
				android.widget.FrameLayout.LayoutParams layoutparams16 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams16.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams16);
				howToPlay.cardViews[1].setOnClickListener(null);
				howToPlay.cardViews[2].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.selectedFlags[1] = Boolean.valueOf(true);
				howToPlay.moveHandTo(howToPlay.cardViews[2]);
			} else
			if (view == howToPlay.cardViews[1])
			{
				android.widget.FrameLayout.LayoutParams layoutparams17 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams17.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams17);
				howToPlay.selectedFlags[1] = Boolean.valueOf(false);
			} else
			if (view == howToPlay.cardViews[2] && !howToPlay.selectedFlags[2])
			{
				android.widget.FrameLayout.LayoutParams layoutparams18 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams18.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams18);
				howToPlay.selectedFlags[2] = Boolean.valueOf(true);
				howToPlay.cardViews[2].setOnClickListener(null);
				howToPlay.moveHandTo(howToPlay.groupButton);
			} else
			if (view == howToPlay.cardViews[2])
			{
				android.widget.FrameLayout.LayoutParams layoutparams19 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams19.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams19);
				howToPlay.selectedFlags[2] = Boolean.valueOf(false);
			}
			Boolean aboolean2[] = howToPlay.selectedFlags;
			int k1 = aboolean2.length;
			int l1 = 0;
			for (int i2 = 0; i2 < k1; i2++)
			{
				Boolean boolean3 = aboolean2[i2];
				if (boolean3.booleanValue())
				{
					l1++;
				}
			}

			// All three selected flags must be set before the group button shows.
			if (l1 == 3)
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
				android.widget.FrameLayout.LayoutParams layoutparams20 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams20.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams20);
				howToPlay.discardFlags[0] = Boolean.valueOf(true);
				howToPlay.cardViews[3].setOnClickListener(null);
				howToPlay.cardViews[4].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.moveHandTo(howToPlay.cardViews[4]);
			} else
			if (view == howToPlay.cardViews[3])
			{
				android.widget.FrameLayout.LayoutParams layoutparams21 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams21.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams21);
				howToPlay.discardFlags[0] = Boolean.valueOf(false);
			} else
			if (view == howToPlay.cardViews[4] && !howToPlay.discardFlags[1])
			{
				android.widget.FrameLayout.LayoutParams layoutparams22 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams22.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams22);
				howToPlay.cardViews[4].setOnClickListener(null);
				howToPlay.cardViews[5].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.discardFlags[1] = Boolean.valueOf(true);
				howToPlay.moveHandTo(howToPlay.cardViews[5]);
			} else
			if (view == howToPlay.cardViews[4])
			{
				android.widget.FrameLayout.LayoutParams layoutparams23 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams23.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams23);
				howToPlay.discardFlags[1] = Boolean.valueOf(false);
			} else
			if (view == howToPlay.cardViews[5] && !howToPlay.discardFlags[2])
			{
				android.widget.FrameLayout.LayoutParams layoutparams24 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams24.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams24);
				howToPlay.discardFlags[2] = Boolean.valueOf(true);
				howToPlay.cardViews[5].setOnClickListener(null);
				howToPlay.cardViews[6].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.moveHandTo(howToPlay.cardViews[6]);
			} else
			if (view == howToPlay.cardViews[5])
			{
				android.widget.FrameLayout.LayoutParams layoutparams25 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams25.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams25);
				howToPlay.discardFlags[2] = Boolean.valueOf(false);
			} else
			if (view == howToPlay.cardViews[6] && !howToPlay.discardFlags[3])
			{
				android.widget.FrameLayout.LayoutParams layoutparams26 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams26.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams26);
				howToPlay.discardFlags[3] = Boolean.valueOf(true);
				howToPlay.cardViews[6].setOnClickListener(null);
				howToPlay.moveHandTo(howToPlay.groupButton);
			} else
			if (view == howToPlay.cardViews[6])
			{
				android.widget.FrameLayout.LayoutParams layoutparams27 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams27.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams27);
				howToPlay.discardFlags[3] = Boolean.valueOf(false);
			}
			Boolean aboolean3[] = howToPlay.discardFlags;
			int j2 = aboolean3.length;
			int k2 = 0;
			for (int l2 = 0; l2 < j2; l2++)
			{
				Boolean boolean4 = aboolean3[l2];
				if (boolean4.booleanValue())
				{
					k2++;
				}
			}

			// All four discard flags must be set before the group button shows.
			if (k2 == 4)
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
				howToPlay.selectedCards.add(howToPlay.cardViews[9]);
				// The event is sent only while isTutorial is set.
				if (howToPlay.isTutorial)
				{
					howToPlay.settings.sendFtuEvent("Tutorial_5");
				}
				howToPlay.cardViews[9].setOnClickListener(null);
				howToPlay.animateCardToClose();
				howToPlay.tutorialStep = 7;
				// clearAnimation is called only when an animation is attached, but the hand is
				// hidden either way.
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
				android.widget.FrameLayout.LayoutParams layoutparams28 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams28.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams28);
				howToPlay.groupFlags[0] = Boolean.valueOf(true);
				howToPlay.cardViews[10].setOnClickListener(null);
				howToPlay.cardViews[11].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.moveHandTo(howToPlay.cardViews[11]);
			} else
			if (view == howToPlay.cardViews[10])
			{
				android.widget.FrameLayout.LayoutParams layoutparams29 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams29.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams29);
				howToPlay.groupFlags[0] = Boolean.valueOf(false);
			} else
			if (view == howToPlay.cardViews[11] && !howToPlay.groupFlags[1])
			{
				android.widget.FrameLayout.LayoutParams layoutparams30 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams30.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams30);
				howToPlay.cardViews[11].setOnClickListener(null);
				howToPlay.cardViews[13].setOnClickListener(howToPlay.cardClickListener);
				howToPlay.groupFlags[1] = Boolean.valueOf(true);
				howToPlay.moveHandTo(howToPlay.cardViews[13]);
			} else
			if (view == howToPlay.cardViews[11])
			{
				android.widget.FrameLayout.LayoutParams layoutparams31 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams31.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams31);
				howToPlay.groupFlags[1] = Boolean.valueOf(false);
			} else
			if (view == howToPlay.cardViews[13] && !howToPlay.groupFlags[2])
			{
				android.widget.FrameLayout.LayoutParams layoutparams32 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams32.bottomMargin = howToPlay.scaleHeight(0);
				view.setLayoutParams(layoutparams32);
				howToPlay.groupFlags[2] = Boolean.valueOf(true);
				howToPlay.cardViews[13].setOnClickListener(null);
				// After the last card, the hand is cleared and hidden only if it was animating.
				// The count below then shows the group button and moves the hand to it.
				if (howToPlay.handAnimationView.getAnimation() != null)
				{
					howToPlay.handAnimationView.clearAnimation();
					howToPlay.handAnimationView.setVisibility(View.INVISIBLE);
				}
			} else
			if (view == howToPlay.cardViews[13])
			{
				android.widget.FrameLayout.LayoutParams layoutparams33 = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
				layoutparams33.bottomMargin = howToPlay.scaleHeight(-25);
				view.setLayoutParams(layoutparams33);
				howToPlay.groupFlags[2] = Boolean.valueOf(false);
			}
			Boolean aboolean4[] = howToPlay.groupFlags;
			int i3 = aboolean4.length;
			int j3 = 0;
			for (int j = 0; j < i3; j++)
			{
				Boolean boolean5 = aboolean4[j];
				if (boolean5.booleanValue())
				{
					j3++;
				}
			}

			// When all three group flags are set, the group button shows and the hand points at
			// it. Earlier steps instead move the hand when the last card is tapped.
			if (j3 == 3)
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
