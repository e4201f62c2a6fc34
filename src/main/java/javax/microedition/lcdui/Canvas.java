package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game screen: paint draws into a fixed 320x480 back buffer, which an Android View shows
 * scaled to its own size. Touches are scaled back to 320x480 and keys pass their Android key code.
 */
public abstract class Canvas {

	private static final int WIDTH = 320;
	private static final int HEIGHT = 480;

	/** Back buffer; painting and showing it both lock on it, so no half frame is shown. */
	private final Image screen = Image.createImage(WIDTH, HEIGHT);
	private final Graphics screenGraphics = screen.getGraphics();
	private volatile ScreenView view;
	private final Object viewLock = new Object();

	protected Canvas() {
	}

	protected abstract void paint(Graphics g);

	public int getWidth() {
		return WIDTH;
	}

	public int getHeight() {
		return HEIGHT;
	}

	/**
	 * Paints the whole back buffer on the calling thread (clip reset to the full screen), then asks
	 * the view to redraw.
	 */
	public final void repaint() {
		// The clip is reset because a clip left by the previous paint would otherwise carry over.
		// setClip replaces the clip rather than narrowing it.
		synchronized (screen) {
			screenGraphics.setClip(0, 0, WIDTH, HEIGHT);
			paint(screenGraphics);
		}
		// The volatile field is read once into a local. Until getView runs there is no view, and
		// only the back buffer is updated.
		View v = view;
		// postInvalidate is used because repaint runs on the caller's thread, which need not be
		// the UI thread.
		if (v != null)
			v.postInvalidate();
	}

	/** repaint already paints synchronously, so there is nothing to wait for. */
	public final void serviceRepaints() {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	/** The 320x480 back buffer (the host saves screenshots from it). */
	public Image getScreen() {
		return screen;
	}

	/** The View showing this canvas, created on the first call. */
	public View getView(Context context) {
		// Holding the lock means two racing callers still get one and the same view.
		synchronized (viewLock) {
			if (view == null)
				view = new ScreenView(context);
			return view;
		}
	}

	/**
	 * Draws the back buffer stretched over the whole view and forwards touches and keys.
	 */
	private final class ScreenView extends View {

		private final Paint paint = new Paint();
		private final Rect dst = new Rect();

		ScreenView(Context context) {
			super(context);
			// Without filtering, scaling the 320x480 buffer keeps hard pixel edges.
			paint.setFilterBitmap(false);
			paint.setAntiAlias(false);
			paint.setDither(false);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onDraw(android.graphics.Canvas c) {
			// The destination is the whole view, so the buffer stretches and its aspect ratio is
			// not kept.
			dst.set(0, 0, getWidth(), getHeight());
			synchronized (screen) {
				c.drawBitmap(screen.getBitmap(), null, dst, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int vw = getWidth();
			int vh = getHeight();
			int x, y;
			// Before layout the size can be 0, so raw coordinates are used to avoid dividing by
			// zero. On a 640x960 view, a touch at (100, 200) becomes (50, 100).
			if (vw > 0 && vh > 0) {
				x = (int) (event.getX() * WIDTH / vw);
				y = (int) (event.getY() * HEIGHT / vh);
			} else {
				x = (int) event.getX();
				y = (int) event.getY();
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
			// A cancel is reported as a release, so the game never sees a pointer left held.
			case MotionEvent.ACTION_CANCEL:
				pointerReleased(x, y);
				break;
			}
			// Every event is consumed, including actions that are ignored here.
			return true;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			keyPressed(keyCode);
			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			keyReleased(keyCode);
			return true;
		}
	}
}
