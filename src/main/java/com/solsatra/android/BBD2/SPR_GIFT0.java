/*
 * Frame index for the diamond in the gift sprite, set to 9.
 */
package com.solsatra.android.BBD2;

interface SPR_GIFT0 {

	public static final int FRAME_DIAMOND = 9;
}
