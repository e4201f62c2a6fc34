/*
 * Palette offsets for the big font, spaced ten apart: 0, 10 and 20.
 */
package com.solsatra.android.BBD2;

interface SPR_FONT_BIG {
    public static final int PAL_RED = 0;
    public static final int PAL_BLUE = 10;
    public static final int PAL_RED_BORDER = 20;
}
