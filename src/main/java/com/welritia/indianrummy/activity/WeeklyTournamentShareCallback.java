/*
 * Reacts to the weekly tournament's Facebook share: every outcome is logged, and only a success
 * that carries a post id closes the screen.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/**
 * Share callback that closes the weekly tournament screen when the share returns a result id
 */
class WeeklyTournamentShareCallback implements FacebookCallback<Sharer.Result> {
    final Activity_WeeklyTournament tournament;

    WeeklyTournamentShareCallback(Activity_WeeklyTournament tournament) {
        this.tournament = tournament;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        Logger.log("Activity_WeeklyTourname", "WWWWWW onSuccess");
        String postId = result.getPostId();

        // A success without a post id leaves the screen open; cancel and error never close it.
        if (postId != null) {
            tournament.finish();
        }
    }

    @Override
    public void onCancel() {
        Logger.log("Activity_WeeklyTourname", "WWWWWW onCancel");
    }

    @Override
    public void onError( FacebookException exception) {
        Logger.log("Activity_WeeklyTourname", "WWWWWW onError");
    }
}
