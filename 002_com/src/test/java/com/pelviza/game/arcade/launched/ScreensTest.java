/*
 * Exercises the overlays of SheepLauncher, mostly without GL frames. Each test builds a fresh
 * activity after setUp loads the game data. It then taps views through the window, drags seek bars
 * or posts messages straight to mHandler, and idles the main looper so their handling runs before
 * the assertions. Taps go through the decor view, so a view still covered by another overlay is
 * not reached, which gives the open and close checks their meaning. Settings are checked in
 * SharedPreferences and again after the activity is destroyed and rebuilt. The score tests use a
 * local HighScoreServer and the worker thread's looper.
 */
package com.pelviza.game.arcade.launched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelviza.engine.sensor.TiltSensor;
import com.pelviza.game.arcade.launched.gamelibs.GameResources;
import com.pelviza.game.arcade.launched.widget.ScoreItemAdapter;
import com.pelviza.game.arcade.launched.widget.Top50ScoreItemAdapter;
import com.pelviza.game.arcade.launched.widget.TryAgainImageButton;
import com.pelviza.stub.HighScoreServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The game screen's overlays, opened and closed through their controls and messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class ScreensTest {
	/**
	 * Replaced each time start() runs; tests that rebuild the activity call start() again.
	 */
	private ActivityController<SheepLauncher> controller;
	private SheepLauncher launcher;

	@Before
	public void setUp() throws Exception {
		GlHost.loadGameData(RuntimeEnvironment.getApplication());
		start();
	}

	private void start() {
		controller = Robolectric.buildActivity(SheepLauncher.class).setup();
		launcher = controller.get();
	}

	private void idle() {
		// Runs everything queued on the main looper, so posted messages and clicks are handled
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean shows(int id) {
		View view = launcher.findViewById(id);
		// A view missing from the current layout counts as not shown.
		return view != null && view.isShown();
	}

	/** A user's tap at the middle of the view, through the window, so a covered view is not reached. */
	private void click(int id) {
		View view = launcher.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The middle of the view in window coordinates; for example, a 100 x 40 view at (20, 300)
		// is tapped at (70, 320).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up at the same time and place make a tap rather than a drag.
		launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The pause menu as onPause opens it for a round in play (message 23). */
	private void pauseMenu() {
		// Set to PLAYING first, so onPause treats the round as one in play.
		launcher.mLaunched.setGameState(GameState.PLAYING);
		controller.pause();
		// Idled before resume, so message 23 is handled while the activity is paused.
		idle();
		controller.resume();
	}

	/** What Launched sends when a round ends: 6 (game over) or 25 (free version). */
	private void gameOver(int what, int height, int score) {
		Message message = Message.obtain(launcher.mHandler, what);
		Bundle data = new Bundle();
		data.putInt("reachedHeight", height);
		data.putInt("score", score);
		// Jumps, stars and animal are fixed; only the message kind, height and score vary between
		// calls.
		data.putInt("numberOfJumps", 12);
		data.putInt("totalStars", 3);
		data.putInt("animal", 3);
		message.setData(data);
		message.sendToTarget();
		idle();
	}

	private String row(int position, int textId) {
		ListView list = (ListView) launcher.findViewById(android.R.id.list);
		// Builds a fresh row view from the adapter, so rows that are not on screen can be read
		// too.
		View item = list.getAdapter().getView(position, null, list);
		return ((TextView) item.findViewById(textId)).getText().toString();
	}

	/** A user's touch on a seek bar near the given progress, ending with the release. */
	private void drag(int id, int progress) {
		drag((SeekBar) launcher.findViewById(id), progress);
	}

	private void drag(SeekBar bar, int progress) {
		// Maps progress onto the track inside the padding; for example, width 200, padding 10 on
		// each side, max 100 and progress 50 give x = 10 + 180 * 50 / 100 = 100.
		float x = bar.getPaddingLeft()
				+ (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
		long now = SystemClock.uptimeMillis();
		// y 5 keeps the touch inside the bar's height.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void pauseMenuBlinksAndResumeGoesBackToTheRound() {
		pauseMenu();
		assertTrue(shows(R.id.resume_game));
		assertTrue(shows(R.id.menu_paused));
		assertFalse(shows(R.id.exit_game));
		// The blink runs on its own looper, which is idled by hand along with the main one.
		Looper blink = launcher.mMenuBlinkHandler.getLooper();
		shadowOf(blink).idle();
		idle();
		assertFalse(shows(R.id.main_menu_text));
		// After 500 ms of main-looper time the text blinks back on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		shadowOf(blink).idle();
		idle();
		assertTrue(shows(R.id.main_menu_text));

		click(R.id.resume_game);
		assertFalse(shows(R.id.resume_game));
		assertFalse(launcher.mLaunched.isPaused());
		assertEquals(GameState.PLAYING, launcher.mLaunched.getGameState());
	}

	@Test
	public void menuItemsOpenTheScreenOfTheirTag() {
		pauseMenu();
		click(R.id.options_game);
		assertTrue(shows(R.id.options_close));
		// options open above the menu: their close is reached, and the menu is back
		click(R.id.options_close);
		assertFalse(shows(R.id.options_close));
		// start_game opens the product list.
		click(R.id.start_game);
		assertTrue(shows(R.id.product_one_buy));
		click(R.id.product_list_close_button);
		click(R.id.help_game);
		assertTrue(shows(R.id.ImageView022));
	}

	@Test
	public void releasedBarsApplyAndAreKeptForTheNextStart() throws Exception {
		pauseMenu();
		click(R.id.options_game);
		// Music at 50 of 100 on a 15-step stream is 7 (7.5 truncated), sfx at 100 is volume 1, and
		// tilt at 80 is factor 2.
		drag(R.id.music_seek_bar, 50);
		drag(R.id.sfx_seek_bar, 100);
		drag(R.id.tilt_sensitivity_seek_bar, 80);
		AudioManager audio = (AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(15, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		Field sfx = GameResources.class.getDeclaredField("sSoundFxVolume");
		sfx.setAccessible(true);
		assertEquals(1f, sfx.getFloat(null), 1e-4);
		assertEquals(2f, TiltSensor.sensitivity, 0f);

		// The activity is rebuilt so the bars are read back from storage.
		controller.pause().stop().destroy();
		start();
		// Volume 7 maps back to the bar as 7 * 100 / 15 = 46.
		assertEquals(7 * 100 / 15, ((SeekBar) launcher.findViewById(R.id.music_seek_bar)).getProgress());
		assertEquals(100, ((SeekBar) launcher.findViewById(R.id.sfx_seek_bar)).getProgress());
		assertEquals(80, ((SeekBar) launcher.findViewById(R.id.tilt_sensitivity_seek_bar)).getProgress());
	}

	/** A bar touched and released where it stands keeps the value it shows, here and in OptionsView. */
	@Test
	public void barsReleasedWithoutMovingKeepTheirValues() {
		SharedPreferences prefs = launcher.getSharedPreferences("kronos.SheepLauncher", 0);
		// Stored values must survive a touch and release at the bar's current spot; music 6 loads
		// as 6 * 100 / 15 = 40, and 40 must map back to 6.
		prefs.edit().putInt("musicVolume", 6).putFloat("soundFxVolume", 1f)
				.putFloat("tiltSensitivityFactor", 2f).commit();
		controller.pause().stop().destroy();
		start();
		pauseMenu();
		click(R.id.options_game);
		for (int id : new int[] { R.id.music_seek_bar, R.id.sfx_seek_bar, R.id.tilt_sensitivity_seek_bar }) {
			drag(id, ((SeekBar) launcher.findViewById(id)).getProgress());
		}
		assertEquals(6, prefs.getInt("musicVolume", -1));
		assertEquals(1f, prefs.getFloat("soundFxVolume", -1f), 1e-6);
		assertEquals(2f, prefs.getFloat("tiltSensitivityFactor", -1f), 0f);

		// OptionsView has its own music and sfx bars on the same keys, and they must not drift
		// either.
		OptionsView options = Robolectric.buildActivity(OptionsView.class).setup().get();
		idle();
		for (int id : new int[] { R.id.music_seekbar, R.id.soundfx_seekbar }) {
			SeekBar bar = (SeekBar) options.findViewById(id);
			drag(bar, bar.getProgress());
		}
		assertEquals(6, prefs.getInt("musicVolume", -1));
		assertEquals(1f, prefs.getFloat("soundFxVolume", -1f), 1e-6);
	}

	@Test
	public void barsConvertToVolumeAndTiltSteps() {
		SeekBar music = (SeekBar) launcher.findViewById(R.id.music_seek_bar);
		// Calls the listener directly: progress 50 with 15 steps gives 50 * 15 / 100 = 7.
		launcher.onProgressChanged(music, 50, true);
		launcher.onStopTrackingTouch(music);
		assertEquals(7, launcher.getSharedPreferences("kronos.SheepLauncher", 0).getInt("musicVolume", -1));
		SeekBar sfx = (SeekBar) launcher.findViewById(R.id.sfx_seek_bar);
		launcher.onProgressChanged(sfx, 50, true);
		launcher.onStopTrackingTouch(sfx);
		// Sound effects are stored as the step count over 15, so 7 becomes 7 / 15.
		assertEquals(7f / 15, launcher.getSharedPreferences("kronos.SheepLauncher", 0).getFloat("soundFxVolume", -1f), 1e-6);
		SeekBar tilt = (SeekBar) launcher.findViewById(R.id.tilt_sensitivity_seek_bar);
		// Progress 0, 1, 66, 67 and 100 pin the tilt factors 0, 1, 1, 2 and 2 at the edges of each
		// step.
		int[][] cases = { { 0, 0 }, { 1, 1 }, { 66, 1 }, { 67, 2 }, { 100, 2 } };
		for (int[] c : cases) {
			launcher.onProgressChanged(tilt, c[0], true);
			launcher.onStopTrackingTouch(tilt);
			assertEquals(c[1], TiltSensor.sensitivity, 0f);
			assertEquals(c[1], launcher.getSharedPreferences("kronos.SheepLauncher", 0)
					.getFloat("tiltSensitivityFactor", -1f), 0f);
		}
	}

	@Test
	public void tryAgainButtonAsksToBeDrawnPressed() {
		TryAgainImageButton button = new TryAgainImageButton(launcher);
		// Cleared so that wasInvalidated reflects only the touch below.
		shadowOf(button).clearWasInvalidated();
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(shadowOf(button).wasInvalidated());
		// Drawn once onto a 1 x 1 bitmap before the background is checked.
		button.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		assertEquals(R.drawable.button_try_again_down, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void helpBackReturnsToTheMenu() {
		pauseMenu();
		click(R.id.help_game);
		assertTrue(shows(R.id.ImageView022));
		launcher.mHelpView.findViewById(R.id.back).performClick();
		idle();
		assertFalse(shows(R.id.ImageView022));
		assertTrue(shows(R.id.resume_game));
	}

	@Test
	public void gameOverShowsTheRoundAndSubmitShowsTheLocalTop10() {
		// Message 6 ends a normal round with height 1200 and score 340.
		gameOver(6, 1200, 340);
		assertEquals(launcher.getString(R.string.final_score, 340),
				((TextView) launcher.findViewById(R.id.total_socre)).getText().toString());
		assertEquals(launcher.getString(R.string.rank, LaunchData.getRankTitle(1200)),
				((TextView) launcher.findViewById(R.id.rank)).getText().toString());
		click(R.id.submit);
		ListView list = (ListView) launcher.findViewById(android.R.id.list);
		assertTrue(list.isShown());
		assertTrue(list.getAdapter() instanceof ScoreItemAdapter);
		assertEquals("340", row(0, R.id.itemRankScore));

		View toggle = launcher.findViewById(R.id.save_high_score);
		// The toggle reacts to the down event alone and switches the list to the global top 50.
		toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
		assertTrue(list.getAdapter() instanceof Top50ScoreItemAdapter);
		click(R.id.return_to_game);
		assertFalse(list.isShown());
	}

	@Test
	public void localTop10KeepsTheBestTenBestFirst() {
		// Eleven rounds score 100 to 1100, so the lowest, 100, must drop out.
		for (int score = 100; score <= 1100; score += 100) {
			gameOver(6, 500, score);
		}
		click(R.id.submit);
		assertEquals(10, ((ListView) launcher.findViewById(android.R.id.list)).getAdapter().getCount());
		assertEquals("1.", row(0, R.id.itemRankTitle));
		assertEquals("1100", row(0, R.id.itemRankScore));
		assertEquals("200", row(9, R.id.itemRankScore));
		assertEquals("1100,1000,900,800,700,600,500,400,300,200,",
				launcher.getSharedPreferences("kronos.SheepLauncher", 0).getString("top10", ""));
	}

	@Test
	public void freeGameOverHighScoresButtonShowsTheTop10() {
		// Message 25 is the free version's end, which shows the buy button.
		gameOver(25, 31000, 0);
		assertTrue(shows(R.id.buy_full_game));
		click(R.id.high_scores);
		assertTrue(shows(android.R.id.list));
	}

	@Test
	public void postedScoreComesBackInTheGlobalTop50BestFirst() throws Exception {
		// Built with 0 and then asked for its port, which the worker's url is pointed at.
		HighScoreServer server = new HighScoreServer(0);
		try {
			// The worker is private, so its url is redirected to the local server by reflection.
			Field field = SheepLauncher.class.getDeclaredField("mLongOperationHandler");
			field.setAccessible(true);
			LongOperationHandler worker = (LongOperationHandler) field.get(launcher);
			worker.url = "http://127.0.0.1:" + server.getPort() + "/scores";
			int[] scores = { 250, 900 };
			for (int i = 0; i < scores.length; i++) {
				gameOver(6, 800, scores[i]);
				click(R.id.post_score);
				// Posting hides the game-over view while the name is entered.
				assertFalse(shows(R.id.total_socre));
				((EditText) launcher.findViewById(R.id.player_name)).setText("Player " + i);
				click(R.id.ok);
				assertFalse(shows(R.id.player_name));
				// The worker's looper sends the post, and the main looper then shows the returned
				// list.
				shadowOf(worker.getLooper()).idle();
				idle();
				assertTrue(shows(android.R.id.list));
				// closing the list leads back to game over
				click(R.id.return_to_game);
				assertTrue(shows(R.id.total_socre));
			}
			ListView list = (ListView) launcher.findViewById(android.R.id.list);
			assertEquals(2, list.getAdapter().getCount());
			// Best first: the second round's 900 leads.
			assertEquals("1. Player 1", row(0, R.id.high_score_entry_sheep_name));
			assertEquals("900", row(0, R.id.high_score_entry_score));
			assertEquals("2. Player 0", row(1, R.id.high_score_entry_sheep_name));
		} finally {
			// In finally, so the server stops even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void postScoreWithoutConnectionSaysSoAndOkStartsAgain() throws Exception {
		// GL frames are attached because OK on the dialog must move the round back to the pad.
		GlHost host = GlHost.attach(launcher).frames(2);
		gameOver(6, 800, 250);
		// No active network, so posting shows the dialog instead of the name entry.
		shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(R.id.post_score);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
		// Set to GAMEOVER so that OK can be seen moving the round to LAUNCHPAD.
		launcher.mLaunched.setGameState(GameState.GAMEOVER);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(shows(R.id.total_socre));
		assertEquals(GameState.LAUNCHPAD, launcher.mLaunched.getGameState());
		host.close();
	}

	@Test
	public void productButtonsOpenThePurchaseViewAndClose() {
		pauseMenu();
		click(R.id.start_game);
		click(R.id.product_one_buy);
		ImageView image = (ImageView) launcher.findViewById(R.id.purchase_device_image);
		// Product one shows its own image in the purchase view, and product four shows another.
		assertEquals(R.drawable.galaxy_unlock_off, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertTrue(shows(R.id.buy));
		click(R.id.purchase_close);
		assertFalse(shows(R.id.buy));
		click(R.id.product_four_buy);
		assertEquals(R.drawable.all_animals_btn_off, shadowOf(image.getDrawable()).getCreatedFromResId());
		click(R.id.purchase_close);
		click(R.id.product_list_close_button);
		assertFalse(shows(R.id.product_one_buy));
	}

	@Test
	public void message26ShowsAndHidesTheAdBanner() {
		// Off, then on; each time the banner must match the flag sent.
		for (boolean show : new boolean[] { false, true }) {
			Message message = Message.obtain(launcher.mHandler, 26);
			message.getData().putBoolean("ADMOB_VIEW_ON_OFF", show);
			message.sendToTarget();
			idle();
			assertEquals(show, shows(R.id.ad));
		}
	}

	@Test
	public void learnMoreOpensTheHelpAddressForTheLocale() {
		Locale locale = Locale.getDefault();
		// Canadian French must select the fr_ca help page.
		Locale.setDefault(Locale.CANADA_FRENCH);
		try {
			launcher.showDialog(SheepLauncher.BILLING_NOT_SUPPORTED_ID);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			// The dialog's negative button is the one that opens the help page.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			Intent intent = shadowOf(launcher).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("http://127.0.0.1:8302/help/fr_ca.html", intent.getDataString());
		} finally {
			// Restored so other tests run in their usual locale.
			Locale.setDefault(locale);
		}
	}
}
