/*
 * A Runnable that sets the stored drawable resource as the background of the stored ImageView, so
 * the change can be posted and applied later.
 */
package com.welritia.indianrummy.activity;

import android.widget.ImageView;

class BackgroundSetterTask implements Runnable {

    final HowToPlayClassic activity;
    final ImageView imageView;
    final int backgroundRes;

    BackgroundSetterTask(HowToPlayClassic classic, ImageView imageView, int backgroundRes) {
        this.activity = classic;
        this.imageView = imageView;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public void run() {
        imageView.setBackgroundResource(backgroundRes);
    }
}
