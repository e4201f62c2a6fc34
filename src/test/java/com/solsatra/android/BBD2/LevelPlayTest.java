/*
 * Shared helpers for the game tests, plus tests of basic level play. frame() sets the elapsed
 * time, calls cGame.Update on the test's thread, and paints into an offscreen Graphics whenever
 * the state is past the shop. newGame() resets the static options and upgrades, then builds a
 * cGame, and startLevel() uses it to put a level into play. Some tests run frames directly, and
 * others run the real activity through the Play helpers with touches.
 */
package com.solsatra.android.BBD2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.solsatra.android.wrapper.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(GameTestRunner.class)
public class LevelPlayTest {

	/**
	 * The Graphics is made on the first frame and, being static, is reused by every test after
	 * that.
	 */
	static Graphics screen;

	/** Runs one frame of ms milliseconds on the test's thread (the game thread is not started). */
	static void frame(int ms) {
		// Update runs one step with the duration stored here, so ms sets how much game time each
		// call covers.
		cGame._timeElapsed = ms;
		cGame.Update();
		if (screen == null)
			screen = Image.createImage(cGame.SCREEN_W, cGame.SCREEN_H).getGraphics();
		if (cGame._state > cGame.STATE_SHOP)		// not a menu screen
			cGame.PaintLevel(screen);
	}

	static void frames(int ms, int n) {
		for (int i = 0; i < n; i++)
			frame(ms);
	}

	/**
	 * A new game as a new run of the program has it: the options and upgrades that last while it
	 * runs start over (the test runner keeps static state from one test to the next).
	 */
	static cGame newGame() {
		cGame.bIsAlternateControlMethod = cGame._useAccelerometer = cGame._useAccelerometerBricks = false;
		cGame._laser_update = cGame._melter_power = cGame.m_forcefieldDamageUpgrade = 0;
		// Utils gets the application context before the cGame constructor runs.
		Utils.setContext(RuntimeEnvironment.getApplication());
		return new cGame();
	}

	/** A level of the first place in play, its ball still on the racket. */
	static cGame startLevel(int level) {
		cGame game = newGame();
		// StartPlace comes first, then the level number is set before StartLevel. Thirty frames of
		// 100 ms carry the intro through to STATE_PLAY.
		cGame.StartPlace(0);
		cGame._current_level = level;
		cGame.StartLevel();
		frames(100, 30);
		assertEquals(cGame.STATE_PLAY, cGame._state);
		return game;
	}

	@Test
	public void aLaunchedBallBreaksABrickAndMoneyRises() throws Exception {
		ActivityController<MainActivity> host = Play.start();
		Play.waitFrames(2);
		// A tap on the first menu line picks the first place. The test then waits up to 300 frames
		// for play.
		Play.touch(MotionEvent.ACTION_DOWN, 160, cGame.MENU_TOP);
		Play.touch(MotionEvent.ACTION_UP, 160, cGame.MENU_TOP);
		for (int i = 0; i < 300 && cGame._state != cGame.STATE_PLAY; i++)
			Play.waitFrames(1);
		int bricks = cGame._groups.length, money = cGame._money;
		// A tap low on the screen launches the ball. The test then waits until the money changes.
		Play.touch(MotionEvent.ACTION_DOWN, 160, 440);
		Play.touch(MotionEvent.ACTION_UP, 160, 440);
		for (int i = 0; i < 300 && cGame._money == money; i++)
			Play.waitFrames(1);
		host.pause().stop().destroy();
		// Bricks still left are counted as non-null group slots.
		int destroyed = cGame._nLevelBricksDestroyed, left = 0;
		for (cBrick b : cGame._groups)
			if (b != null)
				left++;
		assertTrue(cGame._pressed5);
		assertTrue(destroyed > 0);
		// Each destroyed brick is worth 300 here, so 2 bricks would give money + 600.
		assertEquals(money + 300 * destroyed, cGame._money);
		assertEquals(bricks - destroyed, left);
	}

	@Test
	public void ballCornersInABrickBounceTheBallAndHitTheBrick() {
		startLevel(1);
		// Level 1-2: two-hit bricks (material 10) in row 2 (from 78 + 26 = 104 px); the one in
		// column 11 is under x 160 px.
		int group = cGame.getBrick(11, 2, cGame._map_groups);
		cBrick brick = cGame._groups[group];
		// The ball starts 3 px below y 117 px under the brick, moving up.
		cBall ball = new cBall(160 << 8, (117 + 3) << 8, 0, -2048, (byte) 0);
		cGame.CollideBricks(ball);
		assertTrue("top corners (4 | 8) turn the ball down", ball._dy > 0);
		// The first hit leaves the two-hit brick with 15 HP and a counter of -1.
		assertEquals(15, brick._brickHP);
		assertEquals(-1, brick._brick_counter);

		// A second identical ball breaks the brick. After one frame its group slot and its map
		// cell are gone, and the money has risen by 900.
		ball = new cBall(160 << 8, (117 + 3) << 8, 0, -2048, (byte) 0);
		int money = cGame._money;
		cGame.CollideBricks(ball);
		frame(30);
		assertNull(cGame._groups[group]);
		assertEquals(-1, cGame.getBrick(11, 2, cGame._map_groups));
		assertEquals(money + 900, cGame._money);

		// At y 300 px there is no brick, so dy stays negative.
		ball = new cBall(160 << 8, 300 << 8, 0, -2048, (byte) 0);
		cGame.CollideBricks(ball);
		assertTrue("no brick, no bounce", ball._dy < 0);
	}

	@Test
	public void aClearedLevelGoesOnToTheNextAndTheLastToTheBoss() {
		startLevel(0);
		// Every group up to m_groupsNumber is hit with 1000, and two frames then reach
		// STATE_LEVEL_END.
		for (int i = 0; i < cGame.m_groupsNumber; i++)
			cGame.HitBrick(i, null, 1000, 0);
		frame(30);
		frame(30);
		assertEquals(cGame.STATE_LEVEL_END, cGame._state);
		// Up to 20 frames of 100 ms wait for the end screen to pass, after which level 1 shows its
		// map reveal.
		for (int i = 0; i < 20 && cGame._state == cGame.STATE_LEVEL_END; i++)
			frame(100);
		assertEquals(1, cGame._current_level);
		assertEquals(cGame.STATE_MAP_REVEAL, cGame._state);

		// This is the level before the last of place 0. Clearing it makes the last level current
		// and flags it as the boss level.
		startLevel(cGame._levels[0].length - 2);
		for (cBrick b : cGame._groups)
			b._brick_counter = 1;		// iron and metal bricks too
		frames(100, 20);
		assertEquals(cGame._levels[0].length - 1, cGame._current_level);
		assertTrue(cGame.m_isNewBossLevel);
	}

	@Test
	public void aLostBallCostsALifeAndTheLastOneEndsTheGame() {
		startLevel(0);
		cGame._ball[0].releaseBall();
		// A released ball at y 460 px counts as lost: the lives drop to 2 and the racket-death
		// state follows.
		cGame._ball[0]._ballY = 460 << 8;
		frame(30);
		assertEquals(2, cGame._lives);
		assertEquals(cGame.STATE_RACKET_DEATH, cGame._state);
		// Fifteen frames of 100 ms lead back to the intro, with the ball held on the racket again.
		frames(100, 15);
		assertEquals(cGame.STATE_LEVEL_INTRO, cGame._state);
		assertTrue(cGame._ball[0]._bRacketBall);

		// With one life left, losing the ball leads to game over. After six frames, a release
		// returns to the menu.
		cGame._lives = 1;
		frames(100, 10);
		cGame._ball[0].releaseBall();
		cGame._ball[0]._ballY = 460 << 8;
		frames(100, 15);
		assertEquals(cGame.STATE_GAME_OVER, cGame._state);
		frames(100, 6);
		cGame._pointerReleased = true;
		frame(30);
		assertEquals(cGame.STATE_MENU, cGame._state);
	}

	@Test
	public void aPausedLevelWaitsForATouch() {
		// pause() is called on the cGame instance. Frames do not leave the pause, and only a
		// released pointer returns to play.
		startLevel(0).pause();
		assertEquals(cGame.STATE_PAUSE, cGame._state);
		frames(100, 5);
		assertEquals(cGame.STATE_PAUSE, cGame._state);
		cGame._pointerReleased = true;
		frame(30);
		assertEquals(cGame.STATE_PLAY, cGame._state);
	}
}
