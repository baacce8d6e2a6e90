package com.welritia.indianrummy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the program as a person would under Robolectric: starts the game server stand-in on
 * loopback and points the client at it, starts the launcher activity, and follows each activity
 * the screens start while socket replies arrive on other threads.
 */
public class ProgramDriver {
    public final GameServer server;
    public Activity current;
    /** Every screen opened, in order. */
    public final List<Activity> opened = new ArrayList<>();

    public ProgramDriver() throws Exception {
        server = GameServer.start(0);
        System.setProperty("lobby.chooseServer", server.chooseServerUrl());
    }

    /** Starts the activity the package manager names as the launcher. */
    public Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launch);
    }

    public Activity open(Intent intent) throws Exception {
        current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        opened.add(current);
        return current;
    }

    /** Runs the main looper, opening each activity started meanwhile, until the condition holds. */
    public void runUntil(String what, long millis, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what + " on " + current.getClass().getSimpleName());
    }

    /** Runs the main looper for a while, opening each activity started meanwhile. */
    public void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            Thread.sleep(20);
        }
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Robolectric hands the started activities back newest first; a device stacks them in the order they were started.
        Deque<Intent> started = new ArrayDeque<>();
        for (Intent next = shadowOf(current).getNextStartedActivity(); next != null; next = shadowOf(current).getNextStartedActivity()) {
            started.push(next);
        }
        for (Intent next : started) {
            if (next.getComponent() != null) {
                open(next);
            }
        }
    }

    /** Whether a screen of this class was opened (since the list was last cleared). */
    public boolean hasOpened(Class<? extends Activity> screen) {
        return opened.stream().anyMatch(screen::isInstance);
    }

    public <T extends Activity> T runUntilScreen(Class<T> screen, long millis) throws Exception {
        runUntil(screen.getSimpleName(), millis, () -> screen.isInstance(current));
        return screen.cast(current);
    }

    public void stop() {
        server.stop();
    }
}
