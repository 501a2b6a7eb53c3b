package com.pelviza.game.arcade.launched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start as GameStart runs it: launcher intent, Main, SheepLauncher, logo closed, game running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class StartPathTest {

	@Test
	public void launcherIntentLeadsToTheLaunchPad() throws Exception {
		GlHost host = GameStart.launch(new PrintStream(OutputStream.nullOutputStream()));
		try {
			host.frames(5);
			assertEquals(View.GONE, host.activity.findViewById(R.id.kronos_logo).getVisibility());
			assertTrue(host.activity.mLaunched.isAlive());
			assertEquals(GameState.LAUNCHPAD, host.activity.mLaunched.getGameState());
		} finally {
			host.close();
		}
	}
}
