/*
 * Shows the outcome of a deal from a JSON payload passed in the intent, comparing the payload's
 * winning seat with this player's seat extra to choose a win, draw or loss layout. A win posts a
 * delayed refresh, and ten chip views can be flown from the chips icon to the player's score
 * position; a countdown to the next game then starts. Continue just closes the screen, while exit
 * marks the table as cancelled and emits a leave-table message. Network messages reach this screen
 * through the handler that onResume hands to ConnectionManager.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.animation.StaggeredSlide;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Deal_Winner extends BaseActivity implements View.OnClickListener {
    public Handler handler;
    private static final String TAG = "Activity_Deal_Winner";
    TextView timerText2;
    AppUtils appSettings = AppUtils.getInstance();
    LoaderDialog loaderView;
    private Button continueButton;
    private Button exitButton;
    private TextView titleView;
    private TextView finishText;
    private TextView winningAmountLabel;
    private TextView winningAmountView;
    private TextView secondPlaceText;
    private TextView timerText1;
    private TextView timerText3;
    private ImageView firstPlaceIcon;
    ImageView chipsIcon;
    private Group winningContainer;
    /**
     * Seat index from the "si" intent extra, -1 when absent; a win is shown only when the
     * payload's si equals it.
     */
    private int mySeat = -1;
    /**
     * Chips won or, in a draw, the reward received; both are shown through
     * appSettings.formatAmount.
     */
    long winChip = 0;
    private boolean isDraw = false;
    JSONObject resultData;
    CountDownTimer countDownTimer;
    private SoundManager dialogHelper;

    /**
     * Ten views for the chip-flight animation, hidden in findViews and made visible only when
     * playWinChipsAnimation starts them.
     */
    final ImageView[] chipAnimViews = new ImageView[10];

    /**
     * Looks up the views, hides the animation chips and the second and third timer texts, and
     * sizes text from a 1280 px wide design via scaleWidth.
     */
    private void findViews() {

        chipAnimViews[0] = (ImageView) findViewById(R.id.imageAnim1);
        chipAnimViews[1] = (ImageView) findViewById(R.id.imageAnim2);
        chipAnimViews[2] = (ImageView) findViewById(R.id.imageAnim3);
        chipAnimViews[3] = (ImageView) findViewById(R.id.imageAnim4);
        chipAnimViews[4] = (ImageView) findViewById(R.id.imageAnim5);
        chipAnimViews[5] = (ImageView) findViewById(R.id.imageAnim6);
        chipAnimViews[6] = (ImageView) findViewById(R.id.imageAnim7);
        chipAnimViews[7] = (ImageView) findViewById(R.id.imageAnim8);
        chipAnimViews[8] = (ImageView) findViewById(R.id.imageAnim9);
        chipAnimViews[9] = (ImageView) findViewById(R.id.imageAnim10);

        for (ImageView chip : chipAnimViews)
            chip.setVisibility(View.INVISIBLE);

        ((Group) findViewById(R.id.Animation_layout)).setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setTextSize(0, scaleWidth(30));
        titleView.setTypeface(appSettings.fontTypeface);

        finishText = (TextView) findViewById(R.id.tvFinishText);
        finishText.setTextSize(0, scaleWidth(24));
        finishText.setTypeface(appSettings.fontTypeface);

        firstPlaceIcon = (ImageView) findViewById(R.id.iv1stIcon);
        chipsIcon = (ImageView) findViewById(R.id.ivChipsIcon);

        winningAmountLabel = (TextView) findViewById(R.id.tvWinningAmountText);
        winningAmountLabel.setTextSize(0, scaleWidth(20));
        winningAmountLabel.setTypeface(appSettings.fontTypeface);

        winningAmountView = (TextView) findViewById(R.id.tvWinningAmount);
        winningAmountView.setTextSize(0, scaleWidth(28));
        winningAmountView.setTypeface(appSettings.fontTypeface);

        secondPlaceText = (TextView) findViewById(R.id.tv2ndPlaceText);
        secondPlaceText.setTextSize(0, scaleWidth(36));
        secondPlaceText.setTypeface(appSettings.fontTypeface);

        winningContainer = (Group) findViewById(R.id.frmWinningAmountContainer);

        continueButton = (Button) findViewById(R.id.btnContinue);
        continueButton.setTextSize(0, scaleWidth(28));
        continueButton.setTypeface(appSettings.fontTypeface);
        continueButton.setOnClickListener(this);

        exitButton = (Button) findViewById(R.id.btnExitToLobby);
        exitButton.setTextSize(0, scaleWidth(28));
        exitButton.setTypeface(appSettings.fontTypeface);
        exitButton.setOnClickListener(this);

        timerText1 = findViewById(R.id.tvTimerText1);
        timerText1.setTextSize(0, scaleWidth(28));
        timerText1.setTypeface(appSettings.fontTypeface, Typeface.BOLD);

        timerText2 = findViewById(R.id.tvTimerText2);
        timerText2.setTextSize(0, scaleWidth(22));
        timerText2.setTypeface(appSettings.fontTypeface, Typeface.BOLD);
        timerText2.setVisibility(View.INVISIBLE);

        timerText3 = findViewById(R.id.tvTimerText3);
        timerText3.setTextSize(0, scaleWidth(28));
        timerText3.setTypeface(appSettings.fontTypeface, Typeface.BOLD);
        timerText3.setVisibility(View.INVISIBLE);
    }

    /**
     * A gap of 10 px on a 720 px tall design, e.g. 15 px on a 1080 px tall screen.
     */
    final int chipGap() {
        return appSettings.displayHeight * 10 / 720;
    }

    private void createHandler() {
        handler = new Handler(new DealWinnerMessageHandler(this));
    }

    /**
     * The listener is attached to the chips icon's view tree because its on-screen position is
     * known only after layout; it receives this activity and a two-element position array.
     */
    private void observeChipLayout() {
        ViewTreeObserver vto = chipsIcon.getViewTreeObserver();
        int pos[] = new int[2];
        vto.addOnGlobalLayoutListener(new ViewPositionListener(this, pos));
    }

    @Override
    public void onClick(View v) {
        if (v == continueButton) {
            dialogHelper.playButtonSound();
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        } else if (v == exitButton) {
            dialogHelper.playButtonSound();
            Logger.log(TAG, "btnExitGame Clicked....................");
            appSettings.isInviteOnly = true;
            appSettings.isCancelled = true;
            finish();
            sendLeavingTableMsg();
        }
    }

    /**
     * Does nothing when there is no table data; otherwise emits "LT" with OnSeat as 1 or 0 and
     * SubType LeavingTable, adding the stored user's seat index only when seated. Exceptions are
     * printed, not rethrown.
     */
    private void sendLeavingTableMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (appSettings.networkHelper.getTableData() == null)
                return;


            jsonObject.put("OnSeat", appSettings.networkHelper.getTableData().isOnSeat() ? 1 : 0);
            jsonObject.put("SubType", "LeavingTable");
            if (appSettings.networkHelper.getTableData().isOnSeat()) {
                jsonObject.put("si", appSettings.networkHelper.getTableData().getSeatIndex(PreferenceManager.getUserId()));
            }

            EmitManager.emit(jsonObject, "LT");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_winner_new);
        dialogHelper = SoundManager.getInstance(this);
        // Cleared on entry to this screen.
        appSettings.isReady = false;
        loaderView = new LoaderDialog(this);
        // findViews must precede observeChipLayout, which needs chipsIcon, and createHandler must
        // precede showResult, which posts onto the handler for a win.
        findViews();
        observeChipLayout();
        createHandler();
        Intent intent = getIntent();
        mySeat = intent.getIntExtra("si", -1);
        String resultJSON = intent.getStringExtra("data");

        try {
            resultData = new JSONObject(resultJSON);
            showResult(resultData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The countdown lasts appSettings.retryCount plus 8 seconds, e.g. 5 gives 13 s, ticking
        // once a second.
        startCountdown((appSettings.retryCount) + 8);
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks drops the delayed refresh posted by showResult, and
        // cancelling the timer stops further ticks once the screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Points the connection manager at this activity and installs its handler each time the
        // screen comes to the front.
        appSettings.connectionManager.activity = this;
        appSettings.connectionManager.context = this;
        ConnectionManager.setHandler(handler);
        super.onResume();
    }

    /**
     * Posts the loader display to the UI thread so callers off that thread can use it.
     */
    void showMessage(final String loaderMessage) {
        try {
            runOnUiThread(new DealWinnerLoaderShowRunnable(this, loaderMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals the second and third timer texts that findViews hid, sets the surrounding wording,
     * and starts a timer of seconds * 1000 ms with 1000 ms ticks.
     */
    private void startCountdown(int seconds) {
        timerText2.setVisibility(View.VISIBLE);
        timerText3.setVisibility(View.VISIBLE);
        timerText1.setText("New Game begins in ");
        timerText3.setText(" Seconds.");
        countDownTimer = new DealWinnerCountdownTimer(this, seconds * 1000, 1000L).start();
    }

    /**
     * Scales a size from a 1280 px wide design, e.g. 28 becomes 42 on a 1920 px wide screen.
     */
    int scaleWidth(int p) {
        return (appSettings.displayWidth * p) / 1280;
    }

    public void hideLoader(int time) {
        try {
            loaderView.hide(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one staggered animation per chip view, bounded between the chips icon's screen
     * position and appSettings.scores offset by scaleWidth(120) and scaleWidth(35); setBounds
     * takes the x pair, then the y pair. Each view is shown, started and given a listener carrying
     * its index.
     */
    final void playWinChipsAnimation() {
        Logger.log(TAG, "_WIN_CHIPS_ANIM :: MagicBoxCollectAnimation called");
        StaggeredSlide slide = new StaggeredSlide();
        slide.createAnimations(chipAnimViews.length);

        // Chips fly from the chips icon to the player's score position
        int[] loc = new int[2];
        chipsIcon.getLocationOnScreen(loc);
        int sx = loc[0];
        int sy = loc[1];

        int[] pointPos = appSettings.scores;
        int ex = pointPos[0] + scaleWidth(120);
        int ey = pointPos[1] + scaleWidth(35);

        slide.setBounds(sx, ex, sy, ey);

        Logger.log(TAG, "_WIN_CHIPS_ANIM Location of Chips => " + sx + " " + ex + " " + sy + " " + ey);
        for (int i = 0; i < chipAnimViews.length; i++) {
            chipAnimViews[i].setVisibility(View.VISIBLE);
            chipAnimViews[i].startAnimation(slide.animations[i]);

            slide.animations[i].setAnimationListener(new WinChipsAnimListener(this, i));
        }
    }

    /**
     * Reads isDraw only when it is present and true, and takes winChip from the payload in that
     * case; a draw forces seatIndex to -1 so the win branch cannot match.
     */
    private void showResult(JSONObject resultData) {
        Logger.log(TAG, "Set Winning screen data ::: " + resultData.toString());
        int seatIndex = -1;
        try {
            JSONObject data = resultData.getJSONObject("data");

            if (data.has("isDraw") && data.getBoolean("isDraw")){
                isDraw = data.getBoolean("isDraw");
                winChip = data.getLong("winChip");
            }
            seatIndex = isDraw ? -1 : data.getInt("si");

            // E.g. mySeat 2 and si 2 without a draw show Congrats and the amount, then post a
            // refresh runnable after 2000 ms.
            if (seatIndex == mySeat && !isDraw) {

                winChip = data.getLong("winChip");
                winningAmountView.setText(appSettings.formatAmount(winChip));
                titleView.setText(String.format("%s", getResources().getString(R.string.Congrats)));

                handler.postDelayed(new DealWinnerRefreshRunnable(this), 2000);
            } else {
                // The win-only views are hidden and the second-place text is shown instead; a draw
                // also reports the reward there, otherwise only the title changes.
                finishText.setVisibility(View.INVISIBLE);
                firstPlaceIcon.setVisibility(View.INVISIBLE);
                winningAmountLabel.setVisibility(View.INVISIBLE);
                winningContainer.setVisibility(View.INVISIBLE);
                secondPlaceText.setVisibility(View.VISIBLE);

                if (isDraw) {
                    titleView.setText(String.format("%s", getResources().getString(R.string.Draw)));
                    secondPlaceText.setText(String.format("Game is draw, you received\n%s Reward", appSettings.formatAmount(winChip)));
                }
                else
                    titleView.setText(String.format("%s", getResources().getString(R.string.Better_Luck_next_Time)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
