package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Controls the bar at index in rankProgressBars, so index must stay within that array. Only the
 * two-argument a shows it.
 */
class TournamentSlotImageListener implements a_2 {
    private final Activity_WeeklyTournament tournament;
    private final int index;

    TournamentSlotImageListener(Activity_WeeklyTournament activity, int slotIndex) {
        tournament = activity;
        index = slotIndex;
    }

    @Override
    public void a(String imageUri, View view) {
        tournament.rankProgressBars[index].setVisibility(View.VISIBLE);
    }

    @Override
    public void b(String imageUri, View view) {
        tournament.rankProgressBars[index].setVisibility(View.GONE);

    }

    @Override
    public void a(String imageUri, View view, b_2 reason) {
        tournament.rankProgressBars[index].setVisibility(View.GONE);

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        tournament.rankProgressBars[index].setVisibility(View.GONE);

    }
}
