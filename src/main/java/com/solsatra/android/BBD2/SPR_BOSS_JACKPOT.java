/*
 * Animation indexes for the jackpot boss: move is 0, hit is 1.
 */
package com.solsatra.android.BBD2;

interface SPR_BOSS_JACKPOT {

	public static final byte ANIM_MOVE = 0;
	public static final byte ANIM_HIT = 1;
}
