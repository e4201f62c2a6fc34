package com.solsatra.android.BBD2;

import android.app.Activity;
import android.os.Bundle;

import com.solsatra.android.wrapper.Utils;

/**
 * Android host of the MIDlet: hands it the context, starts it on start/resume, pauses it on pause
 * and destroys it with the Activity. The game shows itself through Display.setCurrent.
 */
public class MainActivity extends Activity {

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
		_midlet.startApp();
	}

	@Override
	protected void onPause() {
		_midlet.pauseApp();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		_midlet.destroyApp(true);
		super.onDestroy();
	}
}
