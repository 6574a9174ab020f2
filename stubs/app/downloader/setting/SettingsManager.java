// Stand-in for the ad SDK's bundled downloader: the settings of a download (unset settings give the defaults).
package app.downloader.setting;

import android.util.SparseArray;

import org.json.JSONObject;

public class SettingsManager {

    private static final SparseArray<SettingsManager> ALL = new SparseArray<>();
    public final JSONObject json = new JSONObject();

    public static synchronized SettingsManager obtain(int downloadId) {
        SettingsManager settings = ALL.get(downloadId);
        if (settings == null) {
            settings = new SettingsManager();
            ALL.put(downloadId, settings);
        }
        return settings;
    }

    public String optString(String key, String fallback) {
        return json.optString(key, fallback);
    }

    public int optInt(String key, int fallback) {
        return json.optInt(key, fallback);
    }
}
