/*
 * Shows and hides the progress bar of one rank slot on the weekly tournament screen while that
 * slot's image loads. The bar is visible on start and gone on completion, failure or cancellation.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class TournamentSlotImageListener implements ImageLoadingListener {
    private final Activity_WeeklyTournament tournament;
    /**
     * index selects the entry in rankProgressBars and must lie within that array's bounds, or each
     * callback throws.
     */
    private final int index;

    /**
     * The index is fixed at construction, so each slot needs its own listener.
     */
    TournamentSlotImageListener(Activity_WeeklyTournament activity, int slotIndex) {
        tournament = activity;
        index = slotIndex;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        tournament.rankProgressBars[index].setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        tournament.rankProgressBars[index].setVisibility(View.GONE);

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
        tournament.rankProgressBars[index].setVisibility(View.GONE);

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        tournament.rankProgressBars[index].setVisibility(View.GONE);

    }
}
