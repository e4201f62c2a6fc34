package javax.microedition.media;

/**
 * Checked exception of the media API.
 */
public class MediaException extends Exception {

	/**
	 * A fixed value keeps serialized forms compatible across builds of this class.
	 */
	private static final long serialVersionUID = 1L;

	public MediaException() {
		super();
	}

	public MediaException(String reason) {
		super(reason);
	}
}
