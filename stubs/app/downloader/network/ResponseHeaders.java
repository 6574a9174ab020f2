// Stand-in for the ad SDK's bundled downloader: the response headers of a download.
package app.downloader.network;

public interface ResponseHeaders {
    String getHeader(String name);
}
