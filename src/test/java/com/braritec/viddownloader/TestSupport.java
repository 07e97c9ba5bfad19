package com.braritec.viddownloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braritec.viddownloader.Activity.MainActivity;
import com.braritec.viddownloader.Fragmntzz.BrowserFragment;
import com.braritec.viddownloader.Service.Downloader_service;

import org.robolectric.fakes.RoboMenuItem;

/** What the tests share. The app keeps its state in statics, which outlive a test in Robolectric. */
public final class TestSupport {

    public static void reset() {
        MainActivity.webViewArrayList = null;
        MainActivity.ACTIVE_WEB_VIEW_NUMBER = 0;
        BrowserFragment.URL_TO_DOWNLOAD = null;
        BrowserFragment.DOWNLOAD_LIMIT = 1;
        Downloader_service.downloads.clear();
        Downloader_service.downloading_file_url.clear();
        Downloader_service.total_number_of_downloads = 0;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Picks an options-menu item as a tap does: the activity hands it on to its fragments. */
    public static MenuItem pick(FragmentActivity activity, MenuItem item) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
        return item;
    }

    public static MenuItem pick(FragmentActivity activity, int id) {
        return pick(activity, new RoboMenuItem(id));
    }

    /** Whether some shown view below root has this text. */
    public static boolean shows(View root, String text) {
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
