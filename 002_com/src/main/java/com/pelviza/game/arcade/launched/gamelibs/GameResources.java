/*
 * Owns one static SoundPool. loadSounds creates it once and loads every effect and voice, the play
 * methods look up a loaded sound and play it, and release frees the pool. Each static method is
 * synchronized on the class, so the pool and the tables change under one lock.
 */
package com.pelviza.game.arcade.launched.gamelibs;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.pelviza.game.arcade.launched.R;

/**
 * Sound effects by game id (see the call sites), and one voice per character. Called from the UI,
 * GL and game threads.
 */
public final class GameResources {
	/** Effect id, raw resource: pairs. Ids 3, 4, 5, 7, 8 and 15 have no sound. */
	private static final int[] EFFECTS = {
		1, R.raw.sfx_helium_tap,
		2, R.raw.sfx_launch,
		6, R.raw.sfx_boost,
		9, R.raw.sfx_jump,
		10, R.raw.sfx_click,
		11, R.raw.sfx_pillow,
		12, R.raw.sfx_saucer,
		13, R.raw.sfx_fall,
		14, R.raw.sfx_rocket,
		16, R.raw.sfx_helium,
		17, R.raw.sfx_bounce,
		18, R.raw.sfx_angle_shot,
		19, R.raw.sfx_scaler,
		20, R.raw.sfx_star
	};

	/** One voice per character, by ordinal. */
	private static final int[] VOICES = {
		R.raw.voice_pig, R.raw.voice_sheep, R.raw.voice_frog, R.raw.voice_turkey,
		R.raw.voice_santa, R.raw.voice_cupid, R.raw.voice_bunny
	};

	private static SoundPool sSoundPool;
	private static final SparseIntArray sEffectSounds = new SparseIntArray();
	private static final int[] sVoiceSounds = new int[VOICES.length];
	private static float sSoundFxVolume = 0.5f;

	private GameResources() {
	}

	public static synchronized void loadSounds(Context context) {
		// Repeat calls keep the existing pool until release.
		if (sSoundPool != null) {
			return;
		}
		sSoundPool = new SoundPool.Builder().setMaxStreams(6)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
				.build();
		for (int i = 0; i < EFFECTS.length; i += 2) {
			// Maps the effect id to the pool's sound ID; for example, i = 0 stores id 1 for
			// sfx_helium_tap.
			sEffectSounds.put(EFFECTS[i], sSoundPool.load(context, EFFECTS[i + 1], 1));
		}
		for (int i = 0; i < VOICES.length; i++) {
			// Indexed by ordinal, so VOICES must list the characters in the enum's order.
			sVoiceSounds[i] = sSoundPool.load(context, VOICES[i], 1);
		}
	}

	public static synchronized void release() {
		if (sSoundPool != null) {
			sSoundPool.release();
			sSoundPool = null;
		}
		// Emptied so that playSound finds no sound and does nothing until loadSounds runs again.
		sEffectSounds.clear();
	}

	/** volume 0..1 */
	public static synchronized void setSoundFxVolume(float volume) {
		// Not clamped; it applies to play calls made from then on.
		sSoundFxVolume = volume;
	}

	public static synchronized void playSound(int id) {
		// An id with no entry reads as 0 and is skipped.
		int sound = sEffectSounds.get(id);
		if (sSoundPool != null && sound != 0) {
			sSoundPool.play(sound, sSoundFxVolume, sSoundFxVolume, 1, 0, 1.0f);
		}
	}

	public static synchronized void playCharacterSound(AnimatedCharacter.Character character) {
		if (sSoundPool != null) {
			int sound = sVoiceSounds[character.ordinal()];
			sSoundPool.play(sound, sSoundFxVolume, sSoundFxVolume, 1, 0, 1.0f);
		}
	}
}
