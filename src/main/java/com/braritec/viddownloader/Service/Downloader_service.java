/*
 * Each start command queues one Download. countChanged then republishes the count, asks listeners
 * to redraw and starts waiting downloads up to BrowserFragment.DOWNLOAD_LIMIT, each on a new
 * thread. A worker posts its end back to the main thread, where finished drops it from both lists
 * and calls countChanged again, so the next waiting download starts; the service stops once the
 * queue is empty. DownloadProgressAdapter reads the static downloads list directly.
 */
package com.braritec.viddownloader.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.URLUtil;

import com.braritec.viddownloader.Fragmntzz.BrowserFragment;
import com.braritec.viddownloader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads the URL of each start ("key") into Downloads/<download_dir_name>/ on public external
 * storage, named after "videoName" when given, keeping the URL's extension. At most
 * BrowserFragment.DOWNLOAD_LIMIT run at once; the rest wait in order. It broadcasts
 * "downloadServcAdapter_" with CODE 1 when a list should be redrawn and CODE 2 when the number of
 * downloads changes, and stops once none is left.
 */
public class Downloader_service extends Service {

    /**
     * The URLs of every download started and not yet ended, running or waiting.
     */
    public static ArrayList<String> downloading_file_url = new ArrayList<>();
    /**
     * Mirrors downloads.size(), refreshed in countChanged just before the CODE 2 broadcast.
     */
    public static int total_number_of_downloads = 0;
    /**
     * The same downloads in order; the first DOWNLOAD_LIMIT of them run.
     */
    public static ArrayList<Download> downloads = new ArrayList<>();

    /**
     * Worker threads post here, so list changes, progress values and broadcasts all happen on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("key");
        String videoName = intent.getStringExtra("videoName");
        String guessedName = URLUtil.guessFileName(url, null, BrowserFragment.getMimeType(url));
        // With videoName "Cat" and a guessed name "clip.mp4", the file becomes "Cat.mp4": only the
        // part from the last dot onward is kept.
        String fileName = videoName == null ? guessedName : videoName + guessedName.substring(guessedName.lastIndexOf("."));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getString(R.string.download_dir_name));
        folder.mkdirs();

        // Both lists gain one entry per start, even when the same URL is already queued.
        downloads.add(new Download(url, new File(folder, fileName)));
        downloading_file_url.add(url);
        countChanged();
        return START_NOT_STICKY;
    }

    private void countChanged() {
        total_number_of_downloads = downloads.size();
        broadcast(2);
        broadcast(1);
        startWaitingDownloads();
    }

    /**
     * Counts started downloads in list order and starts each waiting one while fewer than
     * DOWNLOAD_LIMIT run. With a limit of 2 and [A running, B running, C waiting], C waits; once A
     * finishes and is removed, the next call sees [B, C] and starts C.
     */
    private void startWaitingDownloads() {
        int running = 0;
        for (Download download : downloads) {
            if (!download.started && running < BrowserFragment.DOWNLOAD_LIMIT) {
                download.started = true;
                new Thread(download).start();
            }
            if (download.started) {
                running++;
            }
        }
    }

    private void broadcast(int code) {
        Intent intent = new Intent("downloadServcAdapter_");
        intent.putExtra("CODE", code);
        sendBroadcast(intent);
    }

    /**
     * Runs on the main thread, so the lists only ever change there.
     */
    private void finished(Download download) {
        downloads.remove(download);
        // ArrayList.remove(Object) drops only the first equal URL, so two downloads of the same
        // URL each remove one entry.
        downloading_file_url.remove(download.url);
        countChanged();
        if (downloads.isEmpty()) {
            stopSelf();
        }
    }

    public class Download implements Runnable {
        public final String url;
        public final File file;
        public int progress = 0;
        /**
         * Set on the main thread before the thread starts, so startWaitingDownloads never starts
         * one download twice.
         */
        boolean started = false;

        Download(String url, File file) {
            this.url = url;
            this.file = file;
        }

        @Override
        public void run() {
            try {
                URLConnection connection = new URL(url).openConnection();
                // This is -1 when the server sends no length; progress then stays at 0 for the
                // whole download.
                long length = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            // done is a long, so done * 100 does not overflow for large files;
                            // 4,096 of 8,192 bytes gives 50.
                            showProgress((int) (done * 100 / length));
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed download leaves no partial file, but still falls through to the
                // finished call below.
                file.delete();
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finished(Download.this);
                }
            });
        }

        private void showProgress(final int percent) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a change of whole percent causes a broadcast, so a download sends at
                    // most about a hundred redraws however many chunks it reads.
                    if (percent != progress) {
                        progress = percent;
                        broadcast(1);
                    }
                }
            });
        }
    }
}
