/*
 * Creates Google Analytics trackers on demand and caches them per TrackerId in an instance map.
 * EventSender builds event hits from a category and an action, optionally with a label, and sends
 * them through the APP_TRACKER tracker. Each EventSender call constructs a fresh
 * TrackerApplication from the given Context, so its map starts empty and trackerFor builds a new
 * tracker for that call.
 */
package pridario.studio.giant.com.pridario.analytics;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import pridario.studio.giant.com.pridario.R;

public final class TrackerApplication extends Application {

    /**
     * Filled only by trackerFor, which adds at most one entry per TrackerId while holding this
     * instance's lock.
     */
    private HashMap<TrackerId, Tracker> trackers;
    private Context context;

    public TrackerApplication(Context context) {
        this.context = context;
        this.trackers = new HashMap();
    }

    /**
     * Synchronized so two threads asking one instance for the same id cannot both miss the
     * containsKey check and create two trackers; later calls return the cached tracker.
     */
    public final synchronized Tracker trackerFor(TrackerId trackerId) {
        Intrinsics.checkParameterIsNotNull(trackerId, "trackerId");
        if (!this.trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this.context);
            Tracker tracker;
            if (trackerId == TrackerId.APP_TRACKER) {
                tracker = analytics.newTracker(R.xml.app_tracker);
            } else if (trackerId == TrackerId.GLOBAL_TRACKER) {
                tracker = analytics.newTracker("UA-XXXXXXXX-X");
            } else {
                tracker = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            this.trackers.put(trackerId, tracker);
        }
        return this.trackers.get(trackerId);
    }

    public enum TrackerId {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    public static final EventSender sender = new EventSender();

    public static final class EventSender {
        private EventSender() {}

        public final void send(Context context, String category, String actionName) {
            TrackerApplication application = new TrackerApplication(context);
            Tracker tracker = application.trackerFor(TrackerId.APP_TRACKER);
            // trackerFor stores before it reads back, so this is null only if newTracker itself
            // returned null.
            if (tracker != null) {
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.setCategory(category);
                builder.setAction(actionName);
                tracker.send(builder.build());
            }
        }

        public final void sendWithLabel(Context context, String category, String actionName, String label) {
            TrackerApplication application = new TrackerApplication(context);
            Tracker tracker = application.trackerFor(TrackerId.APP_TRACKER);
            if (tracker != null) {
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.setCategory(category);
                builder.setAction(actionName);
                builder.setLabel(label);
                tracker.send(builder.build());
            }
        }
    }
}
