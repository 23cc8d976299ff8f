/*
 * Logs a named event through the Firebase Analytics instance held by MainActivity.Companion,
 * returning quietly when that instance or the event name is null and dropping the event if a
 * NullPointerException occurs.
 */
package pridario.studio.giant.com.pridario.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import pridario.studio.giant.com.pridario.MainActivity;

public final class FirebaseEventLogger {

    public static final void logEvent(String eventName, String eventValue) {
        try {
            Bundle bundle = new Bundle();
            FirebaseAnalytics firebaseAnalytics = MainActivity.Companion.getAnalytics();
            if (firebaseAnalytics == null) {
                return;
            }
            if (eventName != null) {
                firebaseAnalytics.logEvent(eventName, bundle);
            }
        } catch (NullPointerException e) {
            // analytics unavailable, the event is dropped
        }
    }

    private FirebaseEventLogger() {
    }
}
