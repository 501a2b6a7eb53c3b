/*
 * Serializable name-to-float map; put boxes the float and replaces any earlier value stored under
 * the same name.
 */
package com.pelviza.game.arcade.launched.util;

import java.io.Serializable;
import java.util.HashMap;

public final class FloatStore implements Serializable {

    private HashMap values;

    public FloatStore() {
        super();
        values = new HashMap();
    }

    public final void put(final String name, final float value) {
        values.put(name, value);
    }
}
