// Stand-in for Google's analytics SDK, which is served only as an AAR: a hit is logged with its
// fields and the current screen name, under the tag "Tracker"; nothing goes over the network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String name;
    private String screenName;

    Tracker(String name) {
        this.name = name;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        Log.i("Tracker", name + " " + hit);
    }
}
