/*
 * Static reads and writes on a private preferences file named after the app's package.
 */
package com.pelviza.game.arcade.launched.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {
	
	private PreferenceHelper() {

	}
	
	public static float getFloat2(final Context context, final String prefId, final float defaultValue) {
		SharedPreferences preferences = getPreferences(context);
        return preferences.getFloat(prefId, defaultValue);
	}
	
	private static SharedPreferences getPreferences(final Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

    public static boolean getBoolean2(final Context context, final String prefId) {
        SharedPreferences preferences = getPreferences(context);
        // A missing key reads as false.
        return preferences.getBoolean(prefId, false);
	}

	public static void putFloat2(final Context context, final String prefId, final float value) {
		// Null or empty keys are ignored. commit writes synchronously and blocks until the value
		// is stored.
		if (prefId != null && prefId.length() > 0) {

			SharedPreferences preferences = getPreferences(context);
			preferences.edit().putFloat(prefId, value).commit();
		}
	}
	
}
