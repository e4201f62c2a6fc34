/*
 * Tests the bosses of places 4 to 7 with the helpers from BossesTest and SpecialBricksTest. Each
 * test checks its boss's own mechanics, then forces a win by setting the boss's goal counter or
 * emptying its list, so that nextPlaceBegins can see the next place begin. The last test expects
 * place 0 to follow place 7.
 */
package com.solsatra.android.BBD2;

import static com.solsatra.android.BBD2.BossesTest.ball;
import static com.solsatra.android.BBD2.BossesTest.nextPlaceBegins;
import static com.solsatra.android.BBD2.LevelPlayTest.frame;
import static com.solsatra.android.BBD2.LevelPlayTest.frames;
import static com.solsatra.android.BBD2.SpecialBricksTest.startAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class MoreBossesTest {

	@Test
	public void thePongBossFollowsTheBallAndLosesOnPoints() {
		startAt(4, 2);
		// The pong boss is racket 2, and the player is racket 0.
		cRacket boss = cGame._rackets[2], player = cGame._rackets[0];
		assertNotNull(boss);
		// Each racket's width comes from its own per-size table, shifted into fixed point.
		assertEquals("the player keeps its widths", cGame.m_normalRacketWidth[player._racketSize] << 8, player._width);
		assertEquals(cGame.m_bossPongRacketWidth[boss._racketSize] << 8, boss._width);
		// A ball at x 60 px moves up, and after 10 frames of 60 ms the boss must be left of 150
		// px.
		cBall b = ball(60, 250, 0, -1024);
		frames(60, 10);
		assertTrue("it goes after the ball", boss._racketX < 150 << 8);

		int lives = cGame._lives;
		b = ball(160, 60, 0, -1024);		// past the boss
		frame(30);
		assertEquals(1, cGame._mpScore[0]);
		assertEquals(lives, cGame._lives);

		// After ten frames the ball is held and the bullet-hit flag is set. The next frame must
		// start the player racket's power-down timer.
		frames(100, 10);
		cGame._pressed5 = true;
		cGame.m_bossPongPlayerCollidedBullet = true;
		frame(30);
		assertTrue("a shot on the racket stuns it", cGame._rackets[0].m_powerDownTimer > 0);
		frames(100, 20);
		cGame._pressed5 = true;
		// A player score equal to _bossData[0] wins the fight.
		cGame._mpScore[0] = cGame._bossData[0];
		nextPlaceBegins(5);
	}

	@Test
	public void theGumballRaceStartsAfterTheCountDownAndItemsChangeTheSpeed() {
		startAt(5, 2);
		// The count-down runs at the start and holds the ball for the first 10 frames. After 25
		// more frames it has ended, the ball is free, and the player has covered some distance.
		assertTrue(cGame.m_isBossGumballShowCountDown);
		frames(100, 10);
		assertTrue("held during the count-down", cGame._ball[0]._bRacketBall);
		frames(100, 25);
		assertFalse(cGame.m_isBossGumballShowCountDown);
		assertFalse(cGame._ball[0]._bRacketBall);
		assertTrue(cGame._raceDistance[0] > 0);

		int speed = cGame._raceSpeed;
		// Catching this item raises _raceSpeed by exactly GUMBALL_SPEED_STEP.
		cObject item = new cObject(cObject.TYPE_GUMBALL_ITEM, 0, cGame.m_highWayPlayerH * 50, new int[] { 0 }, SPR.BOSS_GUMBALL_ITEMS);
		cGame.CatchGumballItem(item);
		assertEquals(speed + cGame.GUMBALL_SPEED_STEP, cGame._raceSpeed);

		int lives = cGame._lives;
		// Putting the machine's distance at the goal costs one life and starts the race again.
		cGame._raceDistance[1] = cGame._raceGoal;
		frame(30);
		assertEquals("the machine won: a life and the race again", lives - 1, cGame._lives);
		// After 30 frames the ball is held, and 35 more frames let the new count-down pass before
		// the player's distance is set to the goal.
		frames(100, 30);
		cGame._pressed5 = true;
		frames(100, 35);
		cGame._raceDistance[0] = cGame._raceGoal;
		nextPlaceBegins(6);
	}

	@Test
	public void lemmingsCaughtCountAndABadOneOnTheRacketCostsALife() {
		startAt(6, 2);
		cRacket r = cGame._rackets[0];
		frames(100, 20);
		assertTrue("they come in", cGame.m_bossLemmingsNrItems > 0);
		// A lemming with data 0 is placed 10 px above the racket. Within 10 frames it counts as
		// caught.
		cObject good = new cObject(cObject.TYPE_LEMMINGS_ITEM, r._racketX, r._racketY - (10 << 8), new int[] { 0 }, SPR.BOSS_LEMMINGS);
		cGame.m_bossLemmingsItems[0] = good;
		frames(60, 10);
		assertEquals(1, cGame.m_playerNrLemmingsCaught);

		int lives = cGame._lives;
		// A lemming with data 1 in the same place costs one life instead.
		cGame.m_bossLemmingsItems[0] = new cObject(cObject.TYPE_LEMMINGS_ITEM, r._racketX, r._racketY - (10 << 8), new int[] { 1 }, SPR.BOSS_LEMMINGS);
		frames(60, 3);
		assertEquals(lives - 1, cGame._lives);

		frames(100, 30);
		cGame._pressed5 = true;
		// A caught count equal to _bossData[0] wins the fight.
		cGame.m_playerNrLemmingsCaught = cGame._bossData[0];
		nextPlaceBegins(7);
	}

	@Test
	public void invadersAreHitByBallsAndBulletsAndLoseWhenTheyComeDown() {
		startAt(7, 2);
		// Five frames of 60 ms must move the first invader.
		cObject first = cGame.m_spaceInvadersCollisionVector[0];
		int x = first._x;
		frames(60, 5);
		assertTrue("they march", first._x != x);
		// A ball 10 px right of and 12 px below the invader's point, moving up, leaves it with a
		// life of 1 and bounces down.
		cBall b = ball((first._x >> 8) + 10, (first._y >> 8) + 12, 0, -1024);
		cGame.CollideBoss(b);
		assertEquals(1, first._data[cObject.DATA_SPACE_INVADER_LIFE]);
		assertTrue("the ball bounces off", b._dy > 0);
		// A 256 × 256 box (1 × 1 px) at the invader's point counts as a bullet hit and sets its
		// state to 2.
		assertTrue(cGame.AreSpaceInvadersCollidingBullet(first._x, first._y, 256, 256));
		assertEquals("shot down, it falls", 2, first._data[cObject.DATA_SPACE_INVADER_STATE]);

		int lives = cGame._lives;
		// Invader 1 at y 370 px costs one life.
		cGame.m_spaceInvadersCollisionVector[1]._y = 370 << 8;
		frame(30);
		assertEquals(lives - 1, cGame._lives);

		frames(100, 30);
		cGame._pressed5 = true;
		// With every invader slot null the boss is beaten, and place 0 comes next.
		java.util.Arrays.fill(cGame.m_spaceInvadersCollisionVector, null);
		nextPlaceBegins(0);
	}
}
