/*
 * Returns the screen density that the passed display metrics report for the device.
 */
package display;

import android.util.DisplayMetrics;

public final class DeviceDensity implements DpiSource {
    public DeviceDensity() {
        //Do nothing constructor
    }

    public final int getDpi(final DisplayMetrics displayMetrics) {
        return displayMetrics.densityDpi;
    }
}
