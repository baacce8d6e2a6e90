/*
 * Runs a scripted rummy tutorial screen: a fixed 13-card hand and a fixed 93-card stock are built
 * from card codes, dealt with view animations, and the player is then led by a pointing-hand
 * animation through drawing, grouping, discarding and declaring. The integer tutorialStep is the
 * shared state: onClick and the dialog callback branch on it, advance it, and decide which view
 * gets the pointer and a click listener next. Cards travel as Tile objects in userCards and
 * deckCards; cardCode turns a Tile into a code such as "c-10-1", whose index in cardCodes picks
 * the image from the parallel drawable arrays, and showCards redraws the 14 card slots from
 * userCards. Animation chains continue in listener and runnable classes of this package, which
 * reach private members through the static call methods. onCreate must look up views before
 * styling and sizing them, and layoutViews must run before showCards because it sets cardWidth and
 * cardHeight.
 */
package com.welritia.indianrummy.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Tile;
import dialog.popup.ConsDialog;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Tutorial activity that is its own click listener for the stock, the card slots, the group button
 * and, from step 7 on, the Declare button.
 */
public class HowToPlayClassic extends BaseActivity implements
View.OnClickListener {

	private final static String TAG = "HowToPlayClassic";

	ImageView discardView;
	/**
	 * Allocated by animateThrowCard and only refilled by animateOpenDeckCard, so animateThrowCard
	 * has to run before animateOpenDeckCard.
	 */
	int[] openCardLocation;
	/**
	 * Bumped in the close-card branch of onClick when the last hand card is hidden; the new value
	 * becomes the added card's score.
	 */
	int scoreCounter;
	Animation handAnimation;
	Button btnSkip;
	private Handler handler;
	SoundManager helper;
	int cardWidth;
	int cardHeight;
	private FrameLayout fmuserCards;
	private AnimationSet drawCardAnimationSet;
	FrameLayout hukumLayout;
	private TranslateAnimation closeDeckAnim;
	private FrameLayout frmDeckBackGround;
	private FrameLayout frmTemp11;
	private FrameLayout frmOpenDeck;
	private FrameLayout fmUserTwo;
	String currentCard;
	private FrameLayout fmUserOne;
	private AnimationSet openCardAnimationSet;
	private FrameLayout fmUserThree;
	private FrameLayout fmUserSix;
	private ImageView ivHukum_Joker;
	private ImageView showCloseDeckView;
	ImageView closeDeckCardView;
	ImageView closeCardView;
	ImageView handOpenCardView;
	ImageView DeckarrowImage;
	ImageView pickCardView;
	private ImageView ivprofileUserTwo;
	private ImageView ivprofileUserOne;
	private ImageView ivprofileUserThree;
	private ImageView ivprofileUserSix;
	ImageView cardtoDeal;
	ImageView cardForDistributionView;
	ImageView dummyAnimView;
	ImageView handAnimationView;
	ImageView ivuseronethrowcard;
	TextView cardCounterTxt;
	private TextView tvusernameonetwo;
	private TextView tvusernametwone;
	private TextView tvusernamethreetwo;
	private TextView tvusernamesixtwo;
	DisplayImageOptions imageOptions;
	TextView notificationTxt;
	int dealIndex;
	Button btnDiscard;
	/**
	 * dealCards resets dealIndex, isDealing and cardsLeft to 0, false and 108; cardsLeft then
	 * drops by one on the hukum reveal and on each draw, and cardCounterTxt shows it.
	 */
	int cardsLeft;
	Button img_faceup;
	boolean isDealing;
	private Button btnDropCard;
	private Button btnDeclare;
	Button btnDrawCard;
	Button groupButton;
	private Typeface typeface;
	private int screenHeight;
	private int screenWidth;
	private ScaleAnimation scaleAnim;

	/**
	 * Fourteen card slots in hand order: showCards puts userCards position i into views[i], and
	 * setCardBackground highlights slots by index.
	 */
	final ImageView[] views = new ImageView[14];
	/**
	 * Second name for the same array, not a copy, so writes through either name change both.
	 */
	final ImageView[] cardViews = views;

	final AppUtils settings = AppUtils.getInstance();

	/**
	 * 108 entries in the same order as cardCodes, so cardCodes index i selects its image here; the
	 * second deck reuses the first deck's images and all four jokers share one.
	 */
	final int[] cardDrawables =
	 {R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4,
	 R.drawable.c5, R.drawable.c6, R.drawable.c7,
	 R.drawable.c8, R.drawable.c9, R.drawable.c10, R.drawable.c11,
	 R.drawable.c12, R.drawable.c13,
	 R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.l4,
	 R.drawable.l5, R.drawable.l6,
	 R.drawable.l7, R.drawable.l8, R.drawable.l9, R.drawable.l10,
	 R.drawable.l11, R.drawable.l12,
	 R.drawable.l13, R.drawable.k1, R.drawable.k2, R.drawable.k3,
	 R.drawable.k4, R.drawable.k5,
	 R.drawable.k6, R.drawable.k7, R.drawable.k8, R.drawable.k9,
	 R.drawable.k10, R.drawable.k11,
	 R.drawable.k12, R.drawable.k13, R.drawable.f1, R.drawable.f2,
	 R.drawable.f3, R.drawable.f4,
	 R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8,
	 R.drawable.f9, R.drawable.f10,
	 R.drawable.f11, R.drawable.f12, R.drawable.f13,
	 R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4,
	 R.drawable.c5, R.drawable.c6, R.drawable.c7,
	 R.drawable.c8, R.drawable.c9, R.drawable.c10, R.drawable.c11,
	 R.drawable.c12, R.drawable.c13,
	 R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.l4,
	 R.drawable.l5, R.drawable.l6,
	 R.drawable.l7, R.drawable.l8, R.drawable.l9, R.drawable.l10,
	 R.drawable.l11, R.drawable.l12,
	 R.drawable.l13, R.drawable.k1, R.drawable.k2, R.drawable.k3,
	 R.drawable.k4, R.drawable.k5,
	 R.drawable.k6, R.drawable.k7, R.drawable.k8, R.drawable.k9,
	 R.drawable.k10, R.drawable.k11,
	 R.drawable.k12, R.drawable.k13, R.drawable.f1, R.drawable.f2,
	 R.drawable.f3, R.drawable.f4,
	 R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8,
	 R.drawable.f9, R.drawable.f10,
	 R.drawable.f11, R.drawable.f12, R.drawable.f13,
	 R.drawable.jok1, R.drawable.jok1, R.drawable.jok1, R.drawable.jok1};
	
	
	/**
	 * Parallel alternative image set with the same indexes as cardCodes, used instead of
	 * cardDrawables when a non-joker card has the rank held in jokerRank.
	 */
	private final int[] cardSmallDrawables =
	 {R.drawable.c1_j, R.drawable.c2_j, R.drawable.c3_j, R.drawable.c4_j,
		 R.drawable.c5_j, R.drawable.c6_j, R.drawable.c7_j,
		 R.drawable.c8_j, R.drawable.c9_j, R.drawable.c10_j, R.drawable.c11_j,
		 R.drawable.c12_j, R.drawable.c13_j,
		 R.drawable.l1_j, R.drawable.l2_j, R.drawable.l3_j, R.drawable.l4_j,
		 R.drawable.l5_j, R.drawable.l6_j,
		 R.drawable.l7_j, R.drawable.l8_j, R.drawable.l9_j, R.drawable.l10_j,
		 R.drawable.l11_j, R.drawable.l12_j,
		 R.drawable.l13_j, R.drawable.k1_j, R.drawable.k2_j, R.drawable.k3_j,
		 R.drawable.k4_j, R.drawable.k5_j,
		 R.drawable.k6_j, R.drawable.k7_j, R.drawable.k8_j, R.drawable.k9_j,
		 R.drawable.k10_j, R.drawable.k11_j,
		 R.drawable.k12_j, R.drawable.k13_j, R.drawable.f1_j, R.drawable.f2_j,
		 R.drawable.f3_j, R.drawable.f4_j,
		 R.drawable.f5_j, R.drawable.f6_j, R.drawable.f7_j, R.drawable.f8_j,
		 R.drawable.f9_j, R.drawable.f10_j,
		 R.drawable.f11_j, R.drawable.f12_j, R.drawable.f13_j,
		 R.drawable.c1_j, R.drawable.c2_j, R.drawable.c3_j, R.drawable.c4_j,
		 R.drawable.c5_j, R.drawable.c6_j, R.drawable.c7_j,
		 R.drawable.c8_j, R.drawable.c9_j, R.drawable.c10_j, R.drawable.c11_j,
		 R.drawable.c12_j, R.drawable.c13_j,
		 R.drawable.l1_j, R.drawable.l2_j, R.drawable.l3_j, R.drawable.l4_j,
		 R.drawable.l5_j, R.drawable.l6_j,
		 R.drawable.l7_j, R.drawable.l8_j, R.drawable.l9_j, R.drawable.l10_j,
		 R.drawable.l11_j, R.drawable.l12_j,
		 R.drawable.l13_j, R.drawable.k1_j, R.drawable.k2_j, R.drawable.k3_j,
		 R.drawable.k4_j, R.drawable.k5_j,
		 R.drawable.k6_j, R.drawable.k7_j, R.drawable.k8_j, R.drawable.k9_j,
		 R.drawable.k10_j, R.drawable.k11_j,
		 R.drawable.k12_j, R.drawable.k13_j, R.drawable.f1_j, R.drawable.f2_j,
		 R.drawable.f3_j, R.drawable.f4_j,
		 R.drawable.f5_j, R.drawable.f6_j, R.drawable.f7_j, R.drawable.f8_j,
		 R.drawable.f9_j, R.drawable.f10_j,
		 R.drawable.f11_j, R.drawable.f12_j, R.drawable.f13_j,
		 R.drawable.jok1, R.drawable.jok1, R.drawable.jok1, R.drawable.jok1};

	/**
	 * Codes in the form suit-rank-deck, with deck 0 or 1, plus four joker codes; a code's position
	 * in this array is the index into both image arrays, and an unknown code gives index -1.
	 */
	final String[] cardCodes = { "c-1-0", "c-2-0", "c-3-0", "c-4-0", "c-5-0",
			"c-6-0", "c-7-0", "c-8-0", "c-9-0", "c-10-0", "c-11-0", "c-12-0",
			"c-13-0", "l-1-0", "l-2-0", "l-3-0", "l-4-0", "l-5-0", "l-6-0",
			"l-7-0", "l-8-0", "l-9-0", "l-10-0", "l-11-0", "l-12-0", "l-13-0",
			"k-1-0", "k-2-0", "k-3-0", "k-4-0", "k-5-0", "k-6-0", "k-7-0",
			"k-8-0", "k-9-0", "k-10-0", "k-11-0", "k-12-0", "k-13-0", "f-1-0",
			"f-2-0", "f-3-0", "f-4-0", "f-5-0", "f-6-0", "f-7-0", "f-8-0",
			"f-9-0", "f-10-0", "f-11-0", "f-12-0", "f-13-0",
			/* 2nd deck */
			"c-1-1", "c-2-1", "c-3-1", "c-4-1", "c-5-1", "c-6-1", "c-7-1",
			"c-8-1", "c-9-1", "c-10-1", "c-11-1", "c-12-1", "c-13-1", "l-1-1",
			"l-2-1", "l-3-1", "l-4-1", "l-5-1", "l-6-1", "l-7-1", "l-8-1",
			"l-9-1", "l-10-1", "l-11-1", "l-12-1", "l-13-1", "k-1-1", "k-2-1",
			"k-3-1", "k-4-1", "k-5-1", "k-6-1", "k-7-1", "k-8-1", "k-9-1",
			"k-10-1", "k-11-1", "k-12-1", "k-13-1", "f-1-1", "f-2-1", "f-3-1",
			"f-4-1", "f-5-1", "f-6-1", "f-7-1", "f-8-1", "f-9-1", "f-10-1",
			"f-11-1", "f-12-1", "f-13-1", "j-1-0", "j-2-0", "j-3-0", "j-4-0" };

	/**
	 * Scratch buffer for screen positions shared by animateHukamCard, dealCards and
	 * animateDrawCard, each overwriting it before reading.
	 */
	private final int[] tempLocation = new int[2];

	private final boolean[] flipped = { false, false, false, false };

	/**
	 * Selected card views; animateCardToClose acts only when this holds exactly one, and the
	 * close-card branch of onClick empties it.
	 */
	final ArrayList<ImageView> selectedCards = new ArrayList<ImageView>();

	/**
	 * Per-slot x offsets written by showCards as scaleWidth(84) times the slot index.
	 */
	final int[] cardX = new int[14];

	/**
	 * The same offsets shifted left by scaleWidth(7); on a 1280-wide screen slot 3 gives 252 and
	 * 245.
	 */
	private final int[] cardOffset = new int[14];

	private final int[] profileLocation = new int[2];

	/**
	 * Stock filled by setupDeckCards; draws remove from the end of the list, so the last listed
	 * code comes out first.
	 */
	final ArrayList<Tile> deckCards = new ArrayList<Tile>();

	private final int[] closeCardLocation = new int[2];

	/**
	 * deckLocation and targetLocation hold the start and end screen points of the discard in
	 * animateCardToClose.
	 */
	private final int[] deckLocation = new int[2];

	private final int[] targetLocation = new int[2];

	/**
	 * Seat number compared in animateThrowCard and animateDrawCard; only a matching index runs the
	 * animations that start or end at ivprofileUserOne.
	 */
	int phase = 1;

	/**
	 * The user's seat; animateDrawCard and animateOpenDeckCard animate a card into the hand only
	 * for this index.
	 */
	int playerIndex = 0;

	/**
	 * Tutorial progress from 1 to 8, read by onClick and the dialog callback; step 1 allows the
	 * draw, steps 2 to 7 the grouping taps, and 8 makes the dialog's Ok close the screen.
	 */
	int tutorialStep = 1;

	Boolean[] dropFlags = { false, false, false };
	Boolean[] declareFlags = { false, false, false, false };
	Boolean[] selectedFlags = { false, false, false };
	Boolean[] groupFlags = { false, false, false };
	Boolean[] discardFlags = { false, false, false, false };

	/**
	 * hitRect and touchLocation are reused by every isTouchInsideView call instead of being
	 * allocated per call.
	 */
	Rect hitRect = new Rect();

	int[] touchLocation = new int[2];

	/**
	 * True only when the starting intent carries the isFirstTime extra; only then are tutorial
	 * progress events sent.
	 */
	boolean isTutorial = false;

	/**
	 * Set to 0 by dealCards before it starts ttp[0], the first of the 13 deal animations.
	 */
	int animIndex = 0;

	private boolean appInBackground = false;

	String openCard = "c-8-0";

	/**
	 * A card whose rank text equals this and whose suit is not j is drawn from cardSmallDrawables,
	 * so c-5-0 or l-5-1 use the small set while j-1-0 does not.
	 */
	private String jokerRank = "5";

	/**
	 * Its rank, 5, is the same as jokerRank.
	 */
	String hukumCard = "c-5-0";

	/**
	 * The hand in display order; setUserCards may replace the reference, while reorderCards keeps
	 * the same list object.
	 */
	ArrayList<Tile> userCards = new ArrayList<Tile>();

	int flipCounter = 0;

	/**
	 * Set by showCards when it sends a synthetic touch to the highlighted card.
	 */
	boolean selectedPending = false;

	/**
	 * Duration in milliseconds shared by the draw, throw, discard and pick animations.
	 */
	private int animDuration = 350;

	boolean tutorialDone = false;

	final View.OnTouchListener cardTouchListener = new CardDragListener(this);

	private final View.OnTouchListener dragTouchListener = new CardDragListener2(this);

	final View.OnClickListener cardListener = new HowToPlayClickListener(this);
	/**
	 * Same object as cardListener under a second name.
	 */
	final View.OnClickListener cardClickListener = cardListener;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(final View v) {
		// Stock tap acts only at step 1, which it leaves at once, so later taps draw nothing.
		if (v == showCloseDeckView) {
			helper.playButtonClick();
				if (tutorialStep == 1) {
					// Takes the last stock entry; with the list from setupDeckCards the first draw
					// is j-4-0.
					Tile newCard = deckCards
							.remove(deckCards.size() - 1);

					cardsLeft--;

					cardCounterTxt.setText(String
							.format("%d", cardsLeft));
					// The hand now holds 14 tiles, which reorderCards(2) needs for its remove(13).
					userCards.add(newCard);
					// playerIndex is 0 and phase is 1, so animateDrawCard takes its hand branch
					// and moves this card's face to slot 12.
					animateDrawCard(playerIndex, cardCode(newCard));

					// Stops the pointer animation on the stock now that the draw is done.
					if (closeDeckCardView.getAnimation() != null)
						closeDeckCardView.clearAnimation();

					if (isTutorial)
						settings.sendFtuEvent("Tutorial_2");

					tutorialStep = 2;
				}

		}  else if (v == groupButton) {
			helper.playButtonClick();
			// Each group-button branch hides the button, redraws the hand, re-applies the group
			// highlights and moves the pointer to the next slot the user must tap.
			if (tutorialStep == 2) {
				groupButton.setVisibility(View.INVISIBLE);
				if (isTutorial)
					settings.sendFtuEvent("Tutorial_3");

				tutorialStep = 3;
				// In the scripted hand slot 4 holds l-3-0, so moving index 4 to index 2 gives l-1,
				// l-2, l-3 in slots 0 to 2, the slots setCardBackground(1) highlights.
				reorderCards(1);
				// An empty highlight code matches no real card code, so no slot gets the overlay
				// or the synthetic touch.
				showCards(userCards, "");
				showHandAnimation(views[3]);
				// Runs after showCards because showCards resets every slot's background from its
				// card code and would wipe the highlight.
				this.setCardBackground(1);
				// Only slot 3 gets the tutorial click listener here; the pointer was just placed
				// on that slot.
				views[3].setOnClickListener(cardListener);
			} else if (tutorialStep == 3) {
				groupButton.setVisibility(View.INVISIBLE);
				if (isTutorial)
					settings.sendFtuEvent("Tutorial_4");

				// Jumps straight to step 6, so this path never passes through the step 4 and step
				// 5 branches below.
				tutorialStep = 6;
				// Moves the 14th tile, the one drawn at step 1, from index 13 to index 5; earlier
				// tiles from index 5 shift right by one.
				reorderCards(2);
				showCards(userCards, "");
				this.setCardBackground(1);
				this.setCardBackground(2);

				showHandAnimation(views[9]);
				views[9].setOnClickListener(cardListener);
			} else if (tutorialStep == 4) {
				groupButton.setVisibility(View.INVISIBLE);

				if (isTutorial)
					settings.sendFtuEvent("Tutorial_5");

				tutorialStep = 5;
				showCards(userCards, "");
				this.setCardBackground(1);
				showHandAnimation(views[3]);
				views[3].setOnClickListener(cardListener);
			} else if (tutorialStep == 5) {
				groupButton.setVisibility(View.INVISIBLE);
				tutorialStep = 6;

				if (isTutorial)
					settings.sendFtuEvent("Tutorial_6");

				showCards(userCards, "");
				this.setCardBackground(1);
				this.setCardBackground(2);
				showHandAnimation(views[9]);
				views[9].setOnClickListener(cardListener);
			} else if (tutorialStep == 7) {
				if (isTutorial)
					settings.sendFtuEvent("Tutorial_6");
				groupButton.setVisibility(View.INVISIBLE);
				tutorialStep = 8;
				showCards(userCards, "");
				this.setCardBackground(1);
				this.setCardBackground(2);
				this.setCardBackground(3);
				this.setCardBackground(4);
				btnDeclare.setVisibility(View.VISIBLE);
				showHandAnimation(btnDeclare);
				// Declare gets a click listener only in this branch, so it cannot react before
				// step 7.
				btnDeclare.setOnClickListener(this);
			}

		} else if (v == closeCardView) {
			helper.playButtonClick();
			// The open-pile pick works only at step 7; at other steps the tap plays the click
			// sound and nothing else.
			if (tutorialStep == 7) {
				if (isTutorial)
					settings.sendFtuEvent("Tutorial_6");

				if (handOpenCardView.getAnimation() != null) {
					handOpenCardView.clearAnimation();
					handOpenCardView.setVisibility(View.INVISIBLE);
				}

				selectedCards.clear();

				// The picked card is always f-13-0, whatever closeCardView shows.
				Tile newCard = parseCard("f-13-0");
				Tile closeCard = userCards.get(userCards.size() - 1);

				// If the last hand card is not hidden, the new card copies its score; otherwise
				// scoreCounter is raised and used, so two hidden cases in a row give scores 1 and
				// then 2.
				if (!closeCard.isHidden()) {
					if (newCard != null) {
						newCard.setScore(closeCard.getScore());
					}

				} else {
					scoreCounter++;
					if (newCard != null) {
						newCard.setScore(scoreCounter);
					}
				}
				userCards.add(newCard);

				// When the app is not in the foreground the tile is still added to userCards, but
				// nothing is animated.
				if (isAppForeground())
					animateOpenDeckCard(playerIndex);
			}
		} else if (v == btnDeclare) {
			helper.playButtonClick();

			if (handAnimationView.getAnimation() != null) {
				handAnimationView.clearAnimation();
				handAnimationView.setVisibility(View.INVISIBLE);
			}

			if (isTutorial)
				settings.sendFtuEvent("Tutorial_");

			// tutorialStep is 8 by the time Declare can be clicked, so this dialog's Ok finishes
			// the activity.
			showDialog("Tutorial Finish", "You have Complete Tutorial.", "Ok");

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how_to_play_classic);

		// Sound helper used for every button click in onClick.
		helper = SoundManager.getInstance(this);

		if (getIntent().hasExtra("isFirstTime")) {
			isTutorial = true;
		}

		// initializing screen height and width
		screenHeight = settings.displayHeight;
		screenWidth = settings.displayWidth;

		// getting font
		typeface = settings.fontTypeface;

		// for image loader
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Profile images fade in over 1000 ms, use photo_profile as placeholder while loading, for
		// an empty URI and on failure, are cached in memory, and decode as RGB_565.
		builder.displayer(new FadeInBitmapDisplayer(1000));
		builder.showImageOnLoading(R.drawable.photo_profile);
		builder.showImageForEmptyUri(R.drawable.photo_profile);
		builder.considerExifParams(true);
		builder.showImageOnFail(R.drawable.photo_profile);
		builder.cacheInMemory(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options = builder.build();
		imageOptions = options;

		// Order matters: views must exist before styling and layout, and layoutViews sets
		// cardWidth and cardHeight for later showCards calls.
		findViews();
		applyTextStyles();
		layoutViews();
		loadProfileImages();
		loadHandAnimation();

		// The dialog only waits for Ok; its callback starts dealing, and by then setupDeckCards
		// below has filled the hand and the stock.
		showDialog("Tutorial", "Press Ok To Start Tutorial.", "Ok");
		setupDeckCards();

		// Attaches this activity to the stock, all 14 slots and the group button; Declare gets its
		// listener later, at step 7.
		setListeners();

		btnSkip.setOnClickListener(new HowToPlaySkipListener(this));

	}

	// Entry points for the listener classes of this package

	static void callShowHandAnimation(HowToPlayClassic activity, View view) {
		// Static bridges used by this package's listener, runnable and task classes to reach the
		// activity's private members; each forwards its arguments unchanged.
		activity.showHandAnimation(view);
	}

	static int callScaleHeight(HowToPlayClassic activity, int valueDp) {
		return activity.scaleHeight(valueDp);
	}

	static Tile callParseCard(HowToPlayClassic activity, String code) {
		return activity.parseCard(code);
	}

	static void callAnimateThrowCard(HowToPlayClassic activity, int index) {
		activity.animateThrowCard(index);
	}

	static int callScaleWidth(HowToPlayClassic activity, int valueDp) {
		return activity.scaleWidth(valueDp);
	}

	static void callShowCardOnClose(HowToPlayClassic activity, String closeCard) {
		activity.showCardOnClose(closeCard);
	}

	static void callSetCardClickable(HowToPlayClassic activity, boolean flag) {
		activity.setCardClickable(flag);
	}

	static boolean callIsTouchInsideView(HowToPlayClassic activity, View view, int x, int y) {
		return activity.isTouchInsideView(view, x, y);
	}

	static boolean callRemoveCard(HowToPlayClassic activity, ArrayList<Tile> myCards, Tile compareCard) {
		return activity.removeCard(myCards, compareCard);
	}

	static String callCardCode(HowToPlayClassic activity, Tile newCard) {
		return activity.cardCode(newCard);
	}

	static void callAnimateDrawCard(HowToPlayClassic activity, int playerId, String newDrawCard) {
		activity.animateDrawCard(playerId, newDrawCard);
	}

	static void callShowCards(HowToPlayClassic activity, ArrayList<Tile> cards, String card) {
		activity.showCards(cards, card);
	}

	static void callFlipCard(HowToPlayClassic activity, ImageView viewF, ImageView viewS, int number) {
		activity.flipCard(viewF, viewS, number);
	}

	Tile parseCard(String code) {

		// Splits a code on "-": the suit letter goes through settings.mapCodeToIndex into the
		// type, then rank into row and deck into col, so "c-10-1" gives row 10 and col 1.
		Tile tile = new Tile();
		try {

			String[] parts = code.split("-");
			tile.setType(settings.mapCodeToIndex(parts[0]));
			tile.setRow (Integer.parseInt(parts[1]));
			tile.setCol    (Integer.parseInt(parts[2]));

		} catch (NumberFormatException e)

		{
			e.printStackTrace();

			// Any parse failure, including a non-number or fewer than three parts, is printed and
			// yields null instead of a partly filled Tile.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return tile;
	}

	int scaleWidth(int valueDp) {
		// Scales a length from a 1280-wide design to the screen with integer division; on a
		// 1920-wide screen scaleWidth(140) is 210, and negative inputs truncate toward zero.
		int width = (screenWidth * valueDp) / 1280;

		return width;

	}
	
	private void reorderCards(int clickCount) {
		// Copies, moves one tile, then clears and refills, so the same userCards object is kept; 1
		// needs at least 5 tiles, 2 needs 14, and any other value changes nothing.
		if (clickCount == 1) {
			ArrayList<Tile> arrLst = new ArrayList<Tile>(userCards);
			arrLst.add(2, arrLst.remove(4));
			userCards.clear();
			userCards.addAll(arrLst);
		} else if (clickCount == 2) {
			ArrayList<Tile> arrLst = new ArrayList<Tile>(userCards);
			arrLst.add(5, arrLst.remove(13));
			userCards.clear();
			userCards.addAll(arrLst);
		}

	}

	private void loadHandAnimation() {
		// Loaded once; showHandAnimation restarts this same Animation object on whichever view the
		// pointer moves to.
		handAnimation = AnimationUtils.loadAnimation(this,
				R.anim.hand_on_deck);
	}

	final void animateFirstOpenCard() {
		Logger.log(TAG,
				"QQQQQQQQQQQQQQQ animateFirstOpenCard :: ");

		// Measures the stock and open-pile x positions so the card can start its slide over the
		// stock.
		int location[] = new int[2];
		showCloseDeckView.getLocationOnScreen(location);
		int x = location[0];

		int location1[] = new int[2];
		closeCardView.getLocationOnScreen(location1);
		int x1 = location1[0];

		Logger.log(TAG,
				"QQQQQQQQQQQQQQQ X Y :: "
						+ x1 + " " + x);

		// The six-float constructor takes absolute pivot pixels, so the pivot is 0.6 px from the
		// top-left; X shrinks to 0 while Y grows to 1.2, a card-turn effect.
		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.2f,
				0.6f, 0.6f);
		scaleAnim.setDuration(300);

		scaleAnim.setFillAfter(false);
		// One reverse repeat plays the turn back out, so the scale lasts 2 × 300 = 600 ms, the
		// same as the slide.
		scaleAnim.setRepeatCount(1);
		scaleAnim.setRepeatMode(Animation.REVERSE);

		// Horizontal only: starts x − x1 pixels from the open pile, over the stock, and ends at
		// the pile's own position.
		TranslateAnimation transAnim = new TranslateAnimation(x - x1, 0, 0, 0);

		transAnim.setDuration(600);

		transAnim.setFillAfter(false);

		AnimationSet animSet = new AnimationSet(false);

		animSet.addAnimation(transAnim);
		animSet.addAnimation(scaleAnim);

		animSet.setFillAfter(false);
		closeCardView.setBackgroundResource(R.drawable.card);
		closeCardView.setVisibility(View.VISIBLE);
		closeCardView.startAnimation(animSet);

		// Attached right after startAnimation; the animation only begins on the next draw pass, so
		// this listener still gets its callbacks.
		scaleAnim.setAnimationListener(new ClassicAnimationListener(this));

	}

	final void animateHukamCard() {

		Logger.log(TAG,
				"QQQQQQQQQQQQQQQ animateHukamCard :: ");

		// The hukum card leaves the stock, so the counter drops by one before the animation.
		cardsLeft--;
		cardCounterTxt
				.setText(String.format("%d", cardsLeft));

		showCloseDeckView.getLocationOnScreen(tempLocation);
		int hukamX = tempLocation[0];
		int hukamY = tempLocation[1];

		int[] locSec = new int[2];
		hukumLayout.getLocationOnScreen(locSec);
		int x1 = locSec[0];
		int y1 = locSec[1];

		// Tilts 40 degrees anticlockwise about the card's centre, from 400 ms to 830 ms, inside
		// the 880 ms slide.
		RotateAnimation rotateAnim = new RotateAnimation(0, -40,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setStartOffset(400);
		rotateAnim.setDuration(430);

		int diffX = (x1 - hukamX);
		int diffY = (y1 - hukamY);

		// First leg: from the stock toward the hukum frame, ending scaleWidth(65) right of it and
		// scaleHeight(153) above it.
		TranslateAnimation transAnim = new TranslateAnimation(0, diffX
				+ scaleWidth(65), 0, diffY - scaleHeight(153));

		transAnim.setDuration(880);
		transAnim.setFillAfter(false);

		// Second leg, handed to SlideAnimationListener: subtracting scaleWidth(−18) adds it, so on
		// a 1280 × 720 screen x goes from diffX + 18 to diffX + 77 and y from diffY − 10 to diffY
		// + 30; fillAfter keeps the final position.
		TranslateAnimation transAnim1 = new TranslateAnimation(diffX
						- scaleWidth(-18),
						diffX + scaleWidth(77), diffY - scaleHeight(10), diffY
								+ scaleHeight(30));

		transAnim1.setDuration(700);

		transAnim1.setFillAfter(true);

		// Absolute 0.5 px pivot; X shrinks to 0 and reverses once for an 800 ms turn, while Y
		// stays at 1.
		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
				0.5f, 0.5f);
		scaleAnim.setDuration(400);
		scaleAnim.setRepeatCount(1);
		scaleAnim.setRepeatMode(Animation.REVERSE);

		scaleAnim.setFillAfter(false);

		// false lets each child keep its own timing and interpolator.
		AnimationSet animSet = new AnimationSet(false);

		animSet.addAnimation(scaleAnim);
		animSet.addAnimation(transAnim);
		animSet.addAnimation(rotateAnim);

		cardForDistributionView.startAnimation(animSet);

		// Children keep insertion order: index 0 is the scale, index 1 the first slide, and the
		// second leg starts from the slide's listener.
		animSet.getAnimations().get(0)
				.setAnimationListener(new HowToPlayAnimationListener2(this));
		transAnim1.setAnimationListener(new HukamEndListener(this));

		animSet.getAnimations().get(1)
				// transAnim
				.setAnimationListener(new SlideAnimationListener(this, transAnim1));

		// Passes the field itself, so setUserCards keeps the same list and only starts the flips
		// and the 1300 ms follow-up.
		if (userCards.size() > 0)
			setUserCards(userCards);

	}

	final void animateCardToClose() {

		// Acts only with exactly one selected card; none or several do nothing.
		if (selectedCards.size() == 1) {

			discardView = selectedCards.get(0);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) discardView
					.getLayoutParams();

			// Drops the card back to the resting line from its raised selected position before
			// measuring where it starts.
			params.bottomMargin = scaleHeight(0);
			selectedCards.clear();

			discardView.getLocationOnScreen(deckLocation);
			closeCardView.getLocationOnScreen(targetLocation);

			int x1 = deckLocation[0];
			int y1 = deckLocation[1];

			int x2 = targetLocation[0];
			int y2 = targetLocation[1];

			TranslateAnimation discardTrans = new TranslateAnimation(0, x2 - x1, 0, y2
					- y1);

			discardTrans.setDuration(animDuration);
			// Clears any tilt so the card lands upright on the open pile.
			discardView.setRotation(0);
			discardTrans.setAnimationListener(new CardThrowAnimationListener(this));
			discardView.startAnimation(discardTrans);
		}
	}

	private void findViews() {
		fmuserCards = (FrameLayout) findViewById(R.id.fmuserCards);
		hukumLayout = (FrameLayout) findViewById(R.id.ivHukum);
		ivHukum_Joker = (ImageView) findViewById(R.id.ivHukumJoker);

		frmDeckBackGround = (FrameLayout) findViewById(R.id.frmDeckBackGround);

		frmTemp11 = (FrameLayout) findViewById(R.id.frmTemp11);

		showCloseDeckView = (ImageView) findViewById(R.id.ivCloseDeck);
		cardCounterTxt = (TextView) findViewById(R.id.tvCardCounter);
		closeDeckCardView = (ImageView) findViewById(R.id.ivHandCloseDeck);

		frmOpenDeck = (FrameLayout) findViewById(R.id.frmOpenDeck);
		closeCardView = (ImageView) findViewById(R.id.ivCloseCard);
		handOpenCardView = (ImageView) findViewById(R.id.ivHandOpenCard);
		DeckarrowImage = (ImageView) findViewById(R.id.DeckarrowImage);
		cardtoDeal = (ImageView) findViewById(R.id.ivCardOnDeck);
		cardForDistributionView = (ImageView) findViewById(R.id.ivCardForDistribution);
		ivuseronethrowcard = (ImageView) findViewById(R.id.ivuseronethrowcard);
		btnSkip = (Button) findViewById(R.id.btn_skip);
		dummyAnimView = (ImageView) findViewById(R.id.dummyAnimCard);
		// Animation helpers, the pointer and the action buttons start hidden; the tutorial shows
		// each one when its step needs it.
		dummyAnimView.setVisibility(View.INVISIBLE);

		handAnimationView = (ImageView) findViewById(R.id.ivHandanimation);
		handAnimationView.setVisibility(View.INVISIBLE);

		pickCardView = (ImageView) findViewById(R.id.ivPickCard);
		pickCardView.setVisibility(View.INVISIBLE);

		btnDiscard = (Button) findViewById(R.id.img_Discard);
		btnDiscard.setVisibility(View.GONE);
		img_faceup = (Button) findViewById(R.id.img_faceup);
		img_faceup.setVisibility(View.GONE);
		btnDropCard = (Button) findViewById(R.id.Dropbtn);
		btnDropCard.setVisibility(View.GONE);
		btnDeclare = (Button) findViewById(R.id.Declarebtn);
		btnDeclare.setVisibility(View.INVISIBLE);

		btnDrawCard = (Button) findViewById(R.id.img_drawnew);
		btnDrawCard.setVisibility(View.GONE);
		groupButton = (Button) findViewById(R.id.btngroup);

		fmUserTwo = (FrameLayout) findViewById(R.id.fmUserTwo);
		ivprofileUserTwo = (ImageView) findViewById(R.id.ivProfileImageTwo);
		tvusernameonetwo = (TextView) findViewById(R.id.ivUserNameTwo);

		fmUserOne = (FrameLayout) findViewById(R.id.fmUserOne);
		ivprofileUserOne = (ImageView) findViewById(R.id.ivProfileImage);
		tvusernametwone = (TextView) findViewById(R.id.ivUserNameOne);

		fmUserThree = (FrameLayout) findViewById(R.id.fmUserThree);
		ivprofileUserThree = (ImageView) findViewById(R.id.ivProfileImageThree);
		tvusernamethreetwo = (TextView) findViewById(R.id.ivUserNameThree);

		fmUserSix = (FrameLayout) findViewById(R.id.fmUserSix);
		ivprofileUserSix = (ImageView) findViewById(R.id.ivProfileImageSix);
		tvusernamesixtwo = (TextView) findViewById(R.id.ivUserNameSix);

		notificationTxt = (TextView) findViewById(R.id.notificationText1);
		notificationTxt.setVisibility(View.GONE);

		views[0] = (ImageView) findViewById(R.id.ivCard1);
		views[1] = (ImageView) findViewById(R.id.ivCard2);
		views[2] = (ImageView) findViewById(R.id.ivCard3);
		views[3] = (ImageView) findViewById(R.id.ivCard4);
		views[4] = (ImageView) findViewById(R.id.ivCard5);
		views[5] = (ImageView) findViewById(R.id.ivCard6);
		views[6] = (ImageView) findViewById(R.id.ivCard7);
		views[7] = (ImageView) findViewById(R.id.ivCard8);
		views[8] = (ImageView) findViewById(R.id.ivCard9);
		views[9] = (ImageView) findViewById(R.id.ivCard10);
		views[10] = (ImageView) findViewById(R.id.ivCard11);
		views[11] = (ImageView) findViewById(R.id.ivCard12);
		views[12] = (ImageView) findViewById(R.id.ivCard13);
		views[13] = (ImageView) findViewById(R.id.ivCard14);

	}

	private void flipCards() {
		try {
			handler = new Handler();

			// views.length, 14, is handed to every ShowCardRunnable.
			int SPLASH_TIME_OUT = views.length;
			flipCounter = 0;
			if (userCards.size() > 0) {

				for (int j = 0; j < 13; j++) {

					Logger.log(TAG,
							"FLIPCOUNTER => " + j);
					// Thirteen runnables posted 35 ms apart, at 0 to 420 ms, on the looper of the
					// calling thread; nothing is posted for an empty hand.
					handler.postDelayed(
							new ShowCardRunnable(this, SPLASH_TIME_OUT), j * 35);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupDeckCards() {
		// Scripted hand in dealing order; slot 4 is l-3-0, the card reorderCards(1) moves.
		List<String> userCardCodeList = Arrays.asList("l-1-0", "l-2-0",
				"f-8-0", "f-9-0", "l-3-0", "f-11-0", "c-3-0", "k-3-0", "c-7-0",
				"j-1-0", "c-13-0", "k-13-0", "k-1-0");
		for (int i = 0; i < userCardCodeList.size(); i++) {
			Tile tile = parseCard(userCardCodeList
					.get(i));
			userCards.add(tile);

		}

		// The stock holds 38 first-deck cards (all except the 12 hand cards, the hukum c-5-0 and
		// the open card c-8-0), the full second deck and three jokers: 93 cards, and 93 + 13 + 2 =
		// 108, the count dealCards starts from.
		List<String> deckCards = Arrays.asList("c-1-0", "c-2-0",
				"c-4-0", "c-6-0", "c-9-0", "c-10-0", "c-11-0", "c-12-0",
				"l-4-0", "l-5-0", "l-6-0", "l-7-0", "l-8-0", "l-9-0",
				"l-10-0", "l-11-0", "l-12-0", "l-13-0", "k-2-0", "k-4-0",
				"k-5-0", "k-6-0", "k-7-0", "k-8-0", "k-9-0", "k-10-0",
				"k-11-0", "k-12-0", "f-1-0", "f-2-0", "f-3-0", "f-4-0",
				"f-5-0", "f-6-0", "f-7-0", "f-10-0", "f-12-0", "f-13-0",
				/* 2nd deck */
				"c-1-1", "c-2-1", "c-3-1", "c-4-1", "c-5-1", "c-6-1", "c-7-1",
				"c-8-1", "c-9-1", "c-10-1", "c-11-1", "c-12-1", "c-13-1",
				"l-1-1", "l-2-1", "l-3-1", "l-4-1", "l-5-1", "l-6-1", "l-7-1",
				"l-8-1", "l-9-1", "l-10-1", "l-11-1", "l-12-1", "l-13-1",
				"k-1-1", "k-2-1", "k-3-1", "k-4-1", "k-5-1", "k-6-1", "k-7-1",
				"k-8-1", "k-9-1", "k-10-1", "k-11-1", "k-12-1", "k-13-1",
				"f-1-1", "f-2-1", "f-3-1", "f-4-1", "f-5-1", "f-6-1", "f-7-1",
				"f-8-1", "f-9-1", "f-10-1", "f-11-1", "f-12-1", "f-13-1",
				"j-2-0", "j-3-0", "j-4-0");

		for (int i = 0; i < deckCards.size(); i++) {
			Tile tile = parseCard(deckCards
					.get(i));
			// The local list shadows the field, hence this.deckCards.
			this.deckCards.add(tile);
		}

	}

	private void setListeners() {
		showCloseDeckView.setOnClickListener(this);

		// Every slot reports to onClick, which has no slot branch; setCardClickable switches the
		// same listener on or off for all slots.
		for (int index = 0; index < views.length; index++) {
			views[index].setOnClickListener(this);

		}
		
		groupButton.setOnClickListener(this);

	}

	private void applyTextStyles() {
		// Text sizes are raw pixels scaled from the 1280-wide design, so type grows with screen
		// width rather than density.
		cardCounterTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				scaleWidth(32));
		cardCounterTxt.setTypeface(typeface, Typeface.BOLD);

		tvusernameonetwo
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		tvusernameonetwo.setTypeface(typeface, Typeface.BOLD);

		tvusernametwone
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		tvusernametwone.setTypeface(typeface, Typeface.BOLD);

		tvusernamethreetwo
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		tvusernamethreetwo.setTypeface(typeface, Typeface.BOLD);

		tvusernamesixtwo
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		tvusernamesixtwo.setTypeface(typeface, Typeface.BOLD);

		btnDiscard.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		btnDiscard.setTypeface(typeface);

		btnDrawCard.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(23));
		btnDrawCard.setTypeface(typeface);

		img_faceup.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(23));
		img_faceup.setTypeface(typeface);

		// Hidden until a tutorial step shows it; every group-button branch in onClick hides it
		// again.
		groupButton.setVisibility(View.INVISIBLE);

		notificationTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				scaleWidth(28));
		notificationTxt.setTypeface(typeface, Typeface.BOLD);

		btnSkip.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
		btnSkip.setTypeface(typeface, Typeface.BOLD);

	}

	private void loadProfileImages() {
		ImageLoader.getInstance().displayImage(
				"drawable://2131165287",
				ivprofileUserOne, imageOptions);
		ImageLoader.getInstance().displayImage(
				"drawable://2131165288",
				ivprofileUserThree, imageOptions);
	}

	private void layoutViews() {

		// Each block sizes a view from a design width with scaleWidth and derives the height from
		// the design aspect ratio, so shapes hold on any screen; margins scale by the same ratios.
		int width = scaleWidth(110);
		int height = ((width * 150) / 110);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(
				R.id.ivHukum).getLayoutParams();
		params.gravity = Gravity.CENTER;
		// Centred in its parent, then shifted left by 130/110 of its width and up by 90/150 of its
		// height.
		params.leftMargin = ((-130 * width) / 110);
		params.topMargin = ((-90 * height) / 150);
		params.width = width;
		params.height = height;

		width = scaleWidth(85);
		height = ((width * 75) / 85);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivHukumJoker)
				.getLayoutParams();
		params.topMargin = ((-6 * height) / 75);
		params.leftMargin = ((34 * width) / 85);
		params.width = width;
		params.height = height;

		ivHukum_Joker = (ImageView) findViewById(R.id.ivHukumJoker);
		ivHukum_Joker.setRotation(360);

		width = scaleWidth(300);
		height = ((width * 200) / 300);

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmDeckBackGround)
				.getLayoutParams();
		params.gravity = Gravity.CENTER;
		params.width = width;
		params.height = height;
		params.bottomMargin = (18 * height) / 200;

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmTemp11)
				.getLayoutParams();
		params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		params.leftMargin = scaleWidth(21);

		width = scaleWidth(114);
		height = ((width * 152) / 114);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivDeckBg1)
				.getLayoutParams();
		params.width = width;
		params.height = height;

		width = scaleWidth(130);
		height = ((width * 156) / 130);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivCloseDeck)
				.getLayoutParams();
		params.width = width;
		params.height = height;

		params = (FrameLayout.LayoutParams) findViewById(R.id.tvCardCounter)
				.getLayoutParams();
		params.rightMargin = scaleWidth(10);

		width = scaleWidth(80);
		height = ((width * 80) / 80);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivHandCloseDeck)
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.leftMargin = ((50 * width) / 80);

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmOpenDeck)
				.getLayoutParams();
		params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		params.rightMargin = scaleWidth(21);

		width = scaleWidth(110);
		height = ((width * 150) / 114);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivDeckBg2)
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.leftMargin = ((14 * width) / 114);
		params.topMargin = ((8 * height) / 150);
		params.rightMargin = ((4 * width) / 114);
		params.bottomMargin = ((4 * height) / 150);

		width = scaleWidth(120);
		height = ((width * 156) / 120);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivCloseCard)
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.leftMargin = ((4 * width) / 120);
		params.topMargin = ((4 * height) / 156);
		params.rightMargin = ((4 * width) / 120);
		params.bottomMargin = ((4 * height) / 156);

		width = scaleWidth(80);
		height = ((width * 80) / 80);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivHandOpenCard)
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.leftMargin = ((50 * width) / 80);

		width = scaleWidth(120);
		height = ((width * 53) / 120);

		params = (FrameLayout.LayoutParams) findViewById(R.id.DeckarrowImage)
				.getLayoutParams();

		params.width = width;
		params.height = height;
		params.leftMargin = ((16 * width) / 120);

		width = scaleWidth(120);
		height = ((width * 156) / 120);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivPickCard)
				.getLayoutParams();

		params.width = width;
		params.height = height;
		params.leftMargin = ((72 * width) / 120);
		params.bottomMargin = ((20 * height) / 156);

		width = scaleWidth(80);
		height = ((width * 80) / 80);

		params = (FrameLayout.LayoutParams) findViewById(R.id.img_Discard)
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.bottomMargin = ((180 * width) / 80);
		params.leftMargin = ((260 * width) / 80);

		width = scaleWidth(80);
		height = ((width * 80) / 80);

		params = (FrameLayout.LayoutParams) findViewById(R.id.img_faceup)
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.bottomMargin = ((180 * width) / 80);
		params.leftMargin = ((260 * width) / 80);

		width = scaleWidth(80);
		height = ((width * 80) / 80);

		params = (FrameLayout.LayoutParams) findViewById(R.id.Dropbtn)
				.getLayoutParams();
		params.height = width;
		params.width = width;
		params.bottomMargin = ((180 * width) / 80);
		params.rightMargin = ((120 * width) / 80);

		width = scaleWidth(80);
		height = ((width * 80) / 80);

		params = (FrameLayout.LayoutParams) findViewById(R.id.Declarebtn)
				.getLayoutParams();
		params.height = width;
		params.width = width;
		params.bottomMargin = ((180 * width) / 80);
		params.leftMargin = ((420 * width) / 80);

		width = scaleWidth(80);
		height = ((width * 80) / 80);

		params = (FrameLayout.LayoutParams) findViewById(R.id.img_drawnew)
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.bottomMargin = ((180 * width) / 80);
		params.leftMargin = ((160 * width) / 80);

		width = scaleWidth(100);
		height = ((width * 100) / 100);

		params = (FrameLayout.LayoutParams) findViewById(R.id.btngroup)
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.leftMargin = ((560 * width) / 100);
		params.bottomMargin = ((180 * width) / 100);

		params = (FrameLayout.LayoutParams) findViewById(R.id.fmUserTwo)
				.getLayoutParams();
		params.gravity = Gravity.END | Gravity.TOP;
		params.rightMargin = scaleWidth(160);
		params.topMargin = scaleHeight(130);

		width = scaleWidth(120);
		height = ((width * 120) / 120);

		params = (FrameLayout.LayoutParams) findViewById(
				R.id.ivProfileImageTwo).getLayoutParams();
		params.width = width;
		params.height = height;
		params.topMargin = ((5 * height) / 120);

		((LinearLayout.LayoutParams) findViewById(R.id.ivUserNameTwo)
				.getLayoutParams()).topMargin = scaleWidth(6);

		((LinearLayout.LayoutParams) findViewById(R.id.ivUserNameTwo)
				.getLayoutParams()).topMargin = scaleWidth(6);

		params = (FrameLayout.LayoutParams) findViewById(R.id.fmUserOne)
				.getLayoutParams();
		params.gravity = Gravity.START;
		params.topMargin = scaleHeight(150);
		params.leftMargin = scaleWidth(110);

		width = scaleWidth(120);
		height = ((width * 120) / 120);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileImage)
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.topMargin = ((5 * height) / 120);

		((LinearLayout.LayoutParams) findViewById(R.id.ivUserNameOne)
				.getLayoutParams()).topMargin = scaleWidth(6);

		params = (FrameLayout.LayoutParams) findViewById(R.id.fmUserThree)
				.getLayoutParams();
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;

		params.leftMargin = ((10 * width) / 120);
		params.bottomMargin = ((200 * height) / 120);

		width = scaleWidth(150);
		height = ((width * 150) / 150);

		params = (FrameLayout.LayoutParams) findViewById(
				R.id.ivProfileImageThree).getLayoutParams();
		params.width = width;
		params.height = height;

		((LinearLayout.LayoutParams) findViewById(R.id.ivUserNameThree)
				.getLayoutParams()).topMargin = scaleWidth(6);

		params = (FrameLayout.LayoutParams) findViewById(R.id.fmUserSix)
				.getLayoutParams();
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params.topMargin = scaleHeight(20);

		((LinearLayout.LayoutParams) findViewById(R.id.ivUserNameSix)
				.getLayoutParams()).topMargin = scaleWidth(6);

		width = scaleWidth(120);
		height = ((width * 156) / 120);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivCardOnDeck)
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.bottomMargin = scaleHeight(20);
		params.rightMargin = scaleWidth(70);

		width = scaleWidth(120);
		height = ((width * 120) / 120);

		params = (FrameLayout.LayoutParams) findViewById(
				R.id.ivProfileImageSix).getLayoutParams();
		params.width = width;
		params.height = height;
		params.topMargin = ((5 * height) / 120);

		width = scaleWidth(120);
		height = ((width * 156) / 120);

		params = (FrameLayout.LayoutParams) findViewById(
				R.id.ivCardForDistribution).getLayoutParams();
		params.width = width;
		params.height = height;
		params.bottomMargin = scaleHeight(20);
		params.rightMargin = scaleWidth(70);

		// Card size for all slots, kept in fields for showCards; on a 1280-wide screen this is 140
		// by 190.
		width = cardWidth = scaleWidth(140);

		height = cardHeight = ((width * 190) / 140);

		for (int index = 0; index < views.length; index++) {
			params = (FrameLayout.LayoutParams) views[index].getLayoutParams();
			params.width = width;
			params.height = height;
			// Each slot starts 84/140 of a card width right of the previous one, so cards overlap:
			// 84 px steps on a 1280-wide screen, and slot 13 starts at 1092.
			params.leftMargin = ((84 * width) / 140) * index;
			params.gravity = Gravity.BOTTOM;
			params.topMargin = ((5 * height) / 190);
			params.bottomMargin = scaleHeight(-25);
			views[index].setBackgroundResource(R.drawable.card);
			views[index].setVisibility(View.INVISIBLE);

			// The translucent l3 copy sits exactly on slot 4, where the hand holds l-3-0 before
			// reorderCards(1) moves it.
			if (index == 4) {
				params = (FrameLayout.LayoutParams) dummyAnimView
						.getLayoutParams();
				params.width = width;
				params.height = height;
				params.leftMargin = ((84 * width) / 140) * index;
				params.gravity = Gravity.BOTTOM;
				params.topMargin = ((5 * height) / 190);
				params.bottomMargin = scaleHeight(-25);
				dummyAnimView.setBackgroundResource(R.drawable.l3);
				dummyAnimView.setVisibility(View.INVISIBLE);
				dummyAnimView.setAlpha(0.7f);

			}

		}

		// userCards bottom layout
		params = (FrameLayout.LayoutParams) findViewById(R.id.fmuserCards)
				.getLayoutParams();
		params.leftMargin = scaleWidth(15);
		params.bottomMargin = 0;
		// Resting cards sit scaled 25 below the content (raised to 0 when selected): the padding,
		// unclipped, keeps the whole hand in the frame.
		findViewById(R.id.fmuserCards).setPadding(0, 0, 0, scaleHeight(25));
		params.gravity = Gravity.BOTTOM;

		// Thrown card at the first profile's spot, ready for animateThrowCard's flight to the open
		// pile.
		width = scaleWidth(90);
		height = ((width * 120) / 90);

		params = (FrameLayout.LayoutParams) findViewById(
				R.id.ivuseronethrowcard).getLayoutParams();
		params.width = width;
		params.height = height;
		params.gravity = Gravity.START;
		params.topMargin = scaleHeight(180);
		params.leftMargin = scaleWidth(110);

		width = scaleWidth(160);
		height = ((width * 70) / 160);

		params = (FrameLayout.LayoutParams) findViewById(R.id.btn_skip)
				.getLayoutParams();
		params.width = width;
		params.height = height;

		// Bottom padding raises the skip button's text.
		btnSkip.setPadding(0, 0, 0, scaleHeight(14));

	}

	private void showCardOnClose(String closeCard) {
		if (closeCardView.getVisibility() != View.VISIBLE)
			closeCardView.setVisibility(View.VISIBLE);

		// An unknown code gives -1, which leaves the view visible with its earlier image and tag.
		int id = Arrays.asList(cardCodes).indexOf(closeCard);
		if (id != -1) {

			// Joker-rank cards other than real jokers use the small image set; real jokers and
			// other ranks use the normal set.
			if (getRank(closeCard).contentEquals(jokerRank)
					&& !getSuit(closeCard).contentEquals("j")) {
				closeCardView.setBackgroundResource(cardSmallDrawables[id]);
			} else {
				closeCardView.setBackgroundResource(cardDrawables[id]);
			}
			closeCardView.setTag(cardCodes[id]);
		}

	}

	private String getSuit(String card) {
		// Null gives ""; otherwise the text before the first "-", so "l-12-1" gives "l".
		String suit = "";
		if (card != null) {
			String arr[] = card.split("-");
			suit = arr[0];
		}
		return suit;
	}

	private String getRank(String card) {
		// Null or a code without "-" gives "", which never equals jokerRank "5".
		String rank = "";
		if (card != null) {
			String arr[] = card.split("-");
			if (arr.length > 1)
				rank = arr[1];
		}
		return rank;
	}

	final boolean isAppForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = null;
		if (am != null) {
			processes = am.getRunningAppProcesses();
		}

		// Once this returns false, appInBackground is set to true, and nothing in this class
		// clears it.
		boolean isInFrontBundle = false;
		if (processes != null) {
			// True only if a process with this package's name, case ignored, has foreground
			// importance; a null manager or list counts as background.
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& getPackageName().equalsIgnoreCase(process.processName)) {
					isInFrontBundle = true;
				}
			}
		}
		if (isInFrontBundle == true) {
			return true;
		} else {

			appInBackground = true;
			return false;
		}

	}

	private void animateThrowCard(int index) {
		// The thrown card is always f-13-0, looked up once for both image sets.
		int id = Arrays.asList(cardCodes).indexOf("f-13-0");

		openCardLocation = new int[2];
		closeCardView.getLocationOnScreen(openCardLocation);

		int x = openCardLocation[0];
		int y = openCardLocation[1];

		Logger.log(TAG,
				"============================================>>>    x == " + x
						+ "    y == " + y);

		// Grows from 0.2 to 1.3 about the card's centre while it flies.
		ScaleAnimation scaleAnim3 = new ScaleAnimation(0.2f, 1.3f, // Start and
																	// end values for the X axis scaling
				0.2f, 1.3f, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling

		scaleAnim3.setDuration(animDuration);
		scaleAnim3.setFillAfter(false);

		AlphaAnimation alphaAnim2 = new AlphaAnimation(1.00f, 0.90f);
		alphaAnim2.setDuration(animDuration);

		// Only the phase seat builds a new animation set; for other indexes the earlier set, if
		// any, is neither rebuilt nor started.
		if (index == phase) {
			if (getRank("f-13-0").contentEquals(jokerRank)
					&& !getSuit("f-13-0").contentEquals("j")) {
				ivuseronethrowcard.setBackgroundResource(cardSmallDrawables[id]);
			} else {

				ivuseronethrowcard.setBackgroundResource(cardDrawables[id]);
			}
			ivuseronethrowcard.setVisibility(View.VISIBLE);
			ivuseronethrowcard.bringToFront();

			TranslateAnimation transAnim = null;

			Logger.log(TAG, "Initialize Left ANimation");
			int[] xy = new int[2];

			// The thrown card starts at the first profile's spot, so the slide's delta is the open
			// pile's position minus that profile's.
			ivprofileUserOne.getLocationOnScreen(xy);
			int xLeft = xy[0];
			int yLeft = xy[1];

			Logger.log(TAG,
					"============================================>>>    xLeft == "
							+ xLeft + "    yLeft == " + yLeft);
			if (settings.displayWidth == 2048
					&& settings.displayHeight == 1536) {
				transAnim = new TranslateAnimation(0, x - xLeft, 0, y - yLeft);

				transAnim.setDuration(animDuration);
				transAnim.setFillAfter(false);
			} else {
				transAnim = new TranslateAnimation(0, x - xLeft, 0, y - yLeft);
				transAnim.setDuration(animDuration);
				transAnim.setFillAfter(false);

			}
			// true makes all three children share the set's interpolator.
			openCardAnimationSet = new AnimationSet(true);
			openCardAnimationSet.addAnimation(scaleAnim3);
			openCardAnimationSet.addAnimation(transAnim);
			openCardAnimationSet.addAnimation(alphaAnim2);
		}

		// Index 2 is the alpha animation, whose listener continues the tutorial after the throw.
		if (index == phase && openCardAnimationSet != null) {
			openCardAnimationSet.getAnimations().get(2)
					.setAnimationListener(new HowToPlayClassicAnimationListener(this));

			ivuseronethrowcard.startAnimation(openCardAnimationSet);

		}

	}

	private void animateOpenDeckCard(final int id) {
		int cardId = Arrays.asList(cardCodes).indexOf("f-13-0");

		pickCardView.setVisibility(View.INVISIBLE);
		Logger.log(TAG, "Setting Open Card => f-13-0 "
						+ jokerRank + " " + cardCodes[cardId]);

		if (getRank("f-13-0").contentEquals(jokerRank)
				&& !getSuit("f-13-0").contentEquals("j")) {
			pickCardView.setBackgroundResource(cardSmallDrawables[cardId]);
		} else {

			pickCardView.setBackgroundResource(cardDrawables[cardId]);
		}

		frmOpenDeck.bringToFront();

		// Reuses the array allocated by animateThrowCard.
		closeCardView.getLocationOnScreen(openCardLocation);

		int x = openCardLocation[0];
		int y = openCardLocation[1];

		AlphaAnimation a2 = null;

		pickCardView.bringToFront();
		DeckarrowImage.bringToFront();

		a2 = new AlphaAnimation(1.00f, 0.95f);
		a2.setDuration(animDuration);

		scaleAnim = new ScaleAnimation(1.0f, 0.2f, // Start and end values for
													// the X axis scaling
				1.0f, 0.2f, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
		scaleAnim.setDuration(animDuration);
		scaleAnim.setFillAfter(false);

		// Only the user's seat gets the pick animation; for other ids the card image is only
		// prepared.
		if (id == playerIndex) {
			TranslateAnimation transAnim = null;
			int location12[] = new int[2];
			views[12].getLocationOnScreen(location12);
			int x1 = location12[0];
			int y1 = location12[1];

			// Moves the picked card by the vector from the open pile to slot 12, the slot new
			// cards are shown flying into.
			transAnim = new TranslateAnimation(0, x1 - x, 0, y1 - y);
			transAnim.setDuration(animDuration);

			transAnim.setFillAfter(false);

			Logger.log(TAG,
					"COORDSSSSSSSSSSSSSSSSSS CLOSE CARDS= > " + x + " " + y);

			pickCardView.setVisibility(View.VISIBLE);
			pickCardView.startAnimation(transAnim);
			transAnim.setAnimationListener(new TutorialAnimationListener(this));
		}

	}

	private boolean removeCard(ArrayList<Tile> myCards, Tile compareCard) {
		// Removes only the first element that equals compareCard by Tile.equals and returns true;
		// later duplicates stay, and no match returns false with the list unchanged.
		Iterator<Tile> iter = myCards.iterator();
		while (iter.hasNext()) {
			Tile element = iter.next();
			if (element.equals(compareCard)) {
				iter.remove();
				return true;

			}
		}
		return false;
	}

	int scaleHeight(int valueDp) {
		// Same scaling as scaleWidth against a 720-high design: on a 1080-high screen
		// scaleHeight(25) is 37 and scaleHeight(−25) is −37.
		int height = (screenHeight * valueDp) / 720;

		return height;
	}

	// the tutorial listeners move the hand pointer under this name
	void moveHandTo(View view) {
		// Same as showHandAnimation.
		showHandAnimation(view);
	}

	void showHandAnimation(View view) {

		int location[] = new int[2];
		view.getLocationOnScreen(location);

		FrameLayout.LayoutParams f = (FrameLayout.LayoutParams) handAnimationView
				.getLayoutParams();

		// The pointer is a square, scaleWidth(80) on each side, 80 px on a 1280-wide screen.
		int h = scaleWidth(80);

		f.width = h;
		f.height = h;

		// Screen coordinates are used directly as margins. They line up with the target only while
		// handAnimationView's parent starts at the screen's top-left. The hand sits at the target's
		// horizontal centre and top edge.
		f.leftMargin = location[0] + view.getWidth() / 2;
		f.topMargin = location[1] ;

		// Clears any running pointer animation before the move so the shared animation restarts at
		// its new place.
		if (handAnimationView.getAnimation() != null) {
			handAnimationView.clearAnimation();
		}

		handAnimationView.bringToFront();
		handAnimationView.setVisibility(View.VISIBLE);
		handAnimationView.startAnimation(handAnimation);

	}

	private void showDialog(String title, String msg, String leftBtn) {

		final ConsDialog.Builder builder = new ConsDialog.Builder();

		builder.setTitle(title);
		builder.setMessage(msg);
		// What Ok does depends on tutorialStep when it is pressed: 1 starts dealing, 8 finishes
		// the activity, and any other step does nothing.
		builder.setFirstButton(leftBtn, new app.core.common.listener.ActionListener() {
			@Override
			public void onAction() {
				if (tutorialStep == 1) {
					if (isTutorial)
						settings.sendFtuEvent("Tutorial_1");

					dealCards(26, 2);
				} else if (tutorialStep == 8) {
					if (isTutorial)
						settings.sendFtuEvent("Tutorial_FINISH");

					finish();
				}
			}
		});
		builder.create(this).show();
	}

	private void dealCards(int dealTo, final int playerId) {

		int x3;
		int y3;
		scaleAnim = new ScaleAnimation(1.0f, 0.2f, // Start and
																	// end values for
																	// the X axis scaling
				1.0f, 0.2f, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
		scaleAnim.setDuration(150);
		scaleAnim.setFillAfter(false);

		cardtoDeal.setVisibility(View.GONE);
		cardForDistributionView.setVisibility(View.VISIBLE);
		cardForDistributionView.bringToFront();

		if (cardForDistributionView.getAnimation() != null)
			cardForDistributionView.clearAnimation();

		cardForDistributionView.setBackgroundResource(R.drawable.card);

		// Fresh deal state: full 108-card count and index 0, whatever an earlier deal left.
		dealIndex = 0;
		isDealing = false;
		cardsLeft = 108;

		int[] locationScoreSpace = new int[2];
		ivprofileUserOne.getLocationOnScreen(locationScoreSpace);
		x3 = locationScoreSpace[0];
		y3 = locationScoreSpace[1];

		showCloseDeckView.getLocationOnScreen(tempLocation);
		int x1 = tempLocation[0];
		int y1 = tempLocation[1];

		// Deck-to-first-profile flight for cards not going to the hand, 150 ms, shrinking to 0.2
		// about the card's centre.
		TranslateAnimation transAnim = new TranslateAnimation(0, x3 - x1, 0,
				y3 - y1);
		transAnim.setDuration(150);

		transAnim.setFillAfter(false);

		// Opacity stays at 1 the whole time.
		AlphaAnimation a2 = new AlphaAnimation(1.0f, 1.0f);
		a2.setDuration(90);

		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(scaleAnim);
		animSet.addAnimation(a2);
		animSet.addAnimation(transAnim);

		TranslateAnimation[] ttp = new TranslateAnimation[13];

		// Thirteen identical 150 ms flights from the deck to slot 6, the middle of a 13-card hand;
		// each gets its own object so each can carry its own listener.
		for (int i = 0; i < ttp.length; i++) {
			int[] locationSpace = new int[2];
			views[6].getLocationOnScreen(locationSpace);
			int x = locationSpace[0];
			int y = locationSpace[1];

			TranslateAnimation tta = new TranslateAnimation(0, x - x1, 0,
					y - y1);
			tta.setDuration(150);
			tta.setFillAfter(false);

			ttp[i] = tta;
		}

		// The first hand-bound flight starts here; later flights are started by the listeners.
		animIndex = 0;
		cardForDistributionView.startAnimation(ttp[animIndex]);

		notificationTxt.setText("Dealing Cards.");
		notificationTxt.setVisibility(View.VISIBLE);

		// Each hand flight's listener gets animSet and each animSet end gets the whole ttp array,
		// so the two listener types hand the card back and forth; playerId 2 and dealTo 26 go to
		// both.
		for (TranslateAnimation ta : ttp) {
			ta.setAnimationListener(new HowToPlayTurnAnimListener(this, playerId, dealTo,
					animSet));

		}

		// Index 2 is the translate, the last child added.
		animSet.getAnimations().get(2)
				.setAnimationListener(new HowToPlayAnimationListener(this, playerId, dealTo, ttp));

	}

	private void setUserCards(ArrayList<Tile> cards) {

		Logger.log(TAG,
				"User Cards before sortBy color => " + cards.toString());
		// Stores the given reference, not a copy.
		userCards = cards;
		if (userCards.size() > 0)
			flipCards();
		// Runs 1300 ms after the call, after the last flip runnable posted at 420 ms; it is posted
		// even for an empty hand.
		new Handler().postDelayed(new HowToPlayStartRunnable(this), 1300);

	}

	private void flipCard(ImageView viewF, ImageView viewS, int number) {
		// Posted for 300 ms, when viewF has turned edge-on, so the face change on viewS is hidden.
		new Handler().postDelayed(new BackgroundSetterTask(this, viewS, number), 300);

		// STEP 1
		ObjectAnimator f1 = ObjectAnimator.ofFloat(viewF, "rotationY", 90)
				.setDuration(300);
		ObjectAnimator f2 = ObjectAnimator.ofInt(viewF, "visibility",
				View.VISIBLE).setDuration(0);

		// STEP 2
		ObjectAnimator s0 = ObjectAnimator.ofFloat(viewS, "rotationY", -90)
				.setDuration(0);
		ObjectAnimator s1 = ObjectAnimator.ofInt(viewS, "visibility",
				View.VISIBLE).setDuration(0);

		ObjectAnimator s2 = ObjectAnimator.ofFloat(viewS, "rotationY", 0)
				.setDuration(300);

		AnimatorSet flip = new AnimatorSet();
		// Sequence: viewF turns to 90 degrees in 300 ms, viewS jumps to −90 and becomes visible,
		// then turns back to 0 in 300 ms, 600 ms in all.
		flip.playSequentially(f1, f2, s0, s1, s2);

		flip.start();

		flip.addListener(new FlipAnimListener(this));
	}

	String cardCode(final Tile newCard) {
		String code = "";

		if (newCard != null) {

			// Suit mapping: 0 f, 1 c, 2 k, 3 l, 4 j, the reverse of what parseCard needs from
			// settings.mapCodeToIndex; any other type leaves the suit empty, and a null tile gives
			// "".
			if (newCard.getType() == 0) {
				code = "f";
			} else if (newCard.getType() == 1) {
				code = "c";
			} else if (newCard.getType() == 3) {
				code = "l";
			} else if (newCard.getType() == 2) {
				code = "k";
			} else if (newCard.getType() == 4) {
				code = "j";
			}

			// Type 1, row 10, col 1 gives "c-10-1".
			code = code + "-" + newCard.getRow() + "-"
					+ newCard.getCol();

		}

		return code;

	}

	void showCards(ArrayList<Tile> MyCards1, String card) {

		Logger.log(TAG,
				"Card Bottomuser form method parameter "
						+ MyCards1.size() + " "
						+ MyCards1.toString());

		int size = MyCards1.size();

		int len = views.length;

		// Every slot is hidden first, so slots past the end of the list stay hidden.
		for (ImageView im : views) {

			if (im.getAnimation() != null) {
				im.clearAnimation();
			}

			im.setVisibility(View.INVISIBLE);

		}

		fmuserCards.invalidate();
		fmuserCards.bringToFront();

		try {
			// At most 14 tiles are shown; the loop stops at the first index past the slots.
			for (int index = 0; index < size; index++) {
				if (index < len) {

					String code = cardCode(MyCards1.get(index));
					int id = Arrays.asList(cardCodes).indexOf(code);

					ImageView im = views[index];
					im.setTag(code);

					// When code equals card, that slot also gets the selectcard overlay on top of
					// its image.
					if (getRank(code).contentEquals(jokerRank)
							&& !getSuit(code).contentEquals("j")) {
						if (code.contentEquals(card)) {
							im.setBackgroundResource(cardSmallDrawables[id]);
							im.setImageResource(R.drawable.selectcard);
						} else {

							im.setBackgroundResource(cardSmallDrawables[id]);
							im.setImageResource(0);

						}

					} else {
						if (code.contentEquals(card)) {
							im.setBackgroundResource(cardDrawables[id]);
							im.setImageResource(R.drawable.selectcard);
						} else {

							im.setBackgroundResource(cardDrawables[id]);
							im.setImageResource(0);

						}

					}

					// Fakes a touch on the highlighted card: ACTION_DOWN now at (0,0), and
					// TouchEventRunnable after 150 ms gets the same times.
					if (code.contentEquals(card)) {
						selectedPending = true;
						long time = SystemClock.uptimeMillis();
						long eventTime = 100 + SystemClock.uptimeMillis();
						MotionEvent motionEvent = MotionEvent.obtain(time,
								eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
						im.dispatchTouchEvent(motionEvent);

						new Handler().postDelayed(new TouchEventRunnable(this, time, eventTime,
								im), 150);
					}

					int w = cardWidth;
					int h = cardHeight;

					FrameLayout.LayoutParams f = (FrameLayout.LayoutParams) im
							.getLayoutParams();

					f.width = w;
					f.height = h;

					f.leftMargin = ((84 * w) / 140) * index;
					f.gravity = Gravity.BOTTOM;
					f.topMargin = ((5 * h) / 190);
					f.bottomMargin = scaleHeight(-25);

					// Record slot positions for the touch listeners: on a 1280-wide screen slot 2
					// is at 168 and its offset 161.
					cardX[index] = scaleWidth(84) * index;
					cardOffset[index] = (scaleWidth(84) * index)
							- (scaleWidth(7));

					im.setLayoutParams(f);
					im.bringToFront();
					views[index].setVisibility(View.VISIBLE);

				} else {
					break;
				}

			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	private void animateDrawCard(final int playerId, String newDrawCard) {
		AlphaAnimation alphaAnim5 = null;

		cardtoDeal.setVisibility(View.VISIBLE);

		showCloseDeckView.getLocationOnScreen(tempLocation);
		int x = tempLocation[0];
		int y = tempLocation[1];

		scaleAnim = new ScaleAnimation(1.0f, 0.2f, // Start and end values for
													// the X axis scaling
				1.0f, 0.2f, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
		scaleAnim.setDuration(animDuration);
		scaleAnim.setFillAfter(false);

		alphaAnim5 = new AlphaAnimation(1.00f, 0.90f);
		alphaAnim5.setDuration(animDuration);

		TranslateAnimation transAnim4 = null;

		frmTemp11.bringToFront();
		cardtoDeal.bringToFront();
		DeckarrowImage.bringToFront();

		// phase branch: an unseen card flies from the stock to the first profile.
		if (playerId == phase) {

			// Built only on the first call and reused, so positions measured then apply to later
			// draws.
			if (drawCardAnimationSet == null) {
				ivprofileUserOne.getLocationOnScreen(profileLocation);
				int x1 = profileLocation[0];
				int y1 = profileLocation[1];

				transAnim4 = new TranslateAnimation(0, x1 - x, 0, y1 - y);
				transAnim4.setDuration(animDuration);
				transAnim4.setFillAfter(false);

				drawCardAnimationSet = new AnimationSet(false);
				drawCardAnimationSet.addAnimation(scaleAnim);
				drawCardAnimationSet.addAnimation(transAnim4);
				drawCardAnimationSet.addAnimation(alphaAnim5);
			}

			cardtoDeal.setBackgroundResource(R.drawable.card);
			cardtoDeal.startAnimation(drawCardAnimationSet);

			drawCardAnimationSet.setAnimationListener(new ClassicAnimationEndListener(this));

		} else if (playerId == playerIndex) {
			cardtoDeal.setVisibility(View.VISIBLE);

			int id = Arrays.asList(cardCodes).indexOf(newDrawCard);

			if (getRank(newDrawCard).contentEquals(jokerRank)
					&& !getSuit(newDrawCard).contentEquals("j")) {
				cardtoDeal.setBackgroundResource(cardSmallDrawables[id]);
			} else {

				cardtoDeal.setBackgroundResource(cardDrawables[id]);
			}
			// The stock-to-slot-12 flight is built once and reused, but its listener is replaced
			// on each call so the flip uses the current card.
			if (closeDeckAnim == null) {
				showCloseDeckView.getLocationOnScreen(tempLocation);
				x = tempLocation[0];
				y = tempLocation[1];

				views[12].getLocationOnScreen(closeCardLocation);
				int x1 = closeCardLocation[0];
				int y1 = closeCardLocation[1];

				closeDeckAnim = new TranslateAnimation(0, x1 - x, 0, y1 - y);
				closeDeckAnim.setDuration(animDuration);
			}

			closeDeckAnim.setAnimationListener(new CardFlipListener(this, newDrawCard));
			cardtoDeal.startAnimation(closeDeckAnim);

		}

	}

	// moves the hand and the given card view from the left view towards the right view, repeatedly
	public void showSlideHandAnimation(final ImageView l, final ImageView r, final ImageView f,
			final ImageView iv) {

		final int locationLeft[] = new int[2];
		final int locationRight[] = new int[2];

		l.getLocationOnScreen(locationLeft);
		r.getLocationOnScreen(locationRight);

		iv.setVisibility(View.VISIBLE);

		f.setVisibility(View.VISIBLE);
		f.bringToFront();
		iv.bringToFront();

		FrameLayout.LayoutParams f1 = (FrameLayout.LayoutParams) iv
				.getLayoutParams();

		int h = scaleWidth(80);
		int w = h;

		f1.width = w;
		f1.height = h;

		// The moving view starts at the left target's horizontal centre and top edge, as in
		// showHandAnimation.
		f1.leftMargin = locationLeft[0] + l.getWidth() / 2;
		f1.topMargin = locationLeft[1];

		TranslateAnimation transAnim = new TranslateAnimation(0,
				locationRight[0] - locationLeft[0], 0, 0);
		transAnim.setDuration(1500);

		// Repeats for ever, snapping back to the start after each 1500 ms pass, until a view's
		// animation is cleared.
		transAnim.setRepeatMode(Animation.RESTART);
		transAnim.setRepeatCount(Animation.INFINITE);
		iv.startAnimation(transAnim);
		// One Animation object runs on both views, so both move by the same horizontal distance
		// from their own positions.
		f.startAnimation(transAnim);
	}

	// checks whether the screen point lies inside the view's bounds on screen
	boolean isTouchInsideView(View view, int x, int y) {
		// Turns the local drawing rect into screen coordinates, so x and y must be screen values;
		// for a 140 × 190 view at (100, 500), (240, 600) is outside because the right edge is
		// exclusive.
		view.getDrawingRect(hitRect);
		view.getLocationOnScreen(touchLocation);
		hitRect.offset(touchLocation[0], touchLocation[1]);
		return hitRect.contains(x, y);
	}

	void setCardClickable(boolean flag) {

		// Switches all 14 slots together between this activity as click listener and none.
		for (int i = 0; i < views.length; i++) {

			if (flag) {
				views[i].setOnClickListener(this);
			} else {
				views[i].setOnClickListener(null);
			}
		}
	}

	public void setCardBackground(int value) {
		// Groups by slot: 1 is slots 0 to 2, 2 is slots 3 to 6, 3 is slots 7 to 9 and 4 is slots
		// 10 to 13; any other value changes nothing.
		if (value == 1) {

			this.views[0]
					.setBackgroundResource(R.drawable.l1_1);

			this.views[1]
					.setBackgroundResource(R.drawable.l2_1);

			this.views[2]
					.setBackgroundResource(R.drawable.l3_1);

		} else if (value == 2) {

			this.views[3]
					.setBackgroundResource(R.drawable.f8_1);

			this.views[4]
					.setBackgroundResource(R.drawable.f9_1);

			this.views[5]
					.setBackgroundResource(R.drawable.f11_1);

			this.views[6].setBackgroundResource(
					R.drawable.jok1_1);

		} else if (value == 3) {

			this.views[7]
					.setBackgroundResource(R.drawable.c3_1);

			this.views[8]
					.setBackgroundResource(R.drawable.k3_1);

			this.views[9].setBackgroundResource(
					R.drawable.jok1_1);

		} else if (value == 4) {

			this.views[10].setBackgroundResource(
					R.drawable.c13_1);

			this.views[11].setBackgroundResource(
					R.drawable.k13_1);

			this.views[12].setBackgroundResource(
					R.drawable.f13_1);

			this.views[13]
					.setBackgroundResource(R.drawable.k1);

		}
	}

}
