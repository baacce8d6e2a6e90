/*
 * Lets the player share their own invite code or enter a friend's code, with a third mode that
 * only shows a reward message. Server replies arrive as Handler messages through
 * ConnectionManager: 17 fills in the player's code and chip reward, and 18 shows the redeem
 * outcome. Clicks go through one debounced onClick. Sharing uses an activity picker whose chosen
 * app comes back in onActivityResult, which either opens a Facebook link share or starts the
 * picked app. The loader shown while waiting is hidden when those messages pass their stage to
 * setLoaderState.
 */
package com.welritia.indianrummy.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import app.model.RfcData;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.TrackingEvents;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferRedeemActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ReferRedeemActivity";
    /**
     * Request code for the activity picker; onActivityResult acts on the returned choice only when
     * the code matches.
     */
    private static final int CHOOSER_REQUEST_CODE = 1001;

    /*normal screen*/
    private Group referGroup, redeemGroup, dialogGroup;
    private ImageView bgImage, closeButton, titleImage, referBgImage, dialogBgImage, contentBgImage, profileImage, chipsBgImage,
            copyButton, closeLargeDescButton;
    private TextView getChipsText, shortDescText, learnMoreText, personalInviteCodeText, referCodeText, dialogMessageText,
            largeDescText, getReferCodeFromFriendText, enterInviteCodeText, redeemErrorText;
    private RadioGroup redeemRadioGroup;
    private RadioButton referRadio, redeemRadio;
    private EditText redeemCodeInput;
    private Button shareButton, submitButton;


    private Toast toast;
    private LoaderDialog loader;
    Handler handler;
    private SoundManager clickSound;
    private Animation buttonAnimation;
    CallbackManager facebookManager;
    /**
     * Latest refer data from message 17; it is null until then, so the share button and
     * onActivityResult check it before use.
     */
    private RfcData referData;
    /**
     * Set only from the intent when it carries an "isDialog" extra; true starts the screen in
     * message-only mode and skips the data request on create.
     */
    private boolean isDialog = false;
    /**
     * This counter and the total fill the two placeholders of the rr_refer_reward message in
     * resetScreen; both stay 0 without the extra.
     */
    private int inviteFriendsCounter = 0;
    private int inviteFriendsTotalChips = 0;
    /**
     * Time of the last accepted click on the elapsedRealtime clock, used for the 500 ms debounce
     * in onClick.
     */
    private long lastClickTime = 0;
    private AppUtils appResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_redeem_activity);
        // Created up front so onActivityResult has a manager to forward to even when no Facebook
        // share happened; shareOnFacebook replaces it.
        facebookManager = CallbackManager.Factory.create();
        clickSound = SoundManager.getInstance(this);
        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
        loader = new LoaderDialog(this);
        appResources = AppUtils.getInstance();

        /*Intent*/
        Intent intent = getIntent();
        // The counters are read only when the extra exists, so a plain launch keeps isDialog false
        // and both counters at 0.
        if (intent.hasExtra("isDialog")) {
            isDialog = intent.getBooleanExtra("isDialog", false);
            inviteFriendsCounter = intent.getIntExtra("inviteFriendsCounter", 0);
            inviteFriendsTotalChips = intent.getIntExtra("inviteFriendsTotalChips", 0);
        }
        // Order matters: views must be bound before resetScreen writes to them, and resetScreen
        // runs before setListeners so its referRadio.setChecked(true) does not fire the radio
        // listener. The handler is created before it is registered with ConnectionManager.
        bindViews();
        resetScreen();
        setListeners();
        initHandler();
        ConnectionManager.setHandler(handler);
        // Only the normal screen waits for data: the loader is shown and sendFirstOpen called, and
        // the loader is later hidden through setLoaderState when message 17 is handled.
        if (!isDialog) {
            showLoader();
            TrackingEvents.sendFirstOpen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // ConnectionManager's handler is static, so re-pointing the shared manager's activity,
        // context and handler on each resume makes this screen the receiver again if another
        // screen registered in between.
        ConnectionManager cm = appResources.connectionManager;
        cm.activity = this;
        cm.context = this;
        ConnectionManager.setHandler(handler);
    }

    private void initHandler() {
        // The handler is built in onCreate, so it runs on the main thread and may touch views.
        // Returning false leaves each message unmarked as handled.
        handler = new Handler(msg -> {
            // 17: refer data received, 18: redeem code response
            if (msg.what == 17) {
                // The loader stage is set before parsing, so even a bad payload clears it; a parse
                // or apply failure is only printed and leaves the screen unchanged.
                setLoaderState(17);
                try {
                    referData = RfcData.fromJson(new JSONObject(msg.obj.toString()));
                    Logger.log(TAG, "RFC_DATA --> " + referData.toString());
                    applyReferData(referData);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 18) {
                setLoaderState(18);
                try {
                    // The reply's "data" object carries "msg" and "flg". A missing "data" shows
                    // nothing, and a missing "flg" defaults to 0, which shows msg as an error.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString()).optJSONObject("data");
                    if (jsonObject != null) {
                        showRedeemMessage(jsonObject.optString("msg"), jsonObject.optInt("flg", 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return false;
        });
    }


    private void bindViews() {
        /*normal screen*/
        bgImage = findViewById(R.id.rr_bg);
        closeButton = findViewById(R.id.rr_close);
        titleImage = findViewById(R.id.rr_title);
        contentBgImage = findViewById(R.id.rr_bg_content);
        profileImage = findViewById(R.id.rr_image_profile);
        chipsBgImage = findViewById(R.id.rr_bg_chips);
        copyButton = findViewById(R.id.rr_image_copy);
        getChipsText = findViewById(R.id.rr_text_get_chips);
        shortDescText = findViewById(R.id.rr_text_short_desc);
        learnMoreText = findViewById(R.id.rr_text_learn_more);
        personalInviteCodeText = findViewById(R.id.rr_text_personal_invite_code);
        referCodeText = findViewById(R.id.rr_refer_code);
        largeDescText = findViewById(R.id.rr_text_large_desc);
        getReferCodeFromFriendText = findViewById(R.id.rr_get_refer_code_from_friend);
        closeLargeDescButton = findViewById(R.id.rr_close_large_desc);
        shareButton = findViewById(R.id.rr_btn_share);
        redeemRadioGroup = findViewById(R.id.rr_radio_group);
        referRadio = findViewById(R.id.rr_refer_radio);
        redeemRadio = findViewById(R.id.rr_redeem_radio);
        dialogBgImage = findViewById(R.id.rr_dialog_bg_content);
        dialogMessageText = findViewById(R.id.rr_dialog_message);
        referGroup = findViewById(R.id.rr_refer_group);
        redeemGroup = findViewById(R.id.rr_redeem_group);
        dialogGroup = findViewById(R.id.rr_dialog_group);
        referBgImage = findViewById(R.id.rr_refer_bg_content);
        enterInviteCodeText = findViewById(R.id.rr_text_enter_invite_code);
        redeemCodeInput = findViewById(R.id.rr_redeem_code);
        redeemErrorText = findViewById(R.id.rr_redeem_error);
        submitButton = findViewById(R.id.rr_btn_submit);

        /*set font*/
        enterInviteCodeText.setTypeface(appResources.fontTypeface);
        redeemCodeInput.setTypeface(appResources.fontTypeface);
        redeemErrorText.setTypeface(appResources.fontTypeface);
        submitButton.setTypeface(appResources.fontTypeface);
        dialogMessageText.setTypeface(appResources.fontTypeface);
        getReferCodeFromFriendText.setTypeface(appResources.fontTypeface);
        getChipsText.setTypeface(appResources.fontTypeface);
        shortDescText.setTypeface(appResources.fontTypeface);
        learnMoreText.setTypeface(appResources.fontTypeface);
        personalInviteCodeText.setTypeface(appResources.fontTypeface);
        referCodeText.setTypeface(appResources.fontTypeface);
        largeDescText.setTypeface(appResources.fontTypeface);
    }

    private void resetScreen() {
        // referData is null on the call from onCreate, so the chip count reads 0 until message 17
        // arrives.
        setFreeChipsText(referData == null ? 0 : referData.getRewardChips());
        shortDescText.setText(R.string.rr_free_chips_short_desc);
        learnMoreText.setText(R.string.rr_learn_more);
        referCodeText.setText("");
        redeemCodeInput.setText("");
        redeemErrorText.setText("");
        redeemErrorText.setVisibility(View.GONE);

        // Fills the first placeholder with the invite counter and the second with the total chips;
        // for example, 3 and 1500 go in that order.
        dialogMessageText.setText(String.format(getResources().getString(R.string.rr_refer_reward), inviteFriendsCounter, inviteFriendsTotalChips));
        dialogMessageText.setVisibility(View.GONE);
        largeDescText.setText(R.string.rr_learn_more_desc);
        setLargeDescVisible(false);

        /*checking and showing refer radio as selected*/
        referRadio.setChecked(true);
        // Chooses the starting mode directly: 2 for the message-only dialog, otherwise 0 for the
        // refer section.
        toggleReferRedeem(isDialog ? 2 : 0);
    }

    private void setFreeChipsText(int chips) {
        // Locale.US grouping fixes the separators, so 25000 becomes "25,000". The number sits
        // inside a font tag coloured #fcca5a, with FREE CHIPS on a second line via the br tag.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        String textColor = "<font color='#fcca5a'>";
        String textColorEnd = "</font>";
        String formattedChips = format.format(chips);
        String chipText = "GET " + textColor + formattedChips + textColorEnd + "<br>FREE CHIPS";
        getChipsText.setText(Html.fromHtml(chipText));
    }

    private void setListeners() {
        /*normal screen*/
        closeButton.setOnClickListener(this);
        learnMoreText.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeLargeDescButton.setOnClickListener(this);
        // Checking a radio plays its press animation and swaps the visible section; this also runs
        // when applyReferData calls performClick on redeemRadio.
        redeemRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == referRadio.getId()) {
                referRadio.startAnimation(buttonAnimation);
                toggleReferRedeem(0);
            } else if (checkedId == redeemRadio.getId()) {
                redeemRadio.startAnimation(buttonAnimation);
                toggleReferRedeem(1);
            }
        });
    }

    /**
     * from selects the mode: 0 shows the refer section, 1 the redeem section with input and error
     * cleared, and 2 the message-only dialog with the radio group hidden. Any other value changes
     * nothing.
     */
    private void toggleReferRedeem(int from) {
        Logger.log(TAG, "toggleReferRedeem: " + from);
        if (from == 0) {
            redeemRadioGroup.setVisibility(View.VISIBLE);
            referGroup.setVisibility(View.VISIBLE);
            redeemGroup.setVisibility(View.GONE);
            dialogGroup.setVisibility(View.GONE);

        } else if (from == 1) {
            setLargeDescVisible(false);
            redeemRadioGroup.setVisibility(View.VISIBLE);
            referGroup.setVisibility(View.GONE);
            dialogGroup.setVisibility(View.GONE);
            redeemGroup.setVisibility(View.VISIBLE);
            redeemCodeInput.setText("");
            redeemErrorText.setText("");

        } else if (from == 2) {
            setLargeDescVisible(false);
            redeemRadioGroup.setVisibility(View.GONE);
            dialogGroup.setVisibility(View.VISIBLE);
            referGroup.setVisibility(View.GONE);
            redeemGroup.setVisibility(View.GONE);
        }
    }

    private void setLargeDescVisible(boolean visibility) {
        closeLargeDescButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
        largeDescText.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A click within 500 ms of the last accepted one is dropped without updating
        // lastClickTime. For example, with clicks at 1000, 1300 and 1600 ms, the first and third
        // run.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if (v == closeButton) {
            clickSound.play();
            closeButton.startAnimation(buttonAnimation);
            // The exit animation is set right after finish, so it applies to this close.
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit1);

        } else if (v == learnMoreText) {
            clickSound.play();
            learnMoreText.startAnimation(buttonAnimation);
            setLargeDescVisible(true);

        } else if (v == closeLargeDescButton) {
            clickSound.play();
            closeLargeDescButton.startAnimation(buttonAnimation);
            setLargeDescVisible(false);

        } else if (v == submitButton) {
            clickSound.play();
            submitButton.startAnimation(buttonAnimation);
            submitRedeemCode(redeemCodeInput.getText().toString().trim());

        } else if (v == shareButton) {
            clickSound.play();
            shareButton.startAnimation(buttonAnimation);
            // Sharing needs refer data with a non-empty message; before message 17 the button only
            // plays its sound and animation.
            if (referData != null && !TextUtils.isEmpty(referData.getMessage())) {
                shareReferCode();
            }

        } else if (v == copyButton) {
            clickSound.play();
            copyButton.startAnimation(buttonAnimation);
            String referCode;
            // Copies only once message 17 has filled the code text; an empty code or no clipboard
            // service leaves the clipboard untouched and shows no toast.
            if (!TextUtils.isEmpty(referCodeText.getText().toString())) {
                referCode = referCodeText.getText().toString();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("IR_REFER_CODE", referCode);
                    clipboard.setPrimaryClip(clip);
                    showToast("Invite Code Copied");
                }
            }

        }
    }

    private void shareReferCode() {
        try {
            // Builds one ACTION_SEND intent per app that accepts plain text and offers them
            // through ACTION_PICK_ACTIVITY. That action returns the chosen intent to
            // onActivityResult instead of launching it.
            List<Intent> targetShareIntents = new ArrayList<Intent>();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, referData.getMessage());
            List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfos.isEmpty()) {
                for (ResolveInfo resolveInfo : resInfos) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String sourcApp = resolveInfo.activityInfo.packageName.toLowerCase();
                    intent.setPackage(sourcApp);
                    targetShareIntents.add(intent);
                }
                Intent chooserIntent = new Intent();
                chooserIntent.setAction(Intent.ACTION_PICK_ACTIVITY);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "SHARE REFER CODE");
                chooserIntent.putExtra(Intent.EXTRA_INTENT, shareIntent);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray());
                startActivityForResult(chooserIntent, CHOOSER_REQUEST_CODE);

            } else {
                showToast("No app found to share refer code");
            }

        } catch (Exception e) {
            // Any failure while querying apps or starting the picker shows the same toast as
            // finding no app.
            e.printStackTrace();
            showToast("No app found to share refer code");
        }
    }

    private void shareOnFacebook(String description, String link) {
        try {
            // A fresh CallbackManager is registered with this dialog, and onActivityResult
            // forwards to whichever manager the field holds, so FbShareCallback receives this
            // share's outcome.
            facebookManager = CallbackManager.Factory.create();
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(facebookManager, new FbShareCallback(this));

            // If the dialog cannot show link content, nothing is shown and no message is given.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareContent.Builder<ShareLinkContent, ShareLinkContent.Builder> builder = new ShareLinkContent
                        .Builder();
                builder.setContentUrl(Uri.parse(link));
                ShareLinkContent linkContent = builder.build();
                shareDialog.show(linkContent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoader() {
        try {
            String m = getResources().getString(R.string.PleaseWait);
            // The dialog is shown through runOnUiThread, so showLoader can be called from any
            // thread; the text is read from resources beforehand.
            runOnUiThread(() -> {
                Logger.log(TAG, "<<<<<<<< LOADER SHOW IN REFER REDEEM SCREEN --> " + m);
                loader.show("" + m);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses and drops the loader once finishing so no loader stays on screen; later
     * setLoaderState calls then find null and do nothing.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            if (loader != null) {
                loader.dismiss();
                loader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showToast(String msg) {
        Logger.log(TAG, "showToast: " + msg);
        // Cancelling the previous toast stops rapid messages from queueing, so only the newest is
        // visible.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first, whatever the request code, so
        // share dialog outcomes reach their callback.
        facebookManager.onActivityResult(requestCode, resultCode, data);
        Logger.log(TAG, "onActivityResult: " + "requestCode --> " + requestCode + " , resultCode --> " + resultCode);
        // Acts only on the picker's request when the returned intent names a component; its short
        // flattened form (package/class) is matched by substring.
        if (requestCode == CHOOSER_REQUEST_CODE && data !=null && data.getComponent() != null &&
                !TextUtils.isEmpty(data.getComponent().flattenToShortString())){
            String packageName = data.getComponent().flattenToShortString();
            Logger.log(TAG, " SELECTED APP --> " + packageName);
            // When the picked component is Facebook's app, the returned intent is not started; a
            // link share with referData's link is shown instead, or skipped when referData is
            // null. Any other pick is started as returned.
            if (packageName.contains("com.facebook.katana")){
                if (referData != null)
                    shareOnFacebook(referData.getMessage(), referData.getLink());
            }else {
                startActivity(data);
            }
            // Every pick except a component containing "Clipboard" schedules sendTrack 500 ms
            // later.
            if (!packageName.contains("Clipboard")){
                refreshAfterDelay();
            }
        }
    }

    private void refreshAfterDelay() {
        // This Handler binds to the main looper because onActivityResult runs on the main thread.
        new Handler().postDelayed(TrackingEvents::sendTrack, 500);
    }

    /**
     * Fills in the code and chip count, then picks the section. When isRedeemed() is true, the
     * redeem radio is clicked programmatically so its listener switches sections; otherwise the
     * redeem radio is hidden.
     */
    private void applyReferData(RfcData refer) {
        referCodeText.setText(refer.getRfcCode());
        setFreeChipsText(refer.getRewardChips());
        if (refer.isRedeemed()) {
            redeemRadio.performClick();

        } else {
            setRedeemHidden(true);
        }
    }

    private void setRedeemHidden(boolean hidden) {
        // If the redeem radio is checked, the refer section is shown before the radio's visibility
        // changes.
        if (redeemRadio.isChecked()) {
            toggleReferRedeem(0);
        }
        if (hidden) {
            redeemRadio.setVisibility(View.GONE);
        } else {
            redeemRadio.setVisibility(View.VISIBLE);
        }

    }

    private void submitRedeemCode(String code) {

        // Checks run before any request: first empty input, then a trimmed length other than 7.
        // For example, "AB12CD" (6 characters) is rejected. Only a 7-character code shows the
        // loader and is sent with sendFirstRunCode.
        if (TextUtils.isEmpty(code)) {
            showRedeemMessage("Please Enter Refer Code", 0);

        } else if (TextUtils.getTrimmedLength(code) != 7) {
            showRedeemMessage("Refer Code Must Contain 7 Digits", 0);

        }else {
            showLoader();
            TrackingEvents.sendFirstRunCode(code);

        }
    }

    private void showRedeemMessage(String message, int isSuccess) {

        try {
            redeemErrorText.setVisibility(View.VISIBLE);
            redeemErrorText.setText(message);

            // Only flg 1 counts as success: the submit button is disabled, the input is cleared
            // and the text turns green. Any other flag leaves both alone and uses red.
            if (isSuccess == 1) {
                submitButton.setEnabled(false);
                try {
                    // If the colour lookup throws, the plain platform green (or red below) is used
                    // instead.
                    redeemErrorText.setTextColor(ContextCompat.getColor(this, R.color.green));

                } catch (Exception e) {
                    e.printStackTrace();
                    redeemErrorText.setTextColor(Color.GREEN);
                }
                redeemCodeInput.setText("");

            } else {
                try {
                    redeemErrorText.setTextColor(ContextCompat.getColor(this, R.color.red_border));

                } catch (Exception e) {
                    e.printStackTrace();
                    redeemErrorText.setTextColor(Color.RED);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler passes 17 or 18 here after each reply; after finish has cleared the loader, this
     * does nothing.
     */
    public void setLoaderState(int stage) {
        try {
            if (loader != null) {
                loader.hide(stage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
