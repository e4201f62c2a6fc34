/*
 * Frame indexes for the layer meter: a head frame and a line frame for red, then the same pair for
 * blue.
 */
package com.solsatra.android.BBD2;

interface SPR_LAYER_METER {

	public static final int FRAME_RED_HEAD = 0;
	public static final int FRAME_RED_LINE = 1;
	public static final int FRAME_BLUE_HEAD = 2;
	public static final int FRAME_BLUE_LINE = 3;
}
