/*
 * Animation indexes for opening and closing the disco boss hatch.
 */
package com.solsatra.android.BBD2;

interface SPR_BOSS_DISCO_HATCH {

	public static final byte ANIM_OPEN = 0;
	public static final byte ANIM_CLOSE = 1;
}
