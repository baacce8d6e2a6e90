package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Ties the tournament's selfProgress spinner to image callbacks. The two-argument a shows it, and
 * every other callback hides it.
 */
class TournamentImageLoadListener implements a_2 {
    private final Activity_WeeklyTournament tournament;

    TournamentImageLoadListener(Activity_WeeklyTournament activity) {
        tournament = activity;
    }

    @Override
    public void a(String imageUri, View view) {
        tournament.selfProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void b(String imageUri, View view) {
        tournament.selfProgress.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, b_2 reason) {
        tournament.selfProgress.setVisibility(View.GONE);

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        tournament.selfProgress.setVisibility(View.GONE);
    }
}
