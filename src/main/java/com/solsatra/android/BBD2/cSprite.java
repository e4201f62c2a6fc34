/*
 * Loads a packed sprite bank and draws it through MIDP Graphics. The bank holds modules (pixel
 * rectangles), frame modules (a module or a nested frame placed at an offset with flip and rotate
 * bits), frames, animation frames and animations. Pixels are palette-indexed and are either
 * decoded on demand by DecodeImage, cached per palette by BuildCacheImages, or kept as one sheet
 * image built during Load. Drawing descends from PaintAFrame to PaintFrame to PaintFModule to
 * PaintModule, combining flip bits by XOR along the way, and the Get*Rect methods run the same
 * descent in a measuring mode. Frame 0 also serves as a bitmap font for the string methods. Much
 * state is static and shared by every instance (target Graphics, paint mode, bounding box,
 * substring range, decode buffer), so Load must come first and calls must not interleave.
 */
package com.solsatra.android.BBD2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class cSprite {

	/**
	 * Bank feature bits, read as the 32-bit flags word in Load; of these, only BS_MODULE_IMAGES
	 * and BS_SINGLE_IMAGE are tested by this class.
	 */
	static final int BS_MODULES = 1;
	static final int BS_MODULES_XY = 2;
	static final int BS_MODULES_IMG = 4;
	static final int BS_MODULES_XY_SHORT = 32;
	static final int BS_MODULES_WH_SHORT = 16;
	static final int BS_MODULES_USAGE = 64;
	static final int BS_MODULE_USAGE = 0x40000000;
	static final int BS_NFM_1_BYTE = 2048;
	static final int BS_FM_OFF_SHORT = 1024;
	static final int BS_FRAMES = 256;
	static final int BS_SKIP_FRAME_RC = 4096;
	static final int BS_FRAME_COLL_RC = 8192;
	static final int BS_FM_PALETTE = 16384;
	static final int BS_FRAME_RECTS = 32768;
	static final int BS_ANIMS = 65536;
	static final int BS_NO_AF_START = 131072;
	static final int BS_AF_OFF_SHORT = 262144;
	static final int BS_NAF_1_BYTE = 524288;
	static final int BS_SINGLE_IMAGE = 0x20000000;
	static final int BS_KEEP_PAL = 0x4000000;
	static final int BS_MODULE_IMAGES = 0x1000000;
	static final int BS_PNG_CRC = 0x2000000;
	static final int BS_TRANSP_FIRST = 0x8000000;
	static final int BS_TRANSP_LAST = 0x10000000;
	static final int BS_MODULE_IMAGES_FX = 0x800000;
	static final int BS_GIF_HEADER = 0x80000000;

	static final short BSPRITE_v003 = 0x3DF;

	static final int BS_DEFAULT_DOJA = BS_MODULES | BS_FRAMES | BS_ANIMS;
	static final int BS_DEFAULT_MIDP1 = BS_DEFAULT_DOJA | BS_MODULES_XY;

	static final int BS_DEFAULT_MIDP1c = BS_DEFAULT_MIDP1 | BS_SINGLE_IMAGE;

	static final int BS_DEFAULT_MIDP1b = BS_DEFAULT_DOJA | BS_MODULE_IMAGES | BS_PNG_CRC;
	static final int BS_DEFAULT_MIDP2 = BS_DEFAULT_DOJA | BS_MODULE_IMAGES;
	static final int BS_DEFAULT_NOKIA = BS_DEFAULT_DOJA | BS_MODULE_IMAGES;

	/**
	 * The low three bits of a transform: bit 0 mirrors horizontally, bit 1 mirrors vertically and
	 * bit 2 rotates. Their eight combinations index midp2_flags and the eight-way switches in
	 * TransformImage and PaintModule.
	 */
	static final byte FLAG_FLIP_X = 1;
	static final byte FLAG_FLIP_Y = 2;
	static final byte FLAG_ROT_90 = 4;
	static final byte FLAG_USER0 = 16;
	static final byte FLAG_USER1 = 32;

	static final byte FLAG_HYPER_FM = 16;
	static final byte FLAG_OFFSET_FM = 16;
	static final byte FLAG_OFFSET_AF = 32;

	static final int MAX_TRANSFORMATION_FLAGS = 8;
	/**
	 * Indexed by flags & 7 and passed as the transform argument of Graphics.drawRegion, so this
	 * class's flag bits reach the platform as its own transform codes.
	 */
	static final int[] midp2_flags =
	{ 0, 2, 1, 3, 5, 7, 4, 6 };

	static final int INDEX_MASK = 0x3ff;
	static final int INDEX_EX_MASK = 768;
	static final int INDEX_EX_SHIFT = 2;
	/**
	 * Bits 6 and 7 of a frame-module or animation-frame flag byte. Shifted left by INDEX_EX_SHIFT
	 * they become bits 8 and 9 of the index, so a one-byte id can reach 1023; flags 0x40 with id 5
	 * gives 0x100 | 5 = 261.
	 */
	static final int FLAG_INDEX_EX_MASK = 192;

	static final int MAX_SPRITE_PALETTES = 21;
	static final int MAX_MODULE_MAPPINGS = 25;

	/**
	 * Format codes compared against 16-bit values in the bank. Load converts 4444 and 0565
	 * palettes, and DecodeImage expands I64RLE, I127RLE, I16, I4, I2 and I256 pixel data.
	 */
	static final short PIXEL_FORMAT_0565 = 0x6505;
	static final short PIXEL_FORMAT_4444 = 0x4444;
	static final short PIXEL_FORMAT_1555 = 0x5515;
	static final short PIXEL_FORMAT_8888 = (short) 0x8888;
	static final short ENCODE_FORMAT_I16 = 0x1600;
	static final short ENCODE_FORMAT_I2 = 0x0200;
	static final short ENCODE_FORMAT_I4 = 0x0400;
	static final short ENCODE_FORMAT_I8 = 0x0800;
	static final short ENCODE_FORMAT_I256 = 0x5602;
	static final short ENCODE_FORMAT_I256RLE = 0x56F2;
	static final short ENCODE_FORMAT_I127RLE = 0x27F1;
	static final short ENCODE_FORMAT_I64RLE = 0x64F0;

	static final int FX_COLOR_DISPLACEMENT = 1;
	static final int FX_LEFT_BLUR = 2;
	static final int FX_RIGHT_BLUR = 3;
	static final int FX_BOTTOM_BLUR = 7;
	static final int FX_LEFT_GLOW = 4;
	static final int FX_RIGHT_GLOW = 5;
	static final int FX_PIXEL_DISPLACEMENT = 6;
	static final int FX_SCREEN_BACKGROUND_MIX = 91;
	static final int FX_BUFFER_BACKGROUND_MIX = 90;
	static final int FX_NONE = 0;

	/**
	 * Length of the shared decode buffer temp, so no module decoded by DecodeImage may have more
	 * than this many pixels.
	 */
	static final int TMP_BUFFER_SIZE = 0x10000;
	static final int FX_DISPLACEMENT_MAX_MODULE_SIZE = 0xC00;

	static final int FX_BUFFER_SIZE = 0x1800;

	static final int PNG_BUFFER_SIZE = 32768;

	/**
	 * Extra gap added after every glyph. Because the field is static, a change applies to every
	 * font instance at once.
	 */
	static byte _char_spacing = 0;

	/**
	 * Extra vertical gap added to the font height (module 0's height) at every line break.
	 */
	private byte _line_spacing = 0;

	static final int OPERATION_DRAW = 0;
	static final int OPERATION_COMPUTERECT = 1;
	static final int OPERATION_RECORD = 2;
	static final int OPERATION_MARK = 3;

	/**
	 * Constants for GetUTF8Char, which folds a range of two-byte characters down into the 8-bit
	 * range that _map_char can index.
	 */
	static final int RUSSIAN_ORIGINAL_RANGE = 0x410;
	static final int RUSSIAN_NEW_EXCEPTION_CHAR = 0xdf;
	static final int RUSSIAN_EXCEPTION_CHAR = 0x401;
	static final int RUSSIAN_NEW_RANGE = 0xe0;

	/**
	 * Output of WraptextB. Slot 0 holds the line count, and line k uses slot 2k+1 for its end byte
	 * index and slot 2k+2 for its pixel width, so at most 49 lines fit.
	 */
	static short[] _sizes = new short[100];

	/**
	 * Byte range [_index1, _index2) that string measuring and drawing walk. A value of -1 means
	 * from the start or to the end of the array. DrawPage, DrawPageB and SetSubString set it.
	 */
	static int _index1 = -1;
	static int _index2 = -1;

	/**
	 * Shared output buffer of DecodeImage. Each decode overwrites it, so a caller must use the
	 * pixels before decoding another module.
	 */
	static int[] temp = new int[TMP_BUFFER_SIZE];
	static int[] _rect = new int[4];
	static int[] imageDataTransformed;

	int _bs_flags;
	/**
	 * Per-module source coordinates inside the single sheet image. They are filled only when the
	 * first byte given to Load is 1, and PaintModule reads them for BS_SINGLE_IMAGE sprites.
	 */
	byte[] _modules_x;

	byte[] _modules_y;

	short[] _modules_w;
	short[] _modules_h;

	byte[] _fmodules_id;

	short[] _fmodules_ox;
	short[] _fmodules_oy;
	byte[] _fmodules_flags;
	byte[] _fmodules_pal;

	byte[] _frames_nfm;
	/**
	 * Index of each frame's first entry in the _fmodules_* arrays, kept as a running sum of
	 * _frames_nfm.
	 */
	short[] _frames_fm_start;
	byte[] _frames_rc;
	byte[] _frames_col;

	byte[] _anims_naf;
	/**
	 * Index of each animation's first entry in the _aframes_* arrays, kept as a running sum of
	 * _anims_naf.
	 */
	short[] _anims_af_start;

	byte[] _aframes_frame;
	byte[] _aframes_time;
	short[] _aframes_ox;
	short[] _aframes_oy;
	byte[] _aframes_flags;

	int _palettes;
	int _colors;
	boolean _alpha;
	/**
	 * Per-palette ARGB colours read by DecodeImage. The array has MAX_SPRITE_PALETTES slots, and
	 * Load fills only the first _palettes of them.
	 */
	int[][] _pal;
	int[][] _pal8888;
	byte[][] _pal_data;

	/**
	 * Cached images indexed by [palette][module], or by [palette][0] for a single-sheet sprite.
	 */
	Image[][] _modules_image;

	short _data_format;

	byte[] _modules_usage;
	int _nModules;

	/**
	 * Start of each module's encoded pixels inside _modules_data.
	 */
	int[] _modules_data_off;
	byte[] _modules_data;
	/**
	 * For ENCODE_FORMAT_I64RLE: the mask that selects the colour index in each byte, and the shift
	 * that leaves the repeat count.
	 */
	int _i64rle_color_mask;
	int _i64rle_color_bits;
	/**
	 * Palette used by decoding and drawing. SetCurrentPalette, BuildCacheImages and the control
	 * codes in strings change it.
	 */
	private int _crt_pal;
	int _old_pal;
	private int _cur_map;
	/**
	 * When false, the next DrawString neither saves _old_pal nor restores the palette afterwards,
	 * so colour changes carry over. DrawString sets it back to true on entry.
	 */
	boolean _bRestoreCol;

	short[][] _map;

	/**
	 * Bounding box that PaintModule grows while _operation is OPERATION_COMPUTERECT.
	 */
	static int _rectX1;
	static int _rectY1;
	static int _rectX2;
	static int _rectY2;

	/**
	 * Maps a character code, after GetUTF8Char, to a frame-module index in frame 0, the font
	 * frame.
	 */
	static byte[] _map_char;
	/**
	 * Results of UpdateStringSize, in pixels.
	 */
	static int _text_w;
	static int _text_h;
	/**
	 * Graphics used by every drawing method that takes no Graphics argument. SetGraphics and the
	 * overloads that take one set it.
	 */
	static Graphics _gTarget;
	/**
	 * Switches PaintModule between drawing and only growing the _rect* box. The Get*Rect methods
	 * set it and then put it back to OPERATION_DRAW.
	 */
	static int _operation = OPERATION_DRAW;

	public int thisSpriteId = -1;
	static final boolean DEBUG_bDbgI = false, DEBUG_bErr = true, DEBUG_bDbgS = false, DEBUG_bDbgModuleUsage = false, DEBUG_bDbgO = true, DEBUG_bDbgVM = true, DEBUG_bEmu = false;

	/**
	 * Parses a bank from _data starting at off, in this order: modules, frame modules, frames,
	 * animation frames, animations, and then, when modules exist, the bank flags and the pixel
	 * data. Counts and offsets are little-endian 16-bit values, and the flags word is 32-bit. A
	 * stream shorter than its counts claim throws ArrayIndexOutOfBoundsException.
	 */
	void Load(byte _data[], int off) {
		int n;
		int x;
		int i, j;

		// Module coordinates are stored when this is 1
		int flags = (_data[off++] & 0xff);

		// ****** MODULES ******
		// Num modules
		_nModules = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));

		if (_nModules > 0) {
			// Coordinates

			if (flags == 1) {
				_modules_x = new byte[_nModules];
				_modules_y = new byte[_nModules];
				System.arraycopy(_data, off, _modules_x, 0, _nModules);
				off += _nModules;
				System.arraycopy(_data, off, _modules_y, 0, _nModules);
				off += _nModules;
			}

			// Width, Height

			_modules_w = new short[_nModules];
			_modules_h = new short[_nModules];

			for (i = 0; i < _nModules; i++) {
				// All widths are stored as one run, followed by all heights.
				n = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));
				_modules_w[i] = (short) n;
			}

			for (i = 0; i < _nModules; i++) {
				n = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));
				_modules_h[i] = (short) n;
			}
		}

		// **** FRAME MODULES ****

		// Num frame modules
		n = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));

		if (n > 0) {
			_fmodules_id = new byte[n];
			_fmodules_ox = new short[n];
			_fmodules_oy = new short[n];
			_fmodules_flags = new byte[n];

			// Index module

			System.arraycopy(_data, off, _fmodules_id, 0, n);
			off += n;

			// Offset X, Y
			for (i = 0; i < n; i++)
				_fmodules_ox[i] = (short) ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));

			for (i = 0; i < n; i++)
				_fmodules_oy[i] = (short) ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));

			// Flags
			System.arraycopy(_data, off, _fmodules_flags, 0, n);
			off += n;
		}

		// ***************** FRAMES ******************
		// Num frames
		n = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));
		if (n > 0) {
			_frames_nfm = new byte[n];

			_frames_fm_start = new short[n];

			System.arraycopy(_data, off, _frames_nfm, 0, n);
			off += n;

			// Prefix sum: counts {2, 3, 1} give starts {0, 2, 5}. Counts are unsigned, so one
			// frame can hold up to 255 entries.
			for (i = 0, j = 0; i < n; i++) {
				_frames_fm_start[i] = (short) j;
				j += _frames_nfm[i] & 0xff;
			}
		}

		// ******************* ANIMATION FRAMES *******************
		n = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));
		if (n > 0) {
			_aframes_frame = new byte[n];
			_aframes_time = new byte[n];
			_aframes_ox = new short[n];
			_aframes_oy = new short[n];
			_aframes_flags = new byte[n];

			// Frame
			System.arraycopy(_data, off, _aframes_frame, 0, n);
			off += n;

			// Time
			System.arraycopy(_data, off, _aframes_time, 0, n);
			off += n;

			// Offset X,Y
			if (n != 0) {
				for (i = 0; i < n; i++)
					_aframes_ox[i] = (short) ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));

				for (i = 0; i < n; i++)
					_aframes_oy[i] = (short) ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));
			}

			// Flags
			System.arraycopy(_data, off, _aframes_flags, 0, n);
			off += n;
		}

		// *************** ANIMATIONS **************
		n = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));
		if (n > 0) {
			_anims_naf = new byte[n];
			_anims_af_start = new short[n];

			// Num af
			System.arraycopy(_data, off, _anims_naf, 0, n);
			off += n;

			// Animation counts are unsigned bytes, as frame counts are.
			for (i = 0, j = 0; i < n; i++) {
				_anims_af_start[i] = (short) j;
				j += _anims_naf[i] & 0xff;
			}
		}

		if (_nModules > 0) {
			// Skips a 16-bit value that is not used
			off += 2;

			// These flags choose which pixel storage follows: encoded per-module pixels
			// (BS_MODULE_IMAGES), one sheet image (BS_SINGLE_IMAGE), or both.
			_bs_flags = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8) + ((_data[off++] & 0xff) << 16) + ((_data[off++] & 0xff) << 24));

			if ((_bs_flags & BS_MODULE_IMAGES) != 0) {
				short _pixel_format;
				_pixel_format = (short) ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));

				_palettes = (_data[off++] & 0xff);
				_colors = (_data[off++] & 0xff);
				// A stored count of 0 stands for 256 colours, because 256 does not fit in the
				// byte.
				if (_colors == 0)
					_colors = 256;

				_pal = new int[MAX_SPRITE_PALETTES][];
				_pal8888 = new int[MAX_SPRITE_PALETTES][];
				// Pixel formats other than 4444 and 0565 leave these arrays zero-filled, so every
				// colour is transparent black.
				for (int pl = 0; pl < _palettes; pl++) {
					_pal[pl] = new int[_colors];
					_pal8888[pl] = new int[_colors];
					if (_pixel_format == PIXEL_FORMAT_4444) {
						for (int c = 0; c < _colors; c++) {

							x = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));

							// Any entry that is not fully opaque marks the sprite as having alpha,
							// and PaintModule passes that to drawRGB.
							if ((x & 0xf000) != 0xf000)
								_alpha = true;

							// Each 4-bit channel is widened to 8 bits by repeating the nibble, so
							// 0xF84C becomes 0xFF8844CC.
							_pal8888[pl][c] = (x & 0xf000) << 16 | (x & 0xf000) << 12 | (x & 0xf00) << 12 | (x & 0xf00) << 8 | (x & 0xf0) << 8 | (x & 0xf0) << 4
									| (x & 0xf) << 4 | (x & 0xf);
							_pal[pl][c] = _pal8888[pl][c];

						}
					} else if (_pixel_format == PIXEL_FORMAT_0565) {
						for (int c = 0; c < _colors; c++) {

							x = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));
							int alpha = 0xff000000;
							// This single 565 value is the colour key: it becomes fully
							// transparent, and every other entry stays opaque.
							if ((x) == 63519) {
								alpha = 0;
								_alpha = true;
							}

							// Channels are shifted into place without filling their low bits, so
							// 0xFFFF becomes 0xFFF8FCF8.
							_pal8888[pl][c] = alpha | (x & 0xf800) << 8 | (x & 0x7e0) << 5 | (x & 0x1f) << 3;
							_pal[pl][c] = _pal8888[pl][c];

						}
					}

				}

				_data_format = (short) ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));

				// Counts the bits the largest colour index needs. With 16 colours, x = 15 takes
				// four shifts, giving mask 15 and 4 bits, so byte 0x23 means colour 3 repeated 2 +
				// 1 times. With 256 colours the index uses the whole byte and every run is one
				// pixel.
				if (_data_format == ENCODE_FORMAT_I64RLE) {
					x = _colors - 1;
					_i64rle_color_mask = 1;
					_i64rle_color_bits = 0;
					while (x != 0) {
						x >>= 1;

						_i64rle_color_mask <<= 1;
						_i64rle_color_bits++;
					}
					_i64rle_color_mask -= 1;
				}

				if (_nModules > 0) {
					// Module records are a 16-bit length followed by that many bytes. The first
					// pass records each module's offset and the total size, and the second pass
					// copies every record into one array of that size.
					int modules_off = off;
					_modules_data_off = new int[_nModules];
					for (i = 0, j = 0; i < _nModules; i++) {
						n = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));

						_modules_data_off[i] = j;
						off += n;
						j += n;
					}

					_modules_data = new byte[j];

					off = modules_off;
					for (i = 0; i < _nModules; i++) {

						n = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));

						System.arraycopy(_data, off, _modules_data, _modules_data_off[i], n);

						off += n;
					}
				}
			}

			// Single-sheet storage: one image byte stream is assembled, and for each palette that
			// palette's colour and transparency tables are written into fixed slots before the
			// stream is decoded with Image.createImage.
			if ((_bs_flags & BS_SINGLE_IMAGE) != 0) {
				_palettes = (_data[off++] & 0xff);
				_colors = (_data[off++] & 0xff);
				if (_colors == 0)
					_colors = 256;

				n = ((_data[off++] & 0xff) + ((_data[off++] & 0xff) << 8));

				// The layout depends on _colors. With 16 colours, TRNS_off = 33 + 48 + 12 = 93 and
				// IDAT_off = 93 + 16 + 12 = 121.
				int PLTE_off = 33;
				int TRNS_off = PLTE_off + _colors * 3 + 12;
				int IDAT_off = TRNS_off + _colors + 12;

				int img_size = IDAT_off + n;

				_modules_data = new byte[img_size];

				System.arraycopy(_data, off, _modules_data, 0, 41);
				off += 41;

				System.arraycopy(_data, off, _modules_data, TRNS_off, 8);
				off += 8;

				System.arraycopy(_data, off, _modules_data, IDAT_off, n);
				off += n;

				_pal_data = new byte[_palettes][];

				int _PLTE_size = _colors * 3 + 4;

				for (int pl = 0; pl < _palettes; pl++) {
					// one byte holds the number of transparency entries
					n = (_data[off++] & 0xff) + _PLTE_size + 4;

					_pal_data[pl] = new byte[n];
					System.arraycopy(_data, off, _pal_data[pl], 0, n);
					off += n;
				}

				_modules_image = new Image[_palettes][];
				for (int pl = 0; pl < _palettes; pl++) {
					off = 41;
					System.arraycopy(_pal_data[pl], 0, _modules_data, off, _PLTE_size);
					off += _PLTE_size + 8;
					int _t_size = _pal_data[pl].length - _PLTE_size - 4;

					System.arraycopy(_pal_data[pl], _PLTE_size, _modules_data, off, _t_size);

					off += _t_size;

					// Entries beyond the stored count are filled with 0xFF, so the transparency
					// table always has _colors entries.
					for (int i2 = _t_size; i2 < _colors; i2++)
						_modules_data[off++] = (byte) 0xff;

					// The record's last 4 bytes follow directly after the padded table.
					System.arraycopy(_pal_data[pl], _PLTE_size + _t_size, _modules_data, off, 4);

					_modules_image[pl] = new Image[1];

					_modules_image[pl][0] = Image.createImage(_modules_data, 0, img_size);

				}

				// The assembled stream and the palette records are released once every palette has
				// its image.
				_modules_data = null;
				_pal_data = null;

			}

		}
	}

	/**
	 * Reorders image_data for the transform in the low three flag bits and writes the result into
	 * the static imageDataTransformed; when those bits are 0 it returns image_data itself. sizeX
	 * and sizeY are the output dimensions, and the rotating cases 4 to 7 read the source as sizeY
	 * pixels wide and sizeX tall.
	 */
	int[] TransformImage(int[] image_data, int sizeX, int sizeY, int flags) {

		int pointer = 0;
		switch (flags & 0x07) {
		case FLAG_FLIP_X:
			for (int j = 0; j < sizeY; j++) {
				// Flip X reads each source row backwards; with sizeX = 3, row 0 reads indices 2,
				// 1, 0.
				int offset = (j + 1) * sizeX;
				for (int i = 0; i < sizeX; i++) {
					imageDataTransformed[pointer++] = image_data[--offset];
				}
			}
			break;
		case FLAG_FLIP_Y:
			for (int j = 0; j < sizeY; j++) {
				System.arraycopy(image_data, (sizeY - j - 1) * sizeX, imageDataTransformed, j * sizeX, sizeX);
				pointer += sizeX;
			}
			break;

		case FLAG_FLIP_X | FLAG_FLIP_Y:
			for (int j = 0; j < sizeY; j++) {// inverse X and inverse Y
				int offset = (sizeY - j) * sizeX;
				for (int i = 0; i < sizeX; i++) {
					imageDataTransformed[pointer++] = image_data[--offset];
				}
			}

			break;
		// Rotation: output pixel (i, j) comes from source row sizeX - 1 - i, column j, in a source
		// that is sizeY wide.
		case FLAG_ROT_90:
			for (int j = 0; j < sizeY; j++) {
				for (int i = 0; i < sizeX; i++) {
					imageDataTransformed[pointer++] = image_data[(sizeX - 1 - i) * sizeY + j];
				}
			}
			break;
		// Cases 5, 6 and 7 use the same column-for-row read as case 4. They differ in whether the
		// source row (sizeX - 1 - i or i) and the column (j or sizeY - 1 - j) run backwards.
		case 5:
			for (int j = 0; j < sizeY; j++) {
				for (int i = 0; i < sizeX; i++) {
					imageDataTransformed[pointer++] = image_data[(sizeX - 1 - i) * sizeY + (sizeY - 1 - j)];
				}
			}
			break;
		case 6:
			for (int j = 0; j < sizeY; j++) {
				for (int i = 0; i < sizeX; i++) {
					imageDataTransformed[pointer++] = image_data[i * sizeY + j];
				}
			}
			break;
		case 7:
			for (int j = 0; j < sizeY; j++) {
				for (int i = 0; i < sizeX; i++) {
					imageDataTransformed[pointer++] = image_data[i * sizeY + (sizeY - 1 - j)];
				}
			}
			break;
		default:
			return image_data;
		}
		return imageDataTransformed;

	}

	// ============================================================================
	void BuildCacheImages(int pal) {
		// Caches every module of palette pal; m2 = -1 means up to the last module, and pal_copy -1
		// forces decoding.
		BuildCacheImages(pal, 0, -1, -1);
	}

	void BuildCacheManualModuleImages(int m1, int m2, int pal_copy) {
		// Builds the same module range for every palette. pal_copy is passed on unchanged, so a
		// value of 0 or more copies that palette's images into every slot instead of decoding.
		for (int i = 0; i < _palettes; i++) {
			BuildCacheImages(i, m1, m2, pal_copy);
		}

	}

	// ============================================================================
	void BuildCacheImages(int pal, int m1, int m2, int pal_copy) {

		BuildCacheImages(pal, m1, m2, pal_copy, null);
	}

	/**
	 * Turns decoded module pixels into cached Images for palette pal over modules m1..m2, where m2
	 * = -1 means the last module. With pal_copy >= 0 it shares another palette's Image objects
	 * instead. When mask_data is given, it replaces each pixel's alpha. The method needs
	 * _modules_data, so it must run before FreeCacheData.
	 */
	void BuildCacheImages(int pal, int m1, int m2, int pal_copy, byte[] mask_data) {

		if (_nModules == 0)
			return;

		if (m2 == -1)
			m2 = _nModules - 1;

		// The outer array is sized by _palettes, so pal must be below that count.
		if (_modules_image == null) {
			_modules_image = new Image[_palettes][];
		}

		if ((_bs_flags & BS_MODULE_IMAGES) != 0) {

			if (_modules_image[pal] == null) {
				_modules_image[pal] = new Image[_nModules];
			}

			if (pal_copy < 0) {

				// DecodeImage reads _pal[_crt_pal], so the current palette is switched to pal for
				// the loop and restored after it.
				int old_pal = _crt_pal;
				_crt_pal = pal;

				int sizeX;
				int sizeY;
				int[] image_data;
				boolean bAlpha;
				int size;

				Runtime.getRuntime().freeMemory();

				for (int i = m1; i <= m2; i++) {

					try {

						// Modules marked 0 in _modules_usage keep a null image, so PaintModule
						// decodes them on demand.
						if (_modules_usage != null) {
							if (_modules_usage[i] == 0)
								continue;
						}

						sizeX = (_modules_w[i] & 0xFFFF);

						sizeY = (_modules_h[i] & 0xFFFF);

						if (sizeX <= 0 || sizeY <= 0)
							continue;

						// image_data is the shared temp buffer, which the next module's decode
						// overwrites.
						image_data = DecodeImage(i, 0);
						if (image_data == null)
							continue;

						if (mask_data != null) {

							boolean is4BitMask = false;
							int offset = 0;

							for (int k = 0; k < i; k++)
								offset += (_modules_w[k] & 0xFFFF) * (_modules_h[k] & 0xFFFF);

							int maskPixelCount = offset;
							for (int k = i; k < _nModules - 1; k++)
								maskPixelCount += (_modules_w[k] & 0xFFFF) * (_modules_h[k] & 0xFFFF);

							// If the pixel total counted from module 0 to the second-to-last
							// module exceeds the mask length, the mask is read as packed 4-bit
							// values, with each row padded to an even width.
							if (maskPixelCount > mask_data.length)
								is4BitMask = true;

							if (is4BitMask) {
								offset = 0;
								for (int k = 0; k < i; k++) {
									// Width rounded up to even (5 becomes 6), because each packed
									// row fills whole bytes.
									int width = ((_modules_w[k] & 0xFFFF) + 1) >> 1 << 1;
									offset += width * (_modules_h[k] & 0xFFFF);
								}
							}

							int correction = 0;
							for (int r = 0; r < sizeX * sizeY; r++) {
								int alpha = 0;
								if (is4BitMask) {
									try {
										// Odd nibble indices take the low nibble moved up, so
										// 4-bit alphas land on 0x00..0xF0 in steps of 0x10.
										if ((offset + r + correction) >> 1 << 1 == (offset + r + correction))// even index: high nibble
											alpha = (mask_data[(offset + r + correction) >> 1] & 0xF0);
										else
											alpha = (mask_data[(offset + r + correction) >> 1] << 4 & 0xF0);
									} catch (Exception e) {
									}

									// At each row end of an odd-width module, the byte index
									// skips the padding nibble.
									if (((r + 1) / sizeX) * sizeX == r + 1 && (sizeX >> 1 << 1 != sizeX)) {
										// With sizeX = 3, pixels 0 to 2 use nibbles 0 to 2, nibble
										// 3 is padding, and pixel 3 (row 1) reads nibble 4.
										correction++;
									}

								} else
									alpha = mask_data[(offset + r)];

								// Pixels whose RGB is exactly 0xFF00FF are forced fully
								// transparent, whatever the mask says.
								if ((image_data[r] & 0x00ffffff) == 0x00FF00FF) {
									alpha = 0;
								}
								image_data[r] = (image_data[r] & 0x00ffffff) | (alpha << 24);
							}
						}
						size = sizeX * sizeY;
						bAlpha = false;

						// Alpha processing is requested only when some pixel is not fully opaque.
						for (int k = 0; k < size; k++) {
							if ((image_data[k] & 0xFF000000) != 0xFF000000) {
								bAlpha = true;
								break;
							}
						}

						_modules_image[pal][i] = Image.createRGBImage(image_data, sizeX, sizeY, bAlpha);
					} catch (Exception e) {
						// Any exception ends the loop and leaves the later modules uncached.
						break;
					}
				}

				_crt_pal = old_pal;
			} else {
				// Shares pal_copy's Image objects without decoding any pixels.
				for (int i = m1; i <= m2; i++) {
					_modules_image[pal][i] = _modules_image[pal_copy][i];
				}

			}
		}

		if ((_bs_flags & BS_SINGLE_IMAGE) != 0) {

			try {

				if (_modules_image[pal] == null)
					_modules_image[pal] = new Image[1];

				int _PLTE_size, _TRNS_size;
				_PLTE_size = _colors * 3 + 4;
				_TRNS_size = _colors + 4;

				System.arraycopy(_pal_data, (_PLTE_size + _TRNS_size) * pal, _modules_data, 41, _PLTE_size);
				System.arraycopy(_pal_data, (_PLTE_size + _TRNS_size) * pal + _PLTE_size, _modules_data, _PLTE_size + 41 + 8, _TRNS_size);

				_modules_image[pal][0] = Image.createImage(_modules_data, 0, _modules_data.length);

			} catch (Exception e) {
			}
		}
	}

	// ============================================================================
	void FreeCacheData() {
		// Drops the encoded pixels once images are cached. Afterwards DecodeImage returns null, so
		// BuildCacheImages makes nothing and uncached modules are not drawn in the per-module
		// path.
		if ((_bs_flags & BS_SINGLE_IMAGE) != 0) {
			_pal_data = null;
		}
		_modules_data = null;
		_modules_data_off = null;
	}

	void FreeSprite() {
		// Releases geometry and palette arrays; any later paint, measure or getter call on this
		// sprite then throws NullPointerException.
		_modules_w = null;
		_modules_h = null;

		_frames_nfm = null;
		_frames_fm_start = null;

		_fmodules_id = null;

		_fmodules_ox = null;
		_fmodules_oy = null;
		_fmodules_flags = null;

		_anims_naf = null;
		_anims_af_start = null;

		_aframes_frame = null;
		_aframes_time = null;
		_aframes_ox = null;
		_aframes_oy = null;
		_aframes_flags = null;

		_pal = null;
		_modules_data = null;
		_modules_data_off = null;

	}

	// =================================================================================

	int GetAFrameTime(int anim, int aframe)
	{
		// The animation frames of all animations share one array, and anim's entries start at
		// _anims_af_start[anim]. Durations are unsigned, 0 to 255.
		return _aframes_time[_anims_af_start[anim] + aframe] & 0xff;
	}

	int GetAFrames(int anim)
	{
		return _anims_naf[anim] & 0xff;
	}

	int GetFModules(int frame)
	{
		return _frames_nfm[frame] & 0xff;
	}

	int GetModuleWidth(int module)
	{
		// Returns the stored signed short, so a width above 32767 comes back negative; the drawing
		// code masks with 0xffff instead.
		return _modules_w[module];
	}

	int GetModuleHeight(int module)
	{
		return _modules_h[module];
	}

	int GetFrameWidth(int frame)
	{
		// Measured by a bounding-box pass at the origin with no flags. An empty frame leaves the
		// sentinels in place and yields a large negative width.
		GetFrameRect(_rect,frame, 0, 0, 0);
		return _rect[2] - _rect[0];
	}

	int GetFrameHeight(int frame)
	{
		GetFrameRect(_rect, frame, 0, 0, 0);
		return _rect[3] - _rect[1];
	}

	int GetFrameModuleX(int frame, int fmodule)
	{
		return _fmodules_ox[_frames_fm_start[frame] + fmodule];
	}

	int GetFrameModuleY(int frame, int fmodule)
	{
		return _fmodules_oy[_frames_fm_start[frame] + fmodule];
	}

	int GetFrameModuleWidth(int frame, int fmodule)
	{
		int index = _fmodules_id[_frames_fm_start[frame] + fmodule] & 0xff;
		return _modules_w[index];
	}

	int GetFrameModuleHeight(int frame, int fmodule)
	{
		int index = _fmodules_id[_frames_fm_start[frame] + fmodule] & 0xff;
		return _modules_h[index];
	}

	int GetAnimFrame(int anim, int aframe)
	{
		return _aframes_frame[_anims_af_start[anim] + aframe] & 0xff;
	}

// ============================================================================
	void GetAFrameRect(int[] rc,int anim,int aframe,int posX,int posY,int flags)
	{
        // Sentinels lie far outside any real coordinate, so the first module painted replaces
        // them. If nothing is painted, rc keeps them.
        _rectX1 = 100 * 1024;
        _rectY1 = 100 * 1024;
        _rectX2 = -(100 * 1024);
        _rectY2 = -(100 * 1024);
		 // PaintAFrame now only grows the _rect* box through PaintModule. The mode is shared by
		 // all sprites, so it must be reset before drawing resumes.
		 _operation = OPERATION_COMPUTERECT;
		PaintAFrame(anim, aframe, posX, posY, flags);
		 _operation = OPERATION_DRAW;
        rc[0]  = _rectX1;
        rc[1]  = _rectY1;
        rc[2]  = _rectX2;
        rc[3]  = _rectY2;
    }
    /**
     * Compares the full module index: the low byte plus the two extension bits from the flag byte.
     */
    boolean IsFrameModuleThisModuleId(int frame, int fmodule, int moduleIdToCheck)
    {
        int off = _frames_fm_start[frame] + fmodule;
        int fm_flags = _fmodules_flags[off] & 0xff;
        int index  = _fmodules_id[off] & 0xff;
        index |= (fm_flags & FLAG_INDEX_EX_MASK) << INDEX_EX_SHIFT;
        return index == moduleIdToCheck;
    }
	/**
	 * Writes into rc[0] and rc[1] the position of one frame module of an animation frame: the
	 * animation-frame offset plus the frame-module offset, each negated on the axes mirrored by
	 * flags or by the combined flags. Returns false, with rc holding only the animation-frame
	 * offset, when the frame is skipFrame or the module is not equalsThisModule (-1 accepts any
	 * module).
	 */
	boolean GetAFrameFirstModuleRect(int[] rc,int anim,int aframe,int fmodule,int posX,int posY,int flags,int skipFrame,int equalsThisModule)
	{
		rc[0] = 0; rc[1] = 0;
        int off = _anims_af_start[anim] + aframe;
        int frame = _aframes_frame[off] & 0xff;
        frame |= (_aframes_flags[off] & FLAG_INDEX_EX_MASK) << INDEX_EX_SHIFT;
		if((flags & FLAG_ROT_90) != 0)
		{
            if((flags & FLAG_FLIP_X) != 0) rc[0] -= _aframes_ox[off]; else rc[0] += _aframes_ox[off];
            if((flags & FLAG_FLIP_Y) != 0) rc[1] -= _aframes_oy[off]; else rc[1] += _aframes_oy[off];
		}
		else{
            if((flags & FLAG_FLIP_X) != 0) rc[0] -= _aframes_ox[off]; else rc[0] += _aframes_ox[off];
            if((flags & FLAG_FLIP_Y) != 0) rc[1] -= _aframes_oy[off]; else rc[1] += _aframes_oy[off];
		}
        // XOR combination: an animation frame flipped in X, inside a caller that is also flipped
        // in X, ends up unflipped.
        int mirror = flags ^ (_aframes_flags[off] & 0x0f);
        if(frame == skipFrame)return false;
		if ((equalsThisModule != -1) && (!IsFrameModuleThisModuleId(frame,fmodule,equalsThisModule)) )
			return false; // this isn't the module we are looking for
        if((mirror & FLAG_FLIP_X) != 0) rc[0] -= GetFrameModuleX(frame,fmodule); else rc[0] += GetFrameModuleX(frame,fmodule);
        if((mirror & FLAG_FLIP_Y) != 0) rc[1] -= GetFrameModuleY(frame,fmodule); else rc[1] += GetFrameModuleY(frame,fmodule);
		return true;
	}

	/**
	 * Bounding box [x1, y1, x2, y2] of frame at posX, posY with flags, found by a paint pass in
	 * OPERATION_COMPUTERECT mode. x2 and y2 are exclusive edges (position plus size).
	 */
	void GetFrameRect(int[] rc, int frame, int posX, int posY, int flags){
		_rectX1 = 400 * 64 * 1024;
		_rectY1 = 400 * 64 * 1024;
		_rectX2 = -(400 * 64 * 1024);
		_rectY2 = -(400 * 64 * 1024);
		_operation = OPERATION_COMPUTERECT;
		PaintFrame(frame, posX, posY, flags);
		_operation = OPERATION_DRAW;
		rc[0] = _rectX1;
		rc[1] = _rectY1;
		rc[2] = _rectX2;
		rc[3] = _rectY2;
	}

    void GetFModuleRect(int[] rc,int frame,int fmodule,int posX,int posY,int flags)
	{
        _rectX1 = 100 * 1024;
        _rectY1 = 100 * 1024;
        _rectX2 = -(100 * 1024);
        _rectY2 = -(100 * 1024);
		_operation = OPERATION_COMPUTERECT;
		PaintFModule(frame, fmodule, posX, posY, flags);
		_operation = OPERATION_DRAW;
        rc[0]  = _rectX1;
        rc[1]  = _rectY1;
        rc[2]  = _rectX2;
        rc[3]  = _rectY2;
    }
    void GetModuleRect(int[] rc,int module,int posX,int posY,int flags)
	{
		_rectX1 = 100 * 1024;
		_rectY1 = 100 * 1024;
		_rectX2 = -(100 * 1024);
		_rectY2 = -(100 * 1024);
		_operation = OPERATION_COMPUTERECT;
		PaintModule(module, posX, posY, flags);
		_operation = OPERATION_DRAW;
        rc[0]  = _rectX1;
        rc[1]  = _rectY1;
        rc[2]  = _rectX2;
        rc[3]  = _rectY2;
    }


    /**
     * Counts the modules a frame draws once nested frames are expanded: each FLAG_HYPER_FM entry
     * is replaced by its target frame's count. A frame of 3 entries, one of which points to a
     * 4-module frame, gives 3 - 1 + 4 = 6. A frame that reaches itself recurses without end.
     */
    int CountFrameModules(int frame)
    {
        int count = GetFModules(frame);
        int realcount = count;
        for(int fmodule = 0;fmodule < count;fmodule++)
        {
            int off = _frames_fm_start[frame] + fmodule;
            int fm_flags = _fmodules_flags[off] & 0xff;
            int index  = _fmodules_id[off] & 0xff;
            if((fm_flags & FLAG_HYPER_FM) != 0)
            {
                realcount -= 1;
                realcount += CountFrameModules(index);
            }
        }
        return realcount;
    }
	// ============================================================================
	int GetNumFrames() {
		// Throws NullPointerException for a bank with no frames, because Load then never allocates
		// _frames_nfm.
		return _frames_nfm.length;
	}

	static void SetGraphics(Graphics g) {
         _gTarget = g;
	}

	static Graphics GetGraphics() {
		return _gTarget;
    }

    void DrawString(Graphics g,String s,int x,int y, int anchor){
        SetGraphics(g);
        DrawString(s,x,y,anchor);
    }

	void DrawString(Graphics g, byte[] s, int x, int y, int anchor) {
		SetGraphics(g);
		DrawString(s, x, y, anchor);
	}

	void DrawPageB(Graphics g, byte[] s, short[] sizes, int x, int y, int startLine, int maxLines, int anchor) {
		SetGraphics(g);
		DrawPageB(s, sizes, x, y, startLine, maxLines, anchor);
	}

	void DrawPage(Graphics g, byte[] s, int x, int y, int anchor) {
		SetGraphics(g);
		DrawPage(s, x, y, anchor);
	}

	void DrawPage(Graphics g, String s, int x, int y, int anchor) {
		try {
			// The string is encoded as UTF-8 to match GetUTF8Char; if encoding fails, nothing is
			// drawn.
			DrawPage(g, s.getBytes("UTF-8"), x, y, anchor);
		} catch (Exception e) {
		}

	}

	void DrawPage(Graphics g, byte[] s, int x, int y, int anchor, int start, int end) {
		SetGraphics(g);
		DrawPage(s, x, y, anchor, start, end);
	}

	void PaintAFrame(Graphics g, int anim, int aframe, int posX, int posY, int flags, int hx, int hy) {
		SetGraphics(g);
		PaintAFrame(anim, aframe, posX, posY, flags);
	}

	void PaintFrame(Graphics g, int frame, int posX, int posY, int flags) {
		// Sets _gTarget directly, which has the same effect as SetGraphics. The frame modules are
		// then painted in order, so later ones draw over earlier ones.
		_gTarget = g;
		int nFModules;

		nFModules = (_frames_nfm[frame] & 0xff);
		for (int fmodule = 0; fmodule < nFModules; fmodule++) {
			PaintFModule(frame, fmodule, posX, posY, flags);
		}

	}

	void PaintModule(Graphics g, int module, int posX, int posY, int flags) {
		SetGraphics(g);
		PaintModule(module, posX, posY, flags);
	}

	void GetAFrameRect(int[] rc, int anim, int aframe, int posX, int posY, int flags, int hx, int hy) {
		GetAFrameRect(rc, anim, aframe, posX, posY, flags);
	}

	void GetFrameRect(int[] rc, int frame, int posX, int posY, int flags, int hx, int hy) {
		GetFrameRect(rc, frame, posX, posY, flags);
	}

	// ============================================================================
	void PaintAFrame(int anim, int aframe, int posX, int posY, int flags) {
		// The animation frame's offset is added at posX, posY and negated on each axis the caller
		// flips. Its own flip bits, the low nibble of its flag byte, are XORed with flags for the
		// frame.
		int off = _anims_af_start[anim] + aframe;
		int x, y;
		int frame = (_aframes_frame[off] & 0xff);
		// Adds the index extension bits so that frames above 255 can be referenced.
		frame |= (_aframes_flags[off] & FLAG_INDEX_EX_MASK) << INDEX_EX_SHIFT;

		if ((flags & FLAG_ROT_90) != 0) {
			if ((flags & FLAG_FLIP_X) != 0)
				x = posX - _aframes_ox[off];
			else
				x = posX + _aframes_ox[off];

			if ((flags & FLAG_FLIP_Y) != 0)
				y = posY - _aframes_oy[off];
			else
				y = posY + _aframes_oy[off];
		} else {

			if ((flags & FLAG_FLIP_X) != 0)
				x = posX - _aframes_ox[off];
			else
				x = posX + _aframes_ox[off];

			if ((flags & FLAG_FLIP_Y) != 0)
				y = posY - _aframes_oy[off];
			else
				y = posY + _aframes_oy[off];

		}

		PaintFrame(frame, x, y, (_aframes_flags[off] & 0x0f) ^ flags);
	}

	void PaintFrame(int frame, int posX, int posY, int flags) {
		int nFModules;

		nFModules = (_frames_nfm[frame] & 0xff);
		for (int fmodule = 0; fmodule < nFModules; fmodule++) {
			PaintFModule(frame, fmodule, posX, posY, flags);
		}

	}

	/**
	 * A frame module either draws a module or, when FLAG_OFFSET_FM is set, a nested frame at the
	 * offset. When flipped, a module's far edge is mirrored using its width or height.
	 */
	void PaintFModule(int frame, int fmodule, int posX, int posY, int flags) {
		int x, y;
		// off locates this entry in the shared frame-module arrays. The low nibble of fm_flags
		// holds its own flips, and bits 6 and 7 extend the index.
		int off = _frames_fm_start[frame] + fmodule;
		int fm_flags = (_fmodules_flags[off] & 0xff);
		int index = (_fmodules_id[off] & 0xff);
		index |= (fm_flags & FLAG_INDEX_EX_MASK) << INDEX_EX_SHIFT;
		// Under rotation the stored X offset moves along Y and the Y offset along X, matching a
		// quarter turn of the frame.
		if ((flags & FLAG_ROT_90) != 0) {
			if ((fm_flags & FLAG_OFFSET_FM) != 0) {
				if ((flags & FLAG_FLIP_X) != 0)
					y = posY - _fmodules_ox[off];
				else
					y = posY + _fmodules_ox[off];

				if ((flags & FLAG_FLIP_Y) != 0)
					x = posX - _fmodules_oy[off];
				else
					x = posX + _fmodules_oy[off];
			} else {
				// A flipped module is placed at -(offset + size), so its far edge lands on the
				// mirrored offset. With posX 100, ox 10 and width 20, x = 70, and the module spans
				// 70..90, the mirror of 110..130.
				if ((flags & FLAG_FLIP_X) != 0)
					y = posY - (_fmodules_ox[off] + (_modules_w[index] & 0xffff));
				else
					y = posY + _fmodules_ox[off];

				if ((flags & FLAG_FLIP_Y) != 0)
					x = posX - (_fmodules_oy[off] + (_modules_h[index] & 0xffff));
				else
					x = posX + _fmodules_oy[off];
			}
		} else {
			if ((fm_flags & FLAG_OFFSET_FM) != 0) {
				if ((flags & FLAG_FLIP_X) != 0)
					x = posX - _fmodules_ox[off];
				else
					x = posX + _fmodules_ox[off];

				if ((flags & FLAG_FLIP_Y) != 0)
					y = posY - _fmodules_oy[off];
				else
					y = posY + _fmodules_oy[off];
			} else {
				if ((flags & FLAG_FLIP_X) != 0)
					x = posX - (_fmodules_ox[off] + (_modules_w[index] & 0xffff));
				else
					x = posX + _fmodules_ox[off];

				if ((flags & FLAG_FLIP_Y) != 0)
					y = posY - (_fmodules_oy[off] + (_modules_h[index] & 0xffff));
				else
					y = posY + _fmodules_oy[off];
			}
		}
		// Nested frames and modules both receive the entry's flips XORed into the caller's, so two
		// flips on the same axis cancel.
		if ((fm_flags & FLAG_OFFSET_FM) != 0)
			PaintFrame(index, x, y, fm_flags & 0x0f ^ flags);
		else
			PaintModule(index, x, y, flags ^ (fm_flags & 0x0f), -1, -1);
	}

	void PaintModule(int module, int posX, int posY, int flags) {
		PaintModule(module, posX, posY, flags, -1, -1);
	}
		

	/**
	 * Draws module at posX, posY, or in OPERATION_COMPUTERECT mode only widens the _rect* box.
	 * Zero-sized modules are ignored. A width of -1 draws at the module's own size; other sizes go
	 * through the cGame resize helpers first.
	 */
	void PaintModule(int module, int posX, int posY, int flags, int width, int height) {
		int sizeX = (_modules_w[module] & 0xffff);
		int sizeY = (_modules_h[module] & 0xffff);
		if (sizeX <= 0 || sizeY <= 0)
			return;

		if (_operation == OPERATION_COMPUTERECT) {
			

			if (posX < _rectX1)
				_rectX1 = posX;
			if (posY < _rectY1)
				_rectY1 = posY;

			// A quarter turn swaps the footprint: a 16x8 module at (0, 0) covers x 0..8 and y
			// 0..16.
			if ((flags & FLAG_ROT_90) != 0) {

				if (posX + sizeY > _rectX2)
					_rectX2 = posX + sizeY;

				if (posY + sizeX > _rectY2)
					_rectY2 = posY + sizeX;
			} else {
				if (posX + sizeX > _rectX2)
					_rectX2 = posX + sizeX;
				if (posY + sizeY > _rectY2)
					_rectY2 = posY + sizeY;
			}

		} else {

			Image img = null;
			// Single-sheet sprites cut the module's rectangle out of the current palette's one
			// image, and drawRegion applies the transform.
			if ((_bs_flags & BS_SINGLE_IMAGE) != 0) {

				if (_modules_image == null || _modules_image[_crt_pal] == null) {
					BuildCacheImages(_crt_pal, 0, 0, 0);
				}
				switch (_operation) {
				case OPERATION_DRAW:
					_gTarget.drawRegion(_modules_image[_crt_pal][0], (_modules_x[module] & 0xff), (_modules_y[module] & 0xff), sizeX, sizeY, midp2_flags[flags & 0x07], posX, posY, 0);

					break;
				}

			} else if ((_bs_flags & BS_MODULE_IMAGES) != 0) {

				// Uses the cached image for the current palette, if BuildCacheImages made one.
				if (_modules_image != null && _modules_image[_crt_pal] != null)
					img = _modules_image[_crt_pal][module];

				// With no cached image, the module is decoded and transformed on every draw, so
				// each call pays a full decode but holds no Image.
				if (img == null) {

					// DecodeImage returns the shared temp buffer, and case 0 draws straight from
					// it.
					int[] image_data = DecodeImage(module, flags);
					int pointer = 0;
					if (image_data == null)
						return;
					// Allocated before the swap below; sizeX * sizeY is the same either way.
					int[] imageDataTransformed = new int[sizeX * sizeY];
					// Rotated, the module is drawn sizeY wide and sizeX tall.
					if ((flags & FLAG_ROT_90) != 0) {
						sizeX = sizeY;
						sizeY = (_modules_w[module] & 0xffff);
					}
					switch (flags & 0x07) {
					case 0:

						imageDataTransformed = image_data;
						break;
					case FLAG_FLIP_X:
						for (int j = 0; j < sizeY; j++) {
							int offset = (j + 1) * sizeX;
							for (int i = 0; i < sizeX; i++) {
								imageDataTransformed[pointer++] = image_data[--offset];
							}
						}

						break;
					case FLAG_FLIP_Y:
						for (int j = 0; j < sizeY; j++) {
							System.arraycopy(image_data, (sizeY - j - 1) * sizeX, imageDataTransformed, j * sizeX, sizeX);
							pointer += sizeX;
						}

						break;

					case FLAG_FLIP_X | FLAG_FLIP_Y:
						for (int j = 0; j < sizeY; j++) {// inverse X and
															// inverse Y
							int offset = (sizeY - j) * sizeX;
							for (int i = 0; i < sizeX; i++) {
								imageDataTransformed[pointer++] = image_data[--offset];
							}
						}

						break;
					case FLAG_ROT_90:
						for (int j = 0; j < sizeY; j++) {
							for (int i = 0; i < sizeX; i++) {
								imageDataTransformed[pointer++] = image_data[(sizeX - 1 - i) * sizeY + j];
							}
						}

						break;
					case 5:
						for (int j = 0; j < sizeY; j++) {
							for (int i = 0; i < sizeX; i++) {
								imageDataTransformed[pointer++] = image_data[(sizeX - 1 - i) * sizeY + (sizeY - 1 - j)];
							}
						}

						break;
					case 6:
						for (int j = 0; j < sizeY; j++) {
							for (int i = 0; i < sizeX; i++) {
								imageDataTransformed[pointer++] = image_data[i * sizeY + j];
							}
						}

						break;
					case 7:
						for (int j = 0; j < sizeY; j++) {
							for (int i = 0; i < sizeX; i++) {
								imageDataTransformed[pointer++] = image_data[i * sizeY + (sizeY - 1 - j)];
							}
						}

						break;

					}
					{
						if (width != -1 && height != 1) {
							imageDataTransformed = cGame.ResizeImageData(imageDataTransformed, sizeX, sizeY, width, height);
							sizeX = width;
							sizeY = height;
						}

						// The sprite-wide _alpha set in Load decides alpha processing; there is no
						// per-module scan here.
						_gTarget.drawRGB(imageDataTransformed, 0, sizeX, posX, posY, sizeX, sizeY, _alpha);
					}

				}

				else
				{

					switch (_operation) {
					case OPERATION_DRAW:
						if (width != -1 && height != 1) {
							img = cGame.ResizeImage(img, width, height);
							sizeX = width;
							sizeY = height;
						}
                        // Untransformed images go through drawImage. Any flip or rotation uses
                        // drawRegion with the matching platform transform.
                        if((flags & 7) == 0){
                            _gTarget.drawImage(img, posX, posY, 0);
                            break;
                        }
						 _gTarget.drawRegion(img, 0, 0, sizeX, sizeY, midp2_flags[flags & 0x07], posX, posY, 0);

						break;
					}

				}
			}

		}
	}

	/**
	 * Expands module's encoded pixels into ARGB colours from palette _crt_pal, writing them into
	 * the shared temp buffer and returning it; the next call overwrites it. Returns null when the
	 * encoded data was never loaded or has been freed, or when the current palette slot is empty.
	 * Packed formats write whole bytes, so up to seven pixels past sizeX * sizeY may be written.
	 */
	int[] DecodeImage(int module, int flags) {
		if (_modules_data == null || _modules_data_off == null)
			return null;

		int sizeX = (_modules_w[module] & 0xffff);
		int sizeY = (_modules_h[module] & 0xffff);
		byte[] image = _modules_data;
		int c;
		int si = _modules_data_off[module];
		int di = 0;
		int ds = sizeX * sizeY;
		int[] img_data = temp;
		int clr;
		int[] pal = _pal[_crt_pal];

		if (pal == null) {
			img_data = null;
		} else {
			if (_data_format == ENCODE_FORMAT_I64RLE) {

				while (di < ds) {
					c = (image[si++] & 0xff);
					clr = pal[c & _i64rle_color_mask];
					c = c >> _i64rle_color_bits;
					// c-- >= 0 writes count + 1 pixels, so a zero count still draws one pixel.
					while ((c--) >= 0)
						img_data[di++] = clr;
				}

			} else if (_data_format == ENCODE_FORMAT_I127RLE) {
				while (di < ds) {
					c = (image[si++] & 0xff);
					// When the high bit is set, the low seven bits are a run length and the next
					// byte is the colour, so 0x83 0x05 writes colour 5 three times. Otherwise the
					// byte itself is a colour index from 0 to 127.
					if (c > 127) {
						clr = pal[image[si++] & 0xff];
						c -= 128;
						while ((c--) > 0)
							img_data[di++] = clr;
					} else {
						img_data[di++] = pal[c];
					}
				}

			} else if (_data_format == ENCODE_FORMAT_I16) {

				// Two pixels per byte, high nibble first: 0x3A gives colours 3 then 10.
				while (di < ds) {
					img_data[di++] = pal[(image[si] >> 4) & 0x0f];
					img_data[di++] = pal[image[si] & 0x0f];
					si++;
				}
			} else if (_data_format == ENCODE_FORMAT_I4) {

				// Four 2-bit indices per byte, most significant pair first.
				while (di < ds) {
					img_data[di++] = pal[(image[si] >> 6) & 3];
					img_data[di++] = pal[(image[si] >> 4) & 3];
					img_data[di++] = pal[(image[si] >> 2) & 3];
					img_data[di++] = pal[image[si] & 3];
					si++;
				}
			} else if (_data_format == ENCODE_FORMAT_I2) {

				// Eight 1-bit indices per byte, most significant bit first.
				while (di < ds) {
					img_data[di++] = pal[(image[si] >> 7) & 1];
					img_data[di++] = pal[(image[si] >> 6) & 1];
					img_data[di++] = pal[(image[si] >> 5) & 1];
					img_data[di++] = pal[(image[si] >> 4) & 1];
					img_data[di++] = pal[(image[si] >> 3) & 1];
					img_data[di++] = pal[(image[si] >> 2) & 1];
					img_data[di++] = pal[(image[si] >> 1) & 1];
					img_data[di++] = pal[image[si] & 1];
					si++;
				}
			} else if (_data_format == ENCODE_FORMAT_I256) {
				while (di < ds) {
					img_data[di++] = pal[(image[si++] & 0xff)];
				}
			}

		}

		return img_data;
	}

	/**
	 * Decodes the same way as DecodeImage, but from _pal8888 into a fresh array. The result
	 * therefore survives later decodes and later changes to _pal such as ModifyPaletteAlpha.
	 */
	int[] DecodeImage8888(int module, int flags) {
		if (_modules_data == null || _modules_data_off == null)
			return null;

		int sizeX = (_modules_w[module] & 0xffff);
		int sizeY = (_modules_h[module] & 0xffff);
		byte[] image = _modules_data;
		int c;
		int si = _modules_data_off[module];
		int di = 0;
		int ds = sizeX * sizeY;
		// Seven spare entries absorb the overrun of the packed formats; an I2 module of 9 pixels
		// writes 16.
		int[] img_data = new int[ds + 7];
		int clr;
		int[] pal = _pal8888[_crt_pal];

		if (pal == null) {
			img_data = null;
		} else {
			if (_data_format == ENCODE_FORMAT_I64RLE) {

				while (di < ds) {
					c = (image[si++] & 0xff);
					clr = pal[c & _i64rle_color_mask];
					c = c >> _i64rle_color_bits;
					while ((c--) >= 0)
						img_data[di++] = clr;
				}

			} else if (_data_format == ENCODE_FORMAT_I127RLE) {
				while (di < ds) {
					c = (image[si++] & 0xff);
					if (c > 127) {
						clr = pal[image[si++] & 0xff];
						c -= 128;
						while ((c--) > 0)
							img_data[di++] = clr;
					} else {
						img_data[di++] = pal[c];
					}
				}

			} else if (_data_format == ENCODE_FORMAT_I16) {

				while (di < ds) {
					img_data[di++] = pal[(image[si] >> 4) & 0x0f];
					img_data[di++] = pal[image[si] & 0x0f];
					si++;
				}
			} else if (_data_format == ENCODE_FORMAT_I4) {

				while (di < ds) {
					img_data[di++] = pal[(image[si] >> 6) & 3];
					img_data[di++] = pal[(image[si] >> 4) & 3];
					img_data[di++] = pal[(image[si] >> 2) & 3];
					img_data[di++] = pal[image[si] & 3];
					si++;
				}
			} else if (_data_format == ENCODE_FORMAT_I2) {

				while (di < ds) {
					img_data[di++] = pal[(image[si] >> 7) & 1];
					img_data[di++] = pal[(image[si] >> 6) & 1];
					img_data[di++] = pal[(image[si] >> 5) & 1];
					img_data[di++] = pal[(image[si] >> 4) & 1];
					img_data[di++] = pal[(image[si] >> 3) & 1];
					img_data[di++] = pal[(image[si] >> 2) & 1];
					img_data[di++] = pal[(image[si] >> 1) & 1];
					img_data[di++] = pal[image[si] & 1];
					si++;
				}
			} else if (_data_format == ENCODE_FORMAT_I256) {
				while (di < ds) {
					img_data[di++] = pal[(image[si++] & 0xff)];
				}
			}

		}

		return img_data;
	}

	// ============================================================================
	// ============================================================================
	private void DRAW_STRINGS_SYSTEM___() {

	}

	int GetLineSpacing() {
		return _line_spacing;
	}

	void SetLineSpacing(int spacing) {
		_line_spacing = (byte) spacing;
	}

	void SetLineSpacingToDefault() {
		// Half the font height: 12 gives 6.
		_line_spacing = (byte) ((_modules_h[0] & 0xff) >> 1);
	}

	int GetFontHeight() {
		// The font height is module 0's height, and only its low byte is used.
		return _modules_h[0] & 0xff;
	}

	int GetFontWidth(int charId) {
		return _modules_w[charId] & 0xff;
	}

	/**
	 * Returns str with replaceChar put in place of the space before each word that would push the
	 * running width past strWidth, so the result can be split into lines at replaceChar. A string
	 * narrower than strWidth, or one with no space, comes back as it is, and in the backslash case
	 * replaceChar is also appended at the end.
	 */
	public String breakString(String str, int strWidth, String replaceChar) {
		int i = 0;
		int j = 1;
		int lineWidth = 0;
		String finalStr = "";
		if (getStringWidth(str) < strWidth) {
			finalStr = (replaceChar == "\\") ? str + replaceChar : str;
		} else {
			// find first space
			i = str.indexOf(' ');
			if (i > 0) {
				String tmpStr = str.substring(0, i);
				lineWidth = getStringWidth(tmpStr);
				// find the rest of spaces
				while (j > 0) {
					finalStr += tmpStr;
					tmpStr = str.substring(i, str.length());
					// j is the distance from i to the next space after it, or 0 when none is left.
					// When one is found, tmpStr becomes the next word with its leading space.
					j = (tmpStr.substring(1, tmpStr.length()).indexOf(' ')) + 1;
					if (j > 0) {
						tmpStr = str.substring(i, i + j);
					}
					lineWidth += getStringWidth(tmpStr);
					// The leading space is swapped for replaceChar, and the running width restarts
					// at this word's width.
					if (lineWidth > strWidth) {
						tmpStr = replaceChar + tmpStr.substring(1, tmpStr.length());
						lineWidth = getStringWidth(tmpStr.substring(1, tmpStr.length()));
					}
					if (j <= 0) {
						finalStr += tmpStr;
					}
					i += j;
				}
			} else {// no spaces in the initial string
				finalStr = str;
			}
			if (replaceChar == "\\") {
				finalStr += replaceChar;
			}
		}
		return finalStr;
	}

	// ============================================================================
	short[] WraptextB(byte[] s, int width, int height) {
		// Splits s into lines no wider than width and returns the static _sizes, which the next
		// call overwrites. Breaks happen only at spaces, so a word wider than width stays on one
		// line. Line ends are byte indices, which DrawPageB uses as line starts and ends.
		int str_len = s.length;
		int c;
		short lineSize = 0;
		int m;

		short cnt = 1;
		short lastSpacePos = 0;
		short distFromLastSpacePos = 0;
		boolean bSpaceFound = false;

		int idx;

		for (idx = 0; idx < str_len; idx++) {
			c = GetUTF8Char(s, idx);

			if (c == ' ') {
				// A space advances by module 0's width plus the font's base gap _fmodules_ox[0],
				// without _char_spacing.
				lineSize += (_modules_w[0] & 0xFF) + _fmodules_ox[0];
				lastSpacePos = (short) idx;

				distFromLastSpacePos = 0;
				bSpaceFound = true;
				if (lineSize > width) {
					bSpaceFound = false;
					int pos = lastSpacePos;
					// Trailing spaces before the break are taken off the line width.
					while (pos >= 0 && (s[pos] & 0xff) == ' ') {
						pos--;
						lineSize -= (_modules_w[0] & 0xFF) + _fmodules_ox[0];
					}

					// Steps over the run of spaces so the next line starts at the following word.
					// idx ends one position before it because the loop increments.
					while (lastSpacePos < str_len && ((s[lastSpacePos] & 0xff) == ' '))
						lastSpacePos++;
					lastSpacePos--;

					idx = lastSpacePos;

					_sizes[cnt++] = (short) (lastSpacePos + 1);
					_sizes[cnt++] = (short) (lineSize - distFromLastSpacePos);
					lineSize = 0;
				}
			} else if (c == '\n') {
				// An explicit newline ends the line at its own index, and DrawPageB skips that
				// newline at the start of the next line.
				_sizes[cnt++] = (short) idx;
				_sizes[cnt++] = (short) lineSize;
				lineSize = 0;
				distFromLastSpacePos = 0;
			} else {
				if (c < 32) {
					// Code 1 and its palette byte take no width, and code 2 is followed by a raw
					// glyph index. Other codes below 32 are ignored.
					if (c == 0x01) {
						idx++;
						continue;
					}

					if (c == 2)
						idx++;
					else
						continue;
					c = (s[idx] & 0xff);
				} else
					c = (_map_char[c] & 0xff);

				// Unknown glyphs fall back to entry 0 and use module 0's width.
				if (c >= GetFModules(0))
					c = 0;

				m = (_fmodules_id[c] & 0xff);
				if (m >= _nModules) {
					c = 0;
					m = 0;
				}

				int charSize;
				if (m == 0) {
					// Glyph advance is the module width plus the glyph's own offset, the base gap
					// and _char_spacing. For example, width 6, offset 1, base gap 1 and spacing 0
					// give 8.
					charSize = (_modules_w[0] & 0xFF) + _fmodules_ox[0] + _char_spacing;
				} else {
					charSize = (_modules_w[m] & 0xFF) + _fmodules_ox[c] + _fmodules_ox[0] + _char_spacing;
				}

				distFromLastSpacePos += charSize;
				lineSize += charSize;

				if (lineSize > width && bSpaceFound) {
					bSpaceFound = false;

					int pos = lastSpacePos;
					while (pos >= 0 && (s[pos] & 0xff) == ' ') {
						pos--;
						lineSize -= (_modules_w[0] & 0xFF) + _fmodules_ox[0];

					}

					// Breaks after the last space. The recorded width excludes the word being
					// carried over (distFromLastSpacePos), and the scan resumes from that space so
					// the word is measured again on the new line.
					_sizes[cnt++] = (short) (lastSpacePos + 1);
					_sizes[cnt++] = (short) (lineSize - distFromLastSpacePos);
					lineSize = 0;
					idx = lastSpacePos;

				}
				// Skips the second byte of a two-byte UTF-8 character.
				idx += STR_GetExtraIncrement(s, idx);
			}

		}
		if (lineSize != 0) {
			_sizes[cnt++] = (short) str_len;
			_sizes[cnt++] = (short) lineSize;
		}

		// cnt started at 1, so after n lines it is 2n + 1, and cnt / 2 gives n.
		_sizes[0] = (short) (cnt / 2);
		return _sizes;
	}

	void DrawPageB(byte[] s, short[] sizes, int x, int y, int startLine, int maxLines, int anchor) {
		DrawPageB(s, sizes, x, y, startLine, maxLines, anchor, -1);
	}

	/**
	 * Draws lines from startLine of text wrapped by WraptextB, at most maxLines of them (a
	 * negative value means all remaining). Each line sits th = font height + line spacing below
	 * the one before. Line k runs from the end of line k-1 to its own end, both read from sizes.
	 */
	void DrawPageB(byte[] s, short[] sizes, int x, int y, int startLine, int maxLines, int anchor, int draw_pos) {
		int lines, fontHeight;
		int i, k, th;

		lines = sizes[0];

		if (maxLines < 0 || maxLines > lines - startLine)
			maxLines = lines - startLine;

		fontHeight = (_modules_h[0] & 0xff);
		th = fontHeight + GetLineSpacing();

		// Anchor Y
		if ((anchor & Graphics.BOTTOM) != 0)
			y -= (maxLines - 1) * th;
		else
			if ((anchor & Graphics.VCENTER) != 0)
				y -= ((maxLines - 1) * th) >> 1;

		// The palette is saved once for the whole page. Each line is drawn with _bRestoreCol
		// false, so colour codes carry from one line into the next until the page ends.
		_old_pal = _crt_pal;
		for (i = 0, k = startLine; i < maxLines; i++, k++) {
			_index1 = (k > 0 ? sizes[((k - 1) << 1) + 1] : 0);
			_index2 = sizes[(k << 1) + 1];
			// A line that begins on the newline that ended the previous line skips that byte.
			if (s[_index1] == '\n')
				_index1++;

			int xx, yy;
			xx = x;
			yy = y + i * th;

			// Anchor X
			if ((anchor & (Graphics.BOTTOM | Graphics.RIGHT | Graphics.VCENTER | Graphics.HCENTER)) != 0) {

				if ((anchor & Graphics.RIGHT) != 0)
					xx -= sizes[((k + 1) << 1)];
				else
					if ((anchor & Graphics.HCENTER) != 0)
						xx -= sizes[((k + 1) << 1)] >> 1;

				// Anchor Y
				if ((anchor & Graphics.BOTTOM) != 0)
					yy -= ((_modules_h[1] & 0xff));
				else
					if ((anchor & Graphics.VCENTER) != 0)
						yy -= ((_modules_h[1] & 0xff)) >> 1;
			}
			_bRestoreCol = false;
			// draw_pos is a byte index into s, so drawing stops mid-page on whichever line reaches
			// it.
			DrawString(s, xx, yy, 0, draw_pos);
		}
		// The substring bounds are reset so that later calls use whole strings.
		_index1 = -1;
		_index2 = -1;

		_crt_pal = _old_pal;
	}

	static void SetSubString(int start, int end) {
		_index1 = start;
		_index2 = end;
	}

	void UpdateStringSize(String s) {
		try {
			UpdateStringSize(s.getBytes("UTF-8"));
		} catch (Exception e) {
		}
	}

	/**
	 * Measures s, or its _index1.._index2 range, into _text_w, the widest line, and _text_h, one
	 * font height plus height and line spacing per newline. It follows the same advance rules as
	 * DrawString, so measured and drawn widths agree.
	 */
	void UpdateStringSize(byte[] s) {
		int i, c, m;
		int tw;

		_text_w = 0;
		_text_h = (_modules_h[0] & 0xff);

		tw = 0;
		int index1, index2;
		index1 = (_index1 >= 0 ? _index1 : 0);
		index2 = (_index2 >= 0 ? _index2 : s.length);

		for (i = index1; i < index2; i++) {

			c = GetUTF8Char(s, i);

			if (c > ' ')
				c = (_map_char[c] & 0xff);
			else if (c == ' ') {
				tw += (_modules_w[0] & 0xFF) + _fmodules_ox[0];
				continue;
			} else if (c == '\n') {
				if (tw > _text_w)
					_text_w = tw;

				tw = 0;

				_text_h += (_line_spacing + (_modules_h[0] & 0xff));
				continue;
			} else if (c == 1)// skip color
			{
				i++;
				continue;
			} else if (c == 2)
				c = (s[++i] & 0xff);
			else
				continue;

			if (c >= GetFModules(0))
				c = 0;

			m = (_fmodules_id[c] & 0xff);
			if (m >= _nModules)
				c = m = 0;

			if (m == 0) {
				tw += (_modules_w[0] & 0xFF) + _fmodules_ox[0] + _char_spacing;
			} else {
				tw += (_modules_w[m] & 0xFF) + _fmodules_ox[c] + _fmodules_ox[0] + _char_spacing;
			}

			i += STR_GetExtraIncrement(s, i);
		}

		if (tw > _text_w)
			_text_w = tw;

		// The base gap after the last glyph is not part of the visible width, so it is subtracted
		// once.
		if (_text_w > 0)
			_text_w -= _fmodules_ox[0];
	}

	void DrawString(String s, int x, int y, int anchor) {
		try {
			DrawString(s.getBytes("UTF-8"), x, y, anchor);
		} catch (Exception e) {
		}
	}

	void DrawString(byte[] s, int x, int y, int anchor) {
		DrawString(s, x, y, anchor, -1);
	}

	/**
	 * Combines a two-byte UTF-8 sequence (lead byte 110xxxxx); any other byte is returned as its
	 * unsigned value. 0xD0 0x90 gives (0x10 << 6) | 0x10 = 0x410.
	 */
	static int STR_GetCharacterFromUTF8(byte[] text, int pos) {
		if ((text[pos] & 0xe0) == 0xc0)
			return ((text[pos] & 0x1F) << 6) | (text[pos + 1] & 0x3f);
		else
			return text[pos] & 0xff;
	}

	/**
	 * Returns 1 when pos holds a two-byte lead byte, so callers step over the continuation byte.
	 */
	static int STR_GetExtraIncrement(byte[] text, int pos) {
		if ((text[pos] & 0xe0) == 0xc0)
			return 1;
		else
			return 0;
	}

    /**
     * Folds characters from 0x410 upward by subtracting 0x330, so that they can index _map_char:
     * 0x410 becomes 0xE0. 0x401 lies below that range and is mapped to 0xDF on its own.
     */
    int GetUTF8Char(byte[] s, int i) {
		int c = STR_GetCharacterFromUTF8(s, i);
		if(c >= RUSSIAN_ORIGINAL_RANGE)
			c-=RUSSIAN_ORIGINAL_RANGE - RUSSIAN_NEW_RANGE;

		if (c == RUSSIAN_EXCEPTION_CHAR) {
			c = RUSSIAN_NEW_EXCEPTION_CHAR;
		}

		return c;
	}

	/**
	 * Draws s, or its _index1.._index2 range, glyph by glyph from frame 0, starting at x and y -
	 * _fmodules_oy[0]. Anchors other than top-left first measure the text with UpdateStringSize.
	 * Control code 1 sets the palette from the next byte (0xFF restores the saved palette,
	 * out-of-range values are ignored), code 2 draws the glyph whose index is the next byte, and a
	 * newline returns to x one line lower.
	 */
	void DrawString(byte[] s, int x, int y, int anchor, int draw_pos) {			
		int xx, yy;
		boolean restorecol = _bRestoreCol;
		// The caller's setting is taken here and the flag is reset, so only the call made right
		// after DrawPageB clears it skips the save and restore.
		_bRestoreCol = true;

		yy = y - _fmodules_oy[0];

		if ((anchor & (Graphics.BOTTOM | Graphics.RIGHT | Graphics.VCENTER | Graphics.HCENTER)) != 0) {
			UpdateStringSize(s);

			// Anchored X
			if ((anchor & Graphics.RIGHT) != 0) {
				x -= _text_w;
			} else if ((anchor & Graphics.HCENTER) != 0)
				x -= _text_w >> 1;

			// Anchored Y
			if ((anchor & Graphics.BOTTOM) != 0) {
				yy -= _text_h;
			} else if ((anchor & Graphics.VCENTER) != 0) {
				yy -= _text_h >> 1;
			}
		}

		xx = x;

		int c, m, i;
		if (restorecol)
			_old_pal = _crt_pal;
		int index1, index2;
		index1 = (_index1 >= 0 ? _index1 : 0);
		index2 = (_index2 >= 0 ? _index2 : s.length);
		// A draw_pos of 0 or more stops after that byte index, so only a prefix of the text is
		// drawn.
		for (i = index1; i < index2 && (draw_pos < 0 || i <= draw_pos); i++) {
			c = GetUTF8Char(s, i);

			// A caret switches between palettes 0 and 1 and is then still drawn as a normal glyph.
			if (c == '^')
				SetCurrentPalette(1 - _crt_pal);

			if (c > ' ')
				c = (_map_char[c] & 0xff);
			else if (c == ' ') {
				xx += (_modules_w[0] & 0xFF) + _fmodules_ox[0];
				continue;
			} else if (c == '\n') {
				xx = x;
				yy += (_line_spacing + (_modules_h[0] & 0xff));
				continue;
			} else if (c == 1) {
				i++;
				int pal;

				pal = (s[i] & 0xff);
				if (pal == 0xff)
					_crt_pal = _old_pal;
				else if (pal < _palettes)
					_crt_pal = pal;
				continue;
			} else if (c == 2)
				c = (s[++i] & 0xff);
			else
				continue;

			if (c >= GetFModules(0))// check for font contains correct
									// characters
				c = 0;

			m = (_fmodules_id[c] & 0xff);
			if (m >= _nModules)
				c = m = 0;

			// Glyph c is entry c of frame 0, drawn without flips.
			PaintFModule(0, c, xx, yy, 0);

			if (m == 0) {
				xx += (_modules_w[0] & 0xFF) + _fmodules_ox[0] + _char_spacing;
			} else {
				xx += (_modules_w[m] & 0xFF) + _fmodules_ox[c] + _fmodules_ox[0] + _char_spacing;
			}

			i += STR_GetExtraIncrement(s, i);
		}
		if (restorecol)
			_crt_pal = _old_pal;
	}

	/**
	 * Records in indices the position of each token byte between index1 and index2, with index1 -
	 * 1 first and index2 last, and returns the number of segments. For "ab\ncd" over 0..5 with
	 * '\n' it fills {-1, 2, 5} and returns 2; segment j runs from indices[j] + 1 to indices[j +
	 * 1].
	 */
	static int StringTokenize(byte[] s, int index1, int index2, int token, int[] indices)

	{
		int lines = 0;
		indices[0] = index1 - 1;
		for (int i = index1; i < index2; i++)
			if ((s[i] & 0xff) == token) {
				lines++;
				indices[lines] = i;
			}
		lines++;
		indices[lines] = index2;
		return lines;
	}

	// =================================================================================
	// =================================================================================
	void DrawPage(byte[] s, int x, int y, int anchor) {
		DrawPage(s, x, y, anchor, 0, s.length);
	}

	/**
	 * Splits start..end at newlines and draws each line with DrawString at the same anchor, th
	 * pixels apart. The off array limits a page to 99 lines. Afterwards _text_h holds the page
	 * height, lines * th.
	 */
	void DrawPage(byte[] s, int x, int y, int anchor, int start, int end) {
		int lines, th;
		int j;
		int off[] = new int[100];

		lines = StringTokenize(s, start, end, '\n', off);
		th = _line_spacing + (_modules_h[0] & 0xff);

		// Aligned Y
		if ((anchor & Graphics.BOTTOM) != 0)
			y -= (lines - 1) * th;
		else if ((anchor & Graphics.VCENTER) != 0)
			y -= ((lines - 1) * th) >> 1;

		for (j = 0; j < lines; j++) {
			_index1 = off[j] + 1;
			_index2 = off[j + 1];
			DrawString(s, x, j * th + y, anchor);
		}
		_index1 = -1;
		_index2 = -1;

		_text_h = lines * th;
	}

	public int getStringWidth(String s) {
		// Also overwrites _text_w and _text_h, and it measures only the _index1.._index2 range if
		// one is set.
		UpdateStringSize(s);
		return _text_w;
	}

	// ============================================================================
	private void ___DRAW_STRINGS_SYSTEM() {

	}

	void SetCurrentPalette(int pal) {
		// Palette indices at or beyond _palettes are ignored.
		if (pal < _palettes)
			_crt_pal = pal;
	}

	int GetCurrentPalette() {
		return _crt_pal;
	}

	/**
	 * Derives a palette variant: a negative type returns pal itself, 0 returns null, and 4 returns
	 * a red-tinted copy; other positive types give an all-zero array of the same length. The tint
	 * averages red with 255 and halves green and blue, so 0xFF204060 becomes 0xFF8F2030.
	 */
	static int[] GenPalette(int type, int[] pal) {
		int r, g, b, a;
		int[] new_pal;

		if (type < 0) {
			new_pal = pal;
		} else if (type == 0) {
			new_pal = null;
		} else {
			new_pal = new int[pal.length];
			switch (type) {
			case 4: {// MIX20
				for (int i = 0; i < pal.length; i++) {
					a = (255 & (pal[i]) >> 24);
					r = ((pal[i]) & 0xff0000) >> 16;
					g = ((pal[i]) & 0x00ff00) >> 8;
					b = (pal[i]) & 0x0000ff;

					r = (r + 255) / 2;
					g = g / 2;
					b = b / 2;

					new_pal[i] = (a << 8) + r;
					new_pal[i] <<= 8;
					new_pal[i] += g;
					new_pal[i] <<= 8;
					new_pal[i] += b;

				}
			}
				break;
			}

		}

		return new_pal;
	}

	/**
	 * Applies the same tint as GenPalette, but keeps alpha in place by masking rather than
	 * shifting.
	 */
	static int[] GenPalette8888(int type, int[] pal) {
		int r, g, b, a;
		int[] new_pal;

		if (type < 0) {
			new_pal = pal;
		} else if (type == 0) {
			new_pal = null;
		} else {
			new_pal = new int[pal.length];
			switch (type) {
			case 4: {// MIX20
				for (int i = 0; i < pal.length; i++) {
					a = ((pal[i]) & 0xff000000);
					r = ((pal[i]) & 0xff0000) >> 16;
					g = ((pal[i]) & 0x00ff00) >> 8;
					b = (pal[i]) & 0x0000ff;

					r = (r + 255) / 2;
					g = g / 2;
					b = b / 2;

					new_pal[i] = (r << 16) | a | (g << 8) | b;

				}
			}
				break;
			}
		}

		return new_pal;
	}

	void ModifyPaletteAlpha(int palNb, short alpha) {
		short a;

		// Converts a percent into an 8-bit alpha, e.g. 50 gives 127. Palette entries are ARGB 8888,
		// and the magenta key colour (0xF0F in 4 bits a channel) is left alone.
		a = (short) (alpha * 255 / 100);
		// Only _pal changes, not _pal8888. Images already cached keep their old alpha until
		// BuildCacheImages runs again.
		for (int i = 0; i < _pal[palNb].length; i++) {
			{
				if ((_pal[palNb][i] & 0xf0f0f0) != 0xf000f0) {
					_pal[palNb][i] = (a << 24) | (_pal[palNb][i] & 0xffffff);
				}
			}
		}
	}

	/**
	 * Blends two RGB colours linearly, with index clamped to 0..max; max must not be 0. Blending
	 * 0x000000 to 0xFF0000 at index 1 of 4 gives red 255 * 1 / 4 = 63, that is 0xFF3F0000. The
	 * result is always opaque and the input alpha is ignored.
	 */
	static int GetGradientColor(int color1, int color2, int index, int max) {
		if (index < 0)
			index = 0;
		if (index > max)
			index = max;

		int r1, g1, b1, r2, g2, b2;

		r1 = (color1 >> 16) & 0xff;
		g1 = (color1 >> 8) & 0xff;
		b1 = color1 & 0xff;

		r2 = (color2 >> 16) & 0xff;
		g2 = (color2 >> 8) & 0xff;
		b2 = color2 & 0xff;

		r1 = r1 + (r2 - r1) * index / max;
		b1 = b1 + (b2 - b1) * index / max;
		g1 = g1 + (g2 - g1) * index / max;

		return 0xff000000 + (r1 << 16) + (g1 << 8) + b1;
	}

}
