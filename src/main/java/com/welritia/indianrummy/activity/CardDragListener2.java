/*
 * Touch handling for the HowToPlayClassic card hand lets the player drag one card view along the
 * row while the other cards shift between the slot positions in cardX to open a gap. On release it
 * either carries out the scripted step-2 move or redraws the hand from userCards. A press records
 * the card's index and the finger's offset from the card's margins. Each move resets card sizes,
 * shifts the neighbours, restacks the views and places the enlarged dragged card under the finger.
 * Release and cancel let showCards rebuild the layout. All shared state lives on the activity;
 * this listener only keeps the state of the current drag.
 */
package com.welritia.indianrummy.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.model.Tile;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;

/**
 * One instance can serve every card view; the per-drag fields below are overwritten on each press.
 */
class CardDragListener2 implements View.OnTouchListener {
    /**
     * Distance from the finger to the card's left and top margins at press time, so the card keeps
     * the same grab point; pressing at rawX 230 on a card with leftMargin 200 gives 30, and a
     * later move to 300 puts the margin at 270.
     */
    int touchOffsetX;
    int touchOffsetY;
    final HowToPlayClassic activity;
    /**
     * Starts true and is set false on the first press; this listener never sets it back.
     */
    boolean idle;
    /**
     * Index of the card view that was pressed.
     */
    int startIndex;
    /**
     * Slot index that the last move pass computed for the drop; views from this index onward are
     * raised above the dragged card.
     */
    int targetIndex;
     /**
      * -1 until the first press, then the index of the pressed card view.
      */
     int pressedIndex;
    /**
     * Raw X of the last move event; lastRawY keeps its initial 0 here.
     */
    float lastRawX;
    float lastRawY;

    CardDragListener2(HowToPlayClassic activity) {
        this.lastRawX = 0.0f;
        this.lastRawY = 0.0f;
        this.idle = true;
        this.pressedIndex = -1;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on one of the player's card views are handled
        ImageView cardView = null;
        // i is declared outside the loop because, once a match breaks it, it stays the dragged
        // card's index for every case below.
        int i;
        for (i = 0; i < activity.cardViews.length; i++) {
            if (v == activity.cardViews[i]) {
                cardView = (ImageView) v;
                break;
            }
        }
        if (cardView == null) {
            return false;
        }
        // Cases 0, 1, 2 and 3 are MotionEvent's ACTION_DOWN, ACTION_UP, ACTION_MOVE and
        // ACTION_CANCEL; any other action code skips the switch and returns false.
        switch (event.getAction()) {
            case 0:
                Logger.log("HowToPlayClassic", "_TEST ACtion DOWN called");
                // A press clears tutorialDone and only a move sets it back, so a tap with no drag
                // can never complete the tutorial drop.
                activity.tutorialDone = false;
                idle = false;
                startIndex = i;
                targetIndex = i;
                pressedIndex = i;
                final FrameLayout.LayoutParams tempParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();

                // The offsets are taken from the card's current margins, before any move
                // repositions it.
                this.touchOffsetX = ((int) event.getRawX()) - tempParams.leftMargin;
                this.touchOffsetY = ((int) event.getRawY()) - tempParams.topMargin;
                v.setLayoutParams(tempParams);
                return false;


            case 1:
                // A drop is tested against a target only in tutorial step 2 and only for card view
                // 4.
                if (activity.tutorialStep == 2 && v == activity.cardViews[4] ) {
                // After a move, a release over card view 1 or card view 2 completes the step; both
                // branches do the same work.
                if(activity.tutorialDone &&
                        activity.isTouchInsideView(activity.cardViews[1], (int)event.getRawX(), (int)event.getRawY())){


                    // Moves the tile at hand index 4 to index 2, which pushes the tiles at 2 and 3
                    // one place right, and then redraws the hand.
                    Tile tile = activity.userCards.remove(4);
                    activity.userCards.add(2, tile);
                    activity.showCards(activity.userCards, "");

                    if(activity.isTutorial)
                        activity.settings.logEvent("Tutorial_3");

                    activity.tutorialStep = 3;

                    // Running hint animations are stopped and their views hidden before the views
                    // are reused for the next hint.
                    if(activity.dummyAnimView.getAnimation()!=null){
                        activity.dummyAnimView.clearAnimation();
                        activity.dummyAnimView.setVisibility(View.INVISIBLE);
                    }
                    if(activity.handAnimationView.getAnimation()!=null){
                        activity.handAnimationView.clearAnimation();
                        activity.handAnimationView.setVisibility(View.INVISIBLE);
                    }
                    // The next hint puts the jok1 drawable over card view 13 and slides the hand
                    // animation from card 13 to card 5.
                    activity.dummyAnimView.setX(activity.cardViews[13].getX());
                    activity.dummyAnimView.setY(activity.cardViews[13].getY());
                    activity.dummyAnimView.bringToFront();
                    activity.handAnimationView.bringToFront();
                    activity.dummyAnimView.setBackgroundResource(R.drawable.jok1);
                    activity.showSlideHandAnimation(activity.cardViews[13], activity.cardViews[5], activity.dummyAnimView, activity.handAnimationView);

                    // Touch handling moves from card 4 to card 13 and the activity's
                    // cardTouchListener, so card 4 cannot be dragged again in this step.
                    activity.cardViews[4].setOnTouchListener(null);
                    activity.cardViews[13].setOnTouchListener(activity.cardTouchListener);
                    return false;


                }
                else if(activity.tutorialDone &&
                        activity.isTouchInsideView(activity.cardViews[2], (int)event.getRawX(), (int)event.getRawY())){

                    Tile tile = activity.userCards.remove(4);
                    activity.userCards.add(2, tile);
                    activity.showCards(activity.userCards, "");
                    activity.tutorialStep = 3;

                    if(activity.isTutorial)
                        activity.settings.logEvent("Tutorial_3");

                    if(activity.dummyAnimView.getAnimation()!=null){
                        activity.dummyAnimView.clearAnimation();
                        activity.dummyAnimView.setVisibility(View.INVISIBLE);
                    }
                    if(activity.handAnimationView.getAnimation()!=null){
                        activity.handAnimationView.clearAnimation();
                        activity.handAnimationView.setVisibility(View.INVISIBLE);
                    }
                    activity.dummyAnimView.setX(activity.cardViews[13].getX());
                    activity.dummyAnimView.setY(activity.cardViews[13].getY());
                    activity.dummyAnimView.bringToFront();
                    activity.handAnimationView.bringToFront();
                    activity.dummyAnimView.setBackgroundResource(R.drawable.jok1);

                    activity.showSlideHandAnimation(activity.cardViews[13], activity.cardViews[5], activity.dummyAnimView, activity.handAnimationView);
                    activity.cardViews[4].setOnTouchListener(null);
                    activity.cardViews[13].setOnTouchListener(activity.cardTouchListener);
                    return false;
                }

                    // A drop anywhere else after a move snaps the hand back by redrawing; a press
                    // with no move leaves the layout as it is.
                    if(activity.tutorialDone){
                        activity.showCards(activity.userCards, "");
                        activity.dummyAnimView.bringToFront();
                        activity.handAnimationView.bringToFront();
                    }
                }

                else{
                    // Outside step 2, or for any card other than view 4, a release always redraws
                    // the hand.
                    activity.showCards(activity.userCards, "");
                    activity.dummyAnimView.bringToFront();
                    activity.handAnimationView.bringToFront();
                }
                break;

            case 3:
                // A cancelled gesture redraws the hand from userCards, as a release does.
                activity.showCards(activity.userCards, "");
                activity.dummyAnimView.bringToFront();
                activity.handAnimationView.bringToFront();
                break;

            case 2:
                int screenX = (int) event.getRawX();
                int screenY = (int) event.getRawY();
                int cardSize = activity.userCards.size();
                int cardWidth = activity.cardWidth;
                int cardHeight = activity.cardHeight;
                // This reference point, not the finger itself, is compared with the slot
                // positions; a 90-pixel-wide view at screenX 400 gives 400 - 30 = 370.
                int adjustCardX = screenX - ((int) (((double) v.getWidth()) / 3.0d));


                // Gives every card in the hand its normal size by editing its params in place; the
                // dragged card is enlarged again near the end of this case.
                for (int card = 0; card < cardSize; card++) {
                    try {
                        FrameLayout.LayoutParams tempParams2 = (FrameLayout.LayoutParams) activity.cardViews[card].getLayoutParams();
                        tempParams2.width = cardWidth;
                        tempParams2.height = cardHeight;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // Shift the other cards to open a slot where the dragged card would land
                for (int gap = 0; gap < cardSize; gap++) {
                    try {
                        // Past the last slot, the drop target is the final position: if another
                        // card is last, that card moves left into slot cardSize-2; if the dragged
                        // card is last, card cardSize-2 goes back to its own slot. This test
                        // repeats on every pass of the gap loop with the same result.
                        if (adjustCardX > activity.cardX[cardSize - 1]) {
                            try {
                                if (i != cardSize - 1) {
                                    Logger.log("HowToPlayClassic", "_CHECKING55555555555555555555555");
                                    FrameLayout.LayoutParams tempParams3 = (FrameLayout.LayoutParams) activity.cardViews[cardSize - 1].getLayoutParams();
                                    tempParams3.leftMargin = activity.cardX[cardSize - 2];
                                    tempParams3.width = cardWidth;
                                    tempParams3.height = cardHeight;
                                } else {
                                    Logger.log("HowToPlayClassic", "_CHECKING66666666666666666666666");
                                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.cardViews[cardSize - 2].getLayoutParams();
                                    lp.leftMargin = activity.cardX[cardSize - 2];
                                    lp.width = cardWidth;
                                    lp.height = cardHeight;
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            targetIndex = cardSize - 1;
                        } else if (adjustCardX > activity.cardX[gap]) {
                            if (gap < cardSize - 1 && adjustCardX < activity.cardX[gap + 1]) {
                                // With slots {100,140,180,220,260}, five cards, i = 0 and
                                // adjustCardX 190, only gap 2 matches: l = 0 and 1 move cards 1
                                // and 2 left to 100 and 140, l = 2 and 3 keep cards 3 and 4 at 220
                                // and 260, and targetIndex ends at 3.
                                for (int l = 0; l < cardSize; l++) {
                                    // This condition reduces to l < gap. The else branch handles
                                    // only l equal to gap or gap+1.
                                    if (l < gap && gap + 1 > l) {
                                        // Cards to the right of the dragged one shift one slot
                                        // left to fill its place.
                                        if (l >= i) {
                                            Logger.log("HowToPlayClassic", "_CHECKING11111111111111111111111");
                                            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) activity.cardViews[l + 1].getLayoutParams();

                                            lp2.leftMargin = activity.cardX[l];
                                            lp2.width = cardWidth;
                                            lp2.height = cardHeight;
                                            targetIndex = gap + 1;
                                        } else {
                                            Logger.log("HowToPlayClassic", "_CHECKING22222222222222222222222 : " + gap + " , " + (gap + 1));
                                            // With gap 1, l can only be 0, so only card 0 is reset
                                            // to its own slot.
                                            if(gap==1){
                                                FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) activity.cardViews[l].getLayoutParams();
                                                lp2.leftMargin = activity.cardX[l];
                                                lp2.width = cardWidth;
                                                lp2.height = cardHeight;

                                                targetIndex = gap;
                                            }
                                            else {
                                                // Cards l and l+1 both keep their own slots.
                                                FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) activity.cardViews[l].getLayoutParams();
                                                lp1.leftMargin = activity.cardX[l];

                                                FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) activity.cardViews[l + 1].getLayoutParams();
                                                lp2.leftMargin = activity.cardX[l + 1];
                                                lp2.width = cardWidth;
                                                lp2.height = cardHeight;

                                                targetIndex = gap;
                                            }
                                        }
                                    } else if (gap + 1 >= l) {
                                        // Cards to the left of the dragged one shift one slot
                                        // right to open the gap.
                                        if (l < i) {
                                            Logger.log("HowToPlayClassic", "_CHECKING3333333333333333333333333 : " + gap + " , " + (gap + 1));
                                            Logger.log("HowToPlayClassic", "_CHANGE_POS_2 i : " + i);
                                            FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) activity.cardViews[l].getLayoutParams();
                                            lp3.leftMargin = activity.cardX[l + 1];
                                            lp3.width = cardWidth;
                                            lp3.height = cardHeight;
                                            targetIndex = gap;
                                        } else {
                                            // At or after the dragged card, card l+1 keeps its own
                                            // slot.
                                            Logger.log("HowToPlayClassic", "_CHECKING44444444444444444444444444 : " + gap + " , " + (gap + 1));
                                            Logger.log("HowToPlayClassic", "_CHANGE_POS_2 i : " + i + " posX[1] => " + activity.cardX[1]);

                                            FrameLayout.LayoutParams lp4 = (FrameLayout.LayoutParams) activity.cardViews[l + 1].getLayoutParams();
                                            lp4.leftMargin = activity.cardX[l + 1];
                                            lp4.width = cardWidth;
                                            lp4.height = cardHeight;
                                            targetIndex = gap + 1;
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e3) {
                        // An exception while shifting is printed and ends the gap loop; margins
                        // set before it stay in place.
                        e3.printStackTrace();
                        break;
                    }
                }

                try {
                    // The dragged card is raised first, then every view from targetIndex to the
                    // end of cardViews except the dragged one, so those cards are drawn over it;
                    // past the last slot it is raised again to stay on top.
                    activity.cardViews[i].bringToFront();
                    Logger.log("HowToPlayClassic","ccccccccc tempK => "+targetIndex+" k => "+i+" cardSize => "+cardSize);
                    for(int x = targetIndex;x<activity.cardViews.length;x++){
                        if(x!=i)
                            activity.cardViews[x].bringToFront();
                    }

                    Logger.log("HowToPlayClassic","ccccccccc posX[tempK] => "+ activity.cardX[targetIndex]+" posX[cardSize - 1] => "+ activity.cardX[cardSize-1]);


                    if(adjustCardX > activity.cardX[cardSize-1])
                        activity.cardViews[i].bringToFront();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                // Marks that a move happened, which a release needs before it accepts a tutorial
                // drop.
                activity.tutorialDone = true;
                Logger.log("HowToPlayClassic", "=>>>>>>>>>>>>>> " + screenX + " " + screenY + " " + touchOffsetX + " " + touchOffsetY);
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                // The dragged card grows to scaleWidth(150) and its height keeps the 204:150
                // proportion; a width of 120 gives 120 * 204 / 150 = 163 after integer division.
                int adjustedWidth=activity.scaleWidth(150);
                int newHeight = (adjustedWidth * 204) / 150;
                try {


                    // Horizontal clamps are measured from the last slot. With 10 or more cards,
                    // the card stops at +scaleWidth(280) once the finger passes it.
                    // With 6 to 9 cards it stops at +scaleWidth(420). Left of cardX[0], the margin
                    // holds at cardX[0] minus the touch offset. The vertical position always
                    // follows the finger.
                    if (screenX > activity.cardX[cardSize - 1] + activity.scaleWidth(280) && cardSize >= 10) {
                        layoutParams.leftMargin = (activity.cardX[cardSize - 1] + activity.scaleWidth(280)) - touchOffsetX;
                        layoutParams.topMargin = screenY - touchOffsetY;
                    } else if (screenX <= activity.cardX[cardSize - 1] + activity.scaleWidth(420) || cardSize < 6) {
                        if (screenX < activity.cardX[0]) {
                            layoutParams.leftMargin = activity.cardX[0] - touchOffsetX;
                            layoutParams.topMargin = screenY - touchOffsetY;
                        } else {
                            layoutParams.leftMargin = screenX - touchOffsetX;
                            layoutParams.topMargin = screenY - touchOffsetY;
                        }
                    } else {
                        layoutParams.leftMargin = (activity.cardX[cardSize - 1] + activity.scaleWidth(420)) - touchOffsetX;
                        layoutParams.topMargin = screenY - touchOffsetY;
                    }

                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                layoutParams.width = adjustedWidth;
                layoutParams.height = newHeight;

                v.setLayoutParams(layoutParams);
                lastRawX = event.getRawX();
                break;
        }
        // Every path returns false, so this listener never reports an event as consumed.
        return false;
    }
}
