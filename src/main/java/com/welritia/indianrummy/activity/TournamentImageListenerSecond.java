/*
 * Links an image load on the weekly tournament screen to rankProgressBars[1]. The bar becomes
 * visible when loading starts and is set GONE when loading is cancelled, fails or completes, so it
 * hides whatever the outcome. The image URI, view, reason and bitmap are not used.
 * TournamentImageListenerFirst does the same for index 0.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class TournamentImageListenerSecond implements ImageLoadingListener {
    final Activity_WeeklyTournament tournamentActivity;
    TournamentImageListenerSecond(Activity_WeeklyTournament tournament) {
        tournamentActivity = tournament;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        tournamentActivity.rankProgressBars[1].setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        tournamentActivity.rankProgressBars[1].setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
        tournamentActivity.rankProgressBars[1].setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        tournamentActivity.rankProgressBars[1].setVisibility(View.GONE);
    }
}
