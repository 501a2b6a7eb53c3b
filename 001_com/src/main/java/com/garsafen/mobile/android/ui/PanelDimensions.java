package com.garsafen.mobile.android.ui;

/**
 * Width and height, in pixels, that the panel's web view is resized to.
 */
public final class PanelDimensions {

    private int width;
    private int height;

    public PanelDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
