/*
 * Lets the player drag a card in the tutorial hand to a new place. ACTION_DOWN records which card
 * was pressed and where on it the finger rests. Each ACTION_MOVE resets card sizes, finds the slot
 * gap under the finger in owner.cardX, slides the neighbouring cards to open it, restacks them and
 * moves the dragged card with the finger within limits. ACTION_UP changes owner.userCards only in
 * tutorial step 3 for card 13; in every other case it and ACTION_CANCEL redraw the hand from
 * userCards. The owner's cardViews, cardX, userCards, tutorialDone and tutorialStep are read and
 * written throughout.
 */
package com.welritia.indianrummy.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.model.Tile;

import com.welritia.indianrummy.utils.Logger;

/**
 * Handles touch/drag events for individual card views
 */
class CardDragListener implements View.OnTouchListener {
    float lastRawX = 0;
    float lastRawY = 0;
    boolean isIdle = true;
    /**
     * These hold the finger's distance from the card's left and top margins at ACTION_DOWN. They
     * are subtracted on each move so the card keeps its grab point instead of jumping its corner
     * under the finger.
     */
    int touchOffsetX, touchOffsetY;
    int pressedIndex;
    /**
     * Holds the slot the dragged card currently points at. The gap-shifting loop sets it, and the
     * restacking step then uses it as the first index raised above the others.
     */
    int tempIndex;
    int activeIndex = -1;
    final HowToPlayClassic owner;

    CardDragListener(HowToPlayClassic parent) {
        this.owner = parent;
    }

    /**
     * The touched card is found by identity in owner.cardViews, and a view not in the array falls
     * through to false. Every path returns false, so the event is never consumed here.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        for (int i = 0; i < owner.cardViews.length; i++) {
            if (view == owner.cardViews[i]) {
                // Raw screen coordinates are compared directly with layout margins and with the
                // cardX slot positions throughout.
                int currentX = (int) motionEvent.getRawX();
                int currentY = (int) motionEvent.getRawY();

                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    Logger.log("HowToPlayClassic", "_TEST ACtion DOWN called");
                    // tutorialDone is cleared here and set again only after a full ACTION_MOVE
                    // pass, so a tap without movement never counts as a drop on release.
                    owner.tutorialDone = false;
                    isIdle = false;
                    pressedIndex = i;
                    tempIndex = pressedIndex;
                    activeIndex = i;

                    // The card's parent must be a FrameLayout for this cast. For example, a finger
                    // at x=420 on a card with leftMargin 400 stores an offset of 20, so later
                    // moves place the margin 20 left of the finger.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    touchOffsetX = currentX - layoutParams.leftMargin;
                    touchOffsetY = currentY - layoutParams.topMargin;

                    // The params go back unchanged; margins are moved only on ACTION_MOVE.
                    view.setLayoutParams(layoutParams);

                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Only the first userCards.size() views take part in shifting, although the
                    // touch lookup above scans every view in cardViews.
                    int userCardCount = owner.userCards.size();
                    int touchXPosition = (int) motionEvent.getRawX();
                    // The probe is shifted a third of the card's width left of the finger. A
                    // 90-pixel-wide card under a finger at x=400 is tested as x=370 against the
                    // slots.
                    touchXPosition = touchXPosition - (int) (view.getWidth() / 3.0);

                    int scaledCardWidth = owner.cardWidth;
                    int scaledCardHeight = owner.cardHeight;
                    // Every card in the hand is reset to the base size before any margin moves. A
                    // view that fails here ends the loop through the catch.
                    for (int l = 0; l < userCardCount; l++) {
                        try {
                            FrameLayout.LayoutParams cardlp = (FrameLayout.LayoutParams) owner.cardViews[l].getLayoutParams();
                            cardlp.width = scaledCardWidth;
                            cardlp.height = scaledCardHeight;

                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    // Scans every slot k for the gap the probe falls in. The label lets a failure
                    // inside the shifting loop leave this whole scan.
                    cardLoop:
                    for (int k = 0; k < userCardCount; k++) {
                        int nextIndex;
                        try {
                            int lastIndex = userCardCount - 1;
                            // When the probe is past the last slot, the last card slides into the
                            // second-last slot. If the dragged card is itself the last, the
                            // second-last card is set on its own slot instead. The drop slot
                            // becomes the last index and the scan goes on.
                            if (touchXPosition > owner.cardX[lastIndex]) {
                                try {
                                    if (i != lastIndex) {
                                        Logger.log("HowToPlayClassic", "_CHECKING55555555555555555555555");
                                        FrameLayout.LayoutParams cardlp = (FrameLayout.LayoutParams) owner.cardViews[lastIndex].getLayoutParams();
                                        cardlp.leftMargin = owner.cardX[userCardCount - 2];
                                        cardlp.width = scaledCardWidth;
                                        cardlp.height = scaledCardHeight;
                                    } else {
                                        Logger.log("HowToPlayClassic", "_CHECKING66666666666666666666666");
                                        FrameLayout.LayoutParams cardlp = (FrameLayout.LayoutParams) owner.cardViews[userCardCount - 2].getLayoutParams();
                                        cardlp.leftMargin = owner.cardX[userCardCount - 2];
                                        cardlp.width = scaledCardWidth;
                                        cardlp.height = scaledCardHeight;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                tempIndex = lastIndex;
                                continue;
                            }
                            // Only a k below the last index whose span cardX[k] to cardX[k+1]
                            // strictly contains the probe reaches the shifting loop. With slots at
                            // 100, 150 and 200 and a probe of 170, k=0 is skipped because 170 >=
                            // 150, and k=1 is chosen with nextIndex=2.
                            if (touchXPosition <= owner.cardX[k] || k >= lastIndex) {
                                continue;
                            }
                            nextIndex = k + 1;
                            if (touchXPosition >= owner.cardX[nextIndex]) {
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                        // Shift the neighbouring cards to open a gap at the drop position
                        for (int m = 0; m < userCardCount; m++) {
                            try {
                                if (m < k && nextIndex > m) {
                                    if (m >= i) {
                                        Logger.log("HowToPlayClassic", "_CHECKING11111111111111111111111");
                                        FrameLayout.LayoutParams cardlp = (FrameLayout.LayoutParams) owner.cardViews[m + 1].getLayoutParams();
                                        cardlp.leftMargin = owner.cardX[m];
                                        cardlp.width = scaledCardWidth;
                                        cardlp.height = scaledCardHeight;
                                        tempIndex = nextIndex;
                                    } else {
                                        Logger.log("HowToPlayClassic", "_CHECKING22222222222222222222222 : " + k + " , " + nextIndex);
                                        if (k == 1) {
                                            FrameLayout.LayoutParams first_ani_cardlp = (FrameLayout.LayoutParams) owner.cardViews[0].getLayoutParams();
                                            first_ani_cardlp.leftMargin = owner.cardX[0];
                                            first_ani_cardlp.width = scaledCardWidth;
                                            first_ani_cardlp.height = scaledCardHeight;
                                            tempIndex = k;
                                        } else {
                                            ((FrameLayout.LayoutParams) owner.cardViews[m].getLayoutParams()).leftMargin = owner.cardX[m];
                                            FrameLayout.LayoutParams second_pos_ani_cardlp = (FrameLayout.LayoutParams) owner.cardViews[m + 1].getLayoutParams();
                                            second_pos_ani_cardlp.leftMargin = owner.cardX[m + 1];
                                            second_pos_ani_cardlp.width = scaledCardWidth;
                                            second_pos_ani_cardlp.height = scaledCardHeight;
                                            tempIndex = k;
                                        }
                                    }
                                } else if (nextIndex >= m) {
                                    if (m < i) {
                                        Logger.log("HowToPlayClassic", "_CHECKING3333333333333333333333333 : " + k + " , " + nextIndex);
                                        Logger.log("HowToPlayClassic", "_CHANGE_POS_2 i : " + i);
                                        FrameLayout.LayoutParams cardlp = (FrameLayout.LayoutParams) owner.cardViews[m].getLayoutParams();
                                        cardlp.leftMargin = owner.cardX[m + 1];
                                        cardlp.width = scaledCardWidth;
                                        cardlp.height = scaledCardHeight;
                                        tempIndex = k;
                                    } else {
                                        Logger.log("HowToPlayClassic", "_CHECKING44444444444444444444444444 : " + k + " , " + nextIndex);
                                        Logger.log("HowToPlayClassic", "_CHANGE_POS_2 i : " + i + " posX[1] => " + owner.cardX[1]);
                                        FrameLayout.LayoutParams aniCardLp = (FrameLayout.LayoutParams) owner.cardViews[m + 1].getLayoutParams();
                                        aniCardLp.leftMargin = owner.cardX[m + 1];
                                        aniCardLp.width = scaledCardWidth;
                                        aniCardLp.height = scaledCardHeight;
                                        tempIndex = nextIndex;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure while shifting stops the whole scan, not only this
                                // pass.
                                break cardLoop;
                            }
                        }
                    }

                    try {
                        // The dragged card is raised first, then every card from tempIndex onward
                        // except itself, so cards right of the drop slot overlap it. It is raised
                        // once more only when the probe lies past the last slot.
                        owner.cardViews[i].bringToFront();
                        Logger.log("HowToPlayClassic", "ccccccccc tempK => " + tempIndex + " k => " + i + " cardSize => " + userCardCount);
                        int c = tempIndex;
                        for (int l = c; l < owner.cardViews.length; l++) {
                            if (l != i) {
                                owner.cardViews[l].bringToFront();
                            }
                        }
                        Logger.log("HowToPlayClassic", "ccccccccc posX[tempK] => " + owner.cardX[tempIndex] + " posX[cardSize - 1] => " + owner.cardX[userCardCount - 1]);
                        if (touchXPosition > owner.cardX[userCardCount - 1]) {
                            owner.cardViews[i].bringToFront();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Marks that a move pass completed, which ACTION_UP requires before it accepts
                    // a drop.
                    owner.tutorialDone = true;
                    Logger.log("HowToPlayClassic", "=>>>>>>>>>>>>>> " + currentX + " " + currentY + " " + touchOffsetX + " " + touchOffsetY);
                    FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // The dragged card is drawn at its own size, with height = width * 204 / 150
                    // in integer arithmetic. A scaled width of 300 gives a height of 408.
                    int scaledCardWidth2 = owner.scaleWidth(150);
                    int scaledCardHeight2 = scaledCardWidth2 * 204 / 150;
                    try {
                        // The card follows the finger but is held back on the right: 280 scaled
                        // units past the last slot when the hand has 10 or more cards, 420 when it
                        // has 6 to 9, and no limit with fewer. On the left it stops at the first
                        // slot. The top always follows the finger.
                        if (currentX > owner.cardX[(userCardCount - 1)] + owner.scaleWidth(280) && userCardCount >= 10) {
                            rlp.leftMargin = owner.cardX[userCardCount - 1] + owner.scaleWidth(280) - touchOffsetX;
                            rlp.topMargin = currentY - touchOffsetY;
                        } else if (currentX > owner.cardX[(userCardCount - 1)] + owner.scaleWidth(420) && userCardCount >= 6) {
                            rlp.leftMargin = owner.cardX[userCardCount - 1] + owner.scaleWidth(420) - touchOffsetX;
                            rlp.topMargin = currentY - touchOffsetY;
                        } else if (currentX < owner.cardX[0]) {
                            rlp.leftMargin = owner.cardX[0] - touchOffsetX;
                            rlp.topMargin = currentY - touchOffsetY;
                        } else {
                            rlp.leftMargin = currentX - touchOffsetX;
                            rlp.topMargin = currentY - touchOffsetY;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The size is set after the clamp, so it still applies when the margin
                    // calculation throws.
                    rlp.width = scaledCardWidth2;
                    rlp.height = scaledCardHeight2;
                    view.setLayoutParams(rlp);
                    lastRawX = motionEvent.getRawX();

                } else if (action == MotionEvent.ACTION_UP) {
                    // A release counts as the tutorial drop only in step 3 for card 13, and only
                    // after a move. Landing over card view 4 or card view 5 has the same effect.
                    if (owner.tutorialStep == 3 && view == owner.cardViews[13]) {
                        if (owner.tutorialDone && owner.isTouchInsideView(owner.cardViews[4], (int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                            // Removing before inserting keeps the hand size. In a 14-card hand,
                            // the card at index 13 ends at index 5 and cards 5 to 12 move up one.
                            Tile card = (Tile) owner.userCards.remove(owner.userCards.size() - 1);
                            owner.userCards.add(5, card);
                            owner.showCards(owner.userCards, "");

                            if (owner.isTutorial) {
                                owner.settings.record("Tutorial_4");
                            }
                            owner.tutorialStep = 4;
                            if (owner.dummyAnimView.getAnimation() != null) {
                                owner.dummyAnimView.clearAnimation();
                                owner.dummyAnimView.setVisibility(View.INVISIBLE);
                            }
                            if (owner.handAnimationView.getAnimation() != null) {
                                owner.handAnimationView.clearAnimation();
                                owner.handAnimationView.setVisibility(View.INVISIBLE);
                            }
                            // Card 13 takes no more drags. After setCardClickable(false), only
                            // card 0 is given the click listener, and the hand hint points at it
                            // for the next step.
                            owner.cardViews[13].setOnTouchListener(null);
                            owner.setCardClickable(false);
                            owner.cardViews[0].setOnClickListener(owner.cardClickListener);
                            owner.showHandAnimation(owner.cardViews[0]);

                            return false;
                        }
                        if (owner.tutorialDone && owner.isTouchInsideView(owner.cardViews[5], (int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                            Tile card = (Tile) owner.userCards.remove(owner.userCards.size() - 1);
                            owner.userCards.add(5, card);
                            owner.showCards(owner.userCards, "");

                            if (owner.isTutorial) {
                                owner.settings.record("Tutorial_4");
                            }
                            owner.tutorialStep = 4;
                            if (owner.dummyAnimView.getAnimation() != null) {
                                owner.dummyAnimView.clearAnimation();
                                owner.dummyAnimView.setVisibility(View.INVISIBLE);
                            }
                            if (owner.handAnimationView.getAnimation() != null) {
                                owner.handAnimationView.clearAnimation();
                                owner.handAnimationView.setVisibility(View.INVISIBLE);
                            }
                            owner.cardViews[13].setOnTouchListener(null);
                            owner.setCardClickable(false);
                            owner.cardViews[0].setOnClickListener(owner.cardClickListener);
                            owner.showHandAnimation(owner.cardViews[0]);

                            return false;
                        }
                        // A drop elsewhere after a move redraws the hand from the unchanged
                        // userCards, undoing the shifted margins, and keeps the hint views above
                        // the cards.
                        if (owner.tutorialDone) {
                            owner.showCards(owner.userCards, "");
                            owner.dummyAnimView.bringToFront();
                            owner.handAnimationView.bringToFront();
                        }
                    } else {
                        // Outside that step every release redraws the hand, so a drag only
                        // previews an order and never changes userCards.
                        owner.showCards(owner.userCards, "");
                        owner.dummyAnimView.bringToFront();
                        owner.handAnimationView.bringToFront();
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture redraws the hand from userCards, as a release does.
                    owner.showCards(owner.userCards, "");
                    owner.dummyAnimView.bringToFront();
                    owner.handAnimationView.bringToFront();
                }
                return false;
            }
        }
        return false;
    }
}
