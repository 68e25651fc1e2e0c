// Stand-in for FileDownloader's per-URL record (org.wlf.filedownloader.DownloadFileInfo).
package org.wlf.filedownloader;

public class DownloadFileInfo {
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_PREPARING = 2;
    public static final int STATUS_PREPARED = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_ERROR = 6;

    private final String url;
    private final String fileName;
    private final String filePath;
    /**
     * This stub gives no public getters for size, progress or status, while the library's class
     * exposes them.
     */
    volatile long fileSize = -1;     // -1 while unknown
    volatile long downloadedSize;
    volatile int status;

    DownloadFileInfo(String url, String fileName, String filePath) {
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
