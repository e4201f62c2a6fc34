package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws into a Bitmap through an android.graphics.Canvas. Everything is drawn without
 * anti-aliasing or bitmap filtering, so images keep their exact pixels.
 */
public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	public static final int SOLID = 0;
	public static final int DOTTED = 1;

	// Sprite transforms, as passed to drawRegion
	private static final int TRANS_NONE = 0;
	/**
	 * Transforms with bit 4 set (4..7) are the ones that swap width and height in drawRegion.
	 */
	private static final int TRANS_MIRROR_ROT180 = 1;
	private static final int TRANS_MIRROR = 2;
	private static final int TRANS_ROT180 = 3;
	private static final int TRANS_MIRROR_ROT270 = 4;
	private static final int TRANS_ROT90 = 5;
	private static final int TRANS_ROT270 = 6;
	private static final int TRANS_MIRROR_ROT90 = 7;

	private final android.graphics.Canvas canvas;
	/** Save count the current clip was set on; restoring to it drops the clip. */
	private int clipSave;

	/** Shapes: colour, style and dash are set per call. */
	private final Paint paint = new Paint();
	/** Images: opaque paint, so bitmaps keep their own alpha only. */
	private final Paint bitmapPaint = new Paint();
	private final DashPathEffect dotted = new DashPathEffect(new float[] { 1f, 1f }, 0f);
	private int strokeStyle = SOLID;

	private final Path path = new Path();
	private final Matrix matrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private final Rect srcRect = new Rect();
	private final RectF dstRect = new RectF();

	/** Scratch bitmap and pixel buffer for drawRGB, grown as needed. */
	private Bitmap rgbBitmap;
	private int[] rgbBuffer;

	public Graphics(Bitmap bitmap) {
		canvas = new android.graphics.Canvas(bitmap);
		// This first save marks the unclipped state, so clipSave always names the save made just
		// before the current clip.
		clipSave = canvas.save();
		paint.setAntiAlias(false);
		paint.setFilterBitmap(false);
		paint.setDither(false);
		paint.setStrokeWidth(0f);
		paint.setColor(0xFF000000);
		bitmapPaint.setAntiAlias(false);
		bitmapPaint.setFilterBitmap(false);
		bitmapPaint.setDither(false);
	}

	/**
	 * Replaces the clip with the given rectangle (it is not intersected with the previous one).
	 */
	public void setClip(int x, int y, int width, int height) {
		// clipRect can only narrow, so restoring first is what makes this a replacement. Any saves
		// made after clipSave are dropped too.
		canvas.restoreToCount(clipSave);
		clipSave = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	/**
	 * Takes 0xAARRGGBB; an alpha byte of 0 means a plain MIDP 0xRRGGBB colour and is drawn opaque,
	 * any other alpha blends the shapes drawn with it.
	 */
	public void setColor(int color) {
		// 0x00FF0000 becomes opaque 0xFFFF0000, so a fully transparent colour can never be set.
		if ((color & 0xFF000000) == 0)
			color |= 0xFF000000;
		paint.setColor(color);
	}

	/** SOLID or DOTTED (one pixel on, one off) for lines and rectangle outlines. */
	public void setStrokeStyle(int style) {
		if (style != SOLID && style != DOTTED)
			throw new IllegalArgumentException("stroke style " + style);
		strokeStyle = style;
	}

	public void fillRect(int x, int y, int width, int height) {
		// A zero or negative size draws nothing, while drawRect still draws for a size of 0.
		if (width <= 0 || height <= 0)
			return;
		paint.setStyle(Paint.Style.FILL);
		// This clears the dotted effect that setStroke may have left on the shared paint.
		paint.setPathEffect(null);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * Outlines width + 1 by height + 1 pixels, as MIDP does; nothing is drawn for a negative size.
	 */
	public void drawRect(int x, int y, int width, int height) {
		if (width < 0 || height < 0)
			return;
		setStroke();
		// a closed one-pixel path through the centres of the edge pixels
		path.reset();
		// With a zero-width stroke, a path through pixel centres covers exactly those pixels.
		// drawRect(0, 0, 2, 1) outlines 3x2 pixels.
		path.moveTo(x + 0.5f, y + 0.5f);
		path.lineTo(x + width + 0.5f, y + 0.5f);
		path.lineTo(x + width + 0.5f, y + height + 0.5f);
		path.lineTo(x + 0.5f, y + height + 0.5f);
		path.close();
		canvas.drawPath(path, paint);
	}

	/** Both end points are drawn, as MIDP does. */
	public void drawLine(int x1, int y1, int x2, int y2) {
		setStroke();
		// Dotted lines get no extra end point, so their last pixel follows the dash pattern.
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
		// a one-pixel line leaves out its last pixel
		if (strokeStyle == SOLID)
			canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, paint);
	}

	/** Draws the whole image with its anchor point at (x, y); anchor 0 means TOP | LEFT. */
	public void drawImage(Image img, int x, int y, int anchor) {
		Bitmap bmp = img.getBitmap();
		// HCENTER wins over RIGHT and VCENTER over BOTTOM. BASELINE and TOP both leave y as given.
		x = anchorX(x, bmp.getWidth(), anchor);
		y = anchorY(y, bmp.getHeight(), anchor);
		canvas.drawBitmap(bmp, x, y, bitmapPaint);
	}

	/**
	 * Draws the width x height region at (x_src, y_src) of src, transformed by one of the Sprite
	 * transforms (0..7); the four rotating ones (4..7) make the drawn area height x width. The
	 * anchor applies to the transformed area.
	 */
	public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
		if (width <= 0 || height <= 0)
			return;
		// swap is true for transforms 4..7; anchoring uses the swapped size.
		boolean swap = (transform & 4) != 0;
		int dx = anchorX(x_dest, swap ? height : width, anchor);
		int dy = anchorY(y_dest, swap ? width : height, anchor);

		srcRect.set(x_src, y_src, x_src + width, y_src + height);
		// The region is copied 1:1 with no scaling. For the other transforms the matrix below
		// places it.
		dstRect.set(0, 0, width, height);
		if (transform == TRANS_NONE) {
			dstRect.offset(dx, dy);
			canvas.drawBitmap(src.getBitmap(), srcRect, dstRect, bitmapPaint);
			return;
		}

		// (u, v) in the w x h region goes to (a*u + b*v + c, d*u + e*v + f) in the drawn area
		int w = width, h = height;
		float a, b, c, d, e, f;
		switch (transform) {
		case TRANS_MIRROR_ROT180: // flip vertically: (u, h - v)
			a = 1; b = 0; c = 0;
			d = 0; e = -1; f = h;
			break;
		case TRANS_MIRROR: // flip horizontally: (w - u, v)
			a = -1; b = 0; c = w;
			d = 0; e = 1; f = 0;
			break;
		case TRANS_ROT180: // (w - u, h - v)
			a = -1; b = 0; c = w;
			d = 0; e = -1; f = h;
			break;
		case TRANS_MIRROR_ROT270: // transpose: (v, u)
			a = 0; b = 1; c = 0;
			d = 1; e = 0; f = 0;
			break;
		case TRANS_ROT90: // clockwise: (h - v, u)
			a = 0; b = -1; c = h;
			d = 1; e = 0; f = 0;
			break;
		case TRANS_ROT270: // counter-clockwise: (v, w - u)
			a = 0; b = 1; c = 0;
			d = -1; e = 0; f = w;
			break;
		case TRANS_MIRROR_ROT90: // anti-transpose: (h - v, w - u)
			a = 0; b = -1; c = h;
			d = -1; e = 0; f = w;
			break;
		default:
			throw new IllegalArgumentException("transform " + transform);
		}
		// Android's Matrix maps x' = MSCALE_X*x + MSKEW_X*y + MTRANS_X, and likewise for y. With
		// TRANS_ROT90, w=10 and h=4, (0,0) goes to (4,0) and (10,4) goes to (0,10): a 4x10 area.
		matrixValues[Matrix.MSCALE_X] = a;
		matrixValues[Matrix.MSKEW_X] = b;
		// Adding dx and dy to the translation places the transformed area at its anchored corner.
		matrixValues[Matrix.MTRANS_X] = c + dx;
		matrixValues[Matrix.MSKEW_Y] = d;
		matrixValues[Matrix.MSCALE_Y] = e;
		matrixValues[Matrix.MTRANS_Y] = f + dy;
		matrixValues[Matrix.MPERSP_0] = 0;
		matrixValues[Matrix.MPERSP_1] = 0;
		matrixValues[Matrix.MPERSP_2] = 1;
		matrix.setValues(matrixValues);

		// The matching restore keeps the save count at clipSave, which setClip relies on.
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(src.getBitmap(), srcRect, dstRect, bitmapPaint);
		canvas.restore();
	}

	/**
	 * Draws width x height pixels (0xAARRGGBB) taken from rgbData, row j starting at offset +
	 * j * scanlength. Without processAlpha the pixels are drawn opaque.
	 */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
		if (width <= 0 || height <= 0)
			return;
		// The scratch bitmap only grows, each side to the largest size seen. Only its top-left
		// width x height part is drawn, so stale pixels beyond it never show.
		if (rgbBitmap == null || rgbBitmap.getWidth() < width || rgbBitmap.getHeight() < height) {
			int bw = width, bh = height;
			if (rgbBitmap != null) {
				bw = Math.max(bw, rgbBitmap.getWidth());
				bh = Math.max(bh, rgbBitmap.getHeight());
				rgbBitmap.recycle();
			}
			rgbBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		}
		if (processAlpha) {
			rgbBitmap.setPixels(rgbData, offset, scanlength, 0, 0, width, height);
		} else {
			// Pixels are packed with stride width and forced opaque. The buffer also only grows.
			int n = width * height;
			if (rgbBuffer == null || rgbBuffer.length < n)
				rgbBuffer = new int[n];
			int p = 0;
			for (int j = 0; j < height; j++) {
				int row = offset + j * scanlength;
				for (int i = 0; i < width; i++)
					rgbBuffer[p++] = rgbData[row + i] | 0xFF000000;
			}
			rgbBitmap.setPixels(rgbBuffer, 0, width, 0, 0, width, height);
		}
		srcRect.set(0, 0, width, height);
		dstRect.set(x, y, x + width, y + height);
		canvas.drawBitmap(rgbBitmap, srcRect, dstRect, bitmapPaint);
	}

	private void setStroke() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0f);
		// A stroke width of 0 is a one-pixel hairline. DOTTED alternates one pixel on and one off.
		paint.setPathEffect(strokeStyle == DOTTED ? dotted : null);
	}

	private static int anchorX(int x, int width, int anchor) {
		if ((anchor & HCENTER) != 0)
			return x - width / 2;
		if ((anchor & RIGHT) != 0)
			return x - width;
		return x;
	}

	private static int anchorY(int y, int height, int anchor) {
		if ((anchor & VCENTER) != 0)
			return y - height / 2;
		if ((anchor & BOTTOM) != 0)
			return y - height;
		return y;
	}
}
