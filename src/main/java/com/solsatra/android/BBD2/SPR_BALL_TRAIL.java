/*
 * Palette indexes for the ball trail sprite: blue 0, yellow 1, red 2.
 */
package com.solsatra.android.BBD2;

interface SPR_BALL_TRAIL {
    public static final int PAL_YELLOW = 1;
    public static final int PAL_RED = 2;
    public static final int PAL_BLUE = 0;
}
