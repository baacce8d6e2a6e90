package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.c_2;

/**
 * None of these overrides call super. webOfferLoaded becomes true only when a bitmap arrives. b
 * and the b_2 callback hide the whole offer frame and mark it unloaded.
 */
class DashboardImageListener extends c_2 {
    private final Dashboard_new dashboard;

    DashboardImageListener(Dashboard_new activity) {
        dashboard = activity;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        dashboard.webOfferProgress.setVisibility(View.GONE);
        dashboard.appData.webOfferLoaded = true;
    }

    @Override
    public void b(String imageUri, View view) {
        dashboard.webOfferProgress.setVisibility(View.GONE);
        dashboard.webOfferFrame.setVisibility(View.GONE);
        dashboard.appData.webOfferLoaded = false;
    }

    @Override
    public void a(String imageUri, View view) {
        dashboard.webOfferProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
        dashboard.webOfferProgress.setVisibility(View.GONE);
        dashboard.webOfferFrame.setVisibility(View.GONE);
        dashboard.appData.webOfferLoaded = false;
    }
}
