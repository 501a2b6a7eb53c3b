package com.pelviza.engine;

import com.pelviza.AudioEngine;
import com.pelviza.BackgroundParams;
import com.pelviza.ScreenScale;
import com.pelviza.engine.sensor.TiltSensor;

/**
 * The engine's global holder.
 */
public class Engine {
	public static BackgroundParams backgroundParams;
	public static ScreenScale screen;
	public static AudioEngine audio;
	/** The accelerometer input; SheepLauncher registers it while it is resumed. */
	public static final TiltSensor tiltInput = new TiltSensor();

	private Engine() {
	}

	public static void initAudio(AudioEngine audioEngine) {
		audio = audioEngine;
	}
}
