/*
 * Animation indexes for bricks: lights are 0, slot spin is 1.
 */
package com.solsatra.android.BBD2;

interface SPR_BRICK {

	public static final int ANIM_LIGHTS = 0;
	public static final int ANIM_SLOTS_SPIN = 1;
}
