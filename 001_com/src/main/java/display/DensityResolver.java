package display;

import android.os.Build;

/**
 * Picks the density source for the platform: the device's own density where the platform
 * reports it (Donut and later), the baseline density before that.
 */
public final class DensityResolver {
    private int sdkVersion;

    public DensityResolver(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public final DpiSource getDensityReader() {
        if (sdkVersion >= Build.VERSION_CODES.DONUT) {
            return new DeviceDensity();
        }
        return new DefaultDensity();
    }
}
