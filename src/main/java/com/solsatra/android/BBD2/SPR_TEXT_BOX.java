/*
 * Frame indexes for the text box sprite; the pong score frame shares index 0 with the life frame.
 */
package com.solsatra.android.BBD2;

interface SPR_TEXT_BOX {
	public static final int FRAME_LIFE = 0;
	public static final int FRAME_SCORE = 1;
	public static final int FRAME_TIME = 2;

	public static final int FRAME_PONG_SCORE = 0;
}
