// Stand-in for Google Analytics' tracker. Nothing is sent anywhere: each hit is written to the log
// under the tag "Tracker", with the screen name set last.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", screenName + " " + hit);
    }
}
