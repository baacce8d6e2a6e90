/*
 * Tracks one image load for the weekly tournament screen through the bar at index 2 of
 * rankProgressBars.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image loading listener that shows the third rank progress bar while an image loads
 */
class WeeklyTournamentImageListener implements ImageLoadingListener {
    final Activity_WeeklyTournament tournament;

    WeeklyTournamentImageListener(Activity_WeeklyTournament tournament) {
        this.tournament = tournament;
    }

    @Override
    public void onLoadingStarted(String string, View view) {
        tournament.rankProgressBars[2].setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String string, View view) {
        // Cancel, failure and completion all set GONE, so the bar leaves the layout whatever the
        // outcome.
        tournament.rankProgressBars[2].setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String string, View view, FailReason failReason) { tournament.rankProgressBars[2].setVisibility(View.GONE); }

    @Override
    public void onLoadingComplete(String string, View view, Bitmap loadedImage) {
        tournament.rankProgressBars[2].setVisibility(View.GONE);
    }
}
