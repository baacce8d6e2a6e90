package com.welritia.indianrummy.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.facebook.C;
import com.facebook.FacebookException;
import com.facebook.b_2;
import com.facebook.login.J;
import com.facebook.login.L;
import com.facebook.m;

import java.util.Arrays;

class WeeklyTournamentLoginCallback implements m<L> {
    final Activity_WeeklyTournament tournament;
    final int step;

    WeeklyTournamentLoginCallback(Activity_WeeklyTournament tournament, int step) {
        this.tournament = tournament;
        this.step = step;
    }

    @Override
    public void onSuccess(L loginResult) {
        // The token is stored before either branch, even when the login is repeated below.
        PreferenceManager.setFacebookToken(loginResult.a().k());

        // A non-empty loginResult.b() starts a new login for public_profile, user_friends and
        // email instead of the profile fetch.
        if (loginResult.b().size() > 0) {
            J.a().b(tournament, Arrays.asList("public_profile", "user_friends", "email"));
        } else {
            C request = C.a(b_2.c(), (object, response) -> {
                try {
                    tournament.handleFacebookLogin(step);
                } catch (Exception e) {
                    e.printStackTrace();

                    // The Toast is posted through runOnUiThread so it shows whichever thread runs
                    // this callback.
                    tournament.runOnUiThread(() -> {
                        Toast.makeText(tournament.getApplicationContext(),
                                "There is error with your facebook account", Toast.LENGTH_SHORT).show();
                    });
                }
            });

            Bundle conditionBundle = new Bundle();
            // Limits the profile fields the request asks for.
            conditionBundle.putString("fields", "id,name,email,gender,birthday");
            request.a(conditionBundle);
            request.c();
        }
    }

    @Override
    public void onCancel() {
        Logger.log("Activity_WeeklyTourname", "FACEBOOK ONCANCEL");
    }

    @Override
    public void a(FacebookException exception) {
        Logger.log("Activity_WeeklyTourname", "FACEBOOK ONEmyDataOR:: " + exception.getMessage());
    }
}
