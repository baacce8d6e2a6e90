package com.welritia.indianrummy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;

/**
 * Round result shown over the table. The table screen passes the text to show (extra "message")
 * and the seconds until the next round (extra "seconds"); ResultCountdownTimer counts them down
 * on timerText and closes the screen, asking the table (30109) for the next round when the table
 * is still active and autoplay is on. Closing by hand sets isClosing, so no such request is made.
 */
public class ResultScreen extends BaseActivity {

    final AppUtils gameData = AppUtils.getInstance();
    TextView timerText;
    boolean isClosing;
    private ResultCountdownTimer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_screen);
        timerText = (TextView) findViewById(R.id.result_timer);
        TextView messageText = (TextView) findViewById(R.id.result_message);
        messageText.setText(getIntent().getStringExtra("message"));
        findViewById(R.id.result_close).setOnClickListener(this::close);

        int seconds = getIntent().getIntExtra("seconds", 5);
        timerText.setText(String.format("%d", seconds));
        countdownTimer = new ResultCountdownTimer(this, seconds * 1000L, 1000L);
        countdownTimer.start();
    }

    private void close(View view) {
        isClosing = true;
        finish();
        overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
