package com.welritia.indianrummy.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.model.TableItem;
import app.model.Tile;
import dialog.popup.ConsDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;

/**
 * The game table. It is started with the extras "en" (the join event: FTAJ, FTAJBM, FTAJPM,
 * FTAJQM, FTAJDM, GTI, CPT, HALLR or RJT) and "data" (that event's JSON), or with "gtiData" (a GTI
 * reply the lobby already holds). It joins the table, shows the four seats, counts down to the
 * round, deals with the animation listener chain of this package, shows the user's hand
 * (CardTouchListener selects, drags to reorder, the buttons sort and group) and leaves with LT.
 *
 * The listener and task classes of this package were written against this screen and use some of
 * its members under several names; each extra name is an alias of the same object or a one-line
 * delegate. Seats are server seat indexes; display position p (0 bottom = the user, 1 left, 2 top,
 * 3 right) shows seat (userSeat + p) % 4, and the deal runs clockwise in that order.
 *
 * Replies read (obj is the raw reply, fields under "data"): 1035 FTAJ / 1053 HALLR {tbid};
 * 1006 GTI / 1042 CPT {_id, bv, players:[one object per seat, {} when empty, else {si, ui:{_id, un,
 * pp, Chips}}]}; 1007 JT {si, ui}; 1009 LT {si, uid}; 1013 RTS {t: seconds to the round};
 * 1011 SDC {cards:[13 codes], open: code, hukum: code}; 1012 UTS {si, t: seconds of the turn}.
 * A card code is suit-rank-deck, e.g. "c-5-0"; suits c, l, k, f and the jokers "j-1-0".."j-4-0".
 */
public class PlayScreen extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PlayScreen";
    private static final int SEATS = 4;
    private static final int FLIGHT_MILLIS = 150;
    private static final int TURN_SECONDS = 30;

    /** The table's one Handler under the five names other screens use; null while no table is open. */
    public static Handler handler, messageHandler, uiHandler, playScreenHandler, screenHandler;
    /** Table chat lines, copied by Chat_screen when it opens. */
    public static ArrayList<TableItem> chatMessages;
    /** Buddies seen on the table, read by Activity_Buddies; null while none are known. */
    public static ArrayList<TableItem> buddies;

    /** The shared app state, under the names the listeners use. */
    final AppUtils appData = AppUtils.getInstance(), gameData = appData, gameState = appData, tableState = appData;
    SoundManager soundManager, soundPlayer;

    /** Card code → face drawable, in the tutorial's order: both decks of c, l, k, f 1..13, then 4 jokers. */
    final String[] cardCodes = new String[108], cardNames = cardCodes, tileKeys = cardCodes;
    final int[] cardDrawables = new int[108], cardImages = cardDrawables, tileImages = cardDrawables;

    // the user's hand
    final ImageView[] cardViews = new ImageView[14], dealtCardViews = cardViews;
    /** Left margin of each hand slot inside userCardsLayout, rising with the index. */
    final int[] posX = new int[14];
    int cardWidth, cardHeight;
    /** The user's cards in hand order; one list under every name the listeners use. */
    final ArrayList<Tile> cards = new ArrayList<>(), userCards = cards, cardTarget = cards, dealTarget = cards;
    final ArrayList<ImageView> selectedCards = new ArrayList<>();
    ImageView selectedCardView;
    View cardIndicator;
    Animation indicatorAnimation;
    View userCardsLayout;
    TextView messageText;
    boolean isAllowToCardClick, isCardTouchable, isMove, isUserTurn, cardsShown;
    long lastSelectTime, touchStartTime;
    int revealedCount;

    // seats, indexed by server seat
    final boolean[] seatOccupied = new boolean[SEATS], userDropCards = new boolean[SEATS], seatStates = new boolean[SEATS];
    /** True for a seat whose hand is not to be laid out again after the deal. */
    final boolean[] hasDiscarded = new boolean[SEATS], seatDealt = hasDiscarded;
    /** The table as GTI/CPT sent it; JT and LT update its "players" (one object per seat). */
    private JSONObject table = new JSONObject();
    /** Server seat at each display position, under each listener family's names; set in placeSeats. */
    int userSeat, bottomSeatIndex, arraySeat, firstSeat, bottomId, seatOneId;
    int firstOpponentSeat, leftSeatIndex, sideSeat, secondSeat, leftId, seatTwoId;
    int secondOpponentSeat, topSeatIndex, otherSeat, thirdSeat, topId, seatThreeId;
    int thirdOpponentSeat, rightSeatIndex, topSeat, fourthSeat, rightId, seatFourId;
    int currentTurn = -1;
    // seat views, indexed by display position
    private final View[] seatViews = new View[SEATS];
    private final ImageView[] seatAvatars = new ImageView[SEATS];
    private final TextView[] seatNames = new TextView[SEATS];
    private final TextView[] seatChips = new TextView[SEATS];
    private final ProgressBar[] turnBars = new ProgressBar[SEATS];
    View imageProgress, firstImageProgress, secondImageProgress, thirdImageProgress;
    TextView firstSeatChipsText, secondSeatChipsText, thirdSeatChipsText, fourthSeatChipsText;
    View firstSeatIndicator, secondSeatIndicator, thirdSeatIndicator, fourthSeatIndicator;
    /** The seat turn bars (display positions 0-3), under the names ResetValuesTask uses. */
    ProgressBar gameJson, heartbeatTime, inactiveTime, isJoined;

    // the deal
    ImageView dealCardView, dealCardImage;
    TextView deckCountText, dealCountText;
    View deckView, dealButton, dealingView, dealBackground, postDealView, dealEffectView;
    int dealCounter, deckCount, dealtCardCount;
    private int dealRound;
    boolean isDealFinished = true;

    // the piles
    final ArrayList<Tile> openDeck = new ArrayList<>(), openTiles = openDeck;
    ImageView openCardView, openTileView, animatedCard, hukumCardView;
    View movingCardView, movingTileView;
    String openCardCode = "";
    private String hukumCode = "";
    View dragCardView, throwArea, thrownCardView;
    String thrownCard;
    boolean throwAnimationDone, hasThrown;
    long currentBootValue, pendingBootValue;

    // timers
    Timer progressTimer, countdownTimer;
    int timerProgress, timerProgressStep, tickCount, secondsLeft, countdownSeconds, countdownMillis;
    boolean timerRunning, warningEnabled, warningSent;
    TextView countdownText;
    View countdownContainer;

    /*
     * Used by listeners of table features this screen does not show yet (declare timers, boot
     * chips to the pot, magic box and coins, gifts, seat win animations, slide and pop-up
     * panels). They stay null until those views exist; nothing here starts those listeners.
     */
    TextView timerText, declareTimerText, declareWaitText;
    View declareDoneView, zoomView;
    FrameLayout.LayoutParams layoutParams;
    TextView potText, chipCountText, chipsText, animatedText;
    long potAmount, rewardChips, firstSeatChips, secondSeatChips, thirdSeatChips, fourthSeatChips;
    int chipCount;
    View chipIcon1, chipIcon2, chipIcon3, chipsIcon, magicView;
    View[] chipViews;
    View firstSeatChipView, secondSeatChipView, thirdSeatChipView, fourthSeatChipView;
    View giftView, giftIcon, giftGlow, giftLabel, rightGiftView, rightGiftIcon, rightGiftGlow, rightGiftLabel;
    View fadeTarget, giftTarget, bubbleOne, bubbleTwo, bubbleThree, giftViewOne, giftViewTwo, giftViewThree;
    View rightView, leftView, topView, bottomView, seatOneAnimView, seatTwoAnimView, seatThreeAnimView, seatFourAnimView;
    View popupView, overlayView, autoHideView, slideInView, slideOutView, frontView, repeatTarget;
    View firstAnimatedView, secondAnimatedView, thirdAnimatedView;
    Animation popupExitAnimation;
    Animator winAnimator;

    private Handler tableHandler;
    private LoaderDialog loader;
    private TextView notificationText;
    private View discardButton, groupButton, declareButton;
    private int screenWidth, screenHeight;
    private boolean seated, resumed, leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playscreen);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        soundManager = soundPlayer = SoundManager.getInstance(this);
        loader = new LoaderDialog(this);
        loadCardTables();
        findViews();
        chatMessages = new ArrayList<>();
        PreferenceManager.isPlaying = true;

        // Registered before the join is sent, so its reply cannot reach the lobby's handler.
        tableHandler = new Handler(Looper.getMainLooper(), this::onTableMessage);
        handler = messageHandler = uiHandler = playScreenHandler = screenHandler = tableHandler;
        ConnectionManager.setHandler(tableHandler);

        Intent intent = getIntent();
        try {
            if (intent.hasExtra("gtiData")) {
                showTable(new JSONObject(intent.getStringExtra("gtiData")).getJSONObject("data"));
            } else if (intent.hasExtra("en")) {
                showStatus(getString(R.string.playscreen_joining));
                String data = intent.getStringExtra("data");
                EmitManager.emit(data == null ? new JSONObject() : new JSONObject(data), intent.getStringExtra("en"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        ConnectionManager.setHandler(tableHandler);
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopTimers();
        tableHandler.removeCallbacksAndMessages(null);
        if (handler == tableHandler) {
            handler = messageHandler = uiHandler = playScreenHandler = screenHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(getString(R.string.leave_game));
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_leave_this_game_question_mark));
        builder.setFirstButton(getString(R.string.Yes), this::leaveTable);
        builder.setSecondButton(getString(R.string.no), () -> { });
        builder.create(this).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeave) {
            onBackPressed();
        } else if (id == R.id.btnSort) {
            sortHand();
        } else if (id == R.id.btngroup) {
            groupSelectedCards();
        }
    }

    private void loadCardTables() {
        String[] suits = {"c", "l", "k", "f"};
        int i = 0;
        for (int deck = 0; deck < 2; deck++) {
            for (String suit : suits) {
                for (int rank = 1; rank <= 13; rank++) {
                    cardCodes[i] = suit + "-" + rank + "-" + deck;
                    cardDrawables[i++] = getResources().getIdentifier(suit + rank, "drawable", getPackageName());
                }
            }
        }
        for (int joker = 1; joker <= 4; joker++) {
            cardCodes[i] = "j-" + joker + "-0";
            cardDrawables[i++] = R.drawable.jok1;
        }
    }

    private void findViews() {
        cardWidth = getScaledWidth(100);
        cardHeight = cardWidth * 190 / 140;
        int pileWidth = getScaledWidth(86);
        int pileHeight = pileWidth * 190 / 140;

        userCardsLayout = findViewById(R.id.fmuserCards);
        FrameLayout.LayoutParams handParams = (FrameLayout.LayoutParams) userCardsLayout.getLayoutParams();
        handParams.height = cardHeight + getScaledHeight(20);
        handParams.bottomMargin = -cardHeight / 5;
        int[] cardIds = {R.id.ivCard1, R.id.ivCard2, R.id.ivCard3, R.id.ivCard4, R.id.ivCard5, R.id.ivCard6, R.id.ivCard7,
                R.id.ivCard8, R.id.ivCard9, R.id.ivCard10, R.id.ivCard11, R.id.ivCard12, R.id.ivCard13, R.id.ivCard14};
        CardTouchListener touchListener = new CardTouchListener(this);
        for (int i = 0; i < cardViews.length; i++) {
            cardViews[i] = findViewById(cardIds[i]);
            cardViews[i].setOnTouchListener(touchListener);
        }
        cardIndicator = findViewById(R.id.cardIndicator);
        indicatorAnimation = new AlphaAnimation(1f, 0.3f);
        indicatorAnimation.setDuration(500);
        indicatorAnimation.setRepeatMode(Animation.REVERSE);
        indicatorAnimation.setRepeatCount(Animation.INFINITE);
        messageText = findViewById(R.id.tvMessage);
        notificationText = findViewById(R.id.notificationText1);

        int[][] seatIds = {
                {R.id.seatBottom, R.id.avatarBottom, R.id.nameBottom, R.id.chipsBottom, R.id.turnBottom, R.id.avatarProgressBottom},
                {R.id.seatLeft, R.id.avatarLeft, R.id.nameLeft, R.id.chipsLeft, R.id.turnLeft, R.id.avatarProgressLeft},
                {R.id.seatTop, R.id.avatarTop, R.id.nameTop, R.id.chipsTop, R.id.turnTop, R.id.avatarProgressTop},
                {R.id.seatRight, R.id.avatarRight, R.id.nameRight, R.id.chipsRight, R.id.turnRight, R.id.avatarProgressRight}};
        View[] avatarProgress = new View[SEATS];
        for (int p = 0; p < SEATS; p++) {
            seatViews[p] = findViewById(seatIds[p][0]);
            seatAvatars[p] = findViewById(seatIds[p][1]);
            seatNames[p] = findViewById(seatIds[p][2]);
            seatChips[p] = findViewById(seatIds[p][3]);
            turnBars[p] = findViewById(seatIds[p][4]);
            avatarProgress[p] = findViewById(seatIds[p][5]);
        }
        ((FrameLayout.LayoutParams) seatViews[0].getLayoutParams()).bottomMargin = cardHeight * 4 / 5 + getScaledHeight(10);
        imageProgress = avatarProgress[0];
        firstImageProgress = avatarProgress[1];
        secondImageProgress = avatarProgress[2];
        thirdImageProgress = avatarProgress[3];
        firstSeatChipsText = seatChips[0];
        secondSeatChipsText = seatChips[1];
        thirdSeatChipsText = seatChips[2];
        fourthSeatChipsText = seatChips[3];
        gameJson = turnBars[0];
        heartbeatTime = turnBars[1];
        inactiveTime = turnBars[2];
        isJoined = turnBars[3];
        firstSeatIndicator = turnBars[0];
        secondSeatIndicator = turnBars[1];
        thirdSeatIndicator = turnBars[2];
        fourthSeatIndicator = turnBars[3];

        // The hukum card lies turned across under the deck, its left half showing.
        deckView = dealButton = findViewById(R.id.ivCloseDeck);
        deckView.setBackgroundResource(R.drawable.card);
        setSize(deckView, pileWidth, pileHeight);
        ((FrameLayout.LayoutParams) deckView.getLayoutParams()).leftMargin = pileHeight / 2;
        deckCountText = dealCountText = findViewById(R.id.tvCardCounter);
        hukumCardView = findViewById(R.id.ivHukumJoker);
        setSize(hukumCardView, pileWidth, pileHeight);
        ((FrameLayout.LayoutParams) hukumCardView.getLayoutParams()).leftMargin = (pileHeight - pileWidth) / 2;
        openCardView = openTileView = findViewById(R.id.ivCloseCard);
        setSize(openCardView, pileWidth, pileHeight);
        dealCardView = dealCardImage = findViewById(R.id.ivCardForDistribution);
        animatedCard = findViewById(R.id.dummyAnimCard);
        movingCardView = movingTileView = findViewById(R.id.ivPickCard);
        dealingView = dealBackground = notificationText;
        postDealView = dealEffectView = findViewById(R.id.handButtons);

        countdownContainer = findViewById(R.id.frmCountdown);
        countdownText = findViewById(R.id.tvCountdown);
        discardButton = findViewById(R.id.img_Discard);
        groupButton = findViewById(R.id.btngroup);
        declareButton = findViewById(R.id.Declarebtn);
        for (int id : new int[]{R.id.btnLeave, R.id.btnSort, R.id.btngroup}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** Puts mover (a child of the root) exactly over anchor, ready to fly from there. */
    private void placeOver(View mover, View anchor) {
        int[] at = locationOf(anchor), root = locationOf(findViewById(R.id.playRoot));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mover.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = at[0] - root[0];
        params.topMargin = at[1] - root[1];
        setSize(mover, anchor.getWidth(), anchor.getHeight());
    }

    private static void setSize(View view, int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    // ---- server and local messages ----

    private boolean onTableMessage(Message msg) {
        Logger.log(TAG, "message " + msg.what + " " + msg.obj);
        try {
            JSONObject reply = msg.obj instanceof String ? new JSONObject((String) msg.obj) : null;
            JSONObject data = reply == null ? null : reply.optJSONObject("data");
            switch (msg.what) {
                case 70:
                    loader.show(reply.optString("message"));
                    break;
                case 71:
                    loader.dismiss();
                    break;
                case 1035: // FTAJ: a table was found
                case 1053: // HALLR: a challenge's table
                    if (!joinFailed(reply) && data.has("tbid")) {
                        joinTable(data.getString("tbid"));
                    }
                    break;
                case 1006: // GTI
                case 1042: // CPT
                    if (!joinFailed(reply)) {
                        showTable(data);
                    }
                    break;
                case 1007: // JT
                    setPlayer(data.getInt("si"), data);
                    break;
                case 1009: // LT
                    if (PreferenceManager.getUserId().equals(data.optString("uid"))) {
                        goToLobby();
                    } else {
                        setPlayer(data.optInt("si", -1), null);
                    }
                    break;
                case 1013: // RTS
                    startCountdown(data.optInt("t"));
                    break;
                case 1011: // SDC
                    deal(data);
                    break;
                case 1012: // UTS
                    startTurn(data.getInt("si"), data.optInt("t", TURN_SECONDS));
                    break;
                case 1097: // PlayTimerTask: under 15 s left
                    if (isSoundOn()) {
                        soundManager.playTimeout();
                    }
                    break;
                case 8584: // PlayTimerTask: the turn time ran out
                    intializeCircularProgress(false, "TURN TIME OUT");
                    break;
                case 20071: // ConnectionManager: the socket dropped
                    showStatus(getString(R.string.playscreen_reconnecting));
                    break;
                case 1063: // reconnected (a rejoin follows) or chips updated
                    if (msg.obj == null) {
                        showStatus("");
                    }
                    break;
                case 147852: // reconnected but the table is gone
                    goToLobby();
                    break;
                case 502: // Leaderboard: join a friend's table
                    if (data != null) {
                        sendLeave();
                        clearTable();
                        joinTable(data.getString("_id"));
                    }
                    break;
                case 1095: // Activity_Notification: a challenge was accepted at this table
                    JSONObject challenge = (JSONObject) msg.obj;
                    sendLeave();
                    clearTable();
                    JSONObject accept = new JSONObject();
                    accept.put("accepted", 1);
                    accept.put("_id", challenge.getString("_id"));
                    accept.put("bv", challenge.optLong("bv"));
                    EmitManager.emit(accept, "HALLR");
                    break;
                default:
                    break;
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
        return true;
    }

    /** A refused join (flag false) shows the server's reason and returns to the lobby. */
    private boolean joinFailed(JSONObject reply) {
        if (reply.optBoolean("flag", true)) {
            return false;
        }
        Toast.makeText(this, reply.optString("msg"), Toast.LENGTH_LONG).show();
        goToLobby();
        return true;
    }

    private void joinTable(String tableId) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("un", PreferenceManager.getUserName());
        request.put("uid", PreferenceManager.getUserId());
        request.put("tbid", tableId);
        request.put("_fj", 1);
        EmitManager.emit(request, "GTI");
    }

    private void showStatus(String text) {
        notificationText.setText(text);
        notificationText.setVisibility(text.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    // ---- seats ----

    /**
     * Renders a GTI/CPT reply and keeps it for the overlays (networkHelper.getTableInfo): the
     * user's seat goes to the bottom, or seat 0 when only watching.
     */
    private void showTable(JSONObject table) throws JSONException {
        this.table = table;
        if (!table.has("players")) {
            table.put("players", new JSONArray());
        }
        appData.networkHelper.setTableInfo(table);
        currentBootValue = table.optLong("bv");
        int mine = -1;
        for (int si = 0; si < SEATS; si++) {
            JSONObject user = userAt(si);
            if (user != null && PreferenceManager.getUserId().equals(user.optString("_id"))) {
                mine = si;
            }
        }
        seated = mine >= 0;
        appData.isTableActive = true;
        appData.showPostDealView = seated;
        placeSeats(seated ? mine : 0);
        showStatus("");
    }

    private void placeSeats(int mySeat) {
        userSeat = bottomSeatIndex = arraySeat = firstSeat = bottomId = seatOneId = mySeat;
        firstOpponentSeat = leftSeatIndex = sideSeat = secondSeat = leftId = seatTwoId = (mySeat + 1) % SEATS;
        secondOpponentSeat = topSeatIndex = otherSeat = thirdSeat = topId = seatThreeId = (mySeat + 2) % SEATS;
        thirdOpponentSeat = rightSeatIndex = topSeat = fourthSeat = rightId = seatFourId = (mySeat + 3) % SEATS;
        for (int si = 0; si < SEATS; si++) {
            showPlayer(si);
        }
    }

    /** The user on seat si ({_id, un, pp, Chips}), or null for a free seat. */
    private JSONObject userAt(int si) {
        JSONObject player = table.optJSONArray("players") == null ? null : table.optJSONArray("players").optJSONObject(si);
        return player == null ? null : player.optJSONObject("ui");
    }

    /** A JT reply takes a seat, a null player frees it. The user taking a seat turns the table. */
    private void setPlayer(int si, JSONObject player) throws JSONException {
        if (si < 0 || si >= SEATS || table.optJSONArray("players") == null) {
            return;
        }
        table.getJSONArray("players").put(si, player == null ? new JSONObject() : player);
        JSONObject user = userAt(si);
        if (!seated && user != null && PreferenceManager.getUserId().equals(user.optString("_id"))) {
            seated = true;
            appData.showPostDealView = true;
            placeSeats(si);
        } else {
            showPlayer(si);
        }
    }

    private void showPlayer(int si) {
        int p = (si - userSeat + SEATS) % SEATS;
        JSONObject user = userAt(si);
        seatOccupied[si] = user != null;
        seatViews[p].setVisibility(user != null ? View.VISIBLE : View.INVISIBLE);
        if (user == null) {
            return;
        }
        seatNames[p].setText(user.optString("un"));
        seatChips[p].setText(appData.formatAmount(user.optLong("Chips")));
        String picture = user.optString("pp");
        if (!picture.isEmpty() && ImageLoader.getInstance().isInited()) {
            ImageLoadingListener[] listeners = {new PlayScreenImageListener(this), new FirstImageLoadListener(this),
                    new SecondImageLoadListener(this), new ThirdImageLoadListener(this)};
            ImageLoader.getInstance().displayImage(picture.startsWith("http") ? picture : appData.zoneCode + picture,
                    seatAvatars[p], listeners[p]);
        }
    }

    private void sendLeave() {
        JSONObject request = new JSONObject();
        try {
            request.put("OnSeat", seated ? 1 : 0);
            request.put("SubType", "LeavingTable");
            if (seated) {
                request.put("si", userSeat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EmitManager.emit(request, "LT");
    }

    private void leaveTable() {
        sendLeave();
        goToLobby();
    }

    private void goToLobby() {
        if (leaving) {
            return;
        }
        leaving = true;
        appData.networkHelper.setTableInfo(null);
        PreferenceManager.isPlaying = false;
        appData.isTableActive = false;
        appData.isQuitting = false;
        Intent intent = new Intent(this, Dashboard_new.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /** Forgets the table before joining another one. */
    private void clearTable() {
        stopTimers();
        seated = false;
        currentTurn = -1;
        isUserTurn = false;
        table = new JSONObject();
        appData.networkHelper.setTableInfo(null);
        Arrays.fill(seatOccupied, false);
        cards.clear();
        openDeck.clear();
        showCards(this, cards, "", true);
        userCardsLayout.setVisibility(View.INVISIBLE);
        openCardView.setVisibility(View.INVISIBLE);
        hukumCardView.setVisibility(View.INVISIBLE);
        postDealView.setVisibility(View.GONE);
        for (View seat : seatViews) {
            seat.setVisibility(View.INVISIBLE);
        }
        showStatus(getString(R.string.playscreen_joining));
    }

    private void stopTimers() {
        intializeCircularProgress(false, "STOP");
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    // ---- countdown and turns ----

    private void startCountdown(int seconds) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownSeconds = seconds;
        countdownMillis = seconds * 1000;
        countdownText.setText(String.valueOf(seconds));
        countdownContainer.setVisibility(seconds > 0 ? View.VISIBLE : View.GONE);
        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(new PlayScreenCountdownTask(this), 100, 100);
    }

    private void startTurn(int si, int seconds) {
        currentTurn = si;
        isUserTurn = seated && si == userSeat;
        isAllowToCardClick = isUserTurn && cards.size() > 13;
        secondsLeft = seconds;
        int position = (si - userSeat + SEATS) % SEATS;
        for (int p = 0; p < SEATS; p++) {
            turnBars[p].setVisibility(p == position ? View.VISIBLE : View.INVISIBLE);
        }
        JSONObject user = userAt(si);
        showStatus(isUserTurn ? getString(R.string.playscreen_your_turn)
                : getString(R.string.playscreen_turn_of, user == null ? "" : user.optString("un")));
        if (isUserTurn && isSoundOn()) {
            soundManager.playUserTurn();
        }
        intializeCircularProgress(false, "UTS");
        intializeCircularProgress(true, "UTS");
    }

    /** Starts (or stops) the current turn's progress: PlayTimerTask ticks every 100 ms. */
    void intializeCircularProgress(boolean start, String reason) {
        Logger.log(TAG, "turn progress " + start + " : " + reason);
        if (start && progressTimer != null) {
            return;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        timerRunning = start && currentTurn >= 0;
        if (!timerRunning) {
            return;
        }
        tickCount = 0;
        warningSent = false;
        warningEnabled = isUserTurn;
        timerProgress = 1000;
        timerProgressStep = Math.max(1, 1000 / (Math.max(1, secondsLeft) * 10));
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new PlayTimerTask(this), 100, 100);
    }

    // ---- the deal ----

    /** SDC: keeps the hand, the open card and the hukum card, then deals clockwise from the user. */
    private void deal(JSONObject data) {
        cards.clear();
        JSONArray codes = data.optJSONArray("cards");
        for (int i = 0; codes != null && i < codes.length(); i++) {
            Tile tile = tileOf(codes.optString(i));
            if (tile != null) {
                tile.setGroupIndex(0);
                cards.add(tile);
            }
        }
        openDeck.clear();
        openCardCode = data.optString("open");
        hukumCode = data.optString("hukum");
        Arrays.fill(hasDiscarded, false);
        selectedCards.clear();
        cardsShown = false;
        openCardView.setVisibility(View.INVISIBLE);
        hukumCardView.setVisibility(View.INVISIBLE);
        postDealView.setVisibility(View.GONE);
        int dealt = 0;
        for (boolean occupied : seatOccupied) {
            dealt += occupied ? 1 : 0;
        }
        if (dealt == 0) {
            return;
        }

        int[] deck = locationOf(deckView);
        AnimationSet[] flights = new AnimationSet[SEATS];
        for (int p = 1; p < SEATS; p++) {
            int[] seat = locationOf(seatAvatars[p]);
            flights[p] = new AnimationSet(true);
            flights[p].addAnimation(new ScaleAnimation(1f, 0.4f, 1f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            flights[p].addAnimation(new TranslateAnimation(0, seat[0] - deck[0], 0, seat[1] - deck[1]));
            flights[p].setDuration(FLIGHT_MILLIS);
        }
        for (ImageView view : cardViews) {
            view.setVisibility(View.INVISIBLE);
        }
        layoutSlot(6, getScaledWidth(150) + 6 * handStep(), R.drawable.card, "");
        userCardsLayout.setVisibility(seated ? View.VISIBLE : View.INVISIBLE);
        int[] hand = locationOf(userCardsLayout);
        hand[0] += posX[6];
        hand[1] += userCardsLayout.getHeight() - cardHeight;
        TranslateAnimation[] dealpack = new TranslateAnimation[13];
        for (int i = 0; i < dealpack.length; i++) {
            dealpack[i] = new TranslateAnimation(0, hand[0] - deck[0], 0, hand[1] - deck[1]);
            dealpack[i].setDuration(FLIGHT_MILLIS);
        }
        AnimationSet left = flights[1], top = flights[2], right = flights[3];
        for (TranslateAnimation flight : dealpack) {
            flight.setAnimationListener(new DealAnimationListener(this, dealt, 13 * dealt, left, top, right));
        }
        left.setAnimationListener(new LeftDealAnimListener(this, dealt, 13 * dealt, top, right, dealpack));
        top.setAnimationListener(new PlayScreenDealTopAnimListener(this, dealt, 13 * dealt, right, dealpack, left));
        right.setAnimationListener(new PlayScreenDealRightAnimListener(this, dealt, 13 * dealt, dealpack, left, top));

        dealCounter = 0;
        dealtCardCount = 0;
        deckCount = 108;
        deckCountText.setText(String.valueOf(deckCount));
        isDealFinished = false;
        setTouchEnabled(false, "DEAL START");
        deckView.setClickable(false);
        deckView.setAlpha(0.5f);
        showStatus(getString(R.string.playscreen_dealing));
        placeOver(dealCardView, deckView);
        dealCardView.setBackgroundResource(R.drawable.card);
        dealCardView.setVisibility(View.VISIBLE);
        dealCardView.bringToFront();
        Animation first = seatOccupied[userSeat] ? dealpack[0]
                : seatOccupied[firstOpponentSeat] ? left : seatOccupied[secondOpponentSeat] ? top : right;
        dealCardView.startAnimation(first);
        // Ends this deal should its animations not run to the end (e.g. no frames are drawn).
        final int end = 13 * dealt, round = ++dealRound;
        tableHandler.postDelayed(() -> {
            if (round == dealRound) {
                skipDealAnimation(end);
            }
        }, (5L * dealt + 2) * FLIGHT_MILLIS + 1500);
    }

    private static int[] locationOf(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /** The listeners' start of the hand reveal; the deal's state is already final. */
    void onDealComplete() {
        dealingView.setVisibility(View.GONE);
        if (seated) {
            showCards(this, cards, "", false);
            userCardsLayout.setVisibility(View.VISIBLE);
            revealedCount = 0;
            for (int i = 0; i < cards.size(); i++) {
                tableHandler.postDelayed(new CardRevealTask(this, cards.size()), i * 35L);
            }
            tableHandler.postDelayed(new ShowTableTask(this), 1300);
        }
        tableHandler.postDelayed(this::showOpenAndHukum, 1400);
    }

    void finishDealing() {
        onDealComplete();
    }

    /** Ends the deal at once: the screen is not in front, or the animations did not finish. */
    void skipDealAnimation(int end) {
        if (isDealFinished) {
            return;
        }
        dealCounter = end;
        isDealFinished = true;
        dealCardView.clearAnimation();
        dealCardView.setVisibility(View.GONE);
        int dealt = 0;
        for (boolean occupied : seatOccupied) {
            dealt += occupied ? 1 : 0;
        }
        deckCount = 108 - 13 * dealt - 1;
        deckCountText.setText(String.valueOf(deckCount));
        dealCounter = 0;
        onDealComplete();
    }

    void advanceDeal(int end) {
        skipDealAnimation(end);
    }

    /** Flies the open card from the deck to the open pile (HideAnimListener shows its face) and shows the hukum card. */
    private void showOpenAndHukum() {
        if (isFinishing()) {
            return;
        }
        Tile open = tileOf(openCardCode);
        if (open != null) {
            openDeck.add(open);
            int[] deck = locationOf(deckView), pile = locationOf(openCardView);
            TranslateAnimation flight = new TranslateAnimation(0, pile[0] - deck[0], 0, pile[1] - deck[1]);
            flight.setDuration(300);
            flight.setAnimationListener(new HideAnimListener(this));
            placeOver(dealCardView, deckView);
            dealCardView.setBackgroundResource(R.drawable.card);
            dealCardView.setVisibility(View.VISIBLE);
            dealCardView.startAnimation(flight);
        }
        int hukum = Arrays.asList(cardCodes).indexOf(hukumCode);
        if (hukum != -1) {
            hukumCardView.setBackgroundResource(cardDrawables[hukum]);
            hukumCardView.setVisibility(View.VISIBLE);
            hukumCardView.setClickable(false);
            hukumCardView.setAlpha(0.6f);
            tableHandler.postDelayed(new HukumCardEnableTask(this), 600);
        }
        if (appData.showPostDealView) {
            postDealView.setVisibility(View.VISIBLE);
        }
        setTouchEnabled(true, "DEAL DONE");
        deckView.setClickable(true);
        deckView.setAlpha(1f);
        isAllowToCardClick = isUserTurn && cards.size() > 13;
    }

    void setTouchEnabled(boolean enabled, String reason) {
        Logger.log(TAG, "card touch " + enabled + " : " + reason);
        isCardTouchable = enabled;
    }

    void setCardsDealing(boolean enabled, String reason) {
        setTouchEnabled(enabled, reason);
    }

    boolean isActive() {
        return resumed && !isFinishing();
    }

    boolean isGameActive() {
        return isActive();
    }

    boolean isInForeground() {
        return isActive();
    }

    // ---- cards ----

    static String getCardCode(PlayScreen screen, Tile tile) {
        if (tile == null) {
            return "";
        }
        String[] suits = {"f", "c", "k", "l", "j"};
        String suit = tile.getType() >= 0 && tile.getType() < suits.length ? suits[tile.getType()] : "";
        return suit + "-" + tile.getRow() + "-" + tile.getCol();
    }

    String getCardName(Tile tile) {
        return getCardCode(this, tile);
    }

    String cardNameOf(Tile tile) {
        return getCardCode(this, tile);
    }

    String getTileImage(Tile tile) {
        return getCardCode(this, tile);
    }

    /** The tile of a card code, or null for a code that is not one. */
    Tile tileOf(String code) {
        try {
            String[] parts = code.trim().split("-");
            int type = Arrays.asList("f", "c", "k", "l", "j").indexOf(parts[0]);
            if (type == -1 || parts.length != 3) {
                return null;
            }
            Tile tile = new Tile();
            tile.setType(type);
            tile.setRow(Integer.parseInt(parts[1]));
            tile.setCol(Integer.parseInt(parts[2]));
            return tile;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int handStep() {
        return cardWidth * 84 / 140;
    }

    /**
     * Lays out the hand: slot i shows hand[i] (a face, or the back when faceUp is false), cards of
     * another group a quarter card further right. The card with code highlight carries the
     * selection overlay. Clears the selection.
     */
    static void showCards(PlayScreen screen, ArrayList<Tile> hand, String highlight, boolean faceUp) {
        for (ImageView view : screen.cardViews) {
            view.clearAnimation();
            view.setVisibility(View.INVISIBLE);
        }
        int x = screen.getScaledWidth(150);
        for (int i = 0; i < hand.size() && i < screen.cardViews.length; i++) {
            String code = getCardCode(screen, hand.get(i));
            int index = Arrays.asList(screen.cardCodes).indexOf(code);
            if (index == -1) {
                continue;
            }
            if (i > 0 && hand.get(i).getGroupIndex() != hand.get(i - 1).getGroupIndex()) {
                x += screen.cardWidth / 4;
            }
            screen.layoutSlot(i, x, faceUp ? screen.cardDrawables[index] : R.drawable.card, code);
            screen.cardViews[i].setImageResource(code.equals(highlight) ? R.drawable.selectcard : 0);
            x += screen.handStep();
        }
        screen.selectedCards.clear();
        screen.updateHand(false);
    }

    private void layoutSlot(int i, int x, int face, String code) {
        ImageView view = cardViews[i];
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = posX[i] = x;
        params.bottomMargin = getScaledHeight(0);
        view.setLayoutParams(params);
        view.setBackgroundResource(face);
        view.setTag(code);
        view.bringToFront();
        view.setVisibility(View.VISIBLE);
    }

    void refreshCards(ArrayList<Tile> hand, String highlight, boolean faceUp) {
        showCards(this, hand, highlight, faceUp);
    }

    void dealTo(ArrayList<Tile> hand, String highlight, boolean faceUp) {
        showCards(this, hand, highlight, faceUp);
    }

    void onDiscard(ArrayList<Tile> hand, String highlight, boolean faceUp) {
        showCards(this, hand, highlight, faceUp);
    }

    void finishCardMove(ArrayList<Tile> hand, String highlight, boolean faceUp) {
        showCards(this, hand, highlight, faceUp);
    }

    /** Turns a card over: front turns edge-on, back shows drawable and turns face on. */
    static void flipCardImage(PlayScreen screen, ImageView front, ImageView back, int drawable) {
        new Handler(Looper.getMainLooper()).postDelayed(new BackgroundSetter(screen, back, drawable), 300);
        AnimatorSet flip = new AnimatorSet();
        flip.playSequentially(ObjectAnimator.ofFloat(front, "rotationY", 0, 90).setDuration(300),
                ObjectAnimator.ofFloat(back, "rotationY", -90, 0).setDuration(300));
        flip.start();
    }

    boolean isCardSelected(int slot) {
        return selectedCards.contains(cardViews[slot]);
    }

    private ArrayList<Tile> selectedTiles() {
        ArrayList<Tile> tiles = new ArrayList<>();
        for (ImageView view : selectedCards) {
            for (Tile tile : cards) {
                if (view.getTag() != null && view.getTag().toString().equals(getCardCode(this, tile))) {
                    tiles.add(tile);
                }
            }
        }
        return tiles;
    }

    /** Sorts by suit and rank; each suit becomes a group. */
    private void sortHand() {
        Collections.sort(cards);
        for (Tile tile : cards) {
            tile.setGroupIndex(tile.getType());
        }
        showCards(this, cards, "", true);
    }

    /** Moves the selected cards to the end of the hand as a new group. */
    private void groupSelectedCards() {
        ArrayList<Tile> group = selectedTiles();
        if (group.size() < 2) {
            return;
        }
        int next = 0;
        for (Tile tile : cards) {
            next = Math.max(next, tile.getGroupIndex() + 1);
        }
        cards.removeAll(group);
        for (Tile tile : group) {
            tile.setGroupIndex(next);
        }
        cards.addAll(group);
        showCards(this, cards, "", true);
    }

    void showDiscardOption(boolean show) {
        discardButton.setVisibility(show && isAllowToCardClick ? View.VISIBLE : View.GONE);
    }

    void showGroupOption(boolean show) {
        groupButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Hides (false) or offers (true) the options for the selected cards. */
    void updateHand(boolean show) {
        showDiscardOption(show && selectedCards.size() == 1);
        showGroupOption(show && selectedCards.size() > 1);
        if (!show) {
            cardIndicator.clearAnimation();
            cardIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /** A double tap on the one selected card offers it for discarding when that is allowed. */
    void handleCardDoubleTap(boolean show) {
        showDiscardOption(!show);
    }

    void discardCard(String code) {
        for (Tile tile : cards) {
            if (getCardCode(this, tile).equals(code)) {
                cards.remove(tile);
                break;
            }
        }
        showCards(this, cards, "", true);
    }

    /** A card goes from seat to the open pile. */
    void moveCard(int seat, Tile tile) {
        if (tile != null) {
            openDeck.add(tile);
        }
    }

    /** Shows the open pile's top card, or code while the pile is empty. */
    void showPile(int seat, String code, boolean visible) {
        String top = openDeck.isEmpty() ? code : getCardCode(this, openDeck.get(openDeck.size() - 1));
        int index = Arrays.asList(cardCodes).indexOf(top);
        if (index != -1) {
            openCardView.setBackgroundResource(cardDrawables[index]);
            openCardView.setTag(top);
        }
        openCardView.setVisibility(visible && index != -1 ? View.VISIBLE : View.INVISIBLE);
    }

    void playCardSound(String code, int seat) {
        if (isSoundOn()) {
            soundManager.playCardPickDiscard();
        }
    }

    /** Sends the table event of a handler code; 1086 (TCOD) throws thrownCard on the open pile. */
    void sendEvent(int code) {
        if (code != 1086) {
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("c", thrownCard);
            request.put("si", userSeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EmitManager.emit(request, "TCOD");
    }

    boolean isSoundOn() {
        return PreferenceManager.isSoundOn();
    }

    boolean isSoundEnabled() {
        return isSoundOn();
    }

    // ---- scaling from the 1280 x 720 design ----

    int getScaledWidth(int value) {
        return screenWidth * value / 1280;
    }

    int getScaledHeight(int value) {
        return screenHeight * value / 720;
    }

    static int scaleToWidth(PlayScreen screen, int value) {
        return screen.getScaledWidth(value);
    }

    static int scaleToHeight(PlayScreen screen, int value) {
        return screen.getScaledHeight(value);
    }

    // ---- round end (used by the declare timers) ----

    static void setTimerVisible(PlayScreen screen, boolean visible) {
        if (screen.timerText != null) {
            screen.timerText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    boolean isRoundActive() {
        return cardsShown && !gameState.finished;
    }

    /** The user let the round run out while offline: back to the lobby (which explains why). */
    void endRound() {
        leaveTable();
    }

    void updateDeclareState(boolean enabled) {
        declareButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    // ---- callbacks of the listeners of the features listed at the null views above ----

    void showGift(View target, String image) {
        if (target instanceof ImageView && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(image, (ImageView) target);
        }
        target.setVisibility(View.VISIBLE);
    }

    void finishFadeOut(View target, String image) {
        showGift(target, image);
    }

    void onAnimatedViewHidden(String text) {
        if (text != null && !text.isEmpty()) {
            messageText.setText(text);
            messageText.setVisibility(View.VISIBLE);
            tableHandler.postDelayed(() -> messageText.setVisibility(View.INVISIBLE), 2000);
        }
    }

    /** Each repeat of the two-view animation brings the other view forward. */
    void onRepeat(View target) {
        target.bringToFront();
    }

    void afterAnimation() {
        repeatTarget.setVisibility(View.GONE);
    }
}
