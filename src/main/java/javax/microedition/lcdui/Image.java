package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An ARGB_8888 Bitmap. Images from createImage(w, h) are mutable and can be drawn on through
 * getGraphics; decoded and RGB images are immutable.
 */
public class Image {

	/**
	 * This flag alone decides whether getGraphics may draw on the bitmap.
	 */
	private final Bitmap bitmap;
	private final boolean mutable;

	private Image(Bitmap bitmap, boolean mutable) {
		this.bitmap = bitmap;
		this.mutable = mutable;
	}

	/**
	 * A mutable image filled with opaque white, as MIDP creates it.
	 */
	public static Image createImage(int width, int height) {
		if (width <= 0 || height <= 0)
			throw new IllegalArgumentException("image size " + width + "x" + height);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFFFFFFFF);
		return new Image(bmp, true);
	}

	/**
	 * Decodes PNG (or any format BitmapFactory knows) data; throws IllegalArgumentException if the
	 * data cannot be decoded.
	 */
	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Turning off density scaling keeps decoded sizes exactly as stored in the data.
		opts.inScaled = false;
		Bitmap bmp = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength, opts);
		if (bmp == null)
			throw new IllegalArgumentException("cannot decode image data");
		// The decoder may not honour inPreferredConfig. The copy makes every Image ARGB_8888, and
		// the original is recycled since only this method holds it.
		if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
			Bitmap copy = bmp.copy(Bitmap.Config.ARGB_8888, false);
			bmp.recycle();
			bmp = copy;
		}
		return new Image(bmp, false);
	}

	/**
	 * Copies the first width*height pixels of rgb (0xAARRGGBB, row after row), so the caller may
	 * reuse its array. Without processAlpha every pixel is made opaque.
	 */
	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		if (width <= 0 || height <= 0)
			throw new IllegalArgumentException("image size " + width + "x" + height);
		int n = width * height;
		// The length is checked against width*height because rows are read packed, with stride
		// width.
		if (rgb.length < n)
			throw new ArrayIndexOutOfBoundsException("rgb array too short");
		int[] pixels = rgb;
		if (!processAlpha) {
			pixels = new int[n];
			for (int i = 0; i < n; i++)
				pixels[i] = rgb[i] | 0xFF000000;
		}
		// createBitmap copies the colors, so the caller's array is not kept
		Bitmap bmp = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
		return new Image(bmp, false);
	}

	/**
	 * A new Graphics drawing into this image; only mutable images can be drawn on.
	 */
	public Graphics getGraphics() {
		if (!mutable)
			throw new IllegalStateException("image is immutable");
		// Each call returns a fresh Graphics with its own clip and colour, while Canvas reuses a
		// single one.
		return new Graphics(bitmap);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	/** The Bitmap behind this image (not a copy). */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
