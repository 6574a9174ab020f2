// Stand-in for the ad SDK's bundled downloader: its network and text helpers.
package app.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.downloader.exception.BaseException;

import java.io.IOException;

public final class DownloadUtils {

    private DownloadUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Rethrows a network IOException as a BaseException. */
    public static void logException(IOException e, String prefix) throws BaseException {
        throw new BaseException(1023, prefix + e);
    }

    public static String truncate(String text, int maxLength) {
        return text == null || text.length() <= maxLength ? text : text.substring(0, maxLength);
    }

    /** URL-safe Base64 back to standard Base64 with its padding. */
    public static String normalizeBase64(String text) {
        String s = text.trim().replace('-', '+').replace('_', '/');
        while (s.length() % 4 != 0) s += "=";
        return s;
    }
}
