/*
 * Tests for starting downloads from pages, from a video site's quality list and from a pasted
 * link, for the progress screen, for the settings, and for the download service, all against a
 * local HttpServer that TestSupport.serve builds over the files map. The release latch is passed
 * to that server and counted down when a test lets slow downloads finish; stop() always counts it
 * down, waits for the service's downloads list to empty and then shuts the server down.
 * Robolectric records service starts without running them, so runStartedService() hands each
 * recorded intent to one Downloader_service instance. TestSupport.requests shows which paths the
 * server was asked for.
 */
package com.braritec.viddownloader;

import static com.braritec.viddownloader.TestSupport.idle;
import static com.braritec.viddownloader.TestSupport.pick;
import static com.braritec.viddownloader.TestSupport.shown;
import static com.braritec.viddownloader.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.ListPreference;

import com.braritec.viddownloader.Activity.MainActivity;
import com.braritec.viddownloader.Activity.SettingActivity;
import com.braritec.viddownloader.Fragmntzz.BrowserFragment;
import com.braritec.viddownloader.Fragmntzz.SettingsFragment;
import com.braritec.viddownloader.Service.Downloader_service;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import unnamed.BrowserWebView;

/** A video on a page, Vimeo, download progress, a pasted link and the settings. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * 300,000 bytes filled from a Random seeded with 7, so the content is the same on every run
     * and can be compared byte for byte with the saved file.
     */
    final byte[] clip = new byte[300_000];
    /**
     * The server reads this map, so tests can add paths, such as the quality config, before the
     * request is made.
     */
    final Map<String, byte[]> files = new HashMap<>();
    /**
     * A single count, so one countDown() releases every held response; calling it again in stop()
     * does nothing more.
     */
    final CountDownLatch release = new CountDownLatch(1);
    HttpServer server;
    String base;
    Application app;
    MainActivity activity;
    BrowserFragment browser;
    Downloader_service service;

    @Before
    public void start() throws Exception {
        TestSupport.reset();
        new Random(7).nextBytes(clip);
        files.put("/clip.mp4", clip);
        // /slow and /slow2 serve the same bytes as the clip but are held by the latch, so a
        // download of either stays in progress until release.
        files.put("/slow", clip);
        files.put("/slow2", clip);
        server = TestSupport.serve(files, release);
        // Uses the port the server actually bound, so tests do not depend on a fixed port.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        browser = (BrowserFragment) shown(activity);
    }

    @After
    public void stop() throws Exception {
        release.countDown();
        // Waits for every download thread to finish before the server stops, so no download of
        // this test runs on into the next.
        waitFor(() -> Downloader_service.downloads.isEmpty());
        server.stop(0);
    }

    static File downloaded(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VidDownloader"), name);
    }

    /** Hands the service start the app asked for to the one running service, as Android does. */
    Intent runStartedService() {
        // Throws a NullPointerException if the app started no service, which makes a missing start
        // fail the test.
        return run(shadowOf(app).getNextStartedService());
    }

    Intent run(Intent intent) {
        // The service is created only once, with the first intent; later starts reuse the
        // instance, as Android sends repeated starts to one running service.
        if (service == null) {
            service = Robolectric.buildService(Downloader_service.class, intent).create().get();
        }
        service.onStartCommand(intent, 0, 1);
        return intent;
    }

    /**
     * Loads a page, then reports a resource it fetched; a video resource makes the fragment show
     * the download button.
     */
    void pageLoads(String resource) {
        BrowserWebView web = BrowserFragment.currentwebView;
        web.loadUrl(base + "/page.html");
        shadowOf(web).getWebViewClient().onLoadResource(web, resource);
    }

    Dialog nameDialog() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_btn).getVisibility());
        // The arrow on the visible download button opens the naming dialog, which is returned as
        // the latest dialog.
        activity.findViewById(R.id.download_btn_arrow).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aVideoOnAPageIsNamedAndDownloaded() throws Exception {
        pageLoads(base + "/clip.mp4");
        Dialog dialog = nameDialog();
        EditText name = dialog.findViewById(R.id.down_edit);
        // The suggested name is the last path segment without its extension.
        assertEquals("clip", name.getText().toString());
        name.setText("sea.side");
        dialog.findViewById(R.id.pop_download_btn).performClick();
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.download_btn).getVisibility());
        // The dot in "sea.side" becomes a hyphen in the name given to the service, so the file is
        // saved as sea-side.mp4 with exactly the clip's bytes.
        assertEquals("sea-side", runStartedService().getStringExtra("videoName"));
        waitFor(() -> Downloader_service.downloads.isEmpty());
        assertArrayEquals(clip, Files.readAllBytes(downloaded("sea-side.mp4").toPath()));
    }

    @Test
    public void anEmptyNameLetsTheServiceNameTheFile() throws Exception {
        // A download the WebView hands to its DownloadListener shows the same download button as a
        // video resource does.
        shadowOf(BrowserFragment.currentwebView).getDownloadListener().onDownloadStart(base + "/clip.mp4", "", "", "video/mp4", clip.length);
        Dialog dialog = nameDialog();
        ((EditText) dialog.findViewById(R.id.down_edit)).setText(" ");
        dialog.findViewById(R.id.pop_download_btn).performClick();
        assertTrue(ShadowToast.showedToast("Empty name cannot be Applied"));
        // A blank name still starts the download, but without a videoName extra, so the service
        // names the file clip.mp4 from the URL.
        assertFalse(runStartedService().hasExtra("videoName"));
        waitFor(() -> Downloader_service.downloads.isEmpty());
        assertTrue(downloaded("clip.mp4").exists());
    }

    @Test
    public void theSameUrlIsRefusedWhileItRunsAndTheLimitQueuesTheNext() throws Exception {
        browser.enqueueDownload(base + "/slow", "");
        runStartedService();
        // While /slow is running, the same URL is refused with a toast and no second service
        // start.
        browser.enqueueDownload(base + "/slow", "");
        assertEquals("this file is Already downlaoding", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        browser.enqueueDownload(base + "/clip.mp4", "");
        runStartedService();
        // Both downloads are counted, but with the default limit of 1 only /slow is requested
        // within 300 ms; the clip waits in the queue.
        assertEquals(2, Downloader_service.total_number_of_downloads);
        Thread.sleep(300);
        assertEquals(Arrays.asList("/slow"), TestSupport.requests);
        // Releasing /slow lets it finish, then the queued clip runs, and afterwards the URL list
        // is empty.
        release.countDown();
        waitFor(() -> Downloader_service.downloads.isEmpty());
        assertTrue(downloaded("clip.mp4").exists());
        assertTrue(Downloader_service.downloading_file_url.isEmpty());
    }

    @Test
    public void aFailedDownloadLeavesTheLists() throws Exception {
        // Not in the files map, so the server cannot supply it; the failure still removes the
        // download from both lists and leaves no file.
        browser.enqueueDownload(base + "/gone.mp4", "");
        runStartedService();
        waitFor(() -> Downloader_service.downloads.isEmpty());
        assertTrue(Downloader_service.downloading_file_url.isEmpty());
        assertFalse(downloaded("gone.mp4").exists());
    }

    @Test
    public void withoutStoragePermissionTheUrlWaitsForTheGrant() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without write permission the URL is kept and a permission request is made; no service
        // starts yet.
        browser.enqueueDownload(base + "/clip.mp4", "");
        assertNull(shadowOf(app).getNextStartedService());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the grant result arrives, the kept URL is sent to the service as the "key" extra.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(base + "/clip.mp4", shadowOf(app).getNextStartedService().getStringExtra("key"));
    }

    void vimeoPage() {
        BrowserWebView web = BrowserFragment.currentwebView;
        web.loadUrl("https://vimeo.com/76979871");
        // A finished page on that site shows the download button without any video resource
        // loading.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://vimeo.com/76979871");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_btn).getVisibility());
        // Points https requests at the local server, so the lookup started by the arrow is
        // answered from files.
        TestSupport.routeHttpsTo(server);
        activity.findViewById(R.id.download_btn_arrow).performClick();
    }

    @Test
    public void aVimeoVideoListsItsQualitiesWithSizesAndDownloadsTheOneTapped() throws Exception {
        // The config gives the title and two progressive qualities, each pointing back at the
        // local server.
        files.put("/video/76979871/config", ("{\"video\":{\"title\":\"Sea waves\"},\"request\":{\"files\":{\"progressive\":["
                + "{\"url\":\"" + base + "/v360.mp4\",\"quality\":\"360p\"},"
                + "{\"url\":\"" + base + "/v720.mp4\",\"quality\":\"720p\"}]}}}").getBytes());
        // 1 MiB and 3 MiB bodies: the dialog formats them with two digits before the point, as
        // "01.00MB" and "03.00MB".
        files.put("/v360.mp4", new byte[1048576]);
        files.put("/v720.mp4", new byte[3 * 1048576]);
        vimeoPage();
        // The quality dialog is filled in the background, so the test waits for its first row,
        // then goes up two parents from the quality label to reach the container of rows.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_pixel_quality) != null);
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pixel_quality).getParent().getParent();
        View row720 = rows.getChildAt(1);
        // Sizes arrive after the rows do, so the test waits for the 720p size before reading it.
        waitFor(() -> ((TextView) row720.findViewById(R.id.tv_video_size)).getText().toString().equals("03.00MB"));
        assertEquals("720p", ((TextView) row720.findViewById(R.id.tv_pixel_quality)).getText().toString());
        assertEquals("01.00MB", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_video_size)).getText().toString());

        row720.performClick();
        // The tapped quality downloads under the video's title, giving "Sea waves.mp4" at the full
        // 3 MiB.
        assertEquals("Sea waves", runStartedService().getStringExtra("videoName"));
        waitFor(() -> Downloader_service.downloads.isEmpty());
        assertEquals(3 * 1048576, downloaded("Sea waves.mp4").length());
    }

    @Test
    public void aFailedVimeoLookupSaysSo() throws Exception {
        // No config path is in files, so the lookup fails, a toast says so and the download button
        // is hidden.
        vimeoPage();
        waitFor(() -> "Something went wrong please Try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.download_btn).getVisibility());
    }

    @Test
    public void theProgressScreenFollowsTheService() throws Exception {
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_progress);
        shown(activity);
        // Advances main-looper time by 500 ms so delayed work posted by the screen runs before the
        // empty view is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View empty = activity.findViewById(R.id.pr_empty_view_container);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The URL has no extension, so the row shows the name as slow.bin; the response is held,
        // so it reads 0%.
        run(new Intent(app, Downloader_service.class).putExtra("key", base + "/slow"));
        idle();
        assertEquals(View.GONE, empty.getVisibility());
        ListView list = activity.findViewById(R.id.progress_ly_listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("slow.bin", ((TextView) row.findViewById(R.id.download_name)).getText().toString());
        assertEquals("0%", ((TextView) row.findViewById(R.id.download_percent)).getText().toString());
        release.countDown();
        // After release the finished download leaves the list and the empty view comes back.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());

        pick(activity, R.id.nav_progress_settings_main);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPastedLinkIsDownloadedButYoutubeIsNot() {
        activity.findViewById(R.id.copylink).performClick();
        shown(activity);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        // The neutral button is the "Don't show again" choice that the check at the end of this
        // test relies on.
        notice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();

        EditText link = activity.findViewById(R.id.copy_edit);
        link.setText("https://www.youtube.com/watch?v=abc");
        // A YouTube link is refused with an explanation dialog and no service start; an ordinary
        // file link starts the service with the URL as "key".
        activity.findViewById(R.id.download_copy).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gotit).isShown());
        assertNull(shadowOf(app).getNextStartedService());
        link.setText(base + "/clip.mp4");
        activity.findViewById(R.id.download_copy).performClick();
        assertEquals(base + "/clip.mp4", shadowOf(app).getNextStartedService().getStringExtra("key"));

        // after "Don't show again" the notice stays away
        activity.findViewById(R.id.mhome).performClick();
        shown(activity);
        activity.findViewById(R.id.copylink).performClick();
        shown(activity);
        // The same dialog instance is still the latest one, which shows that no new notice was
        // created.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsShowTheChosenEntriesAndTheServiceObeysTheLimit() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListPreference home = fragment.findPreference("HomePageKey");
        ListPreference limit = fragment.findPreference("downloadLimitKey");
        // Each summary shows the entry label for the stored value: "1 at a time" for the default
        // limit.
        assertEquals("Google", home.getSummary().toString());
        assertEquals("1 at a time", limit.getSummary().toString());
        home.setValue("https://duckduckgo.com");
        limit.setValue("2");
        assertEquals("DuckDuckGo", home.getSummary().toString());
        assertEquals("2 at a time", limit.getSummary().toString());
        // Changing the preferences also updates the fragment's static HOME_PAGE and DOWNLOAD_LIMIT
        // straight away.
        assertEquals("https://duckduckgo.com", BrowserFragment.HOME_PAGE);
        assertEquals(2, BrowserFragment.DOWNLOAD_LIMIT);

        run(new Intent(app, Downloader_service.class).putExtra("key", base + "/slow"));
        run(new Intent(app, Downloader_service.class).putExtra("key", base + "/slow2"));
        // Both held downloads are requested together, which only a limit of at least 2 allows,
        // since neither can finish before release.
        waitFor(() -> TestSupport.requests.size() == 2);
    }
}
