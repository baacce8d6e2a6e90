package com.welritia.indianrummy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.model.GiftCategory;
import app.model.ProfileEntry;
import app.model.StoreItem;
import app.model.Theme;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide state shared by every screen: display metrics and font, the server connection,
 * the values the server sends (config, user data, table lists, store plans), flags the screens
 * set for each other, and number formatting.
 *
 * <p>Most field names say little about what they hold; what each holds is read from its users.
 * Values that no screen assigns arrive through {@link NetworkHelper#storeConfig}: every key of the
 * server config whose name is a public field here sets that field (see {@link #applyValues}).
 */
public class AppUtils {

    private static AppUtils instance;

    public static synchronized AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    // ---- static flags and values ----

    public static boolean autoSortEnabled;
    /** Private-table boot values ("minbv"), filled from the PTBV reply. */
    public static ArrayList<Integer> cardIds = new ArrayList<Integer>();
    /** Body of the banner and more-games config fetched from {@link #uniqueId}. */
    public static String gameConfig = "";
    public static boolean hasPendingJoin;
    /** Set when the maintenance screen opens, cleared when Login starts; a socket disconnect meanwhile starts no reconnect. */
    public static boolean isGameRunning;
    public static boolean isTablet;
    public static boolean musicEnabled;
    public static boolean notificationsEnabled;
    public static boolean offerEnabled;
    /** Previous-table JSON text the dashboard offers to rejoin. */
    public static String pendingJoinJson = "{}";
    public static boolean promoShown;
    /** Chips granted for a rewarded video, shown in the video dialog. */
    public static long screenOrientation;
    /** Service charge (%) on a private table's winnings. */
    public static long startTimeMillis;

    // ---- display, font, formatting ----

    public int displayWidth;
    public int displayHeight;
    /** Height the 720-based layouts scale against (= displayHeight). */
    public int screenHeight;
    /** Size class used to pick per-resolution server images ("Tb" + this), set from the width. */
    public String screenResolution = "1280x720";
    public Typeface fontTypeface = Typeface.DEFAULT;
    public DecimalFormat numberFormat = new DecimalFormat("#,###");
    public DecimalFormat chipFormat = new DecimalFormat("#,###");

    // ---- connection, crypto, client info ----

    public ConnectionManager connectionManager = new ConnectionManager(this);
    /** The cached server data. {@link #storeData} is the same object under another name. */
    public NetworkHelper networkHelper = new NetworkHelper();
    public NetworkHelper storeData = networkHelper;
    /** IV passed to CipherUtil with the key below (all zero). */
    public byte[] zeroIv = new byte[16];
    /** Key the socket replies and the server config are decrypted with (same as EmitManager's). */
    public String encryptKey = "XOR_KEY_PLACEHOLDER";
    /** Socket address "proto://host:port". */
    public String offerText = "";
    public String clientVersion = "5.8";
    public String osVersion = "";
    public String networkType = "Unknown";
    public String platform = "android";
    /** Version of the app the server wants (compared with "5.8"). */
    public String sessionId = "";
    /** Maintenance mode reported by the server config. */
    public boolean isYourTurn;
    /** Force-update flag of the server config. */
    public boolean isTutorial;
    /** Set while the socket is dropped and a reconnect is pending. */
    public boolean isDebugMode;
    public boolean isBonusActive;
    public boolean isUpdating;
    public boolean reConnected;
    public boolean isNetworkAvailable = true;
    /** Number of socket connects since Login started one. */
    public int matchCount;
    /** Number of socket drops; > 0 makes the next login a rejoin. */
    public int retryDelay;
    public int retryCount;
    public Activity activity;

    // ---- user ----

    /** User chips. */
    public long hitTime;
    public long userChips;
    /** User coins. */
    public long waitTime;
    public long elapsedTime;
    public String userName = "";
    public String yourName;
    public String nickname = "";
    public String nameText = "";
    public String qrCode = "";
    public String profileImagePath = "";
    public ImageView profileImageView;
    /** Avatar image currently set on the profile. */
    public String errorMessage = "";
    public int loginType;
    public boolean logoutRequested;
    /** Set by the table when the user is eliminated from a pool game (score in hostCount, chips lost in infoCount); the lobby tells it once. */
    public boolean isGuest;
    public boolean isEmailVerified;
    /** Referral code (install referrer), sent as "rfc". */
    public String statusText = "";
    /** Gift code from a deep link, sent with GPGC. */
    public String buildNumber = "";
    public String carrierName = "";
    public int xpPoints;
    /** Player level ("lvc") and its progress in percent ("pper"). */
    public int jackpotCount;
    public int kittyCount;
    public String vendorId;
    public String accountId = "";
    public String rankText = "";
    public long voteTime;
    public long dailyBonusTime;
    /** Daily reminder time, UTC "yyyy-MM-dd'T'HH:mm:ss" (server config). */
    public String dailyNotificationTime = "";
    public long firstBetTime;
    public long intervalTime;
    public long inactiveTime;

    // ---- server texts, urls and config values ----

    /** Base address of relative image paths. */
    public String zoneCode = "";
    public String imageBaseUrl = "";
    /** URL of the banner config. */
    public String uniqueId = "";
    public String signature = "";
    public String tierName = "";
    public String roomName = "";
    public String shareUrl = "";
    public String gameMode = "";
    public String serverUrl = "0";
    public String lobbyName = "0";
    public String appVersion = "";
    public String bannerUrl = "";
    public String contactInfo = "";
    public String mailAddress = "";
    public String responseText = "";
    public String tagText = "";
    public String bodyText = "";
    public String zoomText = "";
    public String isZoomed = "";
    public String pageToken = "";
    public String deviceId = "{}";
    public String regionCode = "";
    public String lastDataResponse;
    public String tableName = "";
    /** The user's picture path, as the chat rows of the buddies, inbox and leaderboard send it. */
    public String userImage = "";
    public String chatValue = "";
    public String senderValue = "";
    public String pendingData = "";
    public String phoneNumber = "";
    public String shareText;
    public String yearlyNote = "";
    public JSONObject gameJson = new JSONObject();
    public JSONObject settingsJson = new JSONObject();
    public JSONArray userJson = new JSONArray();
    public String[] historyItems = new String[0];
    /** Play-Now boot values: maps with "Chips" (boot value) and "catid". */
    public ArrayList<HashMap<String, String>> historyRows = new ArrayList<HashMap<String, String>>();
    /** Package names installed on the device. */
    public ArrayList<String> messageQueue = new ArrayList<String>();
    public int[] scores = new int[0];
    public Session session = new Session();

    /** Minimum chips for a table are its boot value times this. */
    public long fontSize;
    public long keepAliveTime;
    public long installTime;
    public long joinTime;
    /** Chips a Facebook login gives ("Get N chips"). */
    public long zoneTime;
    public long eventTime;
    public long fadeDuration;
    public long frameTime;
    public long gameCount;
    public long gameTime;
    public long heartbeatTime;
    public long offlineTimeMillis;
    public long offsetValue;
    public long pauseTime;
    public long queueTimeMillis;
    public long resetTimeMillis;
    public long maxTimeout;
    /** Play-Now boot value. */
    public long waitDelay;
    public int gameLevel;
    public int leaderboardRank;
    public int maxRetries;
    public int buttonDelay;
    public int playerCount;
    public int lobbyCount;
    public int quotaCount;
    public int unreadCount;
    public int pendingCount;
    public int orderCount;
    public int mergeCount;
    public int nodeCount;
    public int observerCount;
    public int hostCount;
    public int infoCount;
    public int emptySeatCount;
    public int tableCount;
    public int gameType;
    public int killCount;
    public int zoneLevel;
    public int purchaseAttempts;

    // ---- flags screens set for each other ----

    public boolean canInviteFriends;
    public boolean facebookPostAvailable;
    public boolean isAdEnabled;
    public boolean isAdShown;
    public boolean isAutoDraw;
    public boolean isBannerPromoReady;
    public boolean isBetPlaced;
    public boolean isBlocked;
    public boolean isCancelled;
    public boolean isCanPlay;
    public boolean isChatEnabled;
    public boolean isDisabled;
    public boolean isEarnChipsEnabled;
    public boolean isEventPending;
    /** The lobby's web-offer banner image has loaded, so a tap opens WebOffer. */
    public boolean isExited;
    public boolean isFirstTime;
    public boolean isFlagged;
    public boolean isGameOver;
    public boolean isHostOnly;
    public boolean isInviteOnly;
    public boolean isJoinable;
    public boolean isJoined;
    public boolean isKnocked;
    public boolean isLeaving;
    public boolean isLocked;
    public boolean isLoseScreenOpen;
    public boolean isMaintenance;
    public boolean isMoreGameOpen;
    public boolean isMuteAll;
    public boolean isMuted;
    public boolean isOffline;
    public boolean isOpen;
    public boolean isPaused;
    public boolean isPolling;
    public boolean isPoolModeEnabled;
    public boolean isQuitting;
    public boolean isReady;
    public boolean isRetrying;
    public boolean isRewardPopupOpen;
    public boolean isShowPop = true;
    public boolean isSpecialMoreGameOpen;
    public boolean isSpecialOfferPending;
    public boolean isSplit;
    public boolean isStorePopupOpen;
    public boolean isSubscribed;
    public boolean isTimedOut;
    public boolean isTimerRunning;
    public boolean isValid;
    public boolean notified;
    public boolean promoLoaded;
    public boolean showMoreGames;

    // ---- table screen state (PlayScreen reads them as appData/gameData/gameState/tableState) ----

    public boolean isTableActive;
    public boolean showPostDealView;
    public boolean finished;
    public boolean isErrorShown;
    public boolean raiseEnabled;
    /** Result screen: seconds left before the next round, and whether it then starts by itself. */
    public int remainingSeconds;
    public boolean autoPlay;

    /** Private table the user picked, read by the table screen. */
    public final AtomicReference<Object> privateTableInfo = new AtomicReference<Object>();
    public final TableManager tableManager = new TableManager();

    private AppUtils() {
    }

    // ---- display ----

    /**
     * Derives the values that depend on the screen once displayWidth/displayHeight are set
     * (landscape terms: width is the longer side): screenHeight, screenResolution and isTablet.
     */
    public void calculateDisplaySize(Activity activity) {
        screenHeight = displayHeight;
        if (displayWidth >= 1920) {
            screenResolution = "1920x1080";
        } else if (displayWidth >= 1280) {
            screenResolution = "1280x720";
        } else {
            screenResolution = "800x480";
        }
        try {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            double widthInches = displayWidth / (double) metrics.xdpi;
            double heightInches = displayHeight / (double) metrics.ydpi;
            isTablet = Math.sqrt(widthInches * widthInches + heightInches * heightInches) >= 7.0;
        } catch (Exception e) {
            isTablet = false;
        }
    }

    public void initScreen(Activity activity) {
        calculateDisplaySize(activity);
    }

    /**
     * Shows the dialog without taking focus first, so that it keeps the activity's full-screen
     * system UI flags. Nothing happens once the activity is finishing.
     */
    public void showFullScreenDialog(Activity activity, Dialog dialog) {
        if (activity == null || dialog == null || activity.isFinishing()) {
            return;
        }
        Window window = dialog.getWindow();
        try {
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            dialog.show();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(Activity activity, Dialog dialog) {
        showFullScreenDialog(activity, dialog);
    }

    // ---- number and text formatting ----

    /** Full amount with thousands separators: 1234567 gives "1,234,567". */
    public String formatAmount(long amount) {
        return numberFormat.format(amount);
    }

    public String formatChips(long amount) {
        return formatAmount(amount);
    }

    public CharSequence formatLargeAmount(long amount) {
        return formatAmount(amount);
    }

    /**
     * Amount shortened with K, M, B or T and at most two decimals: 999 gives "999", 1000 gives
     * "1K", 1500 gives "1.5K", 2345678 gives "2.35M".
     */
    public String formatAmountShort(long amount) {
        String[] units = {"", "K", "M", "B", "T"};
        double value = amount;
        int unit = 0;
        while (Math.abs(value) >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        if (unit == 0) {
            return String.valueOf(amount);
        }
        DecimalFormat twoDecimals = new DecimalFormat("#.##");
        if (Math.abs(Math.round(value * 100) / 100.0) >= 1000 && unit < units.length - 1) {
            // 999999 rounds to 1000K: show it as 1M
            value /= 1000;
            unit++;
        }
        return twoDecimals.format(value) + units[unit];
    }

    public String formatShort(long amount) {
        return formatAmountShort(amount);
    }

    public String formatCompact(long amount) {
        return formatAmountShort(amount);
    }

    /** First word of a name: "Ravi Kumar" gives "Ravi". */
    public String firstWord(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }

    /** Suit letter of a card code to the Tile type: f 0, c 1, k 2, l 3, j (joker) 4, else -1. */
    public int mapCodeToIndex(String code) {
        if (code == null) {
            return -1;
        }
        switch (code.trim()) {
            case "f":
                return 0;
            case "c":
                return 1;
            case "k":
                return 2;
            case "l":
                return 3;
            case "j":
                return 4;
            default:
                return -1;
        }
    }

    /** Server UTC timestamp "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" to epoch millis; now if unparsable. */
    public long parseIsoDate(String isoDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(isoDate).getTime();
        } catch (ParseException | NullPointerException e) {
            return System.currentTimeMillis();
        }
    }

    /** Base64 text encrypted with the shared key, as the server config arrives, to plain text. */
    public String decryptText(String encoded) {
        try {
            byte[] plain = CipherUtil.decrypt(zeroIv, encryptKey.getBytes("UTF-8"), Base64.decode(encoded, Base64.DEFAULT));
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            Logger.log("AppUtils", "decryptText failed: " + e);
            return "";
        }
    }

    // ---- tutorial (first-time-user) events ----

    /** Records a tutorial step reached; kept in the log only. */
    public void sendFtuEvent(String event) {
        Logger.log("FTU", event);
    }

    public void logEvent(String event) {
        sendFtuEvent(event);
    }

    public void record(String event) {
        sendFtuEvent(event);
    }

    /**
     * Sets every public, non-final field of this class whose name is a key of
     * values, converted to the field's type (boolean, int, long, String, JSONObject, JSONArray).
     * Keys that name no such field are ignored.
     */
    void applyValues(JSONObject values) {
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Field field = AppUtils.class.getField(key);
                int mod = field.getModifiers();
                if (Modifier.isFinal(mod)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == boolean.class) {
                    Object v = values.get(key);
                    field.setBoolean(this, v instanceof Boolean ? (Boolean) v : values.optInt(key) != 0);
                } else if (type == int.class) {
                    field.setInt(this, values.getInt(key));
                } else if (type == long.class) {
                    field.setLong(this, values.getLong(key));
                } else if (type == String.class) {
                    field.set(this, values.getString(key));
                } else if (type == JSONObject.class) {
                    field.set(this, values.getJSONObject(key));
                } else if (type == JSONArray.class) {
                    field.set(this, values.getJSONArray(key));
                }
            } catch (NoSuchFieldException e) {
                // not a state value
            } catch (Exception e) {
                Logger.log("AppUtils", "config value " + key + " not applied: " + e);
            }
        }
    }

    // ---- nested types ----

    /** Holder of the current private table (see {@link #privateTableInfo}). */
    public class TableManager {
        public void setPrivateTable(Object table) {
            privateTableInfo.set(table);
        }
    }

    /** Saved purchase state of web offers: prefs holds the pending "InAppId". */
    public static class Session {
        public JSONObject prefs = new JSONObject();
    }

    /** Receives a new picture url picked for a reported user. */
    public interface ImageUrlListener {
        void onImageUrl(String url);
    }

    /** Receives the user's new profile picture url. */
    public interface ProfilePictureListener {
        void onProfilePictureChanged(String url);
    }

    /** Receives a changed free-chips flag. */
    public interface FlagListener {
        void onFlagChanged(boolean flag);
    }

    /**
     * Table the user sits at: the server's table JSON with "bv" (boot value) and "players"
     * (one object per seat, empty when the seat is free, else {si, ui:{_id, un, ...}}).
     */
    public static class TableInfo {
        private final JSONObject json;

        public TableInfo(JSONObject json) {
            this.json = json;
        }

        public JSONArray getPlayers() {
            JSONArray players = json.optJSONArray("players");
            return players != null ? players : new JSONArray();
        }

        public long getBootValue() {
            return json.optLong("bv");
        }

        public long getVersion() {
            return getBootValue();
        }

        /** Seat index of the user in players, or -1. */
        public int getSeatIndex(String userId) {
            JSONArray players = getPlayers();
            for (int i = 0; i < players.length(); i++) {
                JSONObject player = players.optJSONObject(i);
                JSONObject user = player == null ? null : player.optJSONObject("ui");
                if (user != null && userId != null && userId.equals(user.optString("_id"))) {
                    return i;
                }
            }
            return -1;
        }

        public boolean isOnSeat() {
            return getSeatIndex(PreferenceManager.getUserId()) >= 0;
        }
    }

    /**
     * Data received from the server and kept for the screens that open later. Several pairs of
     * names reach the same data: getStoreData/getData/getChipsOffer/returnGiftData is the chips
     * store (CS reply), getCoinData/getCoinsOffer the coins store (CNS reply).
     */
    public class NetworkHelper {
        private JSONObject chipsStore = new JSONObject();
        private JSONObject coinsStore = new JSONObject();
        private JSONObject userData = new JSONObject();
        private JSONArray friendList = new JSONArray();
        private JSONObject giftData = new JSONObject();
        private ArrayList<GiftCategory> giftCategories = new ArrayList<GiftCategory>();
        private TableInfo tableInfo;

        /** Store plans of the lucky draw (OPS reply). */
        public JSONObject storeData = new JSONObject();
        public JSONObject opsData = new JSONObject();
        /** Daily-reward reply (CFDB) as Login keeps it, and as the lobby replays it. */
        public JSONObject dailyRewardJson = new JSONObject();
        /**
         * The promo offer of the SP reply ("promp": Chips, FreeChips, _id, InAppId, Price), which the
         * lobby keeps; shown to a player short of chips.
         */
        public JSONObject promoOffer;

        /** Table lists: Play (GPTCL), quick (GQTCL), pool (GPMTCL), deal (GDTCL). */
        public JSONArray tableList = new JSONArray();
        public JSONArray quickTables = new JSONArray();
        public JSONArray poolTables = new JSONArray();
        public JSONArray dealTables = new JSONArray();
        /** Bet-mode boot values (GBTCL). */
        public JSONArray gbtclList = new JSONArray();

        public ArrayList<Theme> themes = new ArrayList<Theme>();
        public ArrayList<StoreItem> avatars = new ArrayList<StoreItem>();
        public ProfileEntry profile = new ProfileEntry();

        public ImageUrlListener imageUrlListener;
        public ProfilePictureListener profilePictureListener;
        public FlagListener flagListener;

        // chips store

        public JSONObject getStoreData() {
            return chipsStore;
        }

        public void setStoreData(JSONObject data) {
            chipsStore = data != null ? data : new JSONObject();
        }

        public JSONObject getData() {
            return getStoreData();
        }

        public void setData(JSONObject data) {
            setStoreData(data);
        }

        public JSONObject getChipsOffer() {
            return getStoreData();
        }

        public void setChipsOffer(JSONObject data) {
            setStoreData(data);
        }

        public void setCsData(JSONObject data) {
            setStoreData(data);
        }

        public JSONObject returnGiftData() {
            return getStoreData();
        }

        // coins store

        public JSONObject getCoinData() {
            return coinsStore;
        }

        public JSONObject getCoinsOffer() {
            return getCoinData();
        }

        public void setCoinsOffer(JSONObject data) {
            coinsStore = data != null ? data : new JSONObject();
        }

        public void update(JSONObject data) {
            setCoinsOffer(data);
        }

        public void updateUserData(JSONObject data) {
            setCoinsOffer(data);
        }

        // user

        /**
         * Keeps the login (SP) reply and takes the user's state from its "data": "_id" (or "uid")
         * is saved as the user id, "un" as the user name, "ult" tells a guest, "Chips" and
         * "Coins" as the balances, "counters" lvc and pper as the level, "pp" as the picture path (profileImagePath, userImage, chatValue,
         * senderValue); the other keys that name a field of AppUtils set that field.
         */
        public void setUserData(String reply) {
            try {
                userData = new JSONObject(reply);
            } catch (JSONException e) {
                Logger.log("AppUtils", "user data is no JSON: " + e);
                return;
            }
            JSONObject data = userData.optJSONObject("data");
            if (data == null) {
                return;
            }
            String uid = data.optString("_id", data.optString("uid", ""));
            if (uid.length() > 0) {
                PreferenceManager.setUserId(uid);
            }
            if (data.has("un")) {
                PreferenceManager.saveUserName(data.optString("un"));
                profile.setName(data.optString("un"));
            }
            if (data.has("Chips")) {
                hitTime = data.optLong("Chips");
            }
            if (data.has("Coins")) {
                waitTime = data.optLong("Coins");
            }
            JSONObject counters = data.optJSONObject("counters");
            if (counters != null) {
                jackpotCount = counters.optInt("lvc");
                kittyCount = counters.optInt("pper");
            }
            if (data.has("pp")) {
                profileImagePath = data.optString("pp");
                userImage = profileImagePath;
                chatValue = profileImagePath;
                senderValue = profileImagePath;
            }
            applyValues(data);
        }

        public JSONObject getUserData() {
            return userData;
        }

        /**
         * Takes the server config ({"data": config}); every config key that names a public field
         * of AppUtils sets that field (e.g. "sessionId", "isYourTurn", "zoneTime", "zoneCode").
         */
        public void storeConfig(JSONObject wrappedConfig) {
            JSONObject config = wrappedConfig.optJSONObject("data");
            if (config != null) {
                applyValues(config);
            }
        }

        // table

        public TableInfo getTableInfo() {
            return tableInfo;
        }

        public TableInfo getTableData() {
            return getTableInfo();
        }

        public TableInfo getConfig() {
            TableInfo info = getTableInfo();
            return info != null ? info : new TableInfo(new JSONObject());
        }

        /** Called by the table screen with the table JSON it joined; null when it leaves. */
        public void setTableInfo(JSONObject table) {
            tableInfo = table != null ? new TableInfo(table) : null;
        }

        // avatars

        /**
         * Avatar list (AA reply): each entry with "AvatarId", "AvatarImage", "AvatarName",
         * "AvatarPrice" and "IsPurchased" (0 or 1).
         */
        public void setAvatars(JSONArray list) {
            ArrayList<StoreItem> items = new ArrayList<StoreItem>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                StoreItem item = new StoreItem();
                item.setImageId(o.optString("AvatarId"));
                item.setLink(o.optString("AvatarImage"));
                item.setTitle(o.optString("AvatarName"));
                item.setPrice(o.optString("AvatarPrice", "0"));
                item.setPurchased(o.optInt("IsPurchased"));
                items.add(item);
            }
            avatars = items;
        }

        public void setAaData(JSONArray list) {
            setAvatars(list);
        }

        public ArrayList<StoreItem> getAvatars() {
            return avatars;
        }

        public ArrayList<StoreItem> getAvatarList() {
            return getAvatars();
        }

        // gifts

        public void setGiftCategories(ArrayList<GiftCategory> categories) {
            giftCategories = categories != null ? categories : new ArrayList<GiftCategory>();
        }

        public ArrayList<GiftCategory> getGiftCategories() {
            return giftCategories;
        }

        public ArrayList<GiftCategory> getItems() {
            return getGiftCategories();
        }

        /** Gift list reply (GGC). */
        public void setGgcData(JSONObject data) {
            giftData = data;
        }

        // buddies chat

        public JSONArray getFriendList() {
            return friendList;
        }

        public void setFriendList(JSONArray list) {
            friendList = list != null ? list : new JSONArray();
        }

        /** Appends a chat message from a buddy (PC event) to the given list. */
        public void addMessage(JSONArray list, String fromUserId, String fromUserName, String message, String picture) {
            try {
                JSONObject entry = new JSONObject();
                entry.put("fu", fromUserId);
                entry.put("fun", fromUserName);
                entry.put("m", message);
                entry.put("pp", picture);
                entry.put("cd", isoNow());
                list.put(entry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static String isoNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new java.util.Date());
    }
}
