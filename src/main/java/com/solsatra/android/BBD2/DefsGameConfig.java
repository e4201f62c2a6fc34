/*
 * Compile-time boolean switches for sound features: caching, multiple channels, ADPCM, platform
 * detection and automatic restore.
 */
package com.solsatra.android.BBD2;

interface DefsGameConfig {

	
	//Sound features
	final static boolean k_FEATURES_SOUND_AUTORESTORE		    		= false;
	final static boolean k_FEATURES_SOUND_CACHED						= true;
	final static boolean k_FEATURES_SOUND_MULTICHANNEL 				= true;
	final static boolean k_FEATURES_SOUND_USEADPCM						= false;
	final static boolean k_FEATURES_SOUND_PLATFORM_DETECTION 	= true;
}
