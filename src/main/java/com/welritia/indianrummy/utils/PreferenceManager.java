package com.welritia.indianrummy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Static facade over the app's SharedPreferences. The code reads and writes several values under
 * more than one name; each such name is a one-line delegate to the accessor of its one key.
 *
 * <p>The context comes from {@link #init(Context)}, which BaseActivity calls first thing in
 * onCreate; code that runs before any activity (a receiver) falls back to the current
 * application.
 */
public class PreferenceManager {

    private static final String PREFS_NAME = "indian_rummy_prefs";

    private static final String KEY_USER_ID = "uid";
    private static final String KEY_USER_NAME = "un";
    private static final String KEY_EMAIL = "ue";
    private static final String KEY_FACEBOOK_ID = "fid";
    private static final String KEY_TOKEN = "oft";
    private static final String KEY_LAST_LOGIN = "lastLogin";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_FCM_TOKEN = "fcmToken";
    private static final String KEY_SKIPPED_VERSION = "skippedVersion";
    private static final String KEY_UPDATE_SKIPPED = "updateSkipped";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_CHALLENGE = "challenge";
    private static final String KEY_FIRST_LAUNCH = "firstLaunch";
    private static final String KEY_LOGIN_SCREEN_SHOWN = "loginScreenShown";
    private static final String KEY_FREE_PLAY = "freePlay";
    private static final String KEY_REFER_CODE = "referCode";
    private static final String KEY_REWARD_PENDING = "rewardPending";

    /** True while a game table is open. */
    public static boolean isPlaying;
    /** True when the app was opened from a Facebook request notification. */
    public static boolean openedFromRequest;
    /** Facebook object ids of the request, share and gift that opened the app. */
    public static String requestData = "";
    public static String requestObjectId = "";
    public static String giftObjectId = "";
    public static String shareObjectId = "";

    private static Context appContext;

    private PreferenceManager() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    @SuppressLint("PrivateApi")
    private static SharedPreferences prefs() {
        if (appContext == null) {
            try {
                // Before any activity has run (a broadcast receiver), use the current application.
                init((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
            } catch (Exception e) {
                throw new IllegalStateException("PreferenceManager used before init(Context)", e);
            }
        }
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // ---- user id (server uid) ----

    public static String getUserId() {
        return getString(KEY_USER_ID, "");
    }

    public static String userId() {
        return getUserId();
    }

    public static String getUid() {
        return getUserId();
    }

    /** Saves the uid the server gave at login and the time of that login. */
    public static void setUserId(String userId) {
        prefs().edit().putString(KEY_USER_ID, userId == null ? "" : userId)
                .putLong(KEY_LAST_LOGIN, System.currentTimeMillis()).apply();
    }

    public static boolean isLoggedIn() {
        return getUserId().length() > 0;
    }

    public static long getLastLogin() {
        return prefs().getLong(KEY_LAST_LOGIN, 0L);
    }

    // ---- user name ----

    public static String getUserName() {
        return getString(KEY_USER_NAME, "");
    }

    public static String userName() {
        return getUserName();
    }

    public static void setUserName(String name) {
        putString(KEY_USER_NAME, name);
    }

    public static void saveUserName(String name) {
        setUserName(name);
    }

    // ---- e-mail ----

    public static String getEmail() {
        return getString(KEY_EMAIL, "");
    }

    public static String getUserEmail() {
        return getEmail();
    }

    public static String userEmail() {
        return getEmail();
    }

    public static void setEmail(String email) {
        putString(KEY_EMAIL, email);
    }

    public static void saveEmail(String email) {
        setEmail(email);
    }

    // ---- Facebook id (empty for a guest) ----

    public static String getFacebookId() {
        return getString(KEY_FACEBOOK_ID, "");
    }

    public static String facebookId() {
        return getFacebookId();
    }

    public static String getLoginId() {
        return getFacebookId();
    }

    public static void setFacebookId(String facebookId) {
        putString(KEY_FACEBOOK_ID, facebookId);
    }

    public static void setFbId(String facebookId) {
        setFacebookId(facebookId);
    }

    /** Called with the Facebook id after a Facebook login from the lobby. */
    public static void saveUserId(String facebookId) {
        setFacebookId(facebookId);
    }

    /** "FB" while a Facebook id is stored, else "guest". */
    public static String getLoginType() {
        return getFacebookId().length() > 0 ? "FB" : "guest";
    }

    public static String userLoginType() {
        return getLoginType();
    }

    // ---- Facebook access token (sent as "oft") ----

    public static String getFacebookToken() {
        return getString(KEY_TOKEN, "");
    }

    public static String getLoginToken() {
        return getFacebookToken();
    }

    public static String getPassword() {
        return getFacebookToken();
    }

    public static String getOfferToken() {
        return getFacebookToken();
    }

    public static String getOft() {
        return getFacebookToken();
    }

    public static String oauthToken() {
        return getFacebookToken();
    }

    public static void setFacebookToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public static void setAccessToken(String token) {
        setFacebookToken(token);
    }

    public static void saveAccessToken(String token) {
        setFacebookToken(token);
    }

    public static void saveToken(String token) {
        setFacebookToken(token);
    }

    public static void saveOauthToken(String token) {
        setFacebookToken(token);
    }

    public static void setFbToken(String token) {
        setFacebookToken(token);
    }

    public static void setOfferToken(String token) {
        setFacebookToken(token);
    }

    /** The chat rows keep the sender's user id in their "icon url". */
    public static String getIconUrl() {
        return getUserId();
    }

    public static String getUserIconUrl() {
        return getUserId();
    }

    /** Link shared on Facebook (the share url of the server config). */
    public static String getShareLink() {
        return AppUtils.getInstance().shareUrl;
    }

    // ---- device ----

    /** ANDROID_ID, or a random id made once and kept when the device has none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String id = getString(KEY_DEVICE_ID, "");
        if (id.length() == 0) {
            try {
                id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
            if (id == null || id.length() == 0) {
                id = UUID.randomUUID().toString();
            }
            putString(KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static String getDid() {
        return getDeviceId();
    }

    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        String serial = Build.SERIAL;
        return serial == null || serial.equalsIgnoreCase(Build.UNKNOWN) ? getDeviceId() : serial;
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable() {
        try {
            prefs();
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    // ---- push token ----

    public static String savedFcmToken() {
        return getString(KEY_FCM_TOKEN, "");
    }

    public static void saveFcmToken(String token) {
        putString(KEY_FCM_TOKEN, token);
    }

    // ---- app update ----

    public static boolean isUpdateSkipped() {
        return getBoolean(KEY_UPDATE_SKIPPED, false);
    }

    public static void setUpdateSkipped(boolean skipped) {
        putBoolean(KEY_UPDATE_SKIPPED, skipped);
    }

    /** Server version whose optional update the user skipped. */
    public static String skippedVersion() {
        return getString(KEY_SKIPPED_VERSION, "");
    }

    public static void saveServerVersion(String version) {
        putString(KEY_SKIPPED_VERSION, version);
    }

    // ---- settings toggles ----

    public static boolean isSoundOn() {
        return getBoolean(KEY_SOUND, true);
    }

    public static boolean isSoundEnabled() {
        return isSoundOn();
    }

    public static void setSoundOn(boolean on) {
        putBoolean(KEY_SOUND, on);
    }

    public static boolean isVibrateOn() {
        return getBoolean(KEY_VIBRATE, true);
    }

    public static void setVibrateOn(boolean on) {
        putBoolean(KEY_VIBRATE, on);
    }

    public static boolean isNotificationOn() {
        return getBoolean(KEY_NOTIFICATION, true);
    }

    public static boolean isNotificationEnabled() {
        return isNotificationOn();
    }

    public static void setNotificationOn(boolean on) {
        putBoolean(KEY_NOTIFICATION, on);
    }

    /** Whether table challenges from other players are shown. */
    public static boolean isChallengeOn() {
        return getBoolean(KEY_CHALLENGE, true);
    }

    public static boolean isChallengeEnabled() {
        return isChallengeOn();
    }

    public static void setChallengeOn(boolean on) {
        putBoolean(KEY_CHALLENGE, on);
    }

    public static void setChallengeEnabled(boolean on) {
        setChallengeOn(on);
    }

    // ---- one-time states ----

    public static boolean isFirstLaunch() {
        return getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(boolean first) {
        putBoolean(KEY_FIRST_LAUNCH, first);
    }

    public static boolean isLoginScreenShown() {
        return getBoolean(KEY_LOGIN_SCREEN_SHOWN, false);
    }

    public static void setLoginScreenShown(boolean shown) {
        putBoolean(KEY_LOGIN_SCREEN_SHOWN, shown);
    }

    /** Free hi-low plays left, as the server sends them. */
    public static void setFreePlay(String count) {
        putString(KEY_FREE_PLAY, count);
    }

    public static void setReferCode(String code) {
        putString(KEY_REFER_CODE, code);
    }

    public static void setRewardPending(boolean pending) {
        putBoolean(KEY_REWARD_PENDING, pending);
    }

    // ---- dialogs ----

    /** Shows the dialog unless its activity is finishing; a failure to show is only logged. */
    public static void showDialogSafely(AlertDialog dialog) {
        if (dialog == null) {
            return;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            Logger.log("PreferenceManager", "dialog not shown: " + e);
        }
    }

    public static void trackDialog(AlertDialog dialog) {
        showDialogSafely(dialog);
    }
}
