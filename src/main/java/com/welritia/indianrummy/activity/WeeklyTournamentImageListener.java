package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Image loading listener that shows the third rank progress bar while an image loads
 */
class WeeklyTournamentImageListener implements a_2 {
    final Activity_WeeklyTournament tournament;

    WeeklyTournamentImageListener(Activity_WeeklyTournament tournament) {
        this.tournament = tournament;
    }

    /**
     * Index 2 is the third rank progress bar.
     */
    @Override
    public void a(String string, View view) {
        tournament.rankProgressBars[2].setVisibility(View.VISIBLE);
    }

    /**
     * Each of the other overrides hides the same bar, so it never stays visible after the load
     * ends.
     */
    @Override
    public void b(String string, View view) {
        tournament.rankProgressBars[2].setVisibility(View.GONE);
    }

    @Override
    public void a(String string, View view, b_2 failReason) { tournament.rankProgressBars[2].setVisibility(View.GONE); }

    @Override
    public void a(String string, View view, Bitmap loadedImage) {
        tournament.rankProgressBars[2].setVisibility(View.GONE);
    }
}
