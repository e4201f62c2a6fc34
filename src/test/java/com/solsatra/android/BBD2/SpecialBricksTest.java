/*
 * Checks how special brick kinds behave by loading chosen places and levels, then calling cGame's
 * collision and hit methods directly with hand-placed balls. Afterwards it checks brick HP,
 * counters, ids, freeze timers, ball direction and map state. ball() turns field pixels into
 * fixed-point screen coordinates with 8 fraction bits, offset by 11 and 78 px, and a brick cell is
 * 13 px on each side.
 */
package com.solsatra.android.BBD2;

import static com.solsatra.android.BBD2.LevelPlayTest.frame;
import static com.solsatra.android.BBD2.LevelPlayTest.frames;
import static com.solsatra.android.BBD2.LevelPlayTest.startLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class SpecialBricksTest {

	/** The level's first live brick of this type. */
	static int brick(int id) {
		// Only the first m_groupsNumber groups are searched; -1 means no live brick has this id,
		// and callers index with the result unchecked.
		for (int g = 0; g < cGame.m_groupsNumber; g++)
			if (cGame._groups[g] != null && cGame._groups[g]._brickId == id)
				return g;
		return -1;
	}

	static void startAt(int place, int level) {
		// Starts play through LevelPlayTest, then reloads the level at the requested place and
		// level and lets it run before the test acts.
		startLevel(0);
		cGame._currentPlace = place;
		cGame._current_level = level;
		cGame.StartLevel();
		frames(100, 30);
		cGame._pressed5 = true;
	}

	/** A ball at field point (x, y) px going (dx, dy). */
	static cBall ball(int x, int y, int dx, int dy) {
		// For example, (30, 1) gives (41 << 8, 79 << 8) = (10496, 20224).
		return new cBall((x + 11) << 8, (y + 78) << 8, dx, dy, (byte) 0);
	}

	@Test
	public void metalTakesHitsATriangleDeflectsAHeavyLoadFalls() {
		startAt(0, 1);
		int metal = brick(11);
		cBrick b = cGame._groups[metal];
		for (int i = 0; i < 3; i++)
			cGame.CollideBricks(ball(b._brickX * 13 + 6, 13 + 3, 0, -1024));
		assertEquals(-1, b._brick_counter);
		cGame.CollideBricks(ball(b._brickX * 13 + 6, 13 + 3, 0, -1024));
		assertTrue(b._brick_counter >= 0);

		startAt(1, 1);
		int triangle = brick(16);		// solid bottom-left, cells 1..2 of row 0: 13..39 px
		cBall ball = ball(30, 1, 0, 1024);
		cGame.CollideBricks(ball);		// its corners on the open side: no hit
		assertEquals(0, ball._dx);
		// Moves the ball 4 px down into the solid half.
		ball._ballY += 4 << 8;
		cGame.CollideBricks(ball);
		assertTrue("the slope turns a falling ball aside", ball._dx != 0);
		assertTrue(ball._dy < 0);
		assertTrue(cGame._groups[triangle]._brickHP < cGame._materials_stats[6][1]);

		startAt(7, 0);
		cObject load = cGame._phisical_instances[0];
		int y = load._data[cObject.DATA_PHISICAL_Y];
		// A 1000-damage hit on the brick at cell (10, 2) lets the load above it fall.
		cGame.HitBrick(cGame.getBrick(10, 2, cGame._map_groups), null, 1000, 0);
		frames(60, 5);
		assertTrue(load._data[cObject.DATA_PHISICAL_Y] > y);
	}

	@Test
	public void ironBreaksFromItsOpenSideOnly() {
		startAt(0, 1);
		cBrick iron = cGame._groups[brick(12)];		// open below, row 8: 104..117 px
		// y = 100 px is above row 8, and the ball moves down.
		cBall ball = ball(iron._brickX * 13 + 10, 100, 0, 1024);
		ball.prev_x = ball._ballX;
		ball.prev_y = ball._ballY;
		cGame.HitBrick(iron._brick_group, ball, 15, 0);
		assertEquals("from above: no damage", 30, iron._brickHP);
		// y = 122 px is below the brick, and the ball moves up; 30 - 15 leaves 15.
		ball = ball(iron._brickX * 13 + 10, 122, 0, -1024);
		ball.prev_x = ball._ballX;
		ball.prev_y = ball._ballY;
		cGame.HitBrick(iron._brick_group, ball, 15, 0);
		assertEquals(15, iron._brickHP);
		// The last argument, 1, marks a bullet hit.
		cGame.HitBrick(iron._brick_group, null, 15, 1);
		assertEquals("a bullet does nothing", 15, iron._brickHP);
	}

	@Test
	public void aFrostballFreezesAFreezableBrickThatThenShatters() {
		startAt(4, 1);
		cBrick ice = cGame._groups[brick(29)];
		cBall ball = ball(0, 0, 0, -1024);
		ball.setPowerUp(0x10);
		cGame.HitBrick(ice._brick_group, ball, 15, 0);
		assertEquals(cGame.FROZEN_MS, ice._timerFrozenBricks);
		assertEquals("freezing takes no HP", 15, ice._brickHP);
		frames(100, 5);
		// After five 100 ms frames, the freeze timer has fallen below 2250 and the break counter
		// has started.
		assertTrue(ice._timerFrozenBricks < 2250 && ice._brick_counter < 0);
		frames(100, 15);
		assertTrue(ice._imDestroyed);
		assertNull(cGame._groups[ice._brick_group]);

		// The same ball neither freezes nor damages an ordinary brick.
		cBrick plain = cGame._groups[cGame.getBrick(1, 2, cGame._map_groups)];	// material 10
		cGame.HitBrick(plain._brick_group, ball, 15, 0);
		assertEquals(0, plain._timerFrozenBricks);
		assertEquals(15, plain._brickHP);
	}

	@Test
	public void aTriangleLetsBallsThroughItsOpenHalf() {
		startAt(1, 1);
		int triangle = brick(16);
		cBall ball = ball(36, 3, 0, -1024);		// all inside the top-right, open half
		cGame.CollideBricks(ball);
		assertTrue(ball._dy < 0);
		assertEquals(cGame._materials_stats[6][1], cGame._groups[triangle]._brickHP);
	}

	@Test
	public void layersMoveBackAndForthAndBallsHitThemWhereTheyAre() {
		startAt(5, 1);
		int[] layer = cGame._layer_stats[0];		// 512 per 60 ms, 40 px either way
		// layer[0] is the speed and layer[13] the offset; three 60 ms frames give 3 * 512 = 1536,
		// which is 6 px.
		layer[0] = 512;
		layer[13] = 0;
		frames(60, 3);
		assertEquals(3 * 512, layer[13]);
		frames(60, 100);
		assertTrue(Math.abs(layer[13]) <= 40 << 8);
		layer[0] = 0;
		// The layer is fixed at 20 px (5120), so the ball at x = 4*13+20+6 = 78 and y = 120, just
		// below row 8, moving up, meets that brick where it now is.
		layer[13] = 20 << 8;
		cBrick b = cGame._groups[cGame.getBrick(4, 8, cGame._map_groups_moving[0])];
		cBall ball = ball(4 * 13 + 20 + 6, 8 * 13 + 13 + 3, 0, -1024);
		cGame.CollideBricks(ball);
		assertTrue(ball._dy > 0);
		assertTrue(b._brick_counter >= 0);
	}

	@Test
	public void aLandingLoadHitsTheBrickUnderItAndRests() {
		startAt(7, 0);
		cGame.HitBrick(cGame.getBrick(10, 2, cGame._map_groups), null, 1000, 0);
		cBrick under = cGame._groups[cGame.getBrick(10, 3, cGame._map_groups)];
		frames(60, 20);
		assertTrue(under._brickHP < 15);
		// 13 << 8 = 3328, which is 13 px, the height of one cell.
		assertEquals("it rests on the brick", 13 << 8, cGame._phisical_instances[0]._data[cObject.DATA_PHISICAL_Y]);
	}

	@Test
	public void aRestingPuckIsLaunchedAwayFromTheBrickCentre() {
		startAt(6, 0);
		int g = cGame.getBrick(1, 2, cGame._map_groups);	// cells 1..3 of row 2: centre (32, 32) px
		cBall puck = cGame._puckBalls[0];
		puck._ballX = (0 + 11) << 8;
		puck._ballY = (32 + 78) << 8;		// level with the centre, on its left
		puck.collide(0, cGame.CELL, cGame.CELL, g);
		assertTrue("to the left", puck._dx < 0);
		// The vertical speed is less than a quarter of the leftward speed, so the launch is mostly
		// horizontal.
		assertTrue("not down", Math.abs(puck._dy) < -puck._dx / 4);
	}

	@Test
	public void aChainSwingsFromAHitAndStopsWhereABallIsInItsWay() {
		startAt(6, 1);
		cObject chain = cGame._movables_instance[0];
		cBrick b = cGame._groups[chain._bricks[4]];
		// The brick's field position converted to screen pixels, one cell (13 px) to its right;
		// the hitting ball starts 20 px left of that and moves right at 2048.
		int x = 11 + ((b._brickX + b._dispX) >> 8) + 13, y = 78 + ((b._brickY + b._dispY) >> 8);
		b.CheckMovingBrick(new cBall((x - 20) << 8, (y + 6) << 8, 2048, 0, (byte) 0));	// from the left
		frames(60, 3);
		assertTrue("the chain swings", b._dispX != 0 || b._dispY != 0);
		// A motionless ball sits where the brick is now; since + binds tighter than <<, the whole
		// pixel sum is shifted.
		cGame._ball[0] = new cBall(((b._brickX + b._dispX) >> 8) + 11 + 13 << 8, ((b._brickY + b._dispY) >> 8) + 78 + 6 << 8, 0, 0, (byte) 0);
		frame(60);
		// An unchanged displacement after one frame means the swing stopped at the ball.
		assertEquals(b.m_previousDispX, b._dispX);
		assertEquals(b.m_previousDispY, b._dispY);
	}

	@Test
	public void brickKindsFromTheTablesActOnTheirHits() {
		startAt(2, 1);
		cBrick colour = cGame._groups[brick(21)];
		cGame.HitBrick(colour._brick_group, null, 15, 0);
		assertEquals("material 2 turns into 3", 22, colour._brickId);
		cGame.HitBrick(colour._brick_group, null, 15, 0);
		assertTrue(colour._brick_counter >= 0);

		cBrick gift = cGame._groups[brick(23)];
		cGame.HitBrick(gift._brick_group, null, 15, 0);
		// The gift brick spawns exactly one item object.
		assertEquals(1, ItemsTest.count(cObject.TYPE_ITEM));

		cBrick bomb = cGame._groups[brick(30)];
		int below = cGame.getBrick(5, 2, cGame._map_groups);
		cGame.HitBrick(bomb._brick_group, null, 15, 0);
		frame(30);
		// The brick at (5, 2) is either gone or has started breaking.
		assertTrue("the bomb hit the brick below", cGame._groups[below] == null || cGame._groups[below]._brick_counter >= 0);

		startAt(3, 1);
		// The group after the first brick with id 24.
		cBrick binary = cGame._groups[brick(24) + 1];	// odd groups start off
		assertFalse(binary._binaryBrickDestroyable);
		cGame.HitBrick(binary._brick_group, null, 15, 0);
		assertTrue(binary._binaryBrickDestroyable);
		// The hit only switches the brick to destroyable and takes no HP.
		assertEquals(15, binary._brickHP);

		// Records map 1's group at (10, 0) before the hit, so the check can confirm that map 1
		// became the current map after the reveal.
		int other = cGame.getBrick(10, 0, cGame._maps[1]);
		cGame.HitBrick(brick(25), null, 15, 0);
		frame(30);
		frame(30);
		assertEquals(cGame.STATE_MAP_REVEAL, cGame._state);
		assertEquals(other, cGame.getBrick(10, 0, cGame._map_groups));
		frames(100, 10);
		assertEquals(cGame.STATE_PLAY, cGame._state);
	}
}
