/*
 * Runs the main lobby screen of the card game. It binds the header, mode buttons and offer views,
 * fills them from the shared AppUtils singleton and PreferenceManager, and sends each registered
 * tap through one onClick dispatcher that either opens another activity or emits a socket event
 * through EmitManager. Incoming results reach the static messageHandler, which onResume hands to
 * ConnectionManager, and each message code there updates badges, opens a result screen or shows a
 * dialog. onResume also consumes many one-shot flags that other screens leave in appData, clearing
 * each one before acting so its popup appears once. Rewarded video ads, in-app billing and
 * Facebook login are set up in onCreate, and their callbacks feed back into the same handler and
 * dialog helpers.
 */
package com.welritia.indianrummy.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import app.ads.AdCallback;
import app.ads.AdManager;
import dialog.popup.ConsDialog;
import dialog.popup.FacebookConnectDialog;
import dialog.popup.OfferDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.inapp.BillingHelper;
import com.welritia.indianrummy.receiver.NotifyUser;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.UidJsonBuilder;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard_new extends BaseActivity implements View.OnClickListener, RewardedVideoAdListener {
    /**
     * Static, so every instance of the screen shares one ad object; initRewardedVideoAd replaces
     * it, onDestroy destroys it, and both the free chips tap and loadRewardedVideo check isLoaded
     * before showing it.
     */
    public static RewardedVideoAd rewardVideoAd;
    /**
     * Created by setupMessageHandler during onCreate and registered with ConnectionManager in each
     * onResume, so the screen that came to the front last receives the messages; onCreate also
     * posts to it directly, which is why setupMessageHandler must run before the isTimerRunning
     * block there.
     */
    public static Handler messageHandler;
    /**
     * Overwritten from the "time" field of a code 23 message just before startRefreshTimer runs;
     * 60 is only the value used until such a message arrives, and being static it survives a new
     * instance of the screen.
     */
    public static int rewardTimeSeconds = 60;
    ConstraintLayout mainLayout;
    private ImageView profileBack;
    private ImageView userImage;
    private ImageView setting_btn;
    private ImageView message_btn;
    private ImageView leaderboard_btn;
    private ImageView online_friends_btn;
    private ImageView notificationBtn;
    private ImageView vipBtnBg;
    private ImageView vipIcon;
    /**
     * Keeps the running badge animation so updateVipInfo can end and cancel it before starting
     * another; animateVipBadge repeats it without end, so without that stop two animators would
     * drive the same icon at once.
     */
    private ObjectAnimator vipAnimator;
    private ImageView mini_game;
    private ImageView fb_login_button;
    private ImageView fb_invite_btn;
    private ImageView share_earn;
    private ImageView free_chips;
    private ImageView lucky_card;
    private TextView userName;
    private TextView user_level_star;
    private TextView userChips;
    private TextView userCoin;
    private TextView message_count;
    private TextView online_friends_count;
    private TextView notificationCount;
    private TextView free_chips_timer;
    ProgressBar userImageProgress;
    private SeekBar user_level_seek;

    private SeekBar vip_seek_bar;
    FrameLayout webOfferFrame;
    private ImageView playNowEntryIcon;
    private LinearLayout playNowEntryPoint;
    private TextView playNowChips;
    private ImageView playNowBtn;
    private ImageView webOfferImage;
    private ImageView privateTableBtn;
    private ImageView inviteFriendsBtn;
    private ImageView dealModeBtn;
    private ImageView poolModeBtn;
    private ImageView betModeBtn;
    private ImageView quickModeBtn;
    private ImageView playOnTableBtn;
    private Group onlineUserGroup;
    private Group vipGroup;
    private ImageView onlineUserImage;
    private TextView onlineUserName;
    private TextView onlineUserChips;
    private TextView maintenanceText;
    ProgressBar webOfferProgress;
    /**
     * One press animation loaded in onCreate and reused on whichever button is tapped.
     */
    private Animation buttonPressAnim;
    /**
     * Set from the login prompt's confirm action; refreshAfterLogin clears it and replays a tap on
     * the invite button once appData.canInviteFriends is true.
     */
    public boolean fbInvitePending = false;
    /**
     * Set when a bonus popup is shown for a code 1063 message; the message dialog's button then
     * clears it and may chain the rate popup.
     */
    public boolean winnerPopupPending = false;
    /**
     * Stamp from elapsedRealtime taken when the store page is opened for rating; onResume sends
     * the "_iar" flag only once at least 5000 ms have passed, e.g. opened at 100000 and resumed at
     * 104000 sends nothing and keeps rateRequested set for a later resume.
     */
    public long lastRateTimestamp = 0L;
    public boolean rateRequested = false;
    /**
     * True while the user waits for an ad after tapping free chips; the load, failure and
     * left-application callbacks check it so they only react to a request the user actually made.
     */
    public boolean videoRewardRequested = false;
    /**
     * Starts true so showPendingPopup offers the Facebook login prompt at most once for this
     * instance of the screen.
     */
    public boolean promoPopupPending = true;
    private com.facebook.CallbackManager callbackManager;
    /**
     * Singleton holding the state the other screens share with this one, including the one-shot
     * flags that onResume consumes.
     */
    AppUtils appData = AppUtils.getInstance();
    Handler handler = new Handler();
    Runnable refreshRunnable = new DashboardPollRunnable(this);
    String pendingData;
    /**
     * Started by startRefreshTimer; cancelled in the exit confirmation and in onDestroy so its
     * task stops ticking once the screen is gone.
     */
    Timer refreshTimer;
    AdManager adManager;
    BillingHelper billingHelper;
    private SoundManager soundManager;
    private LoaderDialog loader;
    private ConsDialog alertDialog;
    private ConsDialog exitDialog;
    private ConsDialog feedbackDialog;
    private ConsDialog simpleDialog;
    private ConsDialog rateDialog;
    private ConsDialog timeOutDialog;
    private ConsDialog outOfChipsDialog;
    private ConsDialog joinPreviousDialog;
    private DisplayImageOptions displayOptions;
    /**
     * Set true at the end of onCreate and false after a code 1003 message or after onResume adopts
     * a promo, so the promo read in onResume runs at most once per load.
     */
    private boolean dataLoaded = false;
    /**
     * Both filled from the extras of onNewIntent; onResume skips the promo read while either is
     * set and logs out while exitOnResume is still set.
     */
    private boolean exitOnResume = false;
    private boolean showErrorOnResume = false;
    /**
     * Hides the loader whatever the outcome and only shows a dialog when consumption failed,
     * appending the result's text to the error string.
     */
    BillingHelper.ConsumeFinishedListener consumeListener = (purchase, result) -> {
        hideLoader(96);
        if (!result.isSuccess()) {
            showMessageDialog("Alert", getResources().getString(R.string.ErrorConsuming) + ": " + result, "Ok");
        }
    };
    /**
     * Handed to queryInventoryAsync only after billing setup succeeds in initInAppBilling.
     */
    BillingHelper.InventoryListener mGotInventoryListener = new DashboardInventoryListener(this);
    /**
     * When updateVipInfo sees a level name different from appData.vendorId it either opens the
     * level-up screen at once (when a code 1066 reward set vipLevelUpPending) or sets
     * vipLevelChanged so onResume opens it later with vipLevelName.
     */
    private boolean vipLevelChanged;
    private boolean vipLevelUpPending;
    private String vipLevelName;
    /**
     * Debounce stamp for onClick; on the first resume it is pushed 2000 ms into the future, so
     * taps are ignored for roughly three seconds after that.
     */
    private long lastClickTime = 0L;
    private Dialog specialRewardDialog = null;
    /**
     * True only when Play services reported success in initMobileAds; loadRewardedVideo refuses to
     * load an ad without it.
     */
    private boolean adsInitialized = false;
    /**
     * A handler of its own so showOnlineUser can clear its pending hide without removing work
     * posted elsewhere.
     */
    private Handler onlineUserHandler = new Handler();
    /**
     * Set when startPlayNow asks the server for the table list; a code 1005 message only hides the
     * loader while this is still set.
     */
    private boolean tableRequestPending = false;
    private Dialog challengeDialog = null;
    private FacebookConnectDialog inviteLoginDialog;
    private Dialog rewardDialog = null;
    private Dialog videoDialog;
    private OfferDialog genericDialog;
    private CountDownTimer videoRewardTimer;
    private Animation topToBottomAnim, toTopAnim;

    /**
     * Builds the callback that maps each incoming message code to a UI action. Most branches parse
     * message.obj as JSON text; a parse error is printed and the rest of that branch is skipped,
     * so the screen stays as it was.
     */
    private void setupMessageHandler() {
        messageHandler = new Handler(message -> {
            Logger.log("Dashboard_new", " MESSAGE CODE : " + message.what);
            // Code 70 shows the loader with the payload's "message" field; optString gives an
            // empty string when the field is absent.
            if (message.what == 70) {
                try {
                    JSONObject dataJson = new JSONObject(message.obj.toString());
                    showLoader(dataJson.optString("message"));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 71) {
                hideLoader(0);
            } else if (message.what == 5010) {
                // The flag is cleared before the activity starts, so a repeated message does not
                // open the screen a second time.
                if (appData.isSpecialMoreGameOpen) {
                    appData.isSpecialMoreGameOpen = false;
                    startActivity(new Intent(Dashboard_new.this, Special_moregame.class));
                    overridePendingTransition(R.anim.from_toptobottom, 0);
                }
            } else if (message.what == 3481) {
                // Runs resetFlagsAndLoginFacebook 200 ms later on the main looper rather than
                // inside this callback; code 3484 does the same for the logout path.
                Handler mainHandler = new Handler(getMainLooper());
                mainHandler.postDelayed(Dashboard_new.this::resetFlagsAndLoginFacebook, 200);
            } else if (message.what == 3484) {
                Handler mainHandler = new Handler(getMainLooper());
                mainHandler.postDelayed(Dashboard_new.this::logoutAndOpenLogin, 200);
            } else if (message.what == 3483) {
                Logger.log("Dashboard_new", "Disconnect from DashBoard");
                new ConnectionHelper(Dashboard_new.this, "It seems that connection to server have been Lost. Please reconnect!");
            } else if (message.what == 30102) {
                try {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    // Only a payload with flag true changes the count. An "ofc" that is empty,
                    // blank, "null" or not a number leaves the count at 0, which hides the badge;
                    // "3" shows 3.
                    if (jsonObject.optBoolean("flag", false)) {
                        int onlineCount = 0;
                        try {
                            String ofcString = jsonObject.getJSONObject("data").optString("ofc");
                            if (!isBlankString(ofcString)) {
                                onlineCount = Integer.parseInt(ofcString);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        setOnlineFriendsCount(onlineCount);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 5) {
                loginWithFacebook();
            } else if (message.what == 502) {
                // Here obj is already a JSONObject rather than text; a missing "ID" leaves
                // friendId empty and openFriendsTable is still called with it.
                JSONObject friendObject = (JSONObject) message.obj;
                Logger.log("Dashboard_new", "GO TO FRIENDS TABLE :" + friendObject.toString());
                String friendId = "";
                try {
                    friendId = friendObject.getString("ID");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                openFriendsTable(friendId);
            } else if (message.what == 1063) {
                try {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    Logger.log("Dashboard_new", "UPDATE CHIPS => " + jsonObject.toString() + " BONUS " + appData.elapsedTime);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    Logger.log("Dashboard_new", "UPDATE CHIPS TYPE => " + dataJson.toString());
                    // A popup appears only when the payload has a type "t" and appData.elapsedTime
                    // is positive; the type match ignores case and an unknown type shows nothing.
                    // refreshUserInfo runs afterwards whether or not parsing succeeded.
                    if (dataJson.has("t") && appData.elapsedTime > 0) {
                        if (dataJson.getString("t").equalsIgnoreCase("lucky Winner")) {
                            // Marks the popup so its OK button may chain the rate popup after it
                            // closes.
                            winnerPopupPending = true;
                            showMessageDialog("Lucky Winner",
                                    "You have collected " + appData.formatChips(appData.elapsedTime) + " chips.",
                                    "OK, Great!");
                        } else if (dataJson.getString("t").equalsIgnoreCase("Weekly Winner")) {
                            winnerPopupPending = true;
                            showMessageDialog("Weekly Winner",
                                    "You have collected " + appData.formatChips(appData.elapsedTime) + " chips.",
                                    "OK, Great!");
                        } else if (dataJson.getString("t").equalsIgnoreCase("DailyBonus")) {
                            winnerPopupPending = true;
                            showMessageDialog("Daily Bonus",
                                    "You have collected " + appData.formatChips(appData.elapsedTime) + " chips. Come back tomorrow for more..!",
                                    "OK, Great!");
                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                refreshUserInfo();
            } else if (message.what == 1069) {
                hideLoader(0);
                showFeedbackDialog();
            } else if (message.what == 515) {
                startPlayNow();
            } else if (message.what == 1093) {
                hideLoader(0);
            } else if (message.what == 10920) {
                try {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    int invCount = jsonObject.getInt("no");
                    // The two messages differ only in "friend" versus "friends"; a count of 0 or
                    // less shows nothing.
                    if (invCount > 1) {
                        showMessageDialog("Message",
                                "You have invited " + invCount + " friends successfully.",
                                "Ok");
                    } else if (invCount == 1) {
                        showMessageDialog("Message",
                                "You have invited " + invCount + " friend successfully.",
                                "Ok");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 1066) {
                // Shows the reward and marks vipLevelUpPending, so the next updateVipInfo that
                // sees a new level name opens the level-up screen at once instead of deferring it
                // to onResume.
                hideLoader(2);
                try {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    if (jsonObject.getBoolean("flag")) {
                        showVipRewardDialog(jsonObject.getJSONObject("data").toString());
                        vipLevelUpPending = true;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 16) {
                // The coins offer is cached in storeData so later taps on the coin balance open
                // the screen without asking the server again; the screen opens only when the
                // payload text is not empty.
                hideLoader(0);
                try {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    appData.storeData.setCoinsOffer(jsonObject);
                    if (message.obj.toString().length() > 0) {
                        Intent intent = new Intent(getApplicationContext(), Coin_per.class);
                        intent.putExtra("OBJ", message.obj.toString());
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.slide_in_left, 0);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 1005) {
                // Only startPlayNow sets tableRequestPending, so this code hides the loader only
                // while that request is outstanding.
                if (tableRequestPending) {
                    tableRequestPending = false;
                    hideLoader(0);
                }
            } else if (message.what == 1065) {
                // Caches the chips offer, which lets later taps on the chip balance open the store
                // straight away, and then opens the store outside the table screen.
                hideLoader(0);
                try {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    appData.storeData.setChipsOffer(jsonObject);
                    Intent intent = new Intent(Dashboard_new.this, Store.class);
                    intent.putExtra("DATA", jsonObject.toString());
                    intent.putExtra("isTableScreen", false);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 2038) {
                // Codes 2038 and 2067 both show the same special reward dialog with the raw
                // payload.
                showSpecialReward(message.obj.toString());
            } else if (message.what == 2067) {
                showSpecialReward(message.obj.toString());
            } else if (message.what == 1006) {
                // Sets openedFromRequest before launching PlayScreen; the code 5007 branch checks
                // this flag and skips pending popups while it is set.
                PreferenceManager.openedFromRequest = true;
                try {
                    JSONObject responseJson = new JSONObject(message.obj.toString());
                    Intent intent = new Intent(Dashboard_new.this, PlayScreen.class);
                    intent.putExtra("gtiData", responseJson.toString());
                    intent.putExtra("isFromRequest", true);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 1040) {
                // The two daily reward codes differ: this one hides the loader and passes
                // updateChips false, while 1039 clears isTimerRunning, leaves the loader alone and
                // passes true.
                try {
                    JSONObject responseJson = new JSONObject(message.obj.toString());
                    hideLoader(0);
                    Intent intent = new Intent(Dashboard_new.this, DailyRewards.class);
                    intent.putExtra("data", responseJson.toString());
                    intent.putExtra("updateChips", false);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 1039) {
                try {
                    appData.isTimerRunning = false;
                    JSONObject responseJson = new JSONObject(message.obj.toString());
                    Intent intent = new Intent(Dashboard_new.this, DailyRewards.class);
                    intent.putExtra("data", responseJson.toString());
                    intent.putExtra("updateChips", true);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 1043) {
                try {
                    // Emits CFDBC with only the user id and shows the loader.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", PreferenceManager.getUserId());
                    EmitManager.emit(jsonObject, "CFDBC");
                    showLoader(getResources().getString(R.string.PleaseWait));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 1052 || message.what == 1083) {
                ConsDialog.dismissAll();
                updateNotificationBadge(appData.lobbyCount);
                updateMessageBadge(appData.quotaCount);
                if (message.what == 1083) {
                    try {
                        JSONObject responseJson = new JSONObject(message.obj.toString());
                        JSONObject eventJson = responseJson.getJSONObject("data");
                        if (eventJson != null && PreferenceManager.isChallengeEnabled() && eventJson.length() > 0) {
                            Logger.log("Dashboard_new", "======================>>>>>>  event data    ::  " + eventJson.toString());
                            showChallengeDialog(message.obj.toString());
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (message.what == 1001) {
                Logger.log("Dashboard_new", "ACCOUNT SUSPEND in Dashboard => ");
                try {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    // Only a failed response with errorCode 1005 shows the suspension dialog;
                    // other failures just hide the loader, and a missing errorCode throws and is
                    // printed.
                    if (!jsonObject.optBoolean("flag")) {
                        hideLoader(0);
                        if (jsonObject.getInt("errorCode") == 1005) {
                            showAccountSuspended();
                        }
                    }
                } catch (JSONException e10) {
                    e10.printStackTrace();
                }
            } else if (message.what == 1088) {
                ConsDialog.dismissAll();
                updateNotificationBadge(appData.lobbyCount);
                updateMessageBadge(appData.quotaCount);
            } else if (message.what == 1004) {
                hideLoader(0);
                Intent intent = new Intent(Dashboard_new.this, Profile.class);
                intent.putExtra("ui", message.obj.toString());
                intent.putExtra("FromDashboard", true);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, 0);
            } else if (message.what == 1071) {
                // The text view was added to the layout in onCreate; the delay comes from
                // ConnectionManager.startAfter cast to int and passed to its formatTime.
                maintenanceText.setVisibility(View.VISIBLE);
                maintenanceText.setText(String.format("Maintenance will be starting in %s", appData.connectionManager.formatTime((int) appData.connectionManager.startAfter)));
            } else if (message.what == 1073) {
                hideLoader(0);
                try {
                    Logger.log("Dashboard_new", "Table info player => " + message.obj.toString());
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    // A true flag shows the player's table details with a join option; otherwise
                    // the server's "msg" text is shown in a plain dialog.
                    if (jsonObject.getBoolean("flag")) {
                        showTableUserInfo(message.obj.toString(), "User Info");
                    } else {
                        showMessageDialog("Table Info", jsonObject.getString("msg"), "Ok");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 1080) {
                Logger.log("Dashboard_new", " CREATE QUEUE RESPONSE");
                hideLoader(0);
            } else if (message.what == 1003) {
                // Handles the sign-in reply: it restarts this screen, checks for a table to rejoin
                // and refreshes the web offer, then keeps the raw reply in
                // appData.lastDataResponse. Clearing dataLoaded here means onResume does not read
                // the promo again for this load.
                Logger.log("Dashboard_new", "SP in Dashboard => " + PreferenceManager.openedFromRequest);
                if (appData.connectionManager.isConnected()) {
                    hideLoader(0);
                }
                startActivity(new Intent(Dashboard_new.this, Dashboard_new.class));
                overridePendingTransition(android.R.anim.fade_in, 0);
                rejoinPreviousTable();
                showWebOffer();
                dataLoaded = false;
                try {
                    // When a Facebook id is stored, DBOU is emitted with an empty body, as
                    // onCreate also does.
                    if (PreferenceManager.getFacebookId().length() > 0) {
                        JSONObject jsonObject = new JSONObject();
                        EmitManager.emit(jsonObject, "DBOU");
                    }
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    appData.lastDataResponse = jsonObject.toString();
                    // The promo is copied at most once, guarded by appData.promoLoaded; promoShown
                    // is reset alongside so the new offer can be displayed.
                    if (dataJson.has("promp")) {
                        if (!appData.promoLoaded) {
                            AppUtils.promoShown = false;
                            appData.storeData.promoOffer = dataJson.getJSONObject("promp");
                            appData.promoLoaded = true;
                        }
                    }
                    // updateVipInfo runs before refreshAfterLogin so the VIP badge is current when
                    // the header is repainted.
                    updateVipInfo();
                    refreshAfterLogin();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 5007) {
                Logger.log("Dashboard_new", " c.show_vip_screen " + appData.isZoomed + " " + PreferenceManager.getLastLogin() + " " + PreferenceManager.openedFromRequest);
                // Pending popups are skipped while the screen was opened from a request, which the
                // code 1006 branch marks.
                if (!PreferenceManager.openedFromRequest) {
                    showPendingPopup();
                }
            } else if (message.what == 5017) {
                try {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    // A vip value of 1 sets appData.gameType to 1; the vip_lvls and benefits
                    // objects are stored as text in userName and accountId, and updateVipInfo then
                    // parses userName.
                    if (jsonObject.getJSONObject("data").getInt("vip") == 1) {
                        appData.gameType = 1;
                    }
                    appData.userName = jsonObject.getJSONObject("data").getJSONObject("vip_lvls").toString();
                    appData.accountId = jsonObject.getJSONObject("data").getJSONObject("benefits").toString();
                    updateVipInfo();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 20073) {
                hideLoader(0);
                // Opens the private table player selection only when appData.isValid is set, which
                // the play-now entry tap does before it emits BV.
                if (appData.isValid) {
                    startActivity(new Intent(Dashboard_new.this, PrivateTableUserSelection.class));
                    overridePendingTransition(android.R.anim.slide_in_left, 0);
                }
            } else if (message.what == 1009) {
                try {
                    if (joinPreviousDialog != null && joinPreviousDialog.isShowing()) {
                        joinPreviousDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (message.what == 1035) {
                try {
                    JSONObject responseJson = new JSONObject(message.obj.toString());
                    // Opens the table named by "tbid" with the friend-join flag set to 1.
                    openTableById(responseJson.getJSONObject("data").getString("tbid"), 1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 19) {
                showMessageDialog("Refer A Friend", "Your Refer Code Has Been Shared Successfully.\nTell Your Friend To Redeem It Soon!!", "OK");
            } else if (message.what == 1060) {
                try {
                    showJoinPreviousTable(new JSONObject(message.obj.toString()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 7) {
                // Re-sends sign-in: the Facebook variant when an id is stored, otherwise a guest
                // SP payload that carries uid only when one is saved. A failing put is printed and
                // the payload is sent with whatever keys were added.
                if (!PreferenceManager.getFacebookId().isEmpty()) {
                    sendFacebookSignIn(PreferenceManager.getFacebookId(), PreferenceManager.getUserName(), PreferenceManager.getEmail(), PreferenceManager.getOfferToken(), new JSONArray());
                } else {
                    JSONObject jsonMsg = new JSONObject();
                    try {
                        if (PreferenceManager.getUserId().length() > 0) {
                            jsonMsg.put("uid", PreferenceManager.getUserId());
                        }
                        jsonMsg.put("ult", "guest");
                        jsonMsg.put("det", "android");
                        jsonMsg.put("rfc", appData.statusText);
                        jsonMsg.put("DeviceId", PreferenceManager.getDeviceId());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    EmitManager.emit(jsonMsg, "SP");
                }
            } else if (message.what == 23) {
                try {
                    Logger.log("Dashboard_new", "<<<<<< VB event receive 22");
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    // Stores the server's countdown time, restarts the refresh timer (which first
                    // resets the free chips label) and reports the credit, e.g. a bonus of 500
                    // reads "500 Chips credited in your account".
                    rewardTimeSeconds = jsonObject.getJSONObject("data").getInt("time");
                    int bonus = jsonObject.getJSONObject("data").getInt("bonus");
                    String bonusMessage = bonus + " Chips credited in your account. \n Watch more videos to get more FREE Chips!";
                    startRefreshTimer();
                    showMessageDialog("Video Rewards", bonusMessage, "Ok");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (message.what == 2077) {
                String onlineUserData = message.obj.toString();
                showOnlineUser(onlineUserData);
            } else if (message.what == 7007) {
                try {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    Logger.log("Dashboard_new", " Weekly LeaderBoard winner:" + jsonObject.toString());
                    Intent weeklyIntent = new Intent(Dashboard_new.this, Activity_WeeklyTournament.class);
                    weeklyIntent.putExtra("showonlogin", true);
                    weeklyIntent.putExtra("data", jsonObject.getJSONObject("data").toString());
                    startActivity(weeklyIntent);
                    overridePendingTransition(android.R.anim.slide_in_left, 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Returning false lets the Handler go on to its own handleMessage after this callback.
            return false;
        });
    }

    /**
     * Acts only when appData.isQuitting is set: it opens PlayScreen with a Rejoin flag and the RJT
     * event carrying the user id, and sets isHostOnly as the join-previous OK button also does.
     */
    final void rejoinPreviousTable() {
        Logger.log("Dashboard_new", "<<<<<<<<<< checkIfPreviousTable isRejoin : " + appData.isQuitting);

        if (appData.isQuitting) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("_id", PreferenceManager.getUserId());
                appData.isHostOnly = true;
                Intent intentPlay = new Intent(getApplicationContext(), PlayScreen.class);
                intentPlay.putExtra("Rejoin", true);
                intentPlay.putExtra("data", jsonObject.toString());
                intentPlay.putExtra("en", "RJT");

                startActivity(intentPlay);
                overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Opens the special offer screen when the cached promo has a "Chips" key; a promo without it,
     * or no promo at all, shows the out-of-chips dialog instead.
     */
    private void showLowChipsMessage() {
        if (appData.storeData.promoOffer != null) {
            if (appData.storeData.promoOffer.has("Chips")) {
                startActivity(new Intent(getApplicationContext(), SpecialOfferDontChip.class));
                overridePendingTransition(android.R.anim.slide_in_left, 0);

            } else {
                showOutOfChipsDialog("You don't have enough chips to play on this table!");
            }
        } else {
            showOutOfChipsDialog("You don't have enough chips to play on this table!");
        }
    }

    /**
     * Closes the dialog if it is showing and drops the reference either way, so the next
     * showTimeOutDialog builds a fresh one; the other dismiss helpers below follow the same
     * pattern.
     */
    private void dismissTimeOutDialog() {
        if (null != timeOutDialog) {
            if (timeOutDialog.isShowing()) {
                timeOutDialog.dismiss();
            }
            timeOutDialog = null;
        }
    }

    /**
     * Uses cancel rather than dismiss and wraps the work in a try so a failure while closing does
     * not stop the caller, which matters in onDestroy where several helpers run in a row.
     */
    private void dismissGenericDialog() {
        try {
            if (null != genericDialog) {
                if (genericDialog.isShowing()) {
                    genericDialog.cancel();
                }
                genericDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissInviteLoginDialog() {
        try {
            if (null != inviteLoginDialog) {
                if (inviteLoginDialog.isShowing()) {
                    inviteLoginDialog.dismiss();
                }
                inviteLoginDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissRewardDialog() {
        try {
            if (null != rewardDialog) {
                if (rewardDialog.isShowing()) {
                    rewardDialog.dismiss();
                }
                rewardDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissRateDialog() {
        if (null != rateDialog) {
            if (rateDialog.isShowing()) {
                rateDialog.dismiss();
            }
            rateDialog = null;
        }
    }

    /**
     * When the ad is not ready it starts a load and tells the user; the ad then shows by itself
     * only if videoRewardRequested is set when the load finishes.
     */
    private void showRewardedVideo() {
        if (rewardVideoAd != null && rewardVideoAd.isLoaded()) {
            rewardVideoAd.show();
        } else {
            loadRewardedVideo();
            showMessageDialog("Alert", "Reward video not loaded!", "Ok");
        }
    }

    /**
     * Clears the stored Facebook and referral preferences, logs out of the Facebook SDK and emits
     * LOGOUT; unlike logoutAndOpenLogin it leaves the connection and popup flags alone, and the
     * caller opens the login screen.
     */
    private void logout() {
        appData.logoutRequested = true;
        PreferenceManager.setFbToken("");
        PreferenceManager.setFbId("");
        PreferenceManager.setEmail("");
        PreferenceManager.setOfferToken("");
        PreferenceManager.setReferCode("");
        LoginManager.getInstance().logOut();
        EmitManager.emit(new JSONObject(), "LOGOUT");
    }

    private void logoutAndOpenLogin() {
        appData.isRewardPopupOpen = false;
        appData.isStorePopupOpen = false;
        appData.isSpecialMoreGameOpen = false;
        appData.isMoreGameOpen = false;
        appData.isBannerPromoReady = false;
        appData.isLoseScreenOpen = false;
        appData.isSpecialOfferPending = false;
        appData.isShowPop = true;
        PreferenceManager.setFbToken("");
        PreferenceManager.setFbId("");
        PreferenceManager.setEmail("");
        PreferenceManager.setOfferToken("");
        PreferenceManager.setReferCode("");
        LoginManager.getInstance().logOut();
        EmitManager.emit(new JSONObject(), "LOGOUT");

        // Disconnects and sets ConnectionManager.skipReconnect only when a connection exists.
        if (appData.connectionManager.isConnected()) {
            appData.connectionManager.disconnect();
            ConnectionManager.skipReconnect = true;
        }

        Intent intent = new Intent(getApplicationContext(), Login.class);
        // NEW_TASK with CLEAR_TASK empties the task before Login starts; finish still ends this
        // instance explicitly.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("Logout", true);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, 0);
        finish();
    }

    /**
     * Resets the same popup flags as logoutAndOpenLogin, turning isShowPop back on, and then
     * starts Facebook login without clearing any stored preferences.
     */
    private void resetFlagsAndLoginFacebook() {
        appData.isRewardPopupOpen = false;
        appData.isSpecialMoreGameOpen = false;
        appData.isStorePopupOpen = false;
        appData.isMoreGameOpen = false;
        appData.isBannerPromoReady = false;
        appData.isLoseScreenOpen = false;
        appData.isSpecialOfferPending = false;
        appData.isShowPop = true;
        loginWithFacebook();
    }

    private void openPlayScreen() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Snaps the stored boot value to the nearest configured one first;
            // findNearestBootValue also updates appData.yearlyNote, which goes out as catid on the
            // next line, so the two must stay in this order.
            appData.waitDelay = findNearestBootValue(appData.waitDelay);
            jsonObject.put("catid", appData.yearlyNote);
            jsonObject.put("bv", appData.waitDelay);
            jsonObject.put("_ip", 0);

            // The loader is shown before PlayScreen starts and is left for later code to hide.
            showLoader(getResources().getString(R.string.PleaseWait));

            Intent intent = new Intent(this, PlayScreen.class);
            intent.putExtra("data", jsonObject.toString());
            intent.putExtra("tutorial", false);
            intent.putExtra("en", "FTAJ");
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the billing helper with a fixed key string and queries inventory only after setup
     * reports success; if the helper was disposed in the meantime the query is skipped, and a
     * query that throws shows an alert.
     */
    private void initInAppBilling() {
        billingHelper = new BillingHelper(this, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhnYPS3Ljd4OwkRhmwVa5rySZGLJppV8h4F5TcGKMzzT+KO7ZD+LuX/FKU9GxI/ABWX5nRBE5+cHX0f2Tgp/6+IynDL05qAYiuH9laMsMiHQkkR/c9fBgqQAmwD6HwFE7F5eb5REFMqtXJ+Lc3WlRj7HHVLm6ZX85hz0KOUAFiPcMY80YX7y4ZhyoRoKtemA2buDqFNXBje02uhHiBMDmwJyIv1mFgw2+HKMz4sV7gRc38+7OeJJ0Y2k+JtfqfYntK4JqtSyev0BSwEQVQgRSNl0Qn+xzqyXxHlmy6Z26FVZ+sI4PkH+YtWLHiOuR8zFUxLLMoa0Y2vRZFnVytBviCwIDAQAB");

        billingHelper.enableLogging(true);
        billingHelper.startSetup(result -> {
            if (result.isSuccess()) {
                try {
                    if (billingHelper != null && billingHelper.isSetupDone() && !billingHelper.isDisposed()) {
                        billingHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                } catch (Exception e) {
                    showMessageDialog("Alert", getResources().getString(R.string.Problem_setting_up_inapp_billing), "Ok");
                }
            }
        });
    }

    /**
     * Checks Play services before touching MobileAds; on success it creates the rewarded ad object
     * without loading it, and on failure adsInitialized stays false so later load attempts give up
     * at once.
     */
    final void initMobileAds() {
        int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (statusCode == ConnectionResult.SUCCESS) {
            Logger.log("Dashboard_new", "REWARDED_VIDEO --> initMobileAd: ");
            adsInitialized = true;
            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.AD_MOB_APP_ID));
            initRewardedVideoAd(false);
        } else {
            adsInitialized = false;
            Logger.log("Dashboard_new", "REWARDED_VIDEO --> GOOGLE PLAY SERVICE NOT AVAILABLE");
        }
    }

    /**
     * Opens the free chips screen in "more" mode only when the stored game config has a non-empty
     * moreGames array and moreGames_flag is 1; a missing key throws and is printed.
     */
    private void showMoreGamesPopup() {
        Logger.log("Dashboard_new", "_MORE_GAMES :: Before Removal :::: " + AppUtils.gameConfig);
        try {
            JSONObject jsonObject = new JSONObject(AppUtils.gameConfig);
            JSONObject dataJson = jsonObject.getJSONObject("game");
            JSONArray moreGamesArray = dataJson.getJSONArray("moreGames");
            if (moreGamesArray != null && moreGamesArray.length() > 0 && dataJson.optInt("moreGames_flag") == 1) {
                Intent intent = new Intent(this, Chips_free.class);
                intent.putExtra("type", "more");
                startActivity(intent);
                overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Tries the market scheme first and falls back to the web store page when nothing handles it;
     * the timestamp and flag are set even when both attempts fail, so onResume still sends the
     * rated flag.
     */
    private void openPlayStoreRating() {
        try {
            final Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(rateIntent);
        } catch (Exception e1) {
            try {
                final Uri altUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, altUri);
                startActivity(rateIntent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        lastRateTimestamp = SystemClock.elapsedRealtime();
        rateRequested = true;
    }

    /**
     * Replaces any earlier rate dialog; all three buttons dismiss it, and only the positive one
     * opens the store page.
     */
    private void showRatePopup() {
        Logger.log("Dashboard_new", "IS_RATE OpenRatePopUp: ");
        dismissRateDialog();
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(getResources().getString(R.string.rate_us_exclamation_sign));
        builder.setMessage(getResources().getString(R.string.thank_you_for_playing_indian_rummy_multiPlayer));
        builder.setPositiveButton(getResources().getString(R.string.rate_us_exclamation_sign), () -> {
            ConsDialog.dismissCurrent();
            openPlayStoreRating();
        });
        builder.setNegativeButton(getResources().getString(R.string.not_now_exclamation_sign), () -> ConsDialog.dismissCurrent());
        builder.setNeutralButton(getResources().getString(R.string.never), () -> ConsDialog.dismissCurrent());
        rateDialog = builder.build(this);
        rateDialog.show();
    }

    /**
     * Creates a new CallbackManager for each invite and stores it in the field, so
     * onActivityResult forwards results to this dialog's callback.
     */
    private void shareFacebookInvite() {
        FacebookDialogBase<com.facebook.share.model.GameRequestContent, GameRequestDialog.Result> inviteDialog = new GameRequestDialog(this);
        callbackManager = com.facebook.CallbackManager.Factory.create();
        inviteDialog.registerCallback(callbackManager, new FriendInviteCallback(this));
        com.facebook.share.model.GameRequestContent.Builder contentBuilder = new com.facebook.share.model.GameRequestContent.Builder();
        contentBuilder.setTitle("Invite Friends");
        contentBuilder.setMessage("Invited you to play Indian Rummy Multiplayer");
        inviteDialog.show(contentBuilder.build());
    }

    /**
     * Must run after setContentView. free_chips is bound before setFreeChipsTimerText is called
     * because that method also changes the button's state.
     */
    private void bindViews() {
        mainLayout = (ConstraintLayout) findViewById(R.id.main_cons);
        profileBack = (ImageView) findViewById(R.id.profile_back);
        userImage = (ImageView) findViewById(R.id.user_image);
        setting_btn = (ImageView) findViewById(R.id.setting_btn);
        message_btn = (ImageView) findViewById(R.id.message_btn);
        leaderboard_btn = (ImageView) findViewById(R.id.leaderboard_btn);
        online_friends_btn = (ImageView) findViewById(R.id.online_friends_btn);
        notificationBtn = (ImageView) findViewById(R.id.notification_btn);
        vipBtnBg = (ImageView) findViewById(R.id.vip_btn_bg);
        vipIcon = (ImageView) findViewById(R.id.vip_icn);
        mini_game = (ImageView) findViewById(R.id.mini_game);
        fb_login_button = (ImageView) findViewById(R.id.fb_login_button);
        fb_invite_btn = (ImageView) findViewById(R.id.fb_invitefrd);
        share_earn = (ImageView) findViewById(R.id.share_earn);
        free_chips = (ImageView) findViewById(R.id.free_chips);
        lucky_card = (ImageView) findViewById(R.id.lucky_card);
        userName = (TextView) findViewById(R.id.user_name);
        user_level_star = (TextView) findViewById(R.id.user_level_star);
        userChips = (TextView) findViewById(R.id.user_chips);
        userCoin = (TextView) findViewById(R.id.user_coin);
        message_count = (TextView) findViewById(R.id.message_count);
        online_friends_count = (TextView) findViewById(R.id.online_friends_count);
        notificationCount = (TextView) findViewById(R.id.notication_count);
        free_chips_timer = (TextView) findViewById(R.id.free_chips_timer);
        setFreeChipsTimerText(null);
        userImageProgress = (ProgressBar) findViewById(R.id.user_image_progress);
        user_level_seek = (SeekBar) findViewById(R.id.user_level_seek);
        vip_seek_bar = (SeekBar) findViewById(R.id.vip_seek_bar);
        playNowBtn = (ImageView) findViewById(R.id.play_now);
        playNowEntryPoint = (LinearLayout) findViewById(R.id.frmPlayNowEntryPoint);
        playNowChips = (TextView) findViewById(R.id.tvEntryChipPlayNow);
        playNowEntryIcon = (ImageView) findViewById(R.id.ivEntryPlayNow);
        webOfferFrame = (FrameLayout) findViewById(R.id.web_offer_frame);
        webOfferImage = (ImageView) findViewById(R.id.web_offer_db_image);
        webOfferProgress = (ProgressBar) findViewById(R.id.web_offer_db_progress);
        privateTableBtn = (ImageView) findViewById(R.id.private_table_btn);
        inviteFriendsBtn = (ImageView) findViewById(R.id.invite_friends_btn);
        dealModeBtn = (ImageView) findViewById(R.id.deal_mode_btn);
        poolModeBtn = (ImageView) findViewById(R.id.pool_mode_btn);
        betModeBtn = (ImageView) findViewById(R.id.bet_mode_btn);
        quickModeBtn = (ImageView) findViewById(R.id.quick_mode_btn);
        playOnTableBtn = (ImageView) findViewById(R.id.play_on_table_btn);
        onlineUserImage = (ImageView) findViewById(R.id.online_user_image);
        onlineUserName = (TextView) findViewById(R.id.online_user_name);
        onlineUserChips = (TextView) findViewById(R.id.online_user_chips);
        onlineUserGroup = (Group) findViewById(R.id.online_user_group);
        // The online player banner stays hidden until showOnlineUser fills it.
        onlineUserGroup.setVisibility(View.GONE);
        vipGroup = (Group) findViewById(R.id.vip_group);
    }

    /**
     * Sends the taps of every header, mode and offer view to this activity's onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setClickListeners() {
        profileBack.setOnClickListener(this);
        userChips.setOnClickListener(this);
        userCoin.setOnClickListener(this);
        notificationBtn.setOnClickListener(this);
        notificationCount.setOnClickListener(this);
        online_friends_btn.setOnClickListener(this);
        online_friends_count.setOnClickListener(this);
        message_btn.setOnClickListener(this);
        message_count.setOnClickListener(this);
        leaderboard_btn.setOnClickListener(this);
        setting_btn.setOnClickListener(this);
        mini_game.setOnClickListener(this);
        vipBtnBg.setOnClickListener(this);
        vip_seek_bar.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
        // the seek bars only display progress, so touches are swallowed
        vip_seek_bar.setOnTouchListener((view, event) -> true);
        user_level_seek.setOnTouchListener((view, event) -> true);
        webOfferFrame.setOnClickListener(this);
        playNowEntryPoint.setOnClickListener(this);
        playNowChips.setOnClickListener(this);
        playNowBtn.setOnClickListener(this);
        playNowEntryIcon.setOnClickListener(this);
        webOfferImage.setOnClickListener(this);
        privateTableBtn.setOnClickListener(this);
        inviteFriendsBtn.setOnClickListener(this);
        dealModeBtn.setOnClickListener(this);
        poolModeBtn.setOnClickListener(this);
        betModeBtn.setOnClickListener(this);
        quickModeBtn.setOnClickListener(this);
        playOnTableBtn.setOnClickListener(this);
        fb_login_button.setOnClickListener(this);
        share_earn.setOnClickListener(this);
        free_chips.setOnClickListener(this);
        lucky_card.setOnClickListener(this);
        fb_invite_btn.setOnClickListener(this);
    }

    /**
     * Skips reloading when the view's tag already holds the same path, so repeated refreshUserInfo
     * calls do not restart the fade-in. A path without "http" gets appData.zoneCode prefixed,
     * while the tag keeps the unprefixed path; a null or literal "null" path shows the default
     * photo.
     */
    private void loadUserImage() {
        String imagePath = appData.profileImagePath;
        Logger.log("Dashboard_new", "USER IMAGE => " + imagePath);
        if (imagePath != null && !imagePath.equals("null")) {
            if (userImage.getTag() == null || !userImage.getTag().equals(appData.profileImagePath)) {
                if (!imagePath.contains("http")) {
                    imagePath = appData.zoneCode + imagePath;
                    userImage.setBackgroundResource(0);
                    userImage.setTag(appData.profileImagePath);
                } else {
                    userImage.setTag(appData.profileImagePath);
                }
                ImageLoader.getInstance().displayImage(imagePath, userImage, displayOptions, new DashboardImageLoadListener(this));
            }
        } else {
            userImage.setImageResource(R.drawable.photo_profile);
        }
    }

    /**
     * Parses dailyNotificationTime as UTC and reformats it in the device zone to take only hour
     * and minute, e.g. 12:30 UTC on a device at UTC+05:30 gives 18:00. It then sets a daily
     * repeating RTC alarm for that time today, or tomorrow if it has passed.
     */
    final void scheduleDailyNotification() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(appData.dailyNotificationTime);
            format.setTimeZone(TimeZone.getDefault());
            String[] timeParts = format.format(date).split("T")[1].split(":");
            AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
            Calendar now = Calendar.getInstance();
            Calendar alarmTime = Calendar.getInstance();
            alarmTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
            alarmTime.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
            alarmTime.set(Calendar.SECOND, 1);
            long alarmMillis = alarmTime.getTimeInMillis();
            long nowMillis = now.getTimeInMillis();
            Intent intent = new Intent(this, NotifyUser.class);
            intent.putExtra("openfrom", false);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each call,
            // so scheduling again replaces the earlier alarm instead of adding one.
            PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // An alarm time equal to the current time still counts as today.
            if (alarmMillis >= nowMillis) {
                if (alarmManager != null) {
                    alarmManager.setRepeating(AlarmManager.RTC, alarmMillis, AlarmManager.INTERVAL_DAY, broadcast);
                }
            } else {
                // the time has already passed today, start tomorrow
                alarmTime.add(Calendar.DAY_OF_MONTH, 1);
                long nextAlarmMillis = alarmTime.getTimeInMillis();
                if (alarmManager != null) {
                    alarmManager.setRepeating(AlarmManager.RTC, nextAlarmMillis, AlarmManager.INTERVAL_DAY, broadcast);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Replaces any earlier exit dialog. On Yes it disconnects and stops the timer inside a try, so
     * finishing and killing the process still happen if that cleanup throws.
     */
    private void confirmExit() {
        if (exitDialog != null) {
            exitDialog.cancel();
            exitDialog = null;
        }
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(getResources().getString(R.string.ExitGame));
        builder.setMessage(getResources().getString(R.string.are_you_sure_want_to_quit_game));
        builder.setPositiveButton(getResources().getString(R.string.Yes), () -> {
            try {
                ConsDialog.dismissCurrent();
                appData.connectionManager.disconnect();
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        });
        builder.setNegativeButton(getResources().getString(R.string.no), () -> ConsDialog.dismissCurrent());
        exitDialog = builder.build(this);
        exitDialog.show();
    }

    /**
     * Repaints the header from appData and preferences. The mini game button shows its earn-chips
     * variant when isEarnChipsEnabled is set and hitTime, shown as the chip balance, is at most
     * 10000, e.g. 9500 gives earn chips and 10001 the mini game.
     */
    private void refreshUserInfo() {
        loadUserImage();
        userName.setText(firstWord(PreferenceManager.getUserName()));
        user_level_seek.setProgress(appData.kittyCount);
        user_level_star.setText(appData.numberFormat.format(appData.jackpotCount));
        userChips.setText(appData.formatChips(appData.hitTime));
        userCoin.setText(appData.formatChips(appData.waitTime));
        setMiniGameMode(appData.isEarnChipsEnabled && appData.hitTime <= 10000L);
        setVipSectionVisible(true);
        // This method only hides the pool button; nothing here shows it again.
        if (!appData.isPoolModeEnabled) {
            poolModeBtn.setVisibility(View.GONE);
        }
        if (PreferenceManager.getFacebookId().length() > 0) {
            fb_login_button.setVisibility(View.GONE);
            fb_invite_btn.setVisibility(View.VISIBLE);
        } else {
            fb_login_button.setVisibility(View.VISIBLE);
            fb_invite_btn.setVisibility(View.GONE);
        }
        // Stores the snapped boot value back into appData before showing it as "<chips> * pt" on
        // the play-now entry.
        appData.waitDelay = findNearestBootValue(appData.waitDelay);
        playNowChips.setText(String.format("%s * pt", appData.formatChips(appData.waitDelay)));
        updateNotificationBadge(appData.lobbyCount);
        updateMessageBadge(appData.quotaCount);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (billingHelper == null) return;
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("Dashboard", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View view) {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (view == profileBack) {
            ConsDialog.dismissCurrent();
            profileBack.startAnimation(buttonPressAnim);
            appData.isPaused = true;
            showLoader(getResources().getString(R.string.PleaseWait));
            EmitManager.emit(UidJsonBuilder.buildUidJson(PreferenceManager.getUserId()), "MP");
        } else if (view == userChips) {
            ConsDialog.dismissCurrent();
            userChips.startAnimation(buttonPressAnim);
            // Uses the cached chips offer when present; otherwise it emits CS and shows the
            // loader. The code 1065 branch caches an offer and opens the store, after which this
            // tap uses the cache.
            if (appData.storeData.getChipsOffer().length() > 0) {
                Intent intent = new Intent(Dashboard_new.this, Store.class);
                intent.putExtra("DATA", appData.storeData.getChipsOffer().toString());
                intent.putExtra("isTableScreen", false);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, 0);
            } else {
                showLoader(getResources().getString(R.string.PleaseWait));
                EmitManager.emit(new JSONObject(), "CS");
            }
        } else if (view == userCoin) {
            ConsDialog.dismissCurrent();
            userCoin.startAnimation(buttonPressAnim);
            // Same pattern for coins: the cached offer opens the coin screen, otherwise CNS is
            // emitted and the code 16 branch caches the offer it receives.
            if (appData.storeData.getCoinsOffer().length() > 0) {
                Intent intent = new Intent(Dashboard_new.this, Coin_per.class);
                intent.putExtra("OBJ", appData.storeData.getCoinsOffer().toString());
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, 0);
            } else {
                showLoader(getResources().getString(R.string.PleaseWait));
                EmitManager.emit(new JSONObject(), "CNS");
            }
        } else if (view == notificationBtn || view == notificationCount) {
            ConsDialog.dismissCurrent();
            notificationBtn.startAnimation(buttonPressAnim);
            // The notification screen opens only when the counter is positive and the tapped view
            // is visible.
            if (appData.lobbyCount > 0 && view.getVisibility() == View.VISIBLE) {
                startActivity(new Intent(Dashboard_new.this, Activity_Notification.class));
                overridePendingTransition(android.R.anim.slide_in_left, 0);
            }
        } else if (view == online_friends_btn || view == online_friends_count) {
            ConsDialog.dismissCurrent();
            online_friends_btn.startAnimation(buttonPressAnim);
            startActivity(new Intent(Dashboard_new.this, Activity_Buddies.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (view == message_btn || view == message_count) {
            //inbox
            ConsDialog.dismissCurrent();
            message_btn.startAnimation(buttonPressAnim);
            startActivity(new Intent(Dashboard_new.this, Activity_Inbox.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (view == leaderboard_btn) {
            ConsDialog.dismissCurrent();
            leaderboard_btn.startAnimation(buttonPressAnim);
            startActivity(new Intent(Dashboard_new.this, Leaderboard.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (view == vipBtnBg || view == vip_seek_bar || view == vipIcon) {
            //vip screen
            ConsDialog.dismissCurrent();
            vipBtnBg.startAnimation(buttonPressAnim);
            // A non-empty appData.regionCode opens the VIP center directly; otherwise GVT is
            // emitted with the loader shown.
            if (appData.regionCode.length() > 0) {
                Intent intent = new Intent(getApplicationContext(), Vip_Center.class);
                intent.putExtra("Type", "status");
                startActivity(intent);
                overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
            } else {
                showLoader(getResources().getString(R.string.PleaseWait));
                EmitManager.emit(new JSONObject(), "GVT");
            }
        } else if (view == setting_btn) {
            ConsDialog.dismissCurrent();
            setting_btn.startAnimation(buttonPressAnim);
            startActivity(new Intent(Dashboard_new.this, SettingScreen.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (view == mini_game) {
            //mini game
            ConsDialog.dismissCurrent();
            mini_game.startAnimation(buttonPressAnim);
            try {
                // The tag set by setMiniGameMode decides which screen opens; a null or unknown tag
                // does nothing.
                if (mini_game.getTag() != null && mini_game.getTag().toString().equalsIgnoreCase("earn_chips")) {
                    startActivity(new Intent(Dashboard_new.this, GetFreeChips.class).putExtra("freeChips", true).putExtra("isAuto", false));
                    overridePendingTransition(android.R.anim.slide_in_left, 0);
                } else if (mini_game.getTag() != null && mini_game.getTag().toString().equalsIgnoreCase("mini_game")) {
                    appData.isPaused = true;
                    startActivity(new Intent(Dashboard_new.this, Activity_hilow.class));
                    overridePendingTransition(android.R.anim.slide_in_left, 0);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (view == playNowBtn) {
            ConsDialog.dismissCurrent();
            playNowBtn.startAnimation(buttonPressAnim);
            startPlayNow();
        } else if (view == playNowEntryPoint || view == playNowChips || view == playNowEntryIcon) {
            ConsDialog.dismissCurrent();
            playNowEntryPoint.startAnimation(buttonPressAnim);
            showLoader(getResources().getString(R.string.PleaseWait));
            // isValid is set before BV is emitted so the code 20073 branch will open the private
            // table selection.
            appData.isValid = true;
            EmitManager.emit(new JSONObject(), "BV");
        } else if (view == fb_login_button) {
            // login dialog
            ConsDialog.dismissCurrent();
            fb_login_button.startAnimation(buttonPressAnim);
            showInviteLoginPrompt(false);
            // The notification counter is reset after the login prompt opens.
            appData.lobbyCount = 0;
        } else if (view == fb_invite_btn) {
            // fb invite frd dialog
            ConsDialog.dismissCurrent();
            inviteFriendsBtn.startAnimation(buttonPressAnim);
            if (PreferenceManager.getFacebookId().equals("")) {
                showInviteLoginPrompt(true);
            } else {
                shareFacebookInvite();
            }
        } else if (view == free_chips) {
            // A disabled button is ignored. If the ad is ready the watch dialog opens; otherwise
            // the request is marked, a waiting message shows, a 5000 ms countdown object with 1000
            // ms ticks is created and a load starts, and the ad callbacks cancel that countdown.
            if (!free_chips.isEnabled()) {
                return;
            }
            ConsDialog.dismissCurrent();
            free_chips.startAnimation(buttonPressAnim);
            Logger.log("Dashboard_new", "--------- Watch Video -------");
            if (rewardVideoAd != null && rewardVideoAd.isLoaded()) {
                showWatchVideoDialog();
            } else {
                videoRewardRequested = true;
                showMessageDialog("Video Reward", "Video is Loading, Please wait...", "Close");
                videoRewardTimer = new DashboardCountDownTimer(this, 5000, 1000);
                loadRewardedVideo();
            }
        } else if (view == lucky_card) {
            ConsDialog.dismissCurrent();
            lucky_card.startAnimation(buttonPressAnim);
            startActivity(new Intent(Dashboard_new.this, Activity_LuckyDraw.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (view == share_earn) {
            ConsDialog.dismissCurrent();
            share_earn.startAnimation(buttonPressAnim);
            // An orderCount of 1 opens the refer-and-redeem screen as a full screen; any other
            // value opens the plain share screen.
            if (appData.orderCount == 1) {
                Intent intent = new Intent(this, ReferRedeemActivity.class);
                intent.putExtra("isDialog", false);
                startActivity(intent);
                overridePendingTransition(R.anim.dialogue_scale_anim_open2, 0);
            } else {
                Intent intent = new Intent(this, ShareWithFriends.class);
                startActivity(intent);
                overridePendingTransition(R.anim.dialogue_scale_anim_open2, 0);
            }
        } else if (view == privateTableBtn) {
            ConsDialog.dismissCurrent();
            privateTableBtn.startAnimation(buttonPressAnim);
            startActivity(new Intent(Dashboard_new.this, PrivateTable.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (view == inviteFriendsBtn) {
            //friends
            ConsDialog.dismissCurrent();
            inviteFriendsBtn.startAnimation(buttonPressAnim);
            if (!PreferenceManager.getFacebookId().equals("")) {
                shareFacebookInvite();
            } else {
                showInviteLoginPrompt(true);
            }
        } else if (view == webOfferFrame || view == webOfferImage) {
            // The web offer opens only while appData.isExited is true; showWebOffer clears that
            // flag when it hides the offer.
            if (appData.isExited) {
                webOfferFrame.startAnimation(buttonPressAnim);
                ConsDialog.dismissCurrent();
                startActivity(new Intent(Dashboard_new.this, WebOffer.class));
                overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
            }
        } else if (view == dealModeBtn) {
            ConsDialog.dismissCurrent();
            dealModeBtn.startAnimation(buttonPressAnim);
            startActivity(new Intent(Dashboard_new.this, Activity_Tables_Dealmode.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (view == poolModeBtn) {
            ConsDialog.dismissCurrent();
            poolModeBtn.startAnimation(buttonPressAnim);
            startActivity(new Intent(Dashboard_new.this, Activity_Tables_PoolMode.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (view == quickModeBtn) {
            ConsDialog.dismissCurrent();
            quickModeBtn.startAnimation(buttonPressAnim);
            startActivity(new Intent(Dashboard_new.this, Activity_Tables_QuickMode.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (view == betModeBtn) {
            ConsDialog.dismissCurrent();
            betModeBtn.startAnimation(buttonPressAnim);
            startActivity(new Intent(Dashboard_new.this, Activity_Tables_BetMode.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (view == playOnTableBtn) {
            ConsDialog.dismissCurrent();
            playOnTableBtn.startAnimation(buttonPressAnim);
            startActivity(new Intent(Dashboard_new.this, Activity_Tables.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        }
    }

    /**
     * Loads an ad only when ads are set up and an ad object exists. If the ad is already loaded
     * and the user is waiting, it cancels the countdown, closes the waiting message and shows the
     * ad. A missing object is created and loaded through initRewardedVideoAd(true).
     */
    public void loadRewardedVideo() {
        if (adsInitialized) {
            if (rewardVideoAd != null) {
                if (!rewardVideoAd.isLoaded()) {
                    Logger.log("Dashboard_new", "REWARDED_VIDEO --> loadRewardedVideoAd: ");
                    AdRequest adRequest = new AdRequest.Builder().build();
                    rewardVideoAd.loadAd(getResources().getString(R.string.AD_MOB_REWARDED_VIDEO_ID), adRequest);
                } else {
                    Logger.log("Dashboard_new", "REWARDED_VIDEO --> loadRewardedVideoAd: ALREADY LOADED");
                    if (videoRewardRequested) {
                        videoRewardRequested = false;
                        if (null != videoRewardTimer) {
                            videoRewardTimer.cancel();
                            videoRewardTimer = null;
                        }
                        dismissMessageDialog();
                        showRewardedVideo();
                    }
                }
            } else {
                Logger.log("Dashboard_new", "REWARDED_VIDEO --> loadRewardedVideoAd: GO TO INITIALIZE ");
                initRewardedVideoAd(true);
            }
        } else {
            // Without Play services the waiting request is dropped and its countdown cancelled,
            // but the waiting message is left for the user to close.
            Logger.log("Dashboard_new", "REWARDED_VIDEO --> loadRewardedVideoAd: PLAY SERVICE NOT AVAILABLE ");
            if (videoRewardRequested) {
                videoRewardRequested = false;
                if (null != videoRewardTimer) {
                    videoRewardTimer.cancel();
                    videoRewardTimer = null;
                }
            }
        }
    }

    /**
     * Preloads the first banner image from the game config into a hidden ImageView kept in
     * appData.profileImageView; an empty banner array or config loads nothing, and a missing key
     * throws and is printed.
     */
    final void loadBanner() {
        try {
            DisplayImageOptions.Builder config = new DisplayImageOptions.Builder();
            config.showImageForEmptyUri(R.drawable.appicon);
            config.showImageOnFail(R.drawable.appicon);
            config.cacheInMemory(true);
            config.bitmapConfig(Bitmap.Config.RGB_565);
            DisplayImageOptions bannerOptions = config.build();
            if (AppUtils.gameConfig != null && AppUtils.gameConfig.length() > 0) {
                JSONObject configJson = new JSONObject(AppUtils.gameConfig);
                JSONObject gameJson = configJson.getJSONObject("game");
                JSONArray bannerArray = gameJson.getJSONArray("banner");
                if (bannerArray.length() > 0) {
                    appData.profileImageView = new ImageView(this);
                    appData.profileImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    appData.profileImageView.setVisibility(View.GONE);
                    String logoURL = bannerArray.getJSONObject(0).getString("banner");
                    ImageLoader.getInstance().displayImage(logoURL, appData.profileImageView, bannerOptions, null);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        soundManager = SoundManager.getInstance(this);

        // When appData has no display size recorded, the socket reference is cleared and the
        // launcher activity is started with CLEAR_TOP and NEW_TASK; the rest of onCreate still
        // runs afterwards.
        if (appData.displayHeight == 0 || appData.displayWidth == 0) {
            appData.connectionManager.socket = null;
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        }

        callbackManager = com.facebook.CallbackManager.Factory.create();
        setContentView(R.layout.dashboard_cons);
        topToBottomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.from_toptobottom);
        toTopAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.to_top);
        buttonPressAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);

        // On API 27 and later the screen is locked to sensor landscape at run time.
        if (Build.VERSION.SDK_INT >= 27) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        loader = new LoaderDialog(this);
        adManager = AdManager.getInstance();

        // Profile images fade in over 1000 ms, honour EXIF orientation, and fall back to the
        // default photo while loading, for an empty address and on failure.
        DisplayImageOptions.Builder displayConf = new DisplayImageOptions.Builder();
        displayConf.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000));
        displayConf.showImageOnLoading(R.drawable.photo_profile);
        displayConf.considerExifParams(true);
        displayConf.showImageForEmptyUri(R.drawable.photo_profile);
        displayConf.showImageOnFail(R.drawable.photo_profile);
        displayConf.cacheInMemory(true);
        displayOptions = displayConf.build();

        if (savedInstanceState == null) {
            appData = AppUtils.getInstance();
        }

        try {
            // Billing is set up only when no helper exists yet.
            if (billingHelper == null)
                initInAppBilling();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Non-empty winner strings in appData open the matching winner screens straight away.
        if (appData.mailAddress.length() > 0) {
            startActivity(new Intent(this, Lucky_winner_ownuser.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        }
        if (appData.responseText.length() > 0) {
            startActivity(new Intent(this, Weekly_winner_ownuser.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        }
        // The weekly winner payload is cleared after its screen starts, so it is shown once.
        if (appData.tagText != null && !TextUtils.isEmpty(appData.tagText)) {
            try {
                JSONObject json = new JSONObject(appData.tagText);
                Intent weeklyIntent = new Intent(this, Activity_WeeklyWinnerNew.class);
                weeklyIntent.putExtra("showonlogin", true);
                weeklyIntent.putExtra("data", json.getJSONObject("data").toString());
                startActivity(weeklyIntent);
                appData.tagText = "";
                overridePendingTransition(android.R.anim.slide_in_left, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // refreshUserInfo needs the bound views, and setupMessageHandler must run before the
        // isTimerRunning block below posts to messageHandler.
        bindViews();
        setClickListeners();
        refreshUserInfo();
        setOnlineFriendsCount(0);
        setupMessageHandler();
        refreshAfterLogin();
        updateVipInfo();
        boolean isInternetFailure = getIntent().getBooleanExtra("IdealError", false);

        if (isInternetFailure) {
            new ConnectionHelper(this);
        }

        // On first launch promoLoaded is set so that the promo in the first sign-in reply is not
        // adopted.
        if (PreferenceManager.isFirstLaunch()) {
            appData.promoLoaded = true;
            PreferenceManager.setFirstLaunch(false);
        }

        // The maintenance banner is built in code and centred by constraining all four sides to
        // the parent, with 8 dp by 4 dp padding; it stays hidden until code 1071 shows it.
        maintenanceText = new TextView(this);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.leftToLeft = lp.rightToRight = lp.topToTop = lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        maintenanceText.setTextColor(Color.WHITE);
        maintenanceText.setBackgroundResource(R.drawable.toast_bg);
        maintenanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        maintenanceText.setVisibility(View.GONE);
        maintenanceText.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
        if (mainLayout != null)
            mainLayout.addView(maintenanceText, lp);
        // Starts the maintenance notice timer when startAfter is negative, removeAfter is positive
        // and no notice is active yet.
        if (appData.connectionManager.startAfter < 0 && appData.connectionManager.removeAfter > 0 && !appData.connectionManager.noticeActive) {
            Logger.log("Dashboard_new", "Maintenance started from dashboard onCreate()");
            appData.connectionManager.startNoticeTimer();
        }

        if (!isInternetFailure) {
            boolean passData = getIntent().getBooleanExtra("PassDataToDashboard", false);

            // A server message passed from the previous screen is shown once: isPolling is cleared
            // before the dialog with appData.pageToken as title and the payload's "m" text is
            // built.
            if (passData) {
                if (appData.isPolling) {
                    appData.isPolling = false;

                    try {
                        JSONObject responseJson = new JSONObject(getIntent().getStringExtra("data"));
                        if (responseJson.length() >= 0) {
                            final String message = responseJson.getJSONObject("data").getString("m");

                            ConsDialog.Builder builder = new ConsDialog.Builder();
                            builder.setTitle(appData.pageToken);
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.ok_only), () -> ConsDialog.dismissCurrent());
                            builder.build(this).show();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        // A pending daily reward is replayed through the handler as code 1039 with the cached
        // reward JSON, after clearing the flag so it happens once.
        if (appData.isTimerRunning) {
            appData.isTimerRunning = false;
            Message msg = new Message();
            msg.what = 1039;
            msg.obj = appData.storeData.dailyRewardJson;
            messageHandler.sendMessage(msg);
        }

        // Enables the promo read in onResume for this load.
        dataLoaded = true;
        if (PreferenceManager.getFacebookId().length() > 0) {
            JSONObject jsonObject = new JSONObject();
            EmitManager.emit(jsonObject, "DBOU");
        }

        // The layout listener is added last, once every view, including the maintenance banner, is
        // in place.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new DashboardLayoutListener(this));
    }

    @Override
    protected void onDestroy() {
        try {
            if (rewardVideoAd != null) {
                rewardVideoAd.destroy(getApplicationContext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onDestroy();
        try {
            if (loader != null) {
                loader.release();
                loader = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (refreshTimer != null) {
                try {
                    refreshTimer.cancel();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                refreshTimer = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (billingHelper != null) {
                billingHelper.dispose();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            ConsDialog.release();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        dismissInviteLoginDialog();
        dismissRateDialog();
        dismissMessageDialog();
        dismissTimeOutDialog();
        dismissGenericDialog();
        dismissRewardDialog();
        try {
            if (null != alertDialog) {
                if (alertDialog.isShowing()) {
                    alertDialog.cancel();
                    alertDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != outOfChipsDialog) {
                if (outOfChipsDialog.isShowing()) {
                    outOfChipsDialog.cancel();
                    outOfChipsDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != feedbackDialog) {
                if (feedbackDialog.isShowing()) {
                    feedbackDialog.cancel();
                    feedbackDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != rateDialog) {
                if (rateDialog.isShowing()) {
                    rateDialog.cancel();
                    rateDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != challengeDialog) {
                if (challengeDialog.isShowing()) {
                    challengeDialog.cancel();
                    challengeDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != specialRewardDialog) {
                if (specialRewardDialog.isShowing()) {
                    specialRewardDialog.cancel();
                    specialRewardDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != joinPreviousDialog) {
                if (joinPreviousDialog.isShowing()) {
                    joinPreviousDialog.cancel();
                    joinPreviousDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != exitDialog) {
                exitDialog.cancel();
                exitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes the connection heartbeat task from ConnectionManager's main handler when that
        // handler exists.
        if (ConnectionManager.mainHandler != null)
            ConnectionManager.mainHandler.removeCallbacks(appData.connectionManager.heartbeatTask);
        try {
            // Reports the session to the base class with the current elapsedRealtime and the root
            // layout.
            super.trackSession(SystemClock.elapsedRealtime(), mainLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showErrorOnResume = intent.getBooleanExtra("ShowError", false);
        exitOnResume = intent.getBooleanExtra("EXIT", false);
        boolean isPingError = intent.getBooleanExtra("PING_ERROR", false);
        boolean isSocketDisconnect = intent.getBooleanExtra("socketDisconnect", false);

        if (isSocketDisconnect) {
            Logger.log("Dashboard_new", "Socket Disconnected");
            hideLoader(0);
            appData.isUpdating = false;
            new ConnectionHelper(this, "It seems that connection to server have been Lost. Please reconnect!");
        } else if (showErrorOnResume) {
            hideLoader(0);
            boolean showforNetwork = intent.getBooleanExtra("value", false);
            if (showforNetwork) {
                Logger.log("Dashboard_new", "<<<<<<<<<<Internet connection to server lost");
                String message = "It seems that connection to server have been Lost. Please reconnect!";
                if (!PreferenceManager.isOnline()) {
                    message = "No Internet connection available. Please make sure\n your device is connected to the Internet.";
                }
                new ConnectionHelper(Dashboard_new.this, message);
            } else {
                Logger.log("Dashboard_new", "<<<<<<<<<<Idle for long time");
                new ConnectionHelper(Dashboard_new.this, "It seems you were Idle for long times, Please Reconnect!");
            }
        }

        // Facebook users see the invite button and others the login button, the same rule
        // refreshUserInfo applies.
        if (PreferenceManager.getFacebookId().length() > 0) {
            fb_login_button.setVisibility(View.GONE);
            fb_invite_btn.setVisibility(View.VISIBLE);
        } else {
            fb_login_button.setVisibility(View.VISIBLE);
            fb_invite_btn.setVisibility(View.GONE);
        }

        // A pending flag in ConnectionManager forces the exit path and is cleared so it acts once.
        if (appData.connectionManager.isPending) {
            exitOnResume = true;
            appData.connectionManager.isPending = false;
        }

        // Only Facebook users are logged out here; with a ping error the reconnect helper opens
        // instead and exitOnResume is left set for onResume to act on.
        if (exitOnResume && PreferenceManager.getFacebookId().length() > 0) {
            Logger.log("Dashboard_new", "SSSSSSSSSSSSSSSSS 2");
            hideLoader(0);
            if (!isPingError) {
                exitOnResume = false;
                logout();
                Intent loginIntent = new Intent(this, Login.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loginIntent.putExtra("showSwitchDialog", true);
                startActivity(loginIntent);
                finish();
            } else {
                new ConnectionHelper(this);
            }
        }
    }

    @Override
    protected void onPause() {
        try {
            if (rewardVideoAd != null) {
                rewardVideoAd.pause(getApplicationContext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            if (rewardVideoAd != null) {
                rewardVideoAd.resume(getApplicationContext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onResume();
        ConnectionManager.setHandler(messageHandler);
        appData.connectionManager.activity = this;
        appData.connectionManager.context = this;
        refreshUserInfo();
        // Sends the rated flag only after at least 5000 ms have passed since the store page
        // opened.
        if (rateRequested && SystemClock.elapsedRealtime() >= lastRateTimestamp + 5000) {
            rateRequested = false;
            sendUserFlag("_iar", 1);
        }
        if (appData.isAdShown) {
            free_chips.setVisibility(View.VISIBLE);
        }
        Logger.log("Dashboard_new", "c.isToShowDailyRewardsPopup >>>> " + appData.isOpen + " " + appData.isLocked);
        // The daily rewards popup is posted 1000 ms later through messageHandler; otherwise, when
        // not locked, the gift and alert dialogs are checked once and isLocked is set.
        if (appData.isOpen) {
            appData.isOpen = false;
            if (messageHandler != null)
                messageHandler.postDelayed(() -> showDailyRewardDialog("You got " + appData.formatChips(appData.pauseTime) + " Daily Rewards!"), 1000);
        } else if (!appData.isLocked) {
            appData.isLocked = true;
            if (appData.isMuted) {
                appData.isMuted = false;
                showInfoDialog("Congratulations!",
                        "You received gift of " + appData.formatChips(appData.dailyBonusTime) + " Chips.",
                        getResources().getString(R.string.OK_Great),
                        true);
            }
            if (appData.notified) {
                appData.notified = false;
                showInfoDialog(getResources().getString(R.string.Alert),
                        appData.carrierName,
                        getResources().getString(R.string.OK),
                        false);
            }
        }

        // Opens the level-up screen deferred by updateVipInfo, with the stored level name.
        if (vipLevelChanged) {
            vipLevelChanged = false;
            Intent intent = new Intent(this, Vip_level_up.class);
            intent.putExtra("Dim name", vipLevelName);
            startActivity(intent);
            overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
        }

        // On the first resume taps are held off by moving lastClickTime 2000 ms ahead and the
        // loader is hidden.
        if (appData.isFirstTime) {
            lastClickTime = SystemClock.elapsedRealtime() + 2000;
            appData.isFirstTime = false;
            hideLoader(0);
        }

        if (appData.isGuest) {
            appData.isGuest = false;

            ConsDialog.Builder eliminatedBuilder = new ConsDialog.Builder();
            eliminatedBuilder.setTitle("Eliminated");
            // Formats the two counters into the elimination text, e.g. 105 and 2000 give "Your
            // score 105 is out of 101 ... You Lost 2000 Chips."; the OK button resets both to 0.
            eliminatedBuilder.setMessage(String.format("Your score %d is out of 101, hence eliminated from the game! You Lost %d Chips.", appData.hostCount, appData.infoCount));
            eliminatedBuilder.setPositiveButton("OK", () -> {
                appData.infoCount = 0;
                appData.hostCount = 0;
            });
            eliminatedBuilder.build(this).show();
        }

        // Reconnects only when not in offline mode, the device is online and no connection exists;
        // isUpdating is cleared only in that case, so a later resume tries again.
        if (appData.isUpdating) {
            if (!appData.connectionManager.isOfflineMode && PreferenceManager.isOnline() && !appData.connectionManager.isConnected()) {
                showLoader(getResources().getString(R.string.PleaseWait));
                ConnectionHelper.retry();
                appData.connectionManager.connect();
                appData.isUpdating = false;
            }
        }

        // The level-up screen is held back while appData.isLeaving or isQuitting is set, and the
        // flag stays set until then.
        if (appData.isEventPending && !appData.isLeaving && !appData.isQuitting) {
            appData.isEventPending = false;
            try {
                Intent intent = new Intent(Dashboard_new.this, Activity_New_Levelup.class);
                intent.putExtra("Bonus", appData.firstBetTime);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (appData.isGameOver && !appData.isQuitting) {
            appData.isGameOver = false;
            startActivity(new Intent(this, Activity_VIPUnlock.class));
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        }
        // Uses the same promo check as showLowChipsMessage, ending in the out-of-chips dialog when
        // the promo lacks "Chips".
        if (appData.isDisabled) {
            appData.isDisabled = false;
            if (appData.storeData.promoOffer != null) {
                if (appData.storeData.promoOffer.has("Chips")) {
                    startActivity(new Intent(getApplicationContext(), SpecialOfferDontChip.class));
                    overridePendingTransition(android.R.anim.slide_in_left, 0);

                } else {
                    showLowChipsMessage();
                }
            } else {
                showLowChipsMessage();
            }
        }
        if (appData.isAutoDraw) {
            appData.isAutoDraw = false;
            showTimeOutDialog("You haven't taken any action twice, that's why system\nautomatically leads you to Dashboard !");
        }
        if (appData.isBlocked) {
            appData.isBlocked = false;
            showTimeOutDialog("You haven't taken any action, that's why system\nautomatically leads you to Dashboard !");
        }
        Logger.log("Dashboard_new", "GET PROMOTIONAL OFFER :::::::::::::: " + appData.storeData.promoOffer + " " + appData.isMuteAll);
        // An observerCount of 1020 shows the out-of-chips dialog and resets the count; any other
        // value shows appData.nickname as an alert. nickname is cleared either way.
        if (appData.isMuteAll) {
            appData.isMuteAll = false;
            hideLoader(0);
            Logger.log("Dashboard_new", "GET PROMOTIONAL OFFER :::::::::::::: " + appData.observerCount + " 1020");
            if (appData.observerCount == 1020) {
                Logger.log("Dashboard_new", "GET PROMOTIONAL OFFER :::::::::::::: " + appData.storeData.promoOffer);
                showOutOfChipsDialog("You don't have enough chips to play on this table");
                appData.observerCount = 0;
            } else {
                showAlertMessage(appData.nickname);
            }
            appData.nickname = "";
        }
        Logger.log("Dashboard_new", "SPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP 1=> " + exitOnResume + " " + showErrorOnResume + " " + dataLoaded + appData.lastDataResponse);
        try {
            // Reads the promo from the last sign-in reply only when dataLoaded is set and no exit
            // or error is pending; the first adoption also sets promoLoaded and clears dataLoaded,
            // and a non-empty promo always refreshes the cached offer.
            if (appData.lastDataResponse != null && !exitOnResume && !showErrorOnResume && dataLoaded) {
                JSONObject jsonObject = new JSONObject(appData.lastDataResponse);
                JSONObject dataJson = jsonObject.getJSONObject("data");
                Logger.log("Dashboard_new", "SPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP 2=> " + appData.promoLoaded);
                if (dataJson.has("promp")) {
                    JSONObject promoJson = dataJson.getJSONObject("promp");
                    Logger.log("Dashboard_new", "SPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP 3=> " + promoJson.toString());
                    if (promoJson.length() > 0 && !appData.isQuitting && !appData.promoLoaded) {
                        appData.storeData.promoOffer = promoJson;
                        appData.promoLoaded = true;
                        dataLoaded = false;
                    }
                    if (promoJson.length() > 0) {
                        appData.storeData.promoOffer = promoJson;
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Logger.log("Dashboard_new", "OPEN PROMO SCREEN :: " + appData.isTimedOut);
        boolean openedPopup;
        // Picks one popup source per resume: the rate popup first, then pending popups after a
        // time-out, else the more-games popup after a pause; openedPopup records whether
        // showPendingPopup opened something.
        if (appData.isAdEnabled && !appData.tableName.equalsIgnoreCase("gwbc")) {
            appData.isAdEnabled = false;
            showRatePopup();
            openedPopup = false;
        } else if (appData.isTimedOut) {
            appData.isTimedOut = false;
            openedPopup = showPendingPopup();
        } else {
            if (appData.isPaused) {
                appData.isPaused = false;
                showMoreGamesPopup();
            }
            openedPopup = false;
        }
        // The interstitial chance runs only when no popup opened and xpPoints is 1. With
        // playerCount n above 0, nextInt(n) returns 0 with chance 1/n, e.g. n=4 gives 25%; n of 0
        // or less shows the ad every time.
        if (appData.isJoinable) {
            appData.isJoinable = false;
            if (!openedPopup && appData.xpPoints == 1) {
                // shows an ad with a one in playerCount chance
                Random rand = new Random();
                int lowestAdTimer = appData.playerCount;
                int upperbound = lowestAdTimer <= 0 ? 0 : rand.nextInt(lowestAdTimer);
                if (upperbound == 0) {
                    PreferenceManager.setRewardPending(false);
                    adManager.showAd((AdCallback) null);
                }
            }
        }
        if (appData.isChatEnabled) {
            appData.isChatEnabled = false;
            if (null != joinPreviousDialog && joinPreviousDialog.isShowing()) {
                joinPreviousDialog.dismiss();
            }
        }

        // A join request stored while the screen was away is shown now; showJoinPreviousTable
        // clears hasPendingJoin.
        if (AppUtils.hasPendingJoin) {
            try {
                showJoinPreviousTable(new JSONObject(AppUtils.pendingJoinJson));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Facebook users with an orderCount of 1 get the refer-and-redeem screen; users without a
        // Facebook id get the tutorial prompt.
        if (appData.isCanPlay && !appData.isQuitting) {
            appData.isCanPlay = false;
            if (PreferenceManager.getFacebookId().length() > 0) {
                if (appData.orderCount == 1) {
                    Intent intent = new Intent(Dashboard_new.this, ReferRedeemActivity.class);
                    intent.putExtra("isDialog", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dialogue_scale_anim_open2, 0);
                }
            } else {
                showTutorialPrompt();
            }
        }
        // Logs out and opens the login screen with the switch dialog when an exit is still pending
        // after the checks above.
        if (exitOnResume) {
            exitOnResume = false;
            logout();
            Intent loginIntent = new Intent(this, Login.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loginIntent.putExtra("showSwitchDialog", true);
            startActivity(loginIntent);
            finish();
        }

        // The referral reward screen opens only when both the invite counter and the chip total
        // are positive; both are reset afterwards so it shows once.
        if (appData.mergeCount > 0 && appData.nodeCount > 0) {
            Logger.log("Dashboard_new", "<-- INVITE FRIENDS DIALOG --> ");
            Logger.log("Dashboard_new", "INVITE FRIENDS COUNTER --> " + appData.mergeCount);
            Logger.log("Dashboard_new", "INVITE FRIENDS TOTAL CHIPS --> " + appData.nodeCount);

            Intent intent = new Intent(this, ReferRedeemActivity.class);
            intent.putExtra("isDialog", true);
            intent.putExtra("inviteFriendsCounter", appData.mergeCount);
            intent.putExtra("inviteFriendsTotalChips", appData.nodeCount);
            startActivity(intent);
            overridePendingTransition(R.anim.dialogue_scale_anim_open2, 0);
            appData.mergeCount = 0;
            appData.nodeCount = 0;
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Logger.log("Dashboard_new", "REWARDED_VIDEO --> onRewarded: ");
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject object = new JSONObject();
            object.put("uid", PreferenceManager.getUserId());
            jsonObject.put("data", object);
            EmitManager.emit(jsonObject, "VB");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Logger.log("Dashboard_new", "REWARDED_VIDEO --> onRewardedVideoAdClosed: ");
        loadRewardedVideo();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Logger.log("Dashboard_new", "REWARDED_VIDEO --> onRewardedVideoAdFailedToLoad: " + i);
        if (videoRewardRequested) {
            videoRewardRequested = false;
            if (null != videoRewardTimer) {
                videoRewardTimer.cancel();
                videoRewardTimer = null;
            }
            dismissMessageDialog();
            showMessageDialog("Alert", "Can not load reward video!", "Ok");
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Logger.log("Dashboard_new", "REWARDED_VIDEO --> onRewardedVideoAdLeftApplication: ");
        if (videoRewardRequested) {
            videoRewardRequested = false;
            if (null != videoRewardTimer) {
                videoRewardTimer.cancel();
                videoRewardTimer = null;
            }
            dismissMessageDialog();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.log("Dashboard_new", "REWARDED_VIDEO --> onRewardedVideoAdLoaded: ");
        appData.isSubscribed = true;
        if (videoRewardRequested) {
            videoRewardRequested = false;
            if (null != videoRewardTimer) {
                videoRewardTimer.cancel();
                videoRewardTimer = null;
            }
            dismissMessageDialog();
            showRewardedVideo();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.log("Dashboard_new", "REWARDED_VIDEO --> onRewardedVideoAdOpened: ");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Logger.log("Dashboard_new", "REWARDED_VIDEO --> onRewardedVideoCompleted: ");
    }

    @Override
    public void onRewardedVideoStarted() {
        Logger.log("Dashboard_new", "REWARDED_VIDEO --> onRewardedVideoStarted: ");
    }

    /**
     * Posts the dismissal to the UI thread; when called from the UI thread runOnUiThread runs it
     * at once.
     */
    final void dismissMessageDialog() {
        runOnUiThread(() -> {
            if (null != simpleDialog) {
                if (simpleDialog.isShowing()) {
                    simpleDialog.dismiss();
                }
                simpleDialog = null;
            }
        });
    }

    /**
     * An empty appData.userName hides the VIP section. Otherwise it parses the level JSON, stops
     * the previous animation, picks a badge and spin by level name, handles a level change and
     * sets progress to cp*100/points truncated, e.g. cp 450 of 1200 points gives 37.
     */
    private void updateVipInfo() {
        try {
            Logger.log("Dashboard_new", "VIP DATA => " + appData.userName + " " + appData.accountId);
            if (appData.userName.isEmpty()) {
                setVipSectionVisible(false);
                return;
            }

            setVipSectionVisible(true);
            JSONObject vipJson = new JSONObject(appData.userName);
            vipLevelName = vipJson.getString("name");
            if (vipAnimator != null) {
                vipAnimator.end();
                vipAnimator.cancel();
            }
            try {
                if (vipIcon.getAnimation() != null) {
                    vipIcon.getAnimation().cancel();
                    vipIcon.getAnimation().reset();
                    vipIcon.clearAnimation();
                    vipIcon.setRotation(0);
                    vipIcon.setImageResource(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A level name not listed here sets no badge and starts no new animation.
            switch (vipLevelName) {
                case "Pearl":
                    vipIcon.setImageResource(R.drawable.v_icn_vip_badgeblue_pearl);
                    animateVipBadge(vipIcon, true);
                    break;
                case "Emerald":
                    vipIcon.setImageResource(R.drawable.v_icn_vip_badgeblue_emerald);
                    animateVipBadge(vipIcon, false);
                    break;
                case "Ruby":
                    vipIcon.setImageResource(R.drawable.v_icn_vip_badgeblue_rubby);
                    animateVipBadge(vipIcon, true);
                    break;
                case "Diamond":
                    vipIcon.setImageResource(R.drawable.v_icn_vip_badgeblue_diamond);
                    animateVipBadge(vipIcon, true);
                    break;
                case "Topaz":
                    vipIcon.setImageResource(R.drawable.v_icn_vip_badge_topaz);
                    animateVipBadge(vipIcon, false);
                    break;
                case "Blue Sapphire":
                    vipIcon.setImageResource(R.drawable.v_icn_vip_badgeblue_sapphire);
                    animateVipBadge(vipIcon, true);
                    break;
                case "Garnet":
                    vipIcon.setImageResource(R.drawable.v_icn_vip_garnet);
                    animateVipBadge(vipIcon, true);
                    break;
                case "Yellow Sapphire":
                    vipIcon.setImageResource(R.drawable.v_icn_vip_badgeblue_saphhire);
                    animateVipBadge(vipIcon, false);
                    break;
                case "Cat's Eye":
                    vipIcon.setImageResource(R.drawable.v_icn_vip_badgeblue_eye);
                    animateVipBadge(vipIcon, false);
                    break;
                case "Coral":
                    vipIcon.setImageResource(R.drawable.v_icn_vip_badgeblue_coral);
                    animateVipBadge(vipIcon, false);
                    break;
                default:
                    break;
            }

            // A level name that differs from appData.vendorId counts as a level change; a null
            // vendorId never does.
            if (appData.vendorId != null && !appData.vendorId.equals(vipLevelName)) {
                if (vipLevelUpPending) {
                    vipLevelUpPending = false;
                    Intent intent = new Intent(this, Vip_level_up.class);
                    intent.putExtra("Dim name", vipLevelName);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
                } else {
                    vipLevelChanged = true;
                }
            }

            int cp_needed = vipJson.getInt("points");
            // The division is done in float, so a points value of 0 yields infinity, which the int
            // cast turns into Integer.MAX_VALUE rather than throwing.
            int cp_total = (int) (vipJson.getInt("cp") * 100.0F / cp_needed);
            setVipProgress(cp_total, vipLevelName);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Registers this activity as the ad listener and turns on immersive mode; the ad is loaded
     * only when isToLoad is true, which loadRewardedVideo passes and initMobileAds does not.
     */
    private void initRewardedVideoAd(boolean isToLoad) {
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
        Logger.log("Dashboard_new", "REWARDED_VIDEO --> initRewardedVideoAd: ");
        rewardVideoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        rewardVideoAd.setRewardedVideoAdListener(this);
        rewardVideoAd.setImmersiveMode(true);
        if (isToLoad) {
            loadRewardedVideo();
        }
    }

    /**
     * Requests profile, friends and email read permissions and registers the login callback on the
     * current callbackManager, which onActivityResult feeds.
     */
    public void loginWithFacebook() {
        LoginManager manager = LoginManager.getInstance();
        manager.logInWithReadPermissions(this, Arrays.asList(new String[]{"public_profile", "user_friends", "email"}));
        manager.registerCallback(callbackManager, new FacebookLoginCallback2(this));
    }

    /**
     * After repainting, replays a deferred invite tap when inviting is allowed; fbInvitePending is
     * cleared first so the replay happens once.
     */
    public void refreshAfterLogin() {
        refreshUserInfo();
        Logger.log("Dashboard_new", " FB INVITE_FRIEND Set data =>>>> " + PreferenceManager.getFacebookId() + " , " + appData.canInviteFriends);
        if (appData.canInviteFriends && fbInvitePending) {
            fbInvitePending = false;
            inviteFriendsBtn.performClick();
        }
    }

    /**
     * Builds a non-cancelable alert with a transparent window and no dim behind it, and lets
     * PreferenceManager show it.
     */
    protected void showAccountSuspended() {
        AlertDialog ad = new AlertDialog.Builder(Dashboard_new.this).create();
        ad.setCancelable(false);

        if (ad.getWindow() != null)
            ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        if (ad.getWindow() != null)
            ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ad.setTitle("Alert");
        ad.setIcon(android.R.drawable.ic_dialog_alert);
        ad.setMessage("\nYour account is suspended in Indian Rummy Community.\n");
        ad.setCancelable(false);
        PreferenceManager.showDialogSafely(ad);
    }

    /**
     * The tag written here is what onClick reads to choose between the earn-chips and mini game
     * screens.
     */
    private void setMiniGameMode(boolean showEarn) {
        if (showEarn) {
            mini_game.setImageResource(R.drawable.btn_free_chips_dashboard);
            mini_game.setTag("earn_chips");
        } else {
            mini_game.setImageResource(R.drawable.btn_minigame);
            mini_game.setTag("mini_game");
        }
    }

    private void setVipSectionVisible(boolean visible) {
        vipGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A count of 0 or less hides the badge instead of showing 0.
     */
    private void setOnlineFriendsCount(int value) {
        if (value > 0) {
            online_friends_count.setVisibility(View.VISIBLE);
            online_friends_count.setText(String.format("%s", value));
        } else {
            online_friends_count.setVisibility(View.GONE);
        }
    }

    /**
     * The message is concatenated with an empty string, so a null message is shown as "null"; the
     * loader call itself is posted to the UI thread.
     */
    final void showLoader(final String message) {
        try {
            runOnUiThread(() -> {
                Logger.log("Dashboard_new", "<<<<<<<< LOADER SHOW IN DASHBOARD SCREEN: " + message);
                loader.showMessage("" + message);
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds the same GTI payload as openTableById with the friend-join flag fixed at 1.
     */
    private void openFriendsTable(String friendID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("un", PreferenceManager.getUserName());
            jsonObject.put("uid", PreferenceManager.getUserId());
            jsonObject.put("tbid", friendID);
            jsonObject.put("_fj", 1);
            Intent intentPlay = new Intent(Dashboard_new.this, PlayScreen.class);
            intentPlay.putExtra("data", jsonObject.toString());
            intentPlay.putExtra("en", "GTI");
            startActivity(intentPlay);
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Keeps the dialog in alertDialog so onDestroy can cancel it if it is still showing.
     */
    private void showAlertMessage(String message) {
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(getResources().getString(R.string.Alert));
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.OK), () -> ConsDialog.dismissCurrent());
        alertDialog = builder.build(this);
        alertDialog.show();
    }

    /**
     * Treats null, whitespace-only and the literal text "null" in any case as blank, e.g. " NULL "
     * is not blank but "Null" is.
     */
    private boolean isBlankString(String value) {
        return null == value || value.trim().length() == 0 || value.equalsIgnoreCase("null");
    }

    /**
     * A null value is the ready state: empty text over the label background, with the button
     * selected and clickable. Any other value shows that text with no background and turns off
     * clicks on the button.
     */
    final void setFreeChipsTimerText(final String value) {
        if (null != free_chips_timer) {
            free_chips_timer.setText(value != null ? value : "");
            free_chips_timer.setBackgroundResource(value != null ? 0 : R.drawable.free_chips_txt);
            free_chips.setSelected(value == null);
            free_chips.setClickable(value == null);
        }
    }

    /**
     * Replaces any earlier challenge dialog, fills it from the event payload and wires three
     * buttons; it shows only while the screen is not finishing and dismisses itself after 10000
     * ms.
     */
    private void showChallengeDialog(String msg) {
        try {
            if (null != challengeDialog) {
                if (challengeDialog.isShowing()) {
                    challengeDialog.dismiss();
                }
                challengeDialog = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        challengeDialog = new Dialog(Dashboard_new.this, R.style.Theme_Transparent);
        challengeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (challengeDialog.getWindow() != null) {
            challengeDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        challengeDialog.setContentView(R.layout.challenge_dialog);
        challengeDialog.setCancelable(false);

        TextView tableTypeText = (TextView) challengeDialog.findViewById(R.id.table_type_text);
        ImageView userImage = (ImageView) challengeDialog.findViewById(R.id.user_image);
        ProgressBar userProgress = (ProgressBar) challengeDialog.findViewById(R.id.user_progress);
        TextView userName = (TextView) challengeDialog.findViewById(R.id.user_name);
        TextView betAmountText = (TextView) challengeDialog.findViewById(R.id.bet_amount);
        Button acceptBtn = (Button) challengeDialog.findViewById(R.id.accept_btn);
        Button rejectBtn = (Button) challengeDialog.findViewById(R.id.reject_btn);
        Button neverBtn = (Button) challengeDialog.findViewById(R.id.never_btn);

        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject dataMessage = jsonObject.getJSONObject("data");
            // The table name is set first, but a known game type in "gt" then overwrites it with a
            // readable mode name.
            if (dataMessage.has("tn") && dataMessage.getString("tn") != null) {
                tableTypeText.setText(String.format("%s", dataMessage.getString("tn")));
            }
            String tableType = dataMessage.getString("gt");
            if (tableType.contentEquals("DealMode")) {
                tableTypeText.setText(String.format("%s", "Deal Mode"));
            } else if (tableType.contentEquals("BetMode")) {
                tableTypeText.setText(String.format("%s", "Bet Mode"));
            } else if (tableType.contentEquals("QMode")) {
                tableTypeText.setText(String.format("%s", "Quick Mode"));
            } else if (tableType.contentEquals("PoolMode")) {
                tableTypeText.setText(String.format("%s", "Pool Mode"));
            }

            userName.setText(String.format("%s", dataMessage.getString("sn")));
            betAmountText.setText(String.format("%s", appData.formatChips(dataMessage.getLong("bv"))));
            String imagePath = dataMessage.getString("sp");
            // An upload path that does not contain the storage host checked here gets
            // appData.zoneCode prefixed; any other path is used as given.
            if (imagePath.contains("uploads") && !imagePath.contains("amazonaws.com")) {
                imagePath = appData.zoneCode + imagePath;
            }
            ImageLoader.getInstance().displayImage(imagePath, userImage, displayOptions, new DashboardProgressImageListener(this, userProgress, userImage));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        acceptBtn.setOnClickListener(v -> {
            ConsDialog.dismissCurrent();
            try {
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject jsonData = jsonObject.getJSONObject("data");
                // Accepting opens PlayScreen with HALLR and accepted 1, lowers the notification
                // counter by one and repaints both badges.
                long betAmount = jsonData.getLong("bv");
                JSONObject jsonRequest = new JSONObject();
                jsonRequest.put("accepted", 1);
                jsonRequest.put("_id", jsonData.getString("_id"));
                jsonRequest.put("bv", betAmount);
                showLoader(getResources().getString(R.string.PleaseWait));
                Intent intent = new Intent(Dashboard_new.this, PlayScreen.class);
                intent.putExtra("data", jsonRequest.toString());
                intent.putExtra("OPEN", "L");
                intent.putExtra("en", "HALLR");
                appData.lobbyCount -= 1;
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, 0);
                updateNotificationBadge(appData.lobbyCount);
                updateMessageBadge(appData.quotaCount);
                if (null != challengeDialog && challengeDialog.isShowing()) {
                    challengeDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        rejectBtn.setOnClickListener(v -> {
            ConsDialog.dismissCurrent();
            handleInviteResponse(msg, false);
        });

        neverBtn.setOnClickListener(v -> {
            ConsDialog.dismissCurrent();
            handleInviteResponse(msg, true);
        });
        dismissTimeOutDialog();

        if (null != challengeDialog && !challengeDialog.isShowing() && !isFinishing()) {
            appData.showDialog(Dashboard_new.this, challengeDialog);
        }

        // Auto-dismisses whichever challenge dialog is current 10000 ms after this one was shown.
        new Handler().postDelayed(() -> {
            if (null != challengeDialog && challengeDialog.isShowing()) {
                challengeDialog.dismiss();
            }
        }, 10000);
    }

    /**
     * Declines with HALLR and accepted 0, then emits NRC; with removeAll it also turns challenges
     * off in preferences and sends button 0 through CLG.
     */
    private void handleInviteResponse(String msg, boolean removeAll) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject jsonData = jsonObject.getJSONObject("data");
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("_id", jsonData.getString("_id"));
            jsonRequest.put("accepted", 0);
            EmitManager.emit(jsonRequest, "HALLR");
            EmitManager.emit(new JSONObject(), "NRC");
            if (null != challengeDialog && challengeDialog.isShowing()) {
                challengeDialog.dismiss();
            }
            if (removeAll) {
                PreferenceManager.setChallengeEnabled(false);
                sendChallengeButton(0);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Emits CLG with the given button value.
     */
    public void sendChallengeButton(int button) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("btn", button);
            EmitManager.emit(jsonObject, "CLG");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Replaces any earlier reward dialog; the first line comes from appData.pendingData and the
     * second from the given message.
     */
    private void showDailyRewardDialog(String message) {
        dismissRewardDialog();
        rewardDialog = new Dialog(Dashboard_new.this, R.style.Theme_Transparent);
        rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (rewardDialog.getWindow() != null) {
            rewardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        rewardDialog.setContentView(R.layout.reward_dialog);
        rewardDialog.setCancelable(false);

        TextView notiText = (TextView) rewardDialog.findViewById(R.id.notification_text);
        TextView notiText2 = (TextView) rewardDialog.findViewById(R.id.note_add);
        TextView okText = (TextView) rewardDialog.findViewById(R.id.ok_text);

        notiText.setText(appData.pendingData);
        notiText2.setText(message);

        okText.setOnClickListener(v -> {
            ConsDialog.dismissCurrent();
            dismissRewardDialog();
        });

        if (null != rewardDialog && !rewardDialog.isShowing()) {
            appData.showDialog(Dashboard_new.this, rewardDialog);
        }
    }

    /**
     * Chip counts above 100000 use the short format, 1 to 100000 use the grouped format, and 0 or
     * less show blank. A second user removes the earlier pending hide, so the banner stays up 5000
     * ms after the latest one.
     */
    private void showOnlineUser(String msg) {
        Logger.log("Dashboard_new", " SHOW ONLINE USER : " + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String userNameStr = jsonObject.getJSONObject("data").getString("un");
            onlineUserName.setText(userNameStr);
            String imagePath = jsonObject.getJSONObject("data").getString("pp");
            long userChips = jsonObject.getJSONObject("data").getLong("Chips");
            if (userChips > 100000) {
                onlineUserChips.setText(String.format(" %s ", appData.formatShort(userChips)));
            } else {
                onlineUserChips.setText(String.format(" %s ", (userChips > 0) ? appData.numberFormat.format(userChips) : " "));
            }
            if (imagePath.contains("uploads") && !imagePath.contains("amazonaws.com")) {
                ImageLoader.getInstance().displayImage(appData.zoneCode + imagePath, onlineUserImage, displayOptions);
            } else {
                ImageLoader.getInstance().displayImage(imagePath, onlineUserImage, displayOptions);
            }
            if (onlineUserHandler != null) {
                onlineUserHandler.removeCallbacksAndMessages(null);
            }
            onlineUserGroup.setVisibility(View.VISIBLE);
            onlineUserHandler.postDelayed(() -> onlineUserGroup.setVisibility(View.GONE), 5000);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Each amount below 1000000 uses the grouped format and larger ones the short format. If a
     * field is missing, the exception is printed and the dialog still shows with whatever was set
     * before it.
     */
    private void showVipRewardDialog(String jsonString) {
        OfferDialog.Builder builder = new OfferDialog.Builder();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            long chips = jsonObject.getLong("Basic_Chips");
            if (chips < 1000000) {
                builder.setChipsText(String.format("%s\n" + "CHIPS", appData.numberFormat.format(chips)));
            } else {
                builder.setChipsText(String.format("%s\n" + "CHIPS", appData.formatShort(chips)));
            }
            long vipChips = jsonObject.getLong("Extra_VIP_Chips");
            if (vipChips < 1000000) {
                builder.setRewardsText(String.format("%d%% REWARDS\n" + "(%s CHIPS)", jsonObject.getLong("vip_per"), appData.numberFormat.format(vipChips)));
            } else {
                builder.setRewardsText(String.format("%d%% REWARDS\n" + "(%s CHIPS)", jsonObject.getLong("vip_per"), appData.formatShort(vipChips)));
            }
            builder.setPointsText(String.format("%d VIP\n" + "POINTS", jsonObject.getLong("vip_points")));
            long totalChips = jsonObject.getLong("Chips");
            long vipPoints = jsonObject.getLong("vip_points");
            if (totalChips < 1000000) {
                builder.setMessage(String.format("added %s chips and %d VIP points...", appData.numberFormat.format(totalChips), vipPoints));
            } else {
                builder.setMessage(String.format("added %s chips and %d VIP points...", appData.formatShort(totalChips), vipPoints));
            }
            builder.setLevel(jsonObject.optString("_lvl"));
            builder.setButton("OK", () -> ConsDialog.dismissCurrent());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        builder.build(Dashboard_new.this).show();
    }

    /**
     * Replaces any earlier special reward dialog; the chip text uses the same thresholds as
     * showOnlineUser, and an empty message leaves it unset.
     */
    final void showSpecialReward(String message) {
        try {
            if (null != specialRewardDialog) {
                if (specialRewardDialog.isShowing()) {
                    specialRewardDialog.cancel();
                }
                specialRewardDialog = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        specialRewardDialog = new Dialog(Dashboard_new.this, R.style.Theme_Transparent);
        specialRewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (specialRewardDialog.getWindow() != null) {
            specialRewardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        specialRewardDialog.setContentView(R.layout.special_reward_screen);
        specialRewardDialog.setCancelable(false);

        TextView chipText = (TextView) specialRewardDialog.findViewById(R.id.chip);
        Button okBtn = (Button) specialRewardDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(v -> {
            if (null != specialRewardDialog && specialRewardDialog.isShowing()) {
                ConsDialog.dismissCurrent();
                specialRewardDialog.dismiss();
            }
        });

        try {
            if (message.length() > 0) {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject jsonData = jsonObject.getJSONObject("data");
                long userChips = jsonData.getLong("gfchips");
                if (userChips > 100000) {
                    chipText.setText(String.format(" %s ", appData.formatShort(userChips)));
                } else {
                    chipText.setText(String.format(" %s ", (userChips > 0) ? appData.numberFormat.format(userChips) : " "));
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (null != specialRewardDialog && !specialRewardDialog.isShowing() && !isFinishing()) {
            appData.showDialog(Dashboard_new.this, specialRewardDialog);
        }
    }

    /**
     * Counts above 99 show "...", e.g. 150; 0 or less hides the badge.
     */
    private void updateMessageBadge(int msg) {
        if (msg > 0) {
            message_count.setVisibility(View.VISIBLE);
            message_count.setText(msg > 99 ? "..." : String.format("%d", msg));
        } else {
            message_count.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the message badge, a zero count also hides the notification button itself.
     */
    public void updateNotificationBadge(int msg) {
        if (msg > 0) {
            notificationBtn.setVisibility(View.VISIBLE);
            notificationCount.setVisibility(View.VISIBLE);
            notificationCount.setText(msg > 99 ? "..." : String.format("%d", msg));
        } else {
            notificationBtn.setVisibility(View.GONE);
            notificationCount.setVisibility(View.GONE);
        }
    }

    /**
     * Buy Chips opens the special offer screen when offers are enabled and the promo has "Chips";
     * otherwise it taps the chip balance, which goes through onClick and its 1000 ms debounce.
     */
    private void showOutOfChipsDialog(String title) {
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(getResources().getString(R.string.Out_of_Chips));
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.BuyChips), () -> {
            ConsDialog.dismissCurrent();
            if (AppUtils.offerEnabled
                    && appData.storeData.promoOffer != null
                    && !TextUtils.isEmpty(appData.storeData.promoOffer.toString())
                    && appData.storeData.promoOffer.has("Chips")) {
                startActivity(new Intent(getApplicationContext(), SpecialOfferDontChip.class));
                overridePendingTransition(android.R.anim.slide_in_left, 0);
            } else {
                userChips.performClick();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.Cancel), () -> {
            ConsDialog.dismissCurrent();
        });
        outOfChipsDialog = builder.build(Dashboard_new.this);
        outOfChipsDialog.show();
    }

    /**
     * Replaces any earlier time-out dialog with one that cannot be cancelled or closed, only
     * confirmed.
     */
    private void showTimeOutDialog(String message) {
        dismissTimeOutDialog();
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(getResources().getString(R.string.time_out));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setShowCloseButton(false);
        builder.setPositiveButton(getResources().getString(R.string.OK), () -> {
            ConsDialog.dismissCurrent();
        });
        timeOutDialog = builder.build(this);
        timeOutDialog.show();
    }

    /**
     * Returns the configured boot value closest to the given one, ties going to the earlier row,
     * and stores that row's catid in yearlyNote. Rows 500, 1000 and 5000 with input 2900 give
     * differences 2400, 1900 and 2100, so 1000 wins; no rows returns 100 and leaves yearlyNote
     * alone.
     */
    private long findNearestBootValue(long bootValue) {
        long selectedBootValue = 100;
        try {
            if (appData.historyRows.size() > 0) {
                long bootValueResult[] = new long[appData.historyRows.size()];
                for (int i = 0; i < appData.historyRows.size(); i++) {
                    bootValueResult[i] = Long.parseLong(appData.historyRows.get(i).get("Chips"));
                }
                Logger.log("Dashboard_new", "BOOT VALUE ENTRY DATA => " + appData.historyRows.toString());
                int minIdx = 0;
                long minVal = Math.abs(bootValueResult[minIdx] - bootValue);
                for (int i = 1; i < bootValueResult.length; i++) {
                    final long diff = Math.abs(bootValueResult[i] - bootValue);
                    if (diff < minVal) {
                        minIdx = i;
                        minVal = diff;
                    }
                }
                selectedBootValue = bootValueResult[minIdx];
                Logger.log("Dashboard_new", "Selected Category Id => " + appData.historyRows.get(minIdx).get("catid") + " Boot Value " + Long.parseLong(appData.historyRows.get(minIdx).get("Chips")));
                appData.yearlyNote = appData.historyRows.get(minIdx).get("catid");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return selectedBootValue;
    }

    /**
     * A seat index of -1 sends OnSeat 0 with no "si"; any other index sends OnSeat 1 with that
     * index.
     */
    private void sendLeaveTable(int seatIndex) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OnSeat", seatIndex == -1 ? 0 : 1);
            jsonObject.put("SubType", "LeavingTable");
            if (seatIndex != -1) {
                jsonObject.put("si", seatIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EmitManager.emit(jsonObject, "LT");
    }

    /**
     * The friend flag goes out as "_fj", e.g. 1 from the code 1035 branch and 0 from the
     * join-previous OK button.
     */
    private void openTableById(String tableId, int friend) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("un", PreferenceManager.getUserName());
            jsonObject.put("uid", PreferenceManager.getUserId());
            jsonObject.put("tbid", tableId);
            jsonObject.put("_fj", friend);
            Intent intentPlay = new Intent(Dashboard_new.this, PlayScreen.class);
            intentPlay.putExtra("data", jsonObject.toString());
            intentPlay.putExtra("en", "GTI");
            startActivity(intentPlay);
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Splits on runs of whitespace and returns the first piece, e.g. "Lucky Player" gives "Lucky";
     * leading whitespace gives an empty first piece, and a null word makes the split throw, so
     * null is returned.
     */
    public String firstWord(String word) {
        try {
            String name[] = word.split("\\s+");
            if (name.length > 0)
                return name[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return word;
    }

    /**
     * Replaces any earlier prompt; on confirm it stores whether an invite should follow login in
     * fbInvitePending and then starts the Facebook login.
     */
    private void showInviteLoginPrompt(boolean login) {
        dismissInviteLoginDialog();
        inviteLoginDialog = new FacebookConnectDialog(
                Dashboard_new.this,
                appData.numberFormat.format(appData.zoneTime),
                () -> {
                    fbInvitePending = login;
                    resetFlagsAndLoginFacebook();
                },
                null
        );
        inviteLoginDialog.show();
    }

    /**
     * Tries one popup in order: the lose screen; then, when more games is flagged and a config
     * exists, either the banner promo or the Facebook login prompt; then the special offer.
     * Returns true as soon as one screen or prompt opens, false when none did.
     */
    private boolean showPendingPopup() {
        Logger.log("Dashboard_new", "c.isMoreGameOpen => " + appData.isMoreGameOpen + " c.IsShowPop => " + appData.isShowPop + " c.IsLoseScreenopen => " + appData.isLoseScreenOpen + " c.Special_moreGameopen " + appData.isSpecialMoreGameOpen);
        if (appData.isLoseScreenOpen) {
            appData.isLoseScreenOpen = false;
            Intent intent = new Intent(this, Chips_free.class);
            intent.putExtra("type", "lose");
            startActivity(intent);
            overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
            return true;
        } else if (appData.isMoreGameOpen && AppUtils.gameConfig != null) {
            if (appData.isShowPop && appData.isBannerPromoReady) {
                appData.isShowPop = false;
                appData.isLoseScreenOpen = false;
                Logger.log("Dashboard_new", "_MORE_GAMES :: Before Removal :::: " + AppUtils.gameConfig);
                try {
                    JSONObject jsonObject = new JSONObject(AppUtils.gameConfig);
                    JSONObject dataJson = jsonObject.getJSONObject("game");
                    JSONArray bannerArray = dataJson.getJSONArray("banner");
                    // The banner promo needs banner_flag 1 and at least one banner; otherwise
                    // nothing opens and the special offer check below still runs.
                    if (dataJson.optInt("banner_flag") == 1 && bannerArray.length() > 0) {
                        startActivity(new Intent(Dashboard_new.this, NewGameProm.class));
                        return true;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (PreferenceManager.getFacebookId().isEmpty() && promoPopupPending) {
                promoPopupPending = false;
                appData.isLoseScreenOpen = false;
                showInviteLoginPrompt(true);
                return true;
            }
        }
        if (appData.isSpecialOfferPending) {
            appData.isSpecialOfferPending = false;
            if (AppUtils.offerEnabled) {
                // The special offer opens only while appData.activity is this screen type, and its
                // flag is cleared even when that check fails.
                if (appData.activity instanceof Dashboard_new) {
                    Intent intent = new Intent(Dashboard_new.this, New_special_offer.class);
                    intent.putExtra("promp", appData.storeData.promoOffer.toString());
                    intent.putExtra("open", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both choices log an event; only Yes opens the tutorial, marked as the first time.
     */
    private void showTutorialPrompt() {
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(getResources().getString(R.string.tutorial));
        builder.setMessage(getResources().getString(R.string.Would_you_like_to_check_How_to_Play));
        builder.setPositiveButton(getResources().getString(R.string.yes_sure), () -> {
            try {
                ConsDialog.dismissCurrent();
                appData.logEvent("Tutorial_YES");
                Intent intent = new Intent(Dashboard_new.this, HowToPlayClassic.class);
                intent.putExtra("isFirstTime", true);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no_i_am_expert), () -> {
            ConsDialog.dismissCurrent();
            appData.logEvent("Tutorial_NO");
        });
        builder.build(Dashboard_new.this).show();
    }

    /**
     * Replaces any earlier watch dialog; the text appends AppUtils.screenOrientation to the video
     * message, and watch now shows the ad before closing the dialog.
     */
    private void showWatchVideoDialog() {
        if (null != videoDialog) {
            if (videoDialog.isShowing()) {
                videoDialog.dismiss();
            }
            videoDialog = null;
        }
        videoDialog = new Dialog(Dashboard_new.this, R.style.Theme_Transparent);
        videoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (videoDialog.getWindow() != null) {
            videoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        videoDialog.setContentView(R.layout.dialog2);

        TextView watchVideo = (TextView) videoDialog.findViewById(R.id.txt_watch_video);
        ImageView closePopup = (ImageView) videoDialog.findViewById(R.id.close_popup);
        ImageView watchNow = (ImageView) videoDialog.findViewById(R.id.btn_watch_now);
        String videoMsg = String.format("%s %s", getResources().getString(R.string.video_msg), String.valueOf(AppUtils.screenOrientation));
        watchVideo.setText(videoMsg);
        watchNow.setOnClickListener(v -> {
            ConsDialog.dismissCurrent();
            showRewardedVideo();
            videoDialog.dismiss();
        });

        closePopup.setOnClickListener(v -> {
            ConsDialog.dismissCurrent();
            videoDialog.dismiss();
        });

        if (!isFinishing()) {
            Logger.log("Dashboard_new", "RUNNING");
            appData.showDialog(Dashboard_new.this, videoDialog);
        }
    }

    /**
     * Cancels any running timer, resets the free chips label to its ready state, then starts a
     * task that runs at once and every 1000 ms after.
     */
    private void startRefreshTimer() {
        if (refreshTimer != null) {
            try {
                refreshTimer.cancel();
            } catch (Exception e1) {
            }
            refreshTimer = null;
        }
        setFreeChipsTimerText(null);
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new DashboardCountdownTask(this), 0, 1000);
    }

    /**
     * With no cached table list it asks for one with GPTCL and marks the request; otherwise it
     * plays only when waitDelay times fontSize is within hitTime, e.g. 500 times 4 needs a balance
     * of at least 2000.
     */
    public void startPlayNow() {
        if (appData.storeData.tableList.length() <= 0) {
            tableRequestPending = true;
            showLoader(getResources().getString(R.string.PleaseWait));
            EmitManager.emit(new JSONObject(), "GPTCL");
        } else {
            try {
                Logger.log("Dashboard_new", "Table Info => " + appData.storeData.tableList.toString());
                if (appData.waitDelay * appData.fontSize <= appData.hitTime) {
                    openPlayScreen();
                } else {
                    showLowChipsMessage();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Replaces any earlier info dialog; celebrate controls whether the offer chip image is shown.
     */
    private void showInfoDialog(String title, String message, String buttonText, boolean celebrate) {
        dismissGenericDialog();

        OfferDialog.Builder genericBuilder = new OfferDialog.Builder();
        genericBuilder.setTitle(title);
        genericBuilder.setMessage(message);
        genericBuilder.setOfferChipVisible(celebrate);
        genericBuilder.setOkButton(buttonText, () -> {
            ConsDialog.dismissCurrent();
        });

        genericDialog = genericBuilder.create(this);
        genericDialog.show();
    }

    /**
     * A non-zero "_ip" means a private table, which offers only OK. Public tables describe the
     * mode from "gt", and joining needs at least twice the boot value, e.g. "bv" 1000 needs 2000
     * chips. Parse errors before the dialog is built are thrown to the caller.
     */
    public void showTableUserInfo(String data, String title) throws JSONException {
        JSONObject dataJson = new JSONObject(data).getJSONObject("data");
        boolean isPrivate = dataJson.getInt("_ip") != 0;
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(title);
        if (isPrivate) {
            builder.setMessage("This User is playing on a table with initial boot value of " + dataJson.get("bv")
                    + ". But They are playing in private table. You cannot join them!");
            builder.setPositiveButton(getResources().getString(R.string.OK), () -> ConsDialog.dismissCurrent());
            builder.setShowCloseButton(false);
        } else {
            int bootValue = dataJson.getInt("bv");
            String amount = appData.formatChips(bootValue);
            String message;
            if (dataJson.has("gt") && dataJson.getString("gt").contentEquals("DealMode")) {
                message = "This User is playing on a Deals Mode table \n\nDeals Amount: " + amount;
            } else if (dataJson.has("gt") && dataJson.getString("gt").contentEquals("BetMode")) {
                message = "This User is playing on a Bet Mode table \n\nBet Amount: " + amount;
            } else if (dataJson.has("gt") && dataJson.getString("gt").contentEquals("QMode")) {
                message = "This User is playing on a Quick Mode table \n\nQuick Mode Boot Amount: " + amount;
            } else if (dataJson.has("gt") && dataJson.getString("gt").contentEquals("PoolMode")) {
                message = "This User is playing on a Pool Mode table \n\nPool Mode Boot Amount: " + amount;
            } else {
                message = String.format("This User is playing on a Public table \n Table Type: %s\nBoot Amount: %s",
                        dataJson.getString("gut"), amount);
            }
            builder.setMessage(message);
            builder.setNegativeButton(getResources().getString(R.string.Join_now), () -> {
                ConsDialog.dismissCurrent();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    long betValue = jsonObject.getJSONObject("data").getLong("bv");
                    if (2L * betValue <= appData.hitTime) {
                        joinFriendTable(jsonObject.getJSONObject("data").getString("_id"), betValue);
                    } else {
                        showLowChipsMessage();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
            builder.setShowCloseButton(true);
        }
        builder.build(this).show();
    }

    /**
     * Rotating badges spin in the plane from 0 to 360 degrees, others flip around the Y axis from
     * 360 to 0; each turn takes 7000 ms and repeats forever with a linear pace, so there is no
     * slowdown between turns.
     */
    private void animateVipBadge(ImageView view, boolean rotate) {
        if (!rotate) {
            vipAnimator = ObjectAnimator.ofFloat(view, "rotationY", 360.0F, 0.0F);
        } else {
            vipAnimator = ObjectAnimator.ofFloat(view, "rotation", 0.0F, 360.0F);
        }
        vipAnimator.setDuration(7000L);
        vipAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        vipAnimator.setInterpolator(new LinearInterpolator());
        vipAnimator.start();
    }

    /**
     * Yellow Sapphire always shows a full bar regardless of the computed progress.
     */
    private void setVipProgress(int progress, String levelName) {
        try {
            vip_seek_bar.setProgress(progress);
            if (levelName.equals("Yellow Sapphire")) {
                vip_seek_bar.setProgress(100);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Clears hasPendingJoin first so onResume does not show the dialog again. OK rejoins by table
     * id with the friend flag 0; No Thanks sends a leave request, unseated when "si" is empty and
     * with that seat otherwise.
     */
    protected void showJoinPreviousTable(JSONObject tableJson) {
        AppUtils.hasPendingJoin = false;
        if (joinPreviousDialog != null) {
            if (joinPreviousDialog.isShowing()) {
                joinPreviousDialog.dismiss();
            }
            joinPreviousDialog = null;
        }
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(getResources().getString(R.string.Join_Previous_Table));
        builder.setMessage(getResources().getString(R.string.Would_you_like_to_Join_your_Previous_Playing_table));
        builder.setPositiveButton(getResources().getString(R.string.OK), () -> {
            try {
                ConsDialog.dismissCurrent();
                showLoader(getResources().getString(R.string.PleaseWait));
                appData.isHostOnly = true;
                openTableById(tableJson.getJSONObject("data").getString("tbid"), 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.No_Thanks), () -> {
            try {
                ConsDialog.dismissCurrent();
                if (tableJson.getJSONObject("data").getString("si").equals("")) {
                    sendLeaveTable(-1);
                } else {
                    sendLeaveTable(tableJson.getJSONObject("data").getInt("si"));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        });
        joinPreviousDialog = builder.build(this);
        joinPreviousDialog.show();
    }

    /**
     * Unlike openTableById, this payload carries the boot value, and the screen opens with the
     * dialog scale animation.
     */
    private void joinFriendTable(String tableId, long betValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("un", PreferenceManager.getUserName());
            jsonObject.put("uid", PreferenceManager.getUserId());
            jsonObject.put("tbid", tableId);
            jsonObject.put("bv", betValue);
            jsonObject.put("_fj", 1);
            Intent intentPlay = new Intent(Dashboard_new.this, PlayScreen.class);
            intentPlay.putExtra("data", jsonObject.toString());
            intentPlay.putExtra("en", "GTI");
            startActivity(intentPlay);
            overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Forwards the given value to the loader's hide; does nothing once onDestroy has released the
     * loader.
     */
    public void hideLoader(int value) {
        try {
            if (loader != null) {
                loader.hide(value);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Emits UFF with the user id, flag name and value, e.g. "_iar" and 1 after rating.
     */
    public void sendUserFlag(String message, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", PreferenceManager.getUserId());
            jsonObject.put("FlagType", message);
            jsonObject.put("FlagValue", type);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        EmitManager.emit(jsonObject, "UFF");
    }

    /**
     * Rounds half up to whole pixels, e.g. 3 dp at density 1.5 gives 4.5 plus 0.5, so 5.
     */
    private int dpToPx(double value) {
        double scale = getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5);
    }

    /**
     * Replaces any earlier message dialog. Its button also drops a waiting video request and its
     * countdown, and after a winner popup it may chain the rate popup.
     */
    final void showMessageDialog(String title, String message, String buttonText) {
        dismissMessageDialog();
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, () -> {
            ConsDialog.dismissCurrent();
            if (videoRewardRequested) {
                videoRewardRequested = false;
            }
            if (null != videoRewardTimer) {
                videoRewardTimer.cancel();
                videoRewardTimer = null;
            }
            if (winnerPopupPending) {
                winnerPopupPending = false;
                // The rate popup shows only when appData.isAdEnabled is set and tableName is not
                // "gwbc"; onResume applies the same check.
                if (appData.isAdEnabled && !appData.tableName.equalsIgnoreCase("gwbc")) {
                    appData.isAdEnabled = false;
                    showRatePopup();
                }
            }
        });
        simpleDialog = builder.build(Dashboard_new.this);
        simpleDialog.show();
    }

    /**
     * Includes uid with sync 1 only when a user id is already stored; the token is saved to
     * preferences before SP is emitted, and a failing put is printed while the partial payload
     * still goes out.
     */
    protected void sendFacebookSignIn(final String FacebookId, String username, String email, String oft, JSONArray perms) {
        showLoader(getResources().getString(R.string.PleaseWait));

        JSONObject jsonObject = new JSONObject();
        try {
            if (PreferenceManager.getUserId().length() > 0) {
                jsonObject.put("uid", PreferenceManager.getUserId());
                jsonObject.put("sync", 1);
            }
            jsonObject.put("un", username);
            jsonObject.put("ult", "FB");
            jsonObject.put("fid", FacebookId);
            jsonObject.put("rfc", appData.statusText);
            jsonObject.put("ue", email);
            jsonObject.put("oft", oft);
            jsonObject.put("prms", perms);

            PreferenceManager.setFbToken(oft);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EmitManager.emit(jsonObject, "SP");
    }

    /**
     * Keeps the dialog in feedbackDialog so onDestroy can cancel it if it is still showing.
     */
    private void showFeedbackDialog() {
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(getResources().getString(R.string.Feedback));
        builder.setMessage(getResources().getString(R.string.Thanks_for_the_Feedback));
        builder.setPositiveButton(getResources().getString(R.string.OK), () -> {
            ConsDialog.dismissCurrent();
        });
        feedbackDialog = builder.build(Dashboard_new.this);
        feedbackDialog.show();
    }

    /**
     * Shows the web offer when user data exists and both image and second text fields are set,
     * returning early if it is already visible while isExited is set. Otherwise the frame is
     * hidden and isExited cleared, which also turns off taps on the offer.
     */
    final void showWebOffer() {
        if (appData.userJson != null && appData.userJson.length() > 0) {
            if (!TextUtils.isEmpty(appData.bodyText) && !TextUtils.isEmpty(appData.zoomText)) {
                Logger.log("Dashboard_new", "<----- SHOW_WEB_OFFER ----->");

                if (appData.isExited && webOfferFrame.getVisibility() == View.VISIBLE) {
                    Logger.log("Dashboard_new", "<----- WEB_OFFER_ALREADY_SHOWN ----->");
                    return;
                }

                DisplayImageOptions.Builder webOfferConfig = new DisplayImageOptions.Builder();
                webOfferConfig.considerExifParams(true);
                webOfferConfig.cacheInMemory(true);
                webOfferConfig.bitmapConfig(Bitmap.Config.RGB_565);
                DisplayImageOptions webOfferOptions = webOfferConfig.build();
                webOfferFrame.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(appData.bodyText, webOfferImage, webOfferOptions, new DashboardImageListener(Dashboard_new.this));
                return;
            }
        }
        Logger.log("Dashboard_new", "<----- HIDE_WEB_OFFER ----->");
        webOfferFrame.setVisibility(View.GONE);
        appData.isExited = false;
    }
}
