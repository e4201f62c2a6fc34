/*
 * Animation 9 and frame 26 of the map highlight sprite, both used for the lock.
 */
package com.solsatra.android.BBD2;

interface SPR_MAP_HIGHLIGHT {

	public static final byte ANIM_LOCK = 9;
	public static final byte FRAME_LOCK = 26;
}
