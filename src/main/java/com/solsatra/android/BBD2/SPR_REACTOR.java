/*
 * Animation indexes for the reactor sprite: right is 0, left is 1.
 */
package com.solsatra.android.BBD2;

interface SPR_REACTOR {
    public static final byte ANIM_RIGHT = 0;
    public static final byte ANIM_LEFT = 1 ;
}
