package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Volume as a 0-100 level plus a mute switch.
 */
public interface VolumeControl extends Control {

	int getLevel();

	/**
	 * The mute state is kept apart from the 0-100 level.
	 */
	boolean isMuted();

	/** Returns the level actually set. */
	int setLevel(int level);

	void setMute(boolean mute);
}
