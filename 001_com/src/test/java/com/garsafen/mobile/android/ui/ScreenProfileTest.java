/*
 * Checks ScreenProfile.select on pairs of density and shorter screen side: at density 120 a side
 * of 240 is supported and 320 is not, 160 is medium at any side, 240 needs a side of at least 480,
 * and 320 gives the unknown extra-high profile.
 */
package com.garsafen.mobile.android.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScreenProfileTest {

    @Test
    public void selectsByDensityAndTheShorterScreenSide() {
        assertEquals(ScreenProfile.SUPPORTED_LOW_DENSITY, ScreenProfile.select(120, 240));
        assertEquals(ScreenProfile.UNSUPPORTED_LOW_DENSITY, ScreenProfile.select(120, 320));
        assertEquals(ScreenProfile.MEDIUM_DENSITY, ScreenProfile.select(160, 1080));
        assertEquals(ScreenProfile.UNSUPPORTED_HIGH_DENSITY, ScreenProfile.select(240, 479));
        assertEquals(ScreenProfile.SUPPORTED_HIGH_DENSITY, ScreenProfile.select(240, 480));
        assertEquals(ScreenProfile.UNKNOWN_EXTRA_HIGH_DENSITY, ScreenProfile.select(320, 720));
    }
}
