package com.pelviza.game.arcade.launched.gamelibs;

import android.content.res.Resources;

import com.pelviza.game.arcade.launched.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Builds the playable characters and loads their frame textures. Frames per character: 0 standing,
 * 1 rising, 2 falling (drawables char_<character>_<frame>).
 */
public final class AnimatedCharacterManager {
	/** The characters in selection-slot order, three to a page. */
	public static final AnimatedCharacter.Character[] CHARACTERS = AnimatedCharacter.Character.values();

	private static final int FRAMES_PER_CHARACTER = 3;
	private static final int SLOTS_PER_PAGE = 3;

	private static final AnimatedCharacterManager INSTANCE = new AnimatedCharacterManager();

	private final Map<AnimatedCharacter.Character, AnimatedCharacter> characters = new EnumMap<AnimatedCharacter.Character, AnimatedCharacter>(
			AnimatedCharacter.Character.class);
	private final Map<AnimatedCharacter.Character, List> frames = new EnumMap<AnimatedCharacter.Character, List>(
			AnimatedCharacter.Character.class);

	private AnimatedCharacterManager() {
	}

	public static AnimatedCharacterManager getInstance() {
		return INSTANCE;
	}

	public static int getCharactersSelectionTotalPage() {
		return (CHARACTERS.length + SLOTS_PER_PAGE - 1) / SLOTS_PER_PAGE;
	}

	/**
	 * Builds the characters on first use and uploads their frames on the given (new) surface.
	 */
	public synchronized void loadCharacterSprites(Resources res, GL10 gl) {
		String pkg = R.class.getPackage().getName();
		for (AnimatedCharacter.Character type : CHARACTERS) {
			List frameTextureIds = frames.get(type);
			if (frameTextureIds == null) {
				AnimatedCharacter character = build(type, res.getDisplayMetrics().density);
				frameTextureIds = new ArrayList();
				character.setLofFramesTextureIds(frameTextureIds);
				characters.put(type, character);
				frames.put(type, frameTextureIds);
			}
			frameTextureIds.clear();
			for (int i = 0; i < FRAMES_PER_CHARACTER; i++) {
				int resId = res.getIdentifier("char_" + type.name().toLowerCase() + "_" + i, "drawable", pkg);
				frameTextureIds.add(Integer.valueOf(GameElementManager.loadTexture(res, resId, gl)));
			}
		}
	}

	private static AnimatedCharacter build(AnimatedCharacter.Character type, float density) {
		AnimatedCharacter character = new AnimatedCharacter(type);
		character.setDrawOffsetLeft(0);
		character.setDrawOffsetTop(0);
		character.setEmptySpaceLeft(0);
		character.setEmptySpaceRight(0);
		character.setDensity(density);
		// The idle clips, the prelaunch and the ceiling clip play once: the game moves on when
		// they end.
		for (int i = 1; i <= 6; i++) {
			character.addAnimation(new Animation("IDLE" + i, Animation.Type.ONE_SHOT).addFrame(0, 300 * i).addFrame(1, 150));
		}
		character.addAnimation(new Animation("PRELAUNCH", Animation.Type.ONE_SHOT).addFrame(0, 100).addFrame(1, 100));
		character.addAnimation(new Animation("LAUNCH", Animation.Type.LOOP).addFrame(1, 100).addFrame(1, 100));
		character.addAnimation(new Animation("CLIMB", Animation.Type.LOOP).addFrame(1, 120).addFrame(0, 80));
		character.addAnimation(new Animation("CEILING", Animation.Type.ONE_SHOT).addFrame(1, 150).addFrame(2, 150));
		character.addAnimation(new Animation("FALL", Animation.Type.LOOP).addFrame(2, 100).addFrame(2, 100));
		character.addAnimation(new Animation("HELIUM", Animation.Type.LOOP).addFrame(1, 200).addFrame(2, 200));
		character.init();
		return character;
	}

	/** The character, standing at its start on the pad. Sprites must have been loaded. */
	public synchronized AnimatedCharacter getCharacter(AnimatedCharacter.Character type) {
		AnimatedCharacter character = characters.get(type);
		character.resetValues();
		return character;
	}

	public AnimatedCharacter getSheepCharacter() {
		return getCharacter(AnimatedCharacter.Character.SHEEP);
	}
}
