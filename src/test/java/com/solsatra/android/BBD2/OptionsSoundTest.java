/*
 * Tests options, the shop, steering, music and the J2ME media layer on top of Robolectric's
 * shadows. The first test drives the menus with choose() and direct frames. The second runs the
 * real activity, taps through Play.touch, and feeds accelerometer events through the shadow sensor
 * manager. The third builds Players directly and checks seeking, muting, and the temp file each
 * player keeps until close.
 */
package com.solsatra.android.BBD2;

import static com.solsatra.android.BBD2.LevelPlayTest.frame;
import static com.solsatra.android.BBD2.LevelPlayTest.frames;
import static com.solsatra.android.BBD2.ModesTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(GameTestRunner.class)
public class OptionsSoundTest {

	static void tap(int line) {
		// The same line y as choose(), sent as a real down and up at x 160.
		int y = cGame.MENU_TOP + line * cGame.MENU_LINE_H;
		Play.touch(MotionEvent.ACTION_DOWN, 160, y);
		Play.touch(MotionEvent.ACTION_UP, 160, y);
	}

	@Test
	public void arrowSteeringLeavesTouchesAndTheShopsLaserAddsAPair() {
		LevelPlayTest.newGame();
		choose(cGame.MENU_LINES - 2);		// options
		choose(3);							// steering: arrows
		assertTrue(cGame.bIsAlternateControlMethod);
		choose(6);
		// Two laser purchases cost 1500 and 4000, leaving 500 of the 6000. The third choice finds
		// no third level and changes nothing.
		cGame._money = 6000;
		choose(cGame.MENU_LINES - 1);		// shop
		choose(0);
		choose(0);
		choose(0);							// no third level
		assertEquals(2, cGame._laser_update);
		assertEquals(6000 - 1500 - 4000, cGame._money);
		choose(3);
		assertEquals(cGame.STATE_MENU, cGame._state);

		choose(0);
		frames(100, 30);
		cRacket r = cGame._rackets[0];
		int x = r._racketX;
		// A touch held at (40, 440) for five frames must leave the racket where it was.
		cGame._iAimX = 40;
		cGame._iAimY = 440;
		cGame._pointerDown = true;
		frames(30, 5);
		cGame._pointerDown = false;
		assertEquals("a touch does not steer", x, r._racketX);
		// KeyBit turns the key code into the bit that _keyCurrent holds, and five frames with it
		// move the racket left.
		cGame._keyCurrent = cGame.KeyBit(android.view.KeyEvent.KEYCODE_DPAD_LEFT);
		frames(30, 5);
		cGame._keyCurrent = 0;
		assertTrue("the arrow does", r._racketX < x);

		// With the laser bought up to level 2, a single fire puts seven bullets in play.
		cGame.ApplyItem(6);
		cGame._pressed5 = true;
		r.fire();
		assertEquals("centre, the pair and the second pair (twice)", 7, ItemsTest.count(cObject.TYPE_BULLET));
	}

	@Test
	public void tiltSteersAndMusicLoopsUntilThePause() throws Exception {
		ActivityController<MainActivity> host = Play.start();
		Play.waitFrames(2);
		tap(cGame.MENU_LINES - 2);
		Play.waitFrames(2);
		tap(4);								// tilt steering on
		Play.waitFrames(2);
		tap(6);
		Play.waitFrames(2);
		tap(0);
		for (int i = 0; i < 300 && cGame._state != cGame.STATE_PLAY; i++)
			Play.waitFrames(1);
		// Channel 1 plays the level music, started and looping.
		Player music = GameSounds.m_SND_playerChannels[1];
		assertEquals(SND.MUSIC_LOC1, GameSounds.m_SND_soundIndex[1]);
		assertEquals(Player.STARTED, music.getState());
		assertTrue("level music loops", music.isLooping());

		SensorManager sm = (SensorManager) host.get().getSystemService(android.content.Context.SENSOR_SERVICE);
		// With x = 0 and gravity on z, 60 frames must keep the racket within 20 px of x 160.
		tilt(sm, 0);
		Play.waitFrames(60);
		int flat = cGame._rackets[0]._racketX >> 8;
		assertTrue("lying flat keeps it near the middle: " + flat, Math.abs(flat - 160) < 20);
		// An x value of 6 must move the racket more than 40 px left of that point.
		tilt(sm, 6);
		Play.waitFrames(60);
		assertTrue("tilted left it goes left", (cGame._rackets[0]._racketX >> 8) < flat - 40);

		// Pausing the activity must stop the music.
		host.pause();
		assertNotEquals(Player.STARTED, music.getState());
		host.stop().destroy();
	}

	@Test
	public void eachPlayerKeepsItsModeSeeksInMillisecondsMutesPlaybackAndGoesOnClose() throws Exception {
		LevelPlayTest.newGame();
		// Every source the shadow player loads reports a 5000 ms duration.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		// The id 98 names the player's temp file, snd98, in the app's files directory.
		Player p = Manager.createPlayer(new ByteArrayInputStream(new byte[] { 1, 2 }), "audio/midi", 98);
		// A threaded Player made after p must leave p playing.
		Player threaded = new Player("threaded", new ByteArrayInputStream(new byte[] { 1 }), true) {};
		p.start();
		assertTrue("a threaded player made later leaves it playing on start", p.m_player.isPlaying());
		// A value of 2500000 passed to setMediaTime reads back as 2500 once the main looper has
		// run the seek.
		p.setMediaTime(2500000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2500, p.getMediaTime());

		Context context = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		VolumeControl volume = (VolumeControl) p.getControl("VolumeControl");
		// Muting sets the music stream's mute and leaves the microphone alone.
		volume.setMute(true);
		assertTrue("playback is muted", audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertFalse(audio.isMicrophoneMute());
		volume.setMute(false);
		assertFalse(volume.isMuted());

		shadowOf(p.m_player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// deallocate leaves the player CLOSED but keeps snd98. Only close deletes it.
		p.deallocate();
		assertEquals(Player.CLOSED, p.getState());
		assertTrue(new File(context.getFilesDir(), "snd98").exists());
		p.close();
		assertFalse("close deletes the temp file", new File(context.getFilesDir(), "snd98").exists());
		threaded.close();
	}

	static void tilt(SensorManager sm, float x) {
		// The event carries the given x, 0 for y, and earth's gravity for z, stamped with the
		// current elapsed time.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, 0, SensorManager.GRAVITY_EARTH })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}
}
