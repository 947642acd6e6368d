// Stand-in for the maker's ad service, which can't be had here.
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

/**
 * No ad is ever ready, so none is shown.
 */
public class AdHelper {

	public static void init(Application application) {
	}

	public static boolean isAdReady(Application application) {
		return false;
	}

	public static boolean isAdAvailable(Application application) {
		return false;
	}

	public static boolean shouldShowAd(Application application) {
		return false;
	}

	public static boolean isExitAdReady(Application application) {
		return false;
	}

	public static boolean isInterstitialLoaded(Application application) {
		return false;
	}

	public static void showAd() {
	}

	public static void showExitAd(Activity activity) {
	}

	public static void showInterstitial() {
	}
}
