/*
 * Builds a vertical, horizontally centred pair of white TextViews: the label read from the
 * layout's android:text, with the value that setValue fills below it.
 */
package com.welritia.indianrummy.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One statistic on the profile screen: its label (the layout's android:text) above its value.
 * Only the value changes at run time, through setValue.
 */
public class ProfileData extends LinearLayout {

    /**
     * Attributes read in init; index 0 of the TypedArray is android:text.
     */
    private static final int[] LABEL_ATTRS = {android.R.attr.text};

    /**
     * Created in init, which every constructor calls, so setValue works however the view was made.
     */
    private TextView valueView;

    public ProfileData(Context context) {
        super(context);
        init(context, null);
    }

    public ProfileData(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProfileData(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        CharSequence label = null;
        // A view made in code has no attributes, so its label stays null and shows empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, LABEL_ATTRS);
            label = a.getText(0);
            // The TypedArray is recycled as soon as the label has been read.
            a.recycle();
        }
        TextView labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setText(label);
        valueView = new TextView(context);
        valueView.setTextColor(Color.WHITE);
        // The label is added first, so it sits above the value.
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setValue(String value) {
        valueView.setText(value);
    }
}
