package com.pelviza.game.arcade.launched.util;

/**
 * Read-only pair. Nothing here assigns the fields, so they keep null and 0. toString gives "label
 * count".
 */
public final class LabelCount {
    private String label;
    private int count;

    public final String getLabel() {
        return label;
    }

    public final int getCount() {
        return count;
    }

    @Override
    public final String toString() {
        StringBuilder text = new StringBuilder();
        text.append(label);
        text.append(" ").append(count);
        return text.toString();
    }
}
