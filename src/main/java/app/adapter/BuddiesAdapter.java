/*
 * Shows a searchable list of buddy profiles. The caller's full list is kept, and a separate
 * filtered list is the only one that getCount, getItem and getView read. filter rebuilds that list
 * with a case-insensitive match on each description, posts a message to Activity_Buddies.uiHandler
 * saying whether the result is empty, and then refreshes the view. getView inflates a row once and
 * sizes it against a 1280x720 design grid. On every bind it resets each button's state, the avatar
 * load and the labels from the entry at that position.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.model.ProfileEntry;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.activity.Activity_Buddies;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuddiesAdapter extends BaseAdapter {
    final SoundManager dialogHelper;
    Animation pressAnimation;
    /**
     * Filled from the display metrics only when a row is inflated, and read by scaleWidth and
     * scaleHeight. Both stay 0 until the first inflation.
     */
    int screenWidth, screenHeight;
    Context context;
    int layoutResId;
    /**
     * allBuddies is the caller's list, held by reference; buddies holds the entries currently
     * shown. Entries added to allBuddies later appear only after the next filter call.
     */
    ArrayList<ProfileEntry> allBuddies, buddies;
    long updateTime;
    AppUtils config = AppUtils.getInstance();

    /**
     * context must be an Activity, since it is cast here for the sound manager and in getView for
     * the layout inflater.
     */
    public BuddiesAdapter(Context context, int resource, ArrayList<ProfileEntry> objects) {
        this.buddies = new ArrayList<ProfileEntry>();
        this.updateTime = 0;
        this.dialogHelper = SoundManager.getInstance((Activity) context);
        this.layoutResId = resource;
        this.context = context;
        this.allBuddies = objects;
        this.pressAnimation = AnimationUtils.loadAnimation(context, R.anim.buttonpressed);

        this.buddies.addAll(this.allBuddies);
    }

    @Override
    public int getCount() {
        return buddies.size();
    }

    @Override
    public ProfileEntry getItem(int position) {
        return buddies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index into the filtered list, so the same buddy can get a different id
        // after filter runs.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BuddyViewHolder holder;
        Typeface typeFace = config.fontTypeface;

        // Lookups, fonts, sizes and margins are done once per inflated row. A recycled row skips
        // all of it and takes its views from the holder in the tag.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(this.layoutResId, parent, false);

            // Read before any scaling below. On a 1920 px wide screen, scaleWidth(24) is
            // 1920*24/1280 = 36, the name's text size in pixels (unit 0 is
            // TypedValue.COMPLEX_UNIT_PX).
            screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;
            screenWidth = convertView.getResources().getDisplayMetrics().widthPixels;

            holder = new BuddyViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.buddies_userimage);
            holder.name = (TextView) convertView.findViewById(R.id.buddies_username);
            holder.name.setTextSize(0, scaleWidth(24));
            holder.name.setTypeface(typeFace);
            holder.level = (TextView) convertView.findViewById(R.id.buddies_level);
            holder.level.setTextSize(0, scaleWidth(20));
            holder.level.setTypeface(typeFace);
            holder.pals = (TextView) convertView.findViewById(R.id.buddies_pals);
            holder.pals.setTypeface(typeFace);
            holder.chips = (TextView) convertView.findViewById(R.id.buddies_chips);
            holder.chips.setTextSize(0, scaleWidth(24));
            holder.chips.setTypeface(typeFace);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.prgImageLoader);

            holder.chatButton = (Button) convertView.findViewById(R.id.chat_btn);
            holder.infoButton = (Button) convertView.findViewById(R.id.info_btn);
            holder.trashButton = (Button) convertView.findViewById(R.id.trash_btn);

            holder.sendButton = (Button) convertView.findViewById(R.id.buddies_sendbtn);
            holder.sendButton.setTextSize(0, scaleWidth(22));
            holder.sendButton.setPadding(scaleWidth(10), 0, scaleWidth(10), scaleHeight(4));
            holder.sendButton.setTypeface(typeFace);
            convertView.setTag(holder);

            // Must run on the freshly inflated row. It casts each child's layout params, so the
            // row layout must keep these views in the FrameLayout or LinearLayout parents cast to.
            applyLayoutParams(convertView);
        } else {
            holder = (BuddyViewHolder) convertView.getTag();
        }

        holder.sendButton.setText(String.format("%s", this.context.getResources().getString(R.string.SendChips)));

        // Every branch sets visibility, enabled state and background, so a recycled row never
        // keeps the previous buddy's send button state. An invisible button still takes its layout
        // space.
        if (this.buddies.get(position).getUrl().isEmpty() || PreferenceManager.getUserId().length() <= 0) {
            holder.sendButton.setBackgroundResource(R.drawable.p_btn_2);
            holder.sendButton.setEnabled(false);
            holder.sendButton.setVisibility(View.INVISIBLE);
        } else {
            holder.sendButton.setVisibility(View.VISIBLE);
            holder.sendButton.setEnabled(true);
            holder.sendButton.setBackgroundResource(R.drawable.p_btn);
            holder.sendButton.setAlpha(1.0f);
            // An entry whose isEnabled is true also hides and disables the button, even when the
            // URL and user id checks pass. Alpha is reset to full only on this outer branch.
            if (this.buddies.get(position).isEnabled()) {
                holder.sendButton.setEnabled(false);
                holder.sendButton.setBackgroundResource(R.drawable.p_btn_2);
                holder.sendButton.setVisibility(View.INVISIBLE);
            } else {
                holder.sendButton.setEnabled(true);
                holder.sendButton.setVisibility(View.VISIBLE);
            }
        }

        // Rebuilt on each bind. The default profile picture shows while loading, for an empty URI
        // and on failure, and bitmaps are cached in memory as RGB_565, two bytes per pixel.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new FadeInBitmapDisplayer(1000));
        builder.showImageOnLoading(R.drawable.photo_profile);
        builder.showImageForEmptyUri(R.drawable.photo_profile);
        builder.showImageOnFail(R.drawable.photo_profile);
        builder.cacheInMemory(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = builder.build();

        // Hidden only when the count is exactly 1; any other value, including 0, shows it.
        if (this.buddies.get(position).getCount() == 1) {
            holder.trashButton.setVisibility(View.INVISIBLE);
        } else {
            holder.trashButton.setVisibility(View.VISIBLE);
        }

        // The avatar address comes from getName. A value containing "uploads" but not
        // "amazonaws.com" is prefixed with config.zoneCode; any other value goes to the loader
        // unchanged.
        if (this.buddies.get(position).getName().contains("uploads")
                && !this.buddies.get(position).getName().contains("amazonaws.com")) {
            ImageLoader.getInstance().displayImage(config.zoneCode + this.buddies.get(position).getName(),
                    holder.avatar, options, new BuddyPhotoListener(this, holder));
        } else {
            ImageLoader.getInstance().displayImage(this.buddies.get(position).getName(),
                    holder.avatar, options, new BuddyAvatarListener(this, holder));
        }

        String description = this.buddies.get(position).getDescription();
        holder.name.setText(description);

        holder.level.setText(String.format("Level: %d", this.buddies.get(position).getLevel()));

        // The chip amount is derived from getTimestamp: it is turned into text, cut at the first
        // dot and parsed, so 2500.0 becomes "2500" and then 2500. Text that is not a whole number
        // before the dot makes Long.parseLong throw NumberFormatException.
        String timestamp = this.buddies.get(position).getTimestamp() + "";
        timestamp = timestamp.split("\\.", 2)[0];

        long amount = Long.parseLong(timestamp);
        holder.chips.setText(String.format("%s", config.formatAmount(amount)));

        // Info button and green dot depend on isVisible. Both are reset in the other branch so a
        // recycled row does not carry them over.
        holder.chatButton.setVisibility(View.VISIBLE);
        if (this.buddies.get(position).isVisible()) {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_dot, 0, 0, 0);
            holder.infoButton.setVisibility(View.VISIBLE);
        } else {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.infoButton.setVisibility(View.INVISIBLE);
        }

        // New listeners on each bind, so a click carries the position this row now shows in the
        // filtered list, not the position it was inflated for.
        holder.infoButton.setOnClickListener(new BuddyInviteClickListener(this, position));
        holder.chatButton.setOnClickListener(new BuddyRequestClickListener(this, position));
        holder.sendButton.setOnClickListener(new BuddyRemoveClickListener(this, position));
        holder.trashButton.setOnClickListener(new BuddyBlockClickListener(this, position));

        return convertView;
    }

    /* Misc */
    public void filter(String searchText) throws JSONException {
        // Trimmed and lower-cased, so " Ace " matches any description containing "ace". A blank
        // query restores the full list.
        searchText = searchText.toLowerCase().trim();
        this.buddies.clear();

        if (searchText.length() == 0) {
            this.buddies.addAll(this.allBuddies);
        } else {
            // Keeps the original order. getDescription must be non-null for every entry.
            for (ProfileEntry entry : this.allBuddies) {
                if (entry.getDescription().toLowerCase().contains(searchText)) {
                    this.buddies.add(entry);
                }
            }
        }

        JSONObject response = new JSONObject();

        Logger.log("Adapter_BuddiesGridView", "Seatch data =>>" + this.buddies.toString() + " " + this.buddies.size());

        // The flag is true only for an empty result. These put calls are what can throw the
        // declared JSONException.
        if (this.buddies.size() <= 0) {
            response.put("messageFlag", true);
        } else {
            response.put("messageFlag", false);
        }

        // Sent only while the activity's static handler exists. The list is refreshed in either
        // case.
        if (Activity_Buddies.uiHandler != null) {
            Message message = new Message();
            message.what = 20070;
            message.obj = response;
            Activity_Buddies.uiHandler.sendMessage(message);
        }

        notifyDataSetChanged();
    }

    private int scaleHeight(int original) {
        // Maps a length on a 720-high design to this screen with integer division, which rounds
        // down: 10 becomes 15 at 1080 px and 13 at 1000 px.
        return (screenHeight * original) / 720;
    }

    private int scaleWidth(int original) {
        return (screenWidth * original) / 1280;
    }

    private void applyLayoutParams(View view) {
        // Edits each child's layout params in place before the row is first measured. Avatar and
        // spinner use scaleWidth for both sides so they stay square.
        FrameLayout.LayoutParams flp1 = (FrameLayout.LayoutParams) view.findViewById(R.id.buddies_userimage).getLayoutParams();
        flp1.width = scaleWidth(100);
        flp1.height = scaleWidth(100);

        flp1 = (FrameLayout.LayoutParams) view.findViewById(R.id.prgImageLoader).getLayoutParams();
        flp1.width = scaleWidth(50);
        flp1.height = scaleWidth(50);

        LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) view.findViewById(R.id.frmProfileContainer).getLayoutParams();
        ll1.leftMargin = scaleWidth(10);
        ll1.topMargin = scaleHeight(10);

        ll1 = (LinearLayout.LayoutParams) view.findViewById(R.id.buddies_ad_lin4).getLayoutParams();
        ll1.leftMargin = scaleWidth(20);

        ll1 = (LinearLayout.LayoutParams) view.findViewById(R.id.buddies_username).getLayoutParams();
        ll1.topMargin = scaleHeight(10);

        ll1 = (LinearLayout.LayoutParams) view.findViewById(R.id.buddies_ad_lin5).getLayoutParams();
        ll1.topMargin = scaleHeight(10);

        ll1 = (LinearLayout.LayoutParams) view.findViewById(R.id.buddies_pals).getLayoutParams();
        ll1.leftMargin = scaleWidth(20);

        ll1 = (LinearLayout.LayoutParams) view.findViewById(R.id.buddies_chips).getLayoutParams();
        ll1.topMargin = scaleHeight(10);

        ll1 = (LinearLayout.LayoutParams) view.findViewById(R.id.buddies_sendbtn).getLayoutParams();
        ll1.height = scaleHeight(54);
        ll1.width = scaleWidth(180);
        ll1.topMargin = scaleHeight(18);
        ll1.leftMargin = scaleWidth(10);

        ll1 = (LinearLayout.LayoutParams) view.findViewById(R.id.buddies_ad_image_div).getLayoutParams();
        ll1.topMargin = scaleHeight(10);
        ll1.width = scaleWidth(380);
        ll1.height = scaleHeight(2);

        ll1 = (LinearLayout.LayoutParams) view.findViewById(R.id.trash_btn).getLayoutParams();
        ll1.width = scaleWidth(80);
        ll1.height = scaleWidth(70);

        ll1 = (LinearLayout.LayoutParams) view.findViewById(R.id.chat_btn).getLayoutParams();
        ll1.width = scaleWidth(70);
        ll1.height = scaleWidth(70);

        ll1 = (LinearLayout.LayoutParams) view.findViewById(R.id.info_btn).getLayoutParams();
        ll1.width = scaleWidth(70);
        ll1.height = scaleWidth(70);
    }

    /* Class(es) */
    public class BuddyViewHolder {
        ImageView avatar;
        TextView name;
        TextView level;
        TextView pals;
        TextView chips;
        /**
         * The send, trash and info buttons are reset on every bind, since a recycled row keeps
         * whatever state they last had.
         */
        Button sendButton;
        ProgressBar progressBar;
        Button chatButton;
        Button trashButton;
        Button infoButton;
    }
}
