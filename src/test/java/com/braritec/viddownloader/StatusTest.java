/*
 * Tests the status saver against a statuses folder created in Robolectric's external storage. The
 * steps covered are listing it in image and video tabs, refreshing, opening one status, saving it
 * into the Status Saver folder, sending or sharing it, and the status screen's drawer, menu and
 * Back. Before each test the storage permissions are granted and three small files are written;
 * each file's bytes are its own name, and its modification time sets its place in the lists.
 * Helpers find a tab's grid, tap a row and return the intent it started, press a speed-dial entry
 * by its label, and find a drawer row by its text.
 */
package com.braritec.viddownloader;

import static com.braritec.viddownloader.TestSupport.idle;
import static com.braritec.viddownloader.TestSupport.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braritec.viddownloader.Activity.Info_Alert;
import com.braritec.viddownloader.Activity.MainActivity;
import com.braritec.viddownloader.Activity.MainActivity_whats;
import com.braritec.viddownloader.Activity.Permissions;
import com.braritec.viddownloader.Activity.StoryGalleryActivity;
import com.braritec.viddownloader.Activity.Story_Download;
import com.braritec.viddownloader.Activity.Story_Video_Play;
import com.braritec.viddownloader.Fragmntzz.ImageStatusFragment;
import com.braritec.viddownloader.Fragmntzz.VideoStatusFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The status saver: opening it, browsing, saving or sending, and its drawer and menu. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    /**
     * The Robolectric application, used to grant or deny permissions and to query shared content
     * URIs.
     */
    Application app;
    /**
     * The statuses folder under external storage, created again before each test.
     */
    File statuses;

    @Before
    public void statuses() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts so the status screens can read the folder; the
        // WhatsApp-tile test denies write again so that the permission screen has to ask.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // Times in milliseconds: new.jpg (3000) is newer than old.jpg (1000), so newest-first puts
        // new.jpg at position 0, and clip.mp4 (2000) is the only video.
        status("old.jpg", 1000);
        status("new.jpg", 3000);
        status("clip.mp4", 2000);
    }

    private void status(String name, long modified) throws Exception {
        File file = new File(statuses, name);
        // Each file holds the bytes of its own name, so a saved copy can be compared byte for byte
        // and its size equals name.length().
        Files.write(file.toPath(), name.getBytes());
        // Set after the write, because writing the file sets its time to now.
        file.setLastModified(modified);
    }

    private static RecyclerView grid(MainActivity_whats whats, Class<? extends Fragment> tab) {
        // Idles first so the tab fragments are attached and their views exist.
        idle();
        for (Fragment fragment : whats.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        // Reached only when no attached fragment is of that class; the class becomes the failure
        // message.
        throw new AssertionError(tab);
    }

    private static Intent tap(Activity activity, RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out, so position
        // must be a row on screen.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Each call takes the next recorded intent, and gives null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The dial layout is read as child 1 being the button that opens the dial and child 0 being
     * the group of item buttons, which are matched by exact label.
     */
    private static void speedDial(Activity activity, String item) {
        ViewGroup dial = activity.findViewById(R.id.download_story_btn);
        // Opens the dial first so that its item buttons are in place before one is clicked.
        dial.getChildAt(1).performClick();
        ViewGroup items = (ViewGroup) dial.getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((Button) items.getChildAt(i)).getText().toString().equals(item)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(item);
    }

    /**
     * Searches depth first for the first text view whose text equals name exactly, then climbs to
     * its nearest ancestor with a click listener, which is the row a tap would hit; gives null
     * when no text matches.
     */
    private static View drawerItem(View root, String name) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(name)) {
            View item = root;
            // Needs a clickable ancestor below the root, since the decor view's parent is not a
            // View.
            while (!item.hasOnClickListeners()) {
                item = (View) item.getParent();
            }
            return item;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = drawerItem(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theWhatsappTileAsksForStorageThenOpensTheStatuses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called only to idle the looper and attach the browser fragment, so the home-page tile
        // exists.
        shown(main);
        main.findViewById(R.id.ll_home_page_wadownload).performClick();
        // The tile starts the Permissions screen, not the status screen directly.
        Intent permissions = shadowOf(main).getNextStartedActivity();
        assertEquals(Permissions.class.getName(), permissions.getComponent().getClassName());

        // With write denied, Permissions asks for it on create, which gives a request to answer
        // below.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Permissions asking = Robolectric.buildActivity(Permissions.class, permissions).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant comes before the callback and each result is 0,
        // PackageManager.PERMISSION_GRANTED, so the screen goes on to the status screen and
        // finishes.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(MainActivity_whats.class.getName(), shadowOf(asking).getNextStartedActivity().getComponent().getClassName());
        assertTrue(asking.isFinishing());
    }

    @Test
    public void imagesAndVideosAreListedNewestFirstRefreshedAndOpened() throws Exception {
        // The controller is kept so the screen can be paused, stopped and destroyed at the end.
        ActivityController<MainActivity_whats> screen = Robolectric.buildActivity(MainActivity_whats.class).setup();
        MainActivity_whats whats = screen.get();
        RecyclerView images = grid(whats, ImageStatusFragment.class);
        RecyclerView videos = grid(whats, VideoStatusFragment.class);
        // Two images (.jpg) and one video (.mp4) from the three files.
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals(1, videos.getAdapter().getItemCount());

        Intent image = tap(whats, images, 0);
        assertEquals(Story_Download.class.getName(), image.getComponent().getClassName());
        assertEquals("new.jpg", image.getStringExtra("name"));
        assertEquals(new File(statuses, "new.jpg").getAbsolutePath(), image.getStringExtra("imagePath"));
        assertEquals("file://" + new File(statuses, "new.jpg").getAbsolutePath(), image.getStringExtra("uri"));
        Intent video = tap(whats, videos, 0);
        assertEquals(Story_Video_Play.class.getName(), video.getComponent().getClassName());
        assertEquals("clip.mp4", video.getStringExtra("name"));

        // 4000 is newer than every other file, so after the refresh newest.png is at position 0
        // and the image count goes from 2 to 3.
        status("newest.png", 4000);
        refresh(images);
        // Looked up again after the refresh, in case the fragment's views were replaced.
        images = grid(whats, ImageStatusFragment.class);
        assertEquals(3, images.getAdapter().getItemCount());
        assertEquals("newest.png", tap(whats, images, 0).getStringExtra("name"));
        // Two seconds of looper time let the delayed end of the refresh run, and it shows the
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Refreshed!", ShadowToast.getTextOfLatestToast());

        // both tabs pulled, and the screen left before their spinners stop
        refresh(images);
        refresh(videos);
        // Clears the earlier toasts so the count covers only what comes after destroy.
        ShadowToast.reset();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static void refresh(RecyclerView grid) throws Exception {
        // Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh as a pull
        // would; the grid's parent must be the refresh layout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(grid.getParent())).onRefresh();
    }

    @Test
    public void withoutAStatusFolderBothTabsAreEmpty() {
        // Files go first because deleting a directory works only once it is empty.
        for (File file : statuses.listFiles()) {
            file.delete();
        }
        statuses.delete();
        MainActivity_whats whats = Robolectric.buildActivity(MainActivity_whats.class).setup().get();
        assertEquals(0, grid(whats, ImageStatusFragment.class).getAdapter().getItemCount());
        assertEquals(0, grid(whats, VideoStatusFragment.class).getAdapter().getItemCount());
    }

    /**
     * Builds the same extras that tapping a grid row sends (see the new.jpg checks above), so a
     * status screen can be started directly.
     */
    private Intent story(String name) {
        File file = new File(statuses, name);
        return new Intent().putExtra("imagePath", file.getAbsolutePath()).putExtra("name", name).putExtra("uri", "file://" + file.getAbsolutePath());
    }

    @Test
    public void aStatusIsSavedIntoStatusSaverSentToWhatsappOrShared() throws Exception {
        Story_Download story = Robolectric.buildActivity(Story_Download.class, story("new.jpg")).setup().get();
        speedDial(story, "Save");
        // Save copies the file into Status Saver at the top of external storage under the same
        // name; the bytes are compared with what @Before wrote.
        File saved = new File(Environment.getExternalStorageDirectory(), "Status Saver/new.jpg");
        assertArrayEquals("new.jpg".getBytes(), Files.readAllBytes(saved.toPath()));
        assertEquals("Saved to: " + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Status Saver/new.jpg", ShadowToast.getTextOfLatestToast());

        speedDial(story, "Send to WhatsApp");
        // The started activity is a chooser, and the WhatsApp send intent is its EXTRA_INTENT.
        Intent send = shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertSharesTheFile("new.jpg", send);
        speedDial(story, "Share");
        Intent share = shadowOf(story).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share leaves the package unset, so any app may take it.
        assertEquals(null, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage());
        assertSharesTheFile("new.jpg", share.getParcelableExtra(Intent.EXTRA_INTENT));

        // a status gone from the folder since the screen opened
        Story_Download gone = Robolectric.buildActivity(Story_Download.class, story("gone.jpg")).setup().get();
        speedDial(gone, "Save");
        assertEquals("Could not save this file.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Status Saver/gone.jpg").exists());

        // From here Robolectric throws ActivityNotFoundException when no activity matches an
        // intent, as on a device without WhatsApp; the screen answers with a toast.
        shadowOf(app).checkActivities(true);
        speedDial(story, "Send to WhatsApp");
        assertEquals("No application found to open this file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoStatusPlaysOnTapAndIsSavedToo() {
        Story_Video_Play story = Robolectric.buildActivity(Story_Video_Play.class, story("clip.mp4")).setup().get();
        // Before a tap only the image and play button show; tapping the image shows the video view
        // and starts playback.
        assertEquals(View.VISIBLE, story.findViewById(R.id.playButtonImage).getVisibility());
        story.findViewById(R.id.story_image).performClick();
        VideoView video = story.findViewById(R.id.story_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        speedDial(story, "Save");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Status Saver/clip.mp4").exists());
        speedDial(story, "Send to WhatsApp");
        assertSharesTheFile("clip.mp4", shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        speedDial(story, "Share");
        assertSharesTheFile("clip.mp4", shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
    }

    /** The stream is one that the receiving app can open: the app's provider serves the file. */
    private void assertSharesTheFile(String name, Intent send) {
        // A content scheme means the file is served through the provider, which the query then
        // asks for the name and size.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (Cursor file = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(name, file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // Size equals name.length() because each file's bytes are its own name.
            assertEquals(name.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void drawerAndMenuOfTheStatusScreen() {
        MainActivity_whats whats = Robolectric.buildActivity(MainActivity_whats.class).setup().get();
        // Idles so that the drawer and its listeners are in place.
        idle();
        View root = whats.getWindow().getDecorView();
        drawerItem(root, "Home").performClick();
        idle();
        // On this screen, the Home item shows a Home toast.
        assertEquals("Home", ShadowToast.getTextOfLatestToast());
        drawerItem(root, "Stories Gallery").performClick();
        idle();
        assertEquals(StoryGalleryActivity.class.getName(), shadowOf(whats).getNextStartedActivity().getComponent().getClassName());

        // clickMenuItem runs the activity's options-item handling for this id.
        shadowOf(whats).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(whats).getNextStartedActivity();
        assertEquals(Info_Alert.class.getName(), rate.getComponent().getClassName());
        Info_Alert info = Robolectric.buildActivity(Info_Alert.class, rate).setup().get();
        info.findViewById(R.id.ok_btn).performClick();
        assertTrue(info.isFinishing());
        shadowOf(whats).clickMenuItem(R.id.action_share);
        // The share item also goes through a chooser; the inner intent's text ends with the store
        // details path for this package.
        Intent text = shadowOf(whats).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.braritec.viddownloader"));

        // After a first Back and 2.1 s of looper time, the next Back doesn't finish the screen;
        // only the Back right after it does.
        whats.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        whats.onBackPressed();
        assertFalse(whats.isFinishing());
        whats.onBackPressed();
        assertTrue(whats.isFinishing());
    }

    @Test
    public void theGalleryListsWhatWasSaved() {
        // Saves old.jpg so the gallery holds exactly one saved item.
        Story_Download story = Robolectric.buildActivity(Story_Download.class, story("old.jpg")).setup().get();
        speedDial(story, "Save");
        StoryGalleryActivity gallery = Robolectric.buildActivity(StoryGalleryActivity.class).setup().get();
        idle();
        // The gallery's list is taken to be the first child of android.R.id.content.
        RecyclerView saved = (RecyclerView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, saved.getAdapter().getItemCount());
        // A saved item opens in the same Story_Download screen, with its file name.
        Intent open = tap(gallery, saved, 0);
        assertEquals(Story_Download.class.getName(), open.getComponent().getClassName());
        assertEquals("old.jpg", open.getStringExtra("name"));
    }
}
