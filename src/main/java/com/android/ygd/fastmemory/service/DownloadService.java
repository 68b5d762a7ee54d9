/*
 * Work crosses three threads. onBind runs on the main thread and calls downloadApk, a new thread
 * runs download, and each progress fraction is posted back through mHandler to the main thread,
 * where mFraction and the listener are touched. mIsDownloading is read and written only under the
 * service's lock, so another bind during a running download does not start a second one. It is
 * cleared in a finally block, so a failed download can be tried again. setOnProgressListener reads
 * mFraction, so it belongs on the main thread too.
 */
package com.android.ygd.fastmemory.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.ygd.fastmemory.event.UpdateCompleteEvent;
import com.android.ygd.fastmemory.utils.CommonCons;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package named by the binding intent's "download_url" extra into
 * CommonCons.APP_FILE_NAME. Binding starts the download; progress goes to the
 * OnProgressListener on the main thread, and UpdateCompleteEvent is posted when the file is
 * complete.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    private final DownloadBinder mBinder = new DownloadBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnProgressListener mOnProgressListener;
    /**
     * The last fraction delivered. It is written only inside reportProgress's posted runnable, so
     * it can trail the bytes already written.
     */
    private float mFraction;
    private String mDownloadUrl;
    private boolean mIsDownloading = false;

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public interface OnProgressListener {
        /**
         * fraction runs from 0 to 1.
         */
        void onProgress(float fraction);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A missing extra leaves the address null. downloadApk then returns at once, and the bind
        // still succeeds without a download.
        mDownloadUrl = intent.getStringExtra("download_url");
        downloadApk();
        return mBinder;
    }

    /**
     * The download starts on binding, before the connection hands the service on, so progress
     * already made is given to the listener at once.
     */
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        mOnProgressListener = onProgressListener;
        // mFraction 0 means nothing has been reported yet. A listener set after completion
        // receives 1.
        if (mFraction > 0) {
            onProgressListener.onProgress(mFraction);
        }
    }

    /**
     * Starts downloading on a background thread, unless a download is already running.
     */
    public synchronized void downloadApk() {
        // The lock makes this check-and-set atomic with the worker's reset below.
        if (mIsDownloading || mDownloadUrl == null) {
            return;
        }
        mIsDownloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The event is posted from the worker thread, not the main one. Subscribers
                    // pick their own thread mode.
                    if (download(mDownloadUrl)) {
                        EventBus.getDefault().post(new UpdateCompleteEvent());
                    }
                } finally {
                    // Cleared in finally, so an exception or a failed download leaves the service
                    // ready for the next downloadApk call.
                    synchronized (DownloadService.this) {
                        mIsDownloading = false;
                    }
                }
            }
        }).start();
    }

    /**
     * True when the whole file was written.
     */
    private boolean download(String downloadUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download failed, code = " + connection.getResponseCode());
                return false;
            }
            // getContentLength returns -1 when the server sends no length. No intermediate
            // progress is reported then, and only the final 1 arrives.
            long total = connection.getContentLength();
            File file = new File(CommonCons.APP_FILE_NAME);
            // Creates any missing parent folders. FileOutputStream then overwrites an existing
            // file at that path.
            file.getParentFile().mkdirs();
            long downloaded = 0;
            InputStream is = connection.getInputStream();
            OutputStream os = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                    downloaded += length;
                    if (total > 0) {
                        // Example: 4 MB read of 8 MB gives 0.5. At most one post goes out per 8 KB
                        // buffer.
                        reportProgress((float) downloaded / total);
                    }
                }
            } finally {
                // Both streams close even when a read or write throws, and the exception then
                // reaches the outer catch.
                os.close();
                is.close();
            }
            // A short body with a known length counts as a failure, so no completion event is
            // posted for it.
            if (total > 0 && downloaded != total) {
                Log.e(TAG, "download incomplete: " + downloaded + "/" + total);
                return false;
            }
            // Sent after the loop so that a download of unknown length still ends at 1.
            reportProgress(1f);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "download exception = " + e.toString());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Posting keeps mFraction and the listener on the main thread. Posts run in order, so
     * fractions arrive in increasing order.
     */
    private void reportProgress(final float fraction) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFraction = fraction;
                if (mOnProgressListener != null) {
                    mOnProgressListener.onProgress(fraction);
                }
            }
        });
    }
}
