/*
 * Robolectric tests that seed HistoryTable with three visits through DatabaseHelper and open
 * HistoryActiivity. They check its list, clicks, clear menu items and selection mode against the
 * rows left in the database. rows flattens the activity's list into text with headers in brackets,
 * so one assertion checks both order and grouping; mode reads the private action mode by
 * reflection. The default time zone is set during setup because the day headers and the start of
 * today depend on it.
 */
package com.braritec.viddownloader.Activity;

import static com.braritec.viddownloader.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.ActionMode;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braritec.viddownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import unnamed.DatabaseHelper;
import unnamed.HistoryItem;

/** Browsing history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * 86,400,000 ms, so now - 2 * DAY always lands on a different calendar day from now.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Read once per test instance, so all seeded times and expected headers share one clock
     * reading.
     */
    final long now = System.currentTimeMillis();
    SQLiteDatabase db;

    @Before
    public void visit() {
        // Reset before every test, since the second test leaves the default at Kiritimati.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        visited("Old", "https://example.org/old", now - 2 * DAY);
        visited("Morning", "https://example.org/morning", now - 1000);
        visited("Noon", "https://example.org/noon", now);
    }

    private void visited(String title, String url, long time) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("timeInMilliSeconds", time);
        db.insert("HistoryTable", null, values);
    }

    private static String rows(HistoryActiivity history) {
        StringBuilder rows = new StringBuilder();
        for (HistoryItem item : history.historyList) {
            // Header items have id 0, so they print as [date]; pages print their title.
            rows.append(item.getId() == 0 ? "[" + item.getDate() + "]" : item.getTitle()).append(' ');
        }
        return rows.toString().trim();
    }

    private static ActionMode mode(HistoryActiivity history) throws Exception {
        Field field = HistoryActiivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(history);
    }

    @Test
    public void pagesNewestFirstUnderDayHeadersOpenInANewTab() {
        HistoryActiivity history = Robolectric.buildActivity(HistoryActiivity.class).setup().get();
        SimpleDateFormat day = new SimpleDateFormat("MMM dd, yyyy");
        // Expected order: today's header, Noon, Morning, then the header from two days back and
        // Old, newest first both within and across days.
        assertEquals("[" + day.format(now) + "] Noon Morning [" + day.format(now - 2 * DAY) + "] Old", rows(history));

        RecyclerView list = history.findViewById(R.id.rv_history);
        // idle() comes before the holder lookup, which finds only rows already laid out.
        idle();
        // Position 0 is the header, so position 1 is Noon, the newest page.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("addNewTab", false));
        assertEquals("https://example.org/noon", open.getStringExtra("url"));

        history.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertTrue(history.isFinishing());
    }

    @Test
    public void clearTodayRemovesOnlyTodaysPagesThenClearAllTheRest() {
        HistoryActiivity history = Robolectric.buildActivity(HistoryActiivity.class).setup().get();
        shadowOf(history).clickMenuItem(R.id.nav_history_clear_today_history);
        assertEquals("Today's History Cleared", ShadowToast.getTextOfLatestToast());
        // Noon and Morning are gone; only the two-day-old row is left.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "HistoryTable"));
        assertEquals("[" + new SimpleDateFormat("MMM dd, yyyy").format(now - 2 * DAY) + "] Old", rows(history));
        shadowOf(history).clickMenuItem(R.id.nav_history_clear_today_history);
        // With no rows from today, a second clear reports this instead of clearing anything.
        assertEquals("No History Today", ShadowToast.getTextOfLatestToast());

        shadowOf(history).clickMenuItem(R.id.nav_history_clear_all_history);
        assertEquals("History Cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "HistoryTable"));
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_empty_view_container).getVisibility());
        history.onSupportNavigateUp();
        assertEquals(MainActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        // Kiritimati is UTC+14: its midnight is the morning of the day before in UTC
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        // Built after setDefault, so this is local midnight in Kiritimati: at UTC+14 that is 10:00
        // UTC on the previous calendar day.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        visited("Midnight", "https://example.org/midnight", midnight.getTimeInMillis());
        // One millisecond before that midnight, so it falls on the previous local day.
        visited("Yesterday", "https://example.org/yesterday", midnight.getTimeInMillis() - 1);
        // A new activity is built so that it reads the rows just inserted.
        history = Robolectric.buildActivity(HistoryActiivity.class).setup().get();
        shadowOf(history).clickMenuItem(R.id.nav_history_clear_today_history);
        assertEquals("Today's History Cleared", ShadowToast.getTextOfLatestToast());
        // Midnight itself counts as today and is cleared, while one millisecond earlier is kept,
        // so today starts at local midnight, not UTC midnight.
        assertEquals("[" + new SimpleDateFormat("MMM dd, yyyy").format(midnight.getTimeInMillis() - 1) + "] Yesterday", rows(history));
        // Only Yesterday remains, since clear all had already emptied the table.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "HistoryTable"));
    }

    @Test
    public void selectionTogglesByTapAndSelectAllThenDeletes() throws Exception {
        HistoryActiivity history = Robolectric.buildActivity(HistoryActiivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_history);
        idle();
        // A long click enters selection mode without selecting anything: the first tap below
        // brings the count to 1.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        idle();
        ActionMode mode = mode(history);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1 Selected", mode.getTitle().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("0 Selected", mode.getTitle().toString());

        RoboMenuItem selectAll = new RoboMenuItem(R.id.nav_action_completed_download_select_all);
        history.onActionItemClicked(mode, selectAll);
        // Select all takes every list item, the two headers as well as the three pages, which
        // gives 5.
        assertEquals(5, HistoryActiivity.selectedItemArrayList.size());
        history.onActionItemClicked(mode, selectAll);
        // A second select all while everything is selected clears the selection.
        assertEquals(0, HistoryActiivity.selectedItemArrayList.size());

        history.onActionItemClicked(mode, new RoboMenuItem(R.id.nav_action_completed_download_delete));
        assertEquals("Please, select some items first to delete", ShadowToast.getTextOfLatestToast());
        idle();
        // Position 4 is Old, after the first header, Noon, Morning and the second header.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        history.onActionItemClicked(mode, new RoboMenuItem(R.id.nav_action_completed_download_delete));
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // Three rows less the deleted Old leaves 2 in the table.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "HistoryTable"));
        // Deleting also ends selection mode.
        assertEquals(false, HistoryActiivity.isInActionMode);
    }
}
