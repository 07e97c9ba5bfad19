/*
 * Robolectric tests that drive the browser screen of MainActivity the way a user would: typing
 * into its address fields, tapping site tiles, opening, switching and closing tabs, and picking
 * items from the browser menu. Each test builds a fresh activity after TestSupport.reset(), so the
 * static tab list, the active tab index and the current web view start the same every time.
 * Assertions read those statics directly, along with the shadow WebView's URL and reload count and
 * the visibility of the home-page layout. Calls to idle() flush queued main-looper work before
 * anything is checked.
 */
package com.braritec.viddownloader;

import static com.braritec.viddownloader.TestSupport.idle;
import static com.braritec.viddownloader.TestSupport.pick;
import static com.braritec.viddownloader.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braritec.viddownloader.Activity.HistoryActiivity;
import com.braritec.viddownloader.Activity.MainActivity;
import com.braritec.viddownloader.Activity.SettingActivity;
import com.braritec.viddownloader.Fragmntzz.BrowserFragment;
import com.braritec.viddownloader.Fragmntzz.ChooseTabsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.BrowserWebView;
import unnamed.DatabaseHelper;

/** Browsing, tabs and the browser menu extras. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Both fields are rebuilt in start(): the activity is new for every test, and the fragment is
     * the one shown once setup completes.
     */
    MainActivity activity;
    BrowserFragment browser;

    @Before
    public void start() {
        // Resets the shared test state before the activity exists, so static tab and web-view
        // state left by an earlier test cannot leak into this one.
        TestSupport.reset();
        // setup() runs create, start and resume, so the fragment is attached before shown() looks
        // for it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        browser = (BrowserFragment) shown(activity);
    }

    /**
     * Puts text into the field and fires IME_ACTION_GO, as a keyboard Go key would, then idles so
     * the load, the field update and any history write have happened before the caller asserts.
     */
    private void go(int field, String text) {
        TextView textView = activity.findViewById(field);
        textView.setText(text);
        textView.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    /**
     * Returns the resource id the tab button's drawable was made from, so tests can check which of
     * ic_tab_1..3 is shown without comparing bitmaps.
     */
    private int tabIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.ib_home_page_tabs)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void browseStoresEachFinishedPageAndRefreshesOrStops() {
        BrowserWebView web = BrowserFragment.currentwebView;
        // Makes the shadow WebView fire its client's page-started, progress and page-finished
        // callbacks on each load, so every loaded page reaches the history table.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        go(R.id.et_home_page_seach, "example.org/clip");
        assertEquals("http://example.org/clip", web.getUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_browser_home_page).getVisibility());
        go(R.id.et_url_to_load, "funny cats");
        // Text with a space is not a URL, so it becomes a search query with the space encoded as
        // %20, and the address field then shows the final URL.
        assertEquals("https://www.google.com/search?q=funny%20cats", web.getUrl());
        assertEquals("https://www.google.com/search?q=funny%20cats", ((TextView) activity.findViewById(R.id.et_url_to_load)).getText().toString());

        ArrayList<String> stored = new ArrayList<>();
        try (SQLiteDatabase db = new DatabaseHelper(activity).getReadableDatabase();
             Cursor cursor = db.query("HistoryTable", new String[]{"url"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                stored.add(cursor.getString(0));
            }
        }
        assertEquals("[http://example.org/clip, https://www.google.com/search?q=funny%20cats]", stored.toString());

        View refresh = activity.findViewById(R.id.ib_browse_search_stop_refresh_clear);
        // Once a page has finished, this button reloads, so the count goes from 0 to 1.
        refresh.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Starting a new page by hand and reporting 40% puts the fragment in its loading state,
        // with the progress bar shown at that value.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.org/slow", null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        ProgressBar progress = activity.findViewById(R.id.pb_page_loading);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        // While a page is loading the same button stops it rather than reloading: the reload count
        // stays at 1 and pageIsLoaded is set to true.
        refresh.performClick();
        assertTrue(browser.pageIsLoaded);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void urlsAreKeptAndOtherTextIsSearched() {
        assertEquals("http://example.org", browser.buildUrl("example.org"));
        assertEquals("https://example.org/a?b=c", browser.buildUrl("https://example.org/a?b=c"));
        assertEquals("https://www.google.com/search?q=two%20words", browser.buildUrl("two words"));
    }

    @Test
    public void emptyTextOrNoNetworkLoadsNothing() {
        // Text that is only whitespace counts as empty, so a toast appears and nothing loads.
        go(R.id.et_home_page_seach, "   ");
        assertEquals("please put the  URL first", ShadowToast.getTextOfLatestToast());
        // With no active network the fragment reports no connection instead of loading, and the
        // web view stays on about:blank.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        go(R.id.et_home_page_seach, "example.org");
        assertTrue(TestSupport.shows(activity.getWindow().getDecorView(), "No Internet Connection"));
        assertEquals("about:blank", BrowserFragment.currentwebView.getUrl());
    }

    @Test
    public void siteTilesLoadTheirSites() {
        // Each tile loads its site's start page straight away, with no typing needed.
        activity.findViewById(R.id.ll_home_page_fb).performClick();
        assertEquals("https://www.facebook.com/", BrowserFragment.currentwebView.getUrl());
        activity.findViewById(R.id.ll_home_page_insta).performClick();
        assertEquals("https://www.instagram.com/", BrowserFragment.currentwebView.getUrl());
        activity.findViewById(R.id.ll_home_page_vimeo).performClick();
        assertEquals("https://vimeo.com/", BrowserFragment.currentwebView.getUrl());
    }

    @Test
    public void tabsOpenSwitchAndClose() {
        // A fresh activity has exactly one tab, so the tab icon shows 1.
        assertEquals(R.drawable.ic_tab_1, tabIcon());
        activity.findViewById(R.id.ib_home_page_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Fires the popup's own click listener with the add-tab item, as a tap would; a second web
        // view is added and the icon follows the count.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.nav_browser_add_new_tab));
        assertEquals(2, MainActivity.webViewArrayList.size());
        assertEquals(R.drawable.ic_tab_2, tabIcon());
        // Loads a page in the new tab so it is not on its home page, which tells it apart from tab
        // 0 after switching.
        browser.hideHomePageAndloadUrl("https://example.org/second");

        pick(activity, R.id.nav_switch_tab);
        assertTrue(shown(activity) instanceof ChooseTabsFragment);
        RecyclerView tabs = activity.findViewById(R.id.rv_tab_chooser);
        assertEquals(2, tabs.getAdapter().getItemCount());
        // Tapping the first chooser row brings the browser back with index 0 active and its web
        // view current; that tab never loaded anything, so it still shows the home page.
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(shown(activity) instanceof BrowserFragment);
        assertEquals(0, MainActivity.ACTIVE_WEB_VIEW_NUMBER);
        assertSame(MainActivity.webViewArrayList.get(0), BrowserFragment.currentwebView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_browser_home_page).getVisibility());

        // The tab-count button opens the chooser just as the menu item does.
        activity.findViewById(R.id.ib_home_page_tabs).performClick();
        assertTrue(shown(activity) instanceof ChooseTabsFragment);
        pick(activity, R.id.nav_choose_tabs_add_new_tab);
        assertEquals(3, MainActivity.webViewArrayList.size());
        assertEquals(R.drawable.ic_tab_3, tabIcon());
        pick(activity, R.id.nav_switch_tab);
        // Closing all tabs still leaves one tab, and the icon goes back to 1.
        pick(activity, R.id.nav_choose_tabs_add_close_all);
        assertEquals(1, MainActivity.webViewArrayList.size());
        assertEquals(R.drawable.ic_tab_1, tabIcon());
    }

    @Test
    public void closeAllButCurrentKeepsTheActiveTab() {
        // Two add-tab picks give three tabs; setting the active index to 1 by hand makes the
        // middle one current before the chooser opens.
        pick(activity, R.id.nav_browser_add_new_tab);
        pick(activity, R.id.nav_browser_add_new_tab);
        BrowserWebView middle = MainActivity.webViewArrayList.get(1);
        MainActivity.ACTIVE_WEB_VIEW_NUMBER = 1;
        pick(activity, R.id.nav_switch_tab);
        pick(activity, R.id.nav_choose_tabs_add_close_all_except_current);
        // Only the current tab survives, as the same instance, now at index 0 and still the
        // fragment's current web view.
        assertEquals(1, MainActivity.webViewArrayList.size());
        assertSame(middle, MainActivity.webViewArrayList.get(0));
        assertSame(middle, BrowserFragment.currentwebView);
    }

    @Test
    public void menuExtras() {
        BrowserWebView web = BrowserFragment.currentwebView;
        browser.hideHomePageAndloadUrl("https://example.org/");
        MenuItem desktop = new RoboMenuItem(R.id.nav_browser_desktop_version);
        // The desktop-version item switches the user agent to a desktop string, and picking it
        // again switches back to a mobile one; each switch reloads the page, so the count reaches
        // 2.
        pick(activity, desktop);
        assertTrue(web.getSettings().getUserAgentString().contains("Windows"));
        pick(activity, desktop);
        assertTrue(web.getSettings().getUserAgentString().contains("Mobile"));
        assertEquals(2, shadowOf(web).getReloadInvocations());

        pick(activity, R.id.nav_browser_forward);
        // Nothing has been visited after the current page, so going forward only shows a toast.
        assertEquals("Already on last page", ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.nav_browser_find_in_page);
        // The find-in-page dialog closes when its search button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.sreach_pop).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The home-page item shows the home layout again and puts the web view back on
        // about:blank.
        pick(activity, R.id.nav_browser_Home_page);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_browser_home_page).getVisibility());
        assertEquals("about:blank", web.getUrl());

        pick(activity, R.id.policy);
        // The policy item hands its page to another app through an ACTION_VIEW intent, not this
        // app's browser.
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://privacy-policy.example/policy.html", policy.getDataString());
        pick(activity, R.id.nav_browser_settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening history also finishes MainActivity, which the isFinishing check confirms.
        pick(activity, R.id.nav_browser_history);
        assertEquals(HistoryActiivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
