package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import c.d.a.b.a.b_2;
import c.d.a.b.f.c_2;

import com.welritia.indianrummy.R;

/**
 * Adds spinner handling on top of c_2. Every override calls super first, so the base behaviour
 * still runs.
 */
class DashboardProgressImageListener extends c_2 {
    private final Dashboard_new dashboard;
    private final ProgressBar progressBar;
    private final ImageView imageView;

    DashboardProgressImageListener(Dashboard_new activity, ProgressBar bar, ImageView view) {
        dashboard = activity;
        progressBar = bar;
        imageView = view;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        super.a(imageUri, view, loadedImage);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void b(String imageUri, View view) {
        super.b(imageUri, view);
    }

    @Override
    public void a(String imageUri, View view) {
        super.a(imageUri, view);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * On this path the spinner is hidden and the image view falls back to the default profile
     * drawable as its background.
     */
    @Override
    public void a(String imageUri, View view, b_2 failReason) {
        super.a(imageUri, view, failReason);
        progressBar.setVisibility(View.GONE);
        imageView.setBackgroundResource(R.drawable.photo_profile);
    }
}
