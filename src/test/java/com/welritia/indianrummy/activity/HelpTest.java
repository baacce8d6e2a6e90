/*
 * Walks the help pager opened from settings. At each of the three pages it checks the "n / 3"
 * label and which of the previous and next buttons are visible, then closes the screen. Each tap
 * is followed by 600 ms of program time before the pager is read.
 */
package com.welritia.indianrummy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welritia.indianrummy.ProgramDriver;
import com.welritia.indianrummy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private ProgramDriver program;

    @Before
    public void setUp() throws Exception {
        program = new ProgramDriver();
    }

    @After
    public void tearDown() {
        program.stop();
    }

    @Test
    public void helpFromSettingsPagesForwardAndBackAndCloses() throws Exception {
        program.launch();
        Dashboard_new lobby = program.runUntilScreen(Dashboard_new.class, 20000);
        program.runFor(3500);
        lobby.findViewById(R.id.setting_btn).performClick();
        SettingScreen settings = program.runUntilScreen(SettingScreen.class, 5000);
        settings.findViewById(R.id.game_btn).performClick();
        Activity_Help help = program.runUntilScreen(Activity_Help.class, 5000);

        ViewPager pager = help.findViewById(R.id.help_pager);
        TextView page = help.findViewById(R.id.help_page);
        View previous = help.findViewById(R.id.help_previous);
        View next = help.findViewById(R.id.help_next);
        assertEquals("1 / 3", page.getText().toString());
        // On the first page previous is hidden; on the last page next is hidden.
        assertEquals(View.GONE, previous.getVisibility());

        next.performClick();
        program.runFor(600);
        // getCurrentItem is zero-based, so the second page is index 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 3", page.getText().toString());
        assertEquals(View.VISIBLE, previous.getVisibility());
        next.performClick();
        program.runFor(600);
        assertEquals("3 / 3", page.getText().toString());
        assertEquals(View.GONE, next.getVisibility());

        previous.performClick();
        program.runFor(600);
        assertEquals("2 / 3", page.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());

        // A tap stops the pages moving on by themselves.
        program.runFor(6000);
        // After six idle seconds the pager is still on index 1, so the taps above stopped the
        // paging.
        assertEquals(1, pager.getCurrentItem());

        help.findViewById(R.id.help_close).performClick();
        // isFinishing confirms that close ends the activity.
        assertTrue(help.isFinishing());
    }
}
