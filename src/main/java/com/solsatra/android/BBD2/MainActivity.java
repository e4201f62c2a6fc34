package com.solsatra.android.BBD2;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.solsatra.android.wrapper.Utils;

/**
 * Android host of the MIDlet: hands it the context, starts it on start/resume, pauses it on pause
 * and destroys it with the Activity. The game shows itself through Display.setCurrent. While it
 * runs, the accelerometer's readings go to the game's tilt steering and tilting bricks.
 */
public class MainActivity extends Activity implements SensorEventListener {

	private GloftBBD2 _midlet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Utils.setContext(this);
		_midlet = new GloftBBD2();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device without an accelerometer gets no listener; the game still starts and m_fAngleX
		// stays as it was.
		if (accelerometer != null)
			sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		_midlet.startApp();
	}

	@Override
	protected void onPause() {
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
		_midlet.pauseApp();
		super.onPause();
	}

	// m_fAngleX: the racket's target x over 15 (0 at the left edge, 160 / 15 lying flat, tilting
	// right, x negative, moves it right).
	@Override
	public void onSensorChanged(SensorEvent event) {
		// The old reading is copied out before the new one lands, so the two arrays always hold
		// this reading and the one before it.
		System.arraycopy(cGame.m_accelVector, 0, cGame.m_lastAccelVector, 0, 3);
		System.arraycopy(event.values, 0, cGame.m_accelVector, 0, 3);
		// Worked: x at 0 (lying flat) gives 160 / 15, about 10.7; x at -GRAVITY_EARTH gives 320 /
		// 15, about 21.3; x at +GRAVITY_EARTH gives 0.
		cGame.m_fAngleX = (1 - event.values[0] / SensorManager.GRAVITY_EARTH) * 160 / 15;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onDestroy() {
		_midlet.destroyApp(true);
		super.onDestroy();
	}
}
