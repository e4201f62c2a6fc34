/*
 * Palette constants for the small font. All five names hold the value 2, so each of them selects
 * the same palette.
 */
package com.solsatra.android.BBD2;

interface SPR_FONT_SMALL {
    public static final int PAL_RED = 2;
    public static final int PAL_WHITE = 2;
    public static final int PAL_BLUE = 2;
    public static final int PAL_TRANSP = 2;
    public static final int PAL_PINK = 2;
    
}
