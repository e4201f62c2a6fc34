/*
 * Animation indexes for the turret sprite: idle is 0, spawn is 1.
 */
package com.solsatra.android.BBD2;

interface SPR_TURRET {
    public static final int ANIM_IDLE = 0;
    public static final int ANIM_SPAWN = 1;
}
