/*
 * Drives the game through a Robolectric-built MainActivity from a semicolon-separated script and
 * prints the game's state after each step. Each step is a verb and its arguments: touches are
 * scaled from a 320x480 space to the real view, keys and accelerometer readings go to the
 * activity, "wait" blocks until the game thread has counted more frames, and "shot" saves the
 * current screen as a PNG. After every step except a blank one, the main looper is drained and a
 * summary read from cGame's static fields is printed. start() must come first, since it resets
 * static options and registers the sensor before setup().
 */
package com.solsatra.android.BBD2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start command: builds the launcher Activity as its host does and drives the game from the
 * script in the system property "script" (see README). Run only on demand (-Dtest=Play).
 */
@RunWith(GameTestRunner.class)
public class Play {

	/**
	 * The host as a device gives it: an accelerometer, and media the player can play; options and
	 * upgrades start over as in a new run (the test runner keeps static state between tests).
	 */
	static ActivityController<MainActivity> start() {
		// Every media source reports a 1000 ms duration and no preparation delay, so sound
		// playback can be prepared in the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		cGame.bIsAlternateControlMethod = cGame._useAccelerometer = cGame._useAccelerometerBricks = false;
		cGame._laser_update = cGame._melter_power = cGame.m_forcefieldDamageUpgrade = 0;
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class);
		SensorManager sm = (SensorManager) host.get().getSystemService(android.content.Context.SENSOR_SERVICE);
		// The sensor is added before setup() so that it already exists when the activity goes
		// through its lifecycle.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return host.setup();
	}

	/** Lets the game thread run n more frames, serving the main looper meanwhile. */
	static void waitFrames(int n) throws InterruptedException {
		int end = cGame._frameCounter + n;
		// The timeout grows with the frame count: 10 s plus 200 ms per frame, so n = 50 allows 20
		// s.
		long deadline = System.currentTimeMillis() + 10000 + 200L * n;
		while (cGame._frameCounter < end) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("the game thread ran no frame for too long");
			// Another thread advances the frame counter, so this loop polls it and runs whatever
			// is queued on the main looper between checks.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(2);
		}
		// A final drain runs tasks that were posted during the last frame.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap screen() {
		return Display.getDisplay(GloftBBD2._theMIDlet).getCurrent().getScreen().getBitmap();
	}

	static void touch(int action, int x, int y) {
		View v = Display.getDisplay(GloftBBD2._theMIDlet).getCurrent().getView(null);
		// Script coordinates are in 320x480, so a 640x960 view maps (100, 50) to (200, 100); a
		// view that has no size yet gets a factor of 1.
		float sx = v.getWidth() > 0 ? v.getWidth() / 320f : 1, sy = v.getHeight() > 0 ? v.getHeight() / 480f : 1;
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x * sx, y * sy, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static String stateLine() {
		int bricks = 0;
		// Counts the non-null group entries, which are the bricks still in play.
		if (cGame._groups != null)
			for (int i = 0; i < cGame._groups.length; i++)
				if (cGame._groups[i] != null)
					bricks++;
		return "state=" + cGame._state + " mode=" + cGame._game_mode + " place=" + cGame._currentPlace
				+ " level=" + cGame._current_level + " lives=" + cGame._lives + " money=" + cGame._money
				+ " balls=" + cGame._nb_ball + " bricks=" + bricks;
	}

	@Test
	public void play() throws Exception {
		ActivityController<MainActivity> host = start();
		MainActivity activity = host.get();
		// An empty or missing property gives one empty step, which the "" case skips.
		for (String step : System.getProperty("script", "").split(";")) {
			// "down 10 20" becomes ["down", "10", "20"].
			String[] w = step.trim().split("\\s+");
			switch (w[0]) {
			case "down":
				touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "move":
				touch(MotionEvent.ACTION_MOVE, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "up":
				touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "key":
				// Any word other than "down" gives ACTION_UP; a name such as DPAD_LEFT becomes
				// KEYCODE_DPAD_LEFT.
				activity.dispatchKeyEvent(new KeyEvent(w[1].equals("down") ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP,
						KeyEvent.keyCodeFromString("KEYCODE_" + w[2])));
				break;
			case "tilt":
				SensorManager sm = (SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
				// The three numbers are the x, y and z values of a single accelerometer event.
				shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
						.setValues(new float[] { Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]) })
						.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
				break;
			case "wait":
				waitFrames(Integer.parseInt(w[1]));
				break;
			case "shot":
				File f = new File("target/play/" + w[1] + ".png");
				// Creates target/play on the first shot.
				f.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(f)) {
					screen().compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				break;
			case "":
				// A blank step, such as one after a trailing ";", skips both the looper drain and
				// the printout.
				continue;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(step.trim() + " -> " + stateLine());
		}
		host.pause().stop().destroy();
	}
}
