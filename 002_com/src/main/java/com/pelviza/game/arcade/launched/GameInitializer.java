package com.pelviza.game.arcade.launched;

import android.content.Context;
import android.os.Build;

import com.pelviza.AppLog;
import com.pelviza.AudioEngine;
import com.pelviza.BackgroundParams;
import com.pelviza.GameCore;
import com.pelviza.ScreenScale;
import com.pelviza.engine.Engine;
import com.pelviza.engine.sensor.TiltSensor;
import com.pelviza.game.arcade.launched.util.PreferenceHelper;

public final class GameInitializer extends GameCore {
	private boolean debugMode;
	private boolean initialized;
	private boolean started;

	private BackgroundParams settings;

	public GameInitializer() {
		debugMode = false;
		initialized = false;
		started = false;
		settings = new BackgroundParams();
	}

	/**
	 * Create the background settings and initialize the audio engine.
	 * 
	 * @param context
	 *            Application context
	 * @param width
	 *            Device screen width
	 * @param height
	 *            Device screen height
	 * @param dpi
	 *            Android display design density dots per inch
	 */
	public final void initialize(Context context, int width, int height, int dpi) {
		// Runs only once. Later calls with a different size or dpi are ignored.
		if (!initialized) {
			BackgroundParams bgParams = settings;
			bgParams.width = width;
			bgParams.height = height;
			bgParams.dpi = dpi;

			bgParams.baseHeight = 480;
			// For example, 480 px at 160 dpi gives 3 inches. A dpi of 0 gives Infinity, not an
			// exception.
			bgParams.widthInInches = (float) bgParams.width / bgParams.dpi;
			// Scale relative to the 480 px base height: 800 px gives about 1.67.
			bgParams.heightScale = (float) bgParams.height / 480;

			// The user's tilt factor, defaulting to 1.0, from the file the options write it to.
			bgParams.tiltSensitivity = context.getSharedPreferences("kronos.SheepLauncher",
					Context.MODE_PRIVATE).getFloat("tiltSensitivityFactor", 1.0f);
			TiltSensor.sensitivity = bgParams.tiltSensitivity;
			bgParams.context = context;

			// Parameters and audio go into static Engine fields, shared by everything that reads
			// Engine.
			Engine.backgroundParams = bgParams;
			Engine.screen = new ScreenScale((float) width / 320, bgParams.heightScale);
			Engine.audio = new AudioEngine(context);
			Engine.initAudio(Engine.audio);

			AppLog.log("Sheep Launcher Plus", bgParams.toString());
			AppLog.log("Sheep Launcher Plus", String.format("Device model: %s, OS arch: %s", Build.MODEL,
					System.getProperty("os.arch")));

			initialized = true;
		}
	}
}
