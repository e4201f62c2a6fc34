/*
 * Frame index for the heart in the items sprite, frame 0.
 */
package com.solsatra.android.BBD2;

interface SPR_ITEMS {

	public static final int FRAME_HEART = 0;
}
