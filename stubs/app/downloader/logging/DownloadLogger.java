// Stand-in for the ad SDK's bundled downloader: its debug log.
package app.downloader.logging;

import android.util.Log;

public final class DownloadLogger {

    private DownloadLogger() {
    }

    public static boolean isDebugEnabled() {
        return Log.isLoggable("downloader", Log.DEBUG);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
