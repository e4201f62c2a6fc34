package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates the sound players. In the same package as Player because its constructors are
 * protected.
 */
public class Manager {

	/**
	 * The stream is copied to a temp file named "snd" + soundIndex, so each sound keeps a file of
	 * its own and a later player of the same sound reuses it. The mime type is not used: the
	 * MediaPlayer detects the format from the data.
	 */
	public static Player createPlayer(InputStream is, String mime, int soundIndex) throws IOException, MediaException {
		// Nothing checks the index, so two different streams given one index map to the same file
		// name.
		return new Player("snd" + soundIndex, is);
	}
}
