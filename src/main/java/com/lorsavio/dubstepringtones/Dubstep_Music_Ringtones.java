/*
 * Shows a Ringtones_Player view as the whole screen and passes the activity's pause and resume on
 * to it. The static interstitial field is shared, and showInterstitial shows that ad only once it
 * exists and has loaded.
 */
package com.lorsavio.dubstepringtones;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.InterstitialAd;

public class Dubstep_Music_Ringtones extends Activity {

	Ringtones_Player player;
	static InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		player = new Ringtones_Player(this);
		setContentView(player);
	}

	@Override
	protected void onPause() {
		super.onPause();
		player.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		player.resume();
	}

	/**
	 * Static, so it can be called without a reference to the activity; it does nothing while
	 * interstitial is null or not yet loaded.
	 */
	public static void showInterstitial() {
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
