// Stand-in for the ad SDK's bundled downloader: the state of one download.
package app.downloader.model;

import java.util.List;

public class DownloadInfo {

    /** A retry state. */
    public enum Status { NONE, WAITING, DONE }

    public int id;
    public String name, url, packageName, md5, networkQuality, headConnectionErrorMsg, extra;
    public long downloadTime, curBytes, totalBytes;
    public boolean onlyWifi, needHttpsDegrade, httpsDegradeRetryUsed, force, needReuseFirstConnection,
            defaultHttpServiceBackup, backupUrlUsed, needIndependentProcess, addListenerToSameTask;
    public int chunkCount, retryCount, curRetryTime, curBackupUrlIndex, httpStatusCode;
    public int[] monitorStatusCodes;
    public Status retryDelayStatus = Status.NONE, byteErrorRetryStatus = Status.NONE, forbiddenHandlerStatus = Status.NONE;
    public List<String> backupUrls, forbiddenUrls;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getCurBytes() {
        return curBytes;
    }
}
