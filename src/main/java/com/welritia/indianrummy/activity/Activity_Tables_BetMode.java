/*
 * Shows a grid of bet tables read from the shared gbtclList, where each entry's "bv" field is its
 * boot value, and lets the user open a table in PlayScreen. When the list is empty on create, a
 * loader is shown and the list is requested from the server; the reply comes back through the
 * handler that is registered with ConnectionManager both there and on every resume. Each cell is
 * unlocked only while bv times gameState.fontSize is at most gameState.hitTime, the same value
 * that onResume shows in the chip label. View sizes and text sizes are scaled from a 1280x720
 * reference onto the screen size stored in gameState.
 */
package com.welritia.indianrummy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.ConnectionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Tables_BetMode extends BaseActivity implements View.OnClickListener {

    TextView titleView, chipValue;
    ImageView titleBackground, closeButton, infoButton;
    Animation buttonAnim;
    boolean openExtra;
    SoundManager soundManager;
    /**
     * Shared singleton that holds the table list, fonts, display size and connection state used
     * across this screen.
     */
    AppUtils gameState = AppUtils.getInstance();
    LoaderDialog messageHelper;
    GridView tableGrid;
    Dialog infoDialog;
    Handler handler;
    /**
     * Cleared, and playNowSetting read from the intent, only when the starting intent carries a
     * "PlayNowSetting" extra.
     */
    boolean defaultMode = true;
    boolean playNowSetting = true;
    private ConsDialog dialog;
    Typeface typeface;
    /**
     * baseWidth and baseHeight feed scaleWidth and scaleHeight. screenWidth and screenHeight feed
     * the main layout sizing. All four start from gameState's display size in onCreate.
     */
    int baseWidth, baseHeight, screenWidth, screenHeight;

    /**
     * Maps a width given on the 1280-wide reference to pixels, with integer division truncating.
     * For example, with baseWidth 1920, scaleWidth(850) gives 1920*850/1280 = 1275.
     */
    private int scaleWidth(int value) {
        return (baseWidth * value) / 1280;
    }

    /**
     * Same mapping for heights against a 720-high reference. For example, with baseHeight 1080,
     * scaleHeight(34) gives 51.
     */
    private int scaleHeight(int value) {
        return (baseHeight * value) / 720;
    }

    /**
     * Null-safe, and it clears the reference, so showNotEnoughChipsDialog always builds a fresh
     * dialog instead of reusing a closed one.
     */
    private void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the title strip, grid, close button and info button in proportion to screenWidth. Each
     * height comes from its width using the image's own ratio. For example, with screenWidth 1920,
     * closeWidth = 127, closeHeight = 127*86/85 = 128 and the close margins are 127*10/85 = 14.
     */
    private void applyLayoutSizes() {
        //---Title Background---
        int bgWidth = (screenWidth * 850) / 1280;
        int bgHeight = (bgWidth * 8) / 850;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleBackground.getLayoutParams();
        params.width = bgWidth;
        params.height = bgHeight;

        //---Grid Width---
        int gridWidth = (screenWidth * 1130) / 1280;
        params = (ConstraintLayout.LayoutParams) tableGrid.getLayoutParams();
        params.width = gridWidth;
        tableGrid.setLayoutParams(params);

        int closeWidth = (screenWidth * 85) / 1280;
        int closeHeight = (closeWidth * 86) / 85;

        params = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        //---Auto-resize Width
        params.width = closeWidth;
        //---Auto-resize height
        params.height = closeHeight;
        params.rightMargin = params.topMargin = (closeWidth * 10) / 85;

        params = (ConstraintLayout.LayoutParams) infoButton.getLayoutParams();
        params.height = closeWidth;
        params.width = closeHeight;
        params.rightMargin = (closeWidth * 10) / 86;


        // Grid row spacing follows the screen height rather than the width, so 20 reference pixels
        // become 30 on a 1080-high screen.
        tableGrid.setVerticalSpacing((screenHeight * 20) / 720);
    }

    /**
     * Closes the screen with the same exit animation as the close button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
    }

    /**
     * Called from onCreate only after initHandler, so the handler passed to ConnectionManager is
     * not null.
     */
    private void requestTables() {
        showMessage(getResources().getString(R.string.PleaseWait));
        // A loader is shown first and then the table list is requested with an empty payload. The
        // reply arrives through the handler registered here.
        ConnectionManager.setHandler(handler);
        EmitManager.emit(new JSONObject(),"GBTCL");
    }

    /**
     * Returns 40 reference pixels scaled to the screen, for example 60 on a 1920-wide screen. When
     * screenWidth is zero it is set to 1280 first, and the later scaling in applyLayoutSizes then
     * uses that value too.
     */
    private float getTitleTextSize() {
        if (screenWidth == 0) {
            screenWidth = 1280;
        }
        return (float) (40 * screenWidth) / (float) 1280;
    }

    /**
     * Serves one cell per entry of gbtclList. getCount reads the list length on every call, so a
     * new adapter from refreshTables picks up whatever the list holds at that moment.
     */
    private class TableAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gameState.networkHelper.gbtclList.length();
        }

        /**
         * Returns the position itself rather than the JSON entry. Callers index gbtclList
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {        //sets the contents of each item in the GridView.

            final ViewHolder holder; // view lookup cache stored in tag

            // Inflates and caches child views only for a new cell. A recycled cell reuses the
            // holder kept in its tag.
            if (convertView == null) {
                final LayoutInflater layoutInflater = getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.private_table_list_item, parent, false);

                holder = new ViewHolder();
                holder.box = (FrameLayout) convertView.findViewById(R.id.box1);
                holder.image = (ImageView) convertView.findViewById(R.id.image1);
                holder.lockIcon = (ImageView) convertView.findViewById(R.id.ivLockTable);
                holder.createLabel = (TextView) convertView.findViewById(R.id.create1);
                holder.tableChipValue = (TextView) convertView.findViewById(R.id.chip_value1);
                holder.tableChipValue.setTypeface(gameState.fontTypeface);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is rewritten on every bind because recycled cells move between
            // positions. The click listener reads this tag rather than trusting a stale position.
            holder.box.setTag(position);
            try {
                // optLong yields 0 when "bv" is missing, so such a table shows 0 and counts as
                // unlocked, since 0 * fontSize is at most hitTime unless hitTime is negative.
                long v = gameState.networkHelper.gbtclList.getJSONObject(position).optLong("bv");
                holder.tableChipValue.setText(gameState.formatAmount(v));
                // For example, with bv 500, fontSize 2 and hitTime 1000, 500*2 = 1000 is not
                // greater than hitTime. The lock is hidden and the create label is shown. A
                // hitTime of 999 locks the cell.
                if (v * gameState.fontSize <= gameState.hitTime) {
                    holder.lockIcon.setVisibility(View.INVISIBLE);
                    holder.createLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    holder.createLabel.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Taps on a locked cell are ignored here: no sound plays and joinTable is not called.
            holder.box.setOnClickListener(v -> {
                final int tbPosition = (int) v.getTag();
                Logger.log("Activity_Tables_BetMode", "Selected Table Position => " + tbPosition);
                long bootValue = 0;
                try {
                    // On a failure bootValue stays 0 and passes the check below, so joinTable runs
                    // its own getLong check.
                    bootValue = gameState.networkHelper.gbtclList.getJSONObject(tbPosition).optLong("bv");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bootValue * gameState.fontSize <= gameState.hitTime) {
                    soundManager.playButtonClick();
                    joinTable(tbPosition);
                }
            });
            return convertView;
        }

        /**
         * Caches one cell's child views so findViewById runs only when a cell is first inflated.
         */
        class ViewHolder {
            FrameLayout box;
            ImageView lockIcon;
            ImageView image;
            TextView createLabel, tableChipValue;
        }

    }

    /**
     * Replaces the adapter so the grid re-reads gbtclList from scratch.
     */
    protected void refreshTables() {
        tableGrid.setAdapter(new TableAdapter());
    }

    /**
     * Every click plays the button sound first, even on views this method does not handle.
     */
    @Override
    public void onClick(final View v) {
        soundManager.playButtonClick();
        if (v == closeButton) {
            closeButton.startAnimation(buttonAnim);
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        } else if (v == infoButton) {
            showInfoDialog();
        }
    }

    private void initHandler() {
        handler = new Handler(new TablesBetModeHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.betmode_table_activity);

        soundManager = SoundManager.getInstance(this);
        messageHelper = new LoaderDialog(this);
        // Read into openExtra here, but nothing else in this class reads it.
        openExtra = getIntent().getBooleanExtra("open", false);
        baseHeight = screenHeight = gameState.displayHeight;
        baseWidth = screenWidth = gameState.displayWidth;
        typeface = gameState.fontTypeface;
        buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
        // bindViews must follow the display-size assignments above, because it scales every view
        // from screenWidth and screenHeight.
        bindViews();
        initHandler();

        // The title only changes when the "PlayNowSetting" key is present, whatever its value. A
        // missing key leaves defaultMode true.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("PlayNowSetting")) {
                playNowSetting = getIntent().getExtras().getBoolean("PlayNowSetting", false);
                defaultMode = false;
                titleView.setText(getResources().getString(R.string.Select_your_desired_Boot_amount_Table));
            }
        }
        // Reuses a list already loaded by an earlier visit. Only an empty list triggers a server
        // request.
        if (gameState.networkHelper.gbtclList.length() > 0) {
            TableAdapter tableAdapter = new TableAdapter();
            tableGrid.setAdapter(tableAdapter);
        } else {
            requestTables();
        }
    }

    /**
     * Checks the table's boot value again before leaving. A table above the limit opens
     * SpecialOfferDontChip when promoOffer has a "Chips" key, and otherwise shows the
     * not-enough-chips dialog.
     */
    public void joinTable(int tablePosition) {
        try {
            // getLong throws when "bv" is missing, unlike optLong in the adapter. The exception is
            // caught below, and the table is not joined.
            if (gameState.networkHelper.gbtclList.getJSONObject(tablePosition).getLong("bv") * gameState.fontSize > gameState.hitTime) {
                if (gameState.networkHelper.promoOffer != null) {
                    if (gameState.networkHelper.promoOffer.has("Chips")) {
                        startActivity(new Intent(getApplicationContext(), SpecialOfferDontChip.class));
                        overridePendingTransition(android.R.anim.slide_in_left, 0);
                    } else {
                        showNotEnoughChipsDialog();
                    }
                } else {
                    showNotEnoughChipsDialog();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An index out of range or a missing "bv" ends the join silently after logging.
            return;
        }
        showMessage(getResources().getString(R.string.PleaseWait));
        Intent playScreenIntent;
        // The PlayScreen payload is a JSON string holding only "bv", sent with tutorial false and
        // the event name "FTAJBM". This activity then finishes, so back from PlayScreen does not
        // return here.
        JSONObject obj = new JSONObject();
        try {
            obj.put("bv", gameState.networkHelper.gbtclList.getJSONObject(tablePosition).getLong("bv"));
            showMessage(getResources().getString(R.string.PleaseWait));
            playScreenIntent = new Intent(this, PlayScreen.class);
            playScreenIntent.putExtra("data", obj.toString());
            playScreenIntent.putExtra("tutorial", false);
            playScreenIntent.putExtra("en", "FTAJBM");
            startActivity(playScreenIntent);
            overridePendingTransition(android.R.anim.slide_in_left, 0);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier dialog is dismissed first, so at most one ConsDialog is held in the field. The
     * OK button gets a null listener.
     */
    private void showNotEnoughChipsDialog() {
        dismissDialog();
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(getResources().getString(R.string.BuyChips));
        builder.setMessage(getResources().getString(R.string.you_do_not_have_enough_chips_to_play_on_this_table_exclamation_mark));
        builder.setFirstButton(getResources().getString(R.string.ok_only), null);
        dialog = builder.create(this);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // messageHelper is set to null here, so a later showToast call throws and its own
            // catch swallows the error.
            if (messageHelper != null) {
                messageHelper.dismissLoader();
                messageHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissDialog();
        if (infoDialog != null && infoDialog.isShowing())
            infoDialog.dismiss();
        try {
            // Runs after the dialogs are closed. Any failure in unbinding the main layout is only
            // logged.
            super.unbindViews(SystemClock.elapsedRealtime(), (ViewGroup) findViewById(R.id.main_layout));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the info dialog once and reuses it on later taps. Each view is sized against an
     * 850x550 frame taken from scaleWidth(850). Vertical margins use a 440 reference height and
     * horizontal ones an 820 reference width, so at width 1280 the title's top margin is
     * 550*16/440 = 20.
     */
    private void showInfoDialog() {
        if (infoDialog == null) {
            infoDialog = new Dialog(this, R.style.Theme_Transparent);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (infoDialog.getWindow() != null)
                infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            infoDialog.setContentView(R.layout.dialog_betmode_info);
            infoDialog.setCancelable(false);

            int mainWidth = scaleWidth(850);
            int mainHeight = (mainWidth * 550) / 850;
            View mainFrame = infoDialog.findViewById(R.id.main_frame);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainFrame.getLayoutParams();
//        Auto-resize Width
            params.width = mainWidth;
//        Auto-resize height
            params.height = mainHeight;

            TextView titleText = infoDialog.findViewById(R.id.tvTitleBetInfo);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
            titleText.setTypeface(gameState.fontTypeface, Typeface.BOLD);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            layoutParams.topMargin = (mainHeight * 16) / 440;

            layoutParams = (LinearLayout.LayoutParams) infoDialog.findViewById(R.id.llRule1).getLayoutParams();
            layoutParams.topMargin = (mainHeight * 50) / 440;
            layoutParams.leftMargin = (mainWidth * 50) / 820;

            int dotWidth = scaleWidth(45);
            layoutParams = (LinearLayout.LayoutParams) infoDialog.findViewById(R.id.ivDotRule1).getLayoutParams();
            layoutParams.height = dotWidth;
            layoutParams.width = dotWidth;
            layoutParams.rightMargin = (dotWidth * 10) / 45;

            TextView tvRule1 = infoDialog.findViewById(R.id.tvRule1);
            tvRule1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
            tvRule1.setTypeface(gameState.fontTypeface, Typeface.BOLD);

            int raiseButtonWidth = scaleWidth(125);
            int raiseButtonHeight = (raiseButtonWidth * 57) / 125;
            layoutParams = (LinearLayout.LayoutParams) infoDialog.findViewById(R.id.ivRaiseButton).getLayoutParams();
            layoutParams.width = raiseButtonWidth;
            layoutParams.height = raiseButtonHeight;
            layoutParams.leftMargin = (raiseButtonWidth * 10) / 125;

            layoutParams = (LinearLayout.LayoutParams) infoDialog.findViewById(R.id.llRule2).getLayoutParams();
            // Rule 2 is positioned from the raise button's scaled size, not from the frame, so it
            // keeps the same distance from that image on every screen.
            layoutParams.topMargin = (raiseButtonHeight * 30) / 57;
            layoutParams.leftMargin = (raiseButtonWidth * 50) / 125;

            dotWidth = scaleWidth(45);
            layoutParams = (LinearLayout.LayoutParams) infoDialog.findViewById(R.id.ivDotRule2).getLayoutParams();
            layoutParams.height = dotWidth;
            layoutParams.width = dotWidth;
            layoutParams.rightMargin = (dotWidth * 10) / 45;

            TextView tvRule2 = infoDialog.findViewById(R.id.tvRule2);
            tvRule2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
            tvRule2.setTypeface(gameState.fontTypeface, Typeface.BOLD);

            layoutParams = (LinearLayout.LayoutParams) infoDialog.findViewById(R.id.llRule3).getLayoutParams();
            // Rule 3 uses scaleHeight directly, so its gap follows the screen height instead of
            // the dialog frame.
            layoutParams.topMargin = scaleHeight(34);
            layoutParams.leftMargin = scaleWidth(50);

            dotWidth = scaleWidth(45);
            layoutParams = (LinearLayout.LayoutParams) infoDialog.findViewById(R.id.ivDotRule3).getLayoutParams();
            layoutParams.height = dotWidth;
            layoutParams.width = dotWidth;
            layoutParams.rightMargin = (dotWidth * 10) / 45;
            layoutParams.topMargin = (dotWidth * 4) / 45;

            TextView tvRule3 = infoDialog.findViewById(R.id.tvRule3);
            tvRule3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
            tvRule3.setTypeface(gameState.fontTypeface, Typeface.BOLD);


            Button btnClose = infoDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new TablesDialogClickListener(this));

            int buttonSize = scaleWidth(70);
            FrameLayout.LayoutParams btnParams = (FrameLayout.LayoutParams) btnClose.getLayoutParams();
            btnParams.width = buttonSize;
            btnParams.height = buttonSize;
            btnParams.topMargin = (buttonSize * 40) / 70;



        }
        // Shows the dialog only when it is not already visible and the activity is not finishing,
        // which avoids showing a window on a closing activity.
        if (infoDialog != null && !infoDialog.isShowing() && !isFinishing()) {
            gameState.showFullScreenDialog(this, infoDialog);
        }
    }

    /**
     * ConnectionManager keeps a single handler, activity and context, so each resume reclaims them
     * for this screen in case another screen replaced them.
     */
    @Override
    protected void onResume() {
        ConnectionManager.setHandler(handler);

        gameState.connectionManager.activity = this;
        gameState.connectionManager.context = this;
        super.onResume();
        // Reconnects only when an update is pending, no connect is under way, the user is logged
        // in and the socket is down. isUpdating is cleared only in that case, so it stays set when
        // logged out or already connected.
        if (gameState.isUpdating && !gameState.connectionManager.isConnecting) {
            if (PreferenceManager.isLoggedIn() && !gameState.connectionManager.isConnected()) {
                showMessage(getResources().getString(R.string.PleaseWait));
                ConnectionHelper.reset();
                gameState.connectionManager.connect();
                gameState.isUpdating = false;
            }
        }
        // For example, 999,999 is shown in full through numberFormat, while 1,000,000 and above go
        // through formatAmountShort.
        if (gameState.hitTime < 1000000) {
            chipValue.setText(String.format("%s", gameState.numberFormat.format(gameState.hitTime)));
        } else {
            chipValue.setText(String.format("%s", gameState.formatAmountShort(gameState.hitTime)));
        }
    }

    public void showToast(int resId) {
        try {
            messageHelper.showLoader(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the loader work to the UI thread, so it can be called from handler or network
     * callbacks.
     */
    void showMessage(String msg) {
        try {
            runOnUiThread(new BetModeLoaderTask(this, msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, and applyLayoutSizes runs last here because it needs every
     * view field looked up above.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.private_title);
        closeButton = (ImageView) findViewById(R.id.close_btn);
        infoButton = (ImageView) findViewById(R.id.info_btn);
        titleBackground = (ImageView) findViewById(R.id.p_table_title_bk);
        chipValue = (TextView) findViewById(R.id.my_chip_value);
        tableGrid = (GridView) findViewById(R.id.gridView1);

        closeButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize());
        chipValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize());
        titleView.setTypeface(gameState.fontTypeface);
        chipValue.setTypeface(gameState.fontTypeface);
        applyLayoutSizes();
    }
}
