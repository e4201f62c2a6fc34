/*
 * Tests the four extra game modes, which sit on the menu lines after the places (NUM_PLACES + 0 to
 * + 3). choose() stands in for a tap: it sets the aim y to a list line, marks the pointer
 * released, and runs one frame. startMode picks a line on a new game and runs 30 frames of 100 ms,
 * until the ball can be launched.
 */
package com.solsatra.android.BBD2;

import static com.solsatra.android.BBD2.LevelPlayTest.frame;
import static com.solsatra.android.BBD2.LevelPlayTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class ModesTest {

	/** A touch on line n of the screen's list (menu, options or shop). */
	static void choose(int line) {
		cGame._iAimY = cGame.MENU_TOP + line * cGame.MENU_LINE_H;
		cGame._pointerReleased = true;
		frame(30);
	}

	/** The menu's line for the mode, then play until the ball can be launched. */
	static cGame startMode(int line) {
		cGame game = LevelPlayTest.newGame();
		choose(line);
		frames(100, 30);
		assertEquals(cGame.STATE_PLAY, cGame._state);
		return game;
	}

	@Test
	public void multiplayerBallsPastARacketScoreForTheOtherPlayer() {
		// Multiplayer adds racket 2 at the top, at y 80 px.
		startMode(cGame.NUM_PLACES);
		assertEquals(cGame.MODE_MULTIPLAYER, cGame._game_mode);
		assertNotNull(cGame._rackets[2]);
		assertEquals(80 << 8, cGame._rackets[2]._racketY);
		// A press launches the ball.
		cGame._pointerPressed = true;
		frame(30);
		cGame._ball[0]._ballY = 40 << 8;		// past the top racket
		frame(30);
		// A ball past the top racket scores for player 0 and starts one new serve.
		assertEquals(1, cGame._mpScore[0]);
		assertEquals(0, cGame._mpScore[1]);
		assertEquals("a new serve", 1, cGame._nb_ball);

		// With player 1 one point short, a ball past the bottom racket ends the game as complete,
		// and no life is lost.
		cGame._mpScore[1] = cGame.MP_POINTS - 1;
		frames(100, 10);
		cGame._pointerPressed = true;
		frame(30);
		cGame._ball[0]._ballY = 460 << 8;		// past the bottom racket
		frame(30);
		assertEquals(cGame.STATE_GAME_OVER, cGame._state);
		assertEquals(STRINGS.STR_COMPLETE, cGame._endMessage);
		assertEquals("no life is lost in multiplayer", cGame.START_LIVES, cGame._lives);
	}

	@Test
	public void blockMasterRowsComeDownUntilOneReachesTheRacket() {
		startMode(cGame.NUM_PLACES + 1);
		assertEquals(cGame.MODE_BLOCK_MASTER, cGame._game_mode);
		int rows = cGame.m_groupsNumber;
		assertTrue(rows > 0);
		cGame._pointerPressed = true;
		// The ball is launched, then 150 frames of 30 ms (4.5 s) must bring in more rows.
		frames(30, 150);
		assertTrue("more rows came in", cGame.m_groupsNumber > rows);
		cBrick first = cGame._groups[0];
		assertTrue(first._brickY > -cGame.CELL);
		// The first row's brick is moved down to y (370 - 78) px, and one frame then ends the game
		// as lost.
		first._brickY = (370 - 78) << 8;
		frame(30);
		assertEquals(cGame.STATE_GAME_OVER, cGame._state);
		assertEquals(STRINGS.STR_YOU_LOST, cGame._endMessage);
	}

	@Test
	public void crazyGivesTheBallAnEffectOnEachRacketHit() {
		startMode(cGame.NUM_PLACES + 2);
		assertEquals(cGame.MODE_CRAZY, cGame._game_mode);
		cGame._pointerPressed = true;
		frame(30);		// the launch is a racket hit
		cBall b = cGame._ball[0];
		// Either a power-up bit or a size other than 2048 shows that an effect was given.
		assertTrue(b._ballPowerUps != 0 || b._size != 2048);
	}

	@Test
	public void frenzyBallsGoAtTheTopSpeedAndAClearedLevelWins() {
		startMode(cGame.NUM_PLACES + 3);
		assertEquals(cGame.MODE_FRENZY, cGame._game_mode);
		// The ball starts at m_maximumBallSpeed.
		assertEquals(cGame.m_maximumBallSpeed, cGame._ball[0]._speed);
		// Every brick is set to go. After 25 frames the game is over as complete, and a release
		// then returns to the menu.
		for (cBrick b : cGame._groups)
			b._brick_counter = 1;
		frames(100, 25);
		assertEquals(cGame.STATE_GAME_OVER, cGame._state);
		assertEquals(STRINGS.STR_COMPLETE, cGame._endMessage);
		frames(100, 6);
		cGame._pointerReleased = true;
		frame(30);
		assertEquals(cGame.STATE_MENU, cGame._state);
	}
}
