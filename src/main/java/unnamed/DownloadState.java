/*
 * Static state shared across screens; nothing in this class resets it.
 */
package unnamed;

/**
 * A positive count makes the next BrowserFragment load the search term in its "key" argument.
 */
public class DownloadState {
    public static int pendingSearchCount = 0;
}
