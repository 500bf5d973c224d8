// Stand-in for the Google Mobile Ads library's InterstitialAd, which no registry here serves: it loads no ad and shows none, it only logs each show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Marks the ad loaded at once, unlike the real class, which loads asynchronously.
	 */
	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "show interstitial " + adUnitId);
	}
}
