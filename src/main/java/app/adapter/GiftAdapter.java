/*
 * Shows gifts in rows whose image is loaded from config.zoneCode plus the gift's image path, with
 * a background marking claimed gifts. getView inflates and sizes a row once against a 1280x720
 * design grid and keeps the image and progress bar in a GiftViewHolder. On every bind it starts a
 * new load, whose GiftImageListener shows that holder's progress bar while loading and hides it
 * when the load ends.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.model.Gift;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;

import java.util.ArrayList;

public class GiftAdapter extends ArrayAdapter<Gift> {
    Context context;
    ArrayList<Gift> gifts = new ArrayList<Gift>();
    AppUtils config = AppUtils.getInstance();
    int layoutResId;

    int screenHeight;
    int screenWidth;

    /**
     * context must be an Activity, since getView casts it for the inflater. objects is held by
     * reference, so the adapter reads the caller's list.
     */
    public GiftAdapter(Context context, int resource, ArrayList<Gift> objects) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.context = context;
        this.gifts = objects;
    }

    private void applyLayoutParams(View view) {
        // The image is 120 design units square and the spinner 50, both scaled by width to stay
        // square: 180 px and 75 px on a 1920 px wide screen.
        FrameLayout.LayoutParams flp1 = (FrameLayout.LayoutParams) view.findViewById(R.id.gift_image).getLayoutParams();
        flp1.width = scaleWidth(120);
        flp1.height = scaleWidth(120);

        flp1 = (FrameLayout.LayoutParams) view.findViewById(R.id.prgImageLoader).getLayoutParams();
        flp1.width = scaleWidth(50);
        flp1.height = scaleWidth(50);
    }

    private int scaleHeight(int original) {
        return (this.screenHeight * original) / 720;
    }

    private int scaleWidth(int original) {
        return (this.screenWidth * original) / 1280;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;

        if (convertView == null) {
            convertView = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, parent, false);

            // Read before any scaling in this branch; both fields are 0 until the first inflation.
            this.screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;
            this.screenWidth = convertView.getResources().getDisplayMetrics().widthPixels;

            holder = new GiftViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.gift_image);
            holder.image.setPadding(scaleWidth(10), scaleHeight(10), scaleWidth(10), scaleHeight(10));
            holder.image.setImageDrawable(null);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.prgImageLoader);
            convertView.setTag(holder);

            applyLayoutParams(convertView);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        Gift gift = this.gifts.get(position);
        new ImageSize(90, 90);
        // Calls the overload without DisplayImageOptions, so the loader's configured defaults
        // apply.
        ImageLoader.getInstance().displayImage(
                config.zoneCode + gift.getImage(),
                holder.image,
                new GiftImageListener(this, holder)
        );

        // Set in both branches, so a recycled row does not keep the previous gift's claimed
        // marking.
        if (gift.isClaimed()) {
            holder.image.setBackgroundResource(R.drawable.giftselected);
        } else {
            holder.image.setBackgroundResource(R.drawable.giftspacens);
        }

        return convertView;
    }

    /* Class(es) */
    class GiftViewHolder {
        ImageView image;
        ProgressBar progressBar;

        private GiftViewHolder() {
        }
    }
}
