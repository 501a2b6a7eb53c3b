/*
 * Wraps android.util.Log so that info, debug and error messages are written only when the flag
 * given to the constructor is true; otherwise each call does nothing.
 */
package logging;

import android.util.Log;

public final class Logger {
    private boolean enabled;

    public final void logInfo(String tag, String value) {
        if (enabled) {
            Log.i(tag, value);
        }
    }

    public final void logDebug(String tag, String value) {
        if (enabled) {
            Log.d(tag, value);
        }
    }

    public final void logError(String tag, String value) {
        if (enabled) {
            Log.e(tag, value);
        }
    }

    public Logger(boolean enabled) {
        this.enabled=enabled;
    }

}
