/*
 * Activity that lists boot amounts in a grid, taken from each row of gameData.historyRows ("Chips"
 * and "catid"). Tapping a tile leads to selectTable. If the needed chips exceed the balance, it
 * shows an offer screen or a no-chips dialog. Otherwise it emits the chosen value, stores it in
 * shared AppUtils fields and opens PlayScreen with a join payload, then closes itself. onResume
 * makes this activity the ConnectionManager target and reconnects when asked to. Sizes are scaled
 * from a 1280x720 design.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.AppUtils;

import org.json.JSONObject;

public class PrivateTableUserSelection extends BaseActivity implements View.OnClickListener {

    ImageView closeButton;
    ImageView myChipIcon;
    TextView myChipValue;

    TextView privateTitle;
    TextView initialBet;
    GridView gridView;

    /**
     * chipValues and catIds are parallel: the same index describes the same history row. Both are
     * filled in onCreate before the adapter is set.
     */
    private long[] chipValues;
    private String[] catIds;

    Handler handler;

    int screenHeight, screenWidth, baseWidth, baseHeight;
    Animation pressAnimation;

    SoundManager soundManager;

    long delayMillis = 100;
    boolean showTitle = true;
    boolean playNowSetting = true;
    /**
     * Holds the no-chips dialog so dismissDialog can close it later.
     */
    private ConsDialog loadingDialog;

    long lastUpdate = 0;

    AppUtils gameData = AppUtils.getInstance();

    boolean openTable;

    Typeface typeface;

    LoaderDialog toastHelper;

    /**
     * Safe to call repeatedly: the dialog is dismissed only if it is showing and then nulled, so a
     * second call does nothing.
     */
    private void dismissDialog() {

        try {

            if (loadingDialog != null) {

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyLayout() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins scale with screen height; at 720 px they are 15, and at 1080 px 16200 / 720
        // truncates to 22.
        params.topMargin = screenHeight * 15 / 720;
        params.bottomMargin = screenHeight * 15 / 720;
        privateTitle.setLayoutParams(params);

        // -------------- myChip Icon ---------------//
        int newTableHeight = 29 * screenWidth / 1280;
        // Multiplying and dividing by 29 leaves the value unchanged, so the chip icon is a square
        // of 29/1280 of the width, for example 43 px at 1920.
        int newTableWidth = (29 * newTableHeight) / 29;
        LinearLayout.LayoutParams l_login = new LinearLayout.LayoutParams(newTableHeight, newTableWidth);
        l_login.rightMargin = (5 * screenWidth / 1280);
        myChipIcon.setLayoutParams(l_login);

        // -------------- GridView ---------------//
        int newGridWidth = 1130 * screenWidth / 1280;
        LinearLayout.LayoutParams l_grid = new LinearLayout.LayoutParams(newGridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        l_grid.bottomMargin = screenHeight * 15 / 720;
        gridView.setLayoutParams(l_grid);
        gridView.setVerticalSpacing(screenHeight * 20 / 720);
    }

    private void createHandler() {

        // Messages to this handler go to SelectionMessageHandler; onResume registers the handler
        // with ConnectionManager.
        handler = new Handler(new SelectionMessageHandler(this));
    }

    @Override
    protected void onCreate(Bundle newState) {

        super.onCreate(newState);
        setContentView(R.layout.privatetableuserselection);

        soundManager = SoundManager.getInstance(this);

        toastHelper = new LoaderDialog(this);
        openTable = getIntent().getBooleanExtra("open", false);

        screenHeight = gameData.displayHeight;
        screenWidth = gameData.displayWidth;
        baseWidth = gameData.displayHeight;
        baseHeight = gameData.displayWidth;

        typeface = gameData.fontTypeface;

        pressAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.buttonpressed);

        // bindViews needs screenWidth and screenHeight already set, because it scales text and
        // calls applyLayout. It must also run before the title text is replaced below.
        bindViews();
        createHandler();

        // A "PlayNowSetting" extra sets playNowSetting, turns off showTitle and swaps in the
        // boot-amount title.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("PlayNowSetting")) {
                playNowSetting = getIntent().getExtras().getBoolean(
                        "PlayNowSetting");
                showTitle = false;
                privateTitle.setText(getResources().getString(
                        R.string.Select_your_desired_Boot_amount_Table));
            }
        }

        // Both arrays are sized to historyRows, and the adapter is attached only after they are
        // filled, because getCount reads chipValues.length.
        chipValues = new long[gameData.historyRows.size()];
        catIds = new String[gameData.historyRows.size()];
        int i = 0;
        for (; i < gameData.historyRows.size(); i++) {

            chipValues[i] = Long.valueOf(gameData.historyRows.get(i).get(
                    "Chips"));
            catIds[i] = String.valueOf(gameData.historyRows.get(i).get("catid"));
        }
        gridView.setAdapter(new ChipAdapter());
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Releases the loader helper and nulls it, so a later showMessage fails inside its own try
        // block instead of reusing it.
        try {
            if (toastHelper != null) {
                toastHelper.release();
                toastHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissDialog();
    }

    @Override
    protected void onResume() {

        // On every return to the front, this activity becomes the target of ConnectionManager
        // messages and callbacks.
        ConnectionManager.setHandler(handler);
        gameData.connectionManager.activity = this;
        gameData.connectionManager.context = this;
        super.onResume();
        // A reconnect happens only when an update is flagged, no connection attempt is running and
        // the user is logged in. If the connection is still up, isUpdating stays set.
        if (gameData.isUpdating && !gameData.connectionManager.isConnecting
                && PreferenceManager.isLoggedIn()) {

            if (!gameData.connectionManager.isConnected()) {
                showLoading(getResources().getString(R.string.PleaseWait));
                ConnectionHelper.reset();
                gameData.connectionManager.connect();
                gameData.isUpdating = false;
            }
        }
        // Balances below 1,000,000 show in full number format, larger ones in the short form.
        if (gameData.hitTime < 1000000) {
            myChipValue
                    .setText(gameData.numberFormat.format(gameData.hitTime));
        } else {
            myChipValue.setText(gameData
                    .formatAmountShort(gameData.hitTime));
        }
    }

    private void bindViews() {

        privateTitle = (TextView) findViewById(R.id.private_title);

        closeButton = (ImageView) findViewById(R.id.close_btn);
        myChipIcon = (ImageView) findViewById(R.id.my_chip_icon);
        myChipValue = (TextView) findViewById(R.id.my_chip_value);
        initialBet = (TextView) findViewById(R.id.initial_bet);
        gridView = (GridView) findViewById(R.id.gridView1);

        closeButton.setOnClickListener(this);

        privateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(40f));
        myChipValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(40f));
        initialBet.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(22f));

        privateTitle.setTypeface(gameData.fontTypeface);
        myChipValue.setTypeface(gameData.fontTypeface);
        initialBet.setTypeface(gameData.fontTypeface);

        applyLayout();
    }

    /**
     * Scales a size from the 1280-wide design, so 40f becomes 60 at 1920. A zero width is replaced
     * by 1280 and kept, which returns the base value unchanged.
     */
    private float scaleToScreen(float base) {
        if (screenWidth == 0) {
            screenWidth = 1280;
        }
        return ((base * screenWidth) / 1280);
    }

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
    }

    @Override
    public void onClick(View view) {

        // Plays the click sound and press animation, then closes with the same exit transition as
        // the back button.
        if (view == closeButton) {
            soundManager.playClick();
            closeButton.startAnimation(pressAnimation);
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        }

    }

    /**
     * Supplies one tile per chip value; item and id are simply the position.
     */
    class ChipAdapter extends BaseAdapter {
        final PrivateTableUserSelection outer = PrivateTableUserSelection.this;

        private ChipAdapter() {
        }

        @Override
        public int getCount() {

            return chipValues.length;
        }

        @Override
        public Object getItem(int itemIndex) {

            return itemIndex;
        }

        @Override
        public long getItemId(int itemIndex) {

            return itemIndex;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ChipViewHolder holder;

            // A holder is built only for freshly inflated views and stored as the tag; recycled
            // views reuse it. The lock icon is hidden once here.
            if (view == null) {

                view = getLayoutInflater().inflate(
                        R.layout.private_table_list_item, viewGroup, false);

                holder = new ChipViewHolder();
                holder.box = (FrameLayout) view.findViewById(R.id.box1);

                holder.image = (ImageView) view.findViewById(R.id.image1);
                holder.createLabel = (TextView) view.findViewById(R.id.create1);
                holder.chipValue = (TextView) view
                        .findViewById(R.id.chip_value1);
                holder.lockIcon = (ImageView) view
                        .findViewById(R.id.ivLockTable);

                holder.chipValue.setTypeface(gameData.fontTypeface);
                holder.lockIcon.setVisibility(View.INVISIBLE);
                view.setTag(holder);

            } else {
                holder = (ChipViewHolder) view.getTag();
            }

            // The tile's box is tagged with its position so TableClickListener can tell which
            // amount was tapped; a new listener is set on every bind.
            holder.box.setTag(position);
            holder.chipValue.setText(gameData
                    .formatAmount(chipValues[position]));
            holder.box.setOnClickListener(new TableClickListener(this));

            return view;
        }

        class ChipViewHolder {

            FrameLayout box;

            ImageView image;
            TextView createLabel;
            TextView chipValue;
            ImageView lockIcon;
        }
    }

    public void selectTable(int index) {
        // Chips needed are the boot value times gameData.fontSize, compared with the balance
        // hitTime. For example, 500 * 10 = 5000 against a balance of 4000 blocks the join. If
        // promoOffer has a "Chips" key, the offer screen opens; otherwise the no-chips dialog
        // appears.
        if (chipValues[index] * gameData.fontSize > gameData.hitTime) {

            JSONObject specOffer = gameData.networkHelper.promoOffer;

            if (specOffer != null) {
                if (specOffer.has("Chips")) {
                    Intent intent = new Intent(getApplicationContext(),
                            SpecialOfferDontChip.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, 0);
                } else {
                    showNoChipsDialog();
                }
            } else {
                showNoChipsDialog();

            }

            return;
        }

        JSONObject data = new JSONObject();
        JSONObject temp = new JSONObject();

        try {

            {
                // The "SBV" event with the boot value is emitted before the join payload is built.
                temp.put("bv", chipValues[index]);
                EmitManager.emit(temp, "SBV");
            }

            showLoading(getResources().getString(R.string.PleaseWait));
            data.put("bv", chipValues[index]);
            data.put("catid", catIds[index]);
            data.put("_ip", 0);
            // The chosen value and category are also kept in the shared AppUtils instance for
            // later screens.
            gameData.waitDelay = chipValues[index];
            gameData.yearlyNote = catIds[index];

            Intent intent = new Intent(this, PlayScreen.class);

            // PlayScreen gets the payload (bv, catid, _ip 0) as a JSON string, with tutorial off
            // and en set to "FTAJ".
            intent.putExtra("data", data.toString());
            intent.putExtra("tutorial", false);
            intent.putExtra("en", "FTAJ");

            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, 0);

            // Finishing means back from PlayScreen does not return to this selection screen.
            finish();

        } catch (Exception e) {
        }

    }

    /**
     * Wraps toastHelper so a failure, such as a call after onDestroy has nulled it, is only
     * printed.
     */
    public void showMessage(final int messageId) {

        try {
            toastHelper.showMessage(messageId);
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Posts PrivateTableLoaderRunnable to the UI thread, so callers on any thread can show the
     * loader.
     */
    void showLoading(String title) {

        try {
            runOnUiThread(new PrivateTableLoaderRunnable(this, title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any earlier dialog first, so loadingDialog holds only this one. The OK button gets no
     * listener.
     */
    private void showNoChipsDialog() {
        dismissDialog();
        ConsDialog.Builder builder = new ConsDialog.Builder();

        builder.setTitle(getResources().getString(R.string.BuyChips));

        builder.setMessage(getResources().getString(
                R.string.you_do_not_have_enough_chips_to_play_on));
        builder.setFirstButton(
                getResources().getString(R.string.ok_only), null);

        loadingDialog = builder.create(this);
        loadingDialog.show();
    }
}
