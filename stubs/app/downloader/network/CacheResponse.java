// Stand-in for the ad SDK's bundled downloader: marks a response from its default network library.
package app.downloader.network;

public interface CacheResponse extends ResponseHeaders {
}
