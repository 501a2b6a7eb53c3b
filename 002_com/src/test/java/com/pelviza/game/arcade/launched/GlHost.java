package com.pelviza.game.arcade.launched;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.os.Looper;
import android.os.SystemClock;

import com.pelviza.engine.Engine;
import com.pelviza.game.arcade.launched.free.Main;
import com.pelviza.game.arcade.launched.gamelibs.GameResources;
import com.pelviza.game.arcade.launched.gamelibs.GameXmlSAXParser;
import com.pelviza.game.arcade.launched.util.DisplayHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.gl.StubGL10;

/**
 * Plays the GL thread's part for a SheepLauncher under Robolectric, whose GLSurfaceView never gets a
 * surface: calls the activity's renderer (onSurfaceCreated, onSurfaceChanged, onDrawFrame) with the
 * GL10 stand-in, and lets the host clock run so the game thread steps. Call from the main thread.
 */
public final class GlHost {
	/** One frame of the host clock, in ms (the game's physics steps by the time that passed). */
	public long frameMs = 16;

	/** The activity's lifecycle, when start() made it; null after attach. */
	public final ActivityController<SheepLauncher> controller;
	public final SheepLauncher activity;
	public GL10 gl;
	public final int width;
	public final int height;

	private GlHost(ActivityController<SheepLauncher> controller, SheepLauncher activity, int width, int height) {
		this.controller = controller;
		this.activity = activity;
		this.width = width;
		this.height = height;
	}

	/**
	 * The game screen as free.Main hands over to it (game data loaded, no sounds left from an
	 * earlier screen), resumed, with a first surface of the screen's size.
	 */
	public static GlHost start() throws Exception {
		GameResources.release();
		Engine.tiltInput.acceleration.x = 0f;
		loadGameData(RuntimeEnvironment.getApplication());
		ActivityController<SheepLauncher> controller = Robolectric.buildActivity(SheepLauncher.class).setup();
		DisplayMetrics metrics = controller.get().getResources().getDisplayMetrics();
		GlHost host = new GlHost(controller, controller.get(), metrics.widthPixels, metrics.heightPixels);
		host.surface();
		return host;
	}

	/** The GL thread's part for a game screen that free.Main started, with a first surface. */
	public static GlHost attach(SheepLauncher activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return new GlHost(null, activity, metrics.widthPixels, metrics.heightPixels).surface();
	}

	/** Ends the game thread, as the activity's onStop does. */
	public void close() throws InterruptedException {
		activity.mLaunched.setRunning(false);
		activity.mLaunched.join(2000);
	}

	/** A touch at view (= screen) coordinates, through the view's own touch handling. */
	public void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.mSheepLauncherGLView.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Whether a sound effect (raw resource) was played since this screen's sounds loaded. */
	public static boolean played(int rawResId) throws ReflectiveOperationException {
		Field pool = GameResources.class.getDeclaredField("sSoundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(rawResId);
	}

	/** What free.Main leaves for the game screen: the display helper and the parsed game data. */
	public static void loadGameData(Context context) throws Exception {
		Main.uiUtility = DisplayHelper.getInstance(context);
		int id = context.getResources().getIdentifier("game", "raw", context.getPackageName());
		GameXmlSAXParser.parse(context.getResources().openRawResource(id));
	}

	/** A new surface (a fresh GL context), then the main looper runs. */
	public GlHost surface() {
		gl = StubGL10.create();
		activity.mGLRender.onSurfaceCreated(gl, null);
		activity.mGLRender.onSurfaceChanged(gl, width, height);
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	public StubGL10 gl() {
		return StubGL10.of(gl);
	}

	/**
	 * One frame: the clock moves frameMs (running what the main looper has due), the game thread
	 * takes its step for that time, then the renderer draws.
	 */
	public GlHost frame() {
		long before = lastTime(activity.mLaunched);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frameMs));
		awaitGameStep(before);
		activity.mGLRender.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	public GlHost frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
		return this;
	}

	/** Frames until the condition holds; fails after max frames. */
	public GlHost framesUntil(BooleanSupplier condition, int max) {
		for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
			frame();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not met after " + max + " frames");
		}
		return this;
	}

	/** Waits (bounded) until the game thread has stepped since before, where a step is due. */
	private void awaitGameStep(long before) {
		Launched launched = activity.mLaunched;
		long deadline = System.nanoTime() + 2_000_000_000L;
		while (launched.isAlive() && !launched.isPaused && lastTime(launched) == before
				&& SystemClock.uptimeMillis() - before > 12) {
			if (System.nanoTime() > deadline) {
				throw new AssertionError("game thread took no step, at " + java.util.Arrays.toString(launched.getStackTrace()));
			}
			java.util.concurrent.locks.LockSupport.parkNanos(200_000L);
		}
	}

	private static long lastTime(Launched launched) {
		try {
			Field field = Launched.class.getDeclaredField("mLastTime");
			field.setAccessible(true);
			return field.getLong(launched);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
