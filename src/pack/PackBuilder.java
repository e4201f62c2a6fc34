import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the game's data pack (res_s) from the text sources in src/pack.
 * Usage: java PackBuilder.java SRC_DIR OUT_FILE
 *
 * Pack: u16 N, N x u32 entry sizes, then the entries. Entries 0..148 are sprites in the layout
 * cSprite.Load reads, 149 is the string table, 150 the 256-byte character map of the fonts,
 * 151 and 152 the plain text of tables.txt and levels.txt, 153.. the sounds by SND index.
 * All integers are little-endian.
 */
public class PackBuilder {
	/**
	 * The pack always holds exactly these counts: unset sprite slots get placeholders, and unset
	 * strings are empty.
	 */
	static final int NUM_SPRITES = 149, NUM_STRINGS = 713;
	static final int BS_FLAGS = 0x1000000 | 1 | 256 | 65536; // MODULE_IMAGES|MODULES|FRAMES|ANIMS
	static final int PIXEL_4444 = 0x4444, ENCODE_I256 = 0x5602;
	/**
	 * The font files are read from this fixed path, and Font.createFont throws if they are absent.
	 */
	static final String FONT_DIR = "/usr/share/fonts/truetype/dejavu/";
	/** Characters of every font, in frame-module order; index 0 is the space. */
	static final String CHARS = chars();

	static String chars() {
		StringBuilder s = new StringBuilder(" ");
		// That is 1 space, 94 ASCII and 95 Latin-1 characters, 190 in all, so every glyph index
		// fits in a byte.
		for (char c = 0x21; c <= 0x7E; c++) s.append(c);
		for (char c = 0xA1; c <= 0xFF; c++) s.append(c);
		return s.toString();
	}

	static class Sprite {
		List<int[]> pals = new ArrayList<>();        // ARGB8888 colours, one array per palette
		List<int[]> mods = new ArrayList<>();        // {w, h}
		List<byte[]> pix = new ArrayList<>();        // w*h colour indexes per module
		List<List<int[]>> frames = new ArrayList<>(); // {module, dx, dy} per frame module
		List<List<int[]>> anims = new ArrayList<>();  // {frame, time} per aframe
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		Path dir = Path.of(args[0]);
		Sprite[] sprites = new Sprite[NUM_SPRITES];
		int line = 0;
		Sprite cur = null;
		for (String l : Files.readAllLines(dir.resolve("sprites.txt"))) {
			line++;
			// A '#' starts a comment, and a blank line becomes a single "" token, which is
			// skipped.
			String[] t = l.replaceAll("#.*", "").trim().split("\\s+");
			try {
				switch (t[0]) {
				case "": break;
				// cur is cleared so that palette, module or frame lines after a font fail with
				// their line number instead of changing the previous sprite.
				case "font": font(sprites, t); cur = null; break;
				// Defining a slot again replaces everything given for it before.
				case "sprite": cur = sprites[Integer.parseInt(t[1])] = new Sprite(); break;
				case "palette": {
					int[] p = new int[t.length - 1];
					// Long.parseLong accepts values like FF000000 that overflow int; the cast
					// keeps the low 32 bits.
					for (int i = 1; i < t.length; i++) p[i - 1] = (int) Long.parseLong(t[i], 16);
					cur.pals.add(p);
					break;
				}
				case "module":
					addShape(cur, num(t[1]), num(t[2]), num(t[3]), t.length > 4 && t[4].equals("oval"));
					break;
				case "frame": case "anim": {
					List<int[]> list = new ArrayList<>();
					for (int i = 1; i < t.length; i++) {
						// Frame items are "module:dx,dy" with offsets defaulting to 0. Anim items
						// are "frame:time" with time defaulting to 1.
						String[] p = t[i].split("[:,]");
						list.add(t[0].equals("frame")
							? new int[] { num(p[0]), p.length > 1 ? num(p[1]) : 0, p.length > 2 ? num(p[2]) : 0 }
							: new int[] { num(p[0]), p.length > 1 ? num(p[1]) : 1 });
					}
					(t[0].equals("frame") ? cur.frames : cur.anims).add(list);
					break;
				}
				default: throw new IllegalArgumentException("unknown keyword " + t[0]);
				}
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("sprites.txt:" + line + ": " + l + " (" + e + ")", e);
			}
		}

		List<byte[]> entries = new ArrayList<>();
		for (int s = 0; s < NUM_SPRITES; s++) {
			// Placeholders keep all 149 sprite entries present and in slot order.
			if (sprites[s] == null) sprites[s] = defaultSprite(s);
			try {
				entries.add(encode(sprites[s]));
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("sprite " + s + ": " + e.getMessage(), e);
			}
		}
		entries.add(strings(dir.resolve("strings.txt")));
		byte[] map = new byte[256];
		// Unmapped character codes stay 0, the space glyph. The loop starts at 1 because space is
		// already 0.
		for (int i = 1; i < CHARS.length(); i++) map[CHARS.charAt(i)] = (byte) i;
		entries.add(map);
		entries.add(Files.readAllBytes(dir.resolve("tables.txt")));
		entries.add(Files.readAllBytes(dir.resolve("levels.txt")));
		for (byte[] snd : sounds(dir.resolve("sounds.txt"))) entries.add(snd);

		Out o = new Out();
		// Count, then every size, then the data: entry i starts after the sum of the sizes before
		// it.
		o.u16(entries.size());
		for (byte[] e : entries) o.u32(e.length);
		for (byte[] e : entries) o.write(e, 0, e.length);
		File out = new File(args[1]);
		if (out.getParentFile() != null) out.getParentFile().mkdirs();
		Files.write(out.toPath(), o.toByteArray());
	}

	static int num(String s) { return Integer.parseInt(s); }

	/** One solid rectangle or ellipse of colour index c. */
	static void addShape(Sprite sp, int w, int h, int c, boolean oval) {
		byte[] px = new byte[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// The ellipse test is made at pixel centres in normalised coordinates. On a 4x4
				// oval, corner pixel (0,0) gives 0.28 > 0.25 and stays index 0.
				double dx = (x + 0.5) / w - 0.5, dy = (y + 0.5) / h - 0.5;
				if (!oval || dx * dx + dy * dy <= 0.25) px[y * w + x] = (byte) c;
			}
		sp.mods.add(new int[] { w, h });
		sp.pix.add(px);
	}

	/** An 8x8 square in a colour of its own, one frame, one anim. */
	static Sprite defaultSprite(int slot) {
		Sprite sp = new Sprite();
		// Index 0 is transparent. Hue steps of 0.618 give neighbouring slots clearly different
		// colours.
		sp.pals.add(new int[] { 0, Color.HSBtoRGB(slot * 0.618f % 1f, 0.7f, 0.95f) });
		addShape(sp, 8, 8, 1, false);
		sp.frames.add(List.of(new int[] { 0, 0, 0 }));
		sp.anims.add(List.of(new int[] { 0, 1 }));
		return sp;
	}

	/**
	 * font SLOT HEIGHT [bold] COLOUR... : one glyph module per CHARS entry, all HEIGHT pixels
	 * high and as wide as the glyph's advance ('^' is empty and 0 wide, since DrawString uses it
	 * to toggle palettes 0 and 1 and then draws it as a glyph); frame 0 holds one frame module per glyph. Each
	 * colour gives a palette of 16 entries: index k is the colour at alpha k/15 (0 transparent).
	 */
	static void font(Sprite[] sprites, String[] t) throws Exception {
		Sprite sp = sprites[num(t[1])] = new Sprite();
		// Colours start after HEIGHT, one token later when "bold" is given.
		int h = num(t[2]), firstColour = 3;
		boolean bold = t[3].equals("bold");
		if (bold) firstColour++;
		for (int i = firstColour; i < t.length; i++) {
			int c = (int) Long.parseLong(t[i], 16), a = c >>> 24, p[] = new int[16];
			// With alpha 0x80 (128), k=1 gives alpha 8 and k=15 gives 128. Index 0 stays fully
			// transparent.
			for (int k = 1; k < 16; k++) p[k] = (k * a / 15) << 24 | (c & 0xFFFFFF);
			sp.pals.add(p);
		}
		Font base = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_DIR + (bold ? "DejaVuSans-Bold.ttf" : "DejaVuSans.ttf")));
		Graphics2D g0 = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		LineMetrics lm = base.deriveFont(100f).getLineMetrics(CHARS, g0.getFontRenderContext());
		// The font is sized so that ascent plus descent equals h. If they total 116 at size 100,
		// h=12 gives size about 10.3.
		Font f = base.deriveFont(100f * h / (lm.getAscent() + lm.getDescent()));
		FontMetrics fm = g0.getFontMetrics(f);
		// The baseline is the ascent at the final size, rounded to a whole pixel.
		int baseline = Math.round(lm.getAscent() * f.getSize2D() / 100f);
		List<int[]> fms = new ArrayList<>();
		for (int i = 0; i < CHARS.length(); i++) {
			String ch = CHARS.substring(i, i + 1);
			int w = ch.equals("^") ? 0 : Math.max(1, fm.stringWidth(ch)); // '^' only switches palette
			// A BufferedImage cannot be 0 pixels wide; '^' still gets a 0-wide module, since px is
			// sized by w.
			BufferedImage img = new BufferedImage(Math.max(1, w), h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(f);
			g.setColor(Color.WHITE);
			// Glyph 0, the space, is left blank.
			if (i > 0) g.drawString(ch, 0, baseline);
			byte[] px = new byte[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					px[y * w + x] = (byte) (((img.getRGB(x, y) >>> 24) * 15 + 127) / 255);
			sp.mods.add(new int[] { w, h });
			sp.pix.add(px);
			fms.add(new int[] { i, 0, 0 }); // fmodule 0's dx is the letter spacing
		}
		sp.frames.add(fms);
		sp.anims.add(List.of(new int[] { 0, 1 }));
	}

	/** The sprite in cSprite.Load's layout. */
	static byte[] encode(Sprite sp) {
		// The colour count comes from the first palette, and every other palette must match it.
		int nm = sp.mods.size(), nc = sp.pals.isEmpty() ? 0 : sp.pals.get(0).length;
		check(nm > 0 && nm <= 256, "needs 1..256 modules");
		check(!sp.frames.isEmpty() && sp.frames.size() <= 256, "needs 1..256 frames");
		check(!sp.anims.isEmpty(), "needs an anim");
		check(!sp.pals.isEmpty() && sp.pals.size() <= 21 && nc >= 1 && nc <= 256, "needs 1..21 palettes of 1..256 colours");
		for (int[] p : sp.pals) check(p.length == nc, "palettes differ in size");
		Out o = new Out();
		// This field order must match what cSprite.Load reads, byte for byte.
		o.write(0); // no module x/y
		o.u16(nm);
		for (int[] m : sp.mods) o.u16(m[0]);
		for (int[] m : sp.mods) o.u16(m[1]);
		List<int[]> fm = new ArrayList<>(), af = new ArrayList<>();
		for (List<int[]> f : sp.frames) {
			check(!f.isEmpty() && f.size() <= 255, "a frame needs 1..255 modules");
			for (int[] m : f) check(m[0] < nm, "no module " + m[0]);
			fm.addAll(f);
		}
		for (List<int[]> a : sp.anims) {
			check(!a.isEmpty() && a.size() <= 127, "an anim needs 1..127 frames");
			for (int[] m : a) check(m[0] < sp.frames.size(), "no frame " + m[0]);
			af.addAll(a);
		}
		o.u16(fm.size());
		// Module indexes go out as one byte, which the 1..256 module limit keeps in range.
		for (int[] m : fm) o.write(m[0]);
		for (int[] m : fm) o.u16(m[1]);
		for (int[] m : fm) o.u16(m[2]);
		for (int[] m : fm) o.write(0); // flags
		o.u16(sp.frames.size());
		// Module counts per frame are single bytes, hence the 255 limit checked above.
		for (List<int[]> f : sp.frames) o.write(f.size());
		o.u16(af.size());
		for (int[] a : af) o.write(a[0]);
		for (int[] a : af) o.write(a[1]);
		for (int i = 0; i < 2 * af.size(); i++) o.u16(0); // ox, oy
		for (int i = 0; i < af.size(); i++) o.write(0);   // flags
		o.u16(sp.anims.size());
		// Frame counts per anim are single bytes; the 127 limit is checked above.
		for (List<int[]> a : sp.anims) o.write(a.size());
		o.u16(0); // unused
		o.u32(BS_FLAGS);
		o.u16(PIXEL_4444);
		o.write(sp.pals.size());
		// 256 colours are written as 0 by this mask.
		o.write(nc & 0xFF);
		for (int[] p : sp.pals)
			for (int c : p) o.u16((c >>> 28) << 12 | (c >> 20 & 15) << 8 | (c >> 12 & 15) << 4 | (c >> 4 & 15));
		o.u16(ENCODE_I256);
		for (byte[] px : sp.pix) {
			// The pixel count is stored as u16, hence the 65535 limit.
			check(px.length <= 0xFFFF, "module larger than 65535 pixels");
			for (byte b : px) check((b & 0xFF) < nc, "colour index " + (b & 0xFF) + " not in palette");
			o.u16(px.length);
			o.write(px, 0, px.length);
		}
		return o.toByteArray();
	}

	/** strings.txt: "INDEX text" per line, \n in text is a newline; missing strings are empty. */
	static byte[] strings(Path file) throws Exception {
		String[] s = new String[NUM_STRINGS];
		for (String l : Files.readAllLines(file)) {
			if (l.isBlank() || l.startsWith("#")) continue;
			int sp = l.indexOf(' ');
			// A line with no space gives an empty string. A later line for the same index wins,
			// and an index outside 0..712 throws.
			s[num(sp < 0 ? l : l.substring(0, sp))] = sp < 0 ? "" : l.substring(sp + 1).replace("\\n", "\n");
		}
		Out o = new Out();
		o.u16(NUM_STRINGS);
		for (String str : s) {
			// The stored length is in UTF-8 bytes, not characters.
			byte[] b = (str == null ? "" : str).getBytes(StandardCharsets.UTF_8);
			o.u16(b.length);
			o.write(b, 0, b.length);
		}
		return o.toByteArray();
	}

	static final int NUM_SOUNDS = 28, RATE = 8000;

	/** sounds.txt: "INDEX wav HZ MS" a plain tone (8-bit PCM), "INDEX mid MS NOTE..." a tune. */
	static byte[][] sounds(Path file) throws Exception {
		// Sounds that are not listed become zero-length entries, so all 28 sound entries are
		// always present.
		byte[][] out = new byte[NUM_SOUNDS][0];
		for (String l : Files.readAllLines(file)) {
			String[] t = l.replaceAll("#.*", "").trim().split("\\s+");
			if (t[0].isEmpty()) continue;
			// Any kind other than "wav" is read as a tune.
			out[num(t[0])] = t[1].equals("wav") ? wav(num(t[2]), num(t[3])) : midi(t);
		}
		return out;
	}

	static byte[] wav(int hz, int ms) {
		// 250 ms at 8000 Hz gives 2000 samples.
		int n = RATE * ms / 1000;
		Out o = new Out();
		o.write("RIFF".getBytes(StandardCharsets.US_ASCII), 0, 4);
		// The RIFF size counts everything after these first 8 bytes: 36 header bytes plus n data
		// bytes.
		o.u32(36 + n);
		o.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, 8);
		// The fmt chunk: 16 bytes long, PCM, mono, 8000 Hz, 8000 bytes/s, 1-byte frames, 8 bits.
		o.u32(16); o.u16(1); o.u16(1); o.u32(RATE); o.u32(RATE); o.u16(1); o.u16(8);
		o.write("data".getBytes(StandardCharsets.US_ASCII), 0, 4);
		o.u32(n);
		// A square wave of two levels 32 either side of 128, the silent level of unsigned 8-bit
		// PCM. At 1000 Hz the level flips every 4 samples.
		for (int i = 0; i < n; i++) o.write((i * hz * 2 / RATE) % 2 == 0 ? 0xA0 : 0x60);
		return o.toByteArray();
	}

	/** A format-0 MIDI file: each NOTE (MIDI number) held MS ms at 120 bpm, 480 ticks a beat. */
	static byte[] midi(String[] t) {
		// At 120 bpm a beat lasts 500 ms, so 250 ms gives 240 ticks.
		int ticks = num(t[2]) * 480 / 500;
		Out track = new Out();
		for (int i = 3; i < t.length; i++) {
			int note = num(t[i]);
			// Each note-on has delta 0, channel 0 and velocity 100.
			track.write(0); track.write(0x90); track.write(note); track.write(100);
			// The delta is always written as two 7-bit bytes, so ticks must stay below 16384, that
			// is MS under about 17 s.
			track.write(0x80 | (ticks >> 7)); track.write(ticks & 0x7F); track.write(0x80); track.write(note); track.write(0);
		}
		// The end-of-track meta event closes the track.
		track.write(0); track.write(0xFF); track.write(0x2F); track.write(0);
		Out o = new Out();
		o.write("MThd".getBytes(StandardCharsets.US_ASCII), 0, 4);
		// MIDI headers are big-endian, unlike the rest of the pack: length 6, format 0, one track,
		// 480 ticks per beat.
		o.be32(6); o.be16(0); o.be16(1); o.be16(480);
		o.write("MTrk".getBytes(StandardCharsets.US_ASCII), 0, 4);
		o.be32(track.size());
		o.write(track.toByteArray(), 0, track.size());
		return o.toByteArray();
	}

	static void check(boolean ok, String msg) {
		if (!ok) throw new IllegalArgumentException(msg);
	}

	static class Out extends ByteArrayOutputStream {
		/**
		 * write keeps only the low 8 bits, so these emit little-endian values.
		 */
		void u16(int v) { write(v); write(v >> 8); }
		void u32(int v) { u16(v); u16(v >> 16); }
		void be16(int v) { write(v >> 8); write(v); }
		void be32(int v) { be16(v >> 16); be16(v); }
	}
}
