/*
 * Lets a player type or pick a preset chat line and send it, either to the game table or, in buddy
 * chat, straight to another user, and then closes the screen. onCreate reads the intent extras and
 * builds the views. It fills the upper list either from PlayScreen.chatMessages or from a JSON
 * history passed in as "data", and fills the lower list with the preset lines from
 * settings.historyItems. Table messages are packed as JSON and posted to PlayScreen.handler with a
 * code chosen by isPrivate. Buddy messages are emitted to the server as "PC" and echoed into the
 * local history. Sizes are scaled from a 720 by 1280 reference.
 */
package com.welritia.indianrummy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.adapter.ChatAdapter2;
import app.adapter.ChatMessageAdapter;
import app.adapter.ChatMessageAdapter2;
import app.model.TableItem;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat_screen extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener {
    
	Button sendButton;
	ListView historyList, chatListView;
    /**
     * isPrivate and openFrom come from the intent extras of the same names; openFrom decides
     * whether the "data" extra is parsed into history.
     */
    boolean isPrivate = false, openFrom;
    /**
     * Static, so other code reaches the handler of the live screen. Each onCreate replaces it with
     * a new Handler, and onResume hands it to ConnectionManager only in buddy chat.
     */
    public static Handler messageHandler;
    TextView titleView;
    /**
     * Set in onCreate from the AppUtils display size: screenHeight takes displayWidth and
     * screenWidth takes displayHeight, and both scale helpers read these two fields.
     */
    int screenWidth, screenHeight;
    AppUtils settings = AppUtils.getInstance();
    EditText inputText;
    String inputMessage;
    ImageView closeButton;
    Animation pressAnimation;
    ChatAdapter2 chatHistoryAdapter;
    ChatMessageAdapter chipsAdapter;
    ChatMessageAdapter2 messageAdapter;
    LoaderDialog helper;
    private SoundManager viewHelper;
    /**
     * isBuddyChat chooses between the two send paths and the two history adapters.
     */
    boolean isBuddyChat = false, isFromTable = false;
    /**
     * Target user for private and buddy messages; it is null when the "_id" extra is absent, which
     * the private path checks before adding "uid".
     */
    String userId = "";
    /**
     * Copy of PlayScreen.chatMessages taken once in onCreate and used only outside buddy chat.
     */
    ArrayList<TableItem> messages = new ArrayList<>();
    /**
     * Buddy chat log. It starts empty, is replaced by the parsed "data" extra when openFrom is
     * set, and grows by one entry for each message sent from here.
     */
    JSONArray history = new JSONArray();
    
    /**
     * Scales a length given on a 720-unit reference by screenWidth, rounding down through integer
     * division; with screenWidth 1080, scaleWidth(120) = 1080*120/720 = 180.
     */
    private int scaleWidth(int i) {
        return (screenWidth * i) / 720;
    }

    /**
     * Same as scaleWidth but on a 1280-unit reference against screenHeight; screenHeight 1920
     * gives scaleHeight(20) = 30.
     */
    private int scaleHeight(int i) {
        return (screenHeight * i) / 1280;
    }
    
    /**
     * Shows the table chat copy in historyList, then asks for a scroll to the end.
     */
    private void initMessageAdapter() {
        messageAdapter = new ChatMessageAdapter2(this,
                R.layout.adapter_chat_history,
                messages);
        historyList.setAdapter(messageAdapter);
        scrollToEnd();
    }
    
    /**
     * Rebuilds the buddy-chat adapter over history from scratch; sendChatMessage calls it again
     * after each send so the new entry appears.
     */
    final void initHistoryAdapter() {
		chatHistoryAdapter = new ChatAdapter2(this, R.layout.adapter_chat_history, userId, history);
        historyList.setAdapter(chatHistoryAdapter);
        scrollToLatest();
    }
    
    /**
     * Must run before onResume, which passes messageHandler to ConnectionManager in buddy chat.
     */
    private void initHandler() {
        messageHandler = new Handler(new ChatMessageHandler(this));
    }

    private void scrollToEnd() {
        // Posting queues the runnable on the UI thread behind the current pass, so the list
        // already holds its new adapter when the runnable runs.
        historyList.post(new ChatScrollRunnable(this));
    }
    private void scrollToLatest() {
        historyList.post(new ScrollToBottomTask(this));
    }
    
    @SuppressWarnings("deprecation")
    private void applyLayoutMargins() {
        // Each cast must match the parent layout type of that view in chat_screen, or it throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.chat_lin1).getLayoutParams();
        layoutParams.rightMargin = scaleHeight(20);
        layoutParams.leftMargin = scaleHeight(20);
        layoutParams.topMargin = scaleWidth(120);
        
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.listView1).getLayoutParams();
        layoutParams2.height = scaleWidth(580);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) findViewById(R.id.history).getLayoutParams();
        layoutParams3.height = scaleWidth(500);
        layoutParams3.leftMargin = scaleHeight(20);

        FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) findViewById(R.id.chat_lin2).getLayoutParams();
        layoutParams4.rightMargin = scaleHeight(20);
        layoutParams4.bottomMargin = scaleWidth(20);

        // The send button width uses a 120-unit reference and its height keeps a 62:120 ratio;
        // scaleHeight(120) = 180 gives a height of 93 and a left margin of 30.
        int scaleHeight = scaleHeight(120);
        int buttonHeight = (scaleHeight * 62) / 120;
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) findViewById(R.id.chat_sendbtn).getLayoutParams();
        layoutParams5.width = scaleHeight;
        layoutParams5.height = buttonHeight;
        layoutParams5.leftMargin = (scaleHeight * 20) / 120;

        // The input width uses a 600-unit reference with a 59:600 height ratio; 900 wide gives
        // 900*59/600 = 88 high.
        int scaleHeight2 = scaleHeight(600);
        int inputHeight = (scaleHeight2 * 59) / 600;
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) findViewById(R.id.text).getLayoutParams();
        layoutParams6.width = scaleHeight2;
        layoutParams6.height = inputHeight;
    }
    
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
  
    @Override
    public void onClick(View v) {
        if ( v == sendButton) {
        	viewHelper.playButtonClick();
        	v.startAnimation(pressAnimation);
        	// The trimmed text decides whether anything is sent, so input of only spaces does
        	// nothing and the screen stays open.
        	inputMessage = inputText.getText().toString().trim();
            if (inputMessage.length() > 0) {
                try {
                	// Table chat: the message is handed to PlayScreen instead of being sent from
                	// here.
                	if(!isBuddyChat) {
	                	JSONObject jsonObject = new JSONObject();
	                	Message msg = new Message();
                        // message codes handled by PlayScreen's handler
                        if(isPrivate) {
	                        msg.what = 1068;
                            // uid is added only for a non-empty target; with no target the private
                            // message goes out without one.
                            if(userId!=null && !userId.equals("")) {
                                jsonObject.put("uid", userId);
                            }
                        } else {
	                        msg.what = 1057;
                        }

                        jsonObject.put("msg", inputMessage );
	                    
						msg.obj = jsonObject.toString();

						// When PlayScreen has no handler the message is dropped, but the screen
						// still closes.
						if(PlayScreen.handler != null) {
							PlayScreen.handler.sendMessage(msg);
						}
                		finish();
                		overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
                	} else {
						// The buddy path sends the untrimmed text and clears the field before
						// emitting.
						String chatMessage = inputText.getText().toString();
						inputText.setText("");

						sendChatMessage(userId, chatMessage);
						finish();
						overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
                	}
                	
                } catch (JSONException e) {
                	e.printStackTrace();
                }
            }
        }
    }//onclick ends
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_screen);
        
    	viewHelper = SoundManager.getInstance(this);
        screenHeight = settings.displayWidth;
        screenWidth = settings.displayHeight;
        helper = new LoaderDialog(this);
    
        isBuddyChat = getIntent().hasExtra("buddyChat") && getIntent().getBooleanExtra("buddyChat", false);
        isFromTable = getIntent().hasExtra("isFromTable") && getIntent().getBooleanExtra("isFromTable", false);
        isPrivate = getIntent().hasExtra("private") && getIntent().getBooleanExtra("private", false);

        // Each boolean flag above is false when its extra is missing.
        userId = getIntent().hasExtra("_id") ? getIntent().getStringExtra("_id") : null;
        
        openFrom = getIntent().hasExtra("openFrom") && getIntent().getBooleanExtra("openFrom", false);
        // A missing or malformed "data" extra is caught and leaves history as the empty array.
        if(openFrom) {
        	try {
				history = new JSONArray(getIntent().getStringExtra("data"));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        Logger.log("Chat_screen", "Chat history => " + openFrom + " " + history.toString());

        // Order matters: initViews reads isBuddyChat for the length filter, and both adapters need
        // historyList, which initViews finds.
        initHandler();
        initViews();
        
        if(!isBuddyChat) {
	        // PlayScreen.chatMessages can be null, and messages then stays empty.
	        if (PlayScreen.chatMessages != null) {
	            messages.addAll(PlayScreen.chatMessages);
	        }
	        initMessageAdapter();
        } else {
        	initHistoryAdapter();
        }
        // setupChipList can finish the activity if the preset list fails to load.
        setupChipList();
        // Margins are applied last, once every view has been found.
        applyLayoutMargins();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Dismissing the loader keeps it from outliving the window; with helper nulled, a
            // later showNotice lands in its catch.
            if((helper!=null)) {
            	helper.dismiss();
            	helper = null;
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
    
    /**
     * Sends the tapped preset line. Position i indexes settings.historyItems, the same array
     * setupChipList gives the preset adapter, so rows and strings line up.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long ld) {    	
	    try {
	    	viewHelper.playButtonClick();
	    	if(!isBuddyChat) {
		    	JSONObject jsonObject = new JSONObject();
		    	Message msg = new Message();

                // Same code and uid choice as the typed path in onClick.
                if(isPrivate) {
                    msg.what = 1068;
                    if(userId!=null && !userId.equals("")) {
                        jsonObject.put("uid", userId);
                    }
                } else {
                    msg.what = 1057;
                }

                jsonObject.put("msg", settings.historyItems[i]);

                msg.obj = jsonObject.toString();

                if(PlayScreen.handler != null) {
                    PlayScreen.handler.sendMessage(msg);
                }
                finish();
                overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
	    	} else {
	    		sendChatMessage(userId, settings.historyItems[i]);

				finish();
				overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
            e.printStackTrace();
      }
    }
    
    @Override
    protected void onPause() {
		super.onPause();
		// Hides the keyboard tied to the input's window so it does not stay over the next screen.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	if (imm != null) {
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
		}
    }
    
    @Override
	protected void onResume() {
        // Points the shared connection manager at this activity before super.onResume.
        settings.connectionManager.activity = this;
        settings.connectionManager.context = this;

		// Only buddy chat receives server messages through this screen's handler; in table chat
		// the previously registered handler stays in place.
		if(isBuddyChat) {
			ConnectionManager.setHandler(messageHandler);
		}

		super.onResume();
		
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the input sets the window to keep the soft keyboard hidden, and returning false
		// still lets the EditText handle the touch.
		if(v == inputText) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
			
			return false;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		pressAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);

		titleView = (TextView) findViewById(R.id.chat_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(40));
		titleView.setTypeface(settings.fontTypeface);

        sendButton = (Button)findViewById(R.id.chat_sendbtn);
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
        sendButton.setOnClickListener(this);
        sendButton.setTypeface(settings.fontTypeface);

		closeButton = (ImageView)findViewById(R.id.chat_close);
        closeButton.setOnClickListener(new CloseActivityListener(this));

        historyList = (ListView)findViewById(R.id.history);
        inputText = (EditText)findViewById(R.id.text);
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        inputText.setTypeface(settings.fontTypeface);
        inputText.setPadding(scaleHeight(20), 0, scaleHeight(70), 0);
        // The keyboard action key becomes Send, and ChatSendActionListener receives it.
        inputText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputText.setOnEditorActionListener(new ChatSendActionListener(this));

		// Buddy messages are capped at 140 characters; table chat gets no cap here.
		if(isBuddyChat) {
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(140);
			inputText.setFilters(filterArray);
		}

		inputText.setOnTouchListener(this);

        chatListView = (ListView) findViewById(R.id.listView1);
        // Taps on a preset row go to onItemClick.
        chatListView.setOnItemClickListener(this);
	}
	
	/**
	 * Any exception while building the preset adapter closes the screen with the exit animation.
	 */
	public void setupChipList() {
        try {
        	chipsAdapter = new ChatMessageAdapter(this, R.layout.adapter_simplerow, settings.historyItems);
            chatListView.setAdapter(chipsAdapter);
		} catch (Exception e) {
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		}
    }

	/**
	 * Emits a "PC" event with target "tu" and text "m", then appends a local entry so the sender
	 * sees it at once. The echo stores the R.string.You label under "fun" and the logged-in user
	 * id under "fu". Its "_id" takes the userId field, which both callers also pass as the
	 * argument. JSONExceptions from the echo propagate to the caller.
	 */
	private void sendChatMessage(String userId, String message) throws JSONException {
		Logger.log("Chat_screen", "Send User ID : " + userId);
    	Logger.log("Chat_screen", "Send Message : " + message);

		JSONObject sendPrivateChat = new JSONObject();
		try {
			sendPrivateChat.put("tu", userId);
			sendPrivateChat.put("m", message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		EmitManager.emit(sendPrivateChat, "PC");

		JSONObject obj = new JSONObject();
		obj.put("_id", this.userId);
		obj.put("fun", getResources().getString(R.string.You));
		obj.put("m", message);
		obj.put("fu", PreferenceManager.getUserId());

		history.put(obj);

		initHistoryAdapter();
	}

	/**
	 * helper is null after onDestroy; the resulting exception is caught and logged.
	 */
	public void showNotice(final int resId) {
		try {
			helper.show(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Hands the work to the UI thread, so this can be called from a background thread.
	 */
	void showMessage(final String message) {
        try {
            runOnUiThread(new ChatLoaderRunnable(this, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
}
