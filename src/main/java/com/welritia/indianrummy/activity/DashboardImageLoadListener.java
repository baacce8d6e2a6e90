package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Progress for the dashboard user image. The two-argument a() shows userImageProgress; the other
 * three callbacks hide it (8 is View.GONE).
 */
class DashboardImageLoadListener implements a_2 {
    final Dashboard_new dashboard;

    DashboardImageLoadListener(Dashboard_new dashboard_new) {
        this.dashboard = dashboard_new;
    }

    @Override
    public void a(String str, View view) {
        this.dashboard.userImageProgress.setVisibility(0);
    }

    @Override
    public void a(String str, View view, b_2 failReason) {
        this.dashboard.userImageProgress.setVisibility(8);
    }

    @Override
    public void b(String str, View view) {
        this.dashboard.userImageProgress.setVisibility(8);
    }

    @Override
    public void a(String str, View view, Bitmap bitmap) {
        this.dashboard.userImageProgress.setVisibility(8);
    }
}
