package com.pelviza;

import android.content.Context;
import android.media.AudioManager;

/**
 * The engine's audio handle: the platform audio manager of the context it was built with.
 */
public class AudioEngine {
	public final Context context;
	public final AudioManager audioManager;

	public AudioEngine(Context context) {
		this.context = context;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
