/*
 * Shows the weekly tournament's selfProgress spinner while an image loads. It hides the spinner
 * when the load completes, fails or is cancelled.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class TournamentImageLoadListener implements ImageLoadingListener {
    private final Activity_WeeklyTournament tournament;

    TournamentImageLoadListener(Activity_WeeklyTournament activity) {
        tournament = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // selfProgress is one view, so overlapping loads through listeners of this class share it,
        // and the first load to end hides it.
        tournament.selfProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        tournament.selfProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
        tournament.selfProgress.setVisibility(View.GONE);

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        tournament.selfProgress.setVisibility(View.GONE);
    }
}
