/*
 * Checks that getContrastColor picks white for a dark blue and black for a bright yellow.
 */
package com.wellaren.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {
    @Test
    public void darkColoursGetWhiteAndLightOnesBlack() {
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#1565C0")));
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.parseColor("#FFEB3B")));
    }
}
