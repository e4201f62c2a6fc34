package com.solsatra.android.BBD2;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(GameTestRunner.class)
public class MainActivityTest {

	/** Counts the white text pixels of the font placeholders in a band of rows. */
	static int textPixels(Bitmap b, int top, int bottom) {
		int n = 0;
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
		assertTrue(textPixels(screen, cGame.MENU_TITLE_Y - 10, cGame.MENU_TITLE_Y + 10) > 50);
		for (int i = 0; i < cGame.NUM_PLACES; i++) {
			int y = cGame.MENU_TOP + i * cGame.MENU_LINE_H;
			assertTrue("place line " + i, textPixels(screen, y - 7, y + 7) > 30);
		}
		assertTrue(textPixels(screen, 0, cGame.MENU_TITLE_Y - 20) == 0);
	}
}
