/*
 * Shows the player's chip and coin history as a five-column table fetched from the server.
 * onCreate builds and sizes the views, creates a Handler and registers it with ConnectionManager,
 * then emits "CLR" with an empty payload behind a progress dialog. parseHistory takes the reply
 * text, rebuilds chipHistory as one string map per row, and attaches ChipsHistoryAdapter, which
 * renders those maps. onResume registers the handler again and can reconnect when an update flag
 * is pending. Sizes scale from a 1280 by 720 reference.
 */
package com.welritia.indianrummy.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChipsHistory extends BaseActivity implements View.OnClickListener {
	ImageView closeButton, bottomDivider, topDivider;
	AppUtils settings = AppUtils.getInstance();
    int screenHeight, screenWidth;
    Typeface typeface;
    TextView fourthColumnView, fifthColumnView, thirdColumnView, firstColumnView, secondColumnView, titleView;
    LinearLayout headerLayout;
    ListView listView;
    Handler handler;
    LoaderDialog helper;
    private SoundManager viewHelper;
    /**
     * Rows parsed from the server, each keyed C, TP, PC, TC and isCoin; the adapter reads them by
     * position.
     */
    ArrayList<HashMap<String, String>> chipHistory = new ArrayList<>();
    /**
     * Scratch value for the row being drawn in getView.
     */
    String selectedType;

    @Override
    public void onClick(View v) {
        if(v == closeButton) {
        	viewHelper.playButtonClick();
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chips_history);
        viewHelper = SoundManager.getInstance(this);
        helper = new LoaderDialog(this);
        screenHeight = settings.displayHeight;
        screenWidth = settings.displayWidth;

        // Views are found and sized before the request goes out, so listView exists when a reply
        // is parsed.
        initViews();
        // The handler is registered before CLR goes out, so a quick reply is not lost before onResume.
        initHandler();
        ConnectionManager.setHandler(handler);
        requestHistory();
    }

    @SuppressWarnings("deprecation")
	private void applyLayout() {
        // The close button is square at 81/1280 of the width and pinned top-right; 1920 wide gives
        // 1920*81/1280 = 121 px.
        int scaledCloseSize = (screenWidth * 81) / 1280;
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(scaledCloseSize, scaledCloseSize, Gravity.TOP | Gravity.END);
        closeParams.rightMargin = (screenWidth * 20) / 1280;
        closeParams.topMargin = (screenHeight * 20) / 720;
        closeButton.setLayoutParams(closeParams);

        // Dividers keep a 2:850 height-to-width ratio; 1280 wide gives a divider of 1000 by 2.
        int scaledDividerWidth = (screenWidth * 1000) / 1280;
        int scaledDividerHeight = (scaledDividerWidth * 2) / 850;
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(scaledDividerWidth, scaledDividerHeight);
        bottomDivider.setLayoutParams(dividerParams);

        // Header height is 45/720 of the screen height and is shared by the header cells below.
        int scaledHeaderHeight = (screenHeight * 45) / 720;
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(scaledDividerWidth, scaledHeaderHeight);
        headerParams.topMargin = (screenHeight * 15) / 720;
        headerLayout.setLayoutParams(headerParams);

        // Only four header columns get reference widths (203, 203, 152 and 130 of 1280); the first
        // column keeps its XML size.
        int scaledColumnWidth1 = (screenWidth * 203) / 1280;
        LinearLayout.LayoutParams columnParams1 = new LinearLayout.LayoutParams(scaledColumnWidth1, scaledHeaderHeight);
        columnParams1.rightMargin = (screenWidth * 15) / 1280;
        fourthColumnView.setLayoutParams(columnParams1);

        int scaledColumnWidth2 = (screenWidth * 203) / 1280;
        LinearLayout.LayoutParams columnParams2 = new LinearLayout.LayoutParams(scaledColumnWidth2, scaledHeaderHeight);
        columnParams2.rightMargin = (screenWidth * 15) / 1280;
        fifthColumnView.setLayoutParams(columnParams2);

        int scaledColumnWidth3 = (screenWidth * 152) / 1280;
        LinearLayout.LayoutParams columnParams3 = new LinearLayout.LayoutParams(scaledColumnWidth3, scaledHeaderHeight);
        thirdColumnView.setLayoutParams(columnParams3);

        int scaledColumnWidth4 = (screenWidth * 130) / 1280;
        LinearLayout.LayoutParams columnParams4 = new LinearLayout.LayoutParams(scaledColumnWidth4, scaledHeaderHeight);
        secondColumnView.setLayoutParams(columnParams4);

        int scaledListViewWidth = (screenWidth * 1000) / 1280;
        // The list takes 545/720 of the height, leaving room for the title and header.
        int scaledListViewHeight = (screenHeight * 545) / 720;
        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(scaledListViewWidth, scaledListViewHeight);
        listView.setLayoutParams(listViewParams);
    }

    /**
     * Expects a JSON object whose "data" array holds rows with c, tp, pc and tc. A missing key or
     * bad JSON throws into the catch, which abandons the rest of the parse.
     */
    final void parseHistory(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray arr = obj.getJSONArray("data");
        // Cleared before the loop, so a repeat reply replaces the rows instead of appending to
        // them.
        chipHistory.clear();

        if(arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.getJSONObject(i);

                    HashMap<String, String> historyItem = new HashMap<>();
                    historyItem.put("C", object.getString("c"));
                    historyItem.put("TP", object.getString("tp"));
                    historyItem.put("PC", object.getString("pc"));
                    historyItem.put("TC", object.getString("tc"));

                    // isCoin is optional, and any value but 1 is stored as "0", which selects the
                    // chip icon.
                    if(object.has("isCoin") && object.getInt("isCoin")==1) {
                        historyItem.put("isCoin", "1");
                    }else {
                        historyItem.put("isCoin", "0");
                    }

                    chipHistory.add(historyItem);
                }//for ends

                // A fresh adapter is set only when rows came back; an empty array leaves the
                // list's current adapter in place.
                listView.setAdapter(new ChipsHistoryAdapter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestHistory() {
        // The dialog opens before the emit so it covers the wait for the reply.
        showProgress(getResources().getString(R.string.PleaseWait));
        EmitManager.emit(new JSONObject(), "CLR");
    }

    private void initHandler() {
        handler = new Handler(new ChipsHistoryHandlerCallback(this));
    }

	@Override
	protected void onDestroy() {
	    super.onDestroy();
        try {
	    	// Dismisses the loader so it does not outlive the window; a later showNotice then
	    	// lands in its catch.
	    	if((helper!=null)) {
	        	helper.dismiss();
	        	helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	protected void onResume() {
        super.onResume();
        
  		// Makes this activity the connection manager's target again, as Chat_screen also takes it
  		// over in its own onResume.
  		settings.connectionManager.activity = this;
  		settings.connectionManager.context = this;
  		ConnectionManager.setHandler(handler);

        // Reconnects only when an update is pending, no connect is in progress, the user is logged
        // in and the connection is down. Clearing isUpdating afterwards stops a second resume from
        // repeating it.
        if(settings.isUpdating && !settings.connectionManager.isConnecting
                && PreferenceManager.isLoggedIn() && !settings.connectionManager.isConnected()) {
            showProgress(getResources().getString(R.string.PleaseWait));
            ConnectionHelper.reset();
            settings.connectionManager.connect();
            settings.isUpdating = false;
        }
	}
	
	private void initViews() {
        typeface = settings.fontTypeface;

        closeButton = (ImageView)findViewById(R.id.close);
        titleView = (TextView)findViewById(R.id.title);
        topDivider = (ImageView)findViewById(R.id.line1);
        headerLayout = (LinearLayout)findViewById(R.id.header_layout);
        firstColumnView = (TextView)findViewById(R.id.text1);
        secondColumnView = (TextView)findViewById(R.id.text2);
        thirdColumnView = (TextView)findViewById(R.id.text3);
        fourthColumnView = (TextView)findViewById(R.id.text4);
        fifthColumnView = (TextView)findViewById(R.id.text5);
        bottomDivider = (ImageView)findViewById(R.id.line2);
        listView = (ListView)findViewById(R.id.listView);
        
        closeButton.setOnClickListener(this);
        // Text sizes scale with screen width only.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont(50));
        firstColumnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont(25));
        secondColumnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont(25));
        thirdColumnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont(25));
        fourthColumnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont(25));
        fifthColumnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont(25));
        titleView.setTypeface(typeface);
        firstColumnView.setTypeface(typeface);
        secondColumnView.setTypeface(typeface);
        thirdColumnView.setTypeface(typeface);
        fourthColumnView.setTypeface(typeface);
        fifthColumnView.setTypeface(typeface);

        // applyLayout needs every view found above.
        applyLayout();
    }

	public void showNotice(final int resId) {
		try{
			helper.show(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Falls back to a width of 1280, giving a scale factor of 1, when none was set. The fallback
	 * also changes screenWidth for all later layout math. screenWidth 1920 makes scaleFont(25) =
	 * 37.5 px.
	 */
	private float scaleFont(float f) {
        if(screenWidth == 0) {
            screenWidth = 1280;
        }

        return (screenWidth * f) / 1280.0f;
    }

    /**
     * Shows the loader with the given text on the UI thread.
     */
    final void showProgress(final String message) {
        try {
            runOnUiThread(new LoaderShowRunnable2(this, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ChipsHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chipHistory.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the row map; callers read chipHistory themselves.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("InlinedApi")
		@SuppressWarnings("deprecation")
		@Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row already carries its holder and sizing in its tag, so the setup below
            // runs once per inflated row.
            ViewHolder holder;
                if (view != null) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    view = getLayoutInflater().inflate(R.layout.chips_history_list_item, viewGroup, false);

                    holder = new ViewHolder();
                    holder.headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
                    holder.firstColumn = (TextView) view.findViewById(R.id.text1);
                    holder.secondColumn = (TextView) view.findViewById(R.id.text2);
                    holder.thirdColumn = (TextView) view.findViewById(R.id.text3);
                    holder.fourthColumn = (TextView) view.findViewById(R.id.text4);
                    holder.fifthColumn = (TextView) view.findViewById(R.id.text5);

                holder.chipLayout = (LinearLayout) view.findViewById(R.id.chip_linear);
                holder.chipIcon = (ImageView) view.findViewById(R.id.chip_icon);

                holder.totalChipLayout = (LinearLayout) view.findViewById(R.id.total_chip_linear);
                holder.totalChipIcon = (ImageView) view.findViewById(R.id.total_chip_icon);

                holder.firstColumn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont(25));
                holder.secondColumn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont(25));
                holder.thirdColumn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont(25));
                holder.fourthColumn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont(25));
                holder.fifthColumn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont(25));

                holder.firstColumn.setTypeface(typeface);
                holder.secondColumn.setTypeface(typeface);
                holder.thirdColumn.setTypeface(typeface);
                holder.fourthColumn.setTypeface(typeface);
                holder.fifthColumn.setTypeface(typeface);
                
                // Row height is 70/720 of the screen height and is shared by the row and each
                // sized cell.
                int h = (screenHeight*70) / 720;
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                holder.headerLayout.setLayoutParams(linearParams);
                
                int w = (screenWidth*203) / 1280;
                linearParams = new LinearLayout.LayoutParams(w, h);
                linearParams.rightMargin = (screenWidth*15) / 1280;
                holder.chipLayout.setLayoutParams(linearParams);
                
                w = (screenWidth*152) / 1280;
                linearParams = new LinearLayout.LayoutParams(w, h);
                holder.thirdColumn.setLayoutParams(linearParams);
                
                w = (screenWidth*130) / 1280;
                linearParams = new LinearLayout.LayoutParams(w, h);
                holder.secondColumn.setLayoutParams(linearParams);

                // Icons are square at 20/1280 of the width, so 2048 wide gives 32 px.
                w = (screenWidth*20) / 1280;
                linearParams = new LinearLayout.LayoutParams(w, w);
                linearParams.rightMargin = (screenWidth*5) / 1280;
                holder.chipIcon.setLayoutParams(linearParams);
                
                w = (screenWidth*203) / 1280;
                linearParams = new LinearLayout.LayoutParams(w, h);
                linearParams.rightMargin = (screenWidth*15) / 1280;
                holder.totalChipLayout.setLayoutParams(linearParams);

                w = (screenWidth*20) / 1280;
                linearParams = new LinearLayout.LayoutParams(w, w);
                linearParams.rightMargin = (screenWidth*5) / 1280;
                holder.totalChipIcon.setLayoutParams(linearParams);

                view.setTag(holder);
            }

            // Text before a dash is shown, and the character just before the dash is cut too;
            // "Pool - 101" has its dash at index 5 and shows "Pool".
            selectedType = chipHistory.get(i).get("TP");
            if(selectedType.contains("-")) {
                holder.firstColumn.setText(String.format("%s", selectedType.substring(0, selectedType.indexOf("-") - 1)));
            }
            else {
                holder.firstColumn.setText(String.format("%s", selectedType));
            }

            // PC and TC must be whole-number strings because they pass through Long.parseLong; a
            // bad value throws out of getView.
            holder.fourthColumn.setText(String.format("%s", settings.formatAmount(Long.parseLong(chipHistory.get(i).get("PC")))));
            holder.fifthColumn.setText(String.format("%s", settings.formatAmount(Long.parseLong(chipHistory.get(i).get("TC")))));

            // The coin flag switches both icons of the row together.
            if(chipHistory.get(i).get("isCoin").contentEquals("1")) {
                holder.chipIcon.setBackgroundResource(R.drawable.coin);
                holder.totalChipIcon.setBackgroundResource(R.drawable.coin);
            }else {
                holder.chipIcon.setBackgroundResource(R.drawable.small_chips);
                holder.totalChipIcon.setBackgroundResource(R.drawable.small_chips);
            }

            // C is split into two columns by sign: "-250" shows "-" then 250, "0" shows "-" then
            // 0, and "250" shows 250 then "-".
            if(chipHistory.get(i).get("C").contains("-")) {
                holder.secondColumn.setText("-");
                holder.thirdColumn.setText(String.format("%s", settings.formatAmount(
                        Long.parseLong(chipHistory.get(i).get("C")) * -1L)));
            }else if(Long.parseLong(chipHistory.get(i).get("C")) == 0) {
                holder.thirdColumn.setText(String.format("%s", settings.formatAmount(Long.parseLong(chipHistory.get(i).get("C")))));
                holder.secondColumn.setText("-");
            }else {
                holder.secondColumn.setText(String.format("%s", settings.formatAmount(Long.parseLong(chipHistory.get(i)
                        .get("C")))));
                holder.thirdColumn.setText("-");

            }

            return view;
        }

        /**
         * Caches the looked-up views in the row's tag so recycled rows skip findViewById and
         * sizing.
         */
        class ViewHolder {
            LinearLayout headerLayout, chipLayout, totalChipLayout;
            ImageView chipIcon, totalChipIcon;
            TextView firstColumn, secondColumn, thirdColumn, fourthColumn, fifthColumn;
        }
    }
}
