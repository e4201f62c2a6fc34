package javax.microedition.media;

/**
 * Receives Player events; Player accepts listeners but never calls them.
 */
public interface PlayerListener {

	/**
	 * event names what happened, and eventData carries its detail, if any.
	 */
	void playerUpdate(Player player, String event, Object eventData);
}
