package javax.microedition.media;

/**
 * Marker for the controls a Controllable hands out.
 */
public interface Control {
}
