/*
 * The fields are private with only getters. A null label prints as "null" in toString.
 */
package com.pelviza.game.arcade.launched.util;

/**
 * Read-only pair, set once by the constructor. toString gives "label count".
 */
public final class LabelCount {
    private String label;
    private int count;

    public LabelCount(String label, int count) {
        this.label = label;
        this.count = count;
    }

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
        // A single space separates the parts, so label "wool" with count 3 gives "wool 3".
        text.append(" ").append(count);
        return text.toString();
    }
}
