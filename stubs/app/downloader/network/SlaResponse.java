// Stand-in for the ad SDK's bundled downloader: a connection that knows the host's real IP.
package app.downloader.network;

public interface SlaResponse {
    String getRealHostIp();
}
