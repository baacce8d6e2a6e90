package com.welritia.indianrummy.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;

/**
 * Superclass of the app's activities. It hands the application context to PreferenceManager and
 * the image loader,
 * records the activity in front in AppUtils.activity, and offers one helper that lets a closing screen release the drawables of its view tree; subclasses
 * call it under several names from onDestroy.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreferenceManager.init(getApplicationContext());
        initImageLoader(this);
        super.onCreate(savedInstanceState);
    }

    /** Sets up the image loader once per process (also for a push that arrives before any screen). */
    public static void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /** Records this activity as the one in front (AppUtils.activity). */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.getInstance().activity = this;
    }

    /**
     * Detaches backgrounds, image drawables and click listeners from root and all its children so
     * the bitmaps of a finished screen can be collected. startTime is SystemClock.elapsedRealtime()
     * at the call and only serves the log line.
     */
    protected void releaseViews(long startTime, View root) {
        if (root == null) {
            return;
        }
        unbind(root);
        Logger.log(getClass().getSimpleName(), "views released in " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }

    private static void unbind(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
            view.setBackground(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbind(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        } else {
            view.setOnClickListener(null);
        }
    }

    protected void cleanUpViews(long startTime, View root) {
        releaseViews(startTime, root);
    }

    protected void cleanupLayout(long startTime, View root) {
        releaseViews(startTime, root);
    }

    protected void unbindViews(long startTime, View root) {
        releaseViews(startTime, root);
    }

    protected void unbindDrawables(long startTime, View root) {
        releaseViews(startTime, root);
    }

    protected void releaseLayout(long startTime, View root) {
        releaseViews(startTime, root);
    }

    protected void trackSession(long startTime, View root) {
        releaseViews(startTime, root);
    }
}
