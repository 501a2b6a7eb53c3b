package com.pelviza.game.arcade.launched.gamelibs;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The looping background track, at the music stream's volume.
 */
public final class Music {
	private static MediaPlayer sPlayer;
	private static int sResId;

	private Music() {
	}

	/** Starts the track unless it is already playing. */
	public static synchronized void play(Context context, int resId) {
		if (sPlayer != null && sResId == resId && sPlayer.isPlaying()) {
			return;
		}
		stop(context);
		// create gives null when the platform cannot play the file; the game goes on silent.
		sPlayer = MediaPlayer.create(context, resId);
		if (sPlayer != null) {
			sResId = resId;
			sPlayer.setLooping(true);
			sPlayer.start();
		}
	}

	public static synchronized void stop(Context context) {
		if (sPlayer != null) {
			sPlayer.stop();
			sPlayer.release();
			sPlayer = null;
		}
	}
}
