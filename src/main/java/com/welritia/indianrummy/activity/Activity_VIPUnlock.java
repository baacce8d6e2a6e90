/*
 * Shows a VIP unlock screen with a lock image, a share-on-Facebook checkbox (checked by default)
 * and share and close buttons. Pressing share with the box checked shares a Play Store link to
 * this app when a Facebook id is stored, or starts a Facebook login first; with the box cleared it
 * just closes. The Facebook SDK results come back through onActivityResult, which forwards them to
 * callbackManager, where the share and login callbacks are registered. Sizes are scaled from 1280
 * and 720 px reference dimensions.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class Activity_VIPUnlock extends BaseActivity implements View.OnClickListener {
    Button shareButton;
    Button closeButton;
    Animation buttonAnimation;
    int screenWidth, screenHeight;
    private SoundManager uiHelper;
    LoaderDialog soundPlayer;
    LoginManager loginManager;
    CheckBox shareOnFbCheck;
    /**
     * Created in onCreate so onActivityResult always has one; shareOnFacebook swaps in a new one
     * for its share callback.
     */
    CallbackManager callbackManager ;
    AppUtils appUtils = AppUtils.getInstance();
    private void layoutViews() {

        TextView text1=(TextView)findViewById(R.id.vip_unlock_title1);
        text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(40));

        FrameLayout.LayoutParams lockParams = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.lock).getLayoutParams();
        int w=scaleHeight(130);
        // At screenHeight 1280 the lock is 130x169 with a top margin of 169*100/169 = 100, and the
        // 130:169 ratio holds at every size.
        int h=w*169/130;
        lockParams.width=w;
        lockParams.height=h;
        lockParams.topMargin=h*100/169;

        FrameLayout.LayoutParams titleLayoutParams = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.layout_child).getLayoutParams();
        titleLayoutParams.topMargin=scaleWidth(14);

        TextView text2=(TextView)findViewById(R.id.unlock_title1);
        text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));

        TextView text3=(TextView)findViewById(R.id.unlock_title2);
        text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));

        TextView text4=(TextView)findViewById(R.id.unlock_title3);
        text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));

        FrameLayout.LayoutParams checkLayoutParams = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.shareonFB).getLayoutParams();
        checkLayoutParams.bottomMargin=scaleWidth(100);

        CheckBox checkbox=(CheckBox) findViewById(R.id.shareonFB);
        checkbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));

        FrameLayout.LayoutParams shareParams = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.share_btn).getLayoutParams();
        shareParams.topMargin=scaleWidth(100);
        w=scaleHeight(253);
        // The share button keeps a 253:81 ratio, e.g. 253x81 when screenHeight is 1280.
        h=w*81/253;
        Button share=(Button) findViewById(R.id.share_btn);
        share.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
        shareParams.height=h;
        shareParams.width=w;

    }

    final void shareOnFacebook() {
        try {
            // A new manager replaces the earlier one, so later activity results reach the share
            // callback and no longer reach a login callback registered before.
            this.callbackManager = CallbackManager.Factory.create();
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(this.callbackManager, new VipUnlockShareCallback(this));
            // When the share dialog cannot show link content, nothing is shown and the screen
            // stays open.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder();
                linkBuilder.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="
                        + this.getApplicationContext().getPackageName()));
                shareDialog.show(linkBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the login and share callbacks would never receive their results.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Both buttons play the click sound and the press animation before acting.
        if (view == this.closeButton) {
            this.uiHelper.playButtonClick();
            view.startAnimation(this.buttonAnimation);
            this.finish();
            this.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        } else if (view == this.shareButton) {
            this.uiHelper.playButtonClick();
            view.startAnimation(this.buttonAnimation);
            if (this.shareOnFbCheck.isChecked()) {
                // Share right away when a Facebook account is stored, otherwise log in first.
                if (PreferenceManager.getFacebookId().length() > 0) {
                    this.shareOnFacebook();
                } else {
                    this.loginWithFacebook();
                }
            } else {
                this.finish();
                this.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any other setup so an activity result can never meet a null
        // callbackManager.
        this.callbackManager = CallbackManager.Factory.create();
        this.setContentView(R.layout.activity_vipunlock);
        this.uiHelper = SoundManager.getInstance(this);
        this.soundPlayer = new LoaderDialog(this);
        this.screenWidth = this.appUtils.displayHeight;
        this.screenHeight = this.appUtils.displayWidth;
        this.closeButton = (Button) this.findViewById(R.id.closebtn);
        this.shareButton = (Button) this.findViewById(R.id.share_btn);
        this.shareOnFbCheck = (CheckBox) this.findViewById(R.id.shareonFB);
        // Sharing is the default choice each time the screen is created.
        this.shareOnFbCheck.setChecked(true);
        this.buttonAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.buttonpressed);
        this.closeButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);

        this.layoutViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (this.soundPlayer != null) {
                this.soundPlayer.release();
                this.soundPlayer = null;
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
    }


    // Scales a size given for a 720 px reference dimension.
    private int scaleWidth(int value)
    {
        // Example: value 100 with screenWidth 1440 gives 144000/720 = 200.
        return (value*screenWidth)/720;
    }
    public void loginWithFacebook() {
        loginManager = LoginManager.getInstance();
        // Asks for public_profile, user_friends and email read permissions; the outcome arrives
        // later through onActivityResult into callbackManager.
        loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
        loginManager.registerCallback(this.callbackManager, new VipUnlockLoginCallback(this));
    }

    // Scales a size given for a 1280 px reference dimension.
    private int scaleHeight(int value)
    {
        // Example: value 40 with screenHeight 720 gives 28800/1280 = 22, with the fraction
        // truncated.
        return (value*screenHeight)/1280;
    }
}
