/*
 * A screen offering free chips through a Facebook share post, a hi-lo game and a scratch game.
 * onCreate loads the layout and sizes its views against a 720x1280 reference through scaleWidth
 * and scaleHeight. It also builds a Handler, which onResume publishes as the static messageHandler
 * and registers with ConnectionManager. That handler shows a reward alert for share or like bonus
 * messages, drives the loader on codes 70 and 71, and forwards everything else to PlayScreen.
 * Posting needs a stored Facebook id; the share result comes back through onActivityResult into
 * callbackManager.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFreeChips extends BaseActivity implements View.OnClickListener {

    ImageView closeButton;
    TextView randomText;
    /**
     * Reference extents for scaleWidth and scaleHeight; onCreate fills them from appSettings
     * before any view is sized, so they are zero until then.
     */
    int screenWidth, screenHeight;
    ImageView verticalLine, verticalLine1;
    LinearLayout highLowLayout, scratchLayout;
    Animation buttonAnimation;
    Typeface typeface;
    ImageView scratchIcon, hiLoIcon;
    TextView scratchText, highLowText;

    TextView randomTextDesc;
    Button highLowPlayButton, scratchPlayButton;
    FrameLayout scratchFrame, highLowFrame;
    LinearLayout freeChipsContainer;
    RelativeLayout postTwitterLayout;
    LinearLayout postButtonContainer;
    TextView postDescText, freeChipTitle;
    TextView firstLineText, secondLineText, chipsText;
    AppUtils appSettings = AppUtils.getInstance();
    LoaderDialog loader;
    int chipCount = 0;
    /**
     * elapsedRealtime of the last accepted post tap. Starting at 0 lets the first tap through once
     * the device has been up for more than two seconds.
     */
    private long lastClickTime = 0;
    /**
     * Static so other code can reach whichever GetFreeChips is active; it points at ownHandler
     * while this screen is resumed.
     */
    public static Handler messageHandler;
    /**
     * Kept per instance so onResume can republish the handler and onDestroy can tell whether the
     * static field still points here.
     */
    private Handler ownHandler;
    /**
     * At most one alert is shown at a time, because showAlert calls dismissAlert before building a
     * new one.
     */
    private ConsDialog alertDialog;
    private SoundManager dialogHelper;


    /**
     * Maps a length from the 720-wide reference to screenWidth with truncating integer division;
     * for example, screenWidth 1080 and value 20 give 1080*20/720 = 30.
     */
    private int scaleWidth(int value) {
        int scaledWidth = (screenWidth * value) / 720;
        return scaledWidth;
    }

    /**
     * Same mapping against the 1280 reference; for example, screenHeight 1920 and value 30 give
     * 1920*30/1280 = 45.
     */
    private int scaleHeight(int value) {
        int scaledHeight = (screenHeight * value) / 1280;
        return scaledHeight;
    }

    /**
     * Any non-empty stored Facebook id counts as logged in and goes straight to sharing. Otherwise
     * the alert offers a login button instead of a plain OK.
     */
    private void checkLoginAndPost() {
        if (PreferenceManager.getFacebookId().length() > 0) {
            shareOnFacebook();
        } else {
            showAlert(getResources()
                            .getString(R.string.Facebook_Login_Requird),
                    getResources()
                            .getString(R.string.you_must_have_facebook_login), false);
        }
    }

    /**
     * Replaced on every shareOnFacebook call, so onActivityResult feeds the callback registered
     * for the latest share dialog.
     */
    CallbackManager callbackManager;

    /**
     * Must run after typeface and the screen sizes are set, because every text size and font
     * applied here depends on them. It must also run before applyLayoutParams, which reads
     * postDescText.
     */
    private void initViews() {

        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.buttonpressed);

        closeButton = (ImageView) findViewById(R.id.close_btn1);
        randomText = (TextView) findViewById(R.id.random_txt);
        randomText.setTypeface(typeface);
        // Sizes are given in raw pixels because scaleHeight has already adapted them to the
        // screen; no density scaling is added on top.
        randomText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaleHeight(30));

        randomTextDesc = (TextView) findViewById(R.id.random_txt1);
        randomTextDesc.setTypeface(typeface);
        randomTextDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaleHeight(30));
        randomTextDesc.setText("Want to be billionaire? Then bring more friends in the game.\nGet 10,000 free chips for each friends.");
        // The description text is assigned but kept invisible, so it still takes layout space,
        // unlike GONE.
        randomTextDesc.setVisibility(View.INVISIBLE);

        freeChipTitle = (TextView) findViewById(R.id.freechip_title);
        freeChipTitle.setTypeface(typeface);
        freeChipTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaleHeight(50));

        randomText.setText(String.format("%s", getResources().getString(R.string.earn_free_chips_by_posting_on_facebook_and_like_us_on_facebook_exclamation_mark)));

        chipsText = (TextView) findViewById(R.id.third);
        chipsText.setTypeface(typeface);
        chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaleHeight(40));

        firstLineText = (TextView) findViewById(R.id.twitter_first_linee);
        firstLineText.setTypeface(typeface);
        firstLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaleHeight(24));

        secondLineText = (TextView) findViewById(R.id.twitter_second_linee);
        secondLineText.setTypeface(typeface);
        secondLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaleHeight(24));
        freeChipsContainer = (LinearLayout) findViewById(R.id.free_chips_container);
        postButtonContainer = (LinearLayout) findViewById(R.id.btn_post_twitter);

        postButtonContainer.setPadding(scaleHeight(36), 0, 0, scaleWidth(10));
        postDescText = (TextView) findViewById(R.id.tvPostDesc);
        postDescText.setTypeface(typeface);
        postDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaleHeight(32));

        verticalLine = (ImageView) findViewById(R.id.ivVertLine_hilo);
        highLowLayout = (LinearLayout) findViewById(R.id.llhilo_freechips_hilo);
        highLowText = (TextView) findViewById(R.id.min_text1_hilo);
        highLowText.setTypeface(typeface);
        highLowText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaleHeight(32));

        highLowFrame = (FrameLayout) findViewById(R.id.min_highlow_hilo);

        hiLoIcon = (ImageView) findViewById(R.id.hi_lo_icn_hilo);

        highLowPlayButton = (Button) findViewById(R.id.btnPlayHilo_hilo);
        highLowPlayButton.setTypeface(typeface, Typeface.BOLD);
        highLowPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaleHeight(28));
        highLowPlayButton.setOnClickListener(this);

        verticalLine1 = (ImageView) findViewById(R.id.ivVertLine1_hilo);
        scratchLayout = (LinearLayout) findViewById(R.id.llscrechcard_hilo);
        scratchText = (TextView) findViewById(R.id.min_text2_hilo);
        scratchText.setTypeface(typeface);
        scratchText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaleHeight(32));

        scratchFrame = (FrameLayout) findViewById(R.id.min_scratch_hilo);

        scratchIcon = (ImageView) findViewById(R.id.min_scratch1_hilo);

        scratchPlayButton = (Button) findViewById(R.id.btnPlayScratch_hilo);
        scratchPlayButton.setTypeface(typeface, Typeface.BOLD);
        scratchPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaleHeight(28));

        scratchPlayButton.setOnClickListener(this);
        postButtonContainer.setBackgroundResource(R.drawable.post_fb);
        postTwitterLayout = (RelativeLayout) findViewById(R.id.post_twitter);

        postButtonContainer.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void dismissAlert() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
                alertDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMessageHandler() {
        // The chained assignment makes the static field and ownHandler refer to the same Handler
        // object.
        messageHandler = ownHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(android.os.Message msg) {

                // Code 1063 carries JSON whose data.t names the bonus. A post bonus shows the
                // amount parsed from appSettings.lobbyName, and a like bonus shows the amount
                // parsed from appSettings.serverUrl. A parse failure, including a non-numeric
                // amount, is only printed.
                if (msg.what == 1063) {
                    Logger.log("GetFreeChips", "GETTTTTTTTTTTTTTTT FREEEEEEEEEEEEEEEEE CHIIIIIIIIIIIIIIIPS => " + msg.obj.toString());
                    try {
                        JSONObject gData = new JSONObject(msg.obj.toString());
                        gData = gData.getJSONObject("data");
                        String type = gData.getString("t");

                        if (type.equalsIgnoreCase("FB Post Bonus")) {
                            showAlert("Thanks for Sharing...", "You have been rewarded " + appSettings.formatAmount(Long.valueOf(appSettings.lobbyName)) + " Chips !", true);
                        } else if (type.equalsIgnoreCase("FB Like Bonus")) {
                            showAlert("Thanks for Like...", "You have been rewarded " + appSettings.formatAmount(Long.valueOf(appSettings.serverUrl)) + " Chips !", true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // This is a separate if, not an else branch of the 1063 check, so a 1063 message
                // also falls into the forwarding branch below when PlayScreen has a handler.
                if (msg.what == 70) {
                    try {
                        JSONObject data = new JSONObject(msg.obj.toString());
                        showLoader(data.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 71) {
                    updateLoaderProgress(0);
                } else if (PlayScreen.messageHandler != null) {
                    // messages not handled here are passed on to the play screen
                    android.os.Message msgObj = new android.os.Message();
                    // A Message that is being dispatched cannot be sent again, so its contents are
                    // copied into a fresh Message before forwarding.
                    msgObj.copyFrom(msg);
                    PlayScreen.messageHandler.sendMessage(msgObj);
                }
                // Returning false lets Handler.handleMessage run after this callback as well.
                return false;
            }
        });
    }

    private void shareOnFacebook() {
        callbackManager = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new GetFreeChipsFacebookCallback(this));

        // When the share dialog cannot show link content, nothing appears and the tap has no
        // visible effect.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder linkContent = new ShareLinkContent.Builder();
            // The shared link is parsed from appSettings.roomName.
            linkContent.setContentUrl(Uri.parse(appSettings.roomName));
            shareDialog.show(linkContent.build());
        }
    }

    /**
     * Sets margins and sizes so each artwork keeps its aspect ratio: the width comes from
     * scaleHeight and the height from the image's own ratio.
     */
    private void applyLayoutParams() {

        FrameLayout.LayoutParams randomTextLp = (FrameLayout.LayoutParams) findViewById(
                R.id.random_txt1).getLayoutParams();
        randomTextLp.bottomMargin = scaleWidth(20);

        LinearLayout.LayoutParams dailyBounsLp = (LinearLayout.LayoutParams) findViewById(
                R.id.freechip_title).getLayoutParams();
        dailyBounsLp.topMargin = scaleWidth(20);

        FrameLayout.LayoutParams layoutFreeChipsLp = (FrameLayout.LayoutParams) findViewById(
                R.id.layout_Free_chips).getLayoutParams();
        layoutFreeChipsLp.topMargin = scaleWidth(20);

        FrameLayout.LayoutParams layoutFreeChips_ChildLp = (FrameLayout.LayoutParams) findViewById(
                R.id.layout_child_Free_chips).getLayoutParams();
        layoutFreeChips_ChildLp.topMargin = scaleWidth(10);

        LinearLayout.LayoutParams FbPostContainerChipsLp = (LinearLayout.LayoutParams) findViewById(
                R.id.post_twitter).getLayoutParams();

        int width = scaleHeight(270);
        // Example: with screenHeight 1920, the width is 405 and the height is 405*203/270 = 304
        // after truncation.
        int height = width * 203 / 270;

        FbPostContainerChipsLp.width = width;
        FbPostContainerChipsLp.height = height;

        LinearLayout.LayoutParams FbPostChipsLp = (LinearLayout.LayoutParams) findViewById(
                R.id.third).getLayoutParams();

        width = scaleHeight(300);
        height = width * 80 / 300;

        FbPostChipsLp.width = width;
        FbPostChipsLp.height = height;
        // The top margin is a quarter of the chips box height; for example, a height of 80 gives
        // 20.
        FbPostChipsLp.topMargin = height * 20 / 80;

        LinearLayout.LayoutParams postDescTextLp = (LinearLayout.LayoutParams) postDescText.getLayoutParams();
        postDescTextLp.bottomMargin = scaleWidth(30);

        LinearLayout.LayoutParams FBPostLp = (LinearLayout.LayoutParams) findViewById(
                R.id.btn_post_twitter).getLayoutParams();

        width = scaleHeight(200);
        height = width * 82 / 200;

        FBPostLp.topMargin = height * 20 / 82;
        FBPostLp.width = width;
        FBPostLp.height = height;

        FrameLayout.LayoutParams randomTextLp1 = (FrameLayout.LayoutParams) findViewById(
                R.id.random_txt).getLayoutParams();
        randomTextLp1.bottomMargin = scaleWidth(20);

        FBPostLp.leftMargin = scaleHeight(10);
        FBPostLp.rightMargin = scaleHeight(10);
        // This replaces the ratio-based top margin assigned above, so the post button's final top
        // gap is scaleWidth(20).
        FBPostLp.topMargin = scaleWidth(20);

        LinearLayout.LayoutParams partingLinesLLp = (LinearLayout.LayoutParams) findViewById(
                R.id.ivVertLine_hilo).getLayoutParams();
        partingLinesLLp.height = scaleWidth(400);

        LinearLayout.LayoutParams hiloImageLp = (LinearLayout.LayoutParams) findViewById(
                R.id.min_highlow_hilo).getLayoutParams();
        hiloImageLp.topMargin = scaleWidth(50);

        FrameLayout.LayoutParams hiloIconLp = (FrameLayout.LayoutParams) findViewById(
                R.id.hi_lo_icn_hilo).getLayoutParams();

        width = scaleHeight(278);
        height = width * 300 / 278;

        hiloIconLp.width = width;
        hiloIconLp.height = height;
        // The side margins are 25/278 of the icon width, so they grow with the icon.
        hiloIconLp.rightMargin = hiloIconLp.leftMargin = ((width * 25) / 278);

        LinearLayout.LayoutParams hiloPlayLp = (LinearLayout.LayoutParams) findViewById(
                R.id.btnPlayHilo_hilo).getLayoutParams();

        width = scaleHeight(200);
        height = width * 82 / 200;

        hiloPlayLp.width = width;
        hiloPlayLp.height = height;
        // The hi-lo play button sits 44/82 of its own height below the icon. The scratch button
        // further down uses 112/82.
        hiloPlayLp.topMargin = height * 44 / 82;

        LinearLayout.LayoutParams partingLinesL1Lp = (LinearLayout.LayoutParams) findViewById(
                R.id.ivVertLine1_hilo).getLayoutParams();
        partingLinesL1Lp.height = scaleWidth(400);

        LinearLayout.LayoutParams scratchImageLp = (LinearLayout.LayoutParams) findViewById(
                R.id.min_scratch_hilo).getLayoutParams();
        scratchImageLp.topMargin = scaleHeight(50);

        FrameLayout.LayoutParams scratchIconLp = (FrameLayout.LayoutParams) findViewById(
                R.id.min_scratch1_hilo).getLayoutParams();

        width = scaleHeight(300);
        height = width * 232 / 300;

        scratchIconLp.width = width;
        scratchIconLp.height = height;
        scratchIconLp.rightMargin = scratchIconLp.leftMargin = ((width * 25) / 300);

        LinearLayout.LayoutParams scratchPlayLp = (LinearLayout.LayoutParams) findViewById(
                R.id.btnPlayScratch_hilo).getLayoutParams();

        width = scaleHeight(200);
        height = width * 82 / 200;

        scratchPlayLp.width = width;
        scratchPlayLp.height = height;
        scratchPlayLp.topMargin = height * 112 / 82;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding the result is what lets the registered GetFreeChipsFacebookCallback learn the
        // share outcome. callbackManager is created in onCreate, so it is never null here.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        System.out.println("FacebookException OnActivityResult " + requestCode + " " + resultCode);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn1:
                closeButton.startAnimation(buttonAnimation);
                dialogHelper.playButtonClick();
                // finish comes before overridePendingTransition so that the exit animation applies
                // to this closing transition.
                finish();
                overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
                break;
            case R.id.btnPlayHilo_hilo:
                dialogHelper.playButtonClick();
                Intent intent = new Intent(getApplicationContext(),
                        Activity_hilow.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, 0);
                // This screen finishes after launching the game, so Back from the game does not
                // return here.
                finish();
                break;

            case R.id.btnPlayScratch_hilo:
                dialogHelper.playButtonClick();
                intent = new Intent(getApplicationContext(), ScratchGame.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, 0);
                finish();
                break;
            case R.id.btn_post_twitter:

                // ignore repeated taps within two seconds
                if(SystemClock.elapsedRealtime() - lastClickTime < 2000) return;

                view.startAnimation(buttonAnimation);
                dialogHelper.playButtonClick();
                postButtonContainer.startAnimation(buttonAnimation);

                // The timestamp is updated only for accepted taps, so rapid ignored taps do not
                // extend the two-second window.
                lastClickTime = SystemClock.elapsedRealtime();
                checkLoginAndPost();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getfreechips);

        // Created here as well, so onActivityResult always has a manager even if no share was
        // started.
        callbackManager = CallbackManager.Factory.create();

        dialogHelper = SoundManager.getInstance(this);
        loader = new LoaderDialog(this);

        screenWidth = appSettings.displayHeight;
        screenHeight = appSettings.displayWidth;

        // The typeface must be read before initViews, which applies it to every text view.
        typeface = appSettings.fontTypeface;

        initViews();
        applyLayoutParams();
        // The handler is only built here. It becomes the static messageHandler in onResume.
        initMessageHandler();

        freeChipTitle.setText(String.format("%s", getResources().getString(R.string.GetFreeChips)));

        freeChipsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownHandler != null) {
            // Drops every pending message and callback queued for this screen's handler.
            ownHandler.removeCallbacksAndMessages(null);
            // The static field is cleared only when it still points here, so a handler that
            // another screen has since published is left intact.
            if (messageHandler == ownHandler)
                messageHandler = null;
        }
        dismissAlert();
        try {
            if (loader != null) {
                loader.dismiss();
                loader = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();

        // Points the shared connection manager at this activity while it is in front.
        appSettings.connectionManager.activity = this;
        appSettings.connectionManager.context = this;
        messageHandler = ownHandler;
        // Republishes the handler on every resume, because another screen may have replaced the
        // static handler in the meantime.
        ConnectionManager.setHandler(messageHandler);

        // When offline, the post button is disabled and dimmed to 60% opacity. It is re-enabled on
        // the next resume once the network flag is true.
        if (appSettings.isNetworkAvailable == true) {
            postButtonContainer.setEnabled(true);
            postButtonContainer.setAlpha(1.0f);
        } else {
            postButtonContainer.setEnabled(false);
            postButtonContainer.setAlpha(0.6f);
        }

        updateChipsText();

        // A reconnect runs only when an update is pending, no connection attempt is in progress,
        // the user is logged in and there is no connection. isUpdating is then cleared, so this
        // happens once per pending update.
        if (appSettings.isUpdating && !appSettings.connectionManager.isConnecting && PreferenceManager.isLoggedIn() && !appSettings.connectionManager.isConnected()) {
            showLoader(getResources().getString(R.string.PleaseWait));
            ConnectionHelper.prepare();
            appSettings.connectionManager.connect();
            appSettings.isUpdating = false;
        }
    }

    /**
     * The call is posted to the UI thread. The "" + msg concatenation shows a null message as the
     * text "null".
     */
    private void showLoader(final String msg) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log("GetFreeChips", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + msg);
                    loader.show("" + msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateChipsText() {

        // A non-numeric lobbyName throws NumberFormatException here, and nothing in this method
        // catches it.
        chipCount = Integer.valueOf(appSettings.lobbyName);

        // Example: 250000 uses the short format, 5000 uses numberFormat's full form, and 0 or any
        // negative value leaves the text empty.
        if (chipCount > 100000) {
            chipsText.setText(String.format(" %s ", appSettings.formatAmountShort(chipCount)));
        } else if (chipCount > 0) {
            chipsText.setText(String.format("%s", appSettings.numberFormat.format(chipCount)));
        } else {
            chipsText.setText("");
        }
        chipsText.setAlpha(1f);

        firstLineText.setText(String.format("%s", getResources().getString(R.string.share_on)));
        secondLineText.setText(String.format("%s", getResources().getString(R.string.Feedback)));
    }


    /**
     * Emits a UFF event with the user id, flag type and value. The event is sent even if building
     * the JSON failed partway. Only the "_fl" flag notifies flagListener, and it always passes
     * true regardless of value.
     */
    public void sendFlagEvent(String flag, int value)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("uid", PreferenceManager.getUserId());
            jsonObject.put("FlagType", flag);
            jsonObject.put("FlagValue", value);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        EmitManager.emit(jsonObject, "UFF");

        if(appSettings.networkHelper.flagListener != null)
        {
            if(flag.equals("_fl"))
            {
                appSettings.networkHelper.flagListener.onFlagChanged(true);
            }
        }
    }

    /**
     * isOnlyOKButton chooses between a single OK button and a pair: login and dismiss.
     */
    private void showAlert(String title, String message, boolean isOnlyOKButton) {
        dismissAlert();

        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(title);
        builder.setMessage(message);
        if (isOnlyOKButton) {
            builder.setFirstButton(getResources().getString(R.string.ok_only), null);
        } else {
            // The login button sends message 3481 to Dashboard_new's handler and then closes this
            // screen.
            builder.setFirstButton(getResources().getString(R.string.login_now), () -> {
                Message msg = new Message();
                msg.what = 3481;
                Dashboard_new.messageHandler.sendMessage(msg);
                finish();
                overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            });
            builder.setSecondButton(getResources().getString(R.string.dismiss), null);
        }

        alertDialog = builder.create(this);
        alertDialog.show();
    }

    /**
     * Exceptions are only printed, including the case where the loader has already been released
     * in onDestroy.
     */
    public void updateLoaderProgress(int position) {
        try {
            loader.update(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
