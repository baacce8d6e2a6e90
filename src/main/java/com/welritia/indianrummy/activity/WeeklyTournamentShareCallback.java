package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;
import com.facebook.FacebookException;
import com.facebook.m;
import com.facebook.share.b_2;

/**
 * Share callback that closes the weekly tournament screen when the share returns a result id
 */
class WeeklyTournamentShareCallback implements m<b_2.a_2> {
    final Activity_WeeklyTournament tournament;

    WeeklyTournamentShareCallback(Activity_WeeklyTournament tournament) {
        this.tournament = tournament;
    }

    @Override
    public void onSuccess(b_2.a_2 result) {
        // The screen closes only when a post id comes back. Otherwise it stays open.
        Logger.log("Activity_WeeklyTourname", "WWWWWW onSuccess");
        String postId = result.a();

        if (postId != null) {
            tournament.finish();
        }
    }

    /**
     * Cancel and the other override only log.
     */
    @Override
    public void onCancel() {
        Logger.log("Activity_WeeklyTourname", "WWWWWW onCancel");
    }

    @Override
    public void a( FacebookException exception) {
        Logger.log("Activity_WeeklyTourname", "WWWWWW onError");
    }
}
