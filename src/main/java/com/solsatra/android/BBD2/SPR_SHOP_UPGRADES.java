/*
 * Check and lock frames of the shop upgrades sprite, 102 and 103. Both fit in a byte, whose
 * maximum is 127.
 */
package com.solsatra.android.BBD2;

interface SPR_SHOP_UPGRADES {

	public static final byte FRAME_GREEN_CHECK = 102;
    public static final byte FRAME_LOCK = 103;
}
