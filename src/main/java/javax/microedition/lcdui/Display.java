package javax.microedition.lcdui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.wrapper.Utils;

import javax.microedition.midlet.MIDlet;

/**
 * The one display: shows a Canvas's View in the host Activity and runs the vibrator.
 */
public class Display {

	/**
	 * This field is only read and written inside the synchronized getDisplay.
	 */
	private static Display instance;
	private volatile Canvas current;

	private Display() {
	}

	/** The same shared instance whatever the MIDlet. */
	public static synchronized Display getDisplay(MIDlet m) {
		if (instance == null)
			instance = new Display();
		return instance;
	}

	/**
	 * Puts the canvas's View, filling it, in place of the children of the root FrameLayout of the
	 * Activity's content (R.layout.main), on the UI thread, and gives it the focus.
	 */
	public void setCurrent(final Canvas c) {
		// current is updated even when nothing can be shown, so getCurrent always returns the last
		// canvas passed.
		current = c;
		if (c == null)
			return;
		Context context = Utils.getContext();
		if (!(context instanceof Activity))
			return;
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// getView returns the same view on every call, so setting a canvas again moves its
				// view instead of making a second one.
				View v = c.getView(activity);
				ViewGroup content = activity.findViewById(android.R.id.content);
				ViewGroup root = null;
				if (content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof ViewGroup)
					root = (ViewGroup) content.getChildAt(0);
				if (root == null) {
					// no layout set: the view becomes the content itself
					if (v.getParent() instanceof ViewGroup)
						((ViewGroup) v.getParent()).removeView(v);
					activity.setContentView(v);
				} else {
					// If v was already a child of root, this removes it, and it is added back
					// below.
					root.removeAllViews();
					if (v.getParent() instanceof ViewGroup)
						((ViewGroup) v.getParent()).removeView(v);
					root.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				v.requestFocus();
			}
		});
	}

	public Canvas getCurrent() {
		return current;
	}

	/**
	 * Vibrates for duration ms; 0 stops it. Returns false when there is no vibrator to use.
	 */
	public boolean vibrate(int duration) {
		if (duration < 0)
			throw new IllegalArgumentException("duration " + duration);
		Context context = Utils.getContext();
		if (context == null)
			return false;
		try {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator == null || !vibrator.hasVibrator())
				return false;
			// 0 cancels; negative durations were rejected above.
			if (duration == 0)
				vibrator.cancel();
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
			else
				vibrator.vibrate(duration);
			return true;
		} catch (SecurityException e) {
			// no VIBRATE permission
			return false;
		}
	}
}
