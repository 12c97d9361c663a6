/*
 * Application subclass that lazily builds and caches one Google Analytics tracker per TrackerName,
 * and installs MultiDex when its base context is attached. Activities cast getApplication() to
 * this class and call getTracker. The map filled on first request is shared by every caller.
 */
package com.velbezo.kunjbihariaarti;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsSampleApp extends Application {

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    public static int GENERAL_TRACKER = 0;

    public enum TrackerName
    {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER;
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    /**
     * Synchronized so the check and the put happen together, and two threads asking for the same
     * name get one tracker. APP and ECOMMERCE trackers come from XML configs; GLOBAL comes from
     * the property ID string.
     */
    public synchronized Tracker getTracker(TrackerName trackerName)
    {
        if (!mTrackers.containsKey(trackerName))
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = (trackerName == TrackerName.APP_TRACKER) ? analytics.newTracker(R.xml.app_tracker)
                    : (trackerName == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(PROPERTY_ID)
                    : analytics.newTracker(R.xml.ecommerce_tracker);
            mTrackers.put(trackerName, t);
        }
        return mTrackers.get(trackerName);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
