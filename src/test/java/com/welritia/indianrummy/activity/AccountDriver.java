package com.welritia.indianrummy.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.CipherUtil;
import com.welritia.indianrummy.utils.PreferenceManager;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * ProgramDriver with the task's back stack: the screen below is paused while another opens and is
 * resumed by back() once the ones above have finished; CLEAR_TASK, CLEAR_TOP and SINGLE_TOP act on
 * the stack as on a device (a single-top screen gets onNewIntent).
 */
public class AccountDriver extends ProgramDriver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** A new start of the app: the lobby handler and preferences of an earlier test in this JVM are not the new run's. */
    AccountDriver() throws Exception {
        Dashboard_new.messageHandler = null;
        PreferenceManager.init(RuntimeEnvironment.getApplication());
    }

    @Override
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().get().finish();
        }
        ActivityController<? extends Activity> below = null;
        for (ActivityController<? extends Activity> c : stack) if (below == null && c.get().getClass() == screen && !c.get().isFinishing()) below = c;
        if (below != null && (flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
            while (stack.peek() != below) stack.pop().get().finish();
            if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                below.pause().newIntent(intent).resume();
                this.opened.add(below.get());
                return current = below.get();
            }
            stack.pop().get().finish();
        }
        if (!stack.isEmpty() && !stack.peek().get().isFinishing()) stack.peek().pause();
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, intent).setup();
        stack.push(opened);
        this.opened.add(opened.get());
        return current = opened.get();
    }

    /** Resumes the screen below once the current one (and any finished under it) has finished. */
    Activity back() {
        while (stack.peek().get().isFinishing()) stack.pop();
        return current = stack.peek().resume().get();
    }

    /** The last dialog showing with the given title, or null. */
    static Dialog dialogTitled(String title) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.isShowing() ? d.findViewById(R.id.tvTitle) : null;
            if (t != null && t.getText().toString().equals(title)) found = d;
        }
        return found;
    }

    /** Whether the app's process is in the foreground, as the screens ask ActivityManager before they show a dialog or notification. */
    public static void inForeground(boolean onTop) {
        String game = RuntimeEnvironment.getApplication().getPackageName();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(game, android.os.Process.myPid(), null);
        process.importance = onTop ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(List.of(process));
    }

    /** Another device: a bare socket.io client that sends requests as the app does and reads the replies. */
    class Device implements AutoCloseable {
        private final byte[] iv = new byte[16], key = "XOR_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
        private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
        private final Socket socket;

        Device() throws Exception {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.transports = new String[]{WebSocket.NAME};
            socket = IO.socket("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port(), options);
            socket.on("res", args -> {
                try {
                    replies.add(new JSONObject(new String(CipherUtil.decrypt(iv, key, Base64.getMimeDecoder().decode((String) args[0])), StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            CountDownLatch connected = new CountDownLatch(1);
            socket.on(Socket.EVENT_CONNECT, args -> connected.countDown());
            socket.connect();
            if (!connected.await(10, TimeUnit.SECONDS)) throw new AssertionError("no connection");
        }

        /** Sends en with data and returns the reply to it. */
        JSONObject send(String en, JSONObject data) throws Exception {
            String text = new JSONObject().put("en", en).put("data", data).toString();
            socket.emit("req", Base64.getEncoder().encodeToString(CipherUtil.encrypt(iv, key, text.getBytes(StandardCharsets.UTF_8))));
            for (JSONObject reply; (reply = replies.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (reply.optString("en").equals(en)) return reply;
            }
            throw new AssertionError("no reply to " + en);
        }

        @Override
        public void close() {
            socket.disconnect();
        }
    }
}
