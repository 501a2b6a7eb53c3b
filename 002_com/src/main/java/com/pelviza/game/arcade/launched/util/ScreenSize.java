/*
 * Mutable pixel size filled by DisplayHelper.getScreenSize; toString gives, for example,
 * "width-480, height-800".
 */
package com.pelviza.game.arcade.launched.util;

public final class ScreenSize {

    public int width;
    public int height;

    @Override
    public final String toString() {
        StringBuffer text = new StringBuffer();
        text.append("width-").append(width).append(", height-").append(height);
        return text.toString();
    }
}
