/*
 * Drives the main activity under Robolectric through its start paths and its screen switches. Each
 * check looks at which fragment sits in the fragment container, which URL the active web view
 * holds, or whether the home-page layout shows. The app keeps its tab list, active tab index and
 * download state in statics, so TestSupport.reset clears them before each test, and again between
 * starts inside the first test. The second test runs in a fixed order: bottom bar, home-page icons
 * and Back, then typing in the URL bar, then Back through the page history.
 */
package com.braritec.viddownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.braritec.viddownloader.TestSupport.shown;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.braritec.viddownloader.Activity.MainActivity;
import com.braritec.viddownloader.Fragmntzz.BrowserFragment;
import com.braritec.viddownloader.Fragmntzz.CompletedDownloadsFragment;
import com.braritec.viddownloader.Fragmntzz.CopyLinkFragment;
import com.braritec.viddownloader.Fragmntzz.DownloadProgressFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start and navigation. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Runs before every test so tabs or downloads left in statics by an earlier test can't change
     * counts such as the two-tab check below.
     */
    @Before
    public void reset() {
        TestSupport.reset();
    }

    @Test
    public void theThreeStartPathsOpenTheHomePageOrTheUrl() {
        // setup() drives create, start and resume, and shown idles the looper, so the browser
        // fragment is attached before it is checked.
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(plain) instanceof BrowserFragment);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.layout_browser_home_page).getVisibility());
        // A plain launch leaves the active tab on about:blank with the home-page layout visible.
        assertEquals("about:blank", BrowserFragment.currentwebView.getUrl());

        // Clears the statics so the view start below begins with no tabs left over from the plain
        // start.
        reset();
        // The URL carries an escaped space and a query, to check that it reaches the web view
        // exactly as given.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a%20b?q=1"));
        MainActivity viewed = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        assertEquals("https://example.org/a%20b?q=1", BrowserFragment.currentwebView.getUrl());
        assertEquals(View.GONE, viewed.findViewById(R.id.layout_browser_home_page).getVisibility());

        // a second start with the extras a history row sends: one more tab, on the URL
        Intent newTab = new Intent().putExtra("addNewTab", true).putExtra("url", "https://example.org/b");
        // No reset here, so the tab list from the view start is kept and this start adds to it.
        Robolectric.buildActivity(MainActivity.class, newTab).setup();
        // Two tabs: the one from the view start plus the new one, which sits at index 1 and is the
        // active one.
        assertEquals(2, MainActivity.webViewArrayList.size());
        assertEquals(1, MainActivity.ACTIVE_WEB_VIEW_NUMBER);
        assertEquals("https://example.org/b", BrowserFragment.currentwebView.getUrl());
    }

    @Test
    public void barAndIconsSwapFragmentsAndBackReturnsToTheBrowser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting the selected id runs the bar's selection listener as a tap would.
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_progress);
        assertTrue(shown(activity) instanceof DownloadProgressFragment);
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_completed);
        assertTrue(shown(activity) instanceof CompletedDownloadsFragment);
        // From a bar screen, Back returns to the browser instead of finishing the activity.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof BrowserFragment);

        // The same screens open from the home-page icons, and the copy-link screen opens only from
        // here.
        activity.findViewById(R.id.dprog).performClick();
        assertTrue(shown(activity) instanceof DownloadProgressFragment);
        activity.findViewById(R.id.downloaded).performClick();
        assertTrue(shown(activity) instanceof CompletedDownloadsFragment);
        activity.findViewById(R.id.copylink).performClick();
        assertTrue(shown(activity) instanceof CopyLinkFragment);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof BrowserFragment);
        // once the screen animations end, a URL typed there loads in the active tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView urlBar = activity.findViewById(R.id.et_url_to_load);
        urlBar.setText("example.org/after-back");
        // IME_ACTION_GO runs the bar's editor-action listener as the keyboard's Go key would.
        urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Read from the tab list at the active index, so this proves the load went to the active
        // tab.
        assertEquals("http://example.org/after-back", MainActivity.webViewArrayList.get(MainActivity.ACTIVE_WEB_VIEW_NUMBER).getUrl());
        activity.findViewById(R.id.mhome).performClick();
        assertTrue(shown(activity) instanceof BrowserFragment);

        // in the browser, Back steps back through the page history, here to the home page
        shadowOf(BrowserFragment.currentwebView).pushEntryToHistory("about:blank");
        shadowOf(BrowserFragment.currentwebView).pushEntryToHistory("https://example.org/1");
        ((BrowserFragment) shown(activity)).hideHomePageAndloadUrl("https://example.org/1");
        assertEquals(View.GONE, activity.findViewById(R.id.layout_browser_home_page).getVisibility());
        // With a page to go back to, Back goes back in the web view and shows the home page again
        // instead of finishing the activity.
        activity.onBackPressed();
        assertEquals("about:blank", BrowserFragment.currentwebView.getOriginalUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_browser_home_page).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
