/*
 * Frame indexes 0 to 2 for the elements of the cover screen.
 */
package com.solsatra.android.BBD2;

interface SPR_COVER_ELEMENTS {

	public static final int FRAME_BITEME = 0;
	public static final int FRAME_THESHOP = 1;
	public static final int FRAME_TEXT = 2;
}
