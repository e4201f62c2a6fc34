package com.solsatra.android.BBD2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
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

	static void back(MainActivity activity) {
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
		assertTrue(cGame._state > cGame.STATE_SHOP);	// in the level
		back(host.get());
		Play.waitFrames(2);
		assertEquals(cGame.STATE_MENU, cGame._state);
		back(host.get());
		for (int i = 0; i < 500 && !host.get().isFinishing(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(host.get().isFinishing());
		Thread.sleep(200);
		int frames = cGame._frameCounter;
		Thread.sleep(200);
		assertEquals(frames, cGame._frameCounter);
		host.pause().stop().destroy();
	}
}
