package com.welritia.indianrummy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;

/**
 * How-to-play pages: five pages in a pager with blinking arrows. The back button leaves at any
 * time; on the last page a Play Now button appears, which closes the pages and asks the lobby
 * (message 515) to start Play Now. While in front it receives the server's messages, showing
 * the loader for 70/71 and passing the rest to the table screen.
 */
public class HowToPlay extends BaseActivity {

    private static final int[] PAGES = {R.string.how_to_play_page_1, R.string.how_to_play_page_2,
            R.string.how_to_play_page_3, R.string.how_to_play_page_4, R.string.how_to_play_page_5};

    ViewPager pager;
    View nextArrow;
    View prevArrow;
    View backButton;
    View doneButton;
    Animation blinkAnim;
    boolean animationsStopped;
    LoaderDialog loaderView;
    SoundManager clickSound;
    SoundManager soundPlayer;
    private Handler messageHandler;
    private TextView pageText;
    private final AppUtils appData = AppUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_to_play);
        loaderView = new LoaderDialog(this);
        soundPlayer = SoundManager.getInstance(this);
        clickSound = soundPlayer;
        messageHandler = new Handler(new HowToPlayMessageHandler(this));

        blinkAnim = new AlphaAnimation(1.0f, 0.3f);
        blinkAnim.setDuration(500);
        blinkAnim.setRepeatMode(Animation.REVERSE);
        blinkAnim.setRepeatCount(Animation.INFINITE);

        pager = (ViewPager) findViewById(R.id.how_to_play_pager);
        nextArrow = findViewById(R.id.how_to_play_next);
        prevArrow = findViewById(R.id.how_to_play_previous);
        backButton = findViewById(R.id.how_to_play_back);
        doneButton = findViewById(R.id.how_to_play_done);
        pageText = (TextView) findViewById(R.id.how_to_play_page);
        pager.setAdapter(new HelpPagesAdapter(this, PAGES));

        HowToPlayPageListener pageListener = new HowToPlayPageListener(this);
        pager.addOnPageChangeListener(pageListener);
        nextArrow.setOnClickListener(new HowToPlayNextListener(this));
        prevArrow.setOnClickListener(new HowToPlayPreviousListener(this));
        backButton.setOnClickListener(new HowToPlayCloseListener(this));
        doneButton.setOnClickListener(new HowToPlayCloseClickListener(this));
        doneButton.setVisibility(View.INVISIBLE);
        pageListener.onPageSelected(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        animationsStopped = false;
        ConnectionManager connectionManager = appData.connectionManager;
        connectionManager.activity = this;
        connectionManager.context = this;
        ConnectionManager.setHandler(messageHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        animationsStopped = true;
    }

    /** The page offset pages away from the current one, kept within the first and last page. */
    int getTargetPage(int offset) {
        return Math.max(0, Math.min(PAGES.length - 1, pager.getCurrentItem() + offset));
    }

    /** Shows which page is in front; Play Now is offered only on the last page. */
    void updatePageState(int position) {
        pageText.setText(String.format("%d / %d", position + 1, PAGES.length));
        if (position != PAGES.length - 1) {
            doneButton.setVisibility(View.INVISIBLE);
        }
    }

    void showMessage(String text) {
        runOnUiThread(new HowToPlayLoaderShowRunnable(this, text));
    }

    void setLoaderState(int delayMillis) {
        loaderView.hide(delayMillis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loaderView.release();
    }
}
