package javax.microedition.media;

/**
 * An object whose controls can be looked up by type name.
 */
public interface Controllable {

	/** Returns the control of the given type, or null if there is none. */
	Control getControl(String controlType);

	/**
	 * Returns every control this object hands out.
	 */
	Control[] getControls();
}
