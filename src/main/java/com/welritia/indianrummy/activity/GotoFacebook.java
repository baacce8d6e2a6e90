/*
 * Full-screen prompt that sizes its views in proportion to the screen and closes itself after a
 * button press. Each of the three buttons plays a click sound and runs the press animation. Each
 * then posts a message with what 3480 to the Login handler and finishes with a scale-out
 * transition. facebookButton sends arg1 3481, while the close and no buttons both send 3480. A tap
 * within one second of the last accepted tap is dropped.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;

public class GotoFacebook extends BaseActivity implements OnClickListener {

    /**
     * Shared settings instance; onCreate reads the display size and font typeface from it.
     */
    AppUtils settings = AppUtils.getInstance();
    FrameLayout mainFrame;
    ImageView closeButton, firstIcon, secondIcon, thirdIcon, firstDivider, secondDivider;
    TextView title, unlockText, firstText, secondText, thirdText, permissionText;
    Button facebookButton, noButton;
    Typeface typeface;

    int screenHeight, screenWidth;
    Animation clickAnimation;
    private SoundManager soundManager;
    private LoaderDialog activityHelper;

    /**
     * Elapsed realtime of the last accepted click. Starting at 0 lets the first click through
     * unless it comes within a second of device boot.
     */
    private long lastClickTime = 0;


    // Scales a size from the 1280-wide design to the screen width.
    private int scaleWidth(int width) {
        // Integer division truncates: with screenWidth 1920 a design size of 24 becomes 36, and
        // with 800 it becomes 15.
        return (screenWidth * width) / 1280;
    }

    private void initViews() {
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);

        mainFrame = (FrameLayout) findViewById(R.id.main_frame);

        closeButton = (ImageView) findViewById(R.id.close);
        // The close button starts hidden, though its click listener is still attached below.
        closeButton.setVisibility(View.GONE);

        title = (TextView) findViewById(R.id.title);
        unlockText = (TextView) findViewById(R.id.unlock_text);

        firstIcon = (ImageView) findViewById(R.id.icon1);
        firstText = (TextView) findViewById(R.id.text1);
        firstDivider = (ImageView) findViewById(R.id.divider1);

        secondIcon = (ImageView) findViewById(R.id.icon2);
        secondText = (TextView) findViewById(R.id.text2);
        secondDivider = (ImageView) findViewById(R.id.divider2);

        thirdIcon = (ImageView) findViewById(R.id.icon3);
        thirdText = (TextView) findViewById(R.id.text3);

        facebookButton = (Button) findViewById(R.id.facebook_btn);
        facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
        facebookButton.setPadding(scaleWidth(50), 0, 0, 0);
        facebookButton.setTypeface(typeface);
        permissionText = (TextView) findViewById(R.id.permission);
        noButton = (Button) findViewById(R.id.no_btn);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
        unlockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(33));
        firstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
        secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
        thirdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
        permissionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));

        title.setTypeface(typeface);
        unlockText.setTypeface(typeface);
        firstText.setTypeface(typeface);
        secondText.setTypeface(typeface);
        thirdText.setTypeface(typeface);
        permissionText.setTypeface(typeface);
        noButton.setTypeface(typeface);

        // Runs after every view above has been found, because applyLayoutSizes dereferences each
        // of these fields.
        applyLayoutSizes();
        closeButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    /**
     * Gives each view a fixed pixel size from the 1280x720 design. One dimension scales with the
     * screen and the other is derived from it to keep the design's aspect ratio, while margins
     * scale separately by width or height. On a 1280x720 screen the close button is 84x83 with an
     * 18 px right margin and a 14 px top margin.
     */
    private void applyLayoutSizes() {
        int width, height;

        width = (screenWidth * 84) / 1280;
        height = (width * 83) / 84;
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height, Gravity.END | Gravity.TOP);
        frameLayoutParams.rightMargin = (screenWidth * 18) / 1280;
        frameLayoutParams.topMargin = (screenHeight * 14) / 720;
        closeButton.setLayoutParams(frameLayoutParams);

        width = (screenWidth * 383) / 1280;
        height = (width * 61) / 383;
        LinearLayout.LayoutParams lllayoutParams = new LinearLayout.LayoutParams(width, height);
        lllayoutParams.bottomMargin = (screenHeight * 25) / 720;
        unlockText.setLayoutParams(lllayoutParams);

        // Dividers scale by height: at screenHeight 720 they are 240 px tall and 2 px wide, and at
        // 1080 they are 360 by 3.
        height = (screenHeight * 240) / 720;
        width = (height * 2) / 240;
        lllayoutParams = new LinearLayout.LayoutParams(width, height);
        lllayoutParams.leftMargin = (screenWidth * 40) / 1280;
        lllayoutParams.rightMargin = (screenWidth * 40) / 1280;
        // Both dividers share one LayoutParams object, so they get the same size and margins.
        firstDivider.setLayoutParams(lllayoutParams);
        secondDivider.setLayoutParams(lllayoutParams);

        height = (screenHeight * 97) / 720;
        width = (height * 113) / 97;
        lllayoutParams = new LinearLayout.LayoutParams(width, height);
        lllayoutParams.bottomMargin = (screenHeight * 15) / 720;
        // The first and third icons share one params object at 113:97, and the second icon gets
        // its own at 166:97 with the same height.
        firstIcon.setLayoutParams(lllayoutParams);
        thirdIcon.setLayoutParams(lllayoutParams);
        width = (height * 166) / 97;
        lllayoutParams = new LinearLayout.LayoutParams(width, height);
        lllayoutParams.bottomMargin = (screenHeight * 15) / 720;
        secondIcon.setLayoutParams(lllayoutParams);

        width = (screenWidth * 283) / 1280;
        height = (width * 113) / 283;
        lllayoutParams = new LinearLayout.LayoutParams(width, height);
        lllayoutParams.bottomMargin = (screenHeight * 12) / 720;
        lllayoutParams.topMargin = (screenHeight * 18) / 720;
        facebookButton.setLayoutParams(lllayoutParams);

        width = (screenWidth * 157) / 1280;
        height = (width * 57) / 157;
        lllayoutParams = new LinearLayout.LayoutParams(width, height);
        lllayoutParams.topMargin = (screenHeight * 37) / 720;
        noButton.setLayoutParams(lllayoutParams);
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that come within a second of the previous one.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        Message msg;

        if (v == closeButton) {
            soundManager.playButtonClick();
            v.startAnimation(clickAnimation);
            msg = new Message();
            msg.what = 3480;
            msg.arg1 = 3480;
            if (Login.getHandler() != null) {
                // The message is sent only when Login exposes a handler; the screen finishes
                // either way.
                Login.getHandler().sendMessage(msg);
            }
            finish();
            // A zero enter animation and the scale exit animation close this screen.
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        } else if (v == facebookButton) {
            soundManager.playButtonClick();
            v.startAnimation(clickAnimation);
            msg = new Message();
            msg.what = 3480;
            msg.arg1 = 3481;
            if (Login.getHandler() != null) {
                Login.getHandler().sendMessage(msg);
            }
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        } else if (v == noButton) {
            soundManager.playButtonClick();
            v.startAnimation(clickAnimation);
            msg = new Message();
            msg.what = 3480;
            msg.arg1 = 3480;
            if (Login.getHandler() != null) {
                Login.getHandler().sendMessage(msg);
            }
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        }
    }

    /**
     * Left empty so the Back key does not close the screen; only the buttons leave it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_new_mode);

        soundManager = SoundManager.getInstance(this);

        activityHelper = new LoaderDialog(this);

        screenHeight = settings.displayHeight;
        screenWidth = settings.displayWidth;

        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        typeface = settings.fontTypeface;

        // Must run after screenWidth, screenHeight and typeface are assigned, since initViews
        // sizes and styles every view from them.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from dismissing the loader dialog is printed, not thrown from onDestroy.
        // The field is then cleared so a later null check skips it.
        try {
            if (activityHelper != null) {
                activityHelper.dismiss();
                activityHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
