/*
 * Lists chat messages. Each row shows the item's title with a trailing colon in the username view
 * and its subtitle in the text view. A row is inflated once, with text sizes and margins scaled
 * from a 1280-wide design, and is rebound from the TableItem at its position on reuse.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.TableItem;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;

import java.util.ArrayList;

public class ChatMessageAdapter2 extends ArrayAdapter<TableItem> {
    Activity activity;
    int layoutResId;
    ArrayList<TableItem> messages;
    private int screenWidth;
    AppUtils config = AppUtils.getInstance();

    /**
     * context must be an Activity; it is cast here and later used for the layout inflater.
     */
    public ChatMessageAdapter2(Context context, int resource, ArrayList<TableItem> objects) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.activity = (Activity) context;
        this.messages = objects;
    }

    private int scaleWidth(int original) {
        return (this.screenWidth * original) / 1280;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder;
        Typeface typeFace = config.fontTypeface;

        if (convertView == null) {
            holder = new ChatViewHolder();
            convertView = this.activity.getLayoutInflater().inflate(this.layoutResId, parent, false);

            // Read before the first scaleWidth call in this branch; before any row is inflated,
            // the field is 0. On a 1920 px wide screen the name size is 1920*32/1280 = 48 px.
            this.screenWidth = convertView.getResources().getDisplayMetrics().widthPixels;

            holder.nameView = (TextView) convertView.findViewById(R.id.username);
            holder.nameView.setTextSize(0, scaleWidth(32));
            holder.nameView.setTypeface(typeFace);

            holder.messageView = (TextView) convertView.findViewById(R.id.text);
            holder.messageView.setTextSize(0, scaleWidth(30));
            holder.messageView.setTypeface(typeFace);
            convertView.setTag(holder);

            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) convertView.findViewById(R.id.chat_top_ad_lin).getLayoutParams();
            ll.leftMargin = scaleWidth(20);

            ll = (LinearLayout.LayoutParams) convertView.findViewById(R.id.text).getLayoutParams();
            ll.leftMargin = scaleWidth(10);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        TableItem message = this.messages.get(position);
        // A title of "Host" shows as "Host:".
        holder.nameView.setText(String.format("%s:", message.getTitle()));
        holder.messageView.setText(message.getSubtitle());
        // Applied again on each bind, so rows use config.fontTypeface as it is at bind time.
        holder.nameView.setTypeface(config.fontTypeface);
        holder.messageView.setTypeface(config.fontTypeface);

        return convertView;
    }

    /* Class(es) */
    private class ChatViewHolder {
        TextView messageView;
        TextView nameView;
    }
}
