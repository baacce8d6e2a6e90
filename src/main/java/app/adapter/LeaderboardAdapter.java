/*
 * Turns parallel arrays of leaderboard data into list rows. The constructor copies the arrays and
 * builds one image-option set and one press animation for all rows. getView inflates and sizes a
 * row only when no recycled view is given, caching its widgets in a holder. On every call it
 * rebinds the platform and online icon, the visibility of the chat and info buttons, the avatar,
 * the rank, the name, the level and the chip text. The chat and info listeners it attaches read
 * userIds, usernames, soundManager and buttonAnimation back from this adapter.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;

/**
 * Adapter responsible for rendering leaderboard entries:
 * - Avatars, rank, username, level, chips
 * - Online status and platform icon
 * - Chat + profile actions
 */
public class LeaderboardAdapter extends BaseAdapter implements View.OnTouchListener {

    /**
     * Parent activity.
     */
    Activity activity;

    /**
     * Layout inflater.
     */
    LayoutInflater inflater = null;

    /**
     * Image loader options.
     */
    DisplayImageOptions mImageLoader;

    /**
     * App configuration helper.
     */
    AppUtils appConfig = AppUtils.getInstance();

    // Data arrays
    String[] usernames;
    /**
     * userIds sets the row count, and every other array is read at the same position, so each one
     * must be at least as long as userIds or getView throws ArrayIndexOutOfBoundsException.
     */
    String[] userIds;
    String[] photoUrls;
    String[] onlineStatus;
    String[] chips;
    String[] levels;
    String[] platforms;

    /**
     * Flags to control UI behavior.
     */
    boolean hideActions;
    /**
     * hideActions hides chat and info on every row. Only when it is false does showActions let
     * online rows of other users show those buttons.
     */
    boolean showActions;

    /**
     * Reusable button animation.
     */
    Animation buttonAnimation;

    /**
     * Sound manager for button clicks.
     */
    final SoundManager soundManager;

    /**
     * Screen dimensions for adaptive scaling.
     */
    int screenWidth;
    /**
     * Both are zero until getView inflates its first row, so scaleWidth and scaleHeight give 0 if
     * they are called before that.
     */
    int screenHeight;

    /**
     * Constructor.
     * Initializes adapter with leaderboard data arrays and UI flags.
     */
    public LeaderboardAdapter(String[] chips_1, String[] names, String[] id,
            String[] avatar, String[] isOnline, String[] level,
            boolean showActionsFlag, Activity activity,
            boolean hideActionsFlag, String[] platform) {
        soundManager = SoundManager.getInstance(activity);

        this.chips = new String[chips_1.length];
        this.usernames = new String[names.length];
        this.userIds = new String[id.length];
        this.photoUrls = new String[avatar.length];
        this.onlineStatus = new String[isOnline.length];
        this.levels = new String[level.length];
        this.platforms = new String[platform.length];
        this.showActions = showActionsFlag;
        this.hideActions = hideActionsFlag;
        // Cloning keeps the caller's arrays apart from this adapter, so getView's trimming of
        // chips[position] never changes the caller's array.
        this.chips = chips_1.clone();
        this.usernames = names.clone();
        this.userIds = id.clone();
        this.photoUrls = avatar.clone();
        this.onlineStatus = isOnline.clone();
        this.levels = level.clone();
        this.platforms = platform.clone();
        this.activity = activity;

        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One option set is shared by every row. The profile placeholder shows while loading, for
        // an empty URI and on failure, and loaded images fade in over 1000 ms. RGB_565 stores 2
        // bytes per pixel instead of 4 for ARGB_8888, which halves the memory of cached avatars.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new FadeInBitmapDisplayer(1000));
        builder.showImageOnLoading(R.drawable.photo_profile);
        builder.showImageForEmptyUri(R.drawable.photo_profile);
        builder.showImageOnFail(R.drawable.photo_profile);
        builder.cacheInMemory(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        mImageLoader = builder.build();

        // Loaded once here; both click listeners start this same animation through the adapter
        // field.
        buttonAnimation = AnimationUtils.loadAnimation(activity, R.anim.buttonpressed);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }

    /**
     * Returns the number of entries.
     */
    @Override
    public int getCount() {
        return this.userIds.length;
    }

    /**
     * Returns the object at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return this.userIds[position];
    }

    /**
     * Returns the item ID (using position).
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the widgets of one inflated row so that a recycled row skips findViewById. The image
     * listener also keeps it so it can toggle the loader.
     */
    class LeaderboardViewHolder {
        ImageView profilePic;
        ImageView onlineDot;
        TextView rankText;
        TextView nameText;
        TextView levelText;
        TextView chipsText;
        Button chatButton;
        Button infoButton;
        ProgressBar loader;
    }

    /**
     * Builds the view for a specific row.
     * Handles:
     * - Avatar loading
     * - Online status icon
     * - Showing/hiding chat + info buttons
     * - Formatting rank, name, level, chips
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Typeface baseFont = appConfig.fontTypeface;
        final LeaderboardViewHolder holder;

        if (convertView == null) {

            // With a null parent, the root's own layout_ attributes are ignored, but child views
            // still get params typed by their parents in the layout, which layoutViews casts to.
            convertView = inflater.inflate(R.layout.adapter_leaderboard, null);

            holder = new LeaderboardViewHolder();

            // screen area used for scaling
            screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;
            // Read from the row's resources on each fresh inflate. Every later inflate writes the
            // same values again.
            screenWidth = convertView.getResources().getDisplayMetrics().widthPixels;

            // bind widgets
            holder.profilePic = convertView.findViewById(R.id.pic);
            holder.onlineDot = convertView.findViewById(R.id.online_dot);

            holder.rankText = convertView.findViewById(R.id.rank);
            holder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
            holder.rankText.setTypeface(baseFont);

            holder.nameText = convertView.findViewById(R.id.username);
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
            holder.nameText.setTypeface(baseFont);

            holder.levelText = convertView.findViewById(R.id.level);
            holder.levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
            holder.levelText.setTypeface(baseFont);

            holder.chipsText = convertView.findViewById(R.id.totle_chips);
            holder.chipsText.setTypeface(baseFont);

            holder.loader = convertView.findViewById(R.id.prgImageLoader);

            // text size keyed on the action flag
            if (showActions) {
                // Both branches give the same size. For example, a 1920 px wide screen gets
                // 1920*26/1280 = 39 px.
                holder.chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
            } else {
                holder.chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
            }

            holder.chatButton = convertView.findViewById(R.id.chat_btn);
            holder.infoButton = convertView.findViewById(R.id.info_btn);

            // Must run after screenWidth and screenHeight are set above, or every scaled size
            // would be 0.
            layoutViews(convertView, showActions);

            convertView.setTag(holder);

        } else {
            // Recycled rows keep their previous visibility, text and background, so every branch
            // below sets each of these again.
            holder = (LeaderboardViewHolder) convertView.getTag();
        }

        // ----------------------------------------------------------------------
        // ONLINE STATUS + PLATFORM ICONS
        // ----------------------------------------------------------------------

        if (onlineStatus[position].equals("0")) { // offline
            // "android" and "flash" pick their own icons, and any other platform value falls back
            // to the apple icon. Offline rows use the drawables ending in 2.
            if (platforms[position].equals("android")) {
                holder.onlineDot.setImageResource(R.drawable.le_android2);
            } else if (platforms[position].equals("flash")) {
                holder.onlineDot.setImageResource(R.drawable.le_flash2);
            } else {
                holder.onlineDot.setImageResource(R.drawable.le_apple2);
            }

            // no chat or info for offline players
            holder.chatButton.setVisibility(View.GONE);
            // Offline rows always hide both buttons, whatever the flags, so a row recycled from an
            // online player does not keep them.
            holder.infoButton.setVisibility(View.GONE);

        } else { // online

            if (platforms[position].equals("android")) {
                holder.onlineDot.setImageResource(R.drawable.le_android);
            } else if (platforms[position].equals("flash")) {
                holder.onlineDot.setImageResource(R.drawable.le_flash);
            } else {
                holder.onlineDot.setImageResource(R.drawable.le_apple);
            }

            // show/hide chat + info depending on flags
            if (!hideActions) {

                // For online rows, the buttons show only when hideActions is false, showActions is
                // true and the row is not the current user.
                if (showActions) {
                    // dont show buttons for own profile
                    if (userIds[position].equals(PreferenceManager.getUserId())) {
                        holder.chatButton.setVisibility(View.GONE);
                        holder.infoButton.setVisibility(View.GONE);
                    } else {
                        holder.chatButton.setVisibility(View.VISIBLE);
                        holder.infoButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    holder.chatButton.setVisibility(View.GONE);
                    holder.infoButton.setVisibility(View.GONE);
                }

            } else {
                holder.chatButton.setVisibility(View.GONE);
                holder.infoButton.setVisibility(View.GONE);
            }
        }

        // ----------------------------------------------------------------------
        // AVATAR LOADING
        // ----------------------------------------------------------------------
        String avatarImage = this.photoUrls[position];

        // An upload path is prefixed with appConfig.zoneCode: a URL containing "uploads" but not
        // "amazonaws.com" gets the prefix, and any other URL is passed on unchanged.
        if (this.photoUrls[position].contains("uploads") && !this.photoUrls[position].contains("amazonaws.com")) {
            avatarImage = appConfig.zoneCode + this.photoUrls[position];
        }

        // The load listener shows holder.loader while the image loads and hides it on success,
        // failure or cancel.
        ImageLoader.getInstance().displayImage(
                avatarImage,
                holder.profilePic,
                mImageLoader,
                new LeaderboardLoadListener(this, holder)
        );

        // ----------------------------------------------------------------------
        // RANK + USER DETAILS
        // ----------------------------------------------------------------------

        // highlight current user row
        if (userIds[position].equals(PreferenceManager.getUserId())) {
            // The current user's row gets a highlight and "Me". Other rows reset the background to
            // 0 so that a recycled highlighted row does not keep it, and show position + 1, so
            // position 0 becomes "#1".
            convertView.setBackgroundResource(R.drawable.winnertimebk);
            holder.rankText.setText("Me");
        } else {
            convertView.setBackgroundResource(0);
            holder.rankText.setText("#" + (position + 1));
        }

        holder.nameText.setText(this.usernames[position].toString());

        holder.levelText.setText(
                activity.getResources().getString(R.string.Level) +
                " : " +
                this.levels[position].toString()
        );

        // Format chip count
        this.chips[position] = this.chips[position].split("\\.", 2)[0];

        // The line above keeps only the text before the first dot, so "1500.75" becomes "1500"
        // before it is parsed as a long. The trimmed value is stored back into chips, so later
        // binds of the row parse it unchanged. Empty or non-numeric text makes Long.parseLong
        // throw NumberFormatException.
        holder.chipsText.setText(
                "" + appConfig.formatAmount(Long.parseLong(this.chips[position].toString()))
        );

        // attach click listeners
        holder.infoButton.setOnClickListener(new LeaderboardProfileClickListener(LeaderboardAdapter.this, position));
        // New listeners are made on each bind so that a recycled button acts on the position the
        // row now shows.
        holder.chatButton.setOnClickListener(new LeaderboardChatClickListener(LeaderboardAdapter.this, position));

        return convertView;
    }

    /**
     * Positions the leaderboard row elements using scaled layout params.
     */
    private void layoutViews(View v, boolean showActions) {

        // Changes each child's existing LayoutParams in place before the row is attached, so the
        // sizes apply at its first layout. Each cast must match the parent type in the layout, or
        // it throws ClassCastException.
        LinearLayout.LayoutParams mLayoutParams =
                (LinearLayout.LayoutParams) v.findViewById(R.id.online_dot).getLayoutParams();
        // On a 1920x1080 screen this gives 192 by 73 px, since 49*1080/720 = 73.5 is truncated.
        mLayoutParams.width = scaleWidth(128);
        mLayoutParams.height = scaleHeight(49);

        mLayoutParams = (LinearLayout.LayoutParams) v.findViewById(R.id.rank).getLayoutParams();
        mLayoutParams.width = scaleWidth(80);

        FrameLayout.LayoutParams mFrameParams =
                (FrameLayout.LayoutParams) v.findViewById(R.id.pic).getLayoutParams();
        // The same scaled width is used for both sides, so the avatar stays square on any aspect
        // ratio.
        int profileSize = scaleWidth(80);
        mFrameParams.height = profileSize;
        mFrameParams.width = profileSize;

        mLayoutParams = (LinearLayout.LayoutParams) v.findViewById(R.id.leader_adapter_lin1).getLayoutParams();
        mLayoutParams.leftMargin = scaleWidth(10);

        if (showActions)
            mLayoutParams = (LinearLayout.LayoutParams) v.findViewById(R.id.totle_chips).getLayoutParams();
        else
            mLayoutParams = (LinearLayout.LayoutParams) v.findViewById(R.id.totle_chips).getLayoutParams();

        // Both branches above fetch the same params, so the chip text always gets this margin.
        mLayoutParams.leftMargin = scaleWidth(60);

        RelativeLayout.LayoutParams mRelParams =
                (RelativeLayout.LayoutParams) v.findViewById(R.id.chat_btn).getLayoutParams();
        // The chained assignment makes each button a square of the same scaled width.
        mRelParams.width = mRelParams.height = scaleWidth(70);

        mRelParams = (RelativeLayout.LayoutParams) v.findViewById(R.id.info_btn).getLayoutParams();
        mRelParams.width = mRelParams.height = scaleWidth(70);

        mFrameParams = (FrameLayout.LayoutParams) v.findViewById(R.id.prgImageLoader).getLayoutParams();
        mFrameParams.width = scaleWidth(50);
        mFrameParams.height = scaleWidth(50);
    }

    /**
     * Scales width based on a 1280px reference.
     */
    private int scaleWidth(int w) {
        // Multiplying before dividing keeps integer precision. For example, width 1080 and w = 36
        // gives 38880/1280 = 30, since 30.375 is truncated.
        return (screenWidth * w) / 1280;
    }

    /**
     * Scales height based on a 720px reference.
     */
    private int scaleHeight(int h) {
        // Scales against 720 px of height. For example, height 1080 and h = 2 gives 2160/720 = 3
        // px.
        return (screenHeight * h) / 720;
    }
}
