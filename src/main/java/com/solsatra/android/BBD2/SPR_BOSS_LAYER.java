/*
 * Animation indexes 0 to 2 for the layer boss: move, fill and hit.
 */
package com.solsatra.android.BBD2;

interface SPR_BOSS_LAYER {

	public static final byte ANIM_MOVE = 0;
	public static final byte ANIM_FILL = 1;
	public static final byte ANIM_HIT = 2;
}
