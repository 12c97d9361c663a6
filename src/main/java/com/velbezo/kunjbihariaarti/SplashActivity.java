/*
 * Shows the splash layout and waits on a background thread in 100 ms steps until 2000 ms pass or
 * _active turns false. It then closes itself and starts PlayAudioActivity.
 */
package com.velbezo.kunjbihariaarti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {
	protected boolean _active = true;
	protected int _splashTime = 2000; 
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while(_active && (waited < _splashTime)) {
						sleep(100);
						// Waiting time only adds up while _active stays true.
						if(_active) {
							waited += 100;
						}
					}
				} catch(InterruptedException e) {
					// Interrupted: continue to the main screen right away
				} finally {
					finish();
					startActivity(new Intent(SplashActivity.this, PlayAudioActivity.class));
				}
			}
		};
		splashTread.start();
	}
	/**
	 * Back presses are ignored, so the splash cannot be left early.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
}
