package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for Google Analytics v2 for Android, which no reachable registry serves: it hands out
 * Trackers that log each hit and send nothing.
 */
public class GoogleAnalytics
{
	private static GoogleAnalytics instance;

	/**
	 * The context is ignored here, unlike Google Analytics, which keeps it to send hits.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker getTracker(String trackingId)
	{
		return new Tracker(trackingId);
	}
}
