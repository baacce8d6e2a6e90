package app.adapter;

import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.welritia.indianrummy.activity.Coin_per;

/**
 * Click listener for a coin pack item.
 * Sends the selected pack index to the coin screen's handler.
 */
class CoinPackClickListener implements View.OnClickListener {

    /**
     * Outer adapter.
     */
    final CoinPackAdapter adapter;

    /**
     * Position of the clicked item.
     */
    final int position;

    /**
     * Constructor.
     * @param adapter Outer adapter.
     * @param position Item index.
     */
    CoinPackClickListener(CoinPackAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Handles click with sound and animation, then notifies the activity handler.
     */
    @Override
    public void onClick(View v) {
        long timeNow = SystemClock.elapsedRealtime();

        // The timestamp lives on the adapter, so a click on any pack blocks every pack for 3000
        // ms. lastClickTime starts at 0 and elapsedRealtime counts from boot, so the first click
        // passes.
        if (timeNow - this.adapter.lastClickTime < 3000) {
            // Prevent click if they are pressed too rapidly
            return;
        }

        this.adapter.lastClickTime = SystemClock.elapsedRealtime();

        // Play button sound
        this.adapter.soundManager.playButtonClick();

        // Start button animation
        v.startAnimation(this.adapter.buttonAnimation);

        // Handle on UI
        if (Coin_per.uiHandler != null) {
            // With no handler, the click still plays sound, animates and restarts the 3000 ms
            // window, but sends nothing.
            Message msg = new Message();
            // arg1 is the row position, which indexes prices, coins and vipPoints alike.
            msg.arg1 = this.position;
            msg.what = 2008;
            Coin_per.uiHandler.sendMessage(msg);
        }
    }
}
