package app.adapter;

import android.os.Message;
import android.view.View;

import com.welritia.indianrummy.activity.Leaderboard;

import org.json.JSONObject;

/**
 * Click listener for the chat button in the leaderboard list.
 * Sends the selected user's id and name to the Leaderboard screen.
 */
class LeaderboardChatClickListener implements View.OnClickListener {

    /**
     * Reference to the adapter.
     */
    final LeaderboardAdapter adapter;

    /**
     * Position of the clicked item.
     */
    final int position;

    /**
     * Creates a click listener for the chat button.
     * @param adapter Adapter reference.
     * @param position Index of the clicked item.
     */
    LeaderboardChatClickListener(LeaderboardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Triggered when the chat button is pressed.
     * - Plays button sound.
     * - Runs pressed animation.
     * - Creates a JSON object with the target user's id and username.
     * - Sends a message to the Leaderboard handler.
     */
    @Override
    public void onClick(View v) {
        // Only handle if chat button is visible
        if (v.getVisibility() == View.VISIBLE) {
            // Sound and animation run before the payload is built, so they play even if a put
            // fails.
            this.adapter.soundManager.playButtonClick();
            v.startAnimation(this.adapter.buttonAnimation);

            JSONObject jsRequest = new JSONObject();
            // ToUserId and un are read at the same position, so userIds and usernames must stay
            // aligned.
            try {
                jsRequest.put("ToUserId", this.adapter.userIds[this.position]);
                jsRequest.put("un", this.adapter.usernames[this.position]);
            } catch (Exception e) {
                // A failed put is only printed. The message still goes out, possibly missing keys.
                e.printStackTrace();
            }

            Message msg = new Message();
            // 500 marks chat. The profile button sends 501 with a uid key instead.
            msg.what = 500;
            msg.obj = jsRequest;

            // messageHandler is not null-checked and must be set while this list can be clicked.
            Leaderboard.messageHandler.sendMessage(msg);
        }
    }
}
