/*
 * Reads the user's stored gender and age from the shared preferences file and passes them, with
 * the package name and two fixed flags, to the inherited interstitial ad request.
 */
package com.dorvolix.hypnosis;

import android.content.SharedPreferences;

import com.dorvolix.advertising.AdvertisingActivity;

public class LocalAdvertisingActivity extends AdvertisingActivity
{
	public static final String PREFS_NAME = "MyPrefsFile";
	boolean proUser;
	
	public void determineIfProUser()
	{
		//FREE VERSION
		proUser = false;
	}	
	
	public void requestLocalInterstitialAd()
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		
        String packageName = getPackageName();

		//Gender and age of the user, read from the application preferences
        String gender = settings.getString("gender", "");
		// When nothing was saved, gender is an empty string and age is -1.
		int age = settings.getInt("age", -1);
		
		boolean closeDialogOnAdLoad = false;
		boolean dontShowMobFoxInterstitial = true;
		
		requestInterstitialAd(packageName, gender, age, closeDialogOnAdLoad, dontShowMobFoxInterstitial);
	}
}
