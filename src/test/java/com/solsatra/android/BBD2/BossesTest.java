/*
 * Drives the first four bosses through cGame's static state. Each test starts a place's boss level
 * with startAt, sets up a ball with ball(), then calls the collision and frame methods directly
 * and checks the boss's counters. nextPlaceBegins then runs frames until the game has moved to the
 * given place, so each test also covers the hand-off from one place to the next. ball() writes
 * over ball slot 0 and sets the ball count to 1.
 */
package com.solsatra.android.BBD2;

import static com.solsatra.android.BBD2.LevelPlayTest.frame;
import static com.solsatra.android.BBD2.LevelPlayTest.frames;
import static com.solsatra.android.BBD2.SpecialBricksTest.startAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class BossesTest {

	/** Plays on until the beaten boss's level has ended and the next place has begun. */
	static void nextPlaceBegins(int place) {
		// The wait is capped at 100 frames of 100 ms, so a boss that never ends fails the asserts
		// below instead of hanging the test.
		for (int i = 0; i < 100 && cGame._currentPlace != place; i++)
			frame(100);
		assertEquals(place, cGame._currentPlace);
		// A current level of 0 shows that the new place starts from its first level.
		assertEquals(0, cGame._current_level);
	}

	/** A free ball at screen point (x, y) px going (dx, dy). */
	static cBall ball(int x, int y, int dx, int dy) {
		// Shifting by 8 turns pixels into the game's fixed-point units, so x = 160 becomes 40960.
		// dx and dy are passed in as given.
		cBall b = new cBall(x << 8, y << 8, dx, dy, (byte) 0);
		cGame._ball[0] = b;
		cGame._nb_ball = 1;
		return b;
	}

	@Test
	public void theParkourBossThrowsBallsBackUntilWornDown() {
		// In place 0, level 2 is the boss level, as the next assert checks.
		startAt(0, 2);
		assertTrue(cGame.m_isNewBossLevel);
		int hp = cGame._parkourHP;
		cObject boss = cGame._parkourBoss;
		// The ball sits 10 px below the boss's point and moves up, so the first CollideBoss call
		// finds the hit.
		cBall b = ball(boss._x >> 8, (boss._y >> 8) + 10, 0, -1024);
		cGame.CollideBoss(b);
		assertEquals(hp - 1, cGame._parkourHP);
		assertTrue("thrown back down", b._dy > 0 && b._parkourBossThrow);
		// The same ball, now thrown back, must not cost the boss a second point.
		cGame.CollideBoss(b);
		assertEquals("once per return", hp - 1, cGame._parkourHP);
		// Each call gets a new ball with its throw flag clear, so each call costs one point until
		// the HP reaches 0.
		while (cGame._parkourHP > 0)
			cGame.CollideBoss(ball(boss._x >> 8, (boss._y >> 8) + 10, 0, -1024));
		nextPlaceBegins(1);
	}

	@Test
	public void cellsShrinkAndSplitWhenHitAndGoAtSizeZero() {
		startAt(1, 2);
		// The cell boss starts with three cells. After one hit and a SplitCells call, the hit cell
		// has size 4 and the new cell at index 3 has the same size.
		assertEquals(3, cGame.m_bossCellNr);
		cBall cell = cGame.m_bossCellBalls[0];
		cBall b = ball(cell._ballX >> 8, (cell._ballY >> 8) + 10, 0, -1024);
		cGame.CollideBoss(b);
		cGame.SplitCells();
		assertEquals(4, cGame.m_bossCellNr);
		assertEquals(4, cell.m_cellSize);
		assertEquals(4, cGame.m_bossCellBalls[3].m_cellSize);
		cGame.CollideBoss(b);
		assertEquals("one shrink per touch", 4, cell.m_cellSize);

		cGame.SplitCells();
		int cells = cGame.m_bossCellNr;
		// Setting size 1 and shrinking once brings the cell to size 0, and SplitCells then removes
		// it from the count.
		cell.m_cellSize = 1;
		cell.ShrinkCell();
		cGame.SplitCells();
		assertEquals("size 0 goes", cells - 1, cGame.m_bossCellNr);
		// Marking every cell destroyed ends the boss without playing it out.
		for (int i = 0; i < cGame.m_bossCellNr; i++)
			cGame.m_bossCellBalls[i].m_isCellDestroy = true;
		nextPlaceBegins(2);
	}

	@Test
	public void binaryRowsGoWhenTheyAgreeAndLoseWhenTheyComeDown() {
		startAt(2, 2);
		// Each movable's _bricks holds indices into _groups.
		cObject other = cGame._movables_instance[1];
		cGame._groups[other._bricks[1]]._brick_counter = 1;		// one of its bricks goes
		// Four 30 ms frames let the brick go. After that, one more frame must still move the row's
		// last brick down.
		frames(30, 4);
		cBrick last = cGame._groups[other._bricks[other._bricks.length - 1]];
		int y = last._brickY;
		frame(30);
		assertTrue("the bricks after it still come down", last._brickY > y);

		cObject row = cGame._movables_instance[0];
		// Each brick of row 0 that is not yet destroyable is hit once. Two frames later, the row's
		// first group slot must be null.
		for (int g : row._bricks)
			if (!cGame._groups[g]._binaryBrickDestroyable)
				cGame.HitBrick(g, null, 15, 0);
		frame(30);
		frame(30);
		assertNull("the row agreed and went", cGame._groups[row._bricks[0]]);

		int lives = cGame._lives;
		// The test moves row 1's first brick down to y (370 - 78) px and expects a lost life and
		// the level's map reveal.
		cGame._groups[cGame._movables_instance[1]._bricks[0]]._brickY = (370 - 78) << 8;
		frame(30);
		frame(30);
		assertEquals(lives - 1, cGame._lives);
		assertEquals("the level starts again", cGame.STATE_MAP_REVEAL, cGame._state);

		// After the reveal, the ball is held and every brick of both rows is set to go, which
		// clears the level.
		frames(100, 30);
		cGame._pressed5 = true;
		for (cObject o : cGame._movables_instance)
			for (int g : o._bricks)
				cGame._groups[g]._brick_counter = 1;
		nextPlaceBegins(3);
	}

	@Test
	public void theSparkCatchesAndThrowsAndFallsOffATiltedPlatform() {
		startAt(3, 2);
		frame(30);
		assertEquals("running", 1, cGame._boss_state);
		cBall spark = cGame._spark;
		// The ball is placed exactly on the spark and moves down.
		cBall b = ball(spark._ballX >> 8, spark._ballY >> 8, 0, 1024);
		cGame.m_bossCanChangeMap = true;
		cGame.CollideBoss(b);
		assertEquals("it holds the ball", 2, cGame._boss_state);
		assertEquals(0, cBall.m_bossSubHit);
		// The test waits up to 100 frames of 60 ms for the throw. Afterwards the spark must hold
		// no ball and the ball must be moving.
		for (int i = 0; i < 100 && cGame._boss_state == 2; i++)
			frame(60);
		assertEquals("thrown", 1, cGame._boss_state);
		assertNull(cGame._sparkBall);
		assertFalse(b._dx == 0 && b._dy == 0);

		// The test tilts the platform seven times in one direction, then allows up to 200 frames
		// for the spark to reach state 3.
		for (int i = 0; i < 7; i++)
			cGame.TiltPlatform(1);
		for (int i = 0; i < 200 && cGame._boss_state < 3; i++)
			frame(60);
		assertEquals("it slid off", 3, cGame._boss_state);
		nextPlaceBegins(4);
	}
}
