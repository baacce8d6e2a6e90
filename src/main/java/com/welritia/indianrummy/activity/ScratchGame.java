/*
 * Runs a five-card scratch-card screen, sized from a 1280x720 design. onCreate measures the
 * display, binds and sizes the views, and registers a static Handler with ConnectionManager. It
 * then either starts a round from the JSON reward array passed as the START_CARD extra or shows
 * the play or buy prompt. Under each ScratchTextView, a zero reward paints a better-luck image and
 * a non-zero reward paints a coin image with the formatted amount. onTouch lets only the first
 * card touched after a round starts receive its touches. Clicks are limited to one per second and
 * send named events such as GSCB and CNS through EmitManager.
 */
package com.welritia.indianrummy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;
import com.cooltechworks.views.ScratchTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick routes the start, home, close and balance views by comparing the view against the
 * fields, and one onTouch gates all five scratch views the same way.
 */
public class ScratchGame extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * SoundManager instance, used here only to play the click sound for each accepted click.
     */
    private SoundManager adManager;
    /**
     * The buy-coins dialog now on screen, or null; dismissDialog hides it and clears the reference
     * before a new one is built.
     */
    private ConsDialog dialog;
    TextView scratchTitle;
    LinearLayout startButton;
    LinearLayout resultLayout;
    public String text = "";

    /**
     * Per-card gates read by onTouch: false lets that card's touches through to its scratch view,
     * true makes onTouch consume them; setTouchEnabled writes all five at once.
     */
    boolean card1Touchable = true;
    boolean card2Touchable = true;
    boolean card3Touchable = true;
    boolean card4Touchable = true;
    boolean card5Touchable = true;
    Boolean scratchStarted = false;
    FrameLayout imageLayout1, imageLayout2, imageLayout3, imageLayout4, imageLayout5;
    ArrayList<String> shuffledIndices = new ArrayList<>();
    Boolean resultShown = false;
    Boolean gameOver = false;
    /**
     * App-wide state shared with other screens: the chip count in waitTime, tableCount, fonts,
     * display size and the network helpers.
     */
    AppUtils session = AppUtils.getInstance();
    /**
     * Static, so it is reached through the class; onCreate replaces it with one tied to the newest
     * instance, and onResume rebuilds it only when it is null.
     */
    public static Handler callbackHandler = null;
    TextView chipText1, chipText2, chipText3, chipText4, chipText5, startButtonText, resultText, resultChips;
    ImageView homeButton, closeButton, coinIcon, resultChipIcon, playAgainChipIcon;
    ImageView cardImage1, cardImage2, cardImage3, cardImage4, cardImage5;
    ScratchTextView scratchView1, scratchView2, scratchView3, scratchView4, scratchView5;
    LinearLayout playAgainLayout;
    LoaderDialog loadingDialog;
    /**
     * Sent as the Bonus extra when showResult opens the winner screen.
     */
    int bonusChips = 0;
    TextView userChips;
    Typeface typeface;
    boolean initialized = true;
    /**
     * When false, startScratch also starts a LoadTask after painting the cards.
     */
    boolean dataLoaded = true;
    /**
     * The round's rewards parsed from START_CARD; entries are cast to Integer when read, so they
     * must be JSON ints, and the painting code reads indexes 0 to 4.
     */
    JSONArray startCards;
    /**
     * Sized to startCards in onCreate and filled from it by startScratch or restoreRewards; while
     * null, both skip the card painting.
     */
    int[] rewards;
    /**
     * After filling, holds true for each card whose reward is non-zero.
     */
    boolean[] revealed;
    /**
     * Stored by beginRound from its two arguments.
     */
    int cardType, cardValue;
    /**
     * Set in onCreate from session.displayHeight and displayWidth, then overwritten in
     * applyLayoutSizes from the display metrics; the scaling helpers multiply by these.
     */
    int screenWidth, screenHeight;
    /**
     * elapsedRealtime of the last accepted click, compared against the next click for the
     * one-second debounce.
     */
    private long lastClickTime = 0;
    /**
     * Index into startCards that showResult reads to decide between the win and lose paths.
     */
    int winIndex = 0;
    boolean scratchFlag = false;
    TextView playAgainText;
    TextView playAgainChipText;

    /**
     * showResult acts only when both flags are true; hasCardData also gates the card painting in
     * restoreRewards and startScratch.
     */
    boolean hasCardData = false;
    boolean resultReady = false;


    /**
     * Repaints the five cards from startCards without touching the rest of the screen. It does
     * nothing unless hasCardData is set and rewards is allocated. It needs at least five entries,
     * each stored as an Integer: a JSON error is caught, but a short array or another number type
     * fails outside that catch.
     */
    void restoreRewards() {
        if (!hasCardData || rewards == null) return;
        try {
            // A new array each call, so a stale revealed state from an earlier round never carries
            // over.
            revealed = new boolean[rewards.length];
            for (int i = 0; i < rewards.length; i++) {
                rewards[i] = (Integer) startCards.get(i);
                revealed[i] = false;
            }

            // This second pass overwrites the false values just written, leaving each flag equal
            // to whether that card pays anything.
            for (int i = 0; i < rewards.length; i++) {
                revealed[i] = (rewards[i] != 0);
            }

            // Each card is painted the same way. A zero hides the amount, shows the better-luck
            // image and removes the scratch view's background. Any other value shows the formatted
            // amount over the coin image. For rewards {0, 500, 0, 0, 0}, only card 2 shows an
            // amount.
            if (rewards[0] == 0) {
                chipText1.setVisibility(View.INVISIBLE);
                cardImage1.setBackgroundResource(R.drawable.betterluck);
                // Every scratch view gets the text "0" whatever the reward, so the amount a player
                // sees comes from chipText, not from the scratch view.
                scratchView1.setText("0");
                scratchView1.setBackgroundResource(0);
            } else {
                // formatChips turns the raw reward into the display string used elsewhere for
                // large chip counts.
                chipText1.setText(String.format("%s", session.formatChips(rewards[0])));
                scratchView1.setText("0");
                chipText1.setVisibility(View.VISIBLE);
                cardImage1.setBackgroundResource(R.drawable.scratch_coinimage);
            }

            if (rewards[1] == 0) {
                chipText2.setVisibility(View.INVISIBLE);
                cardImage2.setBackgroundResource(R.drawable.betterluck);
                scratchView2.setText("0");
                scratchView2.setBackgroundResource(0);
            } else {
                scratchView2.setText("0");
                chipText2.setText(String.format("%s", session.formatChips(rewards[1])));
                chipText2.setVisibility(View.VISIBLE);
                cardImage2.setBackgroundResource(R.drawable.scratch_coinimage);
            }

            if (rewards[2] == 0) {
                chipText3.setVisibility(View.INVISIBLE);
                cardImage3.setBackgroundResource(R.drawable.betterluck);
                scratchView3.setText("0");
                scratchView3.setBackgroundResource(0);
            } else {
                scratchView3.setText("0");
                chipText3.setText(String.format("%s", session.formatChips(rewards[2])));
                chipText3.setVisibility(View.VISIBLE);
                cardImage3.setBackgroundResource(R.drawable.scratch_coinimage);
            }

            if (rewards[3] == 0) {
                chipText4.setVisibility(View.INVISIBLE);
                cardImage4.setBackgroundResource(R.drawable.betterluck);
                scratchView4.setText("0");
                scratchView4.setBackgroundResource(0);
            } else {
                scratchView4.setText("0");
                chipText4.setText(String.format("%s", session.formatChips(rewards[3])));
                chipText4.setVisibility(View.VISIBLE);
                cardImage4.setBackgroundResource(R.drawable.scratch_coinimage);
            }

            if (rewards[4] == 0) {
                chipText5.setVisibility(View.INVISIBLE);
                cardImage5.setBackgroundResource(R.drawable.betterluck);
                scratchView5.setText("0");
                scratchView5.setBackgroundResource(0);
            } else {
                scratchView5.setText("0");
                chipText5.setText(String.format("%s", session.formatChips(rewards[4])));
                chipText5.setVisibility(View.VISIBLE);
                cardImage5.setBackgroundResource(R.drawable.scratch_coinimage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Settles the round from the single entry at winIndex, and only once resultReady and
     * hasCardData are both set. A positive value is a win and opens the winner screen. Zero or
     * less shows the better-luck text and schedules a ScratchGameUpdater 1.2 seconds later. If the
     * entry cannot be read, the screen goes straight back to the play prompt.
     */
    void showResult() {
        if (!resultReady || !hasCardData) return;

        try {
            Log.e("ScratchGame", "ShowResult: ");
            JSONArray rewardArray = startCards;
            int winningIndex = winIndex;

            // The cast requires the stored value to be an Integer; for example, startCards [0,
            // 250, 0, 0, 0] with winIndex 1 takes the win path.
            if (((Integer) rewardArray.get(winningIndex)) > 0) {
                // recreate only schedules a rebuild of the activity, so the view changes, the
                // winner launch and updatePlayState below still run on this instance first.
                recreate();
                resultChips.setVisibility(View.GONE);
                resultChipIcon.setVisibility(View.GONE);
                // Type 4 and the Bonus amount are the only extras the winner screen receives from
                // here.
                Intent intent = new Intent(getApplicationContext(), Activity_Winner.class);
                intent.putExtra("Type", 4);
                intent.putExtra("Bonus", bonusChips);
                startActivity(intent);
                gameOver = true;
                updatePlayState();
            } else {
                resultLayout.setVisibility(View.VISIBLE);
                resultText.setText(String.format("%s", getResources().getString(R.string.oops_exclamation_mark_better_luck_next_time_exclamation_mark)));
                resultChips.setVisibility(View.GONE);
                resultChipIcon.setVisibility(View.GONE);
                // Created on the main thread, this Handler posts the updater back to the same
                // looper after 1200 ms, long enough for the better-luck message to be read.
                Handler delay = new Handler();
                ScratchGameUpdater updater = new ScratchGameUpdater(this);
                delay.postDelayed(updater, 1200);
            }
        } catch (JSONException e) {
            // An unreadable entry, for example winIndex past the end of the array, ends the round
            // and restores the start or buy prompt.
            e.printStackTrace();
            gameOver = true;
            updatePlayState();
        }
    }

    /**
     * Switches the screen into a round. It swaps the start button for the play-again area, shows
     * the scratch prompt and the balance, and paints the cards when data is present. It then sets
     * every touch gate to false, which lets the first card touched be scratched. Any exception
     * along the way is printed and the remaining steps are skipped.
     */
    void startScratch() {
        try {
            updateCoinsText();
            resultText.setVisibility(View.VISIBLE);
            resultChipIcon.setVisibility(View.VISIBLE);
            resultChips.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            playAgainLayout.setVisibility(View.VISIBLE);
            resultText.setText(String.format("%s", getResources().getString(R.string.scratch_the_card_and_get_chance_to_win)));
            Logger.log("ScratchGame", "......................................scratch");
            // Same split as updateCoinsText: balances under one million use chipFormat, larger
            // ones use formatChips.
            if (session.waitTime < 1000000) {
                userChips.setText(String.format("%s", session.chipFormat.format(session.waitTime)));
            } else {
                userChips.setText(String.format("%s", session.formatChips(session.waitTime)));
            }
            // Same painting as restoreRewards, repeated here so a round can start without a
            // separate call.
            if (hasCardData && rewards != null) {
                revealed = new boolean[rewards.length];
                for (int i = 0; i < rewards.length; i++) {
                    rewards[i] = (Integer) startCards.get(i);
                    revealed[i] = false;
                }

                for (int i = 0; i < rewards.length; i++) {
                    revealed[i] = (rewards[i] != 0);
                }

                if (rewards[0] == 0) {
                    chipText1.setVisibility(View.INVISIBLE);
                    cardImage1.setBackgroundResource(R.drawable.betterluck);
                    scratchView1.setText("0");
                    scratchView1.setBackgroundResource(0);
                } else {
                    chipText1.setText(String.format("%s", session.formatChips(rewards[0])));
                    scratchView1.setText("0");
                    chipText1.setVisibility(View.VISIBLE);
                    cardImage1.setBackgroundResource(R.drawable.scratch_coinimage);
                }

                if (rewards[1] == 0) {
                    chipText2.setVisibility(View.INVISIBLE);
                    cardImage2.setBackgroundResource(R.drawable.betterluck);
                    scratchView2.setText("0");
                    scratchView2.setBackgroundResource(0);
                } else {
                    scratchView2.setText("0");
                    chipText2.setText(String.format("%s", session.formatChips(rewards[1])));
                    chipText2.setVisibility(View.VISIBLE);
                    cardImage2.setBackgroundResource(R.drawable.scratch_coinimage);
                }

                if (rewards[2] == 0) {
                    chipText3.setVisibility(View.INVISIBLE);
                    cardImage3.setBackgroundResource(R.drawable.betterluck);
                    scratchView3.setText("0");
                    scratchView3.setBackgroundResource(0);
                } else {
                    scratchView3.setText("0");
                    chipText3.setText(String.format("%s", session.formatChips(rewards[2])));
                    chipText3.setVisibility(View.VISIBLE);
                    cardImage3.setBackgroundResource(R.drawable.scratch_coinimage);
                }

                if (rewards[3] == 0) {
                    chipText4.setVisibility(View.INVISIBLE);
                    cardImage4.setBackgroundResource(R.drawable.betterluck);
                    scratchView4.setText("0");
                    scratchView4.setBackgroundResource(0);
                } else {
                    scratchView4.setText("0");
                    chipText4.setText(String.format("%s", session.formatChips(rewards[3])));
                    chipText4.setVisibility(View.VISIBLE);
                    cardImage4.setBackgroundResource(R.drawable.scratch_coinimage);
                }

                if (rewards[4] == 0) {
                    chipText5.setVisibility(View.INVISIBLE);
                    cardImage5.setBackgroundResource(R.drawable.betterluck);
                    scratchView5.setText("0");
                    scratchView5.setBackgroundResource(0);
                } else {
                    scratchView5.setText("0");
                    chipText5.setText(String.format("%s", session.formatChips(rewards[4])));
                    chipText5.setVisibility(View.VISIBLE);
                    cardImage5.setBackgroundResource(R.drawable.scratch_coinimage);
                }
            }
            // With dataLoaded starting as true, this task runs only after that flag is cleared.
            if (!dataLoaded)
                new LoadTask(this).execute();

            Logger.log("ScratchGame", "WWWW :: GAME START");
            // Disabling here is what arms the cards: with every gate false, onTouch passes the
            // first card's touches on and locks the other four.
            setTouchEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any showing dialog and drops the reference, so showBuyCoinsDialog and onDestroy can
     * call it whether or not a dialog exists.
     */
    private void dismissDialog() {
        try {
            if (null != dialog) {
                if (dialog.isShowing())
                    dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view and applies fonts, colours, text sizes and listeners. It must run after
     * setContentView and after screenHeight is set in onCreate, because it scales text from that
     * value.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        typeface = session.fontTypeface;
        imageLayout1 = findViewById(R.id.layout_image1);
        imageLayout2 = findViewById(R.id.layout_image2);
        imageLayout3 = findViewById(R.id.layout_image3);
        imageLayout4 = findViewById(R.id.layout_image4);
        imageLayout5 = findViewById(R.id.layout_image5);
        playAgainLayout = findViewById(R.id.play_again_linear);
        resultChips = findViewById(R.id.resultchips);
        playAgainChipIcon = findViewById(R.id.playagain_chip_icon);
        resultChipIcon = findViewById(R.id.result_chip_icon);
        playAgainChipText = findViewById(R.id.playagain_chip_text);
        resultLayout = findViewById(R.id.layout_src);
        userChips = findViewById(R.id.userchips_button);
        userChips.setTypeface(session.fontTypeface);
        // 25 design pixels scaled by session.displayWidth over 1280; a display width of 1920 gives
        // 37 px.
        userChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(25, session.displayWidth));
        userChips.setOnClickListener(this);
        homeButton = findViewById(R.id.scratch_home);
        homeButton.setOnClickListener(this);
        scratchTitle = findViewById(R.id.scratch_title);
        scratchTitle.setTypeface(session.fontTypeface);
        resultText = findViewById(R.id.resultwin_lose);

        startButtonText = findViewById(R.id.scr_txtonbtn);
        startButtonText.setTypeface(session.fontTypeface, Typeface.BOLD);
        coinIcon = findViewById(R.id.scr_coinicon);
        startButton = findViewById(R.id.scr_startBtn);
        startButton.setOnClickListener(this);
        chipText1 = findViewById(R.id.scratch_chiptxt1);
        chipText2 = findViewById(R.id.scratch_chiptxt2);
        chipText3 = findViewById(R.id.scratch_chiptxt3);
        chipText4 = findViewById(R.id.scratch_chiptxt4);
        chipText5 = findViewById(R.id.scratch_chiptxt5);
        closeButton = findViewById(R.id.close_btn_scratch);
        closeButton.setOnClickListener(this);
        cardImage1 = findViewById(R.id.image1);
        cardImage2 = findViewById(R.id.image2);
        cardImage3 = findViewById(R.id.image3);
        cardImage4 = findViewById(R.id.image4);
        cardImage5 = findViewById(R.id.image5);
        scratchView1 = findViewById(R.id.scratch_view1);
        scratchView2 = findViewById(R.id.scratch_view2);
        scratchView3 = findViewById(R.id.scratch_view3);
        scratchView4 = findViewById(R.id.scratch_view4);
        scratchView5 = findViewById(R.id.scratch_view5);

        scratchView1.setVisibility(View.VISIBLE);
        scratchView2.setVisibility(View.VISIBLE);
        scratchView3.setVisibility(View.VISIBLE);
        scratchView4.setVisibility(View.VISIBLE);
        scratchView5.setVisibility(View.VISIBLE);

        scratchView1.setTextColor(ContextCompat.getColor(this, R.color.red));
        scratchView2.setTextColor(ContextCompat.getColor(this, R.color.red));
        scratchView3.setTextColor(ContextCompat.getColor(this, R.color.red));
        scratchView4.setTextColor(ContextCompat.getColor(this, R.color.red));
        scratchView5.setTextColor(ContextCompat.getColor(this, R.color.red));
        // One design pixel scaled to the long side, so with screenHeight 1920 the hidden "0" is
        // drawn at 1 px.
        scratchView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(1, screenHeight));
        scratchView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(1, screenHeight));
        scratchView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(1, screenHeight));
        scratchView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(1, screenHeight));
        scratchView5.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(1, screenHeight));
        // Every card routes its raw touches through onTouch before the scratch view sees them.
        scratchView1.setOnTouchListener(this);
        scratchView2.setOnTouchListener(this);
        scratchView3.setOnTouchListener(this);
        scratchView4.setOnTouchListener(this);
        scratchView5.setOnTouchListener(this);

    }

    /**
     * Asks whether to buy coins. Yes opens the Coin_per screen with the cached coin data and
     * closes this screen. If no coin data has arrived yet, it emits CNS and keeps this screen
     * open. No closes the screen with the exit animation. Any earlier dialog is dismissed first so
     * only one is kept in the field.
     */
    void showBuyCoinsDialog() {
        dismissDialog();
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(getResources().getString(R.string.buy_coins));
        builder.setMessage(getResources().getString(R.string.You_do_not_have_Enough_Coins_Do_you_want_to_purchase_question_mark));
        builder.setFirstButton(getResources().getString(R.string.Yes), () -> {
           // An empty coin list means the data has not been fetched, so the request event is sent
           // instead of opening an empty screen.
           if (session.networkHelper.getCoinData().length() > 0) {
               Intent intent = new Intent(getApplicationContext(), Coin_per.class);
               intent.putExtra("OBJ", session.networkHelper.getCoinData().toString());
               ScratchGame.this.startActivity(intent);
               ScratchGame.this.overridePendingTransition(android.R.anim.slide_in_left, 0);
               ScratchGame.this.finish();
           } else {
               EmitManager.emit(new JSONObject(), "CNS");
           }
        });
        builder.setSecondButton(getResources().getString(R.string.no), () -> {
           ScratchGame.this.finish();
           ScratchGame.this.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        });
        dialog = builder.create(this);
        dialog.show();
    }

    /**
     * Rebuilds the idle prompt from the current balance and table count, with three outcomes. A
     * balance of 2 or more with tableCount above 0 offers a free play. A balance of 2 or more with
     * no tables offers a paid play with the coin icon. A balance under 2 asks the player to buy
     * coins. Each outcome hides the result area and shows the start button.
     */
    void updatePlayState() {
        // Made visible first, then hidden again by the two outcomes that don't use it.
        playAgainText.setVisibility(View.VISIBLE);
        // waitTime is the balance shown in userChips; exactly 2 still counts as enough.
        if (session.waitTime >= 2) {
            if (session.tableCount > 0) {
                resultLayout.setVisibility(View.GONE);
                playAgainChipText.setVisibility(View.VISIBLE);
                playAgainChipIcon.setVisibility(View.VISIBLE);
                playAgainLayout.setVisibility(View.VISIBLE);
                playAgainText.setVisibility(View.GONE);
                playAgainChipText.setText(String.format("%s", getResources().getString(R.string.scratch_the_card_and_get_chance_to_win)));

                playAgainChipIcon.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                startButtonText.setText(String.format("%s", getResources().getString(R.string.play_for_free)));
            } else {
                resultLayout.setVisibility(View.GONE);
                playAgainChipText.setVisibility(View.VISIBLE);
                playAgainChipIcon.setVisibility(View.VISIBLE);
                playAgainLayout.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                playAgainText.setText(String.format("%s", getResources().getString(R.string.use_only)));
                playAgainChipText.setText(String.format("%s", getResources().getString(R.string.to_scratch_card_and_win_up_to_millions_chips)));
                startButtonText.setText(String.format("%s", getResources().getString(R.string.play_for_two)));
                coinIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // The start button keeps its click handler here too, so pressing "Buy Coins?" still
            // emits GSCB like the other labels.
            resultLayout.setVisibility(View.GONE);
            playAgainChipText.setVisibility(View.VISIBLE);
            playAgainChipIcon.setVisibility(View.VISIBLE);
            playAgainLayout.setVisibility(View.VISIBLE);
            playAgainText.setVisibility(View.GONE);
            playAgainChipText.setText("You Don't have enough coins to play. Buy More Coins to continue");
            playAgainChipIcon.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            startButtonText.setText("Buy Coins?");
        }
        // Refreshes the balance last, after the prompt texts, so the counter matches whichever
        // outcome was taken.
        updateCoinsText();
    }

    /**
     * Shows the balance, switching formatters at one million: 999999 goes through chipFormat and
     * 1000000 through formatChips.
     */
    void updateCoinsText() {
        if (session.waitTime < 1000000) {
            Log.e("ScratchGame", "updateCoins:");
            userChips.setText(String.format("%s", session.chipFormat.format(session.waitTime)));
        } else {
            Log.e("ScratchGame", "updateCoins: 1");
            userChips.setText(String.format("%s", session.formatChips(session.waitTime)));
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Handles every click after a one-second debounce and the click sound. Start emits GSCB, home
     * returns to the dashboard, and close finishes this screen. The balance button opens the coin
     * shop, or requests its data when none is cached yet.
     */
    @Override
    public void onClick(View v) {
        // A click within 1000 ms of the last accepted one is dropped without updating
        // lastClickTime. With clicks at 5000, 5800 and 6100 ms, the one at 5800 is ignored and the
        // one at 6100 is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        adManager.playButtonClick();
        // The same event is emitted whatever label the button shows.
        if (v == startButton) {
            Logger.log("ScratchGame", "WWWWWW  START CLICKED  " + startButtonText.getText().toString());
            EmitManager.emit(new JSONObject(), "GSCB");
            Logger.log("ScratchGame", "wwww : SCRATCH FINISH 5");
        } else if (v == homeButton) {
            Intent intent = new Intent(this, Dashboard_new.class);
            // CLEAR_TOP removes the activities above an existing dashboard instead of stacking a
            // new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (v == closeButton) {
            // Guards against finishing twice when the close button is pressed during a pending
            // finish.
            if (!isFinishing()) {
                ScratchGame.this.finish();
                ScratchGame.this.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            }
        } else if (v == userChips) {
            // Cleared before opening the shop.
            AppUtils.autoSortEnabled = false;
            if (session.networkHelper.getCoinData().length() > 0) {
                Intent intent = new Intent(this, Coin_per.class);
                intent.putExtra("OBJ", session.networkHelper.getCoinData().toString());
                startActivity(intent);
                overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
            } else {
                // The loader is null after onDestroy, so the check avoids showing it on a
                // torn-down screen.
                if (loadingDialog != null) {
                    loadingDialog.show(getResources().getString(R.string.PleaseWait));
                }
                EmitManager.emit(new JSONObject(), "CNS");
            }
        }
    }

    /**
     * Sets the screen up in an order that matters. Display size comes first, because bindViews and
     * applyLayoutSizes scale from it. Views are bound before touch state, listeners and layout use
     * them. The handler is created before it is registered with ConnectionManager.
     * applyLayoutSizes looks up playAgainText, so it runs before startScratch or updatePlayState
     * read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout failure is only printed, so the findViewById calls that follow would then
        // return null.
        try {
            setContentView(R.layout.scratch_game);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adManager = SoundManager.getInstance(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        try {
            // In portrait the axes are swapped, so session.displayWidth always receives the longer
            // side and displayHeight the shorter one, as on a landscape screen.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                session.displayHeight = metrics.widthPixels;
                session.displayWidth = metrics.heightPixels;
            } else {
                session.displayHeight = metrics.heightPixels;
                session.displayWidth = metrics.widthPixels;
            }
            session.initScreen(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // screenWidth takes the short side and screenHeight the long side.
        screenWidth = session.displayHeight;
        screenHeight = session.displayWidth;
        loadingDialog = new LoaderDialog(this);
        bindViews();
        setTouchEnabled(true);
        createHandler();
        bindRevealListeners();
        // Registered after createHandler, so ConnectionManager gets the handler bound to this
        // instance.
        ConnectionManager.setHandler(callbackHandler);
        Collections.shuffle(shuffledIndices);
        for (int i = 0; i < 5; i++) {
            shuffledIndices.add(String.valueOf(i));
        }
        applyLayoutSizes();
        // With a START_CARD extra the round starts at once; without one the idle prompt is shown.
        if (getIntent().hasExtra("START_CARD")) {
            try {
                if (getIntent().getExtras() != null)
                    startCards = new JSONArray(getIntent().getExtras().getString("START_CARD"));
                // rewards gets one slot per card entry; a JSON error leaves it null, which makes
                // the card painting skip.
                rewards = new int[startCards.length()];
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startScratch();
        } else {
            updatePlayState();
        }
    }

    /**
     * Dismisses the dialog and loader and drops the loader reference, so the null checks in
     * showMessage, showLoader and onClick skip it afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Logger.log("ScratchGame", "wwww : SCRATCH DESTROY 1");
            dismissDialog();
            if (loadingDialog != null) {
                loadingDialog.hide();
                loadingDialog = null;
            }
            // Only a request for a collection; the runtime may ignore it.
            Runtime.getRuntime().gc();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Refreshes the balance, which may have changed on the coin screen. It points
     * ConnectionManager and session.connectionManager back at this activity, since another screen
     * may have taken them while this one was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("ScratchGame", "onResume called...........!");
        try {
            // The static handler is rebuilt only if something set it to null while this screen was
            // away.
            if (callbackHandler == null) createHandler();
            if (session.waitTime < 1000000) {
                userChips.setText(String.format("%s", session.chipFormat.format(session.waitTime)));
            } else {
                userChips.setText(String.format("%s",
                        session.formatChips(session.waitTime)));
            }
            ConnectionManager.setHandler(callbackHandler);
            session.connectionManager.activity = this;
            session.connectionManager.context = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates scratching. Returning true consumes the event, so the scratch view never sees it.
     * Returning false lets the view handle the touch itself. A card whose gate is false gets
     * through and sets the other four gates to true. After setTouchEnabled(false), the first card
     * touched, say card 3, stays scratchable while cards 1, 2, 4 and 5 are shut out.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches left of x = 1 or above the top edge are consumed, so they never reach a card.
        if (event.getX() < 1 || event.getY() < 0) {
            return true;
        }
        if (v == scratchView1 && !card1Touchable) {
            card2Touchable = true;
            card3Touchable = true;
            card4Touchable = true;
            card5Touchable = true;
            return false;
        }
        if (v == scratchView2 && !card2Touchable) {
            card1Touchable = true;
            card3Touchable = true;
            card4Touchable = true;
            card5Touchable = true;
            return false;
        }
        if (v == scratchView3 && !card3Touchable) {
            card2Touchable = true;
            card1Touchable = true;
            card4Touchable = true;
            card5Touchable = true;
            return false;
        }
        if (v == scratchView4 && !card4Touchable) {
            card2Touchable = true;
            card3Touchable = true;
            card1Touchable = true;
            card5Touchable = true;
            return false;
        }
        if (v == scratchView5 && !card5Touchable) {
            card2Touchable = true;
            card3Touchable = true;
            card4Touchable = true;
            card1Touchable = true;
            return false;
        }
        // Any card whose gate is true, including every card after setTouchEnabled(true), has its
        // touches consumed here.
        return true;
    }

    /**
     * Handler(Callback) binds to the calling thread's looper, which is the main thread in onCreate
     * and onResume.
     */
    private void createHandler() {
        callbackHandler = new Handler(new ScratchGameHandler(this));
    }

    /**
     * Sizes every view from design pixels on a 1280x720 grid. Most sizes are scaled by screenWidth
     * through scaleTo720 or by screenHeight through scaleToHeight. The top-bar views use
     * session.displayWidth instead. All results are integer pixels, rounded down.
     */
    private void applyLayoutSizes() {
        // These paddings still use the onCreate values, because screenWidth and screenHeight are
        // replaced from the display metrics just below.
        scratchView1.setPadding(0, 0, 0, scaleTo720(30, screenWidth));
        scratchView2.setPadding(0, 0, 0, scaleTo720(30, screenWidth));
        scratchView3.setPadding(0, 0, 0, scaleTo720(30, screenWidth));
        scratchView4.setPadding(0, 0, 0, scaleTo720(30, screenWidth));
        scratchView5.setPadding(0, 0, 0, scaleTo720(30, screenWidth));

        //Top bar
        screenWidth = getResources().getDisplayMetrics().heightPixels;
        // Together with the line above, this reads the current metrics without the portrait swap
        // done in onCreate. In landscape screenWidth is again the short side, but in portrait the
        // two sides trade places for everything sized after this point.
        screenHeight = getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams userChipsButtonParams = (FrameLayout.LayoutParams) userChips.getLayoutParams();
        // For example, a display width of 1920 gives 384 px wide and 384 * 86 / 256 = 129 px high,
        // keeping the 256:86 shape.
        userChipsButtonParams.width = (256 * session.displayWidth) / 1280;
        userChipsButtonParams.height = (userChipsButtonParams.width * 86) / 256;
        userChipsButtonParams.topMargin = scaleHeight(7);
        userChipsButtonParams.leftMargin = scaleHeight(88);
        userChips.setPadding(scaleHeight(10), 0, 0, 0);

        FrameLayout.LayoutParams coinButtonParams = (FrameLayout.LayoutParams) homeButton.getLayoutParams();
        coinButtonParams.width = (78 * session.displayWidth) / 1280;
        coinButtonParams.height = coinButtonParams.width;
        coinButtonParams.topMargin = scaleHeight(7);
        coinButtonParams.leftMargin = scaleHeight(7);

        TextView scratchTitle = findViewById(R.id.scratch_title);
        scratchTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(40, screenHeight));

        FrameLayout.LayoutParams layout_frameParams = (FrameLayout.LayoutParams) findViewById(R.id.layout_frame1).getLayoutParams();
        // 200 of 720 on the short side: with screenWidth 1080 the card row starts 300 px from the
        // top.
        layout_frameParams.topMargin = scaleTo720(200, screenWidth);

        FrameLayout.LayoutParams frame_childParams = (FrameLayout.LayoutParams) findViewById(R.id.frmae_child).getLayoutParams();
        frame_childParams.leftMargin = scaleTo720(30, screenWidth);
        frame_childParams.rightMargin = scaleTo720(30, screenWidth);

        LinearLayout.LayoutParams layout_image1Params = (LinearLayout.LayoutParams) findViewById(R.id.layout_image1).getLayoutParams();
        // Each card column is 240 of 720 tall, so screenWidth 1080 gives 360 px.
        int	layoutimagewidthparent = scaleTo720(240, screenWidth);
        layout_image1Params.leftMargin = scaleTo720(10, screenWidth);
        layout_image1Params.rightMargin = scaleTo720(10, screenWidth);
        layout_image1Params.height = layoutimagewidthparent ;

        FrameLayout.LayoutParams image1Params = (FrameLayout.LayoutParams) findViewById(R.id.image1).getLayoutParams();
        // Card images are 180 of 1280 wide and 220 of 720 tall: 270 by 330 px on a 1920x1080
        // screen.
        int	frameimagewidth = scaleToHeight(180, screenHeight);
        int	frameimageheight = scaleTo720(220, screenWidth);
        image1Params.width = frameimagewidth;
        image1Params.height = frameimageheight;

        FrameLayout.LayoutParams scratch_chiptxt1Params = (FrameLayout.LayoutParams) findViewById(R.id.scratch_chiptxt1).getLayoutParams();
        scratch_chiptxt1Params.bottomMargin= scaleTo720(30, screenWidth);

        TextView scratch_chiptxt1Text = findViewById(R.id.scratch_chiptxt1);
        scratch_chiptxt1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(30, screenHeight));

        FrameLayout.LayoutParams scratch_view1Params = (FrameLayout.LayoutParams) findViewById(R.id.scratch_view1).getLayoutParams();

        // The scratch layer uses the same size as the card image so it covers the whole card.
        int	scratchimagewidth = scaleToHeight(180, screenHeight);
        int	scratchimageheight = scaleTo720(220, screenWidth);
        scratch_view1Params.width = scratchimagewidth;
        scratch_view1Params.height = scratchimageheight;


        LinearLayout.LayoutParams layout_image2Params = (LinearLayout.LayoutParams) findViewById(R.id.layout_image2).getLayoutParams();
        layoutimagewidthparent = scaleTo720(240, screenWidth);
        layout_image2Params.leftMargin = scaleTo720(10, screenWidth);
        layout_image2Params.rightMargin = scaleTo720(10, screenWidth);
        layout_image2Params.height = layoutimagewidthparent;

        FrameLayout.LayoutParams image2Params = (FrameLayout.LayoutParams) findViewById(R.id.image2).getLayoutParams();
        frameimagewidth = scaleToHeight(180, screenHeight);
        frameimageheight = scaleTo720(220, screenWidth);
        image2Params.width = frameimagewidth;
        image2Params.height = frameimageheight;

        FrameLayout.LayoutParams scratch_chiptxt2Params = (FrameLayout.LayoutParams) findViewById(R.id.scratch_chiptxt2).getLayoutParams();
        scratch_chiptxt2Params.bottomMargin= scaleTo720(30, screenWidth);

        TextView scratch_chiptxt2Text = findViewById(R.id.scratch_chiptxt2);
        scratch_chiptxt2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(30, screenHeight));

        FrameLayout.LayoutParams scratch_view2Params = (FrameLayout.LayoutParams) findViewById(R.id.scratch_view2).getLayoutParams();

        scratchimagewidth = scaleToHeight(180, screenHeight);
        scratchimageheight = scaleTo720(220, screenWidth);
        scratch_view2Params.width = scratchimagewidth;
        scratch_view2Params.height = scratchimageheight;


        LinearLayout.LayoutParams layout_image3Params = (LinearLayout.LayoutParams) findViewById(R.id.layout_image3).getLayoutParams();
        layoutimagewidthparent = scaleTo720(240, screenWidth);
        layout_image3Params.leftMargin = scaleTo720(10, screenWidth);
        layout_image3Params.rightMargin = scaleTo720(10, screenWidth);
        layout_image3Params.height = layoutimagewidthparent;

        FrameLayout.LayoutParams image3Params = (FrameLayout.LayoutParams) findViewById(R.id.image3).getLayoutParams();
        frameimagewidth = scaleToHeight(180, screenHeight);
        frameimageheight = scaleTo720(220, screenWidth);
        image3Params.width = frameimagewidth;
        image3Params.height = frameimageheight;

        FrameLayout.LayoutParams scratch_chiptxt3Params = (FrameLayout.LayoutParams) findViewById(R.id.scratch_chiptxt3).getLayoutParams();
        scratch_chiptxt3Params.bottomMargin= scaleTo720(30, screenWidth);

        TextView scratch_chiptxt3Text = findViewById(R.id.scratch_chiptxt3);
        scratch_chiptxt3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(30, screenHeight));

        FrameLayout.LayoutParams scratch_view3Params = (FrameLayout.LayoutParams) findViewById(R.id.scratch_view3).getLayoutParams();

        scratchimagewidth = scaleToHeight(180, screenHeight);
        scratchimageheight = scaleTo720(220, screenWidth);
        scratch_view3Params.width = scratchimagewidth;
        scratch_view3Params.height = scratchimageheight;


        LinearLayout.LayoutParams layout_image4Params = (LinearLayout.LayoutParams) findViewById(R.id.layout_image4).getLayoutParams();
        layoutimagewidthparent = scaleTo720(240, screenWidth);
        layout_image4Params.leftMargin = scaleTo720(10, screenWidth);
        layout_image4Params.rightMargin = scaleTo720(10, screenWidth);
        layout_image4Params.height = layoutimagewidthparent;

        FrameLayout.LayoutParams image4Params = (FrameLayout.LayoutParams) findViewById(R.id.image4).getLayoutParams();
        frameimagewidth = scaleToHeight(180, screenHeight);
        frameimageheight = scaleTo720(220, screenWidth);
        image4Params.width = frameimagewidth;
        image4Params.height = frameimageheight;

        FrameLayout.LayoutParams scratch_chiptxt4Params = (FrameLayout.LayoutParams) findViewById(R.id.scratch_chiptxt4).getLayoutParams();
        scratch_chiptxt4Params.bottomMargin= scaleTo720(30, screenWidth);

        TextView scratch_chiptxt4Text = findViewById(R.id.scratch_chiptxt4);
        scratch_chiptxt4Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(30, screenHeight));

        FrameLayout.LayoutParams scratch_view4Params = (FrameLayout.LayoutParams) findViewById(R.id.scratch_view4).getLayoutParams();

        scratchimagewidth = scaleToHeight(180, screenHeight);
        scratchimageheight = scaleTo720(220, screenWidth);
        scratch_view4Params.width = scratchimagewidth;
        scratch_view4Params.height = scratchimageheight;


        LinearLayout.LayoutParams layout_image5Params = (LinearLayout.LayoutParams) findViewById(R.id.layout_image5).getLayoutParams();
        layoutimagewidthparent = scaleTo720(240, screenWidth);
        layout_image5Params.leftMargin = scaleTo720(10, screenWidth);
        layout_image5Params.rightMargin = scaleTo720(10, screenWidth);
        layout_image5Params.height = layoutimagewidthparent;

        FrameLayout.LayoutParams image5Params = (FrameLayout.LayoutParams) findViewById(R.id.image5).getLayoutParams();
        frameimagewidth = scaleToHeight(180, screenHeight);
        frameimageheight = scaleTo720(220, screenWidth);
        image5Params.width = frameimagewidth;
        image5Params.height = frameimageheight;

        FrameLayout.LayoutParams scratch_chiptxt5Params = (FrameLayout.LayoutParams) findViewById(R.id.scratch_chiptxt5).getLayoutParams();
        scratch_chiptxt5Params.bottomMargin= scaleTo720(30, screenWidth);

        TextView scratch_chiptxt5Text = findViewById(R.id.scratch_chiptxt5);
        scratch_chiptxt5Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(30, screenHeight));

        FrameLayout.LayoutParams scratch_view5Params = (FrameLayout.LayoutParams) findViewById(R.id.scratch_view5).getLayoutParams();

        scratchimagewidth = scaleToHeight(180, screenHeight);
        scratchimageheight = scaleTo720(220, screenWidth);
        scratch_view5Params.width = scratchimagewidth;
        scratch_view5Params.height = scratchimageheight;


        FrameLayout.LayoutParams resultSrcParams = (FrameLayout.LayoutParams) findViewById(R.id.layout_src).getLayoutParams();
        resultSrcParams.bottomMargin = scaleTo720(210, screenWidth);

        playAgainText = findViewById(R.id.play_again_text);
        playAgainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(30, screenHeight));
        playAgainChipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(30, screenHeight));

        FrameLayout.LayoutParams playAgainLayoutParams = (FrameLayout.LayoutParams) playAgainLayout.getLayoutParams();
        playAgainLayoutParams.bottomMargin = scaleTo720(160, screenWidth);

        // Replaces the scaleTo720 left margin set for card 5 above with one scaled by the long
        // side; screenHeight 1920 gives 15 px.
        layout_image5Params.leftMargin = scaleToHeight(10, screenHeight);


        resultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(27, screenHeight));
        resultChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(27, screenHeight));
        resultText.setTypeface(session.fontTypeface);
        resultChips.setTypeface(session.fontTypeface);
        playAgainText.setTypeface(session.fontTypeface);
        playAgainChipText.setTypeface(session.fontTypeface);

        FrameLayout.LayoutParams startBtnParams = (FrameLayout.LayoutParams) findViewById(R.id.scr_startBtn).getLayoutParams();
        // On a 1920x1080 screen the start button comes out at 292 by 99 px.
        int btnwidth = scaleToHeight(195, screenHeight);
        int btnheight = scaleTo720(66, screenWidth);
        startBtnParams.bottomMargin = scaleTo720(20, screenWidth);
        startBtnParams.width = btnwidth;
        startBtnParams.height = btnheight;

        TextView startBtnText = findViewById(R.id.scr_txtonbtn);
        startBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToHeight(26, screenHeight));


        LinearLayout.LayoutParams coinIconParams = (LinearLayout.LayoutParams) findViewById(R.id.scr_coinicon).getLayoutParams();
        // Width uses the long side and height the short side; on 1920x1080 both give 33 * 1.5 = 49
        // px after rounding down, a square icon.
        int coinheight = scaleToHeight(33, screenHeight);
        int coinwidth = scaleTo720(33, screenWidth);
        coinIconParams.bottomMargin = scaleTo720(0, screenWidth);
        coinIconParams.leftMargin = scaleToHeight(5, screenHeight);
        coinIconParams.width = coinheight;
        coinIconParams.height = coinwidth;


        LinearLayout.LayoutParams starBtnTextParams = (LinearLayout.LayoutParams) playAgainChipIcon.getLayoutParams();
        // Both chip icons use a 36-unit square on displayWidth, giving 54 px when displayWidth is
        // 1920.
        starBtnTextParams.leftMargin = starBtnTextParams.rightMargin = scaleToHeight(10, session.displayWidth);
        starBtnTextParams.width = scaleHeight(36);
        starBtnTextParams.height = scaleHeight(36);

        starBtnTextParams = (LinearLayout.LayoutParams) resultChipIcon.getLayoutParams();
        starBtnTextParams.leftMargin = starBtnTextParams.rightMargin = scaleToHeight(10, session.displayWidth);
        starBtnTextParams.height = starBtnTextParams.width = scaleHeight(36);

    }

    /**
     * runOnUiThread posts the ScratchViewHider when called off the main thread, as it is from
     * LoadTask, so the view work still runs on the UI thread.
     */
    private void refreshCards() {
        runOnUiThread(new ScratchViewHider(this));
    }

    /**
     * Each scratch view gets its own listener object, each built with this activity.
     */
    private void bindRevealListeners() {
        scratchView1.setRevealListener(new ScratchListener(this));
        scratchView2.setRevealListener(new ScratchGameListener(this));
        scratchView3.setRevealListener(new ScratchListener2(this));
        scratchView4.setRevealListener(new ScratchGameListener2(this));
        scratchView5.setRevealListener(new ScratchListener3(this));
    }

    /**
     * Restarts with the same intent, so its extras, including START_CARD, come back and the new
     * instance starts a round in onCreate. Transitions are turned off on both sides, so the swap
     * shows no animation.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Resets the round state from its two arguments and starts a LoadTask to refresh the cards. It
     * then sets every touch gate to true, which makes onTouch consume all card touches until
     * startScratch arms them again.
     */
    void beginRound(int t, int count) {
        scratchStarted = false;
        cardType = t;
        cardValue = count;
        new LoadTask(this).execute();
        setTouchEnabled(true);
    }

    /**
     * The string concatenation turns a null message into the text "null" instead of passing null
     * to the loader.
     */
    void showMessage(String message) {
        if (loadingDialog != null) {
            loadingDialog.show("" + message);
        }
    }

    void showLoader(int type) {
        if (loadingDialog != null) {
            loadingDialog.show(type);
        }
    }

    /**
     * Moves refreshCards off the calling thread. The real view work is posted back to the UI
     * thread, so the background step only reaches the activity through its weak reference.
     */
    private static class LoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Weak, so a queued task does not keep a closed activity in memory.
         */
        private WeakReference<ScratchGame> gameRef;

        LoadTask(ScratchGame activity) {
            gameRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            gameRef.get().refreshCards();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Scales a 1280-unit design length to y pixels, rounding down: (1920 * 30) / 1280 = 45.
     */
    public int scaleToHeight(int x, int y) {
        return (y * x) / 1280;
    }

    /**
     * scaleToHeight with session.displayWidth fixed as the target.
     */
    private int scaleHeight(int y) {
        return (session.displayWidth * y) / 1280;
    }

    /**
     * Scales a 720-unit design length to y pixels, rounding down: (1080 * 30) / 720 = 45.
     */
    public int scaleTo720(int x, int y) {
        return (y * x) / 720;
    }

    /**
     * The back key is ignored, so the screen is left only through the close or home buttons or the
     * dialog choices.
     */
    @Override
    public void onBackPressed() {
        // disable back button
    }

    /**
     * Writes one value to all five touch gates and to each scratch view's clickable flag. As
     * onTouch reads the gates, true consumes every card touch, while false arms the cards so that
     * the first one touched is the only one scratched.
     */
    private void setTouchEnabled(boolean enabled) {
        card1Touchable = enabled;
        card2Touchable = enabled;
        card3Touchable = enabled;
        card4Touchable = enabled;
        card5Touchable = enabled;

        scratchView1.setClickable(enabled);
        scratchView2.setClickable(enabled);
        scratchView3.setClickable(enabled);
        scratchView4.setClickable(enabled);
        scratchView5.setClickable(enabled);
    }



}
