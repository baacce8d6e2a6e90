package com.welritia.indianrummy.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Time of a chat or inbox entry relative to now, as the list rows show it: "Just now",
 * "5 minutes ago", "3 hours ago", "Yesterday", then the date.
 */
public class TimeFormatter {

    private final Context context;

    public TimeFormatter(Context context) {
        this.context = context;
    }

    public CharSequence formatTime(long timeMillis) {
        long now = System.currentTimeMillis();
        if (now - timeMillis < DateUtils.MINUTE_IN_MILLIS) {
            return "Just now";
        }
        if (now - timeMillis < DateUtils.DAY_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.MINUTE_IN_MILLIS);
        }
        if (now - timeMillis < 2 * DateUtils.DAY_IN_MILLIS) {
            return "Yesterday";
        }
        return DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public CharSequence getTime(long timeMillis) {
        return formatTime(timeMillis);
    }
}
