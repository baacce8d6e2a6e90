package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;

/**
 * Adapter used in the invitation screen to display a list of players.
 * Handles avatar loading, invitation state and layout scaling.
 */
public class InviteAdapter extends BaseAdapter {

    /**
     * Screen dimensions (used to scale layout elements).
     */
    int screenWidth;
    int screenHeight;

    /**
     * Parent activity.
     */
    Activity activity;

    /**
     * Inflater used to create list item layouts.
     */
    LayoutInflater inflater = null;

    /**
     * Avatar image loading options.
     */
    DisplayImageOptions imageLoader;

    /**
     * Application configuration holder.
     */
    AppUtils appConfig = AppUtils.getInstance();

    /**
     * List of player names.
     */
    String[] names;

    /**
     * List of player user IDs.
     */
    String[] userIds;

    /**
     * Avatar URLs.
     */
    String[] photoUrls;

    /**
     * Invite tags passed by the caller.
     */
    String[] tags;

    /**
     * Invited status per player.
     */
    boolean[] invitedFlags;

    /**
     * List of invited user IDs.
     */
    ArrayList<String> invitedIds;

    /**
     * SoundManager for button click feedback.
     */
    final SoundManager soundManager;

    /**
     * Constructor.
     *
     * @param mActivity Activity context.
     * @param name List of names.
     * @param GuestUserId User IDs.
     * @param isInviteTag Tag flags.
     * @param isInvitedlistTag Already invited status.
     * @param PhotoUrl Avatar URLs.
     * @param InvitedKeys The invited IDs.
     */
    public InviteAdapter(Activity mActivity, String[] name, String[] GuestUserId,
                         String[] isInviteTag, boolean[] isInvitedlistTag,
                         String[] PhotoUrl, ArrayList<String> InvitedKeys) {

        // The arrays are cloned, but InvitedKeys is stored as is, so the caller's later additions
        // show on the next bind. getCount follows names, so userIds and photoUrls must be at least
        // as long.
        this.soundManager = SoundManager.getInstance(mActivity);
        this.activity = mActivity;

        // Initialize arrays
        names = new String[name.length];
        userIds = new String[GuestUserId.length];
        photoUrls = new String[PhotoUrl.length];
        tags = new String[isInviteTag.length];
        invitedFlags = new boolean[isInvitedlistTag.length];

        // Populate fields
        names = name.clone();
        userIds = GuestUserId.clone();
        invitedIds = InvitedKeys;
        photoUrls = PhotoUrl.clone();

        Logger.log("Adapter_invite_playscre",
                 "CLICKEDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD => 1 " + invitedIds.toString());

        tags = isInviteTag.clone();
        invitedFlags = isInvitedlistTag.clone();

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the number of items in the list.
     *
     * @return Count of names.
     */
    @Override
    public int getCount() {
        return this.names.length;
    }

    /**
     * Returns an item at a position.
     *
     * @param position Index.
     * @return Name string.
     */
    @Override
    public Object getItem(int position) {
        return names[position];
    }

    /**
     * Returns the item ID.
     *
     * @param position Index.
     * @return Position as long.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ViewHolder pattern to optimize list performance.
     */
    public class InviteViewHolder {
        ImageView photo;
        TextView nameText;
        TextView inviteButton;
        ProgressBar loader;
    }

    /**
     * Builds/retrieves a view for an item at the given position.
     *
     * @param position Position of the item in the list.
     * @param convertView Reusable view (if available).
     * @param parent Parent ViewGroup.
     * @return The view for this row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Typeface baseFont = appConfig.fontTypeface;
        InviteViewHolder holder;

        // Screen size is read only when a row is inflated. scaleWidth and scaleHeight return 0
        // until then, so the reads must come before any sizing below.
        if (convertView == null) {

            // Inflate layout
            convertView = inflater.inflate(R.layout.invite_in_playsreen, parent, false);

            // Get screen size
            screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;
            screenWidth = convertView.getResources().getDisplayMetrics().widthPixels;

            holder = new InviteViewHolder();

            // Photo and name text
            holder.photo = convertView.findViewById(R.id.photo);
            holder.nameText = convertView.findViewById(R.id.user_name_text);
            // Example on a 1920-wide screen: 24 * 1920 / 1280 = 36 px.
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
            holder.nameText.setTypeface(baseFont);

            // Invite button
            holder.inviteButton = convertView.findViewById(R.id.select_check);
            holder.inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
            holder.inviteButton.setTypeface(baseFont);
            holder.inviteButton.setTag(position);

            // Image loader
            holder.loader = convertView.findViewById(R.id.prgImageLoader);

            // Resize child views
            FrameLayout.LayoutParams photoParams =
                    (FrameLayout.LayoutParams) convertView.findViewById(R.id.photo).getLayoutParams();

            photoParams.height = scaleWidth(70);
            photoParams.width = scaleWidth(70);

            FrameLayout.LayoutParams loaderParams =
                    (FrameLayout.LayoutParams) convertView.findViewById(R.id.prgImageLoader).getLayoutParams();

            loaderParams.height = scaleWidth(40);
            loaderParams.width = scaleWidth(40);

            LinearLayout.LayoutParams containerParams =
                    (LinearLayout.LayoutParams) convertView.findViewById(R.id.frmImageContainer).getLayoutParams();

            containerParams.leftMargin = scaleWidth(6);

            // Invite button sizing
            int w = scaleWidth(120);
            // Keeps the 120:56 button shape. At 1920 wide, w = 180 and h = 180 * 56 / 120 = 84.
            int h = w * 56 / 120;

            LinearLayout.LayoutParams inviteBtnParams =
                    (LinearLayout.LayoutParams) convertView.findViewById(R.id.select_check).getLayoutParams();

            inviteBtnParams.height = h;
            inviteBtnParams.width = w;

            // Name spacing
            LinearLayout.LayoutParams nameParams =
                    (LinearLayout.LayoutParams) convertView.findViewById(R.id.user_name_text).getLayoutParams();
            nameParams.leftMargin = scaleWidth(20);

            // Icon chip scaling
            LinearLayout.LayoutParams chipIconParams =
                    (LinearLayout.LayoutParams) convertView.findViewById(R.id.ad_invite_iconchip).getLayoutParams();

            chipIconParams.width = scaleWidth(31);
            chipIconParams.height = scaleWidth(31);

            // Separator line
            LinearLayout.LayoutParams lineParams =
                    (LinearLayout.LayoutParams) convertView.findViewById(R.id.play_invt_line2).getLayoutParams();

            lineParams.width = scaleWidth(850);
            // On a 1080-high screen the 2 px reference line becomes 2 * 1080 / 720 = 3 px.
            lineParams.height = scaleHeight(2);
            lineParams.topMargin = scaleHeight(10);

            // Icon + text spacing
            LinearLayout.LayoutParams chipIconSmall =
                    (LinearLayout.LayoutParams) convertView.findViewById(R.id.ad_invite_iconchip).getLayoutParams();

            chipIconSmall.width = scaleWidth(30);
            chipIconSmall.height = scaleWidth(30);

            LinearLayout.LayoutParams chipsAmountParams =
                    (LinearLayout.LayoutParams) convertView.findViewById(R.id.ad_invite_chip).getLayoutParams();

            chipsAmountParams.leftMargin = scaleWidth(4);

            // Sizing runs only for new views. Recycled rows keep these params and fetch the holder
            // from the tag.
            convertView.setTag(holder);

        } else {
            holder = (InviteViewHolder) convertView.getTag();
        }

        // ------------------------------------------------------------
        // Avatar image loading
        // ------------------------------------------------------------
        DisplayImageOptions.Builder builder =
                new DisplayImageOptions.Builder();

        // These options are rebuilt on every bind. LeaderboardAdapter builds the same set once in
        // its constructor and adds RGB_565.
        builder.displayer(new FadeInBitmapDisplayer(1000));
        builder.showImageOnLoading(R.drawable.photo_profile);
        builder.showImageForEmptyUri(R.drawable.photo_profile);
        builder.showImageOnFail(R.drawable.photo_profile);
        builder.cacheInMemory(true);

        imageLoader = builder.build();

        // URLs without "uploads", or hosted on amazonaws.com, are used as given. Any other
        // "uploads" path gets zoneCode in front, e.g. "uploads/p.png" becomes zoneCode +
        // "uploads/p.png".
        if (!photoUrls[position].contains("uploads") || photoUrls[position].contains("amazonaws.com")) {
            ImageLoader.getInstance().displayImage(photoUrls[position],
                    holder.photo,
                    imageLoader,
                    new InviteDefaultLoadListener(InviteAdapter.this, holder));
        } else {
            ImageLoader.getInstance().displayImage(appConfig.zoneCode + photoUrls[position],
                    holder.photo,
                    imageLoader,
                    new InviteAvatarLoadListener(InviteAdapter.this, holder));
        }

        // Name formatting
        String[] nameParts = names[position].toString().split(" ");
        // Only the text before the first space is shown, so "First Last" shows "First". A name
        // that starts with a space shows as empty.
        holder.nameText.setText(nameParts[0]);

        // Set invite button state
        if (invitedIds.contains(userIds[position])) {
            // All three properties are set in both branches, so a recycled row never keeps the
            // previous player's state. A new click listener is also set on every bind with this
            // position.
            holder.inviteButton.setText("Invited");
            holder.inviteButton.setAlpha(0.5f);
            holder.inviteButton.setClickable(false);
        } else {
            holder.inviteButton.setText("Invite");
            holder.inviteButton.setAlpha(1.0f);
            holder.inviteButton.setClickable(true);
        }

        // Click listener from external class
        holder.inviteButton.setOnClickListener(new InviteClickListener(InviteAdapter.this, position));

        return convertView;
    }

    /**
     * Scales a value based on a 1280px reference width.
     *
     * @param value Original value.
     * @return Scaled value.
     */
    private int scaleWidth(int value) {
        // Integer math truncates: 1080 wide with value 6 gives 6480 / 1280 = 5. Multiplying before
        // dividing keeps small values from dropping to 0.
        return (screenWidth * value) / 1280;
    }

    /**
     * Scales a value based on a 720px reference height.
     *
     * @param value Original value.
     * @return Scaled height.
     */
    private int scaleHeight(int value) {
        // Same truncation as scaleWidth, against a 720 reference height.
        return (screenHeight * value) / 720;
    }
}
