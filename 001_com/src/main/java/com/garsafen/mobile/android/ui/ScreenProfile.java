/*
 * Holds six fixed display profiles, each a row of pixel sizes for the panel, its progress view and
 * its bounds. select picks one from screen density and horizontal pixel count. createLayoutParams
 * turns a ViewState into the width and height to attach the panel with. scaleDimension converts a
 * size reported by the page into view pixels using the profile's factor. The content size, density
 * and scaling mode are sent to the page as query values, and the maximum sizes bound what a resize
 * may request.
 */
package com.garsafen.mobile.android.ui;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * Screen profile which specifies how the panel should be displayed and how the webview dimensions coming from the
 * panel should be scaled.
 */
public enum ScreenProfile {

    /**
     * The scale factor is used to scale all dimensions coming from the panel.
     */
    UNSUPPORTED_LOW_DENSITY("unscaled", .80, DisplayMetrics.DENSITY_LOW,
            304, 228, 204, 168,
            320, 426, 228, 171,
            16, 12, 15, 0,
            10, 12, 9, 12,
            10),
    /**
     * Chosen for high density screens under 480 pixels wide; a factor of 1 keeps reported sizes
     * unchanged.
     */
    UNSUPPORTED_HIGH_DENSITY("unscaled", 1, DisplayMetrics.DENSITY_HIGH,
            294, 204, 172, 156,
            320, 533, 441, 306,
            17, 15, 15, 7,
            13, 7, 11, 15,
            13),
    /**
     * Chosen for low density screens under 320 pixels wide; a factor of .80 turns a reported 200
     * into 160.
     */
    SUPPORTED_LOW_DENSITY("scaled", .80, DisplayMetrics.DENSITY_LOW,
            228, 171, 153, 126,
            240, 320, 228, 171,
            16, 12, 12, 0,
            10, 12, 9, 12,
            10),
    /**
     * A factor of 1.5 turns a reported 200 into 300, which must stay under the maximum of 480x800
     * to be applied.
     */
    SUPPORTED_HIGH_DENSITY("scaled", 1.5, DisplayMetrics.DENSITY_HIGH,
            441, 306, 258, 234,
            480, 800, 441, 306,
            17, 24, 20, 10,
            16, 10, 14, 24,
            16),
    MEDIUM_DENSITY("scaled", 1, DisplayMetrics.DENSITY_MEDIUM,
            300, 207, 176, 159,
            320, 480, 300, 207,
            17, 14, 14, 1,
            12, 12, 10, 14,
            12),
    /**
     * Picked for every density above DENSITY_HIGH, whatever its exact value; the 1000x1000 maximum
     * allows larger resizes than the other profiles.
     */
    UNKNOWN_EXTRA_HIGH_DENSITY("unknown", 1, DisplayMetrics.DENSITY_XHIGH,
            441, 306, 258, 234,
            1000, 1000, 1000, 1000,
            17, 12, 14, 0,
            10, 12, 8, 12,
            10);

    /**
     * Sent to the page as the scaling query value.
     */
    private String scalingMode;
    private double scaleFactor;
    private int density;
    private int contentWidth;
    private int contentHeight;
    /**
     * Maximum width and height are exclusive bounds: PanelResizer rejects a scaled size equal to
     * or above either one.
     */
    private int maxViewWidth;
    private int maxViewHeight;
    private int progressTextSize;
    private int progressTextBottom;
    private int progressTextRight;
    private int progressTextTop;
    private int progressTextLeft;
    private int progressIconBottom;
    private int progressIconRight;
    private int progressIconTop;
    private int progressIconLeft;
    /**
     * Heights used for the final and interruption layouts; width stays defaultViewWidth in both.
     */
    private int predictedFinalViewHeight;
    private int predictedInterruptionViewHeight;
    private int defaultViewHeight;
    private int defaultViewWidth;

    /**
     * The parameter order differs from the field order, so the rows above read: default width and
     * height, interruption height, final height, max width and height, content width and height,
     * text size, icon left/top/right/bottom, text left/top/right/bottom. For MEDIUM_DENSITY that
     * gives a 300x207 default, 176 and 159 heights, a 320x480 maximum and a text size of 17.
     */
    ScreenProfile(final String scalingMode, final double scaleFactor, final int density,
                  final int defaultViewWidth, final int defaultViewHeight,
                  final int predictedInterruptionViewHeight, final int predictedFinalViewHeight,
                  final int maxViewWidth, final int maxViewHeight,
                  final int contentWidth, final int contentHeight,
                  final int progressTextSize, final int progressIconLeft, final int progressIconTop,
                  final int progressIconRight, final int progressIconBottom,
                  final int progressTextLeft, final int progressTextTop,
                  final int progressTextRight, final int progressTextBottom) {
        this.scalingMode = scalingMode;
        this.scaleFactor = scaleFactor;
        this.density = density;
        this.defaultViewWidth = defaultViewWidth;
        this.defaultViewHeight = defaultViewHeight;
        this.predictedInterruptionViewHeight = predictedInterruptionViewHeight;
        this.predictedFinalViewHeight = predictedFinalViewHeight;
        this.maxViewWidth = maxViewWidth;
        this.maxViewHeight = maxViewHeight;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.progressTextSize = progressTextSize;
        this.progressIconLeft = progressIconLeft;
        this.progressIconTop = progressIconTop;
        this.progressIconRight = progressIconRight;
        this.progressIconBottom = progressIconBottom;
        this.progressTextLeft = progressTextLeft;
        this.progressTextTop = progressTextTop;
        this.progressTextRight = progressTextRight;
        this.progressTextBottom = progressTextBottom;
    }

    /**
     * Determine what screen profile is most appropriate depending on device characteristics.
     *
     * @param density Density of device screen
     * @param pixels Number of horizontal pixels on device screen
     * @return ScreenProfile appropriate for the device screen
     */
    public static ScreenProfile select(int density, int pixels) {
        // Each bound is inclusive; e.g. density 240 at 480 pixels gives SUPPORTED_HIGH_DENSITY and
        // at 479 gives UNSUPPORTED_HIGH_DENSITY, while 200 falls into the high branch.
        if (density <= DisplayMetrics.DENSITY_LOW) {
            // Only low density screens narrower than 320 pixels get the scaled low profile.
            if (pixels < 320) {
                return SUPPORTED_LOW_DENSITY;
            } else {
                return UNSUPPORTED_LOW_DENSITY;
            }
        } else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            return MEDIUM_DENSITY;
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            if (pixels < 480) {
                return UNSUPPORTED_HIGH_DENSITY;
            } else {
                return SUPPORTED_HIGH_DENSITY;
            }
        } else {
            return UNKNOWN_EXTRA_HIGH_DENSITY;
        }
    }

    /**
     * Construct LayoutParams for a view based on the viewState for that view.
     *
     * @param viewState related to the desired view
     * @return ViewGroup.LayoutParams used when displaying the view
     */
    public final ViewGroup.LayoutParams createLayoutParams(ViewState viewState) {
        ViewGroup.LayoutParams params;
        // PAYMENT_PANEL and every other state, such as PROGRESS, get the default size; e.g.
        // MEDIUM_DENSITY gives 300x207, 300x159 for FINAL and 300x176 for the interruption dialog.
        switch (viewState) {
            case PROGRESS_INTERRUPTION_DIALOG:
                params = new ViewGroup.LayoutParams(this.getDefaultViewWidth(), this.predictedInterruptionViewHeight);
                break;
            case FINAL:
                params = new ViewGroup.LayoutParams(this.getDefaultViewWidth(), this.predictedFinalViewHeight);
                break;
            case PAYMENT_PANEL:
            default:
                params = new ViewGroup.LayoutParams(this.getDefaultViewWidth(), this.getDefaultViewHeight());
                break;
        }

        return params;
    }

    /**
     * Default scaling mode of panel
     *
     * @return String containing default scaling type
     */
    public final String getScalingMode() {
        return scalingMode;
    }

    /**
     * Default density for this screen profile.
     *
     * @return Density of panel
     */
    public final int getDensity() {
        return this.density;
    }

    public final int getDefaultViewWidth() {
        return this.defaultViewWidth;
    }

    public final int getDefaultViewHeight() {
        return this.defaultViewHeight;
    }

    public final int getMaxViewWidth() {
        return this.maxViewWidth;
    }

    public final int getMaxViewHeight() {
        return this.maxViewHeight;
    }

    public final int getContentWidth() {
        return contentWidth;
    }

    public final int getContentHeight() {
        return contentHeight;
    }

    public final int getProgressTextSize() {
        return progressTextSize;
    }

    public final int getProgressIconLeft() {
        return progressIconLeft;
    }

    public final int getProgressIconTop() {
        return progressIconTop;
    }

    public final int getProgressIconRight() {
        return progressIconRight;
    }

    public final int getProgressIconBottom() {
        return progressIconBottom;
    }

    public final int getProgressTextLeft() {
        return progressTextLeft;
    }

    public final int getProgressTextTop() {
        return progressTextTop;
    }

    public final int getProgressTextRight() {
        return progressTextRight;
    }

    public final int getProgressTextBottom() {
        return progressTextBottom;
    }

    public final int scaleDimension(double rawDimensionParameter) {
        // Math.round rounds halves up before the cast; e.g. 201 at 1.5 is 301.5 and gives 302, and
        // 203 at .80 is 162.4 and gives 162.
        return (int) Math.round(rawDimensionParameter * scaleFactor);
    }

}
