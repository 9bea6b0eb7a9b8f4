/*
 * The app's ad calls compile against these empty methods; each call returns at once and does
 * nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial ad, which no package registry serves. It has only the
 * members the app calls, and shows, loads and fetches nothing.
 */
public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void onResume() {
	}

	public void showAd() {
	}

	public void loadAd() {
	}
}
