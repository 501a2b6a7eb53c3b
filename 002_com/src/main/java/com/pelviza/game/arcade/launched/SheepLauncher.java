/*
 * Runs a tilt-controlled arcade game inside an Android activity: a GL view draws the game, and
 * overlay panels for the menu, options, help, game over, high scores, name entry, product list and
 * purchase are inflated from ViewStubs on top of it. onCreate builds the game object mLaunched and
 * the renderer mGLRender, which share one CountingSemaphore and the mHandler message handler. It
 * then calls initOverlaies before init, which reloads the saved local top-10 list, starts a
 * background looper for long operations and wires up in-app billing. Other components call the
 * popup methods with Bundles to show panels, and clicks and seek-bar drags come back through
 * onClick and the seek-bar callbacks. onStop joins the game thread and sets mLaunched to null, so
 * onResume has to build a new one.
 */
package com.pelviza.game.arcade.launched;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelviza.engine.Engine;
import com.pelviza.engine.sensor.TiltSensor;
import com.pelviza.game.arcade.launched.util.DisplayHelper;
import com.pelviza.game.arcade.launched.util.FloatStore;
import com.pelviza.game.arcade.launched.util.PreferenceHelper;
import com.pelviza.game.arcade.launched.util.RandomUtil;
import com.pelviza.game.arcade.launched.util.ScreenSize;
import com.pelviza.game.arcade.launched.gamelibs.GameElementManager;
import com.pelviza.game.arcade.launched.gamelibs.GameResources;
import com.pelviza.game.arcade.launched.gamelibs.Music;
import com.pelviza.game.arcade.launched.widget.ScoreImageButton;
import com.pelviza.game.arcade.launched.widget.ScoreItemAdapter;
import com.pelviza.game.arcade.launched.widget.SheepLauncherGLView;
import com.pelviza.game.arcade.launched.widget.Top50ScoreItemAdapter;
import com.lordarex.command.Command;
import com.lordarex.command.CommandException;
import com.lordarex.command.CommandFactory;
import com.lordarex.market.inappbilling.AbstractPurchaseObserver;
import com.lordarex.market.inappbilling.BillingObserverRegistry;
import com.lordarex.market.inappbilling.KronosBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for most overlay buttons and as the change listener for the three
 * option seek bars. The menu, help, high-score and product buttons get their own listener objects
 * instead.
 */
public class SheepLauncher extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private static final String TAG = "SheepLauncerFreee";
	
	/**
	 * The galaxy id controls the buy button on the free game-over view and is the product sent by
	 * the buy_full_game path. The all-characters id is the one the no-argument requestPurchase
	 * asks for.
	 */
	private static final String PRODUCT_ID_UNLOCK_GALAXY = "com.pelviza.android.launcher.inappurchase.unlockgalaxy";
	private static final String PRODUCT_ID_UNLOCK_ALL_CHARACTERS = "com.pelviza.android.launcher.inappurchase.unlockallcharacters";

	SheepLauncherGLView mSheepLauncherGLView;
	/**
	 * Bound to the "longOperation" HandlerThread started in init, so its messages run off the UI
	 * thread. The name entry's OK button sends it what 15, with the player name in obj and the
	 * score in arg1.
	 */
	private Handler mLongOperationHandler;
	Handler mMenuBlinkHandler;
	/**
	 * The default of 2 selects the same sheep2 drawable that setCharacterIconToView falls back to.
	 * popupOptionsView replaces it with the Bundle's "animal" value, and the menu, high-score and
	 * name-entry views then use it.
	 */
	int mAnimalCode = 2;
	Launched mLaunched;
	GLRender mGLRender;
	/**
	 * The same instance must be set on both mLaunched and mGLRender. onResume creates a new one
	 * whenever it rebuilds the game.
	 */
	private CountingSemaphore mSemaphore;
	private SharedPreferences mSharedPreferences;
	private FloatStore mDebugSettingParams;

	private TextView mFinalHeight;
	private TextView mTotalClick;
	private TextView mTotalStar;

	private TextView mNextStep;
	private TextView mFinalScore;
	private TextView mRank;
	private View mNameEntryView;
	private View mSettingParametersView;

	private View mKronosLogo;
	private ProgressDialog mLongOpDialg;
	/**
	 * Created and started by the buy_full_game click. onPause joins it and clears its fields, so
	 * only one thread can be in progress per pause cycle.
	 */
	ConnectivityTestThread mTestConnectivityThread;
	private SeekBar mMusicSeekBar;
	private SeekBar mSoundFxSeekBar;
	private SeekBar mTiltSeekBar;

	private ListView mScoreItems;

	private GameInitializer mGame;

	KronosBillingService mBillingService;

	/**
	 * These are the values for the "top10_top50" Bundle key. popupHighScoreView uses them to pick
	 * an adapter, and saveTop10 stores a score only for TOP10.
	 */
	static final int TOP10 = 1;
	static final int TOP50 = 2;

	/**
	 * These hold the last value the user dragged to on each bar. The change methods read them when
	 * the drag ends.
	 */
	private int mMusicProgress;
	private int mSoundFxProgress;
	private int mTiltProgress;

	private View mOptionsAnimalGround;

	private View mGameOverAnimalGround;

	private View mHighScoreAnimalGround;

	/**
	 * Static, so the list outlives a recreated activity in the same process. init clears it before
	 * reloading from preferences, which keeps an old instance from adding its entries twice. After
	 * each save it holds Integers in descending order, at most ten of them.
	 */
	private static List mLocalTop10 = new ArrayList(10);

	/**
	 * Set from outside this file; the TOP50 adapter shows it as it stands.
	 */
	List mRemoteTop50;
	/**
	 * Holds the score of the last game shown by popupGameOverView. It is sent with the player name
	 * when the name-entry OK button is pressed.
	 */
	private int mScore;
	private AudioManager mAudioMgr;
	ProgressBar mProgressIndicator;

	private ImageButton mMoreGamesImageButton;
	private ImageButton mHighScoreButton;

	private ImageButton mTryAgainImageButton;
	private ImageButton mBuyGameButton;

	private ImageButton mHighScoreImageButton;

	private ImageButton mBackToGameOverViewButton;
	private ImageButton mSaveHighScoreImageButton;

	private ImageButton mBackImageButton;

	View mHelpView;

	private View mOptionsView;

	View mGameOverView;
	View mOverlay;
	View mGameOverViewForFreeVersion;
	View mHighScoreView;
	View mPurchaseView;
	View mProductListView;

	View mMenuView;

	private View mPaymentResultView;


	/**
	 * Created first in onCreate because it is handed to mLaunched, mGLRender, the GL view, the
	 * save-high-score button and the connectivity thread. All of them post their messages through
	 * it.
	 */
	Handler mHandler;

	/**
	 * Created in init before OwnedItemsBilling, which takes it as a constructor argument.
	 * doInitializeOwnedItems sends it message 4.
	 */
	Handler mPurchaseObserverHandler;

	AbstractPurchaseObserver mPurchaseObserver;


	/**
	 * Maps bar progress to a stream volume index by scaling and then truncating. For example, with
	 * a stream max of 15, a bar max of 100 and progress 50: 15/100*50 = 7.5, which becomes 7. The
	 * index is stored, not the progress, and initSeekBarProgress converts it back.
	 */
	private void changeMusicVolumn() {
		int volume = (int) ((float) mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
				/ mMusicSeekBar.getMax() * mMusicProgress);
		mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		mSharedPreferences.edit().putInt("musicVolume", volume).commit();
	}

	/**
	 * Snaps the value to the music stream's volume steps and then scales it to 0..1. With a stream
	 * max of 15, a bar max of 100 and progress 50: 7.5 truncates to 7, and 1/15*7 gives about
	 * 0.467. The result goes both to GameResources and to preferences.
	 */
	private void changeSoundFxVolumn() {
		int maxVolume = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float sfxVolume = 1.0f / maxVolume
				* (int) ((float) maxVolume / mSoundFxSeekBar.getMax() * mSoundFxProgress);
		GameResources.setSoundFxVolume(sfxVolume);
		mSharedPreferences.edit().putFloat("soundFxVolume", sfxVolume).commit();
	}

	/**
	 * Produces only 0, 1 or 2, because step*progress+1 runs from 1 up to 2.5 and is then
	 * truncated. With a bar max of 100, progress 66 gives 1.99, which becomes 1, while progress 67
	 * gives 2.005, which becomes 2. Progress 0 is special-cased to 0.
	 */
	private void changeTiltSensitivityValue() {
		float step = 1.5f / mTiltSeekBar.getMax();
		int sensitivity;
		if (mTiltProgress == 0) {
			sensitivity = 0;
		} else {
			sensitivity = (int) (step * mTiltProgress + 1.0f);
		}
		// TiltSensor.sensitivity is a static field, so the new value takes effect for the whole
		// process right away.
		TiltSensor.sensitivity = sensitivity;
		mSharedPreferences.edit().putFloat("tiltSensitivityFactor", sensitivity).commit();
	}

	/**
	 * The counterpart of popKronosLogo: it hides the logo and gives the GL view focus again, so it
	 * takes key input.
	 */
	final void closeKronosLogo() {
		mKronosLogo.setVisibility(View.GONE);
		mSheepLauncherGLView.setVisibility(View.VISIBLE);
		mSheepLauncherGLView.setFocusable(true);
		mSheepLauncherGLView.setKeepScreenOn(true);
	}

	/**
	 * Does nothing when the layout has no ad view, including after removeAdMobView has detached
	 * it.
	 */
	final void closeOpenAdMobView(boolean show) {
		View adView = findViewById(R.id.ad);
		if (show) {
			if (adView != null) {
				findViewById(R.id.ad).setVisibility(View.VISIBLE);
			}
		} else if (adView != null) {
			findViewById(R.id.ad).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a warning dialog the user cannot cancel. OK only dismisses it. The negative button
	 * opens a help URI from a string resource, with its %lang% and %region% placeholders filled in
	 * from the default locale.
	 */
	private Dialog createDialog(int titleId, int messageId) {
		Uri helpUri = Uri.parse(replaceLanguageAndRegion(getString(2131099656)));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId).setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(2131099655, new ViewUriListener(this, helpUri));
		return builder.create();
	}

	/**
	 * Inflates with a null parent, so the caller has to attach the returned view itself.
	 */
	private View createOverlay() {
		return ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(2130903056, null);
	}

	/**
	 * Null checks are needed because mPurchaseView is inflated only on first use. The game-over,
	 * options, help and high-score views are not touched here.
	 */
	final void dismissAllOverlayViews() {
		if (mMenuView != null) {
			mMenuView.setVisibility(View.GONE);
		}
		if (mProductListView != null){
			mProductListView.setVisibility(View.GONE);
		}
		if (mPurchaseView != null){
			mPurchaseView.setVisibility(View.GONE);
		}
		if (mOverlay != null) {
			mOverlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only once the billing database flag is set in preferences. restoreDatabase covers the
	 * case where the flag is not yet set. This runs on every onResume.
	 */
	private void doInitializeOwnedItems() {
		if (PreferenceHelper.getBoolean2(this,
				"com.lordarex.market.inappbilling.KEY_DB_INITIALIZED")) {
			mPurchaseObserverHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * Enables the result view's back button only while that view is visible.
	 */
	final void enableBackButton() {
		if (mPaymentResultView != null
				&& mPaymentResultView.getVisibility() == View.VISIBLE) {
			mPaymentResultView.findViewById(R.id.back).setEnabled(true);
		}
	}


	/**
	 * The preference holds scores as "500,300," text. String.split drops the trailing empty piece,
	 * which gives ["500","300"], and entries that are only blanks are skipped.
	 */
	private void init() {
		mLocalTop10.clear();
		String top10 = this.mSharedPreferences.getString("top10", "");
		if (top10.length() > 0) {
			String[] split = top10.split(",");
			for (int i = 0; i < split.length; i++) {
				if (split[i].trim().length() > 0) {
					mLocalTop10.add(i, Integer.parseInt(split[i]));
				}
			}
		}

		mScoreItems = (ListView) mHighScoreView
				.findViewById(android.R.id.list);
		
		// The adapter wraps the static list itself, so saveLocalTop10's changes to it are what the
		// list view shows.
		mScoreItems.setAdapter(new ScoreItemAdapter(this, mLocalTop10));

		HandlerThread longOperationThread = new HandlerThread("longOperation");
		longOperationThread.start();
		mLongOperationHandler = new LongOperationHandler(this, longOperationThread.getLooper());

		// The observer is registered globally, so billing callbacks reach it through
		// BillingObserverRegistry rather than through this activity.
		mBillingService = new KronosBillingService();
		mBillingService.setContext(this);
		mPurchaseObserverHandler = new MainMessageHandler(this);
		mPurchaseObserver = new OwnedItemsBilling(SheepLauncher.this,
				mPurchaseObserverHandler);
		BillingObserverRegistry.setObserver(mPurchaseObserver);

		// showDialog with BILLING_NOT_SUPPORTED_ID ends up in onCreateDialog, which builds the
		// warning dialog.
		if (!mBillingService.checkBillingSupported()) {
			showDialog(BILLING_NOT_SUPPORTED_ID);
		}

	}

	/**
	 * A ViewStub can be inflated only once and is replaced in the view tree, so this must run
	 * exactly once, from onCreate. Each panel's buttons are wired right after it is inflated.
	 */
	private void initOverlaies() {
		mOptionsView = ((ViewStub) findViewById(R.id.options))
		.inflate();
		mBackImageButton = (ImageButton) mOptionsView
				.findViewById(2131230791);
		mBackImageButton.setOnClickListener(this);

		mMusicSeekBar = (SeekBar) mOptionsView
				.findViewById(R.id.music_seek_bar);
		mMusicSeekBar.setOnSeekBarChangeListener(this);
		mSoundFxSeekBar = (SeekBar) mOptionsView
				.findViewById(R.id.sfx_seek_bar);
		mSoundFxSeekBar.setOnSeekBarChangeListener(this);
		mTiltSeekBar = (SeekBar) mOptionsView
				.findViewById(R.id.tilt_sensitivity_seek_bar);
		mTiltSeekBar.setOnSeekBarChangeListener(this);

		mOptionsAnimalGround = mOptionsView.findViewById(R.id.animal_ground);

		// Needs the three bars assigned above, as well as mAudioMgr and mSharedPreferences.
		initSeekBarProgress();


		// Menu buttons go to MenuClickListener rather than to this activity's onClick.
		mMenuView = ((ViewStub) findViewById(R.id.game_menu_stub)).inflate();
		MenuClickListener menuListener = new MenuClickListener(this);

		mMenuView.findViewById(R.id.start_game).setOnClickListener(menuListener);
		mMenuView.findViewById(R.id.resume_game).setOnClickListener(menuListener);
		mMenuView.findViewById(R.id.options_game).setOnClickListener(menuListener);
		mMenuView.findViewById(R.id.back).setOnClickListener(menuListener);
		mMenuView.findViewById(R.id.help_game).setOnClickListener(menuListener);
		mMenuView.findViewById(R.id.exit_game).setOnClickListener(menuListener);

		mHelpView = ((ViewStub) findViewById(R.id.help)).inflate();
		mHelpView.findViewById(R.id.back).setOnClickListener(new HelpCloseListener(this));

		mGameOverView = ((ViewStub) findViewById(R.id.game_over))
		.inflate();
		mFinalHeight = (TextView) mGameOverView.findViewById(R.id.final_altitude);
		mTotalClick = (TextView) mGameOverView.findViewById(R.id.total_clicks);
		mTotalStar = (TextView) mGameOverView.findViewById(R.id.total_stars);
		mFinalScore = (TextView) mGameOverView.findViewById(R.id.total_socre);
		mRank = (TextView) mGameOverView.findViewById(R.id.rank);
		mNextStep = (TextView) mGameOverView.findViewById(R.id.next_level);
		mGameOverAnimalGround = mGameOverView.findViewById(R.id.animal_ground2);


		mTryAgainImageButton = (ImageButton) mGameOverView
				.findViewById(R.id.try_again);
		mTryAgainImageButton.setOnClickListener(this);

		mHighScoreImageButton = (ImageButton) mGameOverView
				.findViewById(R.id.submit);
		mHighScoreImageButton.setOnClickListener(this);
		
		// Both game-over variants start hidden, and the popup methods later make one of them
		// visible.
		mGameOverView.setVisibility(View.GONE);

		mGameOverViewForFreeVersion = ((ViewStub) findViewById(R.id.game_over_free))
				.inflate();
		
		mBuyGameButton = (ImageButton) mGameOverViewForFreeVersion
				.findViewById(R.id.buy_full_game);
		mBuyGameButton.setOnClickListener(this);
		
		mHighScoreButton = (ImageButton) mGameOverViewForFreeVersion
				.findViewById(R.id.high_scores);
		mHighScoreButton.setOnClickListener(new Top10ClickListener(SheepLauncher.this));


		mGameOverViewForFreeVersion.findViewById(R.id.try_again).setOnClickListener(this);
	
		
		mGameOverViewForFreeVersion.setVisibility(View.GONE);

		

		mHighScoreView = ((ViewStub) findViewById(R.id.high_scores_show))
				.inflate();
		
		mBackToGameOverViewButton = (ImageButton) mHighScoreView
				.findViewById(R.id.return_to_game);
		mBackToGameOverViewButton.setOnClickListener(new HighScoreCloseListener(SheepLauncher.this));
		mHighScoreAnimalGround = mHighScoreView.findViewById(R.id.animal_ground3);

		ScoreImageButton submitImageButton = (ScoreImageButton) mHighScoreView.findViewById(R.id.save_high_score);
		// Relies on mHandler having been created in onCreate before this method runs.
		submitImageButton.setViewHandler(mHandler);


		mNameEntryView = ((ViewStub) findViewById(R.id.name_entry_stub))
				.inflate();
		mNameEntryView.findViewById(R.id.ok).setOnClickListener(this);
		mNameEntryView.findViewById(R.id.cancel).setOnClickListener(this);


		mKronosLogo = findViewById(R.id.kronos_logo);
		mKronosLogo.setVisibility(View.VISIBLE);
		
		// Inflated eagerly here, so after onCreate popupProductListView finds this field already
		// set.
		mProductListView = ((ViewStub) findViewById(R.id.feature_button_list_stub)).inflate();
		ProductButtonListener productListener = new ProductButtonListener(this);

		mProductListView.findViewById(R.id.product_list_close_button).setOnClickListener(productListener);
		mProductListView.findViewById(R.id.product_four_buy).setOnClickListener(productListener);
		mProductListView.findViewById(R.id.product_one_buy).setOnClickListener(productListener);
		mProductListView.setVisibility(View.GONE);
		
		mOverlay = ((ViewStub) findViewById(R.id.overlay_vitext_area)).inflate();
		mOverlay.setVisibility(View.GONE);
		
	}

	/**
	 * Converts the stored values back to bar positions. With a bar max of 100 and a stream max of
	 * 15, the default music index 7 gives 7*100/15 = 46 in integer math. The sfx default 0.5 gives
	 * 0.5*15*100/15 = 50. The tilt default 1.25 gives 1.25*100/2.5 = 50.
	 */
	private void initSeekBarProgress() {
		int musicVolumn = mSharedPreferences.getInt("musicVolume", 7);
		int maxMusicVolumn = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int progress = musicVolumn * mMusicSeekBar.getMax() / maxMusicVolumn;
		mMusicSeekBar.setProgress(progress);

		float sfxVolume = mSharedPreferences.getFloat("soundFxVolume", 0.5f);
		progress = (int) (sfxVolume * maxMusicVolumn * mSoundFxSeekBar.getMax()
				/ maxMusicVolumn);
		mSoundFxSeekBar.setProgress(progress);

		float tiltSensitivityValue = mSharedPreferences.getFloat(
				"tiltSensitivityFactor", 1.25f);
		progress = (int) (tiltSensitivityValue * mTiltSeekBar.getMax() / 2.5f);

		mTiltSeekBar.setProgress(progress);
	}

	/**
	 * Writes each non-null score followed by a comma, so [500, 300] becomes "500,300,", which is
	 * the format init parses. It is called after each save and from onStop.
	 */
	private void persistData() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0, s = mLocalTop10.size(); i < s; i++) {
			if (mLocalTop10.get(i) != null) {
				sb.append(mLocalTop10.get(i));
				sb.append(",");
			}
		}
		mSharedPreferences.edit()
				.putString("top10", sb.toString())
				.commit();
	}

	/**
	 * Called from onPause. It shows the logo over the GL view and makes the view unfocusable until
	 * closeKronosLogo runs.
	 */
	private void popKronosLogo() {
		mKronosLogo.setVisibility(View.VISIBLE);
		mSheepLauncherGLView.setVisibility(View.VISIBLE);

		mSheepLauncherGLView.setFocusable(false);
		mSheepLauncherGLView.setKeepScreenOn(true);
	}

	/**
	 * Reads the result of a game from the Bundle, where a missing key reads as 0. One Object[] is
	 * reused as the single format argument for each label. The rank and next-level texts come from
	 * LaunchData based on the reached height.
	 */
	final void popupGameOverView(Bundle data) {
		int height = data.getInt("reachedHeight");
		mScore = data.getInt("score");
		int clicks = data.getInt("numberOfJumps");
		int starNumber = data.getInt("totalStars");
		int animal = data.getInt("animal");
		Object[] params = new Object[1];
		params[0] = height;
		mFinalHeight.setText(getResources().getString(
				R.string.altitude_height_reached, params));

		params[0] = clicks;
		mTotalClick.setText(getResources().getString(R.string.game_clicks,
				params));

		params[0] = starNumber;
		mTotalStar
				.setText(getResources().getString(R.string.stars, params));

		params[0] = mScore;
		// Every call adds the score to the local top 10 and persists it, so showing the same
		// result twice records it twice.
		saveTop10(mScore, TOP10);
		mFinalScore.setText(getResources().getString(R.string.final_score,
				params));

		params[0] = LaunchData.getRankTitle(height);
		mRank.setText(getResources().getString(R.string.rank, params));

		params[0] = LaunchData.getAltitudeName(height);
		mNextStep.setText(getResources().getString(R.string.next_level,
				params));

		setCharacterIconToView(mGameOverView
				.findViewById(R.id.animal_ground2), animal);
		mGameOverView.setVisibility(View.VISIBLE);
	}


	/**
	 * Shows the buy button only when the height is at least 30000 and no galaxy purchase is found.
	 * For example, 30000 unowned shows it, 29999 hides it, and any height hides it once the
	 * purchase is found.
	 */
	final void popupGameOverViewForFreeVersion(Bundle data) {
		int height = data.getInt("reachedHeight");
		Object items = mPurchaseObserver.findPurchase(PRODUCT_ID_UNLOCK_GALAXY);
		// Any non-null purchase counts as owned.
		boolean owned = items == null ? false : true;
		if (height >= 30000 && owned == false) {
			mGameOverViewForFreeVersion.findViewById(R.id.buy_full_game).setVisibility(View.VISIBLE);
		} else {
			mGameOverViewForFreeVersion.findViewById(R.id.buy_full_game).setVisibility(View.GONE);

		}
		mGameOverViewForFreeVersion.setVisibility(View.VISIBLE);
	}



	/**
	 * Any type other than TOP10 or TOP50 leaves the current adapter in place.
	 */
	final void popupHighScoreView(Bundle data) {
		int type = data.getInt("top10_top50");
		if (type == TOP10) {
			mScoreItems.setAdapter(new ScoreItemAdapter(SheepLauncher.this,
					mLocalTop10));
		} else if (type == TOP50) {
			mScoreItems.setAdapter(new Top50ScoreItemAdapter(SheepLauncher.this,
					mRemoteTop50));
		}

		setCharacterIconToView(mHighScoreView.findViewById(
				R.id.animal_ground3), mAnimalCode);
		mHighScoreView.setVisibility(View.VISIBLE);
	}

	/**
	 * In PAUSE the menu shows the help item and the item with the bare id while hiding exit and
	 * back, and the other state does the reverse. Each call made in PAUSE starts a new
	 * HandlerThread and sends its blink handler message 2.
	 */
	final void popupMenuView(Bundle data) {
		if (mLaunched.getGameState() == GameState.PAUSE) {
			mMenuView.findViewById(R.id.exit_game).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.back).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.help_game).setVisibility(View.VISIBLE);
			mMenuView.findViewById(2131230775).setVisibility(View.VISIBLE);

			HandlerThread handlerThread = new HandlerThread("gamePauseSpriteThread");
			handlerThread.start();
			mMenuBlinkHandler = new MenuBlinkHandler(SheepLauncher.this,handlerThread.getLooper());
			mMenuBlinkHandler.sendEmptyMessage(2);
		} else {
			mMenuView.findViewById(R.id.exit_game).setVisibility(View.VISIBLE);
			mMenuView.findViewById(R.id.back).setVisibility(View.VISIBLE);
			mMenuView.findViewById(R.id.help_game).setVisibility(View.GONE);
			mMenuView.findViewById(2131230775).setVisibility(View.GONE);
		}

		setCharacterIconToView(mMenuView.findViewById(
				R.id.animal_ground), mAnimalCode);
		mMenuView.setVisibility(View.VISIBLE);
	}


	/**
	 * Sets the animal picture on the options view's animal ground, not on the name-entry view, and
	 * only for codes 1 to 3. Any other code is only logged. Game over is then swapped for name
	 * entry.
	 */
	final void popupNameEntryView() {
		switch (mAnimalCode) {
		case 1:
			mOptionsAnimalGround.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.lil_sheep));
			break;
		case 2:
			mOptionsAnimalGround.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sheep2));
			break;
		case 3:
			mOptionsAnimalGround.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cow));
			break;
		default:
			Log.e("game.LaunchedSheep", "No such animal code-[" + mAnimalCode + "]");
			break;
		}

		mGameOverView.setVisibility(View.GONE);
		mNameEntryView.setVisibility(View.VISIBLE);

	}

	/**
	 * Stores the Bundle's animal code in mAnimalCode, which later menu, high-score and name-entry
	 * views read.
	 */
	final void popupOptionsView(Bundle data) {
		mAnimalCode = data.getInt("animal");
		setCharacterIconToView(mOptionsView.findViewById(
				R.id.animal_ground), mAnimalCode);
		mOptionsView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Inflates and wires the list only if initOverlaies has not already done so.
	 */
	final void popupProductListView() {
		if (mProductListView == null){
			mProductListView = ((ViewStub) findViewById(R.id.feature_button_list_stub)).inflate();
			ProductButtonListener productListener = new ProductButtonListener(this);

			mProductListView.findViewById(R.id.product_list_close_button).setOnClickListener(productListener);
			mProductListView.findViewById(R.id.product_four_buy).setOnClickListener(productListener);
			mProductListView.findViewById(R.id.product_one_buy).setOnClickListener(productListener);
		}
		
		mProductListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The purchase view is inflated on first use only. Each call replaces the buy button's
	 * listener with one bound to the given product. An unknown id is logged, but the view is still
	 * shown with its previous image and listener.
	 */
	final void popupPurchaseProductView(String productId) {
		if (mPurchaseView == null) {
			mPurchaseView = ((ViewStub) findViewById(R.id.purchase_view)) .inflate();
			mPurchaseView.findViewById(2131230799).setOnClickListener(new PurchaseCloseListener(this));
		}
		
		// change item image.
		ImageView image = (ImageView)findViewById(R.id.purchase_device_image);
		if (PRODUCT_ID_UNLOCK_ALL_CHARACTERS.equals(productId)) {
			image.setImageResource(R.drawable.all_animals_btn_off);
			mPurchaseView.findViewById(R.id.buy).setOnClickListener(new ConnectButtonListener(this,PRODUCT_ID_UNLOCK_ALL_CHARACTERS));
		} else if (PRODUCT_ID_UNLOCK_GALAXY.equals(productId)) {
			image.setImageResource(R.drawable.galaxy_unlock_off);
			mPurchaseView.findViewById(R.id.buy).setOnClickListener(new ConnectButtonListener(this,PRODUCT_ID_UNLOCK_GALAXY));
		} else {
			Log.w(TAG, "No such product id" + productId);
		}
		mPurchaseView.setVisibility(View.VISIBLE);
	}
	


	/**
	 * For each of five tuning values, it reads the stored float or its default, sets the matching
	 * bar through RandomUtil.stepCount, records the value in mDebugSettingParams, and writes a
	 * label such as "value: 4.25" for the default 4.25.
	 */
	final void popupSettingParametersView(Bundle data) {
		float difficultLevel = PreferenceHelper.getFloat2(SheepLauncher.this,
				"difficultLevel", 4.25f);
		int progressDifficult = RandomUtil.stepCount(5.25f, 2.25f, 0.25f,
				difficultLevel);
		((SeekBar) mSettingParametersView
				.findViewById(R.id.difficult_seek_bar))
				.setProgress(progressDifficult);
		mDebugSettingParams.put("difficultLevel", difficultLevel);

		((TextView) mSettingParametersView
				.findViewById(R.id.difficult_value_label)).setText(String
				.format("value: %#2.2f", difficultLevel));

		float rocketUpLevel = PreferenceHelper.getFloat2(SheepLauncher.this,
				"rocketUpLevel", 40f);
		int progressRocketUp = RandomUtil.stepCount(80.0f, 20.0f, 1.0f,
				rocketUpLevel);
		((SeekBar) mSettingParametersView
				.findViewById(R.id.rocket_speed_seek_bar))
				.setProgress(progressRocketUp);
		mDebugSettingParams.put("rocketUpLevel", rocketUpLevel);

		((TextView) mSettingParametersView
				.findViewById(R.id.rocket_speed_label)).setText(String
				.format("value: %#2.2f", rocketUpLevel));

		float rocketDownLevel = PreferenceHelper.getFloat2(SheepLauncher.this,
				"rocketDownLevel", 11.5f);
		int progressRocketDown = RandomUtil.stepCount(25.0f, 0.0f, 0.25f,
				rocketDownLevel);
		((SeekBar) mSettingParametersView
				.findViewById(R.id.rocket_descent_seek_bar))
				.setProgress(progressRocketDown);
		mDebugSettingParams.put("rocketDownLevel", rocketDownLevel);

		((TextView) mSettingParametersView
				.findViewById(R.id.rocket_descent_label)).setText(String
				.format("value: %#2.2f", rocketDownLevel));

		float launchLevel = PreferenceHelper.getFloat2(SheepLauncher.this,
				"launchLevel", 15f);
		int progressLaunchPower = RandomUtil.stepCount(30.0f, 10.0f, 1.0f,
				launchLevel);
		((SeekBar) mSettingParametersView
				.findViewById(R.id.launch_power_seek_bar))
				.setProgress(progressLaunchPower);
		mDebugSettingParams.put("launchLevel", launchLevel);

		((TextView) mSettingParametersView
				.findViewById(R.id.launch_power_label)).setText(String.format(
				"value: %#2.2f", launchLevel));

		float launchMaxDownLevel = PreferenceHelper.getFloat2(
				SheepLauncher.this, "launchMaxDownLevel", 7f);
		int progressLaunchDownLimit = RandomUtil.stepCount(20.0f, 5.0f, 1.0f,
				launchMaxDownLevel);
		((SeekBar) mSettingParametersView
				.findViewById(R.id.launch_descent_limit_seek_bar))
				.setProgress(progressLaunchDownLimit);
		mDebugSettingParams.put("launchMaxDownLevel", launchMaxDownLevel);

		((TextView) mSettingParametersView
				.findViewById(R.id.launch_descent_limit_label)).setText(String
				.format("value: %#2.2f", launchMaxDownLevel));

		mSettingParametersView.setVisibility(View.VISIBLE);
		findViewById(R.id.control_panel_parameter_setting_stub)
				.setVisibility(View.GONE);
	}

	/**
	 * Once the ad view is detached, findViewById(R.id.ad) returns null and closeOpenAdMobView has
	 * nothing to act on.
	 */
	final void removeAdMobView() {
		((ViewGroup) findViewById(R.id.foreground_area))
				.removeView(findViewById(R.id.ad));
	}

	/**
	 * With the en_US locale, "%lang%" becomes "en" and "%region%" becomes "us". Text without
	 * either placeholder is returned unchanged.
	 */
	private String replaceLanguageAndRegion(String str) {
		if (str.contains("%lang%") || str.contains("%region%")) {
			Locale locale = Locale.getDefault();
			str = str.replace("%lang%", locale.getLanguage().toLowerCase())
					.replace("%region%",
							locale.getCountry().toLowerCase());
		} 
		return str;
	}

	/**
	 * Always requests the all-characters product. testHttpConnection calls it after a successful
	 * connection test.
	 */
	private void requestPurchase() {
		if (!mBillingService.requestPurchase(PRODUCT_ID_UNLOCK_ALL_CHARACTERS)) {
			showDialog(BILLING_NOT_SUPPORTED_ID);
		}
	}

	final void requestPurchase(String productId) {
		if (!mBillingService.requestPurchase(productId)) {
			showDialog(BILLING_NOT_SUPPORTED_ID);
		}
	}

	/**
	 * Binds the market service only while the billing database flag is unset. Once it is set,
	 * doInitializeOwnedItems takes over.
	 */
	final void restoreDatabase() {
		boolean initialized = PreferenceHelper.getBoolean2(SheepLauncher.this,
				"com.lordarex.market.inappbilling.KEY_DB_INITIALIZED");
		if (!initialized) {
			mBillingService.bindMarketService();
		}
	}



	/**
	 * Keeps the list in descending order and trims it to the best 10. With 11 entries, the lowest
	 * is dropped from the list itself. It is persisted on every save.
	 */
	private void saveLocalTop10(int score) {
		mLocalTop10.add(score);
		// Sorting ascending and then reversing gives descending order, and duplicate scores are
		// kept. For example, adding 400 to [500, 300] gives [500, 400, 300].
		Collections.sort(mLocalTop10);
		Collections.reverse(mLocalTop10);
		if (mLocalTop10.size() > 10) {
			mLocalTop10.subList(10, mLocalTop10.size()).clear();
		}
		persistData();
	}

	/**
	 * Only TOP10 scores are stored locally; any other type is ignored.
	 */
	private void saveTop10(int score, int type) {
		switch (type) {
		case TOP10:
			saveLocalTop10(score);
			break;
		default:
		}

	}

	/**
	 * Code 2 and any unknown code keep the sheep2 default. A null view is skipped, but a non-null
	 * view must be an ImageView or the cast throws.
	 */
	final void setCharacterIconToView(View view, int code) {
		Drawable drawable = getResources().getDrawable(R.drawable.sheep2);
		switch (code) {
		case 1:
			drawable = getResources().getDrawable(R.drawable.lil_sheep);
			break;
		case 3:
			drawable = getResources().getDrawable(R.drawable.cow);
			break;
		case 4:
			drawable = getResources().getDrawable(2130837785);
			break;
		case 5:
			drawable = getResources().getDrawable(2130837730);
			break;
		case 6:
			drawable = getResources().getDrawable(2130837616);
			break;
		case 7:
			drawable = getResources().getDrawable(2130837706);
			break;
		default:
			break;
		}
		if (view != null) {
			((ImageView) view).setImageDrawable(drawable);
		}

	}

	/**
	 * Runs the test command synchronously, so the calling thread blocks until it returns or
	 * throws. A CommandException counts as no connection. On success the free game-over view is
	 * hidden before the purchase request; on failure an error dialog is shown.
	 */
	private void testHttpConnection() {
		Command command = CommandFactory.getInstance(KRONOS_PURCHASE_HOST,
				KRONOS_PURCHASE_URL, "POST").newTestCommand(
				SheepLauncher.this);
		boolean isConnected = false;

		try {
			isConnected = (Boolean) command.execute();
		} catch (CommandException e) {
			Log.e(TAG, String.format("Failed connect to %s, cause: %s",
					KRONOS_PURCHASE_HOST, e.getMessage()));
			isConnected = false;
		}

		if (isConnected) {
			mGameOverViewForFreeVersion.setVisibility(View.GONE);
			requestPurchase();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SheepLauncher.this);
			builder.setTitle(R.string.connection_error_dialog_title);
			builder.setMessage(R.string.connection_error_dialog_message);
			builder.show();
		}
	}

	/**
	 * Writes commitValue both to the label and to the stored preference under the given key.
	 */
	private void updateSettingParameter(String key, int fieldId, int indicatorId,
			float min, float max, float step, float commitValue) {
		((TextView) mSettingParametersView.findViewById(indicatorId))
				.setText(String.format("value: %#2.2f", commitValue));
		PreferenceHelper.putFloat2(SheepLauncher.this, key, commitValue);
	}

	List getOwnedItems() {
		return mBillingService.getVerifiedPurchases();
	}

	/**
	 * Returns true if any verified purchase exists, whatever its product id. A null list counts as
	 * none.
	 */
	public boolean hasPurchased() {
		List items = mBillingService.getVerifiedPurchases();
		return items != null && !items.isEmpty();
	}

	/**
	 * Plays sound 10 on every click, including clicks on ids that none of the cases handle.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		GameResources.playSound(10);
		switch (id) {
		// The reply handler and product id are set before start(), so the new thread sees them.
		// onPause later joins the thread and clears both fields.
		case R.id.buy_full_game:
			mOverlay.setVisibility(View.VISIBLE);
			mTestConnectivityThread = new ConnectivityTestThread(this);
			mTestConnectivityThread.replyHandler = mHandler;
			mTestConnectivityThread.productId = PRODUCT_ID_UNLOCK_GALAXY;
			mTestConnectivityThread.start();
			break;
		case R.id.try_again:
			if (mGameOverView.getVisibility() == View.VISIBLE) {
				mGameOverView.setVisibility(View.GONE);
			}
			if (mGameOverViewForFreeVersion.getVisibility() == View.VISIBLE) {
				mGameOverViewForFreeVersion.setVisibility(View.GONE);
			}
			// Both game-over variants are hidden first, so a restart leaves neither one on screen.
			mLaunched.mGameRestHandler.sendEmptyMessage(7);
			break;
		// A freshly obtained Message has no data, so peekData returns null and a new Bundle is
		// used. Message 10, carrying TOP10, asks mHandler for the high-score view.
		case R.id.submit: {
			Message message = Message.obtain();
			Bundle data = message.peekData();
			if (data == null) {
				data = new Bundle();
			}
			data.putInt("top10_top50", TOP10);
			message.setData(data);
			message.what = 10;
			mHandler.sendMessage(message);
			break;
		}
		// Posts message 14 only when some network is active; otherwise it shows an alert whose OK
		// button goes to GameOverOkListener.
		case 2131230741:
			if (((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo() != null) {
				mHandler.sendEmptyMessage(14);
				break;
			}
			new AlertDialog.Builder(this).setTitle("No Internet Connection")
					.setMessage("Failed to post high score")
					.setPositiveButton("OK", new GameOverOkListener(this))
					.create().show();
			break;
		case R.id.return_to_game:
			mHighScoreView.setVisibility(View.GONE);
			mGameOverView.setVisibility(View.VISIBLE);
			break;
		// The keyboard is hidden before the entry view is removed, while that view's window token
		// is still valid.
		case R.id.ok: {
			Editable playerName = ((EditText) mNameEntryView.findViewById(2131230779))
					.getEditableText();
			Message message = Message.obtain();
			message.what = 15;
			message.obj = playerName.toString();
			message.arg1 = mScore;
			mLongOperationHandler.sendMessage(message);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mNameEntryView.getWindowToken(), 0);
			mNameEntryView.setVisibility(View.GONE);
			// The posted score's list opens above game over, so closing it returns there.
			mGameOverView.setVisibility(View.VISIBLE);
			break;
		}
		// Cancelling returns to game over without sending anything.
		case R.id.cancel:
			mNameEntryView.setVisibility(View.GONE);
			mGameOverView.setVisibility(View.VISIBLE);
			break;
		case 2131230791:
			mOptionsView.setVisibility(View.GONE);
			// Options opened from the kiosk return to the launch pad.
			if (mLaunched.getGameState() == GameState.KIOSK_INFO) {
				mLaunched.mGameRestHandler.sendEmptyMessage(22);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters here: mAudioMgr, mSharedPreferences and mHandler must exist before the
	 * game objects and overlays that use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903050);
		mAudioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		mSharedPreferences = getSharedPreferences("kronos.SheepLauncher", MODE_PRIVATE);
		mHandler = new ServerResponseHandler(this);
		mSheepLauncherGLView = (SheepLauncherGLView) findViewById(2131230754);
		mSemaphore = new CountingSemaphore();
		ScreenSize screenSize = DisplayHelper.getScreenSize(this);
		mLaunched = new Launched(this, screenSize, new PointF(0.0f, 0.0f));
		mLaunched.setViewsHandler(mHandler);
		mLaunched.setSemaphore(mSemaphore);
		mGLRender = new GLRender(this, mLaunched);
		mGLRender.setSemaphore(mSemaphore);
		mGLRender.setViewsHandler(mHandler);
		mSheepLauncherGLView.setRenderer(mGLRender);
		mSheepLauncherGLView.setLaunched(mLaunched);
		mSheepLauncherGLView.setFocusable(true);
		mSheepLauncherGLView.setKeepScreenOn(true);
		mSheepLauncherGLView.setViewsHandler(mHandler);
		mGame = new GameInitializer();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// width scaled to a 480 pixel high screen, unless the screen is 320 pixels wide
		int scaledWidth = metrics.widthPixels != 320
				? (int) ((float) metrics.widthPixels / metrics.heightPixels * 480.0f)
				: 320;
		// For example, 800x480 gives 800/480*480 = 800, and a 480x800 screen gives 480/800*480 =
		// 288.
		mGame.initialize(this, metrics.widthPixels, metrics.heightPixels, scaledWidth);
		mSheepLauncherGLView.setup();
		// initOverlaies must come before init, because init reads mHighScoreView. It also needs
		// mAudioMgr and mSharedPreferences, which are set above.
		initOverlaies();
		init();
	}

	/**
	 * Called through showDialog. Any unknown id gives null, and then no dialog is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case BILLING_NOT_SUPPORTED_ID:
			dialog = createDialog(2131099650, 2131099651);
			break;
		case DIALOG_CANNOT_CONNECT_ID:
			dialog = createDialog(2131099652, 2131099653);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		mBillingService.unbindMarketService();
		super.onDestroy();
	}

	/**
	 * Back and Home finish the activity and consume the key. Any other key sleeps 4 ms and returns
	 * false, so default key handling still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
			handled = false;
			try {
				Thread.sleep(4L);
			} catch (InterruptedException e) {
			}
		} else {
			handled = true;
			finish();
		}
		return handled;
	}

	/**
	 * Music, tilt input and the GL view are stopped first. A game that is not already paused is
	 * set to PAUSE, and message 23 is sent only if it was PLAYING. Joining the connectivity thread
	 * blocks the UI thread until that thread ends.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Music.stop(this);
		Engine.tiltInput.unregister();
		mSheepLauncherGLView.onPause();
		if (!mLaunched.isPaused()) {
			if (mLaunched.getGameState() == GameState.PLAYING) {
				mHandler.sendEmptyMessage(23);
			}
			mLaunched.setGameState(GameState.PAUSE);
		}
		if (mTestConnectivityThread != null) {
			boolean retry = true;
			while (retry) {
				try {
					mTestConnectivityThread.join();
					retry = false;
				} catch (InterruptedException e) {
					mTestConnectivityThread.interrupt();
				}
			}
			mTestConnectivityThread.replyHandler = null;
			mTestConnectivityThread.productId = null;
			mTestConnectivityThread = null;
		}
		popKronosLogo();
		GameElementManager.getInstance().resetTexture();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are recorded; setProgress in initSeekBarProgress does not update these
		// fields, onStartTrackingTouch takes the bar's value. The value is applied once, in
		// onStopTrackingTouch, so preferences are written once per drag rather than on every step.
		if (fromUser) {
			if (R.id.music_seek_bar == seekBar.getId()) {
				mMusicProgress = progress;
			} else if (R.id.sfx_seek_bar == seekBar.getId()) {
				mSoundFxProgress = progress;
			} else if (R.id.tilt_sensitivity_seek_bar == seekBar.getId()) {
				mTiltProgress = progress;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Engine.tiltInput.register(this);
		// Rebuilds the game after onStop. The new CountingSemaphore has to be handed to both Launched and
		// GLRender so they share one instance, and this must happen before the GL view resumes.
		if (mLaunched == null) {
			mSemaphore = new CountingSemaphore();
			mLaunched = new Launched(this, DisplayHelper.getScreenSize(this),
					new PointF(0.0f, 0.0f));
			mLaunched.setViewsHandler(mHandler);
			mLaunched.setSemaphore(mSemaphore);
			mGLRender.setLaunched(mLaunched);
			mGLRender.setSemaphore(mSemaphore);
			mSheepLauncherGLView.setLaunched(mLaunched);
		} else if (mLaunched.isPaused()
				&& mMenuView.getVisibility() != View.VISIBLE) {
			// A paused game with no menu showing gets message 22, the same one the options back
			// button sends in the kiosk state.
			mLaunched.mGameRestHandler.sendEmptyMessage(22);
		}
		// Runs on each resume so owned items are reloaded once the billing database is ready.
		doInitializeOwnedItems();
		mSheepLauncherGLView.onResume();
	}

	@Override
	protected void onStart() {
		// Sounds are loaded on every start and released in onStop, so they are held only between
		// the two.
		GameResources.loadSounds(this);
		super.onStart();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// A bar released without a change keeps the value it shows.
		onProgressChanged(seekBar, seekBar.getProgress(), true);
	}

	@Override
	protected void onStop() {
		// Saves the top-10 list before the game thread is stopped.
		persistData();
		// The game thread is told to stop and then joined, which blocks until it exits. An
		// interrupt during the join interrupts the game thread and retries. Setting mLaunched to
		// null makes onResume build a fresh Launched and CountingSemaphore.
		boolean retry = true;
		mSheepLauncherGLView.onPause();
		if (mLaunched != null) {
			mLaunched.setRunning(false);
			while (retry) {
				try {
					mLaunched.join();
					retry = false;
				} catch (InterruptedException e) {
					mLaunched.interrupt();
				}
			}
			mLaunched = null;
		}
		// Hides the menu so that onResume's paused-game check does not find it visible after the
		// restart.
		if (mMenuView.getVisibility() == View.VISIBLE) {
			mMenuView.setVisibility(View.GONE);
		}
		GameElementManager.getInstance().resetTexture();
		GameResources.release();
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Applies only the bar that was dragged, using the progress recorded during that drag.
		if (R.id.music_seek_bar == seekBar.getId()) {
			changeMusicVolumn();
		} else if (R.id.sfx_seek_bar == seekBar.getId()) {
			changeSoundFxVolumn();
		} else if (R.id.tilt_sensitivity_seek_bar == seekBar.getId()) {
			changeTiltSensitivityValue();
		}
	}

	/* Billing */

	static final int BILLING_NOT_SUPPORTED_ID = 1;

	private static final int DIALOG_CANNOT_CONNECT_ID = 2;

	/**
	 * Used together with KRONOS_PURCHASE_URL to build the POST test command, and named in the
	 * error log when that command fails.
	 */
	private static final String KRONOS_PURCHASE_HOST = "billing.example";

	private static final String KRONOS_PURCHASE_URL = "/inAppPurchaseServices/secure";

}
