/*
 * Sends a typed inbox message. A non-empty trimmed draft is appended to chatHistory as a TableItem
 * with the user's icon, name, text, GMT timestamp and sender value. The list is then refreshed and
 * scrolled to the end, the input is cleared, and a PC event is emitted. Empty input only clears
 * the field and shows a hint.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.widget.BaseAdapter;

import app.model.TableItem;

import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class ChatSendClickListener implements View.OnClickListener {
    final Activity_Inbox inbox;

    ChatSendClickListener(Activity_Inbox inbox2) {
        this.inbox = inbox2;
    }

    public void onClick(View paramView) {
        // onSend runs before the text is read, on every click including empty ones.
        this.inbox.inboxHelper.onSend();
        this.inbox.chatDraft = this.inbox.chatInput.getText().toString().trim();

        // The current time is formatted in GMT with milliseconds and a literal Z suffix.
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        localSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String str = localSimpleDateFormat.format(Calendar.getInstance().getTime());
        if (this.inbox.chatDraft.length() > 0) {
            TableItem chatMessage = new TableItem();
            chatMessage.setIconUrl(PreferenceManager.getUserIconUrl());
            chatMessage.setTitle(PreferenceManager.getUserName());
            chatMessage.setSubtitle(this.inbox.chatDraft);
            chatMessage.setCategory(str);
            chatMessage.setValue(this.inbox.appState.senderValue);
            inbox.chatHistory.add(chatMessage);
            BaseAdapter inboxMessageAdapter = this.inbox.serverHelper;
            if (inboxMessageAdapter != null) {
                inboxMessageAdapter.notifyDataSetChanged();
            }


            this.inbox.scrollChatToEnd();
            // The input is cleared only after the text has been copied into chatDraft, which the
            // emit below reads.
            this.inbox.chatInput.setText("");
            try {
                JSONObject user = new JSONObject();
                // tu carries the inbox's pendingMessage field and m the trimmed text. A JSON
                // failure is only logged, leaving the message shown locally but not emitted.
                user.put("tu", this.inbox.pendingMessage);
                user.put("m", this.inbox.chatDraft);
                EmitManager.emit(user, "PC");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            this.inbox.chatInput.setText("");
            this.inbox.chatInput.setHint("Enter text here..");
        }

    }
}
