package com.pelviza;

import android.util.Log;

/**
 * Application log: one informational line per call.
 */
public final class AppLog {
	private AppLog() {
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
