package com.pelviza.game.arcade.launched.gamelibs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * The catalogue of game elements and their source images, filled by GameXmlSAXParser.
 */
public final class GameElementManager {
	private static final GameElementManager INSTANCE = new GameElementManager();

	private final Map<String, GameElement> gameElements = new LinkedHashMap<String, GameElement>();
	private final Map<String, TextureImageSource> imageSources = new LinkedHashMap<String, TextureImageSource>();

	private GameElementManager() {
	}

	public static GameElementManager getInstance() {
		return INSTANCE;
	}

	public Map<String, GameElement> getGameElements() {
		return gameElements;
	}

	public GameElement getGameElementBy(String name) {
		return gameElements.get(name);
	}

	public TextureImageSource getTextureImageSource(String name) {
		return imageSources.get(name);
	}

	synchronized void clear() {
		gameElements.clear();
		imageSources.clear();
	}

	synchronized void addImageSource(TextureImageSource source) {
		imageSources.put(source.name, source);
	}

	/** The element's source image must have been added before it. */
	synchronized void addGameElement(GameElement element) {
		element.setTextureImageSource(imageSources.get(element.getSourceImage()));
		gameElements.put(element.getName(), element);
	}

	/**
	 * Uploads every source image as a GL texture on the given (new) surface. Runs on the GL thread.
	 */
	public synchronized void bindAllGameElementImgWithGLTexture(Context context, GL10 gl) {
		Resources res = context.getResources();
		for (TextureImageSource source : imageSources.values()) {
			int resId = res.getIdentifier(source.drawableName, "drawable", context.getPackageName());
			source.textureId = loadTexture(res, resId, gl);
		}
	}

	/** The textures went with the surface; the next surface binds them again. */
	public synchronized void resetTexture() {
		for (TextureImageSource source : imageSources.values()) {
			source.textureId = 0;
		}
	}

	/** Decodes a drawable unscaled and uploads it to a new texture name. */
	static int loadTexture(Resources res, int resId, GL10 gl) {
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, names[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		return names[0];
	}
}
