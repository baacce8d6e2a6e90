/*
 * Launches the app against the local game server, lets it run for a set time, then draws the
 * window of the screen it reached into a PNG file and checks that the file was written. The run
 * time comes from the system property start.seconds and the output path from start.screenshot.
 */
package com.welritia.indianrummy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Run by Start: the launcher activity against the stand-in server, then a screenshot of the screen reached. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartRun {

    @Test
    public void start() throws Exception {
        ProgramDriver program = new ProgramDriver();
        try {
            program.launch();
            // Long.getLong falls back to 20 when start.seconds is unset, so the default run is 20
            // * 1000 = 20,000 ms of looper steps. Each activity started during that time is opened
            // and becomes current.
            program.runFor(Long.getLong("start.seconds", 20) * 1000);
            // Drains the main-looper tasks still queued, so the last screen's pending posts are
            // applied before it is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View root = program.current.getWindow().getDecorView();
            // Math.max keeps the bitmap at least 1x1, because createBitmap rejects a width or
            // height of 0, as a decor view that was never laid out would give.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("start.screenshot", "target/screen.png"));
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screen reached: " + program.current.getClass().getSimpleName() + ", screenshot " + out);
            // This is the only check. The screen reached is printed, not asserted.
            assertTrue(out.length() > 0);
        } finally {
            program.stop();
        }
    }
}
