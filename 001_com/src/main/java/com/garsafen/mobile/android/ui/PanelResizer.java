package com.garsafen.mobile.android.ui;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import logging.DebugLog;

/**
 * Dimensions received from the Webview are scaled and sent to the Animator thread so the view can be resized.
 */
public class PanelResizer {

    private static final String LOG_TAG = "Panel Resizer";
    private Handler viewAnimatorHandler;
    private ScreenProfile screenDetails;

    /**
     * Constructor.
     *
     * @param viewAnimatorHandler The handler for the viewAnimatorHandler.
     * @param screenDetails The screen details of the device where viewAnimatorHandler originated.
     */
    public PanelResizer(Handler viewAnimatorHandler, ScreenProfile screenDetails) {
        this.viewAnimatorHandler = viewAnimatorHandler;
        this.screenDetails = screenDetails;
    }

    /**
     * Process the dimensions reported by the webview.
     *
     * @param width Scaled dimension received as a string from the webview
     * @param height Scaled dimension received as a string from the webview
     */
    @JavascriptInterface
    public void reportDimensions(String width, String height) {
        DebugLog.debug(LOG_TAG, "Webview reported these dimensions: "+width+"x"+height);

        PanelDimensions dimensions = getScaledPanelDimensions(width, height);

        if (dimensions != null) {
            viewAnimatorHandler.obtainMessage(AnimatorMessageHandler.MESSAGE_APPLY_RESIZE, dimensions).sendToTarget();
        }
    }

    /**
     * Construct PanelDimensions object using the dimensions received from the webview.
     *
     * @param width The dimension received as a string from the webview
     * @param height The dimension received as a string from the webview
     * @return PanelDimensions Dimensions to be used to resize the webview
     */
    private PanelDimensions getScaledPanelDimensions(String width, String height) {
        try {
            double rawWidth = Double.parseDouble(width);
            double rawHeight = Double.parseDouble(height);

            int scaledWidth = screenDetails.scaleDimension(rawWidth);
            int scaledHeight = screenDetails.scaleDimension(rawHeight);

            PanelDimensions dimensions = new PanelDimensions(scaledWidth, scaledHeight);
            if (dimensionsAreValid(dimensions)) {
                return dimensions;
            } else {
                return null;
            }
        } catch(NumberFormatException nfe) {
            DebugLog.debug(LOG_TAG, "Webview reported invalid dimensions: "+width+"x"+height);
            return null;
        }
    }

    /**
     * Checks that both dimensions are positive and smaller than the maximum view size.
     *
     * @param requestedDims Dimensions to be used to resize the webview
     * @return true if the dimensions can be applied
     */
    private boolean dimensionsAreValid(PanelDimensions requestedDims) {
        int width = requestedDims.getWidth();
        int height = requestedDims.getHeight();

        if ((width <= 0) || (width >= screenDetails.getMaxViewWidth())
            ||(height <= 0) || (height >= screenDetails.getMaxViewHeight())) {
            return false;
        } else {
            return true;
        }
    }
}
