/*
 * Shows gift categories as radio buttons. On every bind, the category's selected flag drives both
 * the checked state and a glow background. A row is inflated and sized once against a 1280x720
 * design grid. Clicks go to CategoryClickListener, which changes the selection in this adapter's
 * list and notifies the handler passed to the constructor.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.model.GiftCategory;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;

import java.util.ArrayList;

public class CategoryAdapter2 extends ArrayAdapter<GiftCategory> {
    Context context;
    ArrayList<GiftCategory> categories;
    int layoutResId;

    private int screenHeight;
    int screenWidth;
    Handler handler;

    AppUtils config = AppUtils.getInstance();

    /**
     * context must be an Activity, since getView casts it for the inflater; aHandler may be null.
     * Screen size is captured once here, so every row is sized for the screen at construction
     * time.
     */
    public CategoryAdapter2(Context context, int resource, ArrayList<GiftCategory> objects, Handler aHandler) {
        super(context, resource, objects);

        this.layoutResId = resource;
        this.context = context;
        this.categories = objects;
        this.handler = aHandler;

        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen size is passed in rather than read from fields. At 1080 px height, 80 becomes
     * 1080*80/720 = 120 px, the button height set below.
     */
    public int scaleHeight(int original, int screenHeight) {
        return (screenHeight * original) / 720;
    }

    public int scaleWidth(int original, int screenWidth) {
        return (screenWidth * original) / 1280;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        Typeface typeFace = config.fontTypeface;

        if (convertView == null) {
            convertView = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, parent, false);

            holder = new CategoryViewHolder();
            holder.categoryButton = (RadioButton) convertView.findViewById(R.id.giftshop_category);
            holder.categoryButton.setTypeface(typeFace);
            holder.categoryButton.setPadding(scaleWidth(6, this.screenWidth), scaleHeight(10, this.screenHeight), scaleWidth(6, this.screenWidth), scaleHeight(10, this.screenHeight));
            // Unit 0 is pixels, so the text size comes straight from the design grid.
            holder.categoryButton.setTextSize(0, scaleWidth(28, this.screenWidth));

            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) convertView.findViewById(R.id.giftshop_category).getLayoutParams();
            ll.height = scaleHeight(80, this.screenHeight);

            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        GiftCategory category = this.categories.get(position);
        holder.categoryButton.setText(category.getName());
        // Checked state and background are set on every bind, so a recycled button never shows
        // another category's selection.
        holder.categoryButton.setChecked(category.isSelected());
        // A fresh listener per bind carries the position this row now shows.
        holder.categoryButton.setOnClickListener(new CategoryClickListener(this, position));

        if (this.categories.get(position).isSelected()) {
            holder.categoryButton.setBackgroundResource(R.drawable.glow);
        } else {
            holder.categoryButton.setBackgroundResource(0);
        }

        return convertView;
    }

    /* Class(es) */
    private class CategoryViewHolder {
        RadioButton categoryButton;
    }
}
