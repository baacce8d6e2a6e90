package com.welritia.indianrummy.activity;

import android.view.View;

import com.welritia.indianrummy.R;

/**
 * Close button of the chat screen: leaves it with the same exit animation as a sent message.
 */
class CloseActivityListener implements View.OnClickListener {
    final Chat_screen chatScreen;

    CloseActivityListener(Chat_screen chatScreen) {
        this.chatScreen = chatScreen;
    }

    @Override
    public void onClick(View v) {
        chatScreen.finish();
        chatScreen.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
    }
}
