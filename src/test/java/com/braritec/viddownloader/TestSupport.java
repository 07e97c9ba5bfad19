/*
 * Helpers shared by the Robolectric tests. reset clears the app's static tab and download state
 * and FileProvider's folder cache before each test, while idle, shown and pick run the main looper
 * and fragments. waitFor polls while background threads work. serve starts a local HTTP server
 * that records each requested path in requests, and routeHttpsTo sends every https URL to it, so
 * downloads never leave the machine. shows searches a view tree for a text.
 */
package com.braritec.viddownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braritec.viddownloader.Activity.MainActivity;
import com.braritec.viddownloader.Fragmntzz.BrowserFragment;
import com.braritec.viddownloader.Service.Downloader_service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** What the tests share. The app keeps its state in statics, which outlive a test in Robolectric. */
public final class TestSupport {

    public static void reset() {
        // Puts the tab, limit and download statics back to null, zero, one and empty, so nothing
        // carries over into the next test.
        MainActivity.webViewArrayList = null;
        MainActivity.ACTIVE_WEB_VIEW_NUMBER = 0;
        BrowserFragment.URL_TO_DOWNLOAD = null;
        BrowserFragment.DOWNLOAD_LIMIT = 1;
        Downloader_service.downloads.clear();
        Downloader_service.downloading_file_url.clear();
        Downloader_service.total_number_of_downloads = 0;
        // as on a device, Download/ and the rest are inside external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the folders it has read, and each test has its own external storage
        try {
            // sCache is FileProvider's private static map; left uncleared, a path resolved in one
            // test would still point into the previous test's storage.
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Fails the test when the field can't be found or read.
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment shown(FragmentActivity activity) {
        idle();
        // Gives the fragment in the container once pending transactions have run, or null when
        // there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Picks an options-menu item as a tap does: the activity hands it on to its fragments. */
    public static MenuItem pick(FragmentActivity activity, MenuItem item) {
        // Goes through onMenuItemSelected so the activity's own dispatch, including its fragments,
        // handles the item.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
        return item;
    }

    public static MenuItem pick(FragmentActivity activity, int id) {
        // A bare menu item that carries only the id.
        return pick(activity, new RoboMenuItem(id));
    }

    /** Idles the main looper until done holds, while other threads (downloads, AsyncTasks) work. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep, about ten seconds, idling the looper each round so
        // main-thread callbacks from the workers run; the assert fails if done never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The paths the last server was asked for. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * A web server on 127.0.0.1 serving files by path; others get 404. Paths starting "/slow"
     * answer only once release is counted down.
     */
    public static HttpServer serve(final Map<String, byte[]> files, final CountDownLatch release) throws IOException {
        requests.clear();
        // Port 0 picks a free port, which callers read back through getAddress; a backlog of 0
        // uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                requests.add(path);
                try {
                    if (path.startsWith("/slow")) {
                        // Blocks this handler's thread until the test counts release down; only
                        // /slow paths use the latch.
                        release.await();
                    }
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                byte[] body = files.get(path);
                if (body == null) {
                    // A length of -1 sends no body.
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    // The fixed length tells the client how many bytes to read.
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        // A cached pool, so a /slow request held at the latch doesn't delay other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** Sends every https:// request to server: the app names fixed https hosts (Vimeo's). */
    public static void routeHttpsTo(HttpServer server) {
        // The port goes into a system property because a JVM accepts only one stream handler
        // factory; the first factory reads the property on every connection, so later servers
        // still receive the traffic.
        System.setProperty("test.https.port", String.valueOf(server.getAddress().getPort()));
        try {
            // Returning null for every other protocol keeps their default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.getInteger("test.https.port"), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // one factory a JVM; the first one reads the port from the property as well
        }
    }

    /** Whether some shown view below root has this text. */
    public static boolean shows(View root, String text) {
        // The whole text must match exactly; the search is depth first and stops at the first
        // match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private TestSupport() {
    }
}
