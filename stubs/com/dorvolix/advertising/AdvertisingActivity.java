package com.dorvolix.advertising;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the maker's ad library, an ad service that is not rebuilt here: it shows no ad and
 * only logs what the app asks of it.
 */
public class AdvertisingActivity extends Activity
{
	public static final String TAG = "AdvertisingActivity";

	public void requestInterstitialAd(String packageName, String gender, int age, boolean closeDialogOnAdLoad, boolean dontShowMobFoxInterstitial)
	{
		Log.i(TAG, "requestInterstitialAd package=" + packageName + " gender=" + gender + " age=" + age
				+ " closeDialogOnAdLoad=" + closeDialogOnAdLoad + " dontShowMobFoxInterstitial=" + dontShowMobFoxInterstitial);
	}

	public void displayInterstitialAd()
	{
		Log.i(TAG, "displayInterstitialAd");
	}
}
