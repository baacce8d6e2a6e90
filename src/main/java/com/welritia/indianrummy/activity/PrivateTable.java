/*
 * Private table picker. It lists table values in a grid, marks each one locked or open by
 * comparing it with gameData.hitTime, and starts PlayScreen when a table is joined. Values come
 * from the AppUtils.cardIds cache when it is filled; otherwise a PTBV request is emitted with this
 * screen's handler registered with ConnectionManager. On resume the handler is registered again, a
 * reconnect happens if needed, and the chip total is refreshed. On destroy any open dialogs are
 * dismissed.
 */
package com.welritia.indianrummy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateTable extends BaseActivity implements View.OnClickListener {

    /**
     * Table values shown in the grid, in order. The grid position used by getView and joinTable is
     * an index into this list.
     */
    public List<Integer> tableValues;
    AppUtils gameData = AppUtils.getInstance();
    TextView titleText, chipValueText, serviceChargeText;
    LoaderDialog loader;
    GridView tableGrid;
    ImageView closeButton;
    Typeface typeface;
    TableListAdapter adapter;
    Handler handler;

    /**
     * Sent as the "gt" field when joining a table.
     */
    String gameType = "normal";
    Animation buttonAnim;

    long delayMs = 100;
    Dialog dialog;

    SoundManager soundPlayer;

    private Dialog waitDialog;

    int maxBet, minBet, initialMaxBet, initialMinBet;

    private void initHandler() {
        // Messages on this handler go to PrivateTableHandler. onCreate and onResume both give this
        // handler to ConnectionManager, so it has to exist before either of them registers it.
        handler = new Handler(new PrivateTableHandler(this));
    }

    @Override
    public void onBackPressed() {
        // Closes with the scale-out exit animation and no enter animation, the same way the close
        // button does.
        finish();
        overridePendingTransition(0,
                R.anim.dialogue_scale_anim_exit);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {          //...close tables panel
            soundPlayer.playButtonClick();
            closeButton.startAnimation(buttonAnim);
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_table);
        loader = new LoaderDialog(this);
        soundPlayer = SoundManager.getInstance(this);

        minBet = initialMinBet = gameData.displayHeight;
        maxBet = initialMaxBet = gameData.displayWidth;

        typeface = gameData.fontTypeface;

        buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
        bindViews();
        // initHandler must run before the PTBV branch below, because that branch registers the
        // handler.
        initHandler();

        adapter = new TableListAdapter();
        // The list must exist before the grid gets the adapter, since getCount reads its size.
        tableValues = new ArrayList<Integer>();

        // A null or empty cache sends a PTBV request with an empty payload and leaves the grid
        // empty for now. A filled cache is copied in directly.
        if (AppUtils.cardIds == null || AppUtils.cardIds.size() == 0) {
            JSONObject data = new JSONObject();
            ConnectionManager.setHandler(handler);
            EmitManager.emit(data, "PTBV");
        } else {
            tableValues.addAll(AppUtils.cardIds);
        }
        Logger.log("PrivateTable", "====================================================       :::::    " + tableValues.toString());
        tableGrid.setAdapter(adapter);

        // AppUtils.startTimeMillis is shown as a percentage: a value of 10 gives "*10 % " followed
        // by the service charge string. Zero or less hides the line.
        long serviceCharge = AppUtils.startTimeMillis;
        if (serviceCharge > 0) {
            serviceChargeText.setText(String.format("*%d %% %s", serviceCharge,
                    getResources().getString(R.string.Service_charge_on_winning_amount)));
        } else {
            serviceChargeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Each dialog is checked for null before it is dismissed, and the loader reference is
            // cleared afterwards.
            if (loader != null) {
                loader.dismiss();
                loader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        try {
            // waitDialog is set to null only when it was showing; a hidden dialog keeps its
            // reference.
            if (waitDialog != null) {
                if (waitDialog.isShowing()) {
                    waitDialog.cancel();
                    waitDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // The handler and this activity are registered before super.onResume, so the connection
        // manager already points at this screen while the resume runs.
        ConnectionManager.setHandler(handler);
        gameData.connectionManager.activity = this;
        gameData.connectionManager.context = this;
        super.onResume();
        // Reconnects only when an update is pending, no connection is in progress, the user is
        // logged in and there is no connection. Clearing isUpdating stops the next resume from
        // reconnecting again.
        if (gameData.isUpdating && !gameData.connectionManager.isConnecting && PreferenceManager.isLoggedIn()
                && !gameData.connectionManager.isConnected()) {
            showLoaderMessage(getResources().getString(R.string.PleaseWait));
            ConnectionHelper.reset();
            gameData.connectionManager.connect();
            gameData.isUpdating = false;
        }
        long chipValue = gameData.hitTime;
        // Below one million the chip total is shown in full with numberFormat, for example 250000.
        // From 1000000 up, the short form from formatAmountShort is used.
        if (chipValue < 1000000) {
            chipValueText.setText(String.format("%s", gameData.numberFormat.format(chipValue)));
        } else {
            chipValueText.setText(String.format("%s", gameData.formatAmountShort(chipValue)));
        }
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.private_title);
        closeButton = (ImageView) findViewById(R.id.close_btn);
        chipValueText = (TextView) findViewById(R.id.my_chip_value);
        serviceChargeText = (TextView) findViewById(R.id.txt_service_charge);
        tableGrid = (GridView) findViewById(R.id.gridView1);

        closeButton.setOnClickListener(this);

        titleText.setTypeface(gameData.fontTypeface);
        chipValueText.setTypeface(gameData.fontTypeface);
        serviceChargeText.setTypeface(gameData.fontTypeface);
        setupExtras();
    }

    /**
     * Grid adapter over tableValues. Each cell shows the formatted value and either a create label
     * or a lock icon.
     */
    class TableListAdapter extends BaseAdapter {
        final PrivateTable privateTable = PrivateTable.this;

        @Override
        public int getCount() {
            return tableValues.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the table value; getView reads values from
            // tableValues directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TableItemHolder holder;
            // A new cell is inflated once and keeps its child views in a holder set as its tag. A
            // recycled cell reuses that holder instead of looking up the views again.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.private_table_list_item, viewGroup, false);
                holder = new TableItemHolder();
                holder.boxLayout = (FrameLayout) view.findViewById(R.id.box1);
                holder.tableImage = (ImageView) view.findViewById(R.id.image1);
                holder.createText = (TextView) view.findViewById(R.id.create1);
                holder.chipValueText = (TextView) view.findViewById(R.id.chip_value1);
                holder.lockIcon = (ImageView) view.findViewById(R.id.ivLockTable);
                holder.chipValueText.setTypeface(gameData.fontTypeface);

                view.setTag(holder);
            } else {
                holder = (TableItemHolder) view.getTag();
            }

            // The position tag is reset on every bind because a recycled cell would otherwise keep
            // the position of the row it showed before.
            holder.boxLayout.setTag(position);
            holder.chipValueText.setText(gameData.formatAmount(tableValues.get(position)));

            // A table is open when its value times gameData.fontSize is below gameData.hitTime.
            // For example, value 100 with fontSize 10 gives 1000, so it opens only when hitTime is
            // above 1000.
            if (tableValues.get(position) * gameData.fontSize < gameData.hitTime) {
                holder.lockIcon.setVisibility(View.GONE);
                holder.createText.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.VISIBLE);
                holder.createText.setVisibility(View.GONE);
            }

            // A new TableSelectListener, given this adapter, is attached on every bind.
            holder.boxLayout.setOnClickListener(new TableSelectListener(this));
            return view;
        }

        class TableItemHolder {
            ImageView tableImage, lockIcon;
            TextView chipValueText, createText;
            FrameLayout boxLayout;
        }
    }// ... class ends

    /**
     * Joining repeats the value check: it returns with no loader when value times fontSize is
     * above hitTime.
     */
    public void joinTable(int position) {
        if (tableValues.get(position) * gameData.fontSize > gameData.hitTime) {
            return;
        }
        showLoaderMessage(getResources().getString(R.string.PleaseWait));
        JSONObject jsonObj = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // The payload holds the table value as bv, the game type as gt, a fixed "newbie" gut
            // and the table name, all wrapped under TableData.
            data.put("bv", tableValues.get(position));
            data.put("gt", gameType);
            data.put("gut", "newbie");
            data.put("tn", "PrivateTable");

            jsonObj.put("TableData", data);
            Intent intent = new Intent(this,
                    PlayScreen.class);
            intent.putExtra("data", jsonObj.toString());
            // PlayScreen gets the JSON as data, CPT under en, and flags for a private,
            // non-tutorial game. finish then removes this picker from the back stack.
            intent.putExtra("en", "CPT");
            intent.putExtra("isPrivateTable", true);
            intent.putExtra("tutorial", false);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, 0);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from the loader are caught and printed, so a failed show does not crash the
     * screen.
     */
    public void showLoader(int id) {
        try {
            loader.show(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showLoaderMessage(String message) {
        try {
            // Posting to the UI thread lets this be called from any thread while the loader is
            // still shown on the UI thread.
            runOnUiThread(new PrivateTableLoaderTask(this, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupExtras() {
    }
}
