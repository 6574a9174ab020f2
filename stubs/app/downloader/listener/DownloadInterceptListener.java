// Stand-in for the ad SDK's bundled downloader: a listener whose downloads can be intercepted (logged only).
package app.downloader.listener;

public interface DownloadInterceptListener extends DownloadListener {
}
