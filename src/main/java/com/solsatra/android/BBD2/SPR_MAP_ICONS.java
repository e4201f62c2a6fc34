/*
 * Frame index 9 of the map icons sprite, for the helicopter.
 */
package com.solsatra.android.BBD2;

interface SPR_MAP_ICONS {

	public static final byte FRAME_HELICOPTER = 9;
}
