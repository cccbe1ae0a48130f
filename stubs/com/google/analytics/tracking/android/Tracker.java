package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for Google Analytics v2's Tracker: each hit is logged with its values, nothing is sent.
 */
public class Tracker
{
	public static final String TAG = "GoogleAnalytics";

	private final String trackingId;

	Tracker(String trackingId)
	{
		this.trackingId = trackingId;
	}

	public void sendView(String appScreen)
	{
		Log.i(TAG, trackingId + " view " + appScreen);
	}

	public void sendEvent(String category, String action, String label, Long value)
	{
		Log.i(TAG, trackingId + " event " + category + " " + action + " " + label + " " + value);
	}
}
