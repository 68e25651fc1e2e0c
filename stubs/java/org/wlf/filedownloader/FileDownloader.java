// Stand-in for FileDownloader (org.wlf.filedownloader.FileDownloader): downloads a URL over
// HttpURLConnection on a background thread into the configured folder, keeps a DownloadFileInfo per
// URL and reports status changes to the registered listeners on the main looper.
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;

import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileDownloader {
    private static FileDownloadConfiguration sConfig;
    private static final Map<String, DownloadFileInfo> sFiles = new ConcurrentHashMap<String, DownloadFileInfo>();
    private static final List<OnFileDownloadStatusListener> sListeners = new CopyOnWriteArrayList<OnFileDownloadStatusListener>();

    /**
     * Here init forgets every record, while the library keeps its records in a database across
     * restarts.
     */
    public static void init(FileDownloadConfiguration configuration) {
        sConfig = configuration;
        sFiles.clear();
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        sListeners.add(listener);
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Unlike the library, which can resume partly downloaded files and retry, this stub has no
     * pause, resume or retry. A URL that is neither in progress nor completed on disk gets a fresh
     * record and starts again from byte zero. onFileDownloadStatusRetrying and
     * onFileDownloadStatusPaused are never called.
     */
    public static void start(String url) {
        if (sConfig == null) {
            throw new IllegalStateException("FileDownloader.init has not been called");
        }
        DownloadFileInfo info = sFiles.get(url);
        if (info != null && info.status >= DownloadFileInfo.STATUS_WAITING && info.status <= DownloadFileInfo.STATUS_DOWNLOADING) {
            return; // already on its way
        }
        if (info != null && info.status == DownloadFileInfo.STATUS_COMPLETED && new File(info.getFilePath()).isFile()) {
            notifyStatus(info, DownloadFileInfo.STATUS_COMPLETED, 0, 0, null);
            return;
        }
        String fileName = fileNameOf(url);
        final DownloadFileInfo newInfo = new DownloadFileInfo(url, fileName, new File(sConfig.fileDownloadDir, fileName).getPath());
        sFiles.put(url, newInfo);
        notifyStatus(newInfo, DownloadFileInfo.STATUS_WAITING, 0, 0, null);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download(newInfo);
            }
        }, "FileDownloader");
        worker.setDaemon(true);
        worker.start();
    }

    /** The last path segment of the url, decoded; query and fragment are left out. */
    private static String fileNameOf(String url) {
        String path = url.replaceFirst("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // keep the name as written
        }
        return name.isEmpty() ? "download" : name;
    }

    private static void download(DownloadFileInfo info) {
        notifyStatus(info, DownloadFileInfo.STATUS_PREPARING, 0, 0, null);
        HttpURLConnection conn = null;
        try {
            URL url = new URL(info.getUrl());
            if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
                throw new MalformedURLException("not an http(s) url: " + info.getUrl());
            }
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            // Only a plain 200 answer is accepted and no Range header is sent, whereas the library
            // continues partial files with range requests.
            if (code != HttpURLConnection.HTTP_OK) {
                fail(info, FileDownloadStatusFailReason.TYPE_UNKNOWN, "HTTP " + code, null);
                return;
            }
            info.fileSize = conn.getContentLengthLong();
            File target = new File(info.getFilePath());
            File dir = target.getParentFile();
            dir.mkdirs();
            if (info.fileSize > 0 && dir.getUsableSpace() < info.fileSize) {
                fail(info, FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL, "not enough space in " + dir, null);
                return;
            }
            notifyStatus(info, DownloadFileInfo.STATUS_PREPARED, 0, 0, null);

            File temp = new File(target.getPath() + ".temp");
            long startTime = System.currentTimeMillis();
            long lastReport = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    info.downloadedSize += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 500) {
                        lastReport = now;
                        float bytesPerSecond = info.downloadedSize * 1000f / Math.max(1, now - startTime);
                        long remaining = info.fileSize > 0 ? (long) ((info.fileSize - info.downloadedSize) / Math.max(1f, bytesPerSecond)) : -1;
                        notifyStatus(info, DownloadFileInfo.STATUS_DOWNLOADING, bytesPerSecond / 1024f, remaining, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (info.fileSize < 0) {
                info.fileSize = info.downloadedSize;
            }
            target.delete();
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            notifyStatus(info, DownloadFileInfo.STATUS_COMPLETED, 0, 0, null);
        } catch (MalformedURLException e) {
            fail(info, FileDownloadStatusFailReason.TYPE_URL_ILLEGAL, e.getMessage(), e);
        } catch (SocketTimeoutException e) {
            fail(info, FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT, e.getMessage(), e);
        } catch (UnknownHostException | ConnectException e) {
            fail(info, FileDownloadStatusFailReason.TYPE_NETWORK_DENIED, e.getMessage(), e);
        } catch (IOException e) {
            String msg = String.valueOf(e.getMessage());
            boolean full = msg.contains("ENOSPC") || msg.contains("No space left");
            fail(info, full ? FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL : FileDownloadStatusFailReason.TYPE_UNKNOWN, e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void fail(DownloadFileInfo info, String type, String message, Throwable cause) {
        notifyStatus(info, DownloadFileInfo.STATUS_ERROR, 0, 0,
                new FileDownloadStatusFailReason(info.getUrl(), message, type, cause));
    }

    /** Sets the status now and tells every registered listener on the main looper. */
    private static void notifyStatus(final DownloadFileInfo info, final int status, final float speed,
                                     final long remaining, final FileDownloadStatusFailReason reason) {
        info.status = status;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener l : sListeners) {
                    switch (status) {
                        case DownloadFileInfo.STATUS_WAITING:
                            l.onFileDownloadStatusWaiting(info);
                            break;
                        case DownloadFileInfo.STATUS_PREPARING:
                            l.onFileDownloadStatusPreparing(info);
                            break;
                        case DownloadFileInfo.STATUS_PREPARED:
                            l.onFileDownloadStatusPrepared(info);
                            break;
                        case DownloadFileInfo.STATUS_DOWNLOADING:
                            l.onFileDownloadStatusDownloading(info, speed, remaining);
                            break;
                        case DownloadFileInfo.STATUS_COMPLETED:
                            l.onFileDownloadStatusCompleted(info);
                            break;
                        default:
                            l.onFileDownloadStatusFailed(info.getUrl(), info, reason);
                            break;
                    }
                }
            }
        });
    }
}
