package com.welritia.indianrummy.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.model.PrivateTableInfo;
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
import com.welritia.indianrummy.utils.UidJsonBuilder;
import com.welritia.indianrummy.utils.UidRequest;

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
 * At the user's turn it picks (CP closed deck, PFTC open pile), throws (TCOD), drops (DC) or
 * finishes (FN) and declares the groups (decl); onRoundMessage shows every seat's moves and the
 * round's result (WN, ROUND on ResultScreen; DMWIN/DRWIN on Activity_Deal_Winner).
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
     * Used by the listeners of the round's end (declare timers, the pot, the seat win marks) and of
     * the extras (magic box and coins, gifts, pop-ups). The views of listeners this screen does not
     * start (boot chips to the pot, slide panels, zoomView) stay null.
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
    // the round: drop, declare, the winner marks (by display position) and the one declare timer running
    private View dropButton;
    private final View[] winViews = new View[SEATS];
    /** True while the Declare button sends the groups: after the user's finish (FN) or another seat's win (CDECL). */
    private boolean declaring;
    private int declareSeconds;
    private CountDownTimer declareTimer;
    private int screenWidth, screenHeight;
    private boolean seated, resumed, leaving;
    // the extras: each seat's gift (by display position), the table theme, the raise, the magic box's count chips
    private final ImageView[] seatGifts = new ImageView[SEATS];
    private ImageView tableTheme;
    private TextView raiseButton;
    private View[] boxChips;
    /** The user's chips when the table opened: fewer on leaving opens the lobby's "lose" screen. */
    private long chipsAtJoin;
    /** The player whose conversation the table asked for (GCTH) when a buddy's chat line came in. */
    private String chatBuddy;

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
        findExtraViews();
        findRoundViews();
        chatMessages = new ArrayList<>();
        PreferenceManager.isPlaying = true;
        chipsAtJoin = appData.hitTime;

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
            } else if (appData.privateTableInfo.get() instanceof PrivateTableInfo) {
                showTable(((PrivateTableInfo) appData.privateTableInfo.getAndSet(null)).getData());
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
        // A flight cut short still ends (its listener runs), so the hand and the piles stay right.
        for (View flying : new View[]{animatedCard, movingTileView, movingCardView, thrownCardView, potText}) {
            flying.clearAnimation();
        }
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
        } else if (v == deckView || v == openCardView) {
            pick(v == deckView ? "CP" : "PFTC");
        } else if (id == R.id.img_Discard) {
            throwSelectedCard();
        } else if (id == R.id.Dropbtn) {
            sendRoundEvent("DC", new JSONObject());
        } else if (id == R.id.Declarebtn) {
            declare();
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
        handParams.bottomMargin = 0;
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
        movingTileView = findViewById(R.id.ivPickCard);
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
            if (onExtraMessage(msg) || onRoundMessage(msg)) {
                return true;
            }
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
                        if (table.has("_id")) { // none while moving to another table (clearTable)
                            goToLobby();
                        }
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
                    showStatus(getString(R.string.playscreen_hurry));
                    break;
                case 8584: // PlayTimerTask: the turn time ran out; the server plays the turn (CP, TCOD)
                    intializeCircularProgress(false, "TURN TIME OUT");
                    isUserTurn = isAllowToCardClick = false;
                    updateHand(false);
                    showTurnButtons();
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
        appData.isLoseScreenOpen = appData.hitTime < chipsAtJoin;
        // back from a table, the lobby's resume may show the interstitial ad
        appData.isJoinable = true;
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
        startDeclareTimer(null);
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
        showTurnButtons();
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

    // ---- the round: picks, throws, drops, declares and the result ----

    private void findRoundViews() {
        dropButton = findViewById(R.id.Dropbtn);
        movingCardView = findViewById(R.id.ivThrownCard);
        thrownCardView = findViewById(R.id.ivuseronethrowcard);
        throwArea = cardIndicator;
        timerText = declareTimerText = declareWaitText = findViewById(R.id.tvDeclareTimer);
        declareDoneView = findViewById(R.id.tvDeclareDone);
        potText = findViewById(R.id.tvPot);
        int[] winIds = {R.id.winBottom, R.id.winLeft, R.id.winTop, R.id.winRight};
        for (int p = 0; p < SEATS; p++) {
            winViews[p] = findViewById(winIds[p]);
        }
        bottomView = winViews[0];
        leftView = winViews[1];
        topView = winViews[2];
        rightView = winViews[3];
        for (View button : new View[]{deckView, openCardView, discardButton, dropButton, declareButton}) {
            button.setOnClickListener(this);
        }
    }

    /** Replies (obj the raw reply, fields under "data") and local codes of the round; false for any other code. */
    private boolean onRoundMessage(Message msg) throws JSONException {
        String text = msg.obj instanceof String ? (String) msg.obj : null;
        JSONObject reply = text == null || !text.startsWith("{") ? null : new JSONObject(text), data = reply == null ? null : reply.optJSONObject("data");
        switch (msg.what) {
            case 1018: // CP: a card from the closed deck {si, c (to its picker only), cc: cards left}
            case 1085: // PFTC: the open pile's top card {si, c}
                if (accepted(reply)) {
                    picked(data, msg.what == 1085);
                }
                return true;
            case 1086: // TCOD: a card thrown on the open pile {si, c}
                if (accepted(reply)) {
                    thrown(data.getInt("si"), data.getString("c"));
                }
                return true;
            case 996: // DC: a seat dropped {si, pts}
                if (accepted(reply)) {
                    outOfRound(data.getInt("si"), data.optInt("pts"), null);
                }
                return true;
            case 997: // INVDEC: a wrong declare {si, pts}; msg says why
                outOfRound(data.getInt("si"), data.optInt("pts"), reply.optString("msg"));
                return true;
            case 999: // FN: a seat finished {si, c: the card it finished with, t: seconds to declare}
                if (accepted(reply)) {
                    finished(data.getInt("si"), data.optString("c"), data.optInt("t"));
                }
                return true;
            case 998: // WN: the round's winner {si, un, t: seconds the others have to declare}
                won(data.getInt("si"), data.optString("un"), data.optInt("t"));
                return true;
            case 33225: // CDECL (no obj): the user sends the own groups after another seat's win
                declaring = true;
                showTurnButtons();
                showStatus(getString(R.string.playscreen_declare_groups));
                startDeclareTimer(new DeclareCardsTimer(this, declareSeconds * 1000L, 1000));
                return true;
            case 30108: // decl: the points of a seat's declared groups {si, pts}
                if (accepted(reply) && data.getInt("si") == userSeat) {
                    startDeclareTimer(null);
                    showStatus(getString(R.string.playscreen_your_points, data.optInt("pts")));
                }
                return true;
            case 3479: // ROUND: the round's result
                showResult(data);
                return true;
            case 30109: // ResultCountdownTimer: the result closed while the table plays on
                resetRound();
                cards.clear();
                openDeck.clear();
                cardsShown = false;
                showCards(this, cards, "", true);
                openCardView.setVisibility(View.INVISIBLE);
                hukumCardView.setVisibility(View.INVISIBLE);
                showStatus(getString(R.string.playscreen_next_round));
                return true;
            case 30107: // DMWIN: a deal- or pool-mode game's winner {si, winChip}
            case 30110: // DRWIN: such a game drawn {isDraw, winChip}
                appData.scores = locationOf(seatChips[0]);
                startActivity(new Intent(this, Activity_Deal_Winner.class).putExtra("si", seated ? userSeat : -1).putExtra("data", text));
                return true;
            default:
                return false;
        }
    }

    private int position(int si) {
        return (si - userSeat + SEATS) % SEATS;
    }

    private int faceOf(String code) {
        int index = Arrays.asList(cardCodes).indexOf(code);
        return index == -1 ? R.drawable.card : cardDrawables[index];
    }

    /** Flies mover (showing face, unless 0) from one view to another; while the table is not in front the listener runs at once. */
    private void fly(View mover, View from, View to, int face, Animation.AnimationListener listener) {
        mover.clearAnimation();
        int[] start = locationOf(from), end = locationOf(to);
        TranslateAnimation flight = new TranslateAnimation(0, end[0] - start[0], 0, end[1] - start[1]);
        flight.setDuration(300);
        flight.setAnimationListener(listener);
        if (!isActive()) {
            listener.onAnimationStart(flight);
            listener.onAnimationEnd(flight);
            return;
        }
        if (mover != from) {
            placeOver(mover, from);
        }
        if (face != 0) {
            mover.setBackgroundResource(face);
        }
        mover.setVisibility(View.VISIBLE);
        mover.bringToFront();
        mover.startAnimation(flight);
    }

    private void sendRoundEvent(String en, JSONObject request) {
        try {
            request.put("si", userSeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EmitManager.emit(request, en);
    }

    /** Drop before the pick at the user's turn; Declare with 14 cards at the turn, or while declaring the groups. */
    private void showTurnButtons() {
        boolean playing = seated && !userDropCards[userSeat] && !gameState.finished;
        dropButton.setVisibility(playing && isUserTurn && !declaring && cards.size() == 13 ? View.VISIBLE : View.GONE);
        updateDeclareState(playing && (declaring || isAllowToCardClick));
    }

    /** Runs one of the declare timers (PlayScreenTimer, DeclareCardsTimer, DeclareCountdownTimer) in place of the last; null stops it. */
    private void startDeclareTimer(CountDownTimer timer) {
        if (declareTimer != null) {
            declareTimer.cancel();
        }
        declareTimer = timer == null ? null : timer.start();
    }

    /** The user's pick at the turn: CP from the closed deck, PFTC from the open pile. */
    private void pick(String en) {
        if (isUserTurn && cards.size() == 13 && !declaring && !userDropCards[userSeat]) {
            sendRoundEvent(en, new JSONObject());
        } else {
            onAnimatedViewHidden(getString(R.string.opps_its_not_your_turn));
        }
    }

    /** CP / PFTC: the card flies from the closed deck or the open pile to its seat; the user's joins the hand as a group of its own. */
    private void picked(JSONObject data, boolean fromPile) throws JSONException {
        int si = data.getInt("si"), p = position(si);
        String code = data.optString("c");
        if (data.has("cc")) {
            deckCount = data.getInt("cc");
            deckCountText.setText(String.valueOf(deckCount));
        }
        if (fromPile && !openDeck.isEmpty()) {
            openDeck.remove(openDeck.size() - 1);
        }
        View from = fromPile ? openCardView : deckView;
        if (p != 0 || !seated) {
            fly(movingTileView, from, seatAvatars[p], fromPile ? faceOf(code) : R.drawable.card, new PlayScreenMovingTileAnimationListener(this));
            return;
        }
        Tile tile = tileOf(code);
        int group = 0;
        for (Tile card : cards) {
            group = Math.max(group, card.getGroupIndex() + 1);
        }
        tile.setGroupIndex(group);
        cards.add(tile);
        isAllowToCardClick = isUserTurn;
        showTurnButtons();
        if (fromPile) {
            showPile(si, "", true);
        }
        fly(animatedCard, from, cardViews[cards.size() - 2], faceOf(code), new CardAnimationListener(this, code));
    }

    /** Discard: the one selected card flies to the open pile; CardThrowAnimationListener2 sends TCOD when it lands. */
    private void throwSelectedCard() {
        if (!isAllowToCardClick || selectedCards.size() != 1) {
            return;
        }
        ImageView card = selectedCards.get(0);
        dragCardView = card;
        thrownCardView.setTag(card.getTag());
        isUserTurn = isAllowToCardClick = hasThrown = false;
        showTurnButtons();
        fly(thrownCardView, card, openCardView, faceOf(card.getTag().toString()), new CardThrowAnimationListener2(this));
    }

    /** TCOD: a seat's card flies to the open pile; the user's own has landed already, unless the server threw it when the time ran out. */
    private void thrown(int si, String code) {
        int p = position(si);
        if (p != 0 || !seated) {
            fly(movingCardView, seatAvatars[p], openCardView, faceOf(code), new ThrownCardAnimationListener(this, code));
            return;
        }
        if (!hasThrown) {
            discardCard(code);
            showPile(si, code, true);
        }
        hasThrown = false;
        setTouchEnabled(true, "TCOD");
    }

    /** FN: a seat put its last card down and declares; the user gets t seconds to group the hand and declare (PlayScreenTimer). */
    private void finished(int si, String code, int seconds) {
        intializeCircularProgress(false, "FN");
        if (position(si) != 0 || !seated) {
            JSONObject user = userAt(si);
            showStatus(getString(R.string.playscreen_declaring, user == null ? "" : user.optString("un")));
            return;
        }
        discardCard(code);
        declaring = true;
        isUserTurn = isAllowToCardClick = false;
        showTurnButtons();
        startDeclareTimer(new PlayScreenTimer(this, seconds * 1000L, 1000));
    }

    /** Declare: at the turn, with the one card to finish with selected, sends FN; while declaring, sends the hand's groups (decl). */
    private void declare() {
        try {
            JSONObject request = new JSONObject();
            if (declaring) {
                JSONArray groups = new JSONArray(), group = null;
                for (int i = 0; i < cards.size(); i++) {
                    if (i == 0 || cards.get(i).getGroupIndex() != cards.get(i - 1).getGroupIndex()) {
                        groups.put(group = new JSONArray());
                    }
                    group.put(getCardCode(this, cards.get(i)));
                }
                request.put("groups", groups);
                declaring = false;
                startDeclareTimer(null);
                setTimerVisible(this, false);
                showTurnButtons();
                sendRoundEvent("decl", request);
            } else if (isAllowToCardClick && selectedCards.size() == 1) {
                request.put("c", selectedCards.get(0).getTag().toString());
                sendRoundEvent("FN", request);
            } else {
                onAnimatedViewHidden(getString(R.string.playscreen_select_finish));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** DC / INVDEC: the seat is out of the round with pts points; the user's hand stays on show, dimmed and locked, with the server's reason. */
    private void outOfRound(int si, int pts, String reason) {
        userDropCards[si] = true;
        int p = position(si);
        JSONObject user = userAt(si);
        String name = user == null ? "" : user.optString("un");
        if (p == 0 && seated) {
            declaring = isUserTurn = isAllowToCardClick = false;
            startDeclareTimer(null);
            setTimerVisible(this, false);
            updateHand(false);
            userCardsLayout.setAlpha(0.5f);
            showTurnButtons();
            onAnimatedViewHidden(reason);
        } else {
            seatViews[p].setAlpha(0.5f);
        }
        showStatus(getString(reason == null ? R.string.playscreen_dropped : R.string.playscreen_wrong_declare, name, pts));
    }

    /** WN: the winner's mark pops up over the seat and winAnimator flashes the seat; the winner waits while the others declare. */
    private void won(int si, String name, int seconds) {
        intializeCircularProgress(false, "WN");
        declareSeconds = seconds;
        int p = position(si);
        showStatus(getString(R.string.playscreen_wins, name));
        winAnimator = ObjectAnimator.ofFloat(seatViews[p], "alpha", 1f, 0.4f, 1f).setDuration(600);
        ScaleAnimation pop = new ScaleAnimation(0.5f, 1.3f, 0.5f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(1200);
        pop.setAnimationListener(new PlayScreenAnimationEndListener(this, si));
        winViews[p].setVisibility(View.VISIBLE);
        winViews[p].startAnimation(pop);
        if (p == 0 && seated && seconds > 0) {
            startDeclareTimer(new DeclareCountdownTimer(this, seconds * 1000L, 1000));
        }
    }

    /**
     * ROUND {wsi, pot, t, players: [{si, un, pts, Chips[, score]}]}: the losers' chips show at once,
     * the pot flies to the winner (PlayScreenShowAnimListener then shows the winner's chips), and
     * ResultScreen lists every hand's points (with the game's score in deal and pool mode) for t
     * seconds.
     */
    private void showResult(JSONObject data) throws JSONException {
        gameState.finished = true;
        declaring = false;
        intializeCircularProgress(false, "ROUND");
        startDeclareTimer(null);
        setTimerVisible(this, false);
        showTurnButtons();
        int winner = data.getInt("wsi");
        long[] chips = new long[SEATS];
        StringBuilder lines = new StringBuilder();
        String winnerName = "";
        JSONArray players = data.getJSONArray("players");
        for (int i = 0; i < players.length(); i++) {
            JSONObject player = players.getJSONObject(i);
            int si = player.getInt("si"), p = position(si);
            chips[p] = player.optLong("Chips");
            if (si != winner) {
                seatChips[p].setText(appData.formatAmount(chips[p]));
            }
            JSONObject user = userAt(si);
            if (user != null) {
                user.put("Chips", player.optLong("Chips"));
            }
            winnerName = si == winner ? player.optString("un") : winnerName;
            if (seated && si == userSeat && "PoolMode".equals(table.optString("gt")) && player.optInt("score") >= table.optInt("gut")) {
                // Eliminated from the pool game: the lobby tells the score and the entry lost once the user is back.
                appData.isGuest = true;
                appData.hostCount = player.optInt("score");
                appData.infoCount = (int) currentBootValue;
            }
            lines.append('\n').append(player.has("score")
                    ? getString(R.string.playscreen_result_score, player.optString("un"), player.optInt("pts"), player.optInt("score"))
                    : getString(R.string.playscreen_result_line, player.optString("un"), player.optInt("pts")));
        }
        firstSeatChips = chips[0];
        secondSeatChips = chips[1];
        thirdSeatChips = chips[2];
        fourthSeatChips = chips[3];
        potAmount = data.optLong("pot");
        potText.setText(appData.formatAmount(potAmount));
        potText.setVisibility(View.VISIBLE);
        fly(potText, potText, seatViews[position(winner)], 0, new PlayScreenShowAnimListener(this, winner));
        appData.autoPlay = seated;
        startActivity(new Intent(this, ResultScreen.class)
                .putExtra("message", getString(R.string.playscreen_wins, winnerName) + lines)
                .putExtra("seconds", data.optInt("t", 5)));
    }

    /** Clears the last round's end from the table: drops, declaring, the timers' texts, the pot and the winner marks. */
    private void resetRound() {
        Arrays.fill(userDropCards, false);
        gameState.finished = false;
        declaring = false;
        startDeclareTimer(null);
        setTimerVisible(this, false);
        declareDoneView.setVisibility(View.GONE);
        potText.setVisibility(View.INVISIBLE);
        userCardsLayout.setAlpha(1f);
        for (int p = 0; p < SEATS; p++) {
            seatViews[p].setAlpha(1f);
            winViews[p].clearAnimation();
            winViews[p].setVisibility(View.INVISIBLE);
        }
        showTurnButtons();
    }

    // ---- the deal ----

    /** SDC: keeps the hand, the open card and the hukum card, then deals clockwise from the user. */
    private void deal(JSONObject data) {
        resetRound();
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
        deckCountText.setVisibility(View.VISIBLE);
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
        showTurnButtons();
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
        thrownCardView.setVisibility(View.INVISIBLE);
        showCards(this, cards, "", true);
    }

    /** A card goes from seat to the open pile. */
    void moveCard(int seat, Tile tile) {
        if (tile != null) {
            openDeck.add(tile);
        }
    }

    /** Shows the open pile's top card; code, unless empty, is a card that has just landed on the pile. */
    void showPile(int seat, String code, boolean visible) {
        if (!code.isEmpty()) {
            moveCard(seat, tileOf(code));
        }
        String top = openDeck.isEmpty() ? "" : getCardCode(this, openDeck.get(openDeck.size() - 1));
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

    // ---- the extras: chat, gifts, profiles, invites, themes, the magic box, the bet raise, store, buddies and requests ----

    /** Binds the extras' buttons and each seat's gift (the gift shop for that seat), avatar (profile) and name (a private chat line). */
    private void findExtraViews() {
        int[] gifts = {R.id.giftBottom, R.id.giftLeft, R.id.giftTop, R.id.giftRight};
        for (int p = 0; p < SEATS; p++) {
            final int position = p;
            seatGifts[p] = findViewById(gifts[p]);
            seatGifts[p].setOnClickListener(v -> openGiftShop(position));
            seatAvatars[p].setOnClickListener(v -> openProfile(position));
            seatNames[p].setOnClickListener(v -> openPrivateChat(position));
        }
        tableTheme = findViewById(R.id.ivTableTheme);
        raiseButton = findViewById(R.id.btnRaise);
        magicView = findViewById(R.id.ivMagicBox);
        chipViews = new View[]{findViewById(R.id.ivMagicChip1), findViewById(R.id.ivMagicChip2), findViewById(R.id.ivMagicChip3)};
        boxChips = new View[]{chipIcon1 = findViewById(R.id.ivBoxChip1), chipIcon2 = findViewById(R.id.ivBoxChip2), chipIcon3 = findViewById(R.id.ivBoxChip3)};
        chipsIcon = findViewById(R.id.ivBoxIcon);
        chipCountText = findViewById(R.id.tvBoxCount);
        chipsText = seatChips[0];
        popupView = findViewById(R.id.tvMagicBoxNotice);
        popupExitAnimation = AnimationUtils.loadAnimation(this, R.anim.dialogue_scale_anim_exit);
        popupExitAnimation.setAnimationListener(new MbHideAnimationListener(this));
        for (int id : new int[]{R.id.btnChat, R.id.btnInvite, R.id.btnTheme, R.id.btnStore, R.id.btnFreeChips, R.id.btnBuddies,
                R.id.btnNotifications, R.id.btnRaise, R.id.ivMagicBox, R.id.btnHelp}) {
            findViewById(id).setOnClickListener(this::onExtraClick);
        }
    }

    private void onExtraClick(View v) {
        int id = v.getId();
        if (id == R.id.btnChat) {
            startActivity(new Intent(this, Chat_screen.class).putExtra("isFromTable", true));
        } else if (id == R.id.btnInvite) {
            // Invite_playscreen sends these with its invitations (MJTR bv, tn).
            appData.offsetValue = currentBootValue;
            appData.phoneNumber = table.optString("tn");
            emit("GFIT", "type", "global", "bv", currentBootValue);
        } else if (id == R.id.btnTheme) {
            emit("ATH");
        } else if (id == R.id.btnStore) {
            if (appData.networkHelper.getStoreData().length() > 0) {
                startActivity(storeIntent(appData.networkHelper.getStoreData().toString()));
            } else {
                emit("CS");
            }
        } else if (id == R.id.btnFreeChips) {
            startActivity(new Intent(this, GetFreeChips.class).putExtra("freeChips", true).putExtra("isAuto", false));
        } else if (id == R.id.btnBuddies) {
            startActivity(new Intent(this, Activity_Buddies.class).putExtra("isFromTable", true));
        } else if (id == R.id.btnNotifications) {
            startActivity(new Intent(this, Activity_Notification.class).putExtra("isFromTable", true).putExtra("isWatchingMode", !seated));
        } else if (id == R.id.btnRaise) {
            // Twice the boot value goes with the user's next discard (CardThrowAnimationListener2); a second tap takes it back.
            pendingBootValue = pendingBootValue > currentBootValue ? 0 : currentBootValue * 2;
            showRaise();
        } else if (id == R.id.ivMagicBox && seated) {
            UidRequest.sendUserIdRequest();
        } else if (id == R.id.btnHelp) {
            startActivity(new Intent(this, HowToPlay.class));
        }
    }

    private void emit(String event, Object... keyValues) {
        JSONObject request = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                request.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EmitManager.emit(request, event);
    }

    /** Handles the extras' messages; false for the others, which onTableMessage handles. */
    private boolean onExtraMessage(Message msg) throws JSONException {
        String text = msg.obj instanceof String ? (String) msg.obj : null;
        JSONObject reply = text != null && text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        JSONObject data = reply.optJSONObject("data") != null ? reply.optJSONObject("data") : new JSONObject();
        switch (msg.what) {
            case 1006: // GTI
            case 1042: // CPT
                tableState.raiseEnabled = "BetMode".equals(data.optString("gt"));
                pendingBootValue = 0;
                showRaise();
                return false;
            case 1057: // Chat_screen: a line to the table {msg}
            case 1068: // Chat_screen: a line to one player {msg, uid}
                EmitManager.emit(reply, "CHP");
                return true;
            case 3099: // CHP: a chat line at the table {si, uid, un, msg}
                if (accepted(reply)) {
                    TableItem line = new TableItem();
                    line.setTitle(PreferenceManager.getUserId().equals(data.optString("uid")) ? getString(R.string.You) : data.optString("un"));
                    line.setSubtitle(data.optString("msg"));
                    chatMessages.add(line);
                    if (Chat_screen.messageHandler != null) {
                        Chat_screen.messageHandler.sendEmptyMessage(33227);
                    }
                    onAnimatedViewHidden(line.getTitle() + ": " + line.getSubtitle());
                }
                return true;
            case 1044: // SGT: a gift {GiftImage, To: [seats]}
                JSONArray receivers = accepted(reply) ? data.getJSONArray("To") : new JSONArray();
                for (int i = 0; i < receivers.length(); i++) {
                    showGift(seatGifts[(receivers.getInt(i) - userSeat + SEATS) % SEATS], appData.zoneCode + data.optString("GiftImage"));
                }
                return true;
            case 1051: // GFIT: players to invite
                openOver(new Intent(this, Invite_playscreen.class).putExtra("data", text));
                return true;
            case 1047: // MJTR: invitations sent
                if (accepted(reply)) {
                    onAnimatedViewHidden(getString(R.string.playscreen_invited));
                }
                return true;
            case 1058: // ATH: the themes are in networkHelper.themes
                openOver(new Intent(this, Activity_ThemeSelection.class));
                return true;
            case 507: // Activity_ThemeSelection: buy or apply the theme with this id
                emit("CTT", "ThemeId", text);
                return true;
            case 1061: // CTT: the theme is the user's {_id, Tb<screen size>}
                if (accepted(reply)) {
                    gameState.shareText = data.optString("_id");
                    ImageLoader.getInstance().displayImage(appData.zoneCode + data.optString("Tb" + appData.screenResolution), tableTheme);
                }
                return true;
            case 2010: // GMBB: a magic box opened {bonus}
                if (reply.optBoolean("flag")) {
                    openMagicBox(data.optLong("bonus"));
                } else {
                    ((TextView) popupView).setText(reply.optString("msg"));
                    popupView.setVisibility(View.VISIBLE);
                    tableHandler.postDelayed(new PlayScreenAnimationRunnable(this), 2000);
                }
                return true;
            case 1041: // MBB: the magic boxes left {mb}
                flyChips(boxChips, chipsIcon, null, null, new CoinsAnimationListener(this, data.getJSONArray("mb")));
                return true;
            case 30124: // RBBV: the user's raise (CBV tells the table)
                accepted(reply);
                return true;
            case 1010: // CBV: the boot value raised {bv, si}
                JSONObject raiser = userAt(data.optInt("si"));
                currentBootValue = data.optLong("bv");
                table.put("bv", currentBootValue);
                appData.networkHelper.setTableInfo(table);
                pendingBootValue = 0;
                showRaise();
                onAnimatedViewHidden(getString(R.string.playscreen_boot_raised, raiser == null ? "" : raiser.optString("un"), appData.formatAmount(currentBootValue)));
                return true;
            case 1004: // MP: a player's profile
                if (accepted(reply)) {
                    openOver(new Intent(this, Profile.class).putExtra("ui", text).putExtra("uid", data.optString("_id")));
                }
                return true;
            case 1065: // CS: the chip store
                openOver(storeIntent(text));
                return true;
            case 1063: // UC: the user's chips; without obj the socket is back (onTableMessage)
                if (text == null) {
                    loader.dismiss();
                } else if (seated) {
                    seatChips[0].setText(appData.formatAmount(data.optLong("Chips")));
                    if (data.optLong("Chips") < currentBootValue) {
                        startActivity(new Intent(this, Chips_free.class).putExtra("type", "outofchips"));
                    }
                }
                return text != null;
            case 5008: // SD: a special deal for a player short of chips, kept in appData.deviceId
                startActivity(new Intent(this, Chips_free.class).putExtra("type", "deal"));
                return true;
            case 1010101010: // the deal screen's own countdown, which Chips_free passes on
            case 1010101011:
                return true;
            case 1072: // PC: a buddy's chat line; the table in front asks for that conversation
                if (resumed) {
                    chatBuddy = data.optString("fuid");
                    emit("GCTH", "fu", chatBuddy);
                }
                return true;
            case 1090: // GCTH: the conversation, newest first; the buddy chat opens over the table with it, oldest first
                JSONArray lines = reply.optJSONArray("data"), history = new JSONArray();
                for (int i = lines == null ? -1 : lines.length() - 1; i >= 0; i--) {
                    history.put(lines.get(i));
                }
                openOver(new Intent(this, Chat_screen.class).putExtra("buddyChat", true).putExtra("_id", chatBuddy)
                        .putExtra("openFrom", true).putExtra("data", history.toString()));
                return true;
            default:
                return false;
        }
    }

    /** True for a reply the server took; a refused one shows its reason. */
    private boolean accepted(JSONObject reply) {
        if (reply.optBoolean("flag", true)) {
            return true;
        }
        onAnimatedViewHidden(reply.optString("msg"));
        return false;
    }

    private void showRaise() {
        raiseButton.setVisibility(tableState.raiseEnabled ? View.VISIBLE : View.GONE);
        raiseButton.setText(pendingBootValue > currentBootValue ? getString(R.string.playscreen_raise_to, appData.formatAmount(pendingBootValue))
                : getString(R.string.playscreen_raise));
    }

    /** Flies the three chips one after another from the magic box to target, each with its listener (or none). */
    private void flyChips(View[] chips, View target, Animation.AnimationListener... listeners) {
        int[] from = locationOf(magicView), to = locationOf(target);
        for (int i = 0; i < chips.length; i++) {
            TranslateAnimation flight = new TranslateAnimation(0, to[0] - from[0], 0, to[1] - from[1]);
            flight.setDuration(400);
            flight.setStartOffset(i * 150L);
            flight.setAnimationListener(listeners[i]);
            chips[i].setVisibility(View.VISIBLE);
            chips[i].startAnimation(flight);
        }
    }

    /** The bonus flies from the magic box to the user's chips (PlayScreenAnimationListener2 adds it) and the bonus popup opens. */
    private void openMagicBox(long bonus) {
        rewardChips = bonus;
        Animation.AnimationListener[] listeners = new Animation.AnimationListener[chipViews.length];
        for (int i = 0; i < listeners.length; i++) {
            listeners[i] = new PlayScreenAnimationListener2(this, i);
        }
        flyChips(chipViews, chipsText, listeners);
        startActivity(new Intent(this, Activity_Winner.class).putExtra("Type", 1).putExtra("Bonus", (int) bonus));
    }

    /** Opens the screen for a reply the table asked for; a copy that a screen on top forwards after opening its own is left alone. */
    private void openOver(Intent intent) {
        if (resumed) {
            startActivity(intent);
        }
    }

    private Intent storeIntent(String data) {
        return new Intent(this, Store.class).putExtra("DATA", data).putExtra("isTableScreen", true);
    }

    /** The gift shop for the player at a display position (Activity_GiftShop sends SGT for that seat or for all). */
    private void openGiftShop(int position) {
        if (seated && userAt((userSeat + position) % SEATS) != null) {
            startActivity(new Intent(this, Activity_GiftShop.class).putExtra("si", (userSeat + position) % SEATS));
        }
    }

    /** A chat line to the player at a display position only. */
    private void openPrivateChat(int position) {
        JSONObject user = userAt((userSeat + position) % SEATS);
        if (seated && position != 0 && user != null) {
            startActivity(new Intent(this, Chat_screen.class).putExtra("isFromTable", true).putExtra("private", true).putExtra("_id", user.optString("_id")));
        }
    }

    private void openProfile(int position) {
        JSONObject user = userAt((userSeat + position) % SEATS);
        if (user != null) {
            EmitManager.emit(UidJsonBuilder.buildUidJson(user.optString("_id")), "MP");
        }
    }
}
