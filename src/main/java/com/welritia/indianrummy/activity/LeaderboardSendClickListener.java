/*
 * Sends a leaderboard chat message. The trimmed input is appended locally to chatItems as a
 * TableItem, the list is refreshed and scrolled, and the text is then emitted to the server as a
 * "PC" event addressed to chatUserId; blank input only clears the field and restores the hint.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import app.model.TableItem;

import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class LeaderboardSendClickListener implements View.OnClickListener {
    final Leaderboard leaderboard;

    LeaderboardSendClickListener(Leaderboard leaderboard) {
        this.leaderboard = leaderboard;
    }

    @Override
    public void onClick(View v) {
        leaderboard.dialogHelper.playClickSound();
        // The text is kept in cachedText because chatInput is cleared before the emit below reads
        // it.
        leaderboard.cachedText = leaderboard.chatInput.getText().toString().trim();
        // The timestamp is formatted in GMT with millisecond precision and a literal Z suffix, so
        // it does not depend on the device's time zone; it is computed even when the message turns
        // out empty.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar c = Calendar.getInstance();
        String formattedDate = df.format(c.getTime());

        if (leaderboard.cachedText.length() > 0) {
            TableItem tableItem = new TableItem();
            // The TableItem fields are reused for chat: icon holds the user id, title the name,
            // subtitle the message, category the time and value the image.
            tableItem.setIconUrl(PreferenceManager.getUserId());
            tableItem.setTitle(PreferenceManager.getUserName());
            tableItem.setSubtitle(leaderboard.cachedText);
            tableItem.setCategory(formattedDate);
            tableItem.setValue(leaderboard.appUtils.userImage);
            leaderboard.chatItems.add(tableItem);
            if (leaderboard.chatAdapter != null) {
                leaderboard.chatAdapter.notifyDataSetChanged();
            }
            leaderboard.scrollChatToBottom();
            leaderboard.chatInput.setText("");

            try {
                JSONObject sendData = new JSONObject();
                sendData.put("tu", leaderboard.chatUserId);
                sendData.put("m", leaderboard.cachedText);
                EmitManager.emit(sendData, "PC");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            leaderboard.chatInput.setText("");
            leaderboard.chatInput.setHint("Enter text here..");
        }
    }
}
