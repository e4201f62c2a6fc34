/*
 * Frame indexes for the border pieces, plus the segment dimensions used to lay them out.
 */
package com.solsatra.android.BBD2;

interface SPR_BORDER_KIT {

    public static final byte FRAME_CORNER_LEFT_UP = 0;
    public static final byte FRAME_CORNER_RIGHT_UP = 1;
    public static final byte FRAME_CORNER_RIGHT_DOWN = 2;
    public static final byte FRAME_CORNER_LEFT_DOWN = 3;
	public static final byte FRAME_SEGMENT_UP = 4;
	public static final byte FRAME_SEGMENT_RIGHT = 5;
	public static final byte FRAME_SEGMENT_DOWN = 6;
	public static final byte FRAME_SEGMENT_LEFT = 7;

	/**
	 * Stored as bytes, so any new size above 127 would not fit the type.
	 */
	public static final byte SEGMENT_SIZE_W = 15;
	public static final byte SEGMENT_SIZE_H = 20;

}
