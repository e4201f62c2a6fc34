/*
 * Tests the item system on level 0 of the first place: items that fall from broken bricks, the
 * effects ApplyItem starts for several item numbers, the add-on stack, laser shots and the melter.
 * count() scans cGame._objects for one object type, which is how the tests see items, bullets and
 * fade texts appear and go. breakBrick looks up a cell's group in the map, hits it with 1000, and
 * runs one 30 ms frame so the brick's removal and its drop are handled.
 */
package com.solsatra.android.BBD2;

import static com.solsatra.android.BBD2.LevelPlayTest.frame;
import static com.solsatra.android.BBD2.LevelPlayTest.frames;
import static com.solsatra.android.BBD2.LevelPlayTest.startLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class ItemsTest {

	static int count(byte type) {
		int n = 0;
		// Empty slots in _objects are null and are skipped.
		for (cObject o : cGame._objects)
			if (o != null && o._type == type)
				n++;
		return n;
	}

	/** Breaks the brick on cell (col, row) at once. */
	static void breakBrick(int col, int row) {
		// getBrick gives the group index for a cell, or -1 for an empty cell, as the laser test
		// shows.
		cGame.HitBrick(cGame.getBrick(col, row, cGame._map_groups), null, 1000, 0);
		frame(30);
	}

	@Test
	public void aBrokenBrickDropsAnItemThatTheRacketCatches() {
		startLevel(0);
		cGame._pressed5 = true;		// the ball stays held: items fall while play runs
		breakBrick(11, 5);			// level 1-1 drops a bigger racket (item 2) there
		assertEquals(1, count(cObject.TYPE_ITEM));
		int size = cGame._rackets[0]._racketSize;
		// Up to 60 frames of 200 ms give the item time to fall. The loop ends as soon as no item
		// is left.
		for (int i = 0; i < 60 && count(cObject.TYPE_ITEM) > 0; i++)
			frame(200);
		assertEquals(0, count(cObject.TYPE_ITEM));
		// The catch makes the racket one size bigger and shows exactly one fade text.
		assertEquals(size + 1, cGame._rackets[0]._racketSize);
		assertEquals(1, count(cObject.TYPE_FADE_TEXT));

		cGame._rackets[0]._racketX = 40 << 8;	// an item the racket misses goes at the bottom
		// This second drop must also be gone after the same wait, even though the racket is away.
		breakBrick(17, 5);
		for (int i = 0; i < 60 && count(cObject.TYPE_ITEM) > 0; i++)
			frame(200);
		assertEquals(0, count(cObject.TYPE_ITEM));
	}

	@Test
	public void eachItemClassStartsItsEffect() {
		startLevel(0);
		int lives = cGame._lives;
		// Item 1 adds one life.
		cGame.ApplyItem(1);
		assertEquals(lives + 1, cGame._lives);

		// Item 4 puts a second racket in slot 1, which is gone after 16 frames of 1000 ms.
		cGame.ApplyItem(4);
		assertNotNull(cGame._rackets[1]);
		frames(1000, 16);
		assertNull("the phantom racket goes with its time", cGame._rackets[1]);

		// Once the ball is released, item 3 leaves three balls in play.
		cGame._ball[0].releaseBall();
		cGame.ApplyItem(3);
		assertEquals(3, cGame._nb_ball);

		// Item 12 sets bit 0 of the ball's power-ups and starts a timer. With the timer forced to
		// 1, a single frame ends the effect and clears the bit.
		cGame.ApplyItem(12);
		assertEquals(1, cGame._ball[0]._ballPowerUps & 1);
		assertTrue(cGame.m_ballDifferentThanNormalTimer > 0);
		cGame.m_ballDifferentThanNormalTimer = 1;
		frame(30);
		assertEquals(0, cGame._ball[0]._ballPowerUps & 1);

		// Item 24 starts the racket's mirror-input timer, and item 19 adds 1000 money.
		cGame.ApplyItem(24);
		assertTrue(cGame._rackets[0].m_mirrorInputTimer > 0);

		int money = cGame._money;
		cGame.ApplyItem(19);
		assertEquals(money + 1000, cGame._money);
	}

	@Test
	public void addOnsWaitInTheStackAndEndWithTheirTime() {
		startLevel(0);
		cGame._pressed5 = true;
		// Item 6 sets racket type bit 0x4 under the mask 0x2B8E.
		cGame.ApplyItem(6);
		assertEquals(0x4, cGame._rackets[0]._type & 0x2B8E);
		// Item 8, taken while that add-on runs, waits in stack slot 1 and does not change the
		// racket type.
		cGame.ApplyItem(8);
		assertEquals("missiles wait while the laser runs", 8, cGame.m_addonStack[1]);
		assertEquals(0x4, cGame._rackets[0]._type & 0x2B8E);

		// After 20 s the first add-on has ended and slot 0 is empty. The waiting item takes over
		// at the next fire(), which sets 0x2000 and empties slot 1.
		frames(1000, 20);
		assertEquals(0, cGame._rackets[0]._type & 0x2B8E);
		assertEquals(0, cGame.m_addonStack[0]);
		cGame._rackets[0].fire();
		assertEquals(0x2000, cGame._rackets[0]._type & 0x2B8E);
		assertEquals(0, cGame.m_addonStack[1]);
	}

	@Test
	public void laserShotsHitTheBrickAbove() {
		startLevel(0);
		cGame._pressed5 = true;
		cGame.ApplyItem(6);
		// A single fire with the laser puts three bullets in play.
		cGame._rackets[0].fire();
		assertEquals(3, count(cObject.TYPE_BULLET));
		for (int i = 0; i < 40 && count(cObject.TYPE_BULLET) > 0; i++)
			frame(30);
		// The extra frame after the bullets have gone lets the hit brick be removed, which leaves
		// cell (11, 5) empty.
		frame(30);
		assertEquals(0, count(cObject.TYPE_BULLET));
		assertEquals(-1, cGame.getBrick(11, 5, cGame._map_groups));
	}

	@Test
	public void theMelterJoinsTwoBricksIntoOne() {
		startLevel(0);
		int a = cGame.getBrick(11, 5, cGame._map_groups), above = cGame.getBrick(11, 4, cGame._map_groups);
		// Resetting both ids to -1 means the asserts see only what this Melt call records.
		cObject.m_meltedGroupIdOne = cObject.m_meltedGroupIdTwo = -1;
		// Melt records the brick of cell (11, 5) and the brick of cell (11, 4) above it.
		cGame.Melt((11 + 11 * 13) << 8, 5);
		assertEquals(a, cObject.m_meltedGroupIdOne);
		assertEquals(above, cObject.m_meltedGroupIdTwo);
		// MeltBricks returns the joined group g and clears slot `above`. Cells (11, 4) and (12, 5)
		// then both map to g, which is 2 high.
		int g = cGame.MeltBricks(a, above);
		assertNull(cGame._groups[above]);
		assertEquals(g, cGame.getBrick(11, 4, cGame._map_groups));
		assertEquals(g, cGame.getBrick(12, 5, cGame._map_groups));
		assertEquals(2, cGame._groups[g]._brickH);

		cObject.m_meltedGroupIdOne = cObject.m_meltedGroupIdTwo = -1;
		cGame.Melt((11 + 11 * 13) << 8, 8);
		assertEquals("no brick, no melt", -1, cObject.m_meltedGroupIdOne);
	}
}
