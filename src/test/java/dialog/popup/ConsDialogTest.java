/*
 * Builds a ConsDialog with its Builder on a Robolectric activity and shows it. The test checks the
 * title and message, that the second button stays hidden when only the first is set, and that
 * clicking the first runs its action and closes the dialog.
 */
package dialog.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welritia.indianrummy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsDialogTest {

    @Test
    public void builtDialogShowsTextAndRunsItsButtonAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the button lambda record that it ran.
        boolean[] ran = {false};
        ConsDialog dialog = new ConsDialog.Builder()
                .setTitle("Exit")
                .setMessage("Leave the game?")
                .setFirstButton("Yes", () -> ran[0] = true)
                .create(activity);
        dialog.show();
        // Idling runs the work queued by show so the views can be read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("Exit", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Leave the game?", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // Only the first button was given, so the second is gone from the layout.
        assertEquals(View.GONE, dialog.findViewById(R.id.button2).getVisibility());

        dialog.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
        // One click both runs the action and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
