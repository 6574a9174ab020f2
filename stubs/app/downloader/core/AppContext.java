// Stand-in for the ad SDK's bundled downloader: its component holder (context, feature flags, event logger).
package app.downloader.core;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class AppContext {

    /** Set by whoever starts the downloader. */
    public static Context context;
    public static int featureFlags;

    public interface EventLogger {
        void logEvent(int downloadId, String event, JSONObject json);
    }

    private static final EventLogger LOGGER = (id, event, json) -> Log.d("downloader", id + " " + event + " " + json);

    private AppContext() {
    }

    public static Context getContext() {
        return context;
    }

    public static void ensureInit() {
        if (context == null) throw new IllegalStateException("the downloader has no context");
    }

    public static void reportError() {
        Log.w("downloader", "error reported", new Throwable());
    }

    public static EventLogger getEventLogger() {
        return LOGGER;
    }
}
