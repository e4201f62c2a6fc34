/*
 * Tests the Android host and the drawing layer. The first screen of the launched activity is
 * checked by counting white pixels in bands of rows. Sprite modules drawn from the cache are
 * compared with modules decoded on each draw, and a 4-bit alpha mask is checked pixel by pixel.
 * The back key is followed from a level to the menu and then to the end of the program, where the
 * frame counter must stop.
 */
package com.solsatra.android.BBD2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(GameTestRunner.class)
public class MainActivityTest {

	/** Counts the white text pixels of the font placeholders in a band of rows. */
	static int textPixels(Bitmap b, int top, int bottom) {
		int n = 0;
		// The mask 0xffffff compares only RGB, so alpha is ignored.
		for (int y = top; y < bottom; y++)
			for (int x = 0; x < b.getWidth(); x++)
				if ((b.getPixel(x, y) & 0xffffff) == 0xffffff)
					n++;
		return n;
	}

	@Test
	public void launcherStartsAndDrawsTheMenu() throws Exception {
		ActivityController<MainActivity> host = Play.start();
		Play.waitFrames(2);
		Bitmap screen = Play.screen();
		host.pause().stop().destroy();
		// The title band is 20 rows tall and needs more than 50 white pixels. Each place line's
		// 14-row band needs more than 30, and nothing above the title may be white.
		assertTrue(textPixels(screen, cGame.MENU_TITLE_Y - 10, cGame.MENU_TITLE_Y + 10) > 50);
		for (int i = 0; i < cGame.NUM_PLACES; i++) {
			int y = cGame.MENU_TOP + i * cGame.MENU_LINE_H;
			assertTrue("place line " + i, textPixels(screen, y - 7, y + 7) > 30);
		}
		assertTrue(textPixels(screen, 0, cGame.MENU_TITLE_Y - 20) == 0);
	}

	@Test
	public void spritesRotateModulesMaskOddWidthsAndFadePalettes() {
		LevelPlayTest.newGame();
		cSprite s = cGame._sprites[SPR.BOSS_LEMMINGS];		// modules 26 x 20
		Image cached = Image.createImage(40, 40), decoded = Image.createImage(40, 40);
		cSprite.SetGraphics(cached.getGraphics());
		// The first draw uses the cached module image. After the cache is nulled, the second draw
		// must decode to the same pixels.
		s.PaintModule(0, 5, 5, cSprite.FLAG_ROT_90);
		s._modules_image[0][0] = null;						// decoded on each draw
		cSprite.SetGraphics(decoded.getGraphics());
		s.PaintModule(0, 5, 5, cSprite.FLAG_ROT_90);
		assertTrue("rotated: 20 wide, 26 tall", decoded.getBitmap().sameAs(cached.getBitmap()));

		// A 4-bit mask for a 13 px wide module, its rows padded to 14 nibbles.
		cSprite b = cGame._sprites[SPR.BINARY_BRICK];
		// Twelve rows of 14 nibbles make 168 nibbles, which is 84 bytes.
		byte[] mask = new byte[14 * 12 / 2];
		for (int y = 0; y < 12; y++)
			for (int x = 0; x < 13; x++) {
				// n is the nibble index: even nibbles go in the high half of the byte. The alpha a
				// runs from 1 to 15, so x = 3, y = 2 gives a = 6.
				int n = y * 14 + x, a = (x + y) % 15 + 1;
				mask[n >> 1] |= n % 2 == 0 ? a << 4 : a;
			}
		b.BuildCacheImages(0, 0, 0, -1, mask);
		Bitmap m = b._modules_image[0][0].getBitmap();
		// Each nibble becomes alpha a << 4, so a = 6 reads as 96. Pixel (0, y + 1) comes from
		// nibble y × 14 + 14, which skips the pad nibble.
		for (int y = 0; y < 12; y++)
			for (int x = 0; x < 13; x++)
				assertEquals("alpha at " + x + "," + y, ((x + y) % 15 + 1) << 4, m.getPixel(x, y) >>> 24);

		int c = b._pal[0][1];
		// Setting 50 gives alpha 0x7F in palette entry 1 and keeps its colour bits.
		b.ModifyPaletteAlpha(0, (short) 50);
		assertEquals(0x7F000000 | c & 0xffffff, b._pal[0][1]);
	}

	static void back(MainActivity activity) {
		// A down and an up are sent, as for a real key press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backLeavesALevelForTheMenuThenEndsTheProgram() throws Exception {
		ActivityController<MainActivity> host = Play.start();
		Play.waitFrames(2);
		Play.touch(MotionEvent.ACTION_DOWN, 160, cGame.MENU_TOP);
		Play.touch(MotionEvent.ACTION_UP, 160, cGame.MENU_TOP);
		Play.waitFrames(5);
		// States after STATE_SHOP are level states.
		assertTrue(cGame._state > cGame.STATE_SHOP);	// in the level
		back(host.get());
		Play.waitFrames(2);
		assertEquals(cGame.STATE_MENU, cGame._state);
		back(host.get());
		// Each round idles the main looper and sleeps 10 ms, for up to 500 rounds, until the
		// activity is finishing.
		for (int i = 0; i < 500 && !host.get().isFinishing(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(host.get().isFinishing());
		// Two samples taken 200 ms apart must be equal, which shows the game loop no longer
		// advances.
		Thread.sleep(200);
		int frames = cGame._frameCounter;
		Thread.sleep(200);
		assertEquals(frames, cGame._frameCounter);
		host.pause().stop().destroy();
	}
}
