/*
 * Runs the app's start path the way GameStart does and checks where it ends. The first test goes
 * from the launcher intent to a live round on the pad. The second drives Main's handler by hand to
 * check that an interrupted join still starts SheepLauncher.
 */
package com.pelviza.game.arcade.launched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelviza.game.arcade.launched.free.Main;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The start as GameStart runs it: launcher intent, Main, SheepLauncher, logo closed, game running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class StartPathTest {

	@Test
	public void launcherIntentLeadsToTheLaunchPad() throws Exception {
		// Start-up output is discarded.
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

	@Test
	public void anInterruptWhileJoiningTheLoaderStillHandsOver() throws Exception {
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		// message 20 shows the logo and starts the loader; message 18 comes while it still runs,
		// and the UI thread is interrupted in the join
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// After 500 ms the loader is still running, so no activity has been started yet.
		assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
		Handler handler = (Handler) RoundTest.field(main.get(), "mMainHandler");
		// This thread's interrupt flag is seen by the join during the handling of message 18.
		Thread.currentThread().interrupt();
		handler.dispatchMessage(handler.obtainMessage(18));
		// Removes any 18 still queued, so the handoff comes only from the direct dispatch.
		handler.removeMessages(18);
		assertEquals(SheepLauncher.class.getName(),
				shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
