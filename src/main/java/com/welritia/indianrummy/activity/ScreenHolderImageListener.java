package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Reaches the buddies activity through the handler. It shows profileLoader for the two-argument a
 * and hides it for every other callback.
 */
class ScreenHolderImageListener implements a_2 {
    private final BuddiesMessageHandler holder;

    ScreenHolderImageListener(BuddiesMessageHandler handler) {
        holder = handler;
    }

    @Override
    public void a(String imageUri, View view) {
        holder.buddiesActivity.profileLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void b(String imageUri, View view) {
        holder.buddiesActivity.profileLoader.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, b_2 reason) {
        holder.buddiesActivity.profileLoader.setVisibility(View.GONE);

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        holder.buddiesActivity.profileLoader.setVisibility(View.GONE);
    }
}
