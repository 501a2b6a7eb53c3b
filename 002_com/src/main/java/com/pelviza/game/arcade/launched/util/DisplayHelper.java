/*
 * Keeps one shared instance that holds the display metrics read when it was first built, along
 * with x and y scale factors. Both factors start at 1 and nothing shown changes them, so scaleX
 * and scaleY currently return their input unchanged.
 */
package com.pelviza.game.arcade.launched.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayHelper {
	
	private Context context;
	
	private DisplayMetrics metrics;
	private float xFactor;
	private float yFactor;
	
	private static DisplayHelper instance;
	
	private DisplayHelper(final Context context) {
		this.context = context;
		this.metrics = DisplayHelper.getDisplayMetrics(this.context);
		xFactor = 1;
		yFactor = 1;
	}
	
	public static DisplayMetrics getDisplayMetrics(final Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().
				getMetrics(metrics);
		return metrics;
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one instance. The first context
	 * passed is kept, and later ones are ignored.
	 */
	public static synchronized DisplayHelper getInstance(final Context context) {
        if (instance == null) {
			instance = new DisplayHelper(context);
		}
		return instance;
	}
	
	/**
	 * Queries the display on each call instead of using the cached metrics.
	 */
	public static ScreenSize getScreenSize(final Context context) {
		ScreenSize size = new ScreenSize();
		DisplayMetrics metrics = DisplayHelper.getDisplayMetrics(context);
		size.width = metrics.widthPixels;
		size.height = metrics.heightPixels;
		return size;
	}
	
	public final float scaleX(final float inX) {
		if (xFactor != 1) {
			return xFactor * inX;
		} else {
			return inX;
		}
	}
	
	public final float scaleY(final float inY) {
		if (yFactor != 1) {
			return yFactor * inY;
		} else {
			return inY;
		}
	}
	
	@Override
	public final String toString() {
		StringBuffer text = new StringBuffer();
		text.append(metrics).append(", x factor-").
			append(xFactor).append(", y factor-").
			append(yFactor);
		return text.toString();
	}	
}
