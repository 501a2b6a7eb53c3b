/*
 * Drives whole rounds of the game through GlHost. Each test starts the activity and then feeds it
 * taps, touches, sensor events or clicks. It steps GL frames and then reads the Launched round's
 * state, the textures drawn and the sounds played. Every test calls start() first, because
 * tearDown closes the host that start() sets. Private fields of Launched are read and changed by
 * reflection through field(), which StartPathTest also uses. launch() taps the launch zone and
 * waits for PLAYING, and playUntilGameOver() builds on it to reach a finished round.
 */
package com.pelviza.game.arcade.launched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelviza.engine.Engine;
import com.pelviza.engine.sensor.TiltSensor;
import com.pelviza.game.arcade.launched.gamelibs.AnimatedBackgroundObject;
import com.pelviza.game.arcade.launched.gamelibs.AnimatedCharacter;
import com.pelviza.game.arcade.launched.gamelibs.GameElement;
import com.pelviza.game.arcade.launched.gamelibs.GameElementManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A round on the game screen: touches and messages, the game thread and the GL thread's frames. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class RoundTest {
	/**
	 * Set by start() and closed by tearDown after each test.
	 */
	private GlHost host;
	private Launched launched;

	private void start() throws Exception {
		host = GlHost.start();
		launched = host.activity.mLaunched;
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	/**
	 * getDeclaredField looks only at the target's own runtime class and not its superclasses, so
	 * an inherited field fails with NoSuchFieldException; package-visible so StartPathTest can
	 * reuse it.
	 */
	static Object field(Object target, String name) throws ReflectiveOperationException {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/**
	 * The GL texture id bound to the named game element, compared against the textures the host
	 * saw drawn.
	 */
	private static int texture(String element) {
		return GameElementManager.getInstance().getGameElementBy(element).getBindedTextureId();
	}

	private void launch() {
		// (240, 350) lies in the launch zone; a tap elsewhere, as at (100, 100) in the launch
		// test, leaves the round on the pad.
		host.tap(240, 350);
		// Steps frames until the round is PLAYING, with 50 as the bound given to framesUntil.
		host.framesUntil(() -> launched.getGameState() == GameState.PLAYING, 50);
	}

	/** Screen point (top-left origin) at the middle of the character. */
	private int[] characterOnScreen() {
		Rect bound = launched.getCurrentCharacter().getTopLeftBound();
		// The bound's top is in bottom-up world pixels, so it is moved 64 down to the middle and
		// flipped against the surface height; with left 100, top 300 and height 480 the point is
		// (164, 480 - 236) = (164, 244).
		return new int[] { bound.left + 64, host.height - (bound.top - 64) };
	}

	private void playUntilGameOver() {
		// Longer time steps per frame, so the round can end within the 300-frame bound below.
		host.frameMs = 100;
		launch();
		host.framesUntil(() -> launched.getGameState() == GameState.GAMEOVER, 300);
		// One more frame after the state turns GAMEOVER, before callers read the game-over view.
		host.frame();
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void launchPadShows() throws Exception {
		start();
		// Twenty frames with no input: the round must stay alive on the pad.
		host.frames(20);
		assertTrue(launched.isAlive());
		assertEquals(GameState.LAUNCHPAD, launched.getGameState());
		assertTrue(host.gl().drawnTextures().contains(texture("sky")));
		assertTrue(host.gl().drawnTextures().contains(texture("foreground")));
		// locked: the free banner, no character pages, no HUD
		assertTrue(host.gl().drawnTextures().contains(texture("a free")));
		assertFalse(host.gl().drawnTextures().contains(texture("animal selection")));
		assertFalse(host.gl().drawnTextures().contains(host.gl().lastTexture()));
	}

	@Test
	public void touchOnTheLaunchZoneLaunchesAndTheHudShows() throws Exception {
		start();
		// (100, 100) is outside the launch zone, so five frames later the pad is still up.
		host.tap(100, 100);
		host.frames(5);
		assertEquals(GameState.LAUNCHPAD, launched.getGameState());
		launch();
		assertTrue(GlHost.played(R.raw.sfx_launch));
		assertTrue(GlHost.played(R.raw.sfx_boost));
		assertEquals(1, launched.getNumberOfJumps());
		// Counts are cleared so the drawn textures checked below come only from the 30 frames in
		// flight.
		host.gl().resetCounts();
		host.frames(30);
		assertTrue(launched.getCurrentHeightInMeter() > 0);
		// height and score labels come from the label atlas, made last
		assertTrue(host.gl().drawnTextures().contains(host.gl().lastTexture()));
	}

	@Test
	public void touchOnTheCharacterJumpsIt() throws Exception {
		start();
		launch();
		host.frames(3);
		// A touch far from the character must not add a jump to the one from the launch.
		host.touch(MotionEvent.ACTION_DOWN, 5, 5);
		host.frames(3);
		assertEquals(1, launched.getNumberOfJumps());
		// A touch at the character's middle makes the second jump and puts it in the CLIMB state.
		int[] at = characterOnScreen();
		host.touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		host.framesUntil(() -> launched.getNumberOfJumps() == 2, 30);
		assertEquals(AnimatedCharacter.State.CLIMB, launched.getCurrentCharacter().getState());
		assertTrue(GlHost.played(R.raw.sfx_jump));
	}

	@Test
	public void tiltSteersWithTheOptionsFactor() throws Exception {
		// Written before start() so the activity reads the factor while it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("kronos.SheepLauncher", Context.MODE_PRIVATE)
				.edit().putFloat("tiltSensitivityFactor", 2f).commit();
		start();
		assertEquals(2f, TiltSensor.sensitivity, 0f);
		SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added only after the activity has started, so pause and resume make
		// it register Engine.tiltInput, which the next assertion checks.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		host.controller.pause().resume();
		assertTrue(shadowOf(sensors).hasListener(Engine.tiltInput));
		host.frame();
		launch();
		// right edge down
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { -3f, 0f, 9.8f }).build());
		// The position is taken after the event; 20 frames must then move the character over 20 px
		// right with an x velocity above 1.
		float x = launched.getCurrentCharacter().getXOfWorld();
		host.frames(20);
		assertTrue(launched.getCurrentCharacter().getXVelocity() > 1f);
		assertTrue(launched.getCurrentCharacter().getXOfWorld() > x + 20);
		// Pausing the activity must unregister the tilt listener.
		host.controller.pause();
		assertFalse(shadowOf(sensors).hasListener(Engine.tiltInput));
	}

	@Test
	public void starsAreCollectedCountedAndScored() throws Exception {
		start();
		// a white star in the character's way up
		GameElement white = GameElementManager.getInstance().getGameElementBy("white star");
		// Placed 30 to the right of the character and above it, so the climb after launch passes
		// through it.
		white.setXPlacement(launched.getCurrentCharacter().getXOfWorld() + 30);
		white.setYPlacement((launched.getCurrentCharacter().getYOfWorld() + 200) / 10);
		((List) field(launched, "randomPowerups")).add(new AnimatedBackgroundObject(white));
		launch();
		// Up to 60 frames for the first star to be counted.
		host.framesUntil(() -> launched.getTotalStars() > 0, 60);
		assertTrue(GlHost.played(R.raw.sfx_star));
		int white1 = (Integer) field(launched, "whiteStarsCollected");
		int blue = (Integer) field(launched, "blueStarsCollected");
		int yellow = (Integer) field(launched, "yellowStarsCollected");
		int red = (Integer) field(launched, "redStarsCollected");
		assertTrue(white1 >= 1);
		// The total is the sum of the four colour counters.
		assertEquals(white1 + blue + yellow + red, launched.getTotalStars());
		// 1000 per metre, then 1000 / 500 / 250 / 100 per white / blue / yellow / red star
		int height = (int) (launched.getCurrentHeightInMeter() * 10f * 100f);
		assertEquals(height + white1 * 1000 + blue * 500 + yellow * 250 + red * 100, launched.getPlayerScore());
	}

	@Test
	public void fallingOutEndsTheRoundWithItsFigures() throws Exception {
		start();
		playUntilGameOver();
		View over = host.activity.mGameOverView;
		assertEquals(View.VISIBLE, over.getVisibility());
		assertTrue(GlHost.played(R.raw.sfx_fall));
		// Example: 100 m is 1000 actual units, and 1000 * 3.28084 truncates to 3280 ft.
		int feet = (int) (launched.getCurrentHeightInMeter() * 10f * 3.28084f);
		int score = launched.getPlayerScore();
		assertTrue(text(over, R.id.final_altitude).contains(String.valueOf(feet)));
		// Only the launch counted as a jump in this round.
		assertTrue(text(over, R.id.total_clicks).contains("1"));
		assertTrue(text(over, R.id.total_socre).contains(String.valueOf(score)));
		assertTrue(text(over, R.id.rank).contains(LaunchData.getRankTitle(feet)));
		assertTrue(text(over, R.id.next_level).contains(LaunchData.getAltitudeName(feet)));
		String top10 = host.activity.getSharedPreferences("kronos.SheepLauncher", Context.MODE_PRIVATE)
				.getString("top10", "");
		// The top 10 is stored as comma-terminated scores, so a saved score appears followed by a
		// comma.
		assertTrue(top10.contains(score + ","));
	}

	@Test
	public void tryAgainStartsANewRoundOnThePad() throws Exception {
		start();
		playUntilGameOver();
		// Star count of the finished round, which the new round must keep.
		int stars = ((List) field(launched, "libRandomStars")).size();
		// Moved far away so the reset can be seen to put the character back at world y 97.
		launched.getCurrentCharacter().getPosition().y = -500;
		host.activity.mGameOverView.findViewById(R.id.try_again).performClick();
		host.frame();
		assertEquals(GameState.LAUNCHPAD, launched.getGameState());
		assertEquals(0, launched.getNumberOfJumps());
		assertEquals(0, launched.getTotalStars());
		assertEquals(0, launched.getPlayerScore());
		assertEquals(stars, ((List) field(launched, "libRandomStars")).size());
		assertEquals(AnimatedCharacter.Character.SHEEP, launched.getCurrentCharacter().getCharacter());
		assertEquals(97f, launched.getCurrentCharacter().getYOfWorld(), 0f);
		launch();
		assertEquals(1, launched.getNumberOfJumps());
	}

	@Test
	public void freeVersionEndsAbove30000Feet() throws Exception {
		start();
		launch();
		// the camera at 92000 px is 9200 actual, 30184 ft; the character is on screen above it
		((LaunchCamera) field(launched, "mCamera")).setYCoord(92000);
		launched.getCurrentCharacter().getPosition().y = 92200;
		host.frame();
		host.frame();
		assertEquals(GameState.GAMEOVER, launched.getGameState());
		assertEquals(View.VISIBLE, host.activity.mGameOverViewForFreeVersion.getVisibility());
		assertEquals(View.VISIBLE, host.activity.mGameOverViewForFreeVersion.findViewById(R.id.buy_full_game).getVisibility());
		// Only the free version's view shows; the normal game-over view stays hidden.
		assertFalse(host.activity.mGameOverView.getVisibility() == View.VISIBLE);
	}

	@Test
	public void rightSwipePausesAndTheMenuResumes() throws Exception {
		start();
		launch();
		host.frames(5);
		// A down at x 10 and an up at x 200 make a 190 px swipe to the right with no vertical
		// change.
		host.touch(MotionEvent.ACTION_DOWN, 10, 10);
		host.touch(MotionEvent.ACTION_UP, 200, 10);
		host.frame();
		assertEquals(GameState.PAUSE, launched.getGameState());
		assertEquals(View.VISIBLE, host.activity.mMenuView.getVisibility());
		// The height must stay fixed over 10 paused frames.
		float height = launched.getCurrentHeightInMeter();
		host.frames(10);
		assertEquals(height, launched.getCurrentHeightInMeter(), 0f);
		host.activity.mMenuView.findViewById(R.id.resume_game).performClick();
		host.frames(10);
		assertEquals(GameState.PLAYING, launched.getGameState());
		// After resuming, the climb goes on and the height passes the paused value.
		assertTrue(launched.getCurrentHeightInMeter() > height);
		// the activity pausing pauses the round too
		host.controller.pause();
		assertEquals(GameState.PAUSE, launched.getGameState());
		host.frame();
		assertEquals(View.VISIBLE, host.activity.mMenuView.getVisibility());
	}

	@Test
	public void kioskShowsTheOptionsAndClosingThemReturnsToThePad() throws Exception {
		start();
		// (50, 300) is the kiosk area on the pad.
		host.tap(50, 300);
		host.frame();
		assertEquals(GameState.KIOSK_INFO, launched.getGameState());
		View close = host.activity.findViewById(R.id.options_close);
		assertTrue(close.isShown());
		// The options screen receives the current character's code.
		assertEquals(AnimatedCharacter.Character.SHEEP.toIntCode(), host.activity.mAnimalCode);
		close.performClick();
		host.frame();
		assertFalse(close.isShown());
		assertEquals(GameState.LAUNCHPAD, launched.getGameState());
		// The pad must still launch after the options close.
		launch();
	}

	@Test
	public void charactersAreChosenOnlyWithTheUnlock() throws Exception {
		start();
		// Without the unlock, a tap on the character row keeps the sheep.
		host.tap(70, 440);
		host.frame();
		assertEquals(AnimatedCharacter.Character.SHEEP, launched.getCurrentCharacter().getCharacter());
		// what owning the characters product sets (MainMessageHandler, message 4)
		host.activity.mSheepLauncherGLView.setUnlock(true);
		// Both the GL view and the round get the flag before the row answers taps.
		launched.setUnlockCharacters(true);
		host.tap(70, 440);
		host.frame();
		assertEquals(AnimatedCharacter.Character.PIG, launched.getCurrentCharacter().getCharacter());
		assertTrue(GlHost.played(R.raw.voice_pig));
		assertTrue(host.gl().drawnTextures().contains(texture("animal selection")));
		// Taps at 300 and then 240 on the same row, followed by a frame, land on the cupid.
		host.tap(300, 440);
		host.tap(240, 440);
		host.frame();
		assertEquals(AnimatedCharacter.Character.CUPID, launched.getCurrentCharacter().getCharacter());
	}
}
