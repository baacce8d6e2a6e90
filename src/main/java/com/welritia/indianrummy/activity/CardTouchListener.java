/*
 * Drives touch on the player's hand of card views in PlayScreen. A quick press toggles a card in
 * the selection, a quick second tap on the lone selected card fires the double-tap action, and a
 * press held past 200 ms drags an enlarged card across the slot positions in posX. While dragging,
 * ACTION_MOVE keeps targetIndex on the slot under the finger and shifts neighbouring views to open
 * a gap. ACTION_UP then moves the tile in PlayScreen.cards to that slot, copies a group index and
 * redraws through refreshCards. Each gesture must begin with ACTION_DOWN, which fills the drag
 * fields, and it shares selectedCards, isMove, lastSelectTime and touchStartTime with PlayScreen.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.model.Tile;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;

import java.util.Collections;

class CardTouchListener implements View.OnTouchListener {
    final PlayScreen playScreen;
    /**
     * Raw finger coordinates, cleared to 0 on up and cancel; ACTION_MOVE stores only the x value.
     */
    float lastRawX;
    float lastRawY;
    /**
     * True while no press is in progress; false from ACTION_DOWN until up or cancel, and while
     * false only the pressed view's events are handled.
     */
    boolean cardIdle;
    /**
     * Index in cardViews of the pressed view, or -1 when none; it is read only while cardIdle is
     * false.
     */
    int pressedIndex;
    /**
     * Distance from the card's left and top margins to the finger at ACTION_DOWN, so a drag that
     * sets each margin to finger minus offset keeps the same point of the card under the finger.
     */
    int touchOffsetX;
    int touchOffsetY;
    /**
     * elapsedRealtime at ACTION_DOWN; moves within 200 ms of it are ignored, and a release after
     * 345 ms is handled as the end of a drag.
     */
    long touchDownTime;
    /**
     * Slot the pressed card started in; on release the tile is moved from this index in cards.
     */
    int originalIndex;
    /**
     * Slot the dragged card will drop into; it is reset to the pressed slot on each press and
     * recomputed on every move after 200 ms.
     */
    int targetIndex;

    CardTouchListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
        this.lastRawX = 0.0F;
        this.lastRawY = 0.0F;
        this.cardIdle = true;
        this.pressedIndex = -1;
    }

    /**
     * Returns false on every path, so the view's own touch handling still runs; all the work is
     * done through side effects on PlayScreen.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.log("PlayScreen", "UserDropCards[BottomSeatIndex] => " + this.playScreen.userDropCards[this.playScreen.bottomSeatIndex] +
                " isCardTouchable => " + this.playScreen.isCardTouchable + " cardTouch => " + this.cardIdle +
                " isAllowtoCardClick => " + this.playScreen.isAllowToCardClick);
        // While the bottom seat has dropped or the hand is locked, no event changes the hand.
        if (this.playScreen.userDropCards[this.playScreen.bottomSeatIndex] || !this.playScreen.isCardTouchable) {
            // The press still ends here, so the held card is released.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.pressedIndex = -1;
                this.cardIdle = true;
            }
            return false;
        }
        // During a press, events from any other card view are ignored, so a second finger on
        // another card cannot start a second gesture.
        if (!this.cardIdle && this.playScreen.cardViews[this.pressedIndex] != v) {
            return false;
        }
        // Finds the index i of the touched view in cardViews; a view not in the array falls
        // through to the final return false.
        int i = 0;
        while (i < this.playScreen.cardViews.length) {
            if (v == this.playScreen.cardViews[i]) {
                int xPos = (int) event.getRawX();
                int yPos = (int) event.getRawY();
                int j;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.log("PlayScreen", "_TEST ACtion DOWN called");
                        // isMove is cleared on each press, so only a move within this gesture
                        // makes the release take the drag-related paths.
                        this.playScreen.isMove = false;
                        this.cardIdle = false;
                        this.originalIndex = i;
                        this.targetIndex = i;
                        this.pressedIndex = i;
                        this.touchDownTime = SystemClock.elapsedRealtime();
                        // touchStartTime is stamped only when nothing is selected, so it marks the
                        // press that began the current selection; the not-your-turn check on
                        // release measures from it.
                        if (this.playScreen.selectedCards.size() == 0) {
                            this.playScreen.touchStartTime = SystemClock.elapsedRealtime();
                        }

                        FrameLayout.LayoutParams downParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                        touchOffsetX = xPos - downParams.leftMargin;
                        touchOffsetY = yPos - downParams.topMargin;
                        v.setLayoutParams(downParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger.log("PlayScreen", "_TEST UP CALED : " + this.playScreen.isAllowToCardClick + " " + this.playScreen.isMove + " " + this.playScreen.selectedCards.size());
                        this.pressedIndex = -1;
                        this.cardIdle = true;
                        // upx is used only in the log line below.
                        int upx = (int) ((int) event.getRawX() + v.getWidth() / 2.5);
                        if (v.getAnimation() != null) {
                            v.clearAnimation();
                        }
                        lastRawY = 0.0F;
                        lastRawX = 0.0F;
                        long clicktime = SystemClock.elapsedRealtime() - this.touchDownTime;
                        // A press held longer than 345 ms ends a drag: any selection is dropped
                        // and the card is placed at targetIndex. Shorter releases go to the tap
                        // branches or the final branch.
                        if (clicktime > 345) {
                            Logger.log("PlayScreen", "Action Up ->>>>>>>>> elaps - start > 345 => " + (SystemClock.elapsedRealtime() - this.touchDownTime));
                            if (this.playScreen.selectedCards.size() > 0) {
                                this.playScreen.selectedCards.clear();
                                this.playScreen.showDiscardOption(false);
                            }

                            Logger.log("PlayScreen", "Action Up ->>>>>>>>>  " + upx + ",, " + this.playScreen.posX[0] + ",, " + this.playScreen.posX[13]);
                            // c is the slot chosen by the last ACTION_MOVE, or the pressed slot
                            // itself when no move got past the 200 ms wait.
                            int c = this.targetIndex;
                            Logger.log("PlayScreen", "=>>>>>>>>> c " + c);
                            if (c != -1) {

                                try {
                                    // Looks for the tile whose card name occurs in the dragged
                                    // view's tag; a null tag throws on toString and lands in the
                                    // catch, which skips only this step.
                                    int cardIndex = 0;
                                    for (; cardIndex < this.playScreen.cards.size(); ++cardIndex) {
                                        String tag = this.playScreen.cardViews[i].getTag().toString();
                                        if (tag != null && tag.contains(this.playScreen.getCardName(((Tile) (this.playScreen.cards.get(cardIndex)))))) {
                                            break;
                                        }
                                    }
                                    // no card matches the dragged view: use the first card
                                    if (cardIndex >= this.playScreen.cards.size()) {
                                        cardIndex = 0;
                                    }
                                    // The dragged tile joins the group of the tile now at the
                                    // target slot; for example, dropping onto slot 5, whose tile
                                    // is in group 2, puts the dragged tile in group 2.
                                    Tile tile = this.playScreen.cards.get(cardIndex);
                                    Tile temp = this.playScreen.cards.get(c);
                                    tile.setGroupIndex(temp.getGroupIndex());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Reordering takes the view index as the tile index. It is
                                    // skipped when the card came from view slot 13 while cards
                                    // holds 13 tiles, since there is then no tile at index 13.
                                    if (this.originalIndex != 13 || this.playScreen.cards.size() != 13) {
                                        // Moving left bubbles the tile down with adjacent swaps:
                                        // from 8 to c = 3 the swaps are (8,7), (7,6), (6,5),
                                        // (5,4), (4,3), leaving it at 3 and shifting the old tiles
                                        // 3 to 7 one slot right.
                                        if (c < this.originalIndex) {
                                            for (int slot = this.originalIndex; slot - 1 >= c; --slot) {
                                                Collections.swap(this.playScreen.cards, slot, slot - 1);
                                            }
                                        } else if (c > this.originalIndex) {
                                            // Moving right onto the last slot includes the swap
                                            // into c, so from 3 to 12 in a 13-tile hand the tile
                                            // ends at 12.
                                            if (c == this.playScreen.cards.size() - 1) {
                                                int slot = this.originalIndex;
                                                while (true) {
                                                    if (slot + 1 > c) {
                                                        break;
                                                    }
                                                    Logger.log("PlayScreen", "cccccciiiic 2221 " + slot);
                                                    Collections.swap(this.playScreen.cards, slot, slot + 1);
                                                    ++slot;
                                                }
                                            } else {
                                                // Moving right to any other slot stops one short:
                                                // from 2 to c = 6 the swaps are (2,3), (3,4), (4,5),
                                                // so the tile ends at 5, just before the tile that
                                                // was at 6.
                                                int slot = this.originalIndex;
                                                while (true) {
                                                    if (slot + 1 >= c) {
                                                        break;
                                                    }
                                                    Logger.log("PlayScreen", "cccccciiiic 2222 " + slot);
                                                    Collections.swap(this.playScreen.cards, slot, slot + 1);
                                                    ++slot;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // Runs even if either step above threw, so the views are redrawn from
                            // whatever order cards now holds.
                            this.playScreen.refreshCards(this.playScreen.cards, "", true);
                        } else if (this.playScreen.isAllowToCardClick && !this.playScreen.isMove) {
                            Logger.log("PlayScreen", "_TEST Action Up =>>>>>>>> isAllowCardClick condition");
                            this.playScreen.cardViews[i].setVisibility(View.VISIBLE);
                            // Scans cardViews again for v, so j lands on the same index as i.
                            for (j = 0; j < this.playScreen.cardViews.length; ++j) {
                                if (v == this.playScreen.cardViews[j]) {
                                    Logger.log("PlayScreen", "_TEST Selecte Card Array Size => " + this.playScreen.selectedCards.size());
                                    // A second tap within 460 ms of the first selection, on the
                                    // same card as the lone selected one (compared by tag), hides
                                    // the indicator and calls handleCardDoubleTap(false); the
                                    // toggle below still runs for this tap.
                                    if (this.playScreen.selectedCards.size() == 1 && SystemClock.elapsedRealtime() - this.playScreen.lastSelectTime < 460) {
                                        this.playScreen.selectedCardView = (ImageView) this.playScreen.selectedCards.get(0);
                                        if (this.playScreen.cardViews[j].getTag() != null && this.playScreen.selectedCardView.getTag() != null &&
                                                this.playScreen.cardViews[j].getTag().toString().contentEquals(this.playScreen.selectedCardView.getTag().toString())) {
                                            Logger.log("PlayScreen", "_TEST FFFFFFFFFFFFFFFFFFFFFFFFFFFF");
                                            if (this.playScreen.cardIndicator.getAnimation() != null) {
                                                this.playScreen.cardIndicator.clearAnimation();
                                            }

                                            this.playScreen.cardIndicator.setVisibility(View.INVISIBLE);
                                            this.playScreen.handleCardDoubleTap(false);
                                        }
                                    }

                                    // Toggle: a selected card drops back to scaled margin 0 and
                                    // loses its overlay, while an unselected one rises by scaled
                                    // 10 and gets the selectcard overlay.
                                    FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) this.playScreen.cardViews[j].getLayoutParams();
                                    if (this.playScreen.selectedCards.size() >= 1) {
                                        if (this.playScreen.isCardSelected(j)) {
                                            fl.bottomMargin = this.playScreen.getScaledHeight(0);
                                            this.playScreen.cardViews[j].setImageResource(0);
                                            this.playScreen.selectedCards.remove(this.playScreen.cardViews[j]);
                                        } else {
                                            Logger.log("PlayScreen", "_TEST Selected Card 11=> " + this.playScreen.selectedCards.toString());
                                            fl.bottomMargin = this.playScreen.getScaledHeight(10);
                                            this.playScreen.cardViews[j].setImageResource(R.drawable.selectcard);
                                            this.playScreen.selectedCards.add(this.playScreen.cardViews[j]);
                                        }

                                        this.playScreen.cardViews[j].setLayoutParams(fl);
                                    } else {
                                        Logger.log("PlayScreen", "_TEST Selected Card 22=> " + this.playScreen.selectedCards.toString());
                                        // Only the first card of an empty selection stamps
                                        // lastSelectTime, which the double-tap window above
                                        // measures from.
                                        this.playScreen.lastSelectTime = SystemClock.elapsedRealtime();
                                        fl.bottomMargin = this.playScreen.getScaledHeight(10);
                                        this.playScreen.cardViews[j].setImageResource(R.drawable.selectcard);
                                        this.playScreen.cardViews[j].setLayoutParams(fl);
                                        this.playScreen.selectedCards.add(this.playScreen.cardViews[j]);
                                        this.playScreen.showDiscardOption(true);
                                        this.playScreen.cardIndicator.setVisibility(View.VISIBLE);
                                        this.playScreen.cardIndicator.startAnimation(this.playScreen.indicatorAnimation);
                                    }

                                    // Discard and the animated indicator are offered only when
                                    // exactly one card is selected; with two or more, grouping is
                                    // offered instead.
                                    if (this.playScreen.selectedCards.size() == 1) {
                                        this.playScreen.showDiscardOption(true);
                                        this.playScreen.cardIndicator.setVisibility(View.VISIBLE);
                                        this.playScreen.cardIndicator.startAnimation(this.playScreen.indicatorAnimation);
                                    } else {
                                        this.playScreen.showDiscardOption(false);
                                        if (this.playScreen.cardIndicator.getAnimation() != null) {
                                            this.playScreen.cardIndicator.clearAnimation();
                                        }

                                        this.playScreen.cardIndicator.setVisibility(View.INVISIBLE);
                                    }

                                    if (this.playScreen.selectedCards.size() > 1) {
                                        this.playScreen.showGroupOption(true);
                                    } else {
                                        this.playScreen.showGroupOption(false);
                                    }
                                }
                            }
                        } else if (!this.playScreen.isAllowToCardClick && !this.playScreen.isMove) {
                            Logger.log("PlayScreen", "_TEST !isAllowtoCardClick && !isMove");

                            for (j = 0; j < this.playScreen.cardViews.length; ++j) {
                                if (v == this.playScreen.cardViews[j]) {
                                    FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) this.playScreen.cardViews[j].getLayoutParams();
                                    if (this.playScreen.isCardSelected(j)) {
                                        Logger.log("PlayScreen", "!isAllowtoCardClick && !isMove 22222 " + this.playScreen.selectedCards.toString()
                                                + " " + (SystemClock.elapsedRealtime() - this.playScreen.lastSelectTime) + " " + this.playScreen.isUserTurn);
                                        // Tapping a selected card off within 460 ms of
                                        // touchStartTime shows the not-your-turn message for 2000
                                        // ms. This needs the user not to be on turn and the right,
                                        // top and left seat states all to be false.
                                        if (this.playScreen.selectedCards.size() >= 1 && SystemClock.elapsedRealtime() - this.playScreen.touchStartTime < 460 && !this.playScreen.isUserTurn && !this.playScreen.seatStates[this.playScreen.rightSeatIndex] &&
                                                !this.playScreen.seatStates[this.playScreen.topSeatIndex] && !this.playScreen.seatStates[this.playScreen.leftSeatIndex]) {
                                            Logger.log("PlayScreen", "!isAllowtoCardClick && !isMove 33333");
                                            // The Handler created here takes the looper of the
                                            // thread delivering the touch, so the message is
                                            // hidden on that thread.
                                            this.playScreen.messageText.setVisibility(View.VISIBLE);
                                            this.playScreen.messageText.setText(this.playScreen.getResources().getString(R.string.opps_its_not_your_turn));
                                            (new Handler()).postDelayed(() -> CardTouchListener.this.playScreen.messageText.setVisibility(View.INVISIBLE), 2000L);
                                        }

                                        fl.bottomMargin = this.playScreen.getScaledHeight(0);
                                        this.playScreen.cardViews[j].setImageResource(0);
                                        this.playScreen.selectedCards.remove(this.playScreen.cardViews[j]);
                                    } else {
                                        fl.bottomMargin = this.playScreen.getScaledHeight(10);
                                        this.playScreen.cardViews[j].setImageResource(R.drawable.selectcard);
                                        this.playScreen.selectedCards.add(this.playScreen.cardViews[j]);
                                    }

                                    this.playScreen.cardViews[j].setLayoutParams(fl);
                                    if (this.playScreen.selectedCards.size() > 1) {
                                        this.playScreen.showGroupOption(true);
                                    } else {
                                        this.playScreen.showGroupOption(false);
                                    }

                                    Logger.log("PlayScreen", "Selected Card => " + this.playScreen.selectedCards.toString());
                                }
                            }
                        } else {
                            // Reached when a drag started but the finger lifted within 345 ms of
                            // the press, for example moves from 200 ms and a release at 300 ms:
                            // the hand is redrawn unchanged and the selection is cleared.
                            Logger.log("PlayScreen", "final else condition");
                            this.playScreen.refreshCards(this.playScreen.cards, "", true);
                            this.playScreen.selectedCards.clear();
                            this.playScreen.showDiscardOption(false);
                        }

                        // Runs after every release path, so grouping stays hidden with one
                        // selected card or none.
                        if (this.playScreen.selectedCards.size() <= 1) {
                            this.playScreen.showGroupOption(false);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        this.pressedIndex = -1;
                        this.cardIdle = true;
                        lastRawY = 0.0F;
                        lastRawX = 0.0F;
                        // A cancelled drag puts every card back in its slot.
                        if (this.playScreen.isMove) {
                            this.playScreen.isMove = false;
                            this.playScreen.refreshCards(this.playScreen.cards, "", true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves during the first 200 ms are ignored, so a tap with a slight wobble
                        // does not start a drag.
                        if (SystemClock.elapsedRealtime() - this.touchDownTime <= 200L) {
                            break;
                        }
                        int cardSize = this.playScreen.cards.size();

                        // newX1, the finger x less a third of the card width, is the point matched
                        // against the slot positions.
                        int newX1 = (int) event.getRawX() - (int) ((double) v.getWidth() / 3.0);
                        int cardwidth = this.playScreen.cardWidth;
                        int cardheight = this.playScreen.cardHeight;

                        try {
                            // Resets the first cardSize views to normal card size before the scan
                            // repositions some of them.
                            for (j = 0; j < cardSize; ++j) {
                                FrameLayout.LayoutParams fl1 = (FrameLayout.LayoutParams) this.playScreen.cardViews[j].getLayoutParams();
                                fl1.width = cardwidth;
                                fl1.height = cardheight;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Scans the slot gaps. Past the last slot, the target is the last slot.
                        // Otherwise the gap with posX[gap] < newX1 < posX[gap + 1] decides, which
                        // needs posX rising with index. The cards in between are laid out one slot
                        // over to open a gap. The target is gap when gap + 1 < i, else gap + 1. An
                        // exception ends the scan.
                        int gap = 0;
                        while (gap < cardSize) {
                            try {
                                // This test does not depend on gap, so it is repeated on each pass
                                // of the scan.
                                if (newX1 > this.playScreen.posX[cardSize - 1]) {
                                    try {
                                        // When another card is dragged, the last view is pulled
                                        // into slot cardSize - 2; when the last card itself is
                                        // dragged, the view before it is set back to its own slot.
                                        if (i != cardSize - 1) {
                                            Logger.log("PlayScreen", "_CHECKING55555555555555555555555");
                                            FrameLayout.LayoutParams fl2 = (FrameLayout.LayoutParams) this.playScreen.cardViews[cardSize - 1].getLayoutParams();
                                            fl2.leftMargin = this.playScreen.posX[cardSize - 2];
                                            fl2.width = cardwidth;
                                            fl2.height = cardheight;
                                        } else {
                                            Logger.log("PlayScreen", "_CHECKING66666666666666666666666");
                                            FrameLayout.LayoutParams fl2 = (FrameLayout.LayoutParams) this.playScreen.cardViews[cardSize - 2].getLayoutParams();
                                            fl2.leftMargin = this.playScreen.posX[cardSize - 2];
                                            fl2.width = cardwidth;
                                            fl2.height = cardheight;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    this.targetIndex = cardSize - 1;
                                } else if (newX1 > this.playScreen.posX[gap] && gap < cardSize - 1 && newX1 < this.playScreen.posX[gap + 1]) {
                                    // Worked example for a drag to the right: i = 2 with newX1
                                    // between posX[5] and posX[6] gives gap 5. Views 3, 4 and 5
                                    // move left to slots 2, 3 and 4, views 6 and 7 stay in their
                                    // slots, and targetIndex becomes 6, which the release turns
                                    // into tile slot 5.
                                    for (int z = 0; z < cardSize; ++z) {
                                        if (z < gap && gap + 1 > z) {
                                            FrameLayout.LayoutParams fl2;
                                            if (z >= i) {
                                                Logger.log("PlayScreen", "_CHECKING11111111111111111111111");
                                                fl2 = (FrameLayout.LayoutParams) this.playScreen.cardViews[z + 1].getLayoutParams();
                                                fl2.leftMargin = this.playScreen.posX[z];
                                                fl2.width = cardwidth;
                                                fl2.height = cardheight;
                                                this.targetIndex = gap + 1;
                                            } else {
                                                Logger.log("PlayScreen", "_CHECKING22222222222222222222222 : " + gap + " , " + (gap + 1));
                                                if (gap == 1) {
                                                    fl2 = (FrameLayout.LayoutParams) this.playScreen.cardViews[0].getLayoutParams();
                                                    fl2.leftMargin = this.playScreen.posX[0];
                                                    fl2.width = cardwidth;
                                                    fl2.height = cardheight;
                                                    this.targetIndex = gap;
                                                } else {
                                                    ((FrameLayout.LayoutParams) this.playScreen.cardViews[z].getLayoutParams()).leftMargin = this.playScreen.posX[z];
                                                    fl2 = (FrameLayout.LayoutParams) this.playScreen.cardViews[z + 1].getLayoutParams();
                                                    fl2.leftMargin = this.playScreen.posX[z + 1];
                                                    fl2.width = cardwidth;
                                                    fl2.height = cardheight;
                                                    this.targetIndex = gap;
                                                }
                                            }
                                        } else if (gap + 1 >= z) {
                                            // Worked example for a drag to the left: i = 8 with
                                            // newX1 between posX[3] and posX[4] gives gap 3. Views
                                            // 0 to 2 keep their slots, views 3 and 4 shift right
                                            // to slots 4 and 5, and targetIndex becomes 3, which
                                            // the release uses as is.
                                            if (z < i) {
                                                Logger.log("PlayScreen", "_CHECKING3333333333333333333333333 : " + gap + " , " + (gap + 1));
                                                Logger.log("PlayScreen", "_CHANGE_POS_2 i : " + i);
                                                FrameLayout.LayoutParams fl2 = (FrameLayout.LayoutParams) this.playScreen.cardViews[z].getLayoutParams();
                                                fl2.leftMargin = this.playScreen.posX[z + 1];
                                                fl2.width = cardwidth;
                                                fl2.height = cardheight;
                                                this.targetIndex = gap;
                                            } else {
                                                Logger.log("PlayScreen", "_CHECKING44444444444444444444444444 : " +
                                                        gap + " , " + (gap + 1));
                                                Logger.log("PlayScreen", "_CHANGE_POS_2 i : " + i + " posX[1] => " + this.playScreen.posX[1]);
                                                FrameLayout.LayoutParams fl2 = (FrameLayout.LayoutParams) this.playScreen.cardViews[z + 1].getLayoutParams();
                                                fl2.leftMargin = this.playScreen.posX[z + 1];
                                                fl2.width = cardwidth;
                                                fl2.height = cardheight;
                                                this.targetIndex = gap + 1;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }

                            ++gap;
                        }

                        try {
                            // Stacking: the dragged card is raised first, then each view from
                            // targetIndex onward is raised above it, so it passes under the cards
                            // right of the gap; once it is past the last slot it is raised again
                            // to sit on top.
                            this.playScreen.cardViews[i].bringToFront();
                            Logger.log("PlayScreen", "ccccccccc tempK => " + this.targetIndex + " k => "
                                    + i + " cardSize => " + cardSize);

                            for (int slot = this.targetIndex; slot < this.playScreen.cardViews.length; ++slot) {
                                if (slot != i) {
                                    this.playScreen.cardViews[slot].bringToFront();
                                }
                            }

                            // targetX and lastX are only logged here.
                            int targetX = this.playScreen.posX[this.targetIndex];
                            int lastX = this.playScreen.posX[cardSize - 1];
                            Logger.log("PlayScreen", "ccccccccc posX[tempK] => " + targetX + " posX[cardSize - 1] => " + lastX);
                            if (newX1 > this.playScreen.posX[cardSize - 1]) {
                                this.playScreen.cardViews[i].bringToFront();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Marks the gesture as a drag, so a release within 345 ms takes the final
                        // branch instead of a tap branch.
                        this.playScreen.isMove = true;
                        Logger.log("PlayScreen", "=>>>>>>>>>>>>>> "
                                + xPos + " " + yPos + " " + this.touchOffsetX + " " + this.touchOffsetY);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                        // The dragged card is enlarged to scaled width 150, with its height in the
                        // ratio 204 to 150, so a scaled width of 150 gives 204 and 300 gives 408.
                        int MoveWidth = this.playScreen.getScaledWidth(150);
                        int MoveHeight = MoveWidth * 204 / 150;

                        try {
                            // Horizontal clamp; vertically the card always follows the finger.
                            // With 10 or more cards, beyond posX[last] + scaled 280 the card is
                            // pinned at posX[last] + scaled 280. The 420 branch is reached only
                            // with 6 to 9 cards, since any 10-card case past 420 is also past 280.
                            // Left of posX[0], the card is pinned to the first slot.
                            if (xPos > this.playScreen.posX[cardSize - 1] + this.playScreen.getScaledWidth(280) && cardSize >= 10) {
                                layoutParams.leftMargin = this.playScreen.posX[cardSize - 1] + this.playScreen.getScaledWidth(280) - this.touchOffsetX;
                                layoutParams.topMargin = yPos - this.touchOffsetY;
                            } else if (xPos > this.playScreen.posX[cardSize - 1] + this.playScreen.getScaledWidth(420) && cardSize >= 6) {
                                layoutParams.leftMargin = this.playScreen.posX[cardSize - 1] + this.playScreen.getScaledWidth(420) - this.touchOffsetX;
                                layoutParams.topMargin = yPos - this.touchOffsetY;
                            } else if (xPos < this.playScreen.posX[0]) {
                                layoutParams.leftMargin = this.playScreen.posX[0] - this.touchOffsetX;
                                layoutParams.topMargin = yPos - this.touchOffsetY;
                            } else {
                                layoutParams.leftMargin = xPos - this.touchOffsetX;
                                layoutParams.topMargin = yPos - this.touchOffsetY;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        layoutParams.width = MoveWidth;
                        layoutParams.height = MoveHeight;
                        v.setLayoutParams(layoutParams);
                        // Only the x value is recorded; lastRawY stays 0.
                        this.lastRawX = event.getRawX();
                }

                return false;
            }

            ++i;
        }

        return false;
    }
}
