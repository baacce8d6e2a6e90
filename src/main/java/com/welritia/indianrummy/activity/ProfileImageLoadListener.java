/*
 * Ties the profile screen's progress indicator to a profile image load: it is shown when loading
 * starts and hidden when the image arrives. Failure and cancellation leave the indicator as it is.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ProfileImageLoadListener implements ImageLoadingListener {
    final Profile profile;

    ProfileImageLoadListener(Profile profile) {
        this.profile = profile;
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The image URI and target view are ignored, so any load using this listener toggles the
        // same indicator.
        profile.userProgress.setVisibility(View.VISIBLE);
    }


    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }


    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        profile.userProgress.setVisibility(View.GONE);
    }


    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
