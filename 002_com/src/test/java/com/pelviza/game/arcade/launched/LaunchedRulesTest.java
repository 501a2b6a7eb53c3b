/*
 * Checks the numbers a round rests on against a real SheepLauncher from GlHost.start: jump speed
 * and angle from the touched cell, the speed floor high up, RandomUtil's bounds, the line below
 * the camera where a round ends, and the feet thresholds for names. setUp gives each test a fresh
 * host, and tearDown ends its game thread. Private state is read and set by reflection.
 */
package com.pelviza.game.arcade.launched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.pelviza.game.arcade.launched.gamelibs.AnimatedCharacter;
import com.pelviza.game.arcade.launched.gamelibs.AnimatedCharacterManager;
import com.pelviza.game.arcade.launched.util.RandomUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules a round rests on: jumps from the touched cell, the game-over line, top 10, names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class LaunchedRulesTest {
	private GlHost host;
	private Launched launched;

	@Before
	public void setUp() throws Exception {
		host = GlHost.start();
		launched = host.activity.mLaunched;
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	/** Taps at a screen point and returns {speed, angle in degrees} of the jump it gave. */
	private float[] jump(int x, int y) {
		// tapAnimal sets the current character's velocity directly, so the jump can be read back
		// without running a frame.
		launched.tapAnimal(x, y);
		AnimatedCharacter c = launched.getCurrentCharacter();
		// Speed is the length of the velocity vector. The angle is atan2(vy, vx), so 90 degrees
		// means vx is 0 and vy is positive.
		return new float[] { (float) Math.hypot(c.getXVelocity(), c.getYVelocity()),
				(float) Math.toDegrees(Math.atan2(c.getYVelocity(), c.getXVelocity())) };
	}

	private static void assertBetween(float low, float high, float value) {
		// Both bounds allow 0.01 of float slack.
		assertTrue(value + " not in " + low + ".." + high, value >= low - 0.01f && value <= high + 0.01f);
	}

	@Test
	public void jumpSpeedAndAngleComeFromTheTouchedCell() {
		// the sheep stands at (81, 97) with the camera at 0: its 2x2 grid spans x 81..209 and
		// screen y 255..383 (top-left origin); the upper row is y 255..319
		float[] upperLeft = jump(100, 290);
		assertEquals(13f, upperLeft[0], 0.01f);
		assertBetween(75f, 80f, upperLeft[1]);
		float[] lowerLeft = jump(100, 360);
		// The lower row adds 0.75 to the base speed of 13 and tilts the jump a few degrees closer
		// to vertical.
		assertEquals(13.75f, lowerLeft[0], 0.01f);
		assertBetween(80f, 85f, lowerLeft[1]);
		float[] upperRight = jump(170, 290);
		assertEquals(13f, upperRight[0], 0.01f);
		assertBetween(80f, 100f, upperRight[1]);
		// A touch outside the grid gives a straight 90-degree jump at the base speed.
		float[] outside = jump(300, 290);
		assertEquals(13f, outside[0], 0.01f);
		assertEquals(90f, outside[1], 0.01f);
		assertEquals(4, launched.getNumberOfJumps());
		// the base speed goes by character
		launched.setCurrentCharacter(AnimatedCharacterManager.getInstance().getCharacter(AnimatedCharacter.Character.PIG));
		// The base speeds differ by character: pig 12, sheep 13, frog 14.
		assertEquals(12f, jump(300, 290)[0], 0.01f);
		launched.setCurrentCharacter(AnimatedCharacterManager.getInstance().getCharacter(AnimatedCharacter.Character.FROG));
		assertEquals(14f, jump(300, 290)[0], 0.01f);
		// no jumps while the rocket climbs
		launched.getCurrentCharacter().setState(AnimatedCharacter.State.ROCKET_UPWARD);
		jump(300, 290);
		// Four jumps plus the pig's and the frog's make 6, and the tap during the rocket climb
		// adds none.
		assertEquals(6, launched.getNumberOfJumps());
	}

	@Test
	public void jumpSpeedKeepsItsMinimumHighUp() throws Exception {
		// 6096 m is 20000 ft, past the height where the speed reaches its minimum of 4.25
		java.lang.reflect.Field height = Launched.class.getDeclaredField("mCurrentHeightInMeter");
		height.setAccessible(true);
		height.setFloat(launched, 6096f);
		for (AnimatedCharacter.Character character : AnimatedCharacter.Character.values()) {
			launched.setCurrentCharacter(AnimatedCharacterManager.getInstance().getCharacter(character));
			// CLIMB is set so that the tap is taken as a jump.
			launched.getCurrentCharacter().setState(AnimatedCharacter.State.CLIMB);
			// Every character lands on the same 4.25 floor, whatever its base speed.
			assertEquals(character.name(), 4.25f, jump(300, 290)[0], 0.01f);
		}
	}

	@Test
	public void randomDrawsStayWithinTheirBounds() {
		for (int i = 0; i < 200; i++) {
			// A range with equal ends always gives that value.
			assertEquals(3f, RandomUtil.randomFloat(3f, 3f), 0f);
			// Both ends are inclusive. With four values, the chance of never drawing -5 in 200
			// draws is (3/4)^200, which is negligible.
			assertBetween(-5, -2, RandomUtil.randomIntInRange(-5, -2));
		}
		boolean minDrawn = false;
		for (int i = 0; i < 200 && !minDrawn; i++) {
			minDrawn = RandomUtil.randomIntInRange(-5, -2) == -5;
		}
		assertTrue(minDrawn);
	}

	@Test
	public void theRoundEndsOnlyMoreThan128BelowTheCamera() throws Exception {
		host.tap(240, 350);
		host.framesUntil(() -> launched.getGameState() == GameState.PLAYING, 50);
		((LaunchCamera) RoundTest.field(launched, "mCamera")).setYCoord(1000);
		AnimatedCharacter c = launched.getCurrentCharacter();
		// Zero velocity keeps the frame from moving the character before the check.
		c.setYVelocity(0);
		// 120 below the camera is within the 128 limit, so the round goes on.
		c.getPosition().y = 1000 - 120;
		host.frame();
		assertEquals(GameState.PLAYING, launched.getGameState());
		c.setYVelocity(0);
		// 135 below is past 128, so this frame ends the round.
		c.getPosition().y = 1000 - 135;
		host.frame();
		assertEquals(GameState.GAMEOVER, launched.getGameState());
	}

	@Test
	public void rankAndAltitudeNamesGoByFeet() {
		// The name changes exactly at the threshold in feet: 499 and 500 fall on either side of a
		// rank boundary, as do 30182 and 30183, and 3999 and 4000 on either side of an altitude
		// boundary.
		assertEquals("Village Idiot", LaunchData.getRankTitle(499));
		assertEquals("Lame Duck", LaunchData.getRankTitle(500));
		assertEquals("Cow Catcher", LaunchData.getRankTitle(30182));
		assertEquals("Rover", LaunchData.getRankTitle(30183));
		assertEquals("Troposphere", LaunchData.getAltitudeName(3999));
		assertEquals("Stratosphere", LaunchData.getAltitudeName(4000));
		assertEquals("Moon", LaunchData.getAltitudeName(18044));
		assertEquals("Uncharted Space", LaunchData.getAltitudeName(162401));
	}
}
