package com.welritia.indianrummy.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Game help from the settings screen: three pages of rules in a pager, with blinking previous and
 * next arrows and a close button. The pages move on by themselves every few seconds until the
 * player taps an arrow or the last page is reached.
 */
public class Activity_Help extends BaseActivity {

    private static final int[] PAGES = {R.string.help_page_1, R.string.help_page_2, R.string.help_page_3};
    private static final long AUTO_SLIDE_MS = 5000;

    ViewPager viewPager;
    View nextArrow;
    View previousArrow;
    Animation arrowAnimation;
    Timer autoSlideTimer;
    SoundManager soundManager;
    private TextView pageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        soundManager = SoundManager.getInstance(this);

        arrowAnimation = new AlphaAnimation(1.0f, 0.3f);
        arrowAnimation.setDuration(500);
        arrowAnimation.setRepeatMode(Animation.REVERSE);
        arrowAnimation.setRepeatCount(Animation.INFINITE);

        viewPager = (ViewPager) findViewById(R.id.help_pager);
        nextArrow = findViewById(R.id.help_next);
        previousArrow = findViewById(R.id.help_previous);
        pageText = (TextView) findViewById(R.id.help_page);
        viewPager.setAdapter(new HelpPagesAdapter(this, PAGES));

        HelpPageChangeListener pageListener = new HelpPageChangeListener(this);
        viewPager.addOnPageChangeListener(pageListener);
        nextArrow.setOnClickListener(new NextPageClickListener(this));
        previousArrow.setOnClickListener(new PreviousPageClickListener(this));
        findViewById(R.id.help_close).setOnClickListener(new CloseClickListener(this));
        pageListener.onPageSelected(0);

        autoSlideTimer = new Timer();
        autoSlideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (viewPager.getCurrentItem() >= PAGES.length - 1) {
                        autoSlideTimer.cancel();
                    } else {
                        viewPager.setCurrentItem(getRelativePage(1), true);
                    }
                });
            }
        }, AUTO_SLIDE_MS, AUTO_SLIDE_MS);
    }

    /** The page offset pages away from the current one, kept within the first and last page. */
    int getRelativePage(int offset) {
        return Math.max(0, Math.min(PAGES.length - 1, viewPager.getCurrentItem() + offset));
    }

    /** Shows which page is in front, e.g. "2 / 3". */
    void onPageChanged(int position) {
        pageText.setText(String.format("%d / %d", position + 1, PAGES.length));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        autoSlideTimer.cancel();
    }
}
