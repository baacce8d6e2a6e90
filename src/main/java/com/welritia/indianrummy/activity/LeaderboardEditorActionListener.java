/*
 * Makes the keyboard's Done action on the leaderboard chat field act like a tap on sendButton.
 */
package com.welritia.indianrummy.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LeaderboardEditorActionListener implements TextView.OnEditorActionListener {
    final Leaderboard leaderboard;

    LeaderboardEditorActionListener(Leaderboard leaderboard) {
        this.leaderboard = leaderboard;
    }

    @Override
    public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent arg2) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            leaderboard.sendButton.performClick();
        }
        // Returning false leaves the event unconsumed, so the default editor-action handling still
        // runs.
        return false;
    }
}
