// Stand-in for the ad SDK's bundled downloader: a download error with its code.
package app.downloader.exception;

public class BaseException extends Exception {

    public final int errorCode;
    public final String errorMessage;

    public BaseException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
