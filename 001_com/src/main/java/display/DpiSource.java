package display;

import android.util.DisplayMetrics;

/**
 * Gives the screen density, in dots per inch, for the given display metrics.
 */
public interface DpiSource {
    int getDpi(DisplayMetrics displayMetrics);
}
