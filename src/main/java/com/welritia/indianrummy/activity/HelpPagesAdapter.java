/*
 * Gives a ViewPager pages built in code rather than from a layout: each position becomes a centred
 * white TextView holding that position's string resource. The view is added to the pager's
 * container when it is created and removed when the pager destroys it. The page view itself is the
 * key object the pager tracks, which is why isViewFromObject compares by identity.
 */
package com.welritia.indianrummy.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of the help screens (Activity_Help, HowToPlay): one text page per string resource.
 */
class HelpPagesAdapter extends PagerAdapter {
    private final Context context;
    private final int[] pageTexts;

    HelpPagesAdapter(Context context, int[] pageTexts) {
        this.context = context;
        this.pageTexts = pageTexts;
    }

    @Override
    public int getCount() {
        return pageTexts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setText(pageTexts[position]);
        page.setTextColor(Color.WHITE);
        page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        page.setGravity(Gravity.CENTER);
        // 48 dp turned into pixels for this screen's density; the sides get all of it, top and
        // bottom half, e.g. 96 px and 48 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        page.setPadding(padding, padding / 2, padding, padding / 2);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
