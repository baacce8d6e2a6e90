/*
 * Shows the player's weekly win from the pending reply in AppUtils.responseText: the name, falling
 * back to the stored user name, the formatted wc chip amount and the profile picture. Collect
 * emits WWCB with ds 0, clears responseText and closes. Collect & Share shares a link to the win
 * on Facebook, logging in with read permissions first when no Facebook id is stored. The
 * CallbackManager made on create gets the login and share results through onActivityResult, and
 * FacebookLoginCallback and WeeklyWinnerShareCallback carry on from there.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's own weekly-tournament win, opened by the lobby while the WWD reply
 * (AppUtils.responseText, {flag, data:{un, pp, wc}}) is pending. Collect reports WWCB {ds:0};
 * Collect & Share posts the win on Facebook first (logging in when needed) and reports WWCB
 * {ds:1} once shared. Either way the pending reply is cleared, so the screen shows once.
 */
public class Weekly_winner_ownuser extends BaseActivity implements View.OnClickListener {

    /**
     * Holds responseText, zoneCode, gameMode, the amount formatter and the ConnectionManager used
     * here.
     */
    final AppUtils settings = AppUtils.getInstance();
    /**
     * The wc amount, 0 when missing (optLong); it is also the param of the shared link.
     */
    long bonus;
    View progressBar;
    private View collectButton;
    private View shareButton;
    private SoundManager soundManager;
    private CallbackManager callbackManager;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds; 0 until the first click.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exists before any share or login starts; onActivityResult forwards to it.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.weekly_winner_ownuser);
        soundManager = SoundManager.getInstance(this);

        progressBar = findViewById(R.id.weekly_own_progress);
        ImageView userImage = (ImageView) findViewById(R.id.weekly_own_user_img);
        TextView nameText = (TextView) findViewById(R.id.weekly_own_name);
        TextView chipsText = (TextView) findViewById(R.id.weekly_own_chips);
        collectButton = findViewById(R.id.weekly_own_collect);
        shareButton = findViewById(R.id.weekly_own_collect_share);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        try {
            // A JSON error, for example from an empty responseText or one without data, leaves the
            // layout's defaults and bonus at 0.
            JSONObject data = new JSONObject(settings.responseText).getJSONObject("data");
            bonus = data.optLong("wc");
            nameText.setText(data.optString("un", PreferenceManager.getUserName()));
            chipsText.setText(settings.formatAmount(bonus));
            String picture = data.optString("pp");
            // Relative "uploads" paths live on the image host.
            if (picture.contains("uploads") && !picture.contains("amazonaws.com")) {
                // Example: a pp of /uploads/a.png becomes zoneCode followed by /uploads/a.png; an
                // amazonaws.com address is kept whole.
                picture = settings.zoneCode + picture;
            }
            // The placeholder shows while loading, for an empty pp and when loading fails; RGB_565
            // uses half the memory per pixel of ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.photo_profile)
                    .showImageForEmptyUri(R.drawable.photo_profile)
                    .showImageOnFail(R.drawable.photo_profile)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(picture, userImage, options, new ImageLoadListener2(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionManager connectionManager = settings.connectionManager;
        connectionManager.activity = this;
        connectionManager.context = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login and share dialogs answer through the activity result; without this forward
        // their callbacks never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Ignore clicks arriving within a second of the previous one.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        soundManager.playButtonClick();
        if (view == collectButton) {
            try {
                // responseText is cleared and the screen closes even when building the WWCB
                // payload fails.
                EmitManager.emit(new JSONObject().put("ds", 0), "WWCB");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            settings.responseText = "";
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        } else if (view == shareButton) {
            // A stored Facebook id counts as logged in, so the share starts at once; otherwise the
            // login callback carries the flow on.
            if (PreferenceManager.getFacebookId().length() > 0) {
                onFacebookLogin(bonus);
            } else {
                LoginManager loginManager = LoginManager.getInstance();
                // The login callback is registered on every click, before login starts.
                loginManager.registerCallback(callbackManager, new FacebookLoginCallback(this));
                loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
            }
        }
    }

    /** Shares the win once a Facebook session exists; WeeklyWinnerShareCallback reports it. */
    void onFacebookLogin(long amount) {
        Logger.log("Weekly_winner_ownuser", "Share weekly win " + amount);
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new WeeklyWinnerShareCallback(this));
        // When no share dialog can show, nothing is shared and no WWCB is sent from here, so the
        // screen stays open.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // Example: a gameMode of G, Facebook id 7 and an amount of 500 give
            // G/activity/?fid=7&param=500.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(settings.gameMode + "/activity/?fid=" + PreferenceManager.getFacebookId() + "&param=" + amount))
                    .build();
            shareDialog.show(content);
        }
    }

    // The win must be collected; back is ignored, as on the lucky-winner screen.
    @Override
    public void onBackPressed() {
    }
}
