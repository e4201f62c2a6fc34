/*
 * Frame indexes for the cover logo; the small logo is frame 7.
 */
package com.solsatra.android.BBD2;

interface SPR_COVER_LOGO {

	public static final byte FRAME_LOGO_BIG = 0;
	public static final byte FRAME_LOGO_SMALL = 7;
}
