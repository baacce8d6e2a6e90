package com.welritia.indianrummy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import app.model.GiftCategory;
import app.model.Theme;

import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.activity.Activity_New_Levelup;
import com.welritia.indianrummy.activity.Activity_VIPUnlock;
import com.welritia.indianrummy.activity.Activity_hilow;
import com.welritia.indianrummy.activity.Dashboard_new;
import com.welritia.indianrummy.activity.Login;
import com.welritia.indianrummy.activity.PlayScreen;

import io.socket.emitter.Emitter;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager {
    private final int timeoutMs = 5000;
    private AppUtils appUtils;
    /**
     * Set true only by the connect callback and cleared by the disconnect callback, so the setup
     * work in the connect callback runs once per connection. It differs from isConnected(), which
     * asks the socket itself.
     */
    private boolean isConnected = false;
    /**
     * Replaced on every connect() and null before the first one; emitEvent and disconnect catch
     * the resulting exception instead of checking for null.
     */
    public Socket socket;
    /**
     * Callers assign activity and context; activity is used for runOnUiThread, dialogs and
     * startActivity, context for intents and the package manager.
     */
    public Activity activity;
    public Context context;

    /**
     * Target of every sendMessage call; static, so all instances share it, and when it is null
     * those messages are dropped.
     */
    static Handler listenerHandler;
    public boolean isReady = false;

    /**
     * Filled from the "Mmn" event: duration is removeAfter minus startAfter, e.g. 60 and 360 give
     * 300.
     */
    public long startAfter = 0L, removeAfter = 0L, duration = 0L;

    public boolean isActive = false, isPending = false;

    /**
     * Together with skipReconnect these pick the disconnect path: the reconnect path runs only
     * when all three are false, and noInternet alone leads to the offline screen.
     */
    public boolean isFetchingSession = false, noInternet = false;

    /**
     * Set true on the no-internet disconnect path and back to false once a connection is made.
     */
    public boolean isOfflineMode = false;

    ConsDialog friendDialog, infoDialog;

    /**
     * A cancelled java.util.Timer cannot schedule again, which is why each start cancels this one
     * and creates a new Timer.
     */
    Timer reconnectTimer = null;

    /**
     * Runs TimeoutTimerTask every second while connected; cancelled on disconnect.
     */
    Timer heartbeatTimer;
    /**
     * Reset to 0 by each "hb" reply from the server and by the disconnect callback.
     */
    int heartbeatMisses = 0;
    /**
     * Set to 1 by emitEvent for every event other than "hb".
     */
    int eventCounter = 0;
    int retries;
    /**
     * Registered on the socket's "res" event in connect(), before socket.connect() is called.
     */
    private Emitter.Listener messageListener = new SocketMessageListener(this);

    /**
     * Posted once, five seconds after a connection, by startHeartbeat; removed from the handler on
     * disconnect.
     */
    public Runnable heartbeatTask = new ConnectionHeartbeatTask(this);
    /**
     * Reset to 600 each time startHeartbeatTimer starts a new timer.
     */
    public long timeoutCounter = 600L;

    /**
     * Only stores the AppUtils instance; no socket exists until connect() is called.
     */
    public ConnectionManager(AppUtils context) {
        this.appUtils = context;
    }

    /**
     * Chooses a login route: a non-empty stored social-login id wins and goes through
     * sendLoginDetails; otherwise a stored user id is sent as a guest "SP"; with neither, the user
     * is sent to Login. Called from the connect callback whenever the current activity is not
     * Login.
     */
    private void checkUserValidity() {
        Logger.log("ConnectionManager", "Check User Valid Or Not Called");

        if (PreferenceManager.getFacebookId().length() > 0) {
            try {
                sendLoginDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (PreferenceManager.getUserId().length() > 0) {
                JSONObject sendObj = new JSONObject();
                try {
                    sendObj.put("uid", PreferenceManager.getUserId());
                    sendObj.put("ult", "guest");
                    sendObj.put("det", "android");
                    sendObj.put("rfc", appUtils.statusText);
                    sendObj.put("DeviceId", PreferenceManager.getDeviceId());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Emitted even when a put above failed, in which case the object lacks the
                // remaining fields.
                EmitManager.emit(sendObj, "SP");
            } else {
                try {
                    Logger.log("ConnectionManager", "SSSSSSSSSSSSSSSSS 15");
                    // Code 71 is sent with no object, because isStringObj is false.
                    sendMessage(71, "", false);
                    Intent intent = new Intent(activity.getApplicationContext(), Login.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, a Login already in the back stack is brought
                    // forward and the activities above it are finished.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cancels any running timer first so only one TimeoutTimerTask runs, resets timeoutCounter
     * before the new timer starts, then runs the task at once and every 1000 ms on the Timer's own
     * thread.
     */
    private void startHeartbeatTimer() {
        try {
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
            timeoutCounter = 600;
            heartbeatTimer = new Timer();
            heartbeatTimer.scheduleAtFixedRate(new TimeoutTimerTask(this), 0,
                    1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While PlayScreen.handler exists, it only sets appUtils.isGameOver and does not open the
     * unlock screen; otherwise it starts Activity_VIPUnlock from the current activity, with any
     * exception printed.
     */
    private void openVipUnlock() {
        if (PlayScreen.handler != null) {
            appUtils.isGameOver = true;
            Logger.log("ConnectionManager", "Setdata in C class for Vip Unlock");
        } else {
            try {
                Logger.log("ConnectionManager", "Directly open from conn. manager UnlockVip");
                Intent intent = new Intent(context, Activity_VIPUnlock.class);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if the socket is already connected. Otherwise it replaces any old timer, resets
     * countdown to 5 and runs ConnectionCheckTask at once and then every 5000 ms. The connect
     * callback cancels this timer once a connection succeeds.
     */
    private void startReconnectTimer() {
        Logger.print("<<<<....ZZZZ 0 " + isConnected());
        if (isConnected()) {
            return;
        }
        Logger.print("<<<<....ZZZZ 1");
        Logger.print("<<<<....ZZZZ 3");
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        countdown = 5;
        reconnectTimer = new Timer();
        reconnectTimer.scheduleAtFixedRate(new ConnectionCheckTask(this), 0, 5000);
    }

    /**
     * Static, so the pending heartbeat task is shared by all instances and each start replaces the
     * last one.
     */
    public static Handler heartbeatHandler;

    /**
     * Removes any pending heartbeatTask, then creates a Handler bound to the calling thread's
     * Looper and posts the task once after 5000 ms. The connect callback calls it inside
     * runOnUiThread, because creating a Handler on a thread with no Looper throws.
     */
    private void startHeartbeat() {
        if (heartbeatHandler != null && heartbeatTask != null) {
            System.out.println("startChecking......");
            heartbeatHandler.removeCallbacks(heartbeatTask);
        }
        heartbeatHandler = new Handler();
        heartbeatHandler.postDelayed(heartbeatTask, 5000);
    }

    /**
     * Parses data before moving to the UI thread, so a malformed string throws JSONException to
     * the caller. Any earlier request dialog is dismissed and dropped, so at most one is held.
     * Both buttons emit "HALLR" with the request's _id, s and un, with accepted set to 1 for Yes
     * and 0 for No.
     */
    private void showFriendRequest(final String data) throws JSONException {
        final JSONObject objData = new JSONObject(data);
        activity.runOnUiThread(() -> {
            try {
                if (friendDialog != null) {
                    if (friendDialog.isShowing()) {
                        friendDialog.dismiss();
                    }
                    friendDialog = null;
                }
                String title = activity.getResources().getString(R.string.friend_request);
                // optJSONObject returns null when "data" is missing; the NullPointerException that
                // follows lands in the catch below, and no dialog is shown.
                String message = objData.optJSONObject("data").optString("un")
                        + " wants to be friend of you.\nWould you like to be?";
                ConsDialog.Builder builder = new ConsDialog.Builder();
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setShowCloseButton(true);
                builder.setCancelable2(false);
                builder.setFirstButton("Yes", () -> {
                    try {
                        JSONObject sendingData = new JSONObject();
                        sendingData.put("_id", objData.getJSONObject("data")
                                .getString("_id"));
                        sendingData.put("s",
                                objData.getJSONObject("data").getString("s"));
                        sendingData.put("un", objData.getJSONObject("data")
                                .getString("un"));
                        sendingData.put("accepted", 1);
                        EmitManager.emit(sendingData, "HALLR");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                builder.setSecondButton("No", () -> {
                    try {
                        JSONObject sendingData = new JSONObject();
                        sendingData.put("_id", objData.getJSONObject("data")
                                .getString("_id"));
                        sendingData.put("s",
                                objData.getJSONObject("data").getString("s"));
                        sendingData.put("un", objData.getJSONObject("data")
                                .getString("un"));
                        sendingData.put("accepted", 0);
                        EmitManager.emit(sendingData, "HALLR");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                friendDialog = builder.create(activity);
                friendDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * getString("en") throws when the name is missing, so such a payload is never dispatched.
     * Dispatch receives the static lastMessage, which decryptMessage sets to this same string just
     * before calling here.
     */
    private void handleEventPayload(String payload) throws JSONException {

        JSONObject job = new JSONObject(payload);
        String event = job.getString("en");
        Logger.log("ConnectionManager", "Checkin Playing Screen Handler => " + event + " " + (PlayScreen.handler != null));
        Logger.log("ConnectionManager", "<<<<<<<<< Receiving : " + payload);

        dispatch(event, ConnectionManager.lastMessage);
    }

    public static Handler mainHandler;

    /**
     * Replaces the shared static listenerHandler, so the most recent caller receives every later
     * sendMessage.
     */
    public static void setHandler(Handler handler) {
        listenerHandler = handler;
    }

    /**
     * Same as setHandler.
     */
    public static void setMessageHandler(Handler handler) {
        setHandler(handler);
    }

    /**
     * If data.data has "rejoin" and either rejoin is 1 or rejoinID is non-empty, it sets
     * isHostOnly and emits "RJT" with the user id; every other case sends 147852 to PlayScreen
     * when that handler exists. For example, rejoin 0 with rejoinID "" sends 147852, and rejoin 0
     * with rejoinID "abc" emits "RJT".
     */
    private void handleRejoin(String data) {

        try {
            JSONObject job1 = new JSONObject(data);
            JSONObject job = job1.getJSONObject("data");

            if (job.has("rejoin")) {
                Logger.log("ConnectionManager", "SP in Connection Manager 6 => " + PreferenceManager.isPlaying);
                int rid = job.getInt("rejoin");
                // getString throws when "rejoin" exists but "rejoinID" does not; the catch below
                // then prints the error and nothing is sent.
                String rejoinID = job.getString("rejoinID");

                if (rid == 1 || !rejoinID.equals("")) {

                    JSONObject jsonReq = new JSONObject();
                    jsonReq.put("_id", PreferenceManager.getUserId());
                    appUtils.isHostOnly = true;
                    EmitManager.emit(jsonReq, "RJT");
                } else {
                    Message msg = new Message();
                    msg.what = 147852;
                    if (PlayScreen.handler != null) {
                        PlayScreen.handler.sendMessage(msg);
                    }
                }
            } else {
                Logger.log("ConnectionManager", "HAS TO FINISH PLAYING SCREEN");
                Message msg = new Message();
                msg.what = 147852;
                if (PlayScreen.handler != null) {
                    PlayScreen.handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new socket for appUtils.offerText and registers every listener before
     * socket.connect(), so no early event is missed. Any exception, such as a bad server address
     * in IO.socket, is printed and no connection is started.
     */
    public void connect() {
        Logger.log("ConnectionManager", "CONNECTED CALLLLLLLL  ON : " + appUtils.offerText);
        try {
            IO.Options options = new IO.Options();
            options.timeout = -1;
            // Turning off the client's built-in reconnection, both here and on the Manager below,
            // leaves every retry to startReconnectTimer, which the disconnect callback starts.
            options.reconnection = false;
            socket = IO.socket(appUtils.offerText, options);
            socket.on("res", messageListener);
            socket.io().reconnection(false);


            socket.on("connect_timeout", args -> Logger.log("ConnectionManager", "<<<<<<...............EVENT_CONNECT_TIMEOUT"));
            final Emitter emitter = socket;
            emitter.on("connect",
                    objects -> {
                        Logger.log("ConnectionManager", "CONNECTED...............111 "
                                + appUtils.isDebugMode);
                        // Ignores a connect that has no usable socket id: null, empty, or the text
                        // "null".
                        if (socket == null
                                || (socket.id() == null
                                || socket.id().equals("") || socket.id().equals("null"))) {
                            return;
                        }
                        if (!isConnected) {
                            isConnected = true;
                            isOfflineMode = false;
                            isFetchingSession = false;
                            noInternet = false;
                            // An "hb" with empty data is sent as soon as the connection is up; the
                            // server's "hb" reply resets heartbeatMisses in dispatch.
                            emitEvent("hb", "", true);
                            appUtils.isBonusActive = false;
                            // Cleared so that a later drop can take the reconnect path again.
                            skipReconnect = false;
                            try {

                                ConnectionHelper.onConnected();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.log("ConnectionManager", "CONNECTED...............222 "
                                    + appUtils.isDebugMode);

                            // The disconnect callback sets isDebugMode to true when it starts a
                            // reconnect, so after a reconnect code 71 is sent here with no object.
                            if (appUtils.isDebugMode) {
                                appUtils.isDebugMode = true;
                                sendMessage(71, "", false);
                            }

                            // A live connection makes the reconnect timer pointless, so it is
                            // stopped.
                            if (reconnectTimer != null) {
                                reconnectTimer.cancel();
                                reconnectTimer = null;
                            }
                            Logger.log("ConnectionManager", "FROMMMMMMMMMMMMMMMMMMMMM => " + appUtils.isQuitting);
                            // On Login, only the first successful connect of the app (matchCount
                            // 0) sends 1080 to Login's handler, and no login is sent from here.
                            // Any other screen logs in through checkUserValidity. matchCount goes
                            // up on each connect, so a reconnect while on Login sends nothing.
                            if (!(activity instanceof Login)) {
                                Logger.log("ConnectionManager", "<<<<....ZZZZ EVENT_CONNECT 2");
                                checkUserValidity();
                            } else {
                                Logger.log("ConnectionManager", "<<<<....ZZZZ EVENT_CONNECT 3");
                                if (appUtils.matchCount == 0) {
                                    Logger.log("ConnectionManager", "<<<<....ZZZZ EVENT_CONNECT 4 " + (Login.getHandler() != null));
                                    if (Login.getHandler() != null) {
                                        Message message = new Message();
                                        message.what = 1080;
                                        Login.getHandler().sendMessage(message);
                                    }
                                }
                            }
                            appUtils.matchCount++;

                            // Socket callbacks run on the client's event thread; startHeartbeat
                            // needs a Looper thread for its new Handler, so both starts are moved
                            // to the UI thread.
                            activity.runOnUiThread(() -> {
                                startHeartbeat();
                                startHeartbeatTimer();
                            });
                        }

                    });
            emitter.on("reconnect",
                    objects -> Logger.print("<<<<<<<<<<............... EVENT_RECONNECT"));

            emitter.on("connect_error",
                    objects -> Logger.print(
                            "<<<<<<<<<<<<............... EVENT_CONNECT_ERROR"));

            emitter.on("connect_timeout",
                    objects -> Logger.print("<<<<<<<<<<............... EVENT_CONNECT_TIMEOUT"));

            emitter.on("error",
                    objects -> Logger.print("<<<<<<<<<<<<......................... EVENT_ERROR"));
            emitter.on("disconnect",
                    objects -> {
                        Logger.print("<<<<<<<<<<<<<............."
                                + "EVENT_DISCONNECT " + appUtils.isQuitting);

                        // Both heartbeat mechanisms are stopped so neither keeps running against a
                        // dropped socket.
                        heartbeatMisses = 0;
                        if (heartbeatTimer != null) {
                            heartbeatTimer.cancel();
                            heartbeatTimer = null;
                        }
                        if (heartbeatHandler != null && heartbeatTask != null) {
                            heartbeatHandler.removeCallbacks(heartbeatTask);
                        }
                        isConnected = false;
                        // While a game is marked running, the handler stops here: no reconnect and
                        // no offline screen. isConnected is already false, so a later connect
                        // still runs its setup.
                        if (AppUtils.isGameRunning) {
                            return;
                        }

                        if (!noInternet
                                && !isFetchingSession
                                && !skipReconnect) {
                            // Marks a pending reconnect for the connect callback; if the current
                            // activity is PlayScreen the mark is cleared again, so the reconnect
                            // will not send 71. PlayScreen still receives 20071 first if its
                            // handler exists.
                            appUtils.isDebugMode = true;

                            if (PlayScreen.handler != null) {
                                Message message = new Message();
                                message.what = 20071;
                                PlayScreen.handler.sendMessage(message);
                                if (activity instanceof PlayScreen) {
                                    appUtils.isDebugMode = false;
                                }
                            }

                            Logger.print("<<<<....ZZZZ EVENT_DISCONNECT 2");
                            skipReconnect = false;
                            // retryDelay above zero makes the "SP" handler in dispatch take the
                            // rejoin or full-reload branch instead of the first-login branch.
                            appUtils.retryDelay++;

                            // disconnect() acts only if the socket still reports connected.
                            disconnect();
                            activity.runOnUiThread(() -> {
                                appUtils.isBonusActive = true;
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("message", "Reconnecting..");
                                    // Code 70 carries the JSON text {"message":"Reconnecting.."}
                                    // as its object.
                                    sendMessage(70, obj.toString(), true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Runs after the message is posted; startReconnectTimer returns at
                                // once if the socket has come back in the meantime.
                                startReconnectTimer();
                            });

                        } else {
                            // With no internet, non-Login screens reopen Dashboard_new with
                            // ShowError true and value false; Login shows ConnectionHelper with
                            // the stored message. When only isFetchingSession or skipReconnect is
                            // set, nothing happens beyond stopping the heartbeats.
                            if (noInternet) {
                                isOfflineMode = true;

                                activity.runOnUiThread(() -> {

                                    if (!(activity instanceof Login)) {
                                        Logger.print("<<<<<<<<<<<< IDLE SCREEN SHOW");
                                        Intent intent = new Intent(
                                                activity.getApplicationContext(),
                                                Dashboard_new.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("ShowError", true);
                                        intent.putExtra("value", false);
                                        activity.startActivity(intent);
                                    } else {
                                        noInternetMessage = "No Internet connection available.\n Please make sure your device is connected \nto the Internet.";
                                        new ConnectionHelper(activity, noInternetMessage);
                                    }

                                });
                                // Cleared right after the UI work is queued; the queued runnable
                                // does not read this flag.
                                noInternet = false;
                            }
                        }
                    });

            // Called last, after every listener is registered.
            socket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created at field setup and replaced on each start, because a cancelled Timer cannot schedule
     * again.
     */
    Timer noticeTimer = new Timer();
    public boolean noticeActive = false;

    /**
     * Called from the "Mmn" event; runs MaintenanceTimerTask at once and then every second,
     * replacing any earlier notice timer.
     */
    public void startNoticeTimer() {
        if (noticeTimer != null) {
            noticeTimer.cancel();
        }
        noticeActive = true;
        noticeTimer = new Timer();
        noticeTimer.scheduleAtFixedRate(new MaintenanceTimerTask(this), 0, 1000);
    }

    /**
     * 0 gives "00", 1 to 9 get a leading zero, and 10 or more are returned unchanged, so 7 gives
     * "07" and 125 gives "125". A negative single digit such as -5 gives "0-5", because -5 / 10 is
     * 0.
     */
    private String twoDigits(int n) {
        return (n == 0 ? "00" : n / 10 == 0 ? "0" + n : String.valueOf(n));
    }

    /**
     * Hours are shown only when nonzero: 3725 seconds gives hours 1, remainder 125, minutes 2,
     * seconds 5, so "01:02:05", while 125 gives "02:05" and 0 gives "00:00".
     */
    public String formatTime(int secs) {
        int hours = secs / 3600, remainder = secs % 3600, minutes = remainder
                / 60, seconds = remainder % 60;
        return (hours == 0 ? twoDigits(minutes) + ":" + twoDigits(seconds)
                : twoDigits(hours) + ":" + twoDigits(minutes) + ":"
                + twoDigits(seconds));

    }

    /**
     * Asks the socket, so it is false before the first connect() and reflects drops even before
     * the disconnect callback runs.
     */
    public boolean isConnected() {
        try {
            if (socket != null) {
                return socket.connected();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Refills appUtils.messageQueue with installed package names (as the platform's package
     * visibility rules allow), saves the server's data array as text in yourName for later SPOPUP
     * events, then maps each entry's "n" to 1 if its "pn" is installed and 0 otherwise. For
     * example, [{"n":"A","pn":"x.y"}] with x.y installed gives games {"A":1}. A repeated "n" keeps
     * the last result. The map is emitted as "VA" with did and det.
     */
    private void sendInstalledApps(JSONObject data) {
        final PackageManager pm = context.getPackageManager();
        List packages = pm.getInstalledPackages(0);
        appUtils.messageQueue.clear();
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) packages.get(i);
            appUtils.messageQueue.add(packageInfo.packageName);
        }
        try {
            JSONArray jArr = data.getJSONArray("data");
            appUtils.yourName = jArr.toString();
            String[] all = new String[jArr.length()];
            String[] name = new String[jArr.length()];
            for (int i = 0; i < jArr.length(); i++) {
                name[i] = jArr.getJSONObject(i).getString("n");
                all[i] = jArr.getJSONObject(i).getString("pn");
                Logger.log("ConnectionManager", "<<<< Installed package 1 : " + all[i]);
            }
            JSONObject json = new JSONObject();
            for (int i = 0; i < all.length; i++) {
                if (appUtils.messageQueue.contains(all[i])) {
                    json.put(name[i], 1);
                } else {
                    json.put(name[i], 0);
                }
            }
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("did", PreferenceManager.getDid());
            jsonReq.put("det", appUtils.platform);
            jsonReq.put("games", json);
            EmitManager.emit(jsonReq, "VA");
            Logger.log("ConnectionManager", "JASON OBJ VA SEnding  " + jsonReq.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and overwritten by each decrypted message, so every instance sees only the latest
     * payload.
     */
    static byte[] keyBytes, decryptedBytes;
    static String lastMessage;

    // Decrypts a Base64-encoded payload and dispatches the event it contains
    final void decryptMessage(String data) {
        try {

            // The key is the UTF-8 bytes of appUtils.encryptKey and the data is standard Base64.
            // Bad Base64, a cipher failure, bad JSON or an exception thrown in dispatch all end in
            // the catch below, so that event is dropped with a printed trace.
            keyBytes = appUtils.encryptKey.getBytes("UTF-8");
            decryptedBytes = CipherUtil.decrypt(appUtils.zeroIv, keyBytes, Base64.decode(data, Base64.DEFAULT));
            lastMessage = new String(decryptedBytes, "UTF-8");

            handleEventPayload(lastMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Routes a server event to the matching handler message
    private void dispatch(String event, String data) throws JSONException {
        // One counter serves the PTBV, ATH and GACM loops; only one case runs per call, so each
        // starts from 0, and BV resets it itself.
        int i = 0;

        // An event name with no case does nothing in the switch; FM and OPS get extra handling
        // after it.
        switch (event) {
            // A reply with flag false and errorCode 1005 sends 1001 with the raw data and returns,
            // skipping all other SP work. A body that does not parse is only printed here.
            case "SP":

                try {
                    JSONObject jobj = new JSONObject(data);
                    if (!jobj.optBoolean("flag", false)) {
                        if (jobj.optInt("errorCode") == 1005) {
                            Logger.log("ConnectionManager", "SP in Connection Manager ACCOUNT IS SUSPENDED");
                            sendMessage(1001, data, true);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                appUtils.isValid = false;
                appUtils.networkHelper.setUserData(data);

                // getJSONObject and getLong throw when data.bnst is missing, which ends dispatch
                // here; the exception reaches decryptMessage's catch.
                appUtils.voteTime = appUtils.networkHelper.getUserData().getJSONObject("data")
                        .getLong("bnst");

                // "GVT" is requested only while regionCode is empty; the GVT case stores the reply
                // in regionCode, so later SP events stop asking.
                if (appUtils.regionCode.isEmpty()) {
                    EmitManager.emit(new JSONObject(), "GVT");
                }

                Logger.log("ConnectionManager", "SP in Connection Manager 0 => " + PreferenceManager.isPlaying);

                // After a reconnect (retryDelay above zero), a player in a game gets 1063 on
                // PlayScreen and a rejoin check; anyone else gets 71 and then 1003 on the
                // listener. On a first login, 1003 goes straight to the dashboard's handler when
                // it exists, else to the listener.
                if (appUtils.retryDelay > 0) {
                    Logger.log("ConnectionManager", "SP in Connection Manager 1=> " + PreferenceManager.isPlaying);
                    if (PreferenceManager.isPlaying || PlayScreen.handler != null) {
                        Logger.log("ConnectionManager", "SP in Connection Manager 2=> " + PreferenceManager.isPlaying);
                        Message msg = new Message();
                        msg.what = 1063;
                        if (PlayScreen.handler != null) {
                            PlayScreen.handler.sendMessage(msg);
                        }
                        handleRejoin(data);
                    } else {
                        Logger.log("ConnectionManager", "SP in Connection Manager 3=> " + PreferenceManager.isPlaying);
                        sendMessage(71, "", false);
                        sendMessage(1003, data, true);
                    }
                } else {
                    Logger.log("ConnectionManager", "SP in Connection Manager 4=> " + PreferenceManager.isPlaying);
                    if (Dashboard_new.messageHandler != null) {
                        Logger.log("ConnectionManager", "SP in Connection Manager L 1 DASHBOARD HANDLER NOT NULL");

                        Message message = new Message();
                        message.what = 1003;
                        message.obj = data;
                        if (Dashboard_new.messageHandler != null) {
                            Dashboard_new.messageHandler.sendMessage(message);
                        }
                    } else {
                        Logger.log("ConnectionManager", "SP in Connection Manager L 1 DASHBOARD HANDLER NULL");
                        sendMessage(1003, data, true);
                    }
                }
                // A non-empty appUtils.buildNumber is sent as giftCode in "GPGC"; the GPGC case
                // below handles the reply.
                if (!TextUtils.isEmpty(appUtils.buildNumber)) {
                    Logger.log("ConnectionManager", "GIFT_CODE is " + appUtils.carrierName + " , SENDING GPGC");
                    JSONObject jsonReq = new JSONObject();
                    jsonReq.put("uid", PreferenceManager.getUserId());
                    jsonReq.put("giftCode", appUtils.buildNumber);
                    EmitManager.emit(jsonReq, "GPGC");
                } else {
                    Logger.log("ConnectionManager", "GIFT_CODE is NULL, NO NEED TO SEND GPGC");
                }
                break;

            // Like most cases below, this forwards the raw JSON text under a fixed code to
            // listenerHandler, which drops it when no listener is set.
            case "UBU":
                sendMessage(4044, data, true);
                break;

            case "RTS":
                sendMessage(1013, data, true);
                break;

            case "DRAW":
                sendMessage(3478, data, true);
                break;

            case "ROUND":
                sendMessage(3479, data, true);
                break;

            case "TDSB":
                sendMessage(2038, data, true);
                break;

            case "FN":
                sendMessage(999, data, true);
                break;

            case "WD":
                sendMessage(20075, data, true);
                break;
            case "SDA":
                sendMessage(20076, data, true);
                break;
            case "WN":
                sendMessage(998, data, true);
                break;
            case "DC":
                sendMessage(996, data, true);

                break;
            case "INVDEC":
                sendMessage(997, data, true);

                break;
            case "JT":
                sendMessage(1007, data, true);

                break;
            case "CHP":
                sendMessage(3099, data, true);

                break;
            case "NTF":
                sendMessage(1008, data, true);
                break;
            case "LT":
                sendMessage(1009, data, true);

                break;
            case "EN":
                sendMessage(3541, data, true);

                break;

            case "CBV":

                sendMessage(1010, data, true);

                break;
            case "SDC":
                sendMessage(1011, data, true);

                break;
            case "UTS":
                sendMessage(1012, data, true);

                break;

            case "TUT":
                sendMessage(1014, data, true);

                break;
            case "CLR":
                sendMessage(2066, data, true);
                break;
            // WWD and PWLA only store the raw text and send no message.
            case "WWD":
                appUtils.responseText = data;

                break;

            case "PWLA":
                appUtils.tagText = data;
                break;
            case "TT":
                sendMessage(1015, data, true);

                break;
            case "SMC":
                sendMessage(1016, data, true);

                break;
            // Reports installed games first, then tells the dashboard with 5007 and no object.
            case "VA":
                sendInstalledApps(new JSONObject(data));

                if (Dashboard_new.messageHandler != null) {
                    Message msg = new Message();
                    msg.what = 5007;
                    Dashboard_new.messageHandler.sendMessage(msg);
                }
                break;
            // Stores the data object's JSON text in appUtils.deviceId before sending 5008.
            case "SD":
                JSONObject f_jsonObj = new JSONObject(data);
                JSONObject f_jsonObjData = f_jsonObj.getJSONObject("data");
                appUtils.deviceId = f_jsonObjData.toString();

                sendMessage(5008, data, true);
                break;
            case "CDS":
                sendMessage(1017, data, true);

                break;
            case "CP":
                sendMessage(1018, data, true);
                break;
            case "SOG":
                sendMessage(1019, data, true);
                break;

            case "DLN":
                sendMessage(30104, data, true);
                break;
            case "SSR":
                sendMessage(1021, data, true);
                break;
            case "SSPR":
                sendMessage(1022, data, true);
                break;
            case "SSA":
                sendMessage(1023, data, true);
                break;
            case "HSSR":
                sendMessage(1024, data, true);
                break;
            // The table-list cases cache their data array in networkHelper before notifying, so
            // the receiver can read the cached list. A missing "data" array throws before any
            // message is sent.
            case "GQTCL":
                JSONObject gq_jsonObj = new JSONObject(data);
                appUtils.networkHelper.quickTables = gq_jsonObj
                        .getJSONArray("data");
                sendMessage(30126, data, true);
                break;
            case "GDTCL":
                JSONObject d_jsonObj = new JSONObject(data);
                appUtils.networkHelper.dealTables = d_jsonObj
                        .getJSONArray("data");
                sendMessage(30105, data, true);

                break;
            case "GPMTCL":
                JSONObject pm_jsonObj = new JSONObject(data);
                appUtils.networkHelper.poolTables = pm_jsonObj
                        .getJSONArray("data");
                sendMessage(30111, data, true);

                break;
            case "GPTCL":
                JSONObject p_jsonObj = new JSONObject(data);
                appUtils.networkHelper.tableList = p_jsonObj
                        .getJSONArray("data");
                sendMessage(1005, data, true);

                break;
            case "GBTCL":
                JSONObject b_jsonObj = new JSONObject(data);
                appUtils.networkHelper.gbtclList = b_jsonObj
                        .getJSONArray("data");
                sendMessage(30122, data, true);

                break;
            case "AA":
                JSONObject aa_jSonObj = new JSONObject(data);
                appUtils.networkHelper.setAaData(aa_jSonObj
                        .getJSONArray("data"));
                sendMessage(1025, data, true);

                break;
            // Rebuilds the static AppUtils.cardIds from each entry's minbv, with 0 for an entry
            // that lacks it; for example [{"minbv":100},{}] gives [100, 0].
            case "PTBV":

                JSONObject ptbv_jSonObj = new JSONObject(data);
                JSONArray ptbv_jArr = ptbv_jSonObj.getJSONArray("data");
                AppUtils.cardIds.clear();
                for (; i < ptbv_jArr.length(); i++) {
                    AppUtils.cardIds.add(ptbv_jArr.getJSONObject(i).optInt("minbv"));
                }

                sendMessage(3485, data, true);


                break;
            case "GTI":
                // A missing data._id is only printed, and 1006 is still sent.
                try {
                    JSONObject job = new JSONObject(data);
                    appUtils.rankText = job.getJSONObject("data").getString("_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendMessage(1006, data, true);

                break;
            case "AGI":
                JSONObject agi_jSonObj = new JSONObject(data);
                loadGiftCategories(agi_jSonObj
                        .getJSONArray("data"));
                sendMessage(1032, data, true);

                break;
            case "MP":
                sendMessage(1004, data, true);

                break;
            // GFU and BGFS share code 1033.
            case "GFU":
                sendMessage(1033, data, true);
                break;
            case "BGFS":
                sendMessage(1033, data, true);
                break;
            case "GGC":
                JSONObject ggc_jSonObj = new JSONObject(data);
                appUtils.networkHelper.setGgcData(ggc_jSonObj);
                sendMessage(1026, data, true);
                break;
            // The server's heartbeat reply; only the miss counter is reset, and no message is
            // sent.
            case "hb":
                heartbeatMisses = 0;

                break;
            case "ATH":
                JSONObject th_jSonObj = new JSONObject(data);
                JSONArray th_jArr = th_jSonObj.getJSONArray("data");
                // A new list replaces the old one, so themes from an earlier ATH do not remain.
                appUtils.networkHelper.themes = new ArrayList<Theme>();
                for (; i < th_jArr.length(); i++) {
                    Theme t = new Theme(th_jArr.getJSONObject(i));
                    appUtils.networkHelper.themes.add(t);
                }
                sendMessage(1058, data, true);

                break;
            case "CTT":
                sendMessage(1061, data, true);
                break;
            case "BTD":
                sendMessage(1045, data, true);

                break;
            case "GTD":
                sendMessage(1046, data, true);

                break;
            case "SWTL":
                sendMessage(3482, data, true);

                break;
            case "COT":
                sendMessage(1048, data, true);
                break;
            case "DCA":
                sendMessage(147877, data, true);

                break;
            case "CPT":
                sendMessage(1042, data, true);

                break;
            case "FCC":
                sendMessage(33226, data, true);

                break;

            case "MJTR":
                sendMessage(1047, data, true);

                break;
            case "AB":
                sendMessage(1062, data, true);
                break;
            case "PA":
                sendMessage(1031, data, true);

                break;
            case "UA":
                sendMessage(1030, data, true);

                break;
            case "FTAJ":
                sendMessage(1035, data, true);

                break;
            case "SBOFR":
                sendMessage(30106, data, true);

                break;
            case "GFIT":
                sendMessage(1051, data, true);
                break;
            case "RF":
                sendMessage(1094, data, true);
                break;
            case "decl":
                sendMessage(30108, data, true);
                break;
            case "SC":
                sendMessage(1038, data, true);
                break;
            case "NRC":
                // Sets lobbyCount to data.ct; IFRC with flg 4 and NNTF each add 1 to it later.
                JSONObject nrc_jSonObj = new JSONObject(data);
                appUtils.lobbyCount = nrc_jSonObj.getJSONObject("data").getInt("ct");
                sendMessage(1052, data, true);
                break;
            case "NRD":
                sendMessage(1054, data, true);

                break;
            case "HP":
                sendMessage(1066, data, true);
                break;
            case "BUL":
                sendMessage(1592, data, true);
                break;
            // The message still goes to listenerHandler; the log only reports whether
            // Activity_hilow.handler is null.
            case "SHL":
                Logger.log("ConnectionManager", "HILOW GAME ::: HANLDER :: " + (Activity_hilow.handler == null));
                sendMessage(13, data, true);
                break;
            case "CNS":
                sendMessage(16, data, true);

                break;
            case "HLACT":
                sendMessage(14, data, true);
                break;
            case "UCO":
                JSONObject uco_jSonObj = new JSONObject(data);
                JSONObject uco_job = uco_jSonObj.getJSONObject("data");
                // optInt gives 0 when Coins is missing.
                appUtils.waitTime = uco_job.optInt("Coins");
                sendMessage(15, data, true);
                break;
            case "GSCB":
                sendMessage(11, data, true);
                break;
            case "SCRES":
                sendMessage(12, data, true);
                break;
            case "CFDBC":
                sendMessage(1040, data, true);

                break;
            case "FM":
                sendMessage(1069, data, true);

                break;
            case "CFDB":
                sendMessage(1039, data, true);

                break;
            case "MBB":
                sendMessage(1041, data, true);
                break;
            // CLC and CLIC share code 1102.
            case "CLC":
            case "CLIC":
                sendMessage(1102, data, true);

                break;
            case "GMLC":
                sendMessage(1101, data, true);

                break;
            case "NCC":

                // Sends 71, then runs ExitGameRunnable on the UI thread; any failure is only
                // printed.
                try {
                    Logger.log("ConnectionManager", "S 14");
                    sendMessage(71, "", false);
                    activity.runOnUiThread(new ExitGameRunnable(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "LWDCC":
                sendMessage(20077, data, true);
                break;
            case "IU":
                sendMessage(147853, data, true);
                break;
            case "LCD":

                Logger.log("ConnectionManager", "<<<<<<< LCD " + data);
                appUtils.mailAddress = data;
                break;
            case "PRGU":
                JSONObject prgu_jSonObj = new JSONObject(data);
                // The level-up popup opens only when lvc is above the stored jackpotCount: with 4
                // stored and lvc 5 it opens once, and a second lvc 5 opens nothing. The bonus is
                // read from the key "bonus", the lowercase form of "Bonus".
                if (prgu_jSonObj.getJSONObject("data").getInt("lvc") > appUtils.jackpotCount) {
                    appUtils.jackpotCount = prgu_jSonObj.getJSONObject("data").getInt("lvc");

                    openLevelUp(prgu_jSonObj.getJSONObject("data").getLong("Bonus".toLowerCase()));

                    if (prgu_jSonObj.getJSONObject("data").has("feu")) {
                        JSONObject purchaseJson = prgu_jSonObj.getJSONObject("data").optJSONObject("feu");
                        // A feature unlock rides on a level-up when feu._ifeature is 1; it sets
                        // gameType to 1 before opening the VIP screen.
                        if (purchaseJson.optInt("_ifeature") == 1) {
                            appUtils.gameType = 1;
                            openVipUnlock();
                        }

                    }
                }

                // jackpotCount and kittyCount are set from lvc and pper on every PRGU, including
                // those that do not level up.
                appUtils.jackpotCount = prgu_jSonObj.getJSONObject("data")
                        .getInt("lvc");
                appUtils.kittyCount = prgu_jSonObj.getJSONObject("data")
                        .getInt("pper");
                break;
            case "CS":
                JSONObject frnd_jSonObj = new JSONObject(data);
                appUtils.networkHelper.setCsData(frnd_jSonObj);
                sendMessage(1065, data, true);
                break;
            case "ASW":
                sendMessage(1036, data, true);

                break;
            case "VB":
                Logger.log("ConnectionManager", "<<<<<< VB event receive 11");
                // Goes only to the dashboard's handler, as code 23 with the raw data; it is
                // dropped when that handler is null.
                if (Dashboard_new.messageHandler != null) {
                    Message message = new Message();
                    message.what = 23;
                    message.obj = data;
                    Dashboard_new.messageHandler.sendMessage(message);
                }
                break;
            case "BV":
                // A non-empty body replaces historyRows with one map per entry, where "Chips"
                // holds the entry's _id and "catid" its catid. An empty body leaves the rows as
                // they are, and 20073 is sent either way.
                if (data.length() > 0) {
                    if (appUtils.historyRows.size() > 0) {
                        appUtils.historyRows.clear();
                    }
                    JSONObject vbv_jSonObj = new JSONObject(data);
                    JSONArray vbv_jArr = vbv_jSonObj.getJSONArray("data");
                    for (i = 0; i < vbv_jArr.length(); i++) {
                        JSONObject json = vbv_jArr.getJSONObject(i);
                        HashMap<String, String> hash = new HashMap<String, String>();

                        hash.put("Chips", json.getString("_id"));
                        hash.put("catid", json.getString("catid"));

                        appUtils.historyRows.add(hash);
                    }
                }
                sendMessage(20073, data, true);

                break;
            case "Mmn":

                // 1070 is sent before the fields are read, so a body missing m, StartAfter or
                // RemoveAfter still sends 1070 but then throws, with no notice timer and no
                // dialog.
                sendMessage(1070, data, true);
                final String dat = new JSONObject(data).getJSONObject("data").getString("m");
                startAfter = new JSONObject(data).getJSONObject("data").getLong("StartAfter");
                removeAfter = new JSONObject(data).getJSONObject("data").getLong("RemoveAfter");
                duration = removeAfter - startAfter;
                startNoticeTimer();
                activity.runOnUiThread(() -> {
                    try {
                        ConsDialog.Builder builder = new ConsDialog.Builder();
                        builder.setTitle(activity.getResources().getString(R.string.Message));
                        builder.setMessage(dat);
                        builder.setFirstButton(activity.getResources().getString(R.string.ok_only), null);
                        builder.create(activity).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                });

                break;
            case "RSPCD":
                sendMessage(1092, data, true);
                break;
            case "ISRATE":
                try {
                    JSONObject rate_jSonObj = new JSONObject(data).optJSONObject("data");
                    appUtils.appVersion = rate_jSonObj
                            .optString("type");
                    // isMaintenance is true only when _iar is present and 0; a missing _iar
                    // defaults to 1, which makes it false.
                    appUtils.isMaintenance = rate_jSonObj
                            .optInt("_iar", 1) == 0;
                    Logger.log("ConnectionManager", "ISRATE _IAR : " + appUtils.isMaintenance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "EIPT":
                sendMessage(1060, data, true);
                break;
            case "GGS":

                appUtils.gameJson = new JSONObject(data).getJSONObject("data");
                // An empty "game" value sets isInviteOnly and clears isFlagged; any other value
                // sets isJoined. The dashboard then gets 5010 with no object.
                if (appUtils.gameJson.getString("game").equals("")) {
                    appUtils.isInviteOnly = true;
                    appUtils.isFlagged = false;

                } else {
                    appUtils.isJoined = true;
                }

                if (Dashboard_new.messageHandler != null) {
                    Message msg = new Message();
                    msg.what = 5010;
                    Dashboard_new.messageHandler.sendMessage(msg);
                }
                break;
            case "CGS":
                sendMessage(5011, data, true);

                break;
            case "CGR":
                sendMessage(5012, data, true);
                break;
            case "UC":
                JSONObject uc_jSonObj = new JSONObject(data);
                JSONObject uc_jobj = uc_jSonObj.getJSONObject("data");
                boolean isBonus = true;
                // Case-insensitive match on the three titles: such a reward sets elapsedTime to
                // the new Chips minus the previous hitTime and skips the listener's 1063. For
                // example, hitTime 1000 and Chips 1500 with t "dailybonus" give 500.
                if (uc_jobj.has("t")
                        && (uc_jobj.getString("t").equalsIgnoreCase("lucky Winner") ||
                        uc_jobj.getString("t").equalsIgnoreCase("Weekly Winner") ||
                        uc_jobj.getString("t").equalsIgnoreCase("DailyBonus"))) {
                    appUtils.elapsedTime = uc_jobj.getLong("Chips")
                            - appUtils.hitTime;
                    isBonus = false;
                }

                if (Dashboard_new.messageHandler != null) {
                    Message msg = new Message();
                    msg.what = 1063;
                    msg.obj = data;
                    Dashboard_new.messageHandler.sendMessage(msg);
                }

                if (isBonus) {
                    sendMessage(1063, data, true);
                }

                // hitTime always takes the latest Chips, so the next reward is measured from this
                // one; the "BV" request that follows gets its reply in the BV case, which
                // refreshes historyRows.
                appUtils.hitTime = uc_jobj.getLong("Chips");
                appUtils.isValid = false;
                EmitManager.emit(new JSONObject(), "BV");

                Logger.log("ConnectionManager", "Check HANDLER NULL OR NOT =. " + (Dashboard_new.messageHandler != null));
                break;
            case "LB":
                sendMessage(1037, data, true);
                break;
            case "RFF":
                sendMessage(1029, data, true);
                break;
            case "RP":
                sendMessage(1028, data, true);
                break;
            case "SPCD":
                sendMessage(1087, data, true);
                break;
            case "DMWIN":
                sendMessage(30107, data, true);
                break;
            case "GACM":
                JSONObject cm_jSonObj = new JSONObject(data);
                JSONArray cm_jArr = cm_jSonObj.getJSONArray("data");
                // A new array sized to the reply replaces historyItems, holding each entry as a
                // string.
                appUtils.historyItems = new String[cm_jArr.length()];
                for (; i < cm_jArr.length(); i++) {
                    appUtils.historyItems[i] = cm_jArr
                            .getString(i);

                }
                sendMessage(1055, data, true);
                break;
            case "GIN":
                sendMessage(2007, data, true);
                break;
            case "RB":
                sendMessage(1075, data, true);
                break;
            case "GCMC":
                JSONObject gcmc_jSonObj = new JSONObject(data);
                // optInt gives 0 when ct is missing.
                appUtils.quotaCount = gcmc_jSonObj.getJSONObject("data").optInt("ct");
                sendMessage(1088, data, true);
                break;
            case "IFRC":
                JSONObject ifrc_jSonObj = new JSONObject(data).optJSONObject("data");
                // flg 4 adds 1 to lobbyCount and sends 1088 to the dashboard with no object; any
                // other value, including a missing one (0), sends 18 to the listener.
                int flag = ifrc_jSonObj.optInt("flg");
                if (flag == 4) {

                    appUtils.lobbyCount += 1;
                    if (Dashboard_new.messageHandler != null) {
                        Message msg = new Message();
                        msg.what = 1088;

                        Dashboard_new.messageHandler.sendMessage(msg);
                    }

                } else {
                    sendMessage(18, data, true);
                }
                break;
            case "IFOFS":
                sendMessage(17, data, true);
                break;
            case "IFEC":
                // IFEC only stores the raw text.
                appUtils.bannerUrl = data;
                break;
            case "NNTF":
                appUtils.lobbyCount += 1;
                sendMessage(1083, data, true);
                break;
            case "GCTH":
                sendMessage(1090, data, true);
                break;
            case "GTP":
                sendMessage(1073, data, true);
                break;
            case "WL":
                sendMessage(1078, data, true);
                break;
            case "PWL":
                sendMessage(1079, data, true);
                break;
            case "OFN":
                sendMessage(2077, data, true);
                break;
            case "GGCH":
                sendMessage(1089, data, true);
                break;
            case "PFTC":
                sendMessage(1085, data, true);
                break;
            case "GMBB":
                // Goes only to PlayScreen, as 2010; it is dropped when that handler is null.
                if (PlayScreen.handler != null) {
                    Message msg = new Message();
                    msg.what = 2010;
                    msg.obj = data;
                    PlayScreen.handler.sendMessage(msg);
                }
                break;
            case "PFP":
                sendMessage(1084, data, true);
                break;
            case "TCOD":
                sendMessage(1086, data, true);
                break;
            case "DRWIN":
                sendMessage(30110, data, true);
                break;
            case "LWL":
                sendMessage(1100, data, true);
                break;
            case "CRI":
                JSONObject cri_jSonObj = new JSONObject(data);
                JSONObject cri_jObj = cri_jSonObj.getJSONObject("data");
                // intervalTime takes data.Chips; getLong throws when it is missing, so 1076 is not
                // sent.
                appUtils.intervalTime = cri_jObj.getLong("Chips");
                sendMessage(1076, data, true);
                break;
            case "ABR":
                try {
                    // Code 71 goes out first; the friend request dialog appears only when
                    // data.showPopup is 1, and a body that does not parse leaves it hidden.
                    sendMessage(71, "", false);

                    boolean isShow = false;
                    try {
                        JSONObject friend_jSonObj = new JSONObject(data);
                        if (friend_jSonObj.optJSONObject("data").optInt("showPopup",
                                0) == 1) {
                            isShow = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isShow) {
                        showFriendRequest(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "HBR":
                JSONObject friend_jSonObj = new JSONObject(data);
                int type = friend_jSonObj.getJSONObject("data").getInt("t");
                String un = friend_jSonObj.getJSONObject("data").getString("un");
                // t equal to 1 means accepted; any other value shows the rejected text.
                if (type == 1) {
                    showFriendResponse(un + " accepted your friend request!", "");
                } else {
                    showFriendResponse(un + " rejected your friend request!", "");
                }
                break;
            case "UPI":
                JSONObject upi_jSonObj = new JSONObject(data);
                // Only a reply with flag true changes the profile name and saves it; 1064 is then
                // sent with no object. getBoolean throws when flag is missing.
                if (upi_jSonObj.getBoolean("flag")) {
                    appUtils.networkHelper.profile.setName(upi_jSonObj.getJSONObject("data").getString("un"));
                    PreferenceManager.setUserName(appUtils.networkHelper.profile.getName());
                    sendMessage(1064, null, false);
                }
                break;
            case "CDECL":
                // isStringObj is false here, so 33225 arrives with no object.
                sendMessage(33225, data, false);
                break;
            case "DCM":
                sendMessage(1091, data, true);
                break;
            case "KNK":
                sendMessage(1096, data, true);
                break;
            case "OFC":
                Logger.log("ConnectionManager", "Get online friend counter");
                if (Dashboard_new.messageHandler != null) {
                    Logger.log("ConnectionManager", "Get online friend counter 1");

                    Message msg = new Message();
                    msg.what = 30102;
                    msg.obj = data;

                    Dashboard_new.messageHandler.sendMessage(msg);
                }
                break;
            case "HALLR":
                Logger.log("ConnectionManager", "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE 0");
                sendMessage(1053, data, true);
                break;
            case "SGT":
                sendMessage(1044, data, true);

                break;
            case "VIPU":

                // Any exception from opening the VIP screen is dropped without being printed.
                try {
                    appUtils.gameType = 1;
                    openVipUnlock();
                } catch (Exception e) {
                }


                break;
            case "PC":
                JSONObject pc_jSonObj = new JSONObject(data);

                // The chat message from fuid is added to the cached friend list, which is then
                // stored back before 1072 is sent.
                JSONArray friendList = appUtils.networkHelper.getFriendList();

                appUtils.networkHelper.addMessage(friendList, pc_jSonObj
                                .getJSONObject("data").getString("fuid"),
                        pc_jSonObj.getJSONObject("data").getString("fun"),
                        pc_jSonObj.getJSONObject("data").getString("m"),
                        pc_jSonObj.getJSONObject("data").getString("pp"));

                appUtils.networkHelper.setFriendList(friendList);

                sendMessage(1072, data, true);
                break;
            case "DBOU":
                Logger.log("ConnectionManager", "Get online friend counter");
                if (Dashboard_new.messageHandler != null) {
                    Logger.log("ConnectionManager", "Get online friend counter 1");

                    Message msg = new Message();
                    msg.what = 30103;
                    msg.obj = data;

                    Dashboard_new.messageHandler.sendMessage(msg);
                }
                break;
            case "RBBV":
                sendMessage(30124, data, true);

                break;
            case "GAVT":
                sendMessage(1099, data, true);
                break;
            case "GPGC":
                JSONObject gpgc_jSonObj = new JSONObject(data);
                // getBoolean throws when flag is missing. With flag true, data must be an object
                // holding Chips, which goes into dailyBonusTime; otherwise the server's "msg" goes
                // into carrierName, which the SP case logs as the gift code.
                boolean response = gpgc_jSonObj.getBoolean("flag");

                if (response && !gpgc_jSonObj.getJSONObject("data").equals("")) {
                    appUtils.isMuted = true;
                    appUtils.dailyBonusTime = gpgc_jSonObj
                            .getJSONObject("data").getLong("Chips");
                } else {
                    appUtils.notified = true;
                    appUtils.carrierName = gpgc_jSonObj
                            .getString("msg");
                }
                break;
            case "GVT":
                // Stores the raw text, which stops the SP case from asking for GVT again.
                appUtils.regionCode = data;

                sendMessage(5018, data, true);
                break;
            case "UVL":
                JSONObject uvl_jSonObj = new JSONObject(data);
                // After nameText takes the VIP level name, 5017 goes with the raw data to the
                // dashboard and to PlayScreen, each only if its handler exists, not to the
                // listener.
                appUtils.nameText = uvl_jSonObj
                        .getJSONObject("data").getJSONObject("vip_lvls").getString("name");
                if (Dashboard_new.messageHandler != null) {
                    Message message = new Message();
                    message.what = 5017;
                    message.obj = data;
                    Dashboard_new.messageHandler.sendMessage(message);
                }
                if (PlayScreen.handler != null) {
                    Message message = new Message();
                    message.what = 5017;
                    message.obj = data;
                    PlayScreen.handler.sendMessage(message);
                }

                break;

            case "OPS":
                sendMessage(1093, data, true);
                break;
            case "SPOPUP":
                // Reads the installed packages again and rebuilds the name-to-1/0 map from the
                // list the last VA event saved in appUtils.yourName.
                final PackageManager pm1 = context.getPackageManager();
                List packages1 = pm1.getInstalledPackages(0);
                appUtils.messageQueue.clear();
                for (int ii = 0; ii < packages1.size(); ii++) {
                    PackageInfo packageInfo = (PackageInfo) packages1.get(ii);
                    appUtils.messageQueue.add(packageInfo.packageName);
                }
                Logger.log("ConnectionManager", "APLICATION PACKAGE NAME LIST NEW     == " + appUtils.messageQueue);

                JSONObject json = new JSONObject();
                JSONArray name = new JSONArray(appUtils.yourName);
                for (int in = 0; in < name.length(); in++) {
                    if (appUtils.messageQueue.contains(name.getJSONObject(in).getString("pn"))) {
                        json.put(name.getJSONObject(in).getString("n"), 1);
                    } else {
                        json.put(name.getJSONObject(in).getString("n"), 0);
                    }
                }

                JSONObject jobObj = new JSONObject(data);
                JSONObject jss = jobObj.getJSONObject("data");
                String flag1 = jss.getString("flag");

                // DEALS and SPOFR only set flags. MGMS emits "GGS" with the games map when the
                // email is verified, else sets isInviteOnly and isFlagged. Any other flag changes
                // nothing.
                switch (flag1) {
                    case "DEALS":
                        appUtils.isBetPlaced = true;
                        break;
                    case "SPOFR":
                        appUtils.isSpecialOfferPending = true;
                        break;
                    case "MGMS":
                        Logger.log("ConnectionManager", "<<<<<<<<< MORE_APP_CAMPAIGN " + appUtils.isEmailVerified);
                        if (appUtils.isEmailVerified) {
                            appUtils.isInviteOnly = false;
                            JSONObject jsonReq = new JSONObject();
                            jsonReq.put("did", PreferenceManager.getDid());
                            jsonReq.put("det", appUtils.platform);
                            jsonReq.put("games", json);

                            Logger.log("ConnectionManager", "JASON OBJ moregame " + jsonReq.toString());
                            EmitManager.emit(jsonReq, "GGS");
                        } else {
                            appUtils.isInviteOnly = true;
                            appUtils.isFlagged = true;
                        }
                        break;
                }


                Logger.log("ConnectionManager", "<<<<<<<<< c.IsmoreGameopen " + (appUtils.isInviteOnly) + " " + (!PreferenceManager.isPlaying));

                // isTimedOut is set only while the dashboard's handler exists and isSplit is
                // false.
                if (Dashboard_new.messageHandler != null && !appUtils.isSplit) {
                    appUtils.isTimedOut = true;
                }

                break;
        }
        // FM and OPS send a second message after the one from the switch: FM sends 1069 and then
        // 3477, OPS stores opsData and sends 1093 and then 1091.
        if (event.equals("FM")) {
            sendMessage(3477, data, true);
        }
        if (event.equals("OPS")) {
            appUtils.networkHelper.opsData = new JSONObject(data);
            sendMessage(1091, data, true);
        }
    }

    /**
     * Emits the data as a plain string; a null socket or a failed emit is only printed.
     */
    public void emitEvent(String evt, String data, boolean withAck) {
        try {
            if (evt.equals("hb")) {
                Logger.print("Event 1 => " + evt);
            } else {
                Logger.log("ConnectionManager", "Event => " + evt);
                eventCounter = 1;
            }
            try {
                socket.emit(evt, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only on a connected socket; a null socket throws inside the try and is only printed.
     */
    public void disconnect() {
        Logger.print("Connection disconnected...by user.........");
        try {
            if (socket.connected()) {
                socket.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the social-login "SP" request: uid is added only when one is stored, and prms is
     * always an empty array. It is emitted even if a put failed partway.
     */
    protected void sendLoginDetails() {
        JSONObject jsonReq = new JSONObject();

        try {
            if (PreferenceManager.getUserId().length() > 0) {
                jsonReq.put("uid", PreferenceManager.getUserId());
            }
            jsonReq.put("un", PreferenceManager.getUserName());
            jsonReq.put("ult", "FB");
            jsonReq.put("fid", PreferenceManager.getFacebookId());
            jsonReq.put("rfc", appUtils.statusText);
            jsonReq.put("ue", PreferenceManager.getUserEmail());
            jsonReq.put("oft", PreferenceManager.getOft());
            jsonReq.put("prms", new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        EmitManager.emit(jsonReq, "SP");
    }

    /**
     * Reset to 5 by startReconnectTimer.
     */
    int countdown;

    /**
     * Does nothing when listenerHandler is null. The object is attached only when isStringObj is
     * true, so otherwise the receiver sees a null obj; the message runs on the handler's Looper
     * thread.
     */
    public void sendMessage(int message, String obj, boolean isStringObj) {
        if (listenerHandler != null) {
            Message msg = new Message();
            msg.what = message;
            if (isStringObj) {
                msg.obj = obj;
            }
            listenerHandler.sendMessage(msg);
        }
    }

    private void showFriendResponse(final String value, final String id) {
        // Drops any earlier response dialog so only one is held; the OK button only writes a log
        // line.
        activity.runOnUiThread(() -> {
            if (infoDialog != null) {
                if (infoDialog.isShowing()) {
                    infoDialog.dismiss();
                }
                infoDialog = null;
            }

            String title = activity
                    .getResources().getString(
                            R.string.friend_request);

            ConsDialog.Builder builder = new ConsDialog.Builder();
            builder.setTitle(title);
            builder.setMessage(value);
            builder.setShowCloseButton(false);
            builder.setCancelable2(true);
            builder.setFirstButton("OK", () -> {
                Logger.log("ConnectionManager", "CLOSE REQUEST CONFIRMATION DIALOG");
            });

            infoDialog = builder.create(activity);
            infoDialog.show();
        });

    }

    /**
     * Set just before ConnectionHelper is created on the no-internet path while Login is showing.
     */
    String noInternetMessage;

    /**
     * While a game is open (PlayScreen.handler set or isPlaying), the bonus is stored in
     * firstBetTime and isEventPending is set for later; otherwise Activity_New_Levelup starts with
     * the bonus as the "Bonus" extra.
     */
    private void openLevelUp(long value) {

        if (PlayScreen.handler != null || PreferenceManager.isPlaying) {
            appUtils.isEventPending = true;
            appUtils.firstBetTime = value;

            Logger.log("ConnectionManager", "Setdata in C class for Level up");
        } else {
            Logger.log("ConnectionManager", "Directly open from conn. manager LevelUp");

            try {
                Intent intent = new Intent(context, Activity_New_Levelup.class);
                intent.putExtra("Bonus", value);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps each entry in a GiftCategory and marks the first one selected; an empty array stores
     * an empty list with nothing selected. A bad entry throws before anything is stored.
     */
    private void loadGiftCategories(JSONArray objData) throws JSONException {

        ArrayList<GiftCategory> links = new ArrayList<GiftCategory>();
        for (int i = 0; i < objData.length(); i++) {
            GiftCategory t = new GiftCategory(
                    objData.getJSONObject(i));
            links.add(t);
        }
        if (links.size() > 0) {
            GiftCategory t = links.get(0);
            t.setSelected(true);
        }
        appUtils.networkHelper.setGiftCategories(links);

    }

    /**
     * Static flag: when set, a disconnect skips the reconnect path; the connect callback and the
     * reconnect path both clear it.
     */
    public static boolean skipReconnect;

    public static boolean isConnecting;

    void setConnecting(boolean value) {
        isConnecting = value;
    }
}
