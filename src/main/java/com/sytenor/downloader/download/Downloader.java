/*
 * Wraps the system DownloadManager in one shared instance. The download method builds a request
 * carrying the page's cookies and user agent, targets the public Downloads folder under a guessed
 * file name, enqueues it and returns its id. When a listener is set, a background task polls that
 * id about every 1.5 seconds and reports progress, failure, or completion with the local file. The
 * listener must be set before the download call, because its presence is checked when the download
 * is enqueued.
 */
package com.sytenor.downloader.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private OnDownloadProgressListener onDownloadProgressListener;

    public void setOnDownloadProgressListener(OnDownloadProgressListener onDownloadProgressListener) {
        this.onDownloadProgressListener = onDownloadProgressListener;
    }

    private static Downloader instance;
    private DownloadManager downloadManager;

    /**
     * The instance is created on the first call with that call's context, and later contexts are
     * ignored.
     */
    public static Downloader getInstance(Context context) {
        if(instance == null) {
            instance = new Downloader(context);
        }
        return instance;
    }

    private Downloader(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public long download(String url, String userAgent, String contentDisposition, String mimeType) {
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        final String cookies = CookieManager.getInstance().getCookie(url);
        // The name is derived from the Content-Disposition header, the URL and the MIME type, and
        // is used both as the notification title and as the saved file name.
        final String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);

        request.setMimeType(mimeType);
        request.addRequestHeader("cookie", cookies);
        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription("Downloading File...");
        request.setTitle(filename);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // set destination
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

        final long id = downloadManager.enqueue(request);

        // Without a listener no polling thread starts; the id is returned either way.
        if (onDownloadProgressListener == null) {
            return id;
        }

        // Poll the download status until it fails or completes
        executor.execute(() -> {
            boolean isDownloadFinished = false;
            // Each pass opens a fresh cursor for this id and closes it before sleeping.
            while (!isDownloadFinished) {
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
                if (!cursor.moveToFirst()) {
                    // No row: the download was cancelled or removed
                    cursor.close();
                    onDownloadProgressListener.onDownloadError();
                    break;
                }
                int downloadStatus = cursor.getInt(getColumnIndex(cursor, DownloadManager.COLUMN_STATUS));
                if (downloadStatus == DownloadManager.STATUS_RUNNING) {
                    long totalBytes = cursor.getLong(getColumnIndex(cursor, DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // An unknown total size (zero or less) reports nothing for that pass. For
                    // example, 3,500,000 of 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35.
                    // Multiplying in long before dividing keeps the result from truncating to 0.
                    if (totalBytes > 0) {
                        long downloadedBytes = cursor.getLong(getColumnIndex(cursor, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final int progress = (int) (downloadedBytes * 100 / totalBytes);
                        onDownloadProgressListener.onDownloadProgress(progress);
                    }
                } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
                    onDownloadProgressListener.onDownloadError();
                    isDownloadFinished = true;
                } else if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    // The download's local URI is turned into a File through its path for the
                    // completion callback.
                    final Uri uri = Uri.parse(cursor.getString(getColumnIndex(cursor, DownloadManager.COLUMN_LOCAL_URI)));
                    final File file = new File(uri.getPath());
                    onDownloadProgressListener.onDownloadComplete(file, mimeType);
                    isDownloadFinished = true;
                }
                cursor.close();
                // An interrupted sleep is only logged, and polling continues.
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        return id;
    }

    /**
     * All three callbacks run on the polling thread, not the UI thread.
     */
    public interface OnDownloadProgressListener {
        void onDownloadProgress(int progress);
        void onDownloadComplete(File file, String mimeType);
        void onDownloadError();
    }

    // Falls back to the first column when the column is missing
    private int getColumnIndex(Cursor cursor, String column) {
        final int index = cursor.getColumnIndex(column);
        return index == -1 ? 0 : index;
    }
}
