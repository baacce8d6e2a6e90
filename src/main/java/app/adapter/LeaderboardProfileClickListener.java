package app.adapter;

import android.os.Message;
import android.view.View;

import com.welritia.indianrummy.activity.Leaderboard;

import org.json.JSONObject;

/**
 * Click listener for the info button of a leaderboard entry.
 * Builds a payload with the player's uid and sends it to the Leaderboard screen.
 */
class LeaderboardProfileClickListener implements View.OnClickListener {

    /**
     * Reference to outer adapter.
     */
    final LeaderboardAdapter adapter;

    /**
     * Index of clicked item.
     */
    final int position;

    /**
     * Constructor.
     * @param adapter Outer adapter reference.
     * @param position Clicked position.
     */
    LeaderboardProfileClickListener(LeaderboardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Triggered when the player's info button is pressed:
     * - Plays click sound and animation.
     * - Builds JSON with player's uid.
     * - Sends message to the Leaderboard handler.
     */
    @Override
    public void onClick(View v) {
        // Clicks count only while the button is VISIBLE. getView hides it for offline players, for
        // the user's own row, and when hideActions is set or showActions is clear.
        if (v.getVisibility() == View.VISIBLE) {

            // Play sound
            this.adapter.soundManager.playButtonClick();

            // Play click animation
            v.startAnimation(this.adapter.buttonAnimation);

            // Build request payload
            JSONObject jsRequest = new JSONObject();
            // A failed put is only printed. The message is still sent with whatever the object
            // holds.
            try {
                jsRequest.put("uid", this.adapter.userIds[this.position]);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Send message to activity
            Message msg = new Message();
            // Profile requests use 501 with a uid key. Chat uses 500 with ToUserId and un.
            msg.what = 501;
            msg.obj = jsRequest;

            // There is no null check, so Leaderboard.messageHandler must be set whenever this row
            // can be clicked.
            Leaderboard.messageHandler.sendMessage(msg);
        }
    }
}
