/*
 * Tests for the completed-downloads screen, run against real files in the VidDownloader folder
 * under the public Downloads directory. The @Before method creates files of exact sizes and
 * registers their durations with ShadowMediaMetadataRetriever, grants storage permissions and only
 * then builds MainActivity. open() switches the bottom navigation to the list, and rows() turns
 * each bound row into a name-sorted map, so assertions do not depend on list order. The expected
 * output shows which files are listed: notes.txt and broken.mp4 never appear, while holiday.mp4 at
 * 1572864 bytes and 125000 ms shows as "1.50MB 02:05".
 */
package com.braritec.viddownloader;

import static com.braritec.viddownloader.TestSupport.idle;
import static com.braritec.viddownloader.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.braritec.viddownloader.Activity.MainActivity;
import com.braritec.viddownloader.Fragmntzz.CompletedDownloadsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.TreeMap;

import unnamed.CompletedDownloadsAdapter;

/** Completed downloads. */
@RunWith(RobolectricTestRunner.class)
public class CompletedTest {
    /**
     * Set fresh in downloaded() for every test; completed is only assigned once open() has
     * switched to the completed screen.
     */
    Application app;
    File folder;
    MainActivity activity;
    CompletedDownloadsFragment completed;

    @Before
    public void downloaded() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VidDownloader");
        // The folder has to exist before video() can create files inside it.
        folder.mkdirs();
        video("holiday.mp4", 1572864, "125000");
        video("beach.mp4", 1048576, "61000");
        video("notes.txt", 10, "1000");
        video("broken.mp4", 10, null);
        // Registers a duration for trip.mp4 without creating the file, so after the rename test
        // renames holiday.mp4 to trip.mp4 the row still shows 02:05.
        metadata("trip.mp4", "125000");
        // Permissions are granted before the activity is built, so the list can read the folder
        // the first time it loads.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * setLength gives the file an exact size without writing content; for example 1048576 bytes
     * shows as "1.00MB" and 1572864 as "1.50MB".
     */
    private void video(String name, long size, String durationMs) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(folder, name), "rw")) {
            file.setLength(size);
        }
        metadata(name, durationMs);
    }

    /**
     * A null duration registers nothing, which is how broken.mp4 ends up with no duration;
     * otherwise the value in milliseconds is stored under the file's Uri, for example "61000" for
     * 01:01.
     */
    private void metadata(String name, String durationMs) {
        if (durationMs != null) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(new File(folder, name))), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        }
    }

    private RecyclerView open() {
        // Selecting the tab through the view, not by calling the fragment, exercises the same path
        // a tap does.
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_completed);
        completed = (CompletedDownloadsFragment) shown(activity);
        return activity.findViewById(R.id.rv_downlaods_completed);
    }

    /** name: "size duration" of each shown row */
    private static TreeMap<String, String> rows(RecyclerView list) {
        // Idling first lets the adapter bind its rows; a TreeMap then sorts them by name.
        idle();
        TreeMap<String, String> rows = new TreeMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            CompletedDownloadsAdapter.CompletedViewHolder row = (CompletedDownloadsAdapter.CompletedViewHolder) list.findViewHolderForAdapterPosition(i);
            rows.put(row.nameTextView.getText().toString(), row.fileSizeTextView.getText() + " " + row.timeDurationTextView.getText());
        }
        return rows;
    }

    /**
     * Matches rows by the name they show; a missing name fails with an AssertionError naming the
     * file.
     */
    private View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            CompletedDownloadsAdapter.CompletedViewHolder row = (CompletedDownloadsAdapter.CompletedViewHolder) list.findViewHolderForAdapterPosition(i);
            if (row.nameTextView.getText().toString().equals(name)) {
                return row.itemView;
            }
        }
        throw new AssertionError(name);
    }

    private void itemMenu(RecyclerView list, String name, int item) {
        // Taps the row's own overflow button, then fires the popup's listener with the chosen
        // item, as tapping that entry would.
        row(list, name).findViewById(R.id.list_item_completed_item_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void videosAreListedSearchedAndOpened() throws Exception {
        // Added before open() so the first load of the list includes it: 1 MiB and 30000 ms give
        // "1.00MB 00:30".
        video("여름휴가.mp4", 1048576, "30000");
        RecyclerView list = open();
        assertEquals("{beach.mp4=1.00MB 01:01, holiday.mp4=1.50MB 02:05, 여름휴가.mp4=1.00MB 00:30}", rows(list).toString());
        // the Hangul name is longer once normalized, and "mp4" lies past its own length there
        completed.searchView.setQuery("mp4", false);
        // All three .mp4 rows still match, the Hangul one included.
        assertEquals(3, rows(list).size());

        completed.searchView.setQuery("holi", false);
        // "holi" narrows the list to the single matching file.
        assertEquals(1, list.getAdapter().getItemCount());
        idle();
        CompletedDownloadsAdapter.CompletedViewHolder hit = (CompletedDownloadsAdapter.CompletedViewHolder) list.findViewHolderForAdapterPosition(0);
        // The matched name carries exactly one span over its first four characters, which marks
        // the query inside the name.
        assertEquals(1, ((Spanned) hit.nameTextView.getText()).getSpans(0, 4, Object.class).length);

        hit.itemView.performClick();
        // Tapping a row opens a chooser wrapping a view intent; the file goes out through the file
        // provider as a content Uri with type video/mp4 and a read grant, so the app that opens it
        // can read it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.braritec.viddownloader.fileprovider/downloads/holiday.mp4", view.getData().toString());
        assertEquals("video/mp4", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnEmptyName() {
        RecyclerView list = open();
        itemMenu(list, "holiday.mp4", R.id.rename_file);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText(" ");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Empty name cannot be Applied", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "holiday.mp4").exists());

        itemMenu(list, "holiday.mp4", R.id.rename_file);
        rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("trip");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("renaming successful", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "trip.mp4").exists());
        assertEquals("{beach.mp4=1.00MB 01:01, trip.mp4=1.50MB 02:05}", rows(list).toString());
    }

    @Test
    public void shareGoesThroughTheFileProviderAndDeleteAsksFirst() throws Exception {
        ComponentName sharer = new ComponentName("org.example.share", "org.example.share.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("video/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, sends);
        RecyclerView list = open();
        itemMenu(list, "beach.mp4", R.id.share_file);
        // The chooser's inner SEND intent carries the file in EXTRA_STREAM as a file-provider Uri,
        // not a file path.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.braritec.viddownloader.fileprovider/downloads/beach.mp4", shared.toString());

        itemMenu(list, "beach.mp4", R.id.delete_file);
        // Nothing is deleted until the confirmation's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Deleted Permanantly", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, "beach.mp4").exists());
        assertEquals("{holiday.mp4=1.50MB 02:05}", rows(list).toString());
    }

    @Test
    public void selectionModeSelectsAllAndDeletes() throws Exception {
        RecyclerView list = open();
        // select all takes what the search shows
        completed.searchView.setQuery("beach", false);
        selectAllAndDelete(list, "beach.mp4", "1 Selected");
        assertTrue(new File(folder, "holiday.mp4").exists());
        completed.searchView.setQuery("", false);
        assertEquals("{holiday.mp4=1.50MB 02:05}", rows(list).toString());
        // Deleting the last file leaves the list empty, and the empty-view container becomes
        // visible.
        selectAllAndDelete(list, "holiday.mp4", "1 Selected");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.completed_download_empty_view_container).getVisibility());
    }

    private void selectAllAndDelete(RecyclerView list, String name, String selected) throws Exception {
        idle();
        // A long press starts the selection action mode.
        row(list, name).performLongClick();
        // The fragment keeps its ActionMode in a private field, so reflection reads it to pass
        // into onActionItemClicked.
        Field field = CompletedDownloadsFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(completed);
        completed.onActionItemClicked(mode, new RoboMenuItem(R.id.nav_action_completed_download_select_all));
        assertEquals(selected, mode.getTitle().toString());
        completed.onActionItemClicked(mode, new RoboMenuItem(R.id.nav_action_completed_download_delete));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, name).exists());
    }

    @Test
    public void withoutPermissionTheListWaitsForTheGrant() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView list = open();
        // Without read permission nothing is loaded and a permission request is made instead.
        assertEquals(0, list.getAdapter().getItemCount());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Feeding back 0 for both permissions, which is PackageManager.PERMISSION_GRANTED, makes
        // the list load: holiday.mp4 and beach.mp4 give two rows.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(2, rows(list).size());
    }
}
