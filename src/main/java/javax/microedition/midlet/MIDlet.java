package javax.microedition.midlet;

import android.app.Activity;
import android.content.Context;

import com.solsatra.android.wrapper.Utils;

/**
 * Base of the game's MIDlet; the host Activity drives the life cycle by calling startApp, pauseApp
 * and destroyApp itself.
 */
public abstract class MIDlet {

	protected MIDlet() {
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	/**
	 * Finishes the host Activity on its UI thread. destroyApp is not called again: the MIDlet calls
	 * this from its own destroyApp.
	 */
	public final void notifyDestroyed() {
		Context context = Utils.getContext();
		// Without an Activity context this does nothing, and the game keeps running.
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			// runOnUiThread lets this be called from any thread; on the UI thread it runs at once.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}
	}
}
