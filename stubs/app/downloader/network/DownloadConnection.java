// Stand-in for the ad SDK's bundled downloader: a connection of a download.
package app.downloader.network;

public interface DownloadConnection {
    int getResponseCode();
}
