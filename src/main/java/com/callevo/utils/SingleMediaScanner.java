/*
 * Asks the media scanner to index one file and reports once when that is over. The constructor
 * connects, the connection callback starts the scan, and both the normal completion and the
 * broadcast fallback after a failed scan go through finish, which disconnects and calls the
 * listener at most once.
 */
package com.callevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * 扫描单个文件，通知图库有更新。构造即开始扫描，扫描结束后回调 ScanListener.onScanFinish()。
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public interface ScanListener {
        /**
         * Called once when the scan has ended, on the scanner's thread, not the main thread.
         */
        void onScanFinish();
    }

    private final MediaScannerConnection mConnection;
    private final Context mContext;
    private final File mFile;
    private final ScanListener mListener;
    /**
     * Read and set only under this object's lock in finish, so the completion callback and the
     * fallback path can never both notify the listener.
     */
    private boolean mFinished;

    public SingleMediaScanner(Activity activity, File file, ScanListener listener) {
        // The application context keeps the connection from holding the Activity; activity itself
        // must not be null.
        mContext = activity.getApplicationContext() != null ? activity.getApplicationContext() : activity;
        mFile = file;
        mListener = listener;
        // All fields are assigned before connect, because the callbacks read mFile, mListener and
        // mConnection.
        mConnection = new MediaScannerConnection(mContext, this);
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        try {
            // A null MIME type lets the scanner infer the type from the file extension.
            mConnection.scanFile(mFile.getAbsolutePath(), null);
        } catch (Exception e) {
            // No media provider could be reached (connect found none): fall back to the
            // broadcast that asks the media scanner to pick up the file, then report the end.
            Log.w("fy", "SingleMediaScanner: scanner not connected, broadcasting instead", e);
            try {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile));
                mContext.sendBroadcast(intent);
            } catch (Exception ignored) {
            }
            finish();
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        finish();
    }

    private void finish() {
        // Only the flag is flipped under the lock; disconnect and the listener run outside it, so
        // a slow listener does not keep the lock held.
        synchronized (this) {
            if (mFinished) {
                return;
            }
            mFinished = true;
        }
        try {
            mConnection.disconnect();
        } catch (Exception ignored) {
        }
        if (mListener != null) {
            mListener.onScanFinish();
        }
    }
}
