package com.welritia.indianrummy.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with an icon beside it, as the profile's chips, coins and id values are shown. The icon
 * is the view's compound drawable (android:drawableLeft / drawableStart in the layout), so the
 * value is set with setText like any TextView.
 */
public class ImageTextView extends TextView {

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
