/*
 * Runs a lucky-draw screen with three tabs: pick a card to buy or claim for free, view the cards
 * already owned, and see the drawn card with its winners. Server replies arrive as Messages on
 * messageHandler, which is registered with ConnectionManager. Message 1093 caches store plans,
 * then reads the plan and starts billing. Messages 1101 and 1102 pass the draw data to
 * loadLuckyData, which rebuilds the owned-card strip and the selectable row. Each generated card
 * view carries an id made of a suit digit and a rank, plus a Boolean tag for selection;
 * submitSelectedCard decodes these for a server request or a purchase. Layout sizes are scaled
 * from a 720 by 1280 design grid.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.LuckyDrawWinnerAdapter;
import app.ads.AdManager;
import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.inapp.Purchase;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles both radio groups and all clicks: onCheckedChanged tells rdgBtn (tabs)
 * apart from suitGroup (suits), and onClick serves the fixed buttons and the generated card views.
 */
public class Activity_LuckyDraw extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    final String serviceTag = "SERVICES";
    /**
     * Passed to launchPurchaseFlow; the purchase result comes back through onActivityResult, which
     * offers it to billingHelper first.
     */
    final int requestCode = 10001;
    AppUtils appState = AppUtils.getInstance();
    TextView titleText, extraText, buycardDesc, mycardDesc, myCardNoData, playNowText, winnerTxt;
    LinearLayout buycardLayout, cardList, myCardContainer, mycardList, winnerLayout;
    RadioGroup rdgBtn, suitGroup;
    RelativeLayout myCardLayout;
    ImageView winnerCard, closeBtn, arrowPrev, arrowNext, myCardPrev, myCardNext;
    Button buyButton, playNowButton;
    RadioButton myCardRadio, buyCardRadio, winnerRadio;
    HorizontalScrollView cardScroller;
    ArrayList<ImageView> cardViews;
    ListView winnerListview;
    AdManager sessionManager;
    Typeface typeface;
    /**
     * designWidth and designHeight are set in onCreate before any scaling helper runs; the four
     * counters are refilled by every loadLuckyData call.
     */
    int designWidth, designHeight, gamesPlayed = 0, freeCardCount = 0, inviteCount = 0, giftCount = 0;
    /**
     * Names of cards the player already owns, as sent by the server. Entries are lowercased and
     * stripped of hyphens before comparison, so they match drawable names such as "k3". The array
     * is empty until the first draw data arrives, so the first populateCardSuits shows all 13
     * ranks.
     */
    JSONArray luckyCards = new JSONArray();
    HorizontalScrollView myCardScroller;
    Animation buttonPressedAnim;
    private Animation heartbeatAnim;
    private SoundManager clickSound;
    /**
     * selectedCard is set only by a mode 0 submit and is read later by sendPurchaseResult; skuId,
     * price and planId come from loadPurchaseInfo.
     */
    String selectedCard = "", skuId, price, planId;
    BillingHelper billingHelper;
    Handler messageHandler;
    LoaderDialog loader;
    private ConsDialog alertDialog;
    /**
     * Only a failed inventory query produces feedback; a successful result is ignored here.
     */
    BillingHelper.InventoryListener inventoryListener = (result, inventory) -> {
        if (result.isFailure()) {
            showAlert(getResources().getString(R.string.purchase_failed), "Error : " + getString(R.string.Failed_to_query_inventory) + " : " + result);
        }
    };
    BillingHelper.ConsumeFinishedListener consumeListener = (purchase, result) -> {
        if (!result.isSuccess()) {
            showAlert(getResources().getString(R.string.purchase_failed), "Error:  Error while consuming : " + result);
        }
    };
    /**
     * Built with this activity so the purchase callback can reach its methods.
     */
    BillingHelper.PurchaseFinishedListener purchaseListener = new LuckyDrawPurchaseListener(this);
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime, used by onClick's 500 ms
     * debounce.
     */
    private long lastClickTime = 0;

    /**
     * Doubles the value on extra-large screens and multiplies it by 1.5 on large ones, then
     * converts dp to px with the display density and rounds. Example: 50 on a large screen at
     * density 2.0 becomes 75, then 150 px.
     */
    private int scaleForDensity(int dp) {
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) dp = dp * 2;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) dp = (int) (dp * 1.5);
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        return Math.round(dp * metrics.density);
    }

    /**
     * Maps a value on a 720-unit design axis onto designWidth; multiplying before dividing keeps
     * integer precision. Example: designWidth 1080 and value 130 give 1080*130/720 = 195.
     */
    private int designWidthToPx(int designWidthValue) {
        return designWidth * designWidthValue / 720;
    }

    /**
     * Same mapping on a 1280-unit axis onto designHeight. Example: designHeight 1920 and value 28
     * give 42; integer division truncates any remainder.
     */
    private int designHeightToPx(int designHeightValue) {
        return designHeight * designHeightValue / 1280;
    }

    private void setupListeners() {
        // No checked-change listener is attached to rdgBtn yet, so this check does not run
        // switchTab; the listener is added only when draw data arrives.
        rdgBtn.check(R.id.rdb_buycard);
        closeBtn.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        playNowButton.setOnClickListener(this);
        // The chip amount comes from appState.maxTimeout through appState.numberFormat, and the
        // bonus multiplier comes from appState.maxRetries; mycardDesc below uses the same two
        // values.
        buycardDesc.setText(String.format("Choose any card and wait for the lucky card Announcement At 5:30 AM(IST). If selected card matches with Lucky card you will get %s chips for Free! If it's purchased card. You will get %dX Bonus Chips! Choose more cards to increase your Winning Chances.", appState.numberFormat.format(appState.maxTimeout), appState.maxRetries));
        mycardDesc.setText(String.format("If your card matches with Lucky Card you will get %s Chips for\nFREE! If it's purchased card, you will get %dX Bonus Chips! Winner will be declared at 05:30 AM (IST).", appState.numberFormat.format(appState.maxTimeout), appState.maxRetries));
        try {
            // Builds the card row for whichever suit is checked now. With no suit checked, the id
            // is -1, no branch matches, and the suit letter stays empty.
            populateCardSuits(suitGroup.getCheckedRadioButtonId());
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void requestGmlc() {
        // Sends an empty payload under the event name "GMLC".
        EmitManager.emit(new JSONObject(), "GMLC");
    }

    private void requestWinnerList() {
        // The loader stays up until message 1100 (or 71) reaches the handler, which hides it with
        // setLoaderProgress(0).
        showLoader(getResources().getString(R.string.PleaseWait));
        EmitManager.emit(new JSONObject(), "LWL");
    }

    private void purchaseProduct() {
        // Does nothing until initBilling has created a helper; the outcome is delivered to
        // purchaseListener.
        if (billingHelper != null) {
            Logger.log(serviceTag, "SKU:" + skuId);
            billingHelper.launchPurchaseFlow(this, skuId, requestCode, purchaseListener);
        }
    }

    private void showBuyCardPanel() {
        showOnlyPanel(buycardLayout);
        titleText.setText(String.format("%s", getResources().getString(R.string.lucky_draw)));
    }

    private void showMyCardPanel() {
        showOnlyPanel(myCardLayout);
        titleText.setText(String.format("%s", getResources().getString(R.string.lucky_draw)));
        // The prev and next arrows are only active when more than four cards are owned. Otherwise
        // they are dimmed and made INVISIBLE, not GONE, so the strip keeps its position.
        if (luckyCards.length() > 4) {
            myCardPrev.setAlpha(1.0f);
            myCardNext.setAlpha(1.0f);
            myCardNext.setVisibility(View.VISIBLE);
            myCardPrev.setVisibility(View.VISIBLE);
        } else {
            myCardPrev.setAlpha(0.6f);
            myCardNext.setAlpha(0.6f);
            myCardNext.setVisibility(View.INVISIBLE);
            myCardPrev.setVisibility(View.INVISIBLE);

        }
    }

    private void showWinnerPanel() {
        showOnlyPanel(winnerLayout);
        titleText.setText(String.format("%s", getResources().getString(R.string.lucky_draw)));
    }

    private void dismissDialog() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // The reference is cleared even when the dialog was not showing, so showAlert
                // always builds a fresh one.
                alertDialog = null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Must run after designWidth and designHeight are set, because the text sizes depend on them.
     * It must also run before applyLayoutParams and setupListeners, which use the fields it fills.
     * setTextSize with unit 0 (TypedValue.COMPLEX_UNIT_PX) treats each size as raw pixels from the
     * design grid.
     */
    private void bindViews() {
        buttonPressedAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
        heartbeatAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.heartbeat);
        extraText = findViewById(R.id.luckydraw_extra);
        titleText = findViewById(R.id.luckydraw_title);
        buycardLayout = findViewById(R.id.buycard_layout);
        buycardDesc = findViewById(R.id.buycard_desc);
        arrowPrev = findViewById(R.id.arrow_pre);
        arrowNext = findViewById(R.id.arrow_next);
        suitGroup = findViewById(R.id.rdg_suit);
        cardScroller = findViewById(R.id.card_scroller);
        cardList = findViewById(R.id.card_list);
        buyButton = findViewById(R.id.buybtn);
        playNowText = findViewById(R.id.luckydraw_playnow_txt);
        playNowButton = findViewById(R.id.luckydraw_playnow);
        myCardRadio = findViewById(R.id.rdb_mycard);
        buyCardRadio = findViewById(R.id.rdb_buycard);
        winnerRadio = findViewById(R.id.rdb_winner);
        myCardLayout = findViewById(R.id.mycard_layout);
        myCardContainer = findViewById(R.id.mycard_container);
        myCardNoData = findViewById(R.id.mycard_nodata);
        // The bottom padding is scaled on the width axis, like the other vertical spacings on this
        // screen.
        myCardNoData.setPadding(0, 0, 0, designWidthToPx(10));
        myCardPrev = findViewById(R.id.mycard_prev);
        myCardNext = findViewById(R.id.mycard_next);
        myCardScroller = findViewById(R.id.mycard_scroller);
        mycardList = findViewById(R.id.mycard_list);
        mycardDesc = findViewById(R.id.mycard_desc);
        winnerTxt = findViewById(R.id.winner_txt);
        winnerTxt.setTypeface(typeface);
        winnerTxt.setTextSize(0, designHeightToPx(28));
        winnerLayout = findViewById(R.id.winner_layout);
        winnerCard = findViewById(R.id.winner_card);
        winnerListview = findViewById(R.id.winner_listview);
        rdgBtn = findViewById(R.id.rdg_btn);
        closeBtn = findViewById(R.id.close_btn);
        Typeface mTypeface = appState.fontTypeface;
        mycardDesc.setTypeface(mTypeface);
        mycardDesc.setTextSize(0, designHeightToPx(24));
        titleText.setTypeface(mTypeface);
        titleText.setTextSize(0, designHeightToPx(50));
        buyCardRadio.setText(getString(R.string.BuyCard));
        buyCardRadio.setTextSize(0, designHeightToPx(32));
        myCardRadio.setText(getString(R.string.MyCard));
        myCardRadio.setTextSize(0, designHeightToPx(32));
        winnerRadio.setText(getString(R.string.Winner));
        winnerRadio.setTextSize(0, designHeightToPx(32));
        buyCardRadio.setTypeface(mTypeface);
        myCardRadio.setTypeface(mTypeface);
        winnerRadio.setTypeface(mTypeface);
        buyButton.setTypeface(mTypeface);
        buyButton.setTextSize(0, designHeightToPx(30));
        buycardDesc.setTypeface(mTypeface);
        buycardDesc.setTextSize(0, designHeightToPx(22));
        playNowText.setTypeface(mTypeface);
        playNowText.setTextSize(0, designHeightToPx(24));
        myCardNoData.setTypeface(mTypeface);
        myCardNoData.setTextSize(0, designHeightToPx(36));
        extraText.setTypeface(mTypeface);
        extraText.setTextSize(0, designHeightToPx(24));
        TextView textor = findViewById(R.id.textor);
        textor.setTypeface(mTypeface);
        textor.setTextSize(0, designHeightToPx(36));
        playNowButton.setTypeface(mTypeface);
        playNowButton.setTextSize(0, designHeightToPx(30));
    }

    private void createMessageHandler() {
        // A Handler created without an explicit Looper uses the current thread's Looper. onCreate
        // runs on the main thread, so every case here may touch views. Returning false lets the
        // Handler's own handleMessage run afterwards.
        messageHandler = new Handler(msg -> {
            switch (msg.what) {
                // winner list
                case 1100:
                    try {
                        // The loader is hidden before parsing, so a JSONException in showWinners
                        // does not leave it on screen.
                        setLoaderProgress(0);
                        showWinners(msg.obj.toString());
                        Logger.log(serviceTag, "LLLLL:" + msg.obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // lucky draw data, 1102 also opens the "my cards" tab
                case 1101:
                case 1102:
                    try {
                        setLoaderProgress(0);
                        loadLuckyData(msg.obj.toString());
                        // loadLuckyData ends by checking the buy tab, so the my-cards tab has to
                        // be checked after it to take effect.
                        if (msg.what == 1102) {
                            rdgBtn.check(R.id.rdb_mycard);
                        }
                        // Listeners are attached only once draw data exists, so tab and suit taps
                        // before that change nothing. Setting the same listener again on later
                        // messages simply replaces it.
                        rdgBtn.setOnCheckedChangeListener(Activity_LuckyDraw.this);
                        suitGroup.setOnCheckedChangeListener(Activity_LuckyDraw.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // store plans
                case 1093:
                    try {
                        Logger.log(serviceTag, "OOOOOOOOOOOOOO:" + msg.obj.toString());
                        // Cached in the shared networkHelper.storeData, so the next onCreate sees
                        // a non-empty object and skips the "OPS" request. If parsing fails, the
                        // previous value stays.
                        appState.networkHelper.storeData = new JSONObject(msg.obj.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Order matters: loadPurchaseInfo reads the cache just written, billing is set
                    // up again with a new helper, and only then is draw data requested.
                    loadPurchaseInfo();
                    initBilling();
                    requestGmlc();
                    break;
                // show loader
                case 70:
                    try {
                        // The payload must carry a "message" string, which becomes the loader
                        // text.
                        JSONObject mJsonObject = new JSONObject(msg.obj.toString());
                        showLoader(mJsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // hide loader
                case 71:
                    setLoaderProgress(0);
                    break;
            }
            return false;
        });
    }

    private void initBilling() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(true);
        // Setup is asynchronous. On failure an alert is shown and no inventory query happens. On
        // success the inventory is queried only when the helper reports ready and not busy.
        billingHelper.startSetup(result -> {
            if (!result.isSuccess()) {
                showAlert(getResources().getString(R.string.purchase_failed), "Error: " + getString(R.string.Problem_setting_up_inapp_billing) + " : " + result);
                return;
            }
            try {
                if (billingHelper.isReady() && !billingHelper.isBusy()) {
                    billingHelper.queryInventory(inventoryListener);
                }
            } catch (Exception e) {
                showAlert(getResources().getString(R.string.purchase_failed), "Error: " + getString(R.string.Problem_setting_up_inapp_billing));
            }
        });
    }

    /**
     * Edits each view's existing LayoutParams in place without calling setLayoutParams; this works
     * because it runs in onCreate, before the first layout pass. Every cast must match the view's
     * parent layout type, or a ClassCastException is thrown.
     */
    private void applyLayoutParams() {
        LinearLayout le = findViewById(R.id.card_list);
        LinearLayout.LayoutParams linLeft = (LinearLayout.LayoutParams) le.getLayoutParams();
        linLeft.height = designWidthToPx(130);

        View fremL = findViewById(R.id.luckydraw_frm1);
        FrameLayout.LayoutParams frmParam = (FrameLayout.LayoutParams) fremL.getLayoutParams();
        frmParam.width = designHeightToPx(900);
        frmParam.leftMargin = designHeightToPx(10);
        frmParam.rightMargin = designHeightToPx(10);
        frmParam.topMargin = designWidthToPx(10);
        frmParam.bottomMargin = designWidthToPx(10);

        View cl = findViewById(R.id.buycard_layout);
        FrameLayout.LayoutParams cllp = (FrameLayout.LayoutParams) cl.getLayoutParams();
        cllp.width = designHeightToPx(900);
        cllp.topMargin = designWidthToPx(120);

        View nLine = findViewById(R.id.lucydraw_lin1);
        LinearLayout.LayoutParams nlineparam = (LinearLayout.LayoutParams) nLine.getLayoutParams();
        nlineparam.topMargin = designWidthToPx(10);

        // Arrow images keep a 38:65 width-to-height ratio, and the bottom margin is 30/65 of the
        // height. Example: designHeight 1920 gives w = 57, h = 57*65/38 = 97, margin = 97*30/65 =
        // 44.
        int w = designHeightToPx(38), h = w * 65 / 38;
        View prev = findViewById(R.id.arrow_pre);
        LinearLayout.LayoutParams prelayparam = (LinearLayout.LayoutParams) prev.getLayoutParams();
        prelayparam.height = h;
        prelayparam.width = w;
        prelayparam.bottomMargin = h * 30 / 65;

        View next = findViewById(R.id.arrow_next);
        LinearLayout.LayoutParams nextlayparam = (LinearLayout.LayoutParams) next.getLayoutParams();
        nextlayparam.height = h;
        nextlayparam.width = w;
        nextlayparam.bottomMargin = prelayparam.bottomMargin;

        View rel1 = findViewById(R.id.luckydraw_rel1);
        LinearLayout.LayoutParams rel1Param = (LinearLayout.LayoutParams) rel1.getLayoutParams();
        rel1Param.leftMargin = designHeightToPx(10);
        rel1Param.rightMargin = designHeightToPx(10);

        // The four suit radio buttons are all squares of 122 design units.
        View rdbclub = findViewById(R.id.rdb_club);
        LinearLayout.LayoutParams rdbclubparam = (LinearLayout.LayoutParams) rdbclub.getLayoutParams();
        rdbclubparam.height = designHeightToPx(122);
        rdbclubparam.width = designHeightToPx(122);

        View rdbheart = findViewById(R.id.rdb_heart);
        LinearLayout.LayoutParams rdbheartparam = (LinearLayout.LayoutParams) rdbheart.getLayoutParams();
        rdbheartparam.height = designHeightToPx(122);
        rdbheartparam.width = designHeightToPx(122);

        View rdbdia = findViewById(R.id.rdb_diamond);
        LinearLayout.LayoutParams rdbdiaparam = (LinearLayout.LayoutParams) rdbdia.getLayoutParams();
        rdbdiaparam.height = designHeightToPx(122);
        rdbdiaparam.width = designHeightToPx(122);

        View rdbspa = findViewById(R.id.rdb_spade);
        LinearLayout.LayoutParams rdbspaparam = (LinearLayout.LayoutParams) rdbspa.getLayoutParams();
        rdbspaparam.height = designHeightToPx(122);
        rdbspaparam.width = designHeightToPx(122);

        HorizontalScrollView cardscroll = findViewById(R.id.card_scroller);
        RelativeLayout.LayoutParams cardscrollparam = (RelativeLayout.LayoutParams) cardscroll.getLayoutParams();
        cardscrollparam.topMargin = designWidthToPx(20);

        nLine = findViewById(R.id.luckydraw_lin1);
        nlineparam = (LinearLayout.LayoutParams) nLine.getLayoutParams();
        nlineparam.topMargin = designWidthToPx(20);

        Button buybt = findViewById(R.id.buybtn);
        LinearLayout.LayoutParams buybtparam = (LinearLayout.LayoutParams) buybt.getLayoutParams();
        buybtparam.width = designHeightToPx(253);
        // Buttons keep a 253:72 ratio; at designHeight 1280, the width is 253 and the height is
        // 72.
        buybtparam.height = buybtparam.width * 72 / 253;

        TextView textor = findViewById(R.id.textor);
        LinearLayout.LayoutParams textorparam = (LinearLayout.LayoutParams) textor.getLayoutParams();
        textorparam.leftMargin = designHeightToPx(10);
        textorparam.rightMargin = designHeightToPx(10);
        textorparam.topMargin = designWidthToPx(10);

        Button playNow = findViewById(R.id.luckydraw_playnow);
        LinearLayout.LayoutParams playNowparam = (LinearLayout.LayoutParams) playNow.getLayoutParams();
        playNowparam.width = designHeightToPx(253);
        playNowparam.height = playNowparam.width * 72 / 253;

        View mycardl = findViewById(R.id.mycard_layout);
        FrameLayout.LayoutParams mycardlparam = (FrameLayout.LayoutParams) mycardl.getLayoutParams();
        mycardlparam.height = designWidthToPx(500);
        mycardlparam.topMargin = designWidthToPx(120);

        w = designHeightToPx(38);
        h = w * 65 / 38;
        prev = findViewById(R.id.mycard_prev);
        prelayparam = (LinearLayout.LayoutParams) prev.getLayoutParams();
        prelayparam.height = h;
        prelayparam.width = w;
        prelayparam.bottomMargin = h * 30 / 65;

        rel1 = findViewById(R.id.luckydraw_rel2);
        rel1Param = (LinearLayout.LayoutParams) rel1.getLayoutParams();
        rel1Param.leftMargin = designHeightToPx(20);
        rel1Param.rightMargin = designHeightToPx(20);

        // The owned-card scroller is 540 by 140 design units, and its top margin is 20/140 of its
        // own height. Example: designHeight 1920 gives w = 810, h = 210, margin = 30.
        w = designHeightToPx(540);
        h = w * 140 / 540;
        HorizontalScrollView myscroll = findViewById(R.id.mycard_scroller);
        RelativeLayout.LayoutParams myparam = (RelativeLayout.LayoutParams) myscroll.getLayoutParams();
        myparam.topMargin = h * 20 / 140;
        myparam.width = w;
        myparam.height = h;

        fremL = findViewById(R.id.mycard_list);
        frmParam = (FrameLayout.LayoutParams) fremL.getLayoutParams();
        frmParam.height = designWidthToPx(140);

        w = designHeightToPx(340);
        // The coin image keeps a 340:208 ratio.
        h = w * 208 / 340;
        View coin = findViewById(R.id.ivWinnerCoinImage);
        RelativeLayout.LayoutParams coinparam = (RelativeLayout.LayoutParams) coin.getLayoutParams();
        coinparam.width = w;
        coinparam.height = h;

        w = designHeightToPx(38);
        h = w * 65 / 38;
        next = findViewById(R.id.mycard_next);
        nextlayparam = (LinearLayout.LayoutParams) next.getLayoutParams();
        nextlayparam.height = h;
        nextlayparam.width = w;
        nextlayparam.bottomMargin = h * 30 / 65;

        TextView nodata = findViewById(R.id.mycard_nodata);
        FrameLayout.LayoutParams nodataparam = (FrameLayout.LayoutParams) nodata.getLayoutParams();
        nodataparam.topMargin = designWidthToPx(20);
        TextView descc = findViewById(R.id.mycard_desc);
        LinearLayout.LayoutParams desparam = (LinearLayout.LayoutParams) descc.getLayoutParams();
        desparam.topMargin = designWidthToPx(30);

        View winl = findViewById(R.id.winner_layout);
        FrameLayout.LayoutParams winlparam = (FrameLayout.LayoutParams) winl.getLayoutParams();
        winlparam.height = designWidthToPx(500);
        winlparam.topMargin = designWidthToPx(120);

        w = designHeightToPx(220);
        // The winner card is 220 by 160, with margins of 10 units on each side taken from its own
        // size.
        h = w * 160 / 220;
        ImageView winc = findViewById(R.id.winner_card);
        LinearLayout.LayoutParams wincparam = (LinearLayout.LayoutParams) winc.getLayoutParams();
        wincparam.height = h;
        wincparam.width = w;
        wincparam.topMargin = h * 10 / 160;
        wincparam.rightMargin = w * 10 / 220;
        wincparam.bottomMargin = wincparam.topMargin;
        wincparam.leftMargin = wincparam.rightMargin;

        ListView wincard = findViewById(R.id.winner_listview);
        LinearLayout.LayoutParams wincardparam = (LinearLayout.LayoutParams) wincard.getLayoutParams();
        wincardparam.width = designHeightToPx(900);

        TextView title = findViewById(R.id.luckydraw_title);
        FrameLayout.LayoutParams titleparam = (FrameLayout.LayoutParams) title.getLayoutParams();
        titleparam.topMargin = designWidthToPx(20);

        w = designHeightToPx(900);
        // The tab bar is 900 by 58, and its top margin is 100/58 of its height, about 100 design
        // units. Example: designHeight 1280 gives 900, 58 and a margin of 100.
        h = w * 58 / 900;
        RadioGroup group = findViewById(R.id.rdg_btn);
        FrameLayout.LayoutParams grp = (FrameLayout.LayoutParams) group.getLayoutParams();
        grp.height = h;
        grp.width = w;
        grp.topMargin = h * 100 / 58;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result reaches super only when a helper exists and reports that it did not handle
        // this result.
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit as the close button, so an interstitial may be shown
        // first.
        finishActivity(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab changes switch panels. Suit changes rebuild the card row, which also drops any card
        // selected in the previous suit.
        if (group == rdgBtn) {
            switchTab(checkedId);
        }
        if (group == suitGroup) {
            try {
                clickSound.playButtonClick();
                populateCardSuits(checkedId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click within 500 ms of the last accepted click is ignored, and only accepted clicks
        // update lastClickTime. Example: clicks at 1000 ms and 1300 ms fire once; a third click at
        // 1600 ms fires again.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // card views carry short generated ids (suit digit + rank)
        if (String.valueOf(v.getId()).length() <= 3) {
            clickSound.playButtonClick();
            selectCard((ImageView) v);
        }
        if (v == playNowButton) {
            clickSound.playButtonClick();
            v.startAnimation(buttonPressedAnim);
            // The button's text shows which state loadLuckyData left it in. The GetFreeCard text
            // claims the selected card with mode 1. Otherwise, message 515 goes to Dashboard_new's
            // handler if one exists, and the screen closes without an ad.
            if (playNowButton.getText().toString().equals(getString(R.string.GetFreeCard))) {
                submitSelectedCard(1);
            } else {
                if (Dashboard_new.messageHandler != null) {
                    Message msg = new Message();
                    msg.what = 515;
                    Dashboard_new.messageHandler.sendMessage(msg);
                }
                finishActivity(false);
            }
        }
        if (v == buyButton) {
            clickSound.playButtonClick();
            v.startAnimation(buttonPressedAnim);
            // Mode 0 records the selected card and launches the purchase flow.
            submitSelectedCard(0);
        }
        if (v == closeBtn) {
            clickSound.playButtonClick();
            v.startAnimation(buttonPressedAnim);
            finishActivity(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If inflation fails, the activity finishes before any field is set, so nothing below
            // runs.
            setContentView(R.layout.activity_luckydraw);
        } catch (Exception exc) {
            exc.printStackTrace();
            finish();
            return;
        }
        clickSound = SoundManager.getInstance(this);
        // The scaling helpers take designWidth from appState.displayHeight and designHeight from
        // appState.displayWidth. Both must be set before bindViews.
        designWidth = appState.displayHeight;
        designHeight = appState.displayWidth;
        loader = new LoaderDialog(this);
        typeface = appState.fontTypeface;
        bindViews();
        applyLayoutParams();
        initBilling();
        setupListeners();
        createMessageHandler();
        // Routes server replies to this screen; onResume registers it again after another screen
        // may have taken the slot.
        ConnectionManager.setHandler(messageHandler);
        sessionManager = AdManager.getInstance();
        // Stays visible until a draw-data, winner or hide-loader message arrives.
        showLoader(getResources().getString(R.string.PleaseWait));
        buyCardRadio.setText(getString(R.string.BuyCard));
        myCardRadio.setText(getString(R.string.MyCard));
        winnerRadio.setText(getString(R.string.Winner));
        // Each arrow scrolls by one visible width; HorizontalScrollView clamps the target to its
        // content bounds.
        arrowNext.setOnClickListener(v -> {
            clickSound.playButtonClick();
            cardScroller.smoothScrollTo(cardScroller.getScrollX() + cardScroller.getWidth(), cardScroller.getScrollY());
        });
        arrowPrev.setOnClickListener(v -> {
            clickSound.playButtonClick();
            cardScroller.smoothScrollTo(cardScroller.getScrollX() - cardScroller.getWidth(), cardScroller.getScrollY());
        });
        myCardNext.setOnClickListener(v -> {
            myCardScroller.smoothScrollTo(myCardScroller.getScrollX() + myCardScroller.getWidth(), myCardScroller.getScrollY());
        });
        myCardPrev.setOnClickListener(v -> {
            myCardScroller.smoothScrollTo(myCardScroller.getScrollX() - myCardScroller.getWidth(), myCardScroller.getScrollY());
        });
        // Without cached store plans, it requests them with "OPS" and continues in handler case
        // 1093. With a cache, it reads the plan and asks for draw data at once.
        if (appState.networkHelper.storeData.length() <= 0) {
            EmitManager.emit(new JSONObject(), "OPS");
        } else {
            loadPurchaseInfo();
            requestGmlc();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The helper is disposed of and cleared, then any open dialog and the loader are
            // closed; failures are only logged. System.gc below is only a hint to the runtime.
            if (billingHelper != null) billingHelper.dispose();
            billingHelper = null;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        dismissDialog();
        try {
            if (loader != null) {
                loader.dismiss();
                loader = null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared connection manager back at this activity whenever it returns to the
        // foreground.
        appState.connectionManager.activity = this;
        appState.connectionManager.context = this;
        ConnectionManager.setHandler(messageHandler);
    }

    /**
     * Maps the checked suit button to a digit (1 to 4) and a drawable letter, then rebuilds the
     * row with every rank from 1 to 13 that the player does not own. Example: spade checked and
     * luckyCards ["K-3"]; "k3" matches rank 3, so 12 views are created with ids 41, 42, 44 up to
     * 413. Each new view starts with tag false, meaning not selected.
     */
    private void populateCardSuits(int checkedId) throws JSONException {
        int icon_index = 0;
        String suits_index = "";

        if (checkedId == R.id.rdb_club) {
            icon_index = 1;
            suits_index = "f";
        }
        if (checkedId == R.id.rdb_heart) {
            icon_index = 2;
            suits_index = "l";
        }
        if (checkedId == R.id.rdb_diamond) {
            icon_index = 3;
            suits_index = "c";
        }
        if (checkedId == R.id.rdb_spade) {
            icon_index = 4;
            suits_index = "k";
        }
        cardList.removeAllViews();
        cardViews = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            boolean cardFound = false;
            for (int j = 0; j < luckyCards.length(); j++) {
                // Normalizes entries such as "K-3" to "k3" so they compare with suit letter plus
                // rank.
                String card = luckyCards.getString(j).toLowerCase().replace("-", "");
                if (card.equals(suits_index + "" + (i + 1))) {
                    cardFound = true;
                    break;
                }
            }
            if (!cardFound) {
                ImageView cardIcon = new ImageView(this);
                // Each card is 50 dp wide (after scaleForDensity) and fills the row height, with a
                // 5 dp gap on the right.
                LinearLayout.LayoutParams cardIconParam = new LinearLayout.LayoutParams(scaleForDensity(50), ViewGroup.LayoutParams.MATCH_PARENT);
                cardIconParam.setMargins(0, 0, scaleForDensity(5), 0);
                cardIcon.setLayoutParams(cardIconParam);
                cardIcon.setTag(false);
                // The drawable name is the suit letter plus the rank, e.g. "k3"; getIdentifier
                // returns 0 when no such drawable exists.
                int resID = getResources().getIdentifier(suits_index + "" + (i + 1), "drawable", getPackageName());
                cardIcon.setImageResource(resID);
                // The id joins the suit digit and the rank, e.g. 4 and 13 give 413. selectCard and
                // submitSelectedCard split it back into its first digit and the rest.
                cardIcon.setId(Integer.parseInt("" + icon_index + "" + (i + 1)));
                cardViews.add(cardIcon);
                if (cardList != null) cardList.addView(cardIcon);
            }
        }
        for (int i = 0; i < cardViews.size(); i++) {
            cardViews.get(i).setOnClickListener(this);
        }
    }

    /**
     * Expects a "data" object. When it is empty, the no-winner text shows and the card image is
     * cleared. Otherwise "lCard" is normalized to a drawable name and "users" feeds the list
     * adapter. An empty users array only shows the no-winner text and leaves the current adapter.
     * The winner panel is shown last in every case.
     */
    protected void showWinners(String response) throws JSONException {
        JSONObject res = new JSONObject(response);
        JSONObject resData = res.getJSONObject("data");
        if (resData.length() > 0) {
            JSONArray lWinnerUsers = resData.getJSONArray("users");
            String lc = resData.getString("lCard");
            lc = lc.toLowerCase().replace("-", "");
            int mId = getResources().getIdentifier(lc, "drawable", getPackageName());
            winnerCard.setImageResource(mId);
            if (lWinnerUsers.length() > 0) {
                LuckyDrawWinnerAdapter adapter = new LuckyDrawWinnerAdapter(lWinnerUsers, this);
                winnerListview.setAdapter(adapter);
                winnerTxt.setVisibility(View.GONE);
            } else {
                winnerTxt.setVisibility(View.VISIBLE);
            }
        } else {
            winnerTxt.setVisibility(View.VISIBLE);
            winnerCard.setImageDrawable(null);
            winnerCard.setBackgroundResource(0);
        }
        showWinnerPanel();
    }

    /**
     * Reads the counters from data.luckyD; the gift count uses "gfic" when present and "gifc"
     * otherwise. A missing key throws JSONException, which the handler logs.
     */
    protected void loadLuckyData(String response) throws JSONException {
        Logger.log(serviceTag, "BBBBBBBBBBBBBBBBBBBBBBBB:" + response);
        JSONObject res = new JSONObject(response);
        JSONObject resData = res.getJSONObject("data");
        JSONObject luckyD = resData.getJSONObject("luckyD");
        gamesPlayed = luckyD.getInt("gp");
        freeCardCount = luckyD.getInt("gfc");
        inviteCount = luckyD.getInt("invc");
        if (luckyD.has("gfic")) {
            giftCount = luckyD.getInt("gfic");
        } else {
            giftCount = luckyD.getInt("gifc");
        }
        luckyCards = luckyD.getJSONArray("cards");
        // appState.buttonDelay is the game target. Example with target 5: gp 3 shows "Games : 3/5"
        // and Play Now. gp 5 with gfc 1 shows 0/5 and Play Now. gp 5 with gfc 0 shows Get Free
        // Card with a heartbeat animation.
        playNowText.setText(String.format("%s : %d/%d", getString(R.string.Games), gamesPlayed, appState.buttonDelay));
        if (gamesPlayed < appState.buttonDelay) {
            playNowButton.setEnabled(true);
            playNowButton.setAlpha(1.0f);
            playNowButton.setText(getString(R.string.PlayNowBtn));
        } else if (freeCardCount == 1) {
            playNowButton.setAlpha(1.0f);
            gamesPlayed = 0;
            playNowText.setText(String.format("%s : %d/%d", getString(R.string.Games), gamesPlayed, appState.buttonDelay));
            playNowButton.setText(getString(R.string.PlayNowBtn));
        } else {
            // The heartbeat starts only when no animation is attached, so repeated loads do not
            // restart it.
            if (playNowButton.getAnimation() == null) {
                playNowButton.startAnimation(heartbeatAnim);
            }
            playNowButton.setText(getString(R.string.GetFreeCard));
            playNowButton.setEnabled(true);
            playNowButton.setAlpha(1.0f);
        }

        // The owned-card strip is cleared and rebuilt from luckyCards every time, so cards never
        // appear twice.
        mycardList.removeAllViews();
        myCardNoData.setText(getString(R.string.NoCards));
        if (luckyCards.length() > 0) {
            for (int i = 0; i < luckyCards.length(); i++) {
                String imageName = luckyCards.getString(i).replace("-", "").toLowerCase();
                ImageView card = new ImageView(this);
                // Owned cards are 100 design units wide and 150 high, on the height and width axes
                // respectively.
                LinearLayout.LayoutParams cardParam = new LinearLayout.LayoutParams(designHeightToPx(100), designWidthToPx(150));
                cardParam.setMargins(0, 0, scaleForDensity(5), 0);
                card.setLayoutParams(cardParam);
                int mId = getResources().getIdentifier(imageName, "drawable", getPackageName());
                card.setImageResource(mId);
                if (mycardList != null) mycardList.addView(card);
            }
            myCardNoData.setVisibility(View.GONE);
            myCardContainer.setVisibility(View.VISIBLE);
        } else {
            myCardContainer.setVisibility(View.INVISIBLE);
            myCardNoData.setVisibility(View.VISIBLE);
        }
        // Returns to the buy tab and rebuilds the selectable row, so newly owned cards drop out of
        // it.
        rdgBtn.check(R.id.rdb_buycard);
        populateCardSuits(suitGroup.getCheckedRadioButtonId());
    }

    /**
     * Hides all three panels, then shows the one passed in; panel should be one of those three.
     */
    private void showOnlyPanel(View panel) {
        myCardLayout.setVisibility(View.GONE);
        buycardLayout.setVisibility(View.GONE);
        winnerLayout.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    void showLoader(final String msg) {
        try {
            // Posted to the UI thread so it can be called from non-UI callbacks. The surrounding
            // try covers only the posting, not the later run of the lambda.
            runOnUiThread(() -> {
                Logger.log(serviceTag, "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + msg);
                loader.show("" + msg);
            });
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Starts with the second plan in "data" as the default, then takes the first plan whose
     * PlanTitle is exactly "Get Lucky Card". With fewer than two plans, or with a key missing from
     * the chosen plan, an exception closes the screen without an ad.
     */
    public void loadPurchaseInfo() {
        try {
            JSONObject ob = appState.networkHelper.storeData;
            JSONObject jobj = ob.getJSONArray("data").getJSONObject(1);
            for (int i = 0; i < ob.getJSONArray("data").length(); i++) {
                if (ob.getJSONArray("data").getJSONObject(i).getString("PlanTitle").contentEquals("Get Lucky Card")) {
                    jobj = ob.getJSONArray("data").getJSONObject(i);
                    break;
                }
            }
            System.out.println("CHip Store Resp : " + ob.toString());
            planId = jobj.getString("_id");
            price = jobj.getString("Price");
            skuId = jobj.getString("InAppId");
            // The buy label always uses a "$" sign before the plan's Price string.
            buyButton.setText(String.format("%s $%s", getString(R.string.Buy), price));
            extraText.setText(String.format("Extra %dx chips + %s VIP", appState.maxRetries, jobj.getString("vip_points")));
            Logger.log(serviceTag, "TTTTTTTTTTTTTID::" + planId + "  Price:" + price + "  SKUID:" + skuId + "   BUY:" + buyButton.getText().toString());
        } catch (Exception exc) {
            exc.printStackTrace();
            finishActivity(false);
        }
    }

    /**
     * Finds the first card view tagged true and decodes its id back into a server card name.
     * Example: id 413 gives digit 4 and rank 13, so the card is "k-13". Mode 1 emits "CLC", mode 2
     * emits "CLIC", and mode 0 stores the card and starts a purchase. With nothing selected, an
     * alert asks the player to choose a card.
     */
    private void submitSelectedCard(int mode) {
        String card = "", sIndex = "";
        selectedCard = "";
        for (int i = 0; i < cardViews.size(); i++) {
            if ((boolean) cardViews.get(i).getTag()) {
                sIndex = "" + cardViews.get(i).getId();
                int icon_index = Integer.parseInt(String.valueOf(sIndex.charAt(0)));
                int suits_index = Integer.parseInt(sIndex.substring(1));

                if (icon_index == 1) {
                    card = "f-" + suits_index;
                }
                if (icon_index == 2) {
                    card = "l-" + suits_index;
                }
                if (icon_index == 3) {
                    card = "c-" + suits_index;
                }
                if (icon_index == 4) {
                    card = "k-" + suits_index;
                }
                break;
            }
        }
        try {
            if (card.length() > 0) {
                if (mode == 1) {
                    showLoader(getResources().getString(R.string.PleaseWait));
                    JSONObject request = new JSONObject();
                    request.put("card", card);
                    EmitManager.emit(request, "CLC");
                }
                if (mode == 2) {
                    showLoader(getResources().getString(R.string.PleaseWait));
                    JSONObject request = new JSONObject();
                    request.put("card", card);
                    EmitManager.emit(request, "CLIC");
                }
                if (mode == 0) {
                    selectedCard = card;
                    purchaseProduct();
                }
            } else {
                showAlert(getResources().getString(R.string.lucky_card_only), getResources().getString(R.string.please_select_lucky_card));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Moves the glow background to the chosen tab. The winner tab does not switch panels here: it
     * requests the list, and showWinners switches panels when message 1100 arrives.
     */
    private void switchTab(int checkedId) {
        clickSound.playButtonClick();
        if (checkedId == R.id.rdb_mycard) {
            buyCardRadio.setBackgroundResource(0);
            myCardRadio.setBackgroundResource(R.drawable.glow);
            winnerRadio.setBackgroundResource(0);
            showMyCardPanel();
        }
        if (checkedId == R.id.rdb_buycard) {
            buyCardRadio.setBackgroundResource(R.drawable.glow);
            myCardRadio.setBackgroundResource(0);
            winnerRadio.setBackgroundResource(0);
            showBuyCardPanel();
        }
        if (checkedId == R.id.rdb_winner) {
            buyCardRadio.setBackgroundResource(0);
            myCardRadio.setBackgroundResource(0);
            winnerRadio.setBackgroundResource(R.drawable.glow);
            requestWinnerList();
        }
    }

    void showAlert(String title, String mesg) {
        // Any earlier dialog is closed first, so only one alert is ever tracked in alertDialog.
        dismissDialog();
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(title);
        builder.setMessage(mesg);
        builder.setFirstButton(getResources().getString(R.string.ok_only), () -> {
            clickSound.playButtonClick();
        });
        alertDialog = builder.create(this);
        alertDialog.show();
    }

    /**
     * Decodes the tapped view's id into a drawable name, e.g. id 25 gives "l5". It marks that view
     * selected with image "l5_1", and resets every other view to tag false with its plain image.
     * The other views reuse the tapped view's suit letter, which holds because populateCardSuits
     * builds the row from a single suit.
     */
    private void selectCard(ImageView selectedView) {
        int icon_index;
        String suits_index, cardIndex = "";
        String sIndex = "" + selectedView.getId();
        icon_index = Integer.parseInt(String.valueOf(sIndex.charAt(0)));
        suits_index = sIndex.substring(1);

        String cardName = "";
        String iconIndex = "";

        if (icon_index == 1) {
            iconIndex = "f";
            cardName = iconIndex + "" + Integer.parseInt(suits_index);
        }
        if (icon_index == 2) {
            iconIndex = "l";
            cardName = iconIndex + "" + Integer.parseInt(suits_index);
        }
        if (icon_index == 3) {
            iconIndex = "c";
            cardName = iconIndex + "" + Integer.parseInt(suits_index);
        }
        if (icon_index == 4) {
            iconIndex = "k";
            cardName = iconIndex + "" + Integer.parseInt(suits_index);
        }
        System.out.println("Card " + cardName);
        for (int i = 0; i < cardViews.size(); i++) {
            if (selectedView.getId() == cardViews.get(i).getId()) {
                cardViews.get(i).setTag(true);
                int mId = getResources().getIdentifier(cardName + "_1", "drawable", getPackageName());
                cardViews.get(i).setImageResource(mId);
                selectedView.setImageResource(mId);
            } else {
                sIndex = cardViews.get(i).getId() + "";
                suits_index = sIndex.substring(1);
                cardViews.get(i).setTag(false);
                cardIndex = iconIndex + "" + Integer.parseInt(suits_index);
                int mId = getResources().getIdentifier(cardIndex, "drawable", getPackageName());
                cardViews.get(i).setImageResource(mId);
            }
        }
    }

    /**
     * With showInterstitial set and an ad manager present, closing is handed to
     * LuckyDrawAdListener. Otherwise the activity finishes at once with the exit animation.
     */
    void finishActivity(boolean showInterstitial) {
        try {
            if (showInterstitial && sessionManager != null) {
                sessionManager.showAd(new LuckyDrawAdListener(this));
            } else {
                finish();
                overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Sends the order, plan, the purchase's original JSON and signature, and the card chosen in
     * mode 0 under the event "HP". StoreType is always "other_plans".
     */
    public void sendPurchaseResult(String orderId, String planId, Purchase purchase) {
        JSONObject req = new JSONObject();
        try {
            req.put("OrderId", orderId);
            req.put("PlanId", planId);
            req.put("StoreType", "other_plans");
            req.put("PurData", purchase.getOriginalJson());
            req.put("Signature", purchase.getSignature());
            req.put("card", selectedCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EmitManager.emit(req, "HP");
    }

    /**
     * The handler passes 0 here wherever it closes the loader, including the hide-loader case 71.
     */
    public void setLoaderProgress(int value) {
        try {
            loader.setProgress(value);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

}
