/*
 * Screen that shows a lucky-winner reward. onCreate parses the JSON response held in
 * appData.mailAddress to show the winner's picture and card and to work out winAmount and a share
 * total with a percentage bonus. The collect button emits an LCCB event and closes the screen. The
 * collect-and-share button shares a link through the Facebook ShareDialog when a Facebook id is
 * stored, and otherwise starts a Facebook login. Facebook results come back through
 * callbackManager, which onActivityResult feeds.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;
import com.facebook.CallbackManager;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Lucky_winner_ownuser extends BaseActivity implements View.OnClickListener {
    TextView extraTxt;
    Animation buttonAnim;
    TextView totalCollectTxt;
    TextView totalCollectShareTxt;
    ProgressBar progressBar;
    TextView title1;
    TextView title2;
    LoaderDialog dataLoader;
    TextView collectTxt;
    TextView luckyWinnerTitle;
    TextView collectShareTxt;
    ImageView collectShareButton;
    ImageView cardImg;
    ImageView collectButton;
    ImageView userImg;
    AppUtils appData = AppUtils.getInstance();
    /**
     * Static so other code can reach it; onResume hands its current value to ConnectionManager.
     */
    public static Handler handler;
    private SoundManager soundManager;
    DisplayImageOptions displayOptions;
    CallbackManager callbackManager;
    LoginManager loginManager;
    /**
     * Stays 0 until populateWinner sets it; the displayed totals and the share link both use it.
     */
    long winAmount = 0;
    /**
     * elapsedRealtime of the last accepted click, used for the one-second debounce in onClick.
     */
    private long lastClickTime = 0;

    /**
     * Builds the image options once for the profile picture: a 1000 ms fade-in, the photo_profile
     * placeholder while loading or for an empty or failed URI, memory caching and RGB_565 bitmaps
     * at 2 bytes per pixel.
     */
    public Lucky_winner_ownuser() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        builder.displayer(new FadeInBitmapDisplayer(1000));
        builder.showImageOnLoading(R.drawable.photo_profile);
        builder.showImageForEmptyUri(R.drawable.photo_profile);
        builder.showImageOnFail(R.drawable.photo_profile);
        builder.cacheInMemory(true);

        builder.bitmapConfig(Bitmap.Config.RGB_565);

        this.displayOptions = builder.build();
    }

    // Intentionally empty.
    private void hook()
    {}

    /**
     * Looks up the views and attaches this activity as click listener for both buttons; views must
     * exist, so this runs after setContentView.
     */
    private void initViews() {
        this.collectShareTxt = (TextView) findViewById(R.id.collect_share_txt);
        this.collectShareTxt.setText(this.getResources().getString(R.string.Collect_share).toUpperCase());

        this.totalCollectShareTxt = (TextView) findViewById(R.id.total_collect_share_txt);

        this.extraTxt = (TextView) findViewById(R.id.extra_txt);

        this.collectShareButton = (ImageView) findViewById(R.id.button_lin_collect_share);
        this.collectShareButton.setOnClickListener(this);

        this.collectButton = (ImageView) findViewById(R.id.button_lin_collect);
        this.collectButton.setOnClickListener(this);

        this.luckyWinnerTitle = (TextView) findViewById(R.id.lucky_winner_title);
        this.title1 = (TextView) findViewById(R.id.title_1);
        this.title2 = (TextView) findViewById(R.id.title_2);
        this.totalCollectTxt = (TextView) findViewById(R.id.total_collect_txt);
        this.collectTxt = (TextView) findViewById(R.id.collect_txt);
        this.cardImg = (ImageView) findViewById(R.id.card);
        this.userImg = (ImageView) findViewById(R.id.user_img);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_1);

        // "%3d%%" pads the rank to three characters, so 5 shows as "  5%"; populateWinner later
        // replaces it with "+5%".
        this.extraTxt.setText(String.format("%3d%%", this.appData.leaderboardRank));
        hook();
    }

    private void populateWinner(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // Picture, win amount, card and title are set only when flag is true; otherwise
            // winAmount stays at its current value and the totals below show that value.
            if (jsonObject.getBoolean("flag")) {

                JSONObject data = jsonObject.getJSONObject("data");

                String pp = data.getString("pp");
                // Paths containing "uploads" are prefixed with appData.zoneCode before loading.
                if (pp.contains("uploads"))
                    pp = this.appData.zoneCode + pp;

                ImageLoader.getInstance().displayImage(pp, this.userImg, this.displayOptions, new LuckyWinnerImageListener(this));

                this.winAmount = this.appData.maxTimeout;

                // A killCount of exactly 1 multiplies the amount by 5, so a maxTimeout of 200
                // becomes 1000.
                if (this.appData.killCount == 1) {
                    this.winAmount = this.winAmount * 5;
                }
                this.cardImg.setBackgroundResource(getCardDrawable(data.getString("lCard")));

                this.title2.setText(String.format("%s %s", getResources().getString(R.string.lucky_winner), this.winAmount));
            }

            this.totalCollectTxt.setText(String.format("%s", this.appData.numberFormat.format(this.winAmount)));

            // Integer division truncates the bonus: 1000 at rank 15 gives 150 and a total of 1150,
            // while 999 gives 149.
            long bonus = ((this.winAmount * this.appData.leaderboardRank) / 100);
            long total = this.winAmount + bonus;
            this.totalCollectShareTxt.setText(String.format("%s", this.appData.numberFormat.format(total)));

            this.extraTxt.setText(String.format("+%d%%", this.appData.leaderboardRank));

            // With a stored Facebook id both buttons and the bonus text are shown; without one the
            // share button and bonus text are hidden and the collect button keeps its layout
            // visibility.
            if (PreferenceManager.getFacebookId().length() > 0) {
                this.collectButton.setVisibility(View.VISIBLE);

                this.collectShareButton.setVisibility(View.VISIBLE);

                this.extraTxt.setVisibility(View.VISIBLE);
            } else {
                this.collectShareButton.setVisibility(View.GONE);

                this.extraTxt.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // A JSONException, such as a missing key, is printed and skips the rest of the method;
            // views set before it keep their values.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareWinnings replaces callbackManager, so results go to whichever manager was created
        // last, and only callbacks registered on that one fire.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Ignore clicks arriving within a second of the previous one
        if (SystemClock.elapsedRealtime() - this.lastClickTime >= 1000) {
            // The timestamp is taken only for accepted clicks, so rapid tapping cannot keep
            // extending the wait.
            this.lastClickTime = SystemClock.elapsedRealtime();
            if (view == this.collectButton) {
                this.soundManager.playButtonClick();


                this.collectButton.startAnimation(this.buttonAnim);
                try {
                    // A JSONException here is only printed; appData.mailAddress is still emptied
                    // and the screen still closes.
                    JSONObject json = new JSONObject();
                    json.put("ds", 0);
                    EmitManager.emit(json, "LCCB");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Empties the string that populateWinner read from, before closing.
                this.appData.mailAddress = "";
                finish();
                overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            }
            if (view == this.collectShareButton) {
                this.soundManager.playButtonClick();

                this.collectShareButton.startAnimation(this.buttonAnim);

                // With a stored Facebook id the share dialog opens directly; without one a
                // Facebook login starts and its result goes to LuckyLoginCallback.
                if (PreferenceManager.getFacebookId().length() > 0) {
                    shareWinnings(this.winAmount);
                } else {
                    loginAndShare();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Created before any callback is registered on it and before onActivityResult can use it.
        this.callbackManager = CallbackManager.Factory.create();
        setContentView( R.layout.activity_lucky_winner_ownuser_new);
        this.soundManager = SoundManager.getInstance(this);
        this.dataLoader = new LoaderDialog(this);
        this.buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
        initViews();


        // Expects the JSON response to be stored in appData.mailAddress before this activity
        // starts.
        populateWinner(this.appData.mailAddress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // The loader is dismissed and its reference cleared; resource 0 removes each view's
            // background drawable, and any exception is only printed.
            if (this.dataLoader != null) {
                this.dataLoader.dismiss();
                this.dataLoader = null;
            }
            this.userImg.setBackgroundResource(0);

            this.totalCollectTxt.setBackgroundResource(0);

            this.collectShareButton.setBackgroundResource(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the shared ConnectionManager gets this screen as its activity and
        // context, together with the static handler.
        ConnectionManager connectionManager = this.appData.connectionManager;
        connectionManager.activity = this;
        connectionManager.context = this;
        ConnectionManager.setHandler(handler);
    }

    /**
     * Each call creates a fresh CallbackManager and a ShareDialog reporting to
     * LuckyWinnerShareCallback; the link is built from appData.gameMode, the stored Facebook id
     * and the amount. If the dialog cannot show link content nothing is displayed, and any
     * exception is only printed.
     */
    final void shareWinnings(long amount) {
        Logger.log("Lucky_winner_ownuser", "Weekly winner path => " + this.appData.gameMode + "images/luckybonus.png");
        try {
            this.callbackManager = CallbackManager.Factory.create();
            FacebookDialogBase<ShareContent, Sharer.Result> share_dialog = new ShareDialog(this);
            share_dialog.registerCallback(this.callbackManager, new LuckyWinnerShareCallback(this));
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                builder.setContentUrl(Uri.parse(this.appData.gameMode + "/activity/?fid=" + PreferenceManager.getFacebookId() + "&StoryId=5348f3c7a65c31f946000000&param=" + amount));
                share_dialog.show(builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the public_profile, user_friends and email read permissions; the callback is
     * registered on the current callbackManager, which onActivityResult passes the login result
     * to.
     */
    public void loginAndShare() {
        this.loginManager = LoginManager.getInstance();
        this.loginManager.logInWithReadPermissions(this, Arrays.asList(new String[]{"public_profile", "user_friends", "email"}));
        this.loginManager.registerCallback(this.callbackManager, new LuckyLoginCallback(this));
    }

    // Back press is ignored on this screen.
    @Override
    public void onBackPressed() {
    }

    /**
     * Removes every hyphen from the card code and looks up a drawable with that name, so "ab-1"
     * becomes "ab1"; getIdentifier returns 0 when no such drawable exists, and
     * setBackgroundResource(0) then clears the background.
     */
    public int getCardDrawable(String value) {
        if (value.contains("-")) {
            value = value.replace("-", "");
        }
        return getResources().getIdentifier(value, "drawable", getPackageName());
    }
}
