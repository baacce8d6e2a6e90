package com.welritia.indianrummy.utils;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import dialog.popup.ConsDialog;

/**
 * The "connection lost" dialog. Creating one shows it over the activity (replacing one already
 * shown) with a Retry button that reconnects the socket and an Exit button that closes the app.
 * It goes away on its own when the socket connects again ({@link #onConnected()}) or when a
 * screen starts its own reconnect ({@link #reset()} and its other names).
 */
public class ConnectionHelper {

    private static final String DEFAULT_MESSAGE = "Connection lost.\nPlease check your internet connection and try again.";

    private static ConsDialog current;
    private static Activity currentActivity;

    private final Activity activity;

    public ConnectionHelper(Activity activity) {
        this(activity, DEFAULT_MESSAGE);
    }

    public ConnectionHelper(Activity activity, String message) {
        this.activity = activity;
        activity.runOnUiThread(() -> show(message));
    }

    private void show(String message) {
        if (activity.isFinishing()) {
            return;
        }
        dismissCurrent();
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle("Connection");
        builder.setMessage(message);
        builder.setCancelable2(false);
        builder.setFirstButton("Retry", this::reconnect);
        builder.setSecondButton("Exit", activity::finishAffinity);
        current = builder.create(activity);
        currentActivity = activity;
        current.show();
    }

    /** Shows the loader on the current screen and connects the socket again. */
    private void reconnect() {
        ConnectionManager manager = AppUtils.getInstance().connectionManager;
        if (manager.isConnected()) {
            return;
        }
        try {
            manager.sendMessage(70, new JSONObject().put("message", "Reconnecting..").toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.connect();
    }

    /** Closes the dialog, if one is shown, before a screen reconnects. */
    public static void reset() {
        final ConsDialog dialog = current;
        final Activity owner = currentActivity;
        current = null;
        currentActivity = null;
        if (dialog != null && owner != null) {
            owner.runOnUiThread(dialog::dismiss);
        }
    }

    private static void dismissCurrent() {
        if (current != null) {
            current.dismiss();
            current = null;
            currentActivity = null;
        }
    }

    public static void onConnected() {
        reset();
    }

    public static void checkConnection() {
        reset();
    }

    public static void prepare() {
        reset();
    }

    public static void retry() {
        reset();
    }
}
