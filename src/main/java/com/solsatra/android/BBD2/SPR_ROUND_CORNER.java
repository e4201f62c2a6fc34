/*
 * Frame indexes for the rounded corners, going clockwise from top left (0) to bottom left (3),
 * followed by the speech frame (4).
 */
package com.solsatra.android.BBD2;

interface SPR_ROUND_CORNER {

	public static final int FRAME_TOP_LEFT = 0;
	public static final int FRAME_TOP_RIGHT = 1;
    public static final int FRAME_BOTTOM_RIGHT = 2;
    public static final int FRAME_BOTTOM_LEFT = 3;
    public static final int FRAME_SPEECH = 4;


}
