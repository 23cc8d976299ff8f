// Stand-in for Facebook's app events, whose real SDK needs Facebook's servers and an app account.
// Nothing is recorded or sent.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
