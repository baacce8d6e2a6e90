package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;

import com.welritia.indianrummy.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles chat screen messages and forwards a copy to the play screen
 */
class ChatMessageHandler implements Handler.Callback {
    final Chat_screen chatScreen;

    ChatMessageHandler(Chat_screen chatScreen) {
        this.chatScreen = chatScreen;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1072 is tested on its own, outside the chain below, and the message is still forwarded
        // afterwards. ConnectionManager has put the line, with its time, last in the friend list;
        // one from the buddy of this chat joins its history.
        if (msg.what == 1072) {
            JSONArray received = AppUtils.getInstance().networkHelper.getFriendList();
            JSONObject line = received.optJSONObject(received.length() - 1);
            if (line != null && line.optString("fu").equals(chatScreen.userId)) {
                chatScreen.history.put(line);
            }
            chatScreen.initHistoryAdapter();
        }
        if (msg.what == 70) {
            try {
                JSONObject jsonMessage = new JSONObject(msg.obj.toString());
                String chatMessage = jsonMessage.getString("message");
                chatScreen.showMessage(chatMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 71) {
            chatScreen.showNotice(0);
        } else if (msg.what == 33227) {
            // Replaces the list with PlayScreen's messages. When that list is null, the chat list
            // ends up empty.
            if (chatScreen.messages != null) {
                chatScreen.messages.clear();
                if (PlayScreen.chatMessages != null) {
                    chatScreen.messages.addAll(PlayScreen.chatMessages);
                }
                if (chatScreen.messageAdapter != null) {
                    chatScreen.messageAdapter.notifyDataSetChanged();
                }
            }
        }

        // Every message, handled or not, is forwarded as a copy, because the Message being
        // dispatched is still in use and cannot be enqueued again.
        if (PlayScreen.handler != null) {
            Message chatMsg = new Message();
            chatMsg.copyFrom(msg);
            PlayScreen.handler.sendMessage(chatMsg);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
