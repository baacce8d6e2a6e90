/*
 * Shows the list of VIP tables and lets the player open one to play. onCreate builds the handler,
 * registers it with ConnectionManager and emits "GAVT" behind a progress message. populateTables
 * turns tablesJson into PoolInfo rows for a StatsAdapter and toggles the empty-list text. Tapping
 * a row either opens PlayScreen, reports a full table, or leads to a special offer or the store.
 * onResume registers the handler again, shows the chip count and raises the idle alert. All sizes
 * are scaled from 1280 and 720 px reference dimensions.
 */
package com.welritia.indianrummy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.StatsAdapter;
import app.model.PoolInfo;
import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_VIPTables extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Rows behind the list, in the same order as tablesJson; onItemClick indexes it by adapter
     * position, and populateTables replaces it as a whole.
     */
    ArrayList<PoolInfo> tables = new ArrayList<>();
    ListView tableList;
    ImageView backButton;
    int screenWidth;
    int screenHeight;
    private SoundManager uiHelper;
    /**
     * Released and set to null in onDestroy; playSound catches the failure of any later call.
     */
    LoaderDialog soundPlayer;
    Typeface typeface;
    /**
     * Starts empty, so populateTables run before any data arrives shows the empty-list text.
     */
    JSONArray tablesJson = new JSONArray();
    Handler handler;
    TextView nullDataText;
    Button chipsButton;
    StatsAdapter adapter;
    AppUtils appUtils = AppUtils.getInstance();

    /**
     * Raised from onResume once appUtils.isAutoDraw is set; the Ok button hands the dialog to
     * VipTablesDismissListener.
     */
    private void showIdleAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage("You didn't take action 2 times, so system automatically lead you to Table list screen.");
        alertDialog.setButton("Ok", new VipTablesDismissListener(this));
        alertDialog.show();
    }

    private void requestTables() {
        // The progress message is posted before the emit, so it is up while the "GAVT" request
        // with an empty body is outstanding.
        showProgress(getResources().getString(R.string.PleaseWait));
        EmitManager.emit(new JSONObject(), "GAVT");
    }

    private void layoutViews() {
        // Example with screenHeight 1080: width 1080*220/1280 = 185, height 185*80/220 = 67, right
        // margin 185*10/220 = 8, top margin 67*10/80 = 8, keeping the 220:80 artwork ratio.
        int chipsWidth = scaleHeight(220, this.screenHeight);
        int chipsHeight = chipsWidth * 80 / 220;
        FrameLayout.LayoutParams chipsParams = (FrameLayout.LayoutParams) this.findViewById(R.id.ivChips).getLayoutParams();
        chipsParams.width = chipsWidth;
        chipsParams.height = chipsHeight;
        chipsParams.rightMargin = chipsWidth * 10 / 220;
        chipsParams.topMargin = chipsHeight * 10 / 80;

        ((RelativeLayout.LayoutParams) this.findViewById(R.id.table_firstbar).getLayoutParams()).height
                = this.scaleWidth(100, this.screenWidth);

        TextView titleView = (TextView) this.findViewById(R.id.activity_table_title);
        titleView.setTypeface(this.typeface);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so every scaled size in this class is in raw
        // pixels.
        titleView.setTextSize(0, this.scaleHeight(50, this.screenHeight));

        RelativeLayout.LayoutParams secondBarParams = (RelativeLayout.LayoutParams) this.findViewById(R.id.table_secondbar).getLayoutParams();
        this.scaleHeight(60, this.screenWidth);

        TextView nameTitle = (TextView) this.findViewById(R.id.activity_table_nametitle);
        nameTitle.setTypeface(this.typeface);
        nameTitle.setPadding(this.scaleHeight(28, this.screenHeight), 0, 0, 0);
        nameTitle.setTextSize(0, this.scaleHeight(28, this.screenHeight));

        TextView bootPriceTitle = (TextView) this.findViewById(R.id.activity_table_bootpricetitle);
        bootPriceTitle.setTypeface(this.typeface);
        bootPriceTitle.setTextSize(0, this.scaleHeight(28, this.screenHeight));

        TextView maxBetTitle = (TextView) this.findViewById(R.id.activity_table_maxbettitle);
        maxBetTitle.setTypeface(this.typeface);
        maxBetTitle.setTextSize(0, this.scaleHeight(28, this.screenHeight));

        TextView playersTitle = (TextView) this.findViewById(R.id.activity_table_players);
        playersTitle.setTypeface(this.typeface);
        playersTitle.setTextSize(0, this.scaleHeight(28, this.screenHeight));
    }

    /**
     * Safe to call with no dialog. Clearing the field means a second call does nothing, and any
     * exception from dismiss is only logged.
     */
    private void dismissMessageDialog() {
        try {
            if (this.messageDialog != null) {
                if (this.messageDialog.isShowing()) {
                    this.messageDialog.dismiss();
                }

                this.messageDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTextViews() {
        this.chipsButton = (Button) this.findViewById(R.id.ivChips);
        this.chipsButton.setTypeface(this.typeface);
        this.chipsButton.setTextSize(0, this.scaleHeight(28, this.screenHeight));

        TextView titleView = (TextView) this.findViewById(R.id.activity_table_title);
        titleView.setTypeface(this.typeface);
        titleView.setText("VIP Tables");

        this.nullDataText = (TextView) this.findViewById(R.id.nullData);
        this.nullDataText.setTextSize(0, this.scaleHeight(28, this.screenHeight));
        this.nullDataText.setTypeface(this.typeface);
    }

    /**
     * Holds at most one message dialog, because showMessage and onDestroy dismiss the previous one
     * first.
     */
    private ConsDialog messageDialog;

    private void createHandler() {
        // Must run before ConnectionManager.setHandler in onCreate; otherwise a null handler would
        // be registered.
        this.handler = new Handler(new VipTablesHandler(this));
    }

    // Scales a size given for a 1280 px reference dimension.
    public int scaleHeight(int value, int height) {
        // Multiplying before dividing keeps precision, and the integer division truncates, e.g.
        // 1080*28/1280 = 23.
        return height * value / 1280;
    }

    @Override
    public void onClick(View view) {
        // The only click handled is the back image; it plays the click sound, then finishes with
        // the scale-out exit animation.
        if (view == this.backButton) {
            this.uiHelper.playButtonClick();
            this.finish();
            this.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tables);
        this.uiHelper = SoundManager.getInstance(this);
        this.soundPlayer = new LoaderDialog(this);
        this.typeface = this.appUtils.fontTypeface;

        this.screenWidth = this.appUtils.displayHeight;
        this.screenHeight = this.appUtils.displayWidth;
        this.createHandler();
        try {
            // A failed emit is only logged, so the screen still builds.
            ConnectionManager.setHandler(this.handler);
            this.requestTables();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.tableList = (ListView) this.findViewById(R.id.activity_table_list);
        this.tableList.setOnItemClickListener(this);
        this.backButton = (ImageView) this.findViewById(R.id.activity_table_backbtn);
        this.backButton.setOnClickListener(this);
        this.setupTextViews();
        this.layoutViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (this.soundPlayer != null) {
                this.soundPlayer.release();
                this.soundPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.dismissMessageDialog();

        try {
            // Passes the current uptime and the root layout to the base class release; a failure
            // there is logged so teardown goes on.
            super.releaseViews(SystemClock.elapsedRealtime(), (ViewGroup) this.findViewById(R.id.main_layout));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.uiHelper.playButtonClick();
        // A row is playable only when its getJackpot() is below appUtils.hitTime, the value the
        // chips button shows.
        if (this.tables.get(position).getJackpot() < this.appUtils.hitTime) {
            // Up to 2 active players the table opens; at 3 or more the full-table message appears,
            // whose Ok button refetches the list.
            if (this.tables.get(position).getActivePlayers() < 3) {
                this.openPlayScreen(this.tables.get(position).getId(), this.tables.get(position).getBootValue());
            } else {
                this.showMessage("Message", "Sorry but this table is already full!", false);
            }

            return;
        }

        // When not playable, a promo offer carrying a "Chips" key takes priority over the
        // buy-chips dialog.
        JSONObject offerData = this.appUtils.networkHelper.promoOffer;
        if (offerData != null && offerData.has("Chips")) {
            this.startActivity(new Intent(this.getApplicationContext(), SpecialOfferDontChip.class));
            this.overridePendingTransition(android.R.anim.slide_in_left, 0);
            return;
        } else {
            this.showMessage("Buy chips", "You don't have enough chips to play on this table!", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the front, so this screen's handler and this instance are set on
        // the connection again.
        ConnectionManager.setHandler(this.handler);

        AppUtils utils = this.appUtils;
        ConnectionManager connection = utils.connectionManager;
        connection.activity = this;
        connection.context = this;

        // Large chip counts use the short format, smaller ones the grouped number format.
        if (utils.hitTime > 100000L) {
            Button button = this.chipsButton;
            long chips = utils.hitTime;
            String chipsText = chips > 0 ? utils.formatAmountShort(chips) : " ";

            button.setText(String.format(" %s ", chipsText));
        } else {
            Button button = this.chipsButton;
            long chips = this.appUtils.hitTime;
            // Values of 100000 or less take this branch, e.g. exactly 100000 is grouped and not
            // shortened; zero or below shows a single space.
            String chipsText = chips > 0 ? this.appUtils.numberFormat.format(chips) : " ";
            button.setText(String.format(" %s ", chipsText));
        }

        if (this.appUtils.isAutoDraw) {
            // The flag is cleared before the alert, so one flag raises one alert.
            this.appUtils.isAutoDraw = false;
            this.showIdleAlert();
        }

        super.onResume();
    }

    public void openStore() {
        // With cached store data the Store screen opens at once; otherwise progress is shown and
        // "CS" is emitted.
        if (this.appUtils.networkHelper.getStoreData().length() > 0) {
            Intent safeIntent = new Intent(this, Store.class);
            safeIntent.putExtra("DATA", this.appUtils.networkHelper.getStoreData().toString());
            safeIntent.putExtra("isTableScreen", false);
            this.startActivity(safeIntent);
            this.overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else {
            this.showProgress(getResources().getString(R.string.PleaseWait));
            EmitManager.emit(new JSONObject(), "CS");
        }
    }

    // Scales a size given for a 720 px reference dimension.
    public int scaleWidth(int value, int width) {
        // Example: screenWidth 1920 and value 100 give 192000/720 = 266.
        return width * value / 720;
    }

    void openPlayScreen(String tableId, long bootValue) {
        JSONObject data = new JSONObject();
        try {
            // The payload carries the table id, "_fj" set to 1 and the boot value; PlayScreen gets
            // it as the "data" string with event name "GTI".
            data.put("tbid", tableId);
            data.put("_fj", 1);
            data.put("bv", bootValue);

            Intent intent = new Intent(this, PlayScreen.class);
            intent.putExtra("data", data.toString());
            intent.putExtra("en", "GTI");

            this.startActivity(intent);
            this.overridePendingTransition(android.R.anim.slide_in_left, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void showProgress(String message) {
        try {
            // Posting through runOnUiThread lets callers on any thread show the loader.
            this.runOnUiThread(new VipTablesLoaderTask(this, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void populateTables() {
        // Rows are collected in a new list, so a JSONException partway through leaves the previous
        // tables and adapter as they were.
        ArrayList<PoolInfo> newTables = new ArrayList<>();
        int i;
        try {
            for (i = 0; i < this.tablesJson.length(); ++i) {
                PoolInfo table = new PoolInfo(this.tablesJson.getJSONObject(i));
                newTables.add(table);
            }
            this.tables = newTables;

            if( tables.size()<=0 )
            {
                nullDataText.setVisibility(View.VISIBLE);
            }
            else
            {
                nullDataText.setVisibility(View.GONE);
            }
            // A fresh adapter is set on each call, so the list always mirrors the latest
            // tablesJson.
            adapter=new StatsAdapter(this,R.layout.adapter_table_listrow,tables);
            tableList.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showMessage(String title, String message, boolean offerStore) {
        // Replaces any dialog already open, so only one message is shown and tracked.
        this.dismissMessageDialog();
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(title);
        builder.setMessage(message);
        if (offerStore) {
            // The buy-chips variant offers the store, while Cancel only closes the dialog.
            builder.setFirstButton("Buy Chips", this::openStore);
            builder.setSecondButton("Cancel", null);
        } else {
            // After a plain message, Ok requests the table list again, refreshing player counts.
            builder.setFirstButton(this.getResources().getString(R.string.ok_only), () -> requestTables());
        }

        this.messageDialog = builder.create(this);
        this.messageDialog.show();
    }

    public void playSound(int id) {
        try {
            // After onDestroy the player is null; the resulting exception is caught and logged.
            this.soundPlayer.play(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
