/*
 * Creates one analytics Tracker per TrackerName on first request and caches it in a map, so later
 * calls return the same object. getTracker is synchronized, so simultaneous first calls still
 * create only one tracker per name.
 */
package com.jalrivo.free_cprogramming.services;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Holds the analytics trackers that every screen sends its hits to.
 */
public class MyApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0"));
        }
        return mTrackers.get(trackerId);
    }
}
