/*
 * Runs the real launch path under Robolectric and prints what a player would see. launch resolves
 * the manifest's launcher activity and runs it until it starts the next activity, then builds
 * SheepLauncher from that intent and hands it to GlHost. start waits for the billing restore,
 * steps 30 frames and lists the game elements the renderer drew. It then prints the visible views,
 * saves screenshots, taps to launch and swipes to open the menu. It asserts almost nothing; it
 * fails mainly when a bounded wait runs out.
 */
package com.pelviza.game.arcade.launched;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelviza.game.arcade.launched.gamelibs.GameElement;
import com.pelviza.game.arcade.launched.gamelibs.GameElementManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as Android would, with Robolectric as the host (kept out of the test count):
 * mvn -B -q -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false -pl 002_com -am test
 * Prints each activity and the views that show; screenshots go to 002_com/target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

	@Test
	public void start() throws Exception {
		PrintStream out = System.out;
		GlHost host = launch(out);
		// billing: the Market stand-in answers for a user who has bought nothing; the first run restores
		com.lordarex.market.inappbilling.MarketHost.await(RuntimeEnvironment.getApplication(), () -> com.pelviza.game.arcade.launched.util.PreferenceHelper.getBoolean2(host.activity, "com.lordarex.market.inappbilling.KEY_DB_INITIALIZED"));
		out.println("billing database initialised " + com.pelviza.game.arcade.launched.util.PreferenceHelper.getBoolean2(host.activity, "com.lordarex.market.inappbilling.KEY_DB_INITIALIZED") + ", owned " + host.activity.getOwnedItems().size());
		// At GlHost's default 16 ms a frame, 30 frames move the host clock about 480 ms.
		host.frames(30);
		out.println("game state " + host.activity.mLaunched.getGameState());
		StringBuilder drawn = new StringBuilder("drawn by the renderer:");
		// The TreeMap sorts elements by name so the printed list has a stable order.
		for (Map.Entry<String, GameElement> e : new TreeMap<String, GameElement>(
				GameElementManager.getInstance().getGameElements()).entrySet()) {
			// An element counts as drawn when its bound texture id is among the textures the GL10
			// stub recorded.
			if (host.gl().drawnTextures().contains(e.getValue().getBindedTextureId())) {
				drawn.append(" [").append(e.getKey()).append(']');
			}
		}
		out.println(drawn);
		print(out, host.activity);
		screenshot(host.activity, "start-game.png", out);
		// launch, then a right swipe pauses the round and opens the menu (message 23)
		host.tap(240, 350);
		host.framesUntil(() -> host.activity.mLaunched.getGameState() == GameState.PLAYING, 50);
		// DOWN at x 40 and UP at x 260 make a 220-pixel rightward swipe with no moves in between.
		host.touch(MotionEvent.ACTION_DOWN, 40, 200);
		host.touch(MotionEvent.ACTION_UP, 260, 200);
		// Runs the menu message the swipe posted.
		shadowOf(Looper.getMainLooper()).idle();
		out.println("game state " + host.activity.mLaunched.getGameState());
		print(out, host.activity);
		screenshot(host.activity, "start-menu.png", out);
		host.activity.findViewById(R.id.resume_game).performClick();
		host.close();
	}

	/**
	 * From the manifest's launcher intent to the game screen: Main through its lifecycle, the
	 * main looper run (ad answer, logo, message 20, game data loader, message 18), SheepLauncher
	 * started, and the GL thread's part begun (surface created and changed, message 17).
	 */
	static GlHost launch(PrintStream out) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The same intent a home screen would use, so the test follows whichever activity the
		// manifest marks as the launcher.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
		Class<? extends Activity> first = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> main = Robolectric.buildActivity(first, launcher).setup();
		print(out, main.get());
		Intent next;
		// A 20 s deadline in nanoseconds. Each pass moves the main looper's clock 100 ms and parks
		// 1 ms so the launch screen's background work can finish.
		long deadline = System.nanoTime() + 20_000_000_000L;
		while ((next = shadowOf(main.get()).getNextStartedActivity()) == null) {
			if (System.nanoTime() > deadline) {
				throw new AssertionError("launch screen did not hand over");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			LockSupport.parkNanos(1_000_000L);
		}
		print(out, main.get());
		out.println(first.getSimpleName() + " finishing: " + main.get().isFinishing() + ", starts "
				+ next.getComponent().getClassName());
		// Main is taken down as Android does after it hands over.
		main.pause().stop().destroy();
		// SheepLauncher is built from the very intent Main started, so any extras it set reach the
		// game.
		ActivityController<SheepLauncher> game = Robolectric.buildActivity(SheepLauncher.class, next).setup();
		return GlHost.attach(game.get());
	}

	static void print(PrintStream out, Activity activity) {
		out.println("activity " + activity.getClass().getName());
		print(out, activity.findViewById(android.R.id.content), "  ");
	}

	private static void print(PrintStream out, View view, String indent) {
		// A hidden view skips its whole subtree, so only what is on screen is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = indent + view.getClass().getSimpleName();
		// Views with no id (NO_ID is -1) have no resource entry name to look up.
		if (view.getId() > 0) {
			line += " " + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(out, ((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	static void screenshot(Activity activity, String name, PrintStream out) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; under NATIVE graphics mode, draw fills the bitmap
		// with real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which under Maven is the module, hence
		// 002_com/target.
		File file = new File("target", name);
		file.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		out.println("screenshot " + file.getAbsolutePath());
	}
}
