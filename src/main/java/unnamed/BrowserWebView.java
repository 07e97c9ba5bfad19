/*
 * Wires the WebViewClient, WebChromeClient and DownloadListener callbacks to one BrowserListener
 * that can be swapped later. It writes a HistoryTable row through DatabaseHelper whenever a page
 * finishes loading.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * One browser tab. It reports page start, finish, progress, each loaded resource and each
 * download request to its listener, and stores every finished page but the "about:blank" home
 * marker in HistoryTable.
 */
public class BrowserWebView extends WebView {

    /**
     * Not final, because setCurruntInstanceOfBrowserFragment replaces it; every callback reads the
     * current value when it fires.
     */
    private BrowserListener listener;
    private final DatabaseHelper databaseHelper;

    public BrowserWebView(Context context, BrowserListener browserListener) {
        super(context);
        listener = browserListener;
        databaseHelper = new DatabaseHelper(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                listener.pageLoadingStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                listener.pageLoadingFinished(view, url);
                // about:blank is the home page marker, which TabChooserAdapter also shows as Home
                // page, so it never enters history.
                if (!"about:blank".equals(url)) {
                    ContentValues values = new ContentValues();
                    values.put("title", view.getTitle());
                    values.put("url", url);
                    // Milliseconds since the epoch, from the device clock.
                    values.put("timeInMilliSeconds", System.currentTimeMillis());
                    // Each finished load adds a new row, so revisiting a page adds another row
                    // rather than updating the old one.
                    databaseHelper.getWritableDatabase().insert("HistoryTable", null, values);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                listener.onLoadResourceCalled(view, url);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.updateProgress(newProgress);
            }
        });

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // userAgent and mimetype are dropped; the listener gets only the URL, the
                // Content-Disposition header and the length.
                listener.downLoadListenerCalled(url, contentDisposition, contentLength);
            }
        });
    }

    /**
     * A tab outlives the BrowserFragment that made it; each new fragment that shows it takes
     * over its reports.
     */
    public void setCurruntInstanceOfBrowserFragment(BrowserListener browserListener) {
        listener = browserListener;
    }
}
