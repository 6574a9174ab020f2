// Stand-in for the ad SDK's bundled downloader: where a download's monitor log goes.
package app.downloader.listener;

import org.json.JSONObject;

public interface DownloadMonitorDepend {
    String getEventPage();

    void monitor(JSONObject json);

    int[] getStatusCodes();
}
