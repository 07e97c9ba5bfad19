/*
 * Callbacks that BrowserWebView makes from its WebViewClient, WebChromeClient and
 * DownloadListener. They pass on the page URL, the favicon, load progress from 0 to 100 and
 * download details.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What a BrowserWebView reports to the browser screen that shows it.
 */
public interface BrowserListener {

    void downLoadListenerCalled(String url, String contentDisposition, long contentLength);

    void onLoadResourceCalled(WebView webView, String url);

    void pageLoadingFinished(WebView webView, String url);

    void pageLoadingStarted(String url, Bitmap bigmapIcon);

    void updateProgress(int progress);
}
