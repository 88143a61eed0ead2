// Stand-in for Google's Mobile Ads SDK: a full-screen ad that is loaded once asked for,
// shows nothing and reports itself closed at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Loaded at once if a unit id is set; the SDK loads asynchronously.
	 */
	public void loadAd(AdRequest request) {
		loaded = adUnitId != null;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		if(adListener != null) {
			adListener.onAdClosed();
		}
	}
}
