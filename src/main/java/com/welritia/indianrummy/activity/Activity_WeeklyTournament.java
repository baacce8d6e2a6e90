/*
 * Shows a weekly tournament leaderboard with a "This week" and a "Last week" tab. Every view is
 * sized from a 1280x720 design to the real display, and up to three rank columns are filled from
 * JSON strings. onCreate builds the image options, finds and sizes the views through initViews,
 * creates the message handler and emits a "WL" request. onResume registers that handler with
 * ConnectionManager, and populateParticipants and showWinners take the JSON responses as strings.
 * The "Last week" tab offers a Facebook share, which logs in first when no Facebook id is stored;
 * its results come back through the shared callbackManager in onActivityResult.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.AppUtils;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the close button, both tabs and the share button. The per-column
 * arrays below are indexed 0 to 2 from first place, and initViews must fill them before any
 * sizing, styling or population runs.
 */
public class Activity_WeeklyTournament extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate by createHandler and handed to ConnectionManager on every onResume; it
     * stays null until onCreate has run.
     */
    Handler uiHandler;
    FrameLayout mainFrame, weekSelectFrame, userStatisticsFrame, bottomFrame;
    TextView titleText, thisWeekText, lastWeekText, nameText, chipsText;
    LinearLayout mainLinear, contestLinear, userLinear;
    ImageView closeButton, userStatisticsPatti, userImage, chipsIcon;
    /**
     * rankLayouts.length (3) bounds every loop over the per-column arrays, so those arrays must be
     * at least this long.
     */
    LinearLayout[] rankLayouts = new LinearLayout[3];
    FrameLayout[] rankFrames = new FrameLayout[3];
    ImageView[] rankImages = new ImageView[3];
    FrameLayout[] rankBadgeFrames = new FrameLayout[3];
    TextView[] rankCups = new TextView[3], rankNames = new TextView[3];
    ImageView[] rankChipIcons = new ImageView[3];
    TextView[] rankChipTexts = new TextView[3];
    /**
     * Only two separators: index 0 is shown together with column 2 and index 1 together with
     * column 3, by populateParticipants and showWinners.
     */
    ImageView[] rankLines = new ImageView[2];
    /**
     * The bottom row is filled once in initViews from appConfig values, never from the server
     * responses handled below.
     */
    LinearLayout[] bottomRankLayouts = new LinearLayout[3];
    TextView[] bottomCups = new TextView[3];
    ImageView[] bottomLines = new ImageView[3];
    ImageView[] bottomChipIcons = new ImageView[3];
    TextView[] bottomChipTexts = new TextView[3];
    /**
     * selfProgress sits over userImage, and rankProgressBars holds one spinner per rank column
     * over its picture.
     */
    ProgressBar selfProgress, rankProgressBars[] = new ProgressBar[3];
    Button facebookShareButton;

    /**
     * Plays the click sound at the start of every handled click.
     */
    private SoundManager clickSound;
    /**
     * Set in the constructor, so display sizes, typeface and format helpers are available before
     * onCreate runs.
     */
    AppUtils appConfig;
    Animation buttonAnimation;
    DisplayImageOptions displayOptions;
    /**
     * Created in onCreate and replaced on each shareToFacebook call; onActivityResult forwards
     * only to the instance currently held here.
     */
    CallbackManager callbackManager;
    /**
     * Used only through playSound, and released and set to null in onDestroy.
     */
    LoaderDialog soundEffects;
    LoginManager loginManager;

    public Activity_WeeklyTournament() {
        appConfig = AppUtils.getInstance();
    }

    /**
     * Converts design pixels to real pixels. Widths scale by displayWidth/1280, vertical margins
     * by displayHeight/720, and heights mostly follow their width through the image's aspect
     * ratio. Integer division truncates: on a 1920-wide display, 604 design px becomes
     * 604*1920/1280 = 906. Every view used here must already be found by initViews, which calls
     * this method.
     */
    private void applyLayoutParams() {
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.TOP);
        // On a 1080-tall display the top margin is 95*1080/720 = 142 px.
        mainLayoutParams.topMargin = 95 * appConfig.displayHeight / 720;
        mainLinear.setLayoutParams(mainLayoutParams);


        int weekSelectframeWidth = 604 * appConfig.displayWidth / 1280;
        // The height keeps the 604:57 ratio of the width, so a width of 906 gives 57*906/604 = 85
        // px.
        int weekSelectframeHeight = 57 * weekSelectframeWidth / 604;
        LinearLayout.LayoutParams weekSelectframeParams = new LinearLayout.LayoutParams(weekSelectframeWidth, weekSelectframeHeight);
        weekSelectframeParams.bottomMargin = 30 * appConfig.displayHeight / 720;
        weekSelectFrame.setLayoutParams(weekSelectframeParams);

        int thisweekWidth = 252 * appConfig.displayWidth / 1280;
        // Both tabs get the same scaled width of 252 design px; this one is pinned to the start of
        // weekSelectFrame, the other to the end.
        FrameLayout.LayoutParams thisweekParams = new FrameLayout.LayoutParams(thisweekWidth, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL);
        thisWeekText.setLayoutParams(thisweekParams);
        thisWeekText.setPadding(0, 0, 10 * appConfig.displayWidth / 1280, 0);

        FrameLayout.LayoutParams lastweekParams = new FrameLayout.LayoutParams(thisweekWidth, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);
        lastWeekText.setLayoutParams(lastweekParams);
        lastWeekText.setPadding(0, 0, 10 * appConfig.displayWidth / 1280, 0);

        // Both sides come from displayWidth, so the picture frames stay square whatever the screen
        // height.
        int width = 176 * appConfig.displayWidth / 1280;
        int height = 176 * appConfig.displayWidth / 1280;

        // The three frames share one params object, so a later change to its fields reaches all
        // three.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(width, height);
        rankFrames[0].setLayoutParams(frameParams);
        rankFrames[1].setLayoutParams(frameParams);
        rankFrames[2].setLayoutParams(frameParams);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        rankImages[0].setLayoutParams(imageParams);
        rankImages[1].setLayoutParams(imageParams);
        rankImages[2].setLayoutParams(imageParams);
        // A spinner of 80 design px, centred over each 176 px picture.
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(80 * appConfig.displayWidth / 1280,
                80 * appConfig.displayWidth / 1280, Gravity.CENTER);
        rankProgressBars[0].setLayoutParams(progressParams);
        rankProgressBars[1].setLayoutParams(progressParams);
        rankProgressBars[2].setLayoutParams(progressParams);


        // The separator height scales with the display height and its width keeps the 2:208 ratio.
        // On a 480-tall display, lineheight = 208*480/720 = 138 and linewidth = 138*2/208 = 1 px.
        int lineheight = 208 * appConfig.displayHeight / 720;
        int linewidth = lineheight * 2 / 208;
        LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(linewidth, lineheight);
        lineparams.leftMargin = 17 * appConfig.displayWidth / 1280;
        lineparams.rightMargin = lineparams.leftMargin;
        rankLines[0].setLayoutParams(lineparams);
        rankLines[1].setLayoutParams(lineparams);


        // Badge frames shrink by place, 66, 57 and then 50 design px, all anchored top-end.
        int badgeWidth = 66 * appConfig.displayWidth / 1280;
        int badgeheight = 66 * appConfig.displayWidth / 1280;

        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(badgeWidth, badgeheight, Gravity.TOP | Gravity.END);
        rankBadgeFrames[0].setLayoutParams(badgeParams);

        int badgewidth = 57 * appConfig.displayWidth / 1280;
        int badgelength = 57 * appConfig.displayWidth / 1280;

        FrameLayout.LayoutParams badgesizeparams = new FrameLayout.LayoutParams(badgewidth, badgelength, Gravity.TOP | Gravity.END);
        // Smaller badges are pushed down further: 12 design px for second place, 20 for third.
        badgesizeparams.topMargin = 12 * appConfig.displayHeight / 720;
        rankBadgeFrames[1].setLayoutParams(badgesizeparams);


        int badgeheig = 50 * appConfig.displayWidth / 1280;
        int badgewid = 50 * appConfig.displayWidth / 1280;

        FrameLayout.LayoutParams badgesizepar = new FrameLayout.LayoutParams(badgewid, badgeheig, Gravity.TOP | Gravity.END);
        badgesizepar.topMargin = 20 * appConfig.displayHeight / 720;
        rankBadgeFrames[2].setLayoutParams(badgesizepar);

        // The cup sizes also shrink by place (45x40, 39x34, 32x27 design px), and each height is
        // derived from its own width.
        int winIconWidth = 45 * appConfig.displayWidth / 1280;
        int winIconHeight = winIconWidth * 40 / 45;

        FrameLayout.LayoutParams winIconParams = new FrameLayout.LayoutParams(winIconWidth, winIconHeight,
                Gravity.CENTER);
        rankCups[0].setLayoutParams(winIconParams);


        int winIconWidt = 39 * appConfig.displayWidth / 1280;
        int winIconHeigh = winIconWidt * 34 / 39;

        FrameLayout.LayoutParams winIconPa = new FrameLayout.LayoutParams(winIconWidt, winIconHeigh,
                Gravity.CENTER);
        rankCups[1].setLayoutParams(winIconPa);

        int winIconW = 32 * appConfig.displayWidth / 1280;
        int winIconH = winIconW * 27 / 32;

        FrameLayout.LayoutParams winIconP = new FrameLayout.LayoutParams(winIconW, winIconH,
                Gravity.CENTER);
        rankCups[2].setLayoutParams(winIconP);


        // One params object gives all three names the same top and bottom margins.
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = 17 * appConfig.displayHeight / 720;
        nameParams.bottomMargin = 10 * appConfig.displayHeight / 720;
        rankNames[0].setLayoutParams(nameParams);
        rankNames[1].setLayoutParams(nameParams);
        rankNames[2].setLayoutParams(nameParams);

        // The chip icon keeps an 18:17 ratio with a right margin of a sixth of its width; at 1920
        // wide that is 27 px wide, 25 px high, with a 4 px margin. chipsIcon shares the same
        // params.
        int chipIconWidth = 18 * appConfig.displayWidth / 1280;
        int chipIconHeight = chipIconWidth * 17 / 18;

        LinearLayout.LayoutParams chipIconParams = new LinearLayout.LayoutParams(chipIconWidth, chipIconHeight);
        chipIconParams.rightMargin = chipIconWidth / 6;
        rankChipIcons[0].setLayoutParams(chipIconParams);
        rankChipIcons[1].setLayoutParams(chipIconParams);
        rankChipIcons[2].setLayoutParams(chipIconParams);
        chipsIcon.setLayoutParams(chipIconParams);


        // The player's own picture is 70 design px square, smaller than the 80 px selfProgress
        // spinner centred over it.
        int userImageWidth = 70 * appConfig.displayWidth / 1280;
        int userImageHeight = 70 * appConfig.displayWidth / 1280;

        FrameLayout.LayoutParams userImageParams = new FrameLayout.LayoutParams(userImageWidth, userImageHeight,
                Gravity.CENTER);
        userImage.setLayoutParams(userImageParams);

        FrameLayout.LayoutParams progressPar = new FrameLayout.LayoutParams(80 * appConfig.displayWidth / 1280,
                80 * appConfig.displayWidth / 1280, Gravity.CENTER);
        selfProgress.setLayoutParams(progressPar);

        // userLinear is square, and both its sides are based on the width.
        int userLinearWidth = 300 * appConfig.displayWidth / 1280;
        int userLinearHeight = 300 * appConfig.displayWidth / 1280;

        FrameLayout.LayoutParams userLinearParams = new FrameLayout.LayoutParams(userLinearWidth, userLinearHeight,
                Gravity.CENTER);
        userLinear.setLayoutParams(userLinearParams);

        LinearLayout.LayoutParams userstatisticsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        userstatisticsParams.bottomMargin = 120 * appConfig.displayHeight / 720;
        userStatisticsFrame.setLayoutParams(userstatisticsParams);

        // The strip is 765:3; at 1920 wide the width is 1147 and the height 1147*3/765 = 4 px.
        int pattiWidth = 765 * appConfig.displayWidth / 1280;
        int pattiHeight = pattiWidth * 3 / 765;

        FrameLayout.LayoutParams pattiParams = new FrameLayout.LayoutParams(pattiWidth, pattiHeight,
                Gravity.CENTER);
        userStatisticsPatti.setLayoutParams(pattiParams);

        // The share button keeps the 194:75 ratio of its background image.
        int shareButtonWidth = 194 * appConfig.displayWidth / 1280;
        int shareButtonHeight = shareButtonWidth * 75 / 194;

        FrameLayout.LayoutParams shareButtonParams = new FrameLayout.LayoutParams(shareButtonWidth, shareButtonHeight,
                Gravity.CENTER);
        facebookShareButton.setLayoutParams(shareButtonParams);


        // The bottom frame is 615 design px wide, wraps its height and is anchored to the bottom
        // centre with a small margin.
        int bottomFrameWidth = 615 * appConfig.displayWidth / 1280;

        FrameLayout.LayoutParams bottomFrameParams = new FrameLayout.LayoutParams(bottomFrameWidth, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        bottomFrameParams.bottomMargin = 5 * appConfig.displayHeight / 720;
        bottomFrame.setLayoutParams(bottomFrameParams);


        // The bottom cups keep a 67:60 ratio and share one params object.
        int iconWidth = 67 * appConfig.displayWidth / 1280;
        int iconHeight = iconWidth * 60 / 67;

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        bottomCups[0].setLayoutParams(iconParams);
        bottomCups[1].setLayoutParams(iconParams);
        bottomCups[2].setLayoutParams(iconParams);

        // The bottom lines are 160:5, with margins of four times the line height above and below;
        // at 1280 wide that gives 160x5 px with 20 px margins.
        int lineWidth = 160 * appConfig.displayWidth / 1280;
        int lineHeight = lineWidth * 5 / 160;

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
        lineParams.topMargin = lineHeight * 4;
        lineParams.bottomMargin = lineHeight * 4;
        bottomLines[0].setLayoutParams(lineParams);
        bottomLines[1].setLayoutParams(lineParams);
        bottomLines[2].setLayoutParams(lineParams);

        // The bottom chip icons keep a 23:22 ratio with a right margin of a sixth of their width.
        int cIconWidth = 23 * appConfig.displayWidth / 1280;
        int cIconHeight = cIconWidth * 22 / 23;

        LinearLayout.LayoutParams ciconParams = new LinearLayout.LayoutParams(cIconWidth, cIconHeight);
        ciconParams.rightMargin = cIconWidth / 6;
        bottomChipIcons[0].setLayoutParams(ciconParams);
        bottomChipIcons[1].setLayoutParams(ciconParams);
        bottomChipIcons[2].setLayoutParams(ciconParams);
    }

    /**
     * Handler(Callback) binds to the looper of the calling thread; onCreate calls this on the main
     * thread, so callbacks run where views may be touched.
     */
    private void createHandler() {
        uiHandler = new Handler(new TournamentMessageHandler(this));
    }

    /**
     * Sizes are set in raw pixels through scaled, so text tracks the screen width; a 40 design px
     * title is 60 px on a 1920-wide display.
     */
    private void applyTextStyles() {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(40f));
        thisWeekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(30f));
        lastWeekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(30f));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(25f));
        chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(25f));

        titleText.setTypeface(appConfig.fontTypeface);
        thisWeekText.setTypeface(appConfig.fontTypeface);
        lastWeekText.setTypeface(appConfig.fontTypeface);
        nameText.setTypeface(appConfig.fontTypeface);
        chipsText.setTypeface(appConfig.fontTypeface);
        facebookShareButton.setTypeface(appConfig.fontTypeface);
        // Assumes rankNames, rankChipTexts, bottomCups, bottomChipTexts and rankCups each hold at
        // least rankLayouts.length views.
        for (int i = 0; i < rankLayouts.length; i++) {
            rankNames[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(25f));
            rankChipTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(25f));
            bottomCups[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(30f));
            bottomChipTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(25f));

            rankCups[i].setTypeface(appConfig.fontTypeface);
            rankNames[i].setTypeface(appConfig.fontTypeface);
            rankChipTexts[i].setTypeface(appConfig.fontTypeface);
            bottomCups[i].setTypeface(appConfig.fontTypeface);
            bottomChipTexts[i].setTypeface(appConfig.fontTypeface);
        }
        // The cup text sizes fall by place (25, 21, 17) to match the shrinking cup views sized in
        // applyLayoutParams.
        rankCups[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(25f));
        rankCups[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(21f));
        rankCups[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(17f));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what lets the Facebook login and share callbacks registered on
        // callbackManager receive their results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaves the same way as the close button: no enter animation (0) and the scale-out exit
        // animation.
        finish();
        overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
    }

    @Override
    public void onClick(View arg0) {
        // Clicks are matched by reference against the fields set in initViews; other views fall
        // through without effect.
        if (arg0 == closeButton) {
            clickSound.playButtonClick();
            closeButton.startAnimation(buttonAnimation);
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        } else if (arg0 == thisWeekText) {
            clickSound.playButtonClick();
            weekSelectFrame.setBackgroundResource(R.drawable.leftbtn);
            thisWeekText.setBackgroundResource(R.drawable.glow);
            lastWeekText.setBackgroundResource(0);
            userLinear.setVisibility(View.VISIBLE);
            facebookShareButton.setVisibility(View.GONE);
            String loadingStr = getResources().getString(R.string.PleaseWait);
            showToast(loadingStr);
            EmitManager.emit(new JSONObject(), "WL");
        } else if (arg0 == lastWeekText) {
            clickSound.playButtonClick();
            weekSelectFrame.setBackgroundResource(R.drawable.rightbtn);
            thisWeekText.setBackgroundResource(0);
            lastWeekText.setBackgroundResource(R.drawable.glow);
            userStatisticsFrame.setVisibility(View.VISIBLE);
            userLinear.setVisibility(View.INVISIBLE);
            facebookShareButton.setVisibility(View.VISIBLE);
            String loadingStr = getResources().getString(R.string.PleaseWait);
            showToast(loadingStr);
            EmitManager.emit(new JSONObject(), "PWL");
        } else if (arg0 == facebookShareButton) {
            clickSound.playButtonClick();
            facebookShareButton.startAnimation(buttonAnimation);
            // appConfig.emptySeatCount is passed as the from value, which shareToFacebook only
            // compares against -1.
            shareWithFacebook(appConfig.emptySeatCount);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any click can start a login or share, so loginToFacebook and
        // onActivityResult have an instance to use.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_weeklytournament);
        clickSound = SoundManager.getInstance(this);
        soundEffects = new LoaderDialog(this);
        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
        // Image options: photo_profile is shown while loading, for an empty URL and on failure.
        // Images fade in over 1000 ms and are cached on disk but not in memory. RGB_565 uses 2
        // bytes per pixel instead of 4.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new FadeInBitmapDisplayer(1000));
        builder.showImageOnLoading(R.drawable.photo_profile);
        builder.showImageForEmptyUri(R.drawable.photo_profile);
        builder.showImageOnFail(R.drawable.photo_profile);
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptions = builder.build();

        // Views are found and sized before the first request is emitted, so a response has views
        // to fill.
        initViews();
        createHandler();
        String loadingStr = getResources().getString(R.string.PleaseWait);
        showToast(loadingStr);
        EmitManager.emit(new JSONObject(), "WL");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc is only a request to the runtime.
        System.gc();
        // Clears background drawables from the views; any exception is printed and does not stop
        // the release below.
        try {
            this.closeButton.setBackgroundResource(0);
            this.userStatisticsPatti.setBackgroundResource(0);
            this.userImage.setBackgroundResource(0);
            this.chipsIcon.setBackgroundResource(0);
            this.rankLines[0].setBackgroundResource(0);
            this.rankLines[1].setBackgroundResource(0);
            for (int i = 0; i < rankLayouts.length; i++) {
                rankImages[i].setBackgroundResource(0);
                rankBadgeFrames[i].setBackgroundResource(0);
                rankCups[i].setBackgroundResource(0);
                rankChipIcons[i].setBackgroundResource(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The null check and the reset to null keep release from running twice.
            if (soundEffects != null) {
                soundEffects.release();
                soundEffects = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, not only in onCreate, so the shared connection fields and handler
        // point to this screen whenever it is in front.
        appConfig.connectionManager.activity = this;
        appConfig.connectionManager.context = this;
        ConnectionManager.setHandler(uiHandler);
        // Reconnects only when isUpdating is set, no connection attempt is in progress, the user
        // is logged in and the connection is down. isUpdating is then cleared, so later resumes
        // skip this until it is set again.
        if (appConfig.isUpdating && !appConfig.connectionManager.isConnecting && PreferenceManager.isLoggedIn())
            if (!appConfig.connectionManager.isConnected()) {
                String loadingStr = getResources().getString(
                        R.string.PleaseWait);
                showToast(loadingStr);
                ConnectionHelper.reset();
                appConfig.connectionManager.connect();
                appConfig.isUpdating = false;
            }
    }

    private void initViews() {
        selfProgress = (ProgressBar) findViewById(R.id.prgSelfUser);
        rankProgressBars[0] = (ProgressBar) findViewById(R.id.prgUser1);
        rankProgressBars[1] = (ProgressBar) findViewById(R.id.prgUser2);
        rankProgressBars[2] = (ProgressBar) findViewById(R.id.prgUser3);

        mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        titleText = (TextView) findViewById(R.id.title);

        closeButton = (ImageView) findViewById(R.id.close);
        mainLinear = (LinearLayout) findViewById(R.id.main_linear);
        weekSelectFrame = (FrameLayout) findViewById(R.id.week_select_frame);
        thisWeekText = (TextView) findViewById(R.id.this_week);
        lastWeekText = (TextView) findViewById(R.id.last_week);
        contestLinear = (LinearLayout) findViewById(R.id.contest_linear);
        rankLines[0] = (ImageView) findViewById(R.id.line1);
        rankLines[1] = (ImageView) findViewById(R.id.line2);
        userStatisticsFrame = (FrameLayout) findViewById(R.id.user_statistics_frame);
        userStatisticsPatti = (ImageView) findViewById(R.id.user_statistics_patti);
        facebookShareButton = (Button) findViewById(R.id.facebook_share);
        // The share button's text size is set here at 28 design px, not in applyTextStyles.
        facebookShareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(28f));
        userLinear = (LinearLayout) findViewById(R.id.user_linear);
        userImage = (ImageView) findViewById(R.id.user_image);
        nameText = (TextView) findViewById(R.id.name);
        chipsIcon = (ImageView) findViewById(R.id.chips_icon);
        chipsText = (TextView) findViewById(R.id.chips_text);

        bottomFrame = (FrameLayout) findViewById(R.id.bottom_frame);

        // Per-column ids are resolved by name at runtime: i = 0 looks up "l1", "f1",
        // "user_image1", "cup1" and so on. Every such id must exist in the layout, because
        // getIdentifier returns 0 for an unknown name and findViewById(0) gives no view.
        for (int i = 0; i < rankLayouts.length; i++) {
            rankLayouts[i] = (LinearLayout) findViewById(getResources().getIdentifier(
                    "l" + (i + 1), "id", getPackageName()));
            rankFrames[i] = (FrameLayout) findViewById(getResources().getIdentifier(
                    "f" + (i + 1), "id", getPackageName()));
            rankImages[i] = (ImageView) findViewById(getResources().getIdentifier(
                    "user_image" + (i + 1), "id", getPackageName()));
            rankBadgeFrames[i] = (FrameLayout) findViewById(getResources().getIdentifier(
                    "ff" + (i + 1), "id", getPackageName()));
            rankCups[i] = (TextView) findViewById(getResources().getIdentifier(
                    "cup" + (i + 1), "id", getPackageName()));
            rankNames[i] = (TextView) findViewById(getResources().getIdentifier(
                    "name" + (i + 1), "id", getPackageName()));
            rankChipIcons[i] = (ImageView) findViewById(getResources().getIdentifier(
                    "chips_icon" + (i + 1), "id", getPackageName()));
            rankChipTexts[i] = (TextView) findViewById(getResources().getIdentifier(
                    "chips_text" + (i + 1), "id", getPackageName()));

            bottomRankLayouts[i] = (LinearLayout) findViewById(getResources().getIdentifier(
                    "bottom_linear" + (i + 1), "id", getPackageName()));
            bottomCups[i] = (TextView) findViewById(getResources().getIdentifier(
                    "bottom_cup" + (i + 1), "id", getPackageName()));
            bottomLines[i] = (ImageView) findViewById(getResources().getIdentifier(
                    "bottom_line" + (i + 1), "id", getPackageName()));
            bottomChipIcons[i] = (ImageView) findViewById(getResources().getIdentifier(
                    "bottom_chips_icon" + (i + 1), "id", getPackageName()));
            bottomChipTexts[i] = (TextView) findViewById(getResources().getIdentifier(
                    "bottom_chips_text" + (i + 1), "id", getPackageName()));
        }

        // Both calls need every view found above, and applyTextStyles runs before
        // applyLayoutParams.
        applyTextStyles();
        applyLayoutParams();

        closeButton.setOnClickListener(this);
        thisWeekText.setOnClickListener(this);
        lastWeekText.setOnClickListener(this);
        facebookShareButton.setOnClickListener(this);

        // The starting state matches the "This week" tab: the player's box is shown and the share
        // button is hidden.
        userLinear.setVisibility(View.VISIBLE);
        facebookShareButton.setVisibility(View.GONE);
        // Each bottom text gets a leading space and is formatted with appConfig.numberFormat from
        // three appConfig counters.
        bottomChipTexts[0].setText(String.format(" %s", appConfig.numberFormat.format(appConfig.emptySeatCount)));
        bottomChipTexts[1].setText(String.format(" %s", appConfig.numberFormat.format(appConfig.fadeDuration)));
        bottomChipTexts[2].setText(String.format(" %s", appConfig.numberFormat.format(appConfig.gameCount)));
        // Only the first word of the stored user name is shown.
        nameText.setText(String.format("%s", appConfig.firstWord(PreferenceManager.getUserName())));

        // appConfig.errorMessage is used as the picture path. A value with "http" anywhere in it
        // is used as is; otherwise appConfig.zoneCode is put in front of it.
        String imageUrl = appConfig.errorMessage;
        if (!imageUrl.contains("http")) {
            imageUrl = appConfig.zoneCode + appConfig.errorMessage;
        }
        ImageLoader.getInstance().displayImage(imageUrl, userImage, displayOptions, new TournamentImageLoadListener
                (Activity_WeeklyTournament.this));
        facebookShareButton.setBackgroundResource(R.drawable.post_fb);
    }

    /**
     * Fills the "This week" columns from data.users. One user hides columns 2 and 3 and both
     * separators. Two users hide column 3 and the second separator. Three or more show all
     * columns again, which showWinners may have hidden. A missing required key throws, is caught
     * and printed, and leaves the slots partly filled.
     */
    void populateParticipants(String arg0) {
        try {
            JSONObject obj = new JSONObject(arg0);
            // With a false flag nothing on screen changes, unlike showWinners, which closes the
            // screen.
            if (obj.getBoolean("flag")) {
                JSONArray PARTICIPANTS = obj.getJSONObject(
                        "data").getJSONArray(
                        "users");
                // Visibility is set from the count before the branches. With zero users only
                // column 1 stays visible, keeping its earlier content. With more than three users
                // all columns show, but no branch matches, so their texts are not refilled.
                rankLayouts[1].setVisibility(PARTICIPANTS.length() > 1 ? View.VISIBLE : View.GONE);
                rankLayouts[2].setVisibility(PARTICIPANTS.length() > 2 ? View.VISIBLE : View.GONE);
                rankLines[0].setVisibility(PARTICIPANTS.length() > 1 ? View.VISIBLE : View.GONE);
                rankLines[1].setVisibility(PARTICIPANTS.length() > 2 ? View.VISIBLE : View.GONE);
                if (PARTICIPANTS.length() == 1) {
                    rankLayouts[1].setVisibility(View.GONE);
                    rankLayouts[2].setVisibility(View.GONE);
                    rankLines[0].setVisibility(View.GONE);
                    rankLines[1].setVisibility(View.GONE);
                    // Each entry shows the first word of "un", "wc" read as a long and passed to
                    // formatAmount, and "pp" as the picture path, which gets the same zoneCode
                    // prefix rule as in initViews.
                    rankNames[0].setText(String.format("%s",
                            appConfig.firstWord(PARTICIPANTS.getJSONObject(0).getString("un"))));
                    rankChipTexts[0].setText(String.format(
                            " %s", appConfig
                                    .formatAmount(PARTICIPANTS
                                            .getJSONObject(0).getLong(
                                                    "wc"))));
                    String imageUrl = PARTICIPANTS.getJSONObject(0).getString(
                            "pp");
                    if (!imageUrl.contains("http")) {
                        imageUrl = appConfig.zoneCode + imageUrl;
                    }
                    // Only the last picture loaded in each branch gets a listener; the earlier
                    // ones use plain displayImage.
                    ImageLoader.getInstance().displayImage(imageUrl,
                            rankImages[0], displayOptions,
                            new TournamentImageListenerFirst(Activity_WeeklyTournament.this));
                } else if (PARTICIPANTS.length() == 2) {
                    rankLayouts[2].setVisibility(View.GONE);
                    rankLines[1].setVisibility(View.GONE);
                    rankNames[0]
                            .setText(String.format("%s", appConfig.firstWord(PARTICIPANTS
                                    .getJSONObject(0).getString("un"))));
                    rankChipTexts[0].setText(String.format(
                            " %s", appConfig
                                    .formatAmount(PARTICIPANTS
                                            .getJSONObject(0).getLong(
                                                    "wc"))));
                    String imageUrl = PARTICIPANTS.getJSONObject(0).getString(
                            "pp");
                    if (!imageUrl.contains("http")) {
                        imageUrl = appConfig.zoneCode + imageUrl;
                    }
                    ImageLoader.getInstance().displayImage(imageUrl,
                            rankImages[0], displayOptions);
                    rankNames[1]
                            .setText(String.format("%s", appConfig.firstWord(PARTICIPANTS
                                    .getJSONObject(1).getString("un"))));
                    rankChipTexts[1].setText(String.format(
                            " %s", appConfig
                                    .formatAmount(PARTICIPANTS
                                            .getJSONObject(1).getLong(
                                                    "wc"))));

                    String imageUrl2 = PARTICIPANTS.getJSONObject(1).getString(
                            "pp");
                    if (!imageUrl2.contains("http")) {
                        imageUrl2 = appConfig.zoneCode + imageUrl2;
                    }

                    ImageLoader.getInstance().displayImage(imageUrl2,
                            rankImages[1], displayOptions, new TournamentImageListenerSecond
                                    (Activity_WeeklyTournament.this));
                } else if (PARTICIPANTS.length() == 3) {
                    rankNames[0]
                            .setText(String.format("%s", appConfig.firstWord(PARTICIPANTS
                                    .getJSONObject(0).getString("un"))));
                    rankChipTexts[0].setText(String.format(
                            " %s", appConfig
                                    .formatAmount(PARTICIPANTS
                                            .getJSONObject(0).getLong(
                                                    "wc"))));
                    String imageUrl = PARTICIPANTS.getJSONObject(0).getString(
                            "pp");
                    if (!imageUrl.contains("http")) {
                        imageUrl = appConfig.zoneCode + imageUrl;
                    }
                    ImageLoader.getInstance().displayImage(imageUrl,
                            rankImages[0], displayOptions);


                    // The second entry reads "un" and "wc" with optString and optLong, so a
                    // missing key gives "" or 0 instead of throwing; "pp" is still required.
                    rankNames[1]
                            .setText(String.format("%s", appConfig.firstWord(PARTICIPANTS
                                    .getJSONObject(1).optString("un"))));
                    rankChipTexts[1].setText(String.format(
                            " %s", appConfig
                                    .formatAmount(PARTICIPANTS
                                            .getJSONObject(1).optLong(
                                                    "wc"))));

                    String imageUrl2 = PARTICIPANTS.getJSONObject(1).getString(
                            "pp");
                    if (!imageUrl2.contains("http")) {
                        imageUrl2 = appConfig.zoneCode + imageUrl2;
                    }
                    ImageLoader.getInstance().displayImage(imageUrl2,
                            rankImages[1], displayOptions);



                    rankNames[2]
                            .setText(String.format("%s", appConfig.firstWord(PARTICIPANTS
                                    .getJSONObject(2).getString("un"))));
                    // For the third entry only "wc" is optional; "un" and "pp" must be present.
                    rankChipTexts[2].setText(String.format(
                            " %s", appConfig
                                    .formatAmount(PARTICIPANTS
                                            .getJSONObject(2).optLong(
                                                    "wc"))));
                    String imageUrl3 = PARTICIPANTS.getJSONObject(2).getString(
                            "pp");
                    if (!imageUrl3.contains("http")) {
                        imageUrl3 = appConfig.zoneCode + imageUrl3;
                    }
                    ImageLoader.getInstance().displayImage(imageUrl3,
                            rankImages[2], displayOptions, new WeeklyTournamentImageListener
                                    (Activity_WeeklyTournament.this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the "Last week" view from data.winners. It first shows the columns and separators the
     * winners fill and hides the rest. Only the first three winners fill columns. Every entry,
     * including those past index 2, is checked against the user id to fill the player's own chips
     * row. A false flag closes the screen.
     */
    void showWinners(String arg0) {
        JSONObject obj;
        try {
            obj = new JSONObject(arg0);
            if (obj.getBoolean("flag")) {
                JSONArray WINNERS = obj.getJSONObject("data")
                        .getJSONArray("winners");
                // Columns 2 and 3 and their separators are shown or hidden from the winner count
                // before any text is filled.
                rankLayouts[1].setVisibility(WINNERS.length() > 1 ? View.VISIBLE : View.GONE);
                rankLayouts[2].setVisibility(WINNERS.length() > 2 ? View.VISIBLE : View.GONE);
                rankLines[0].setVisibility(WINNERS.length() > 1 ? View.VISIBLE : View.GONE);
                rankLines[1].setVisibility(WINNERS.length() > 2 ? View.VISIBLE : View.GONE);
                for (int i = 0; i < WINNERS.length(); i++) {
                    JSONObject objWINNER = WINNERS.getJSONObject(i);
                    // Only indexes 0 to 2 fill columns; later winners are read solely for the id
                    // check below.
                    if (i <= 2) {
                        rankNames[i]
                                .setText(String.format("%s", appConfig.firstWord(objWINNER
                                        .getString("un"))));
                        rankChipTexts[i].setText(String.format(
                                " %s",
                                appConfig.formatAmount(objWINNER
                                        .getLong("wc"))));
                        String imageUrl = objWINNER.getString("pp");
                        if (!imageUrl.contains("http")) {
                            imageUrl = appConfig.zoneCode + imageUrl;
                        }
                        // The listener receives the column index, so each picture load is tied to
                        // its own slot.
                        ImageLoader.getInstance().displayImage(imageUrl,
                                rankImages[i], displayOptions, new TournamentSlotImageListener
                                        (Activity_WeeklyTournament.this, i));
                    }
                    // Every entry needs "_id"; a missing one throws, and the catch stops the loop
                    // for all later winners. If no entry matches the stored user id, chipsText
                    // keeps its earlier value.
                    if (objWINNER.getString("_id").equals(
                            PreferenceManager.getUserId())) {
                        // In both branches the chips icon and text are shown with the formatted
                        // amount, whether it is positive, zero or negative.
                        if (objWINNER.getLong("wc") <= 0) {
                            chipsIcon.setVisibility(View.VISIBLE);
                            chipsText
                                    .setText(String.format(
                                            " %s",
                                            appConfig.formatAmount(objWINNER
                                                    .getLong("wc"))));
                            chipsText.setVisibility(View.VISIBLE);
                        } else {
                            chipsIcon.setVisibility(View.VISIBLE);
                            chipsText
                                    .setText(String.format(
                                            " %s",
                                            appConfig.formatAmount(objWINNER
                                                    .getLong("wc"))));
                            chipsText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Scales a size from the 1280-wide design to the screen width.
    private float scaled(float in) {
        // Returns a float with no truncation: 25f on a 1920-wide display gives 37.5.
        return (in * appConfig.displayWidth / 1280f);
    }

    /**
     * Exceptions from play are printed, including the null soundEffects left after onDestroy.
     */
    public void playSound(int index) {
        try {
            soundEffects.play(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Facebook Share helper methods

    // Shares directly when a Facebook account is linked, otherwise logs in first.
    private void shareWithFacebook(int from) {
        // Any non-empty stored Facebook id counts as linked.
        if (PreferenceManager.getFacebookId().length() > 0) {
            shareToFacebook(from);
        } else {
            loginToFacebook(from);
        }
    }

    void shareToFacebook(int from) {
        try {
            // A new manager replaces the field, so onActivityResult forwards to this instance and
            // the share callback registered on it.
            callbackManager = CallbackManager.Factory.create();
            FacebookDialogBase<ShareContent, Sharer.Result> shareDialog = new ShareDialog(
                    this);
            shareDialog.registerCallback(callbackManager, new WeeklyTournamentShareCallback(Activity_WeeklyTournament.this));
            // Both branches share a link built from Uri.parse(appConfig.roomName). When
            // ShareDialog.canShow is false, no dialog is shown and no callback fires.
            if (from == -1) {
                if (ShareDialog
                        .canShow(ShareLinkContent.class)) {
                    ShareContent.Builder<ShareLinkContent, ShareLinkContent.Builder> builder = new ShareLinkContent.Builder();
                    builder.setContentUrl(Uri.parse(appConfig.roomName));
                    shareDialog.show(((ShareLinkContent.Builder) builder).build());
                }
            } else {
                if (ShareDialog
                        .canShow(ShareLinkContent.class)) {
                    ShareContent.Builder<ShareLinkContent, ShareLinkContent.Builder> builder = new ShareLinkContent.Builder();
                    builder.setContentUrl(Uri.parse(appConfig.roomName));
                    shareDialog.show(((ShareLinkContent.Builder) builder).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loginToFacebook(int from) {
        // Login is started before the callback is registered. Its result comes back later through
        // onActivityResult, by which time the callback, holding from, is attached to
        // callbackManager.
        loginManager = LoginManager.getInstance();
        loginManager.logInWithReadPermissions(this,
                Arrays.asList("public_profile", "user_friends", "email"));
        loginManager.registerCallback(callbackManager, new WeeklyTournamentLoginCallback(Activity_WeeklyTournament.this, from));
    }

    void showToast(final String str) {
        try {
            // runOnUiThread runs the runnable at once on the main thread or posts it there
            // otherwise, so this may be called from any thread.
            runOnUiThread(new WeeklyTournamentLoaderRunnable(Activity_WeeklyTournament.this, str));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
