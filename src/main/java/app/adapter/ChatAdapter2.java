/*
 * Binds a JSONArray of chat messages to list rows, one row per array element. getView inflates the
 * given layout once per recycled row, applies the shared typeface and screen-width-scaled text
 * sizes and margins, and caches the three text views in a ChatViewHolder kept as the row's tag.
 * Each bind then reads the element's "fu", "fun", "m" and "cd" values, labelling the current
 * user's own messages with the localized You string and turning "cd" into epoch milliseconds
 * through parseDate before TimeFormatter formats it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.TimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;

public class ChatAdapter2 extends BaseAdapter
{
    Activity activity;
    String title;
    int layoutResId;
    JSONArray messages;
    AppUtils utils =   AppUtils.getInstance();
    TimeFormatter timeFormatter;
    int screenHeight;
    /**
     * Taken from the display metrics when a row is inflated; scaleWidth depends on it, so it only
     * holds a real value after getView has inflated a row.
     */
    int screenWidth;

    public ChatAdapter2(Context context, int layoutResourceId, String title, JSONArray messages)
    {
        super();
        this.layoutResId = layoutResourceId;
        // The cast requires the context to be an Activity, since getView uses its layout inflater
        // and resources; any other Context throws ClassCastException here.
        this.activity = (Activity)context;
        this.title = title;
        this.messages = messages;
        this.timeFormatter = new TimeFormatter(context);
    }

    private class ChatViewHolder
    {
        TextView username;
        TextView message;
        TextView time;
    }

    /**
     * Reads a UTC timestamp with the trailing Z matched as a literal and the zone forced to GMT,
     * returning epoch milliseconds. Each call builds its own formatter, so no SimpleDateFormat
     * state is shared. If the text doesn't match, the exception is only printed and the initial
     * Date, the current time, is returned.
     */
    public long parseDate(String inputdate)
    {
        Date d = new Date();

        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        try
        {
            d = sdf.parse(inputdate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return d.getTime();
    }

    @Override
    public int getCount()
    {
        return messages.length();
    }

    @Override
    public Object getItem(int pos)
    {
        return null;
    }

    @Override
    public long getItemId(int pos)
    {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        View row = view;
        ChatViewHolder holder = null;

        if (row == null)
        {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            Typeface typeface = utils.fontTypeface;

            // Passing parent with attachToRoot false gives the row layout params from the parent
            // while leaving the attach itself to the list.
            row = layoutInflater.inflate(layoutResId, parent, false);

            screenHeight = row.getResources().getDisplayMetrics().heightPixels;
            screenWidth = row.getResources().getDisplayMetrics().widthPixels;


            holder = new ChatViewHolder();

            holder.username = (TextView) row.findViewById(R.id.username);
            holder.message = (TextView) row.findViewById(R.id.text);
            holder.time = (TextView) row.findViewById(R.id.time);


            holder.username.setTypeface(typeface);
            holder.message.setTypeface(typeface);
            holder.time.setTypeface(typeface);

            holder.username.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(30));
            holder.message.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(30));
            holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(17));
            holder.time.setVisibility(View.VISIBLE);

            // These casts assume each view sits in a LinearLayout; the margins are edited in place
            // before the row is first laid out, so they take effect on that first layout.
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) row.findViewById(R.id.chat_top_ad_lin).getLayoutParams();
            layoutParam.leftMargin = scaleWidth(20);

            LinearLayout.LayoutParams layoutParamtxt = (LinearLayout.LayoutParams) row.findViewById(R.id.text).getLayoutParams();
            layoutParamtxt.leftMargin = scaleWidth(10);

            LinearLayout.LayoutParams layoutParamTime = (LinearLayout.LayoutParams) row.findViewById(R.id.time).getLayoutParams();
            layoutParamTime.leftMargin = scaleWidth(10);





            row.setTag(holder);
        }
        else
        {
            holder = (ChatViewHolder) row.getTag();
        }


        try
        {
            // A "fu" value equal to the stored user id marks the current user's message. Any JSON
            // read here can throw, and the catch below then leaves the text a recycled row showed
            // before.
            if(messages.getJSONObject(position).getString("fu").equals(PreferenceManager.getUserId()))
                holder.username.setText(activity.getResources().getString(R.string.You)+": ");
            else
                holder.username.setText(messages.getJSONObject(position).getString("fun") + ": ");

            holder.message.setText(messages.getJSONObject(position).getString("m"));
            holder.time.setText(timeFormatter.formatTime(parseDate(messages.getJSONObject(position).getString("cd"))));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return row;
    }

    // scales a size designed for a 1280 px wide screen
    private int scaleWidth(int intValue) {
        // Multiplication comes first in integer math: on a 1920 px wide screen scaleWidth(17) is
        // 32640/1280 = 25, the fraction dropped.
        return intValue*screenWidth/1280;
    }

}
