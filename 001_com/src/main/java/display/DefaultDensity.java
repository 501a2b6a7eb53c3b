/*
 * Returns the platform's default density for any display, ignoring the metrics it is given.
 */
package display;

import android.util.DisplayMetrics;

public final class DefaultDensity implements DpiSource {
    public DefaultDensity() {
        //Do nothing constructor
    }

    public final int getDpi(final DisplayMetrics displayMetrics) {
        return DisplayMetrics.DENSITY_DEFAULT;
    }
}
