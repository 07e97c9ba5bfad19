/*
 * Shows the browsing history stored in the SQLite table HistoryTable as a list grouped by day, in
 * reverse query order, and lets the user delete rows in several ways: picked rows in a selection
 * mode, all of today's rows, or every row. onCreate builds the list once through loadHistory and
 * gives it to HistoryAdapter. Each deletion removes rows from the database, removes the matching
 * items from that same list in place, and then calls notifyDataSetChanged. The selection state is
 * held in public static fields (isInActionMode, selectedItemArrayList, totalSelectedCount), so it
 * is shared beyond this instance; onDestroyActionMode resets all of it.
 */
package com.braritec.viddownloader.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braritec.viddownloader.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import unnamed.DatabaseHelper;
import unnamed.HistoryAdapter;
import unnamed.HistoryItem;

/**
 * Acts as its own ActionMode.Callback and long-click listener, so the options-menu entry and a
 * long press both start the same selection mode through enableActionMode.
 */
public class HistoryActiivity extends AppCompatActivity implements ActionMode.Callback, View.OnLongClickListener {

    ArrayList<HistoryItem> historyList;
    HistoryAdapter adapter;
    RelativeLayout emptyView;

    /**
     * True from enableActionMode until onDestroyActionMode. Because it is static, a new instance
     * of this activity starts with whatever value was left behind.
     */
    public static boolean isInActionMode = false;
    private ActionMode actionMode;
    private RecyclerView recyclerView;
    /**
     * Holds items taken from historyList; the delete action removes each one from the database by
     * id and from historyList. It is cleared by the select-all toggle and by onDestroyActionMode.
     */
    public static ArrayList<HistoryItem> selectedItemArrayList = new ArrayList<>();
    /**
     * Set to the selection size by the select-all branch and reset to 0 when the mode ends;
     * updateCounterUI shows it in the action-mode title.
     */
    public static int totalSelectedCount = 0;
    /**
     * The day of each row and header; clear today matches rows against it.
     */
    private static final String DAY_FORMAT = "MMM dd, yyyy";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        recyclerView = findViewById(R.id.rv_history);
        emptyView = findViewById(R.id.history_empty_view_container);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Browsing History");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The database is read only once, here. Later changes edit this list in place rather than
        // reloading it.
        historyList = loadHistory();
        recyclerView.setHasFixedSize(true);
        adapter = new HistoryAdapter(historyList,this);
        recyclerView.setAdapter(adapter);

        if(historyList.isEmpty() || historyList==null){
            showEmptyBox();
        }else {
            emptyView.setVisibility(View.GONE);
        }


    }

    /**
     * Walks the cursor from its last row back to its first, reversing the query's order. Before
     * each row whose formatted day differs from the previous row's day, it inserts a header item.
     * Example: rows dated Mar 02, Mar 02, Mar 01 in walking order give header Mar 02, row, row,
     * header Mar 01, row. A day whose rows are not adjacent gets two headers.
     */
    private ArrayList<HistoryItem> loadHistory() {
        ArrayList<HistoryItem> historyList = new ArrayList<>();

        SQLiteDatabase db = new DatabaseHelper(this).getReadableDatabase();
        Cursor cursor = db.query("HistoryTable", new String[]{"_id","title", "url","timeInMilliSeconds"}, null, null, null, null, null);

        int idIndex = cursor.getColumnIndex("_id");
        int titleIndex = cursor.getColumnIndex("title");
        int urlIndex = cursor.getColumnIndex("url");
        int dateIndex = cursor.getColumnIndex("timeInMilliSeconds");

        // SimpleDateFormat uses the default locale and time zone, so rows are grouped by local
        // calendar day.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DAY_FORMAT);
        String currentHeaderDate = null;

        // On an empty table moveToLast returns false, nothing is added, and an empty list is
        // returned.
        if (cursor.moveToLast()) {
            do {
                int id = cursor.getInt(idIndex);
                String title = cursor.getString(titleIndex);
                String url = cursor.getString(urlIndex);
                long timeInMilliSeconds = cursor.getLong(dateIndex);

                String date = dateFormat.format(timeInMilliSeconds);

                // A header row is inserted whenever the day changes
                if (currentHeaderDate == null || !TextUtils.equals(currentHeaderDate, date)) {
                    currentHeaderDate = date;
                    // A header uses id 0 and the text "Date" for both title and url. Its date
                    // field holds the same day string as its rows, which is why clearing today's
                    // history also removes it.
                    historyList.add(new HistoryItem(0, "Date", "Date", currentHeaderDate));
                    System.out.println("currentHeaderDate = " + currentHeaderDate);
                }

                historyList.add(new HistoryItem(id, title, url, date));
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        return historyList;
    }
    /**
     * The inflated menu supplies the delete and select-all items handled in onActionItemClicked.
     * Returning true lets the mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.action_mode_completed_downloads,menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu does not change after creation, so false tells the framework no update was
        // made.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (item.getItemId()){
            case R.id.nav_action_completed_download_delete:

                // Select all copies every entry of historyList, headers included. Each selected
                // item is therefore deleted by its _id, which is 0 for headers, and then removed
                // from the list.
                if (!selectedItemArrayList.isEmpty()){
                    for (HistoryItem x:selectedItemArrayList){
                        SQLiteDatabase db = new DatabaseHelper(this).getReadableDatabase();
                        String selection = "_id = ?";
                        String[] selectionArgs = {String.valueOf(x.getId())};
                        db.delete("HistoryTable", selection, selectionArgs);
                        historyList.remove(x);
                    }

                    adapter.notifyDataSetChanged();
                    // finish() leads to onDestroyActionMode, which clears the selection and shows
                    // the empty view if nothing is left.
                    mode.finish();
                    Toast.makeText(this, "Deleted Successfully", Toast.LENGTH_SHORT).show();

                }else {
                    Toast.makeText(this, "Please, select some items first to delete", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.nav_action_completed_download_select_all:

                // Works as a toggle by comparing sizes. Example: with 5 entries and 2 selected,
                // all 5 become selected and the title reads "5 Selected". Pressing again clears
                // the selection to 0.
                if (selectedItemArrayList.size() != historyList.size()){
                    selectedItemArrayList.clear();
                    selectedItemArrayList.addAll(historyList);
                    totalSelectedCount = selectedItemArrayList.size();
                    updateCounterUI();
                    adapter.notifyDataSetChanged();
                }else {
                    selectedItemArrayList.clear();
                    totalSelectedCount = selectedItemArrayList.size();
                    updateCounterUI();
                    adapter.notifyDataSetChanged();
                }

                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        isInActionMode = false;
        selectedItemArrayList.clear();
        totalSelectedCount = 0;
        adapter.notifyDataSetChanged();
        if(historyList.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.history_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.nav_history_clear_all_history:
                clearHistory();
                break;

            case R.id.nav_history_clear_today_history:

                SQLiteDatabase db = new DatabaseHelper(this).getReadableDatabase();
                // This pattern gives the local date in the same text form that SQLite date()
                // returns.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                long now = Calendar.getInstance().getTimeInMillis();
                String dateString = formatter.format(now);

                // The stored value is in milliseconds and 'unixepoch' expects seconds, hence
                // /1000; the zone's offset then moves it to the local day that dateString holds,
                // and date() yields YYYY-MM-DD text for the comparison. Example: 86400000 ms
                // becomes 86400 s.
                String whereClause = "date(timeInMilliSeconds/1000, 'unixepoch', ?) =?";
                // getOffset returns milliseconds, including any daylight saving in effect now.
                // Example: a +5:30 zone gives 19800000 ms, so the modifier reads "19800 seconds".
                String[] whereArgs = {TimeZone.getDefault().getOffset(now) / 1000 + " seconds", dateString};

                // delete returns the number of rows removed. When it returns 0 no row was dated
                // today, and the list is left unchanged.
                int r = db.delete("HistoryTable", whereClause, whereArgs);
                if (r!=0){
                    // The list holds days as loadHistory formats them, today's header included.
                    final String today = new SimpleDateFormat(DAY_FORMAT).format(now);
                    // Iterator.remove allows entries to be dropped while walking the list without
                    // a ConcurrentModificationException.
                    for (Iterator<HistoryItem> x = historyList.iterator(); x.hasNext(); ){
                        if (TextUtils.equals(x.next().getDate(), today)){
                            x.remove();
                        }
                    }
                    Toast.makeText(this, "Today's History Cleared", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    if(historyList.isEmpty() || historyList==null){
                        if (!emptyView.isShown()){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        emptyView.setVisibility(View.GONE);
                    }

                }else {
                    Toast.makeText(this, "No History Today", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.nav_history_selection_mode:
               enableActionMode();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * startActionMode calls back into onCreateActionMode on this activity. The title starts at "0
     * Selected" until updateCounterUI changes it.
     */
    private void enableActionMode() {

        actionMode = startActionMode(this);
        actionMode.setTitle("0 Selected");
        adapter.notifyDataSetChanged();
        isInActionMode = true;

    }

   /**
    * A null where clause deletes every row, and the returned count tells whether the table held
    * anything. When it held nothing, the list and the empty view are left as they were.
    */
   private void clearHistory(){
       SQLiteDatabase db = new DatabaseHelper(this).getReadableDatabase();

       int rowCount = db.delete("HistoryTable", null, null);
       if (rowCount == 0){
           Toast.makeText(this, "No History"+rowCount, Toast.LENGTH_SHORT).show();
       }else {
           Toast.makeText(this, "History Cleared", Toast.LENGTH_SHORT).show();
           historyList.clear();
           adapter.notifyDataSetChanged();

           if(historyList.isEmpty() || historyList==null){
               if (!emptyView.isShown()){
                   emptyView.setVisibility(View.VISIBLE);
               }
           }else {
               emptyView.setVisibility(View.GONE);
           }
       }

    }


    /**
     * Does nothing when no mode is active: actionMode is null before enableActionMode and after
     * onDestroyActionMode.
     */
    public void updateCounterUI() {
        if (actionMode != null) {
            actionMode.setTitle(totalSelectedCount + " Selected");
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity and then finishes this screen; the Up arrow in
        // onSupportNavigateUp does the same.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click is also delivered.
        enableActionMode();
        return true;
    }

    public void showEmptyBox(){
        // isShown also requires every ancestor to be visible, so the view is only made visible
        // when it is not already on screen.
        if(!emptyView.isShown()){
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return super.onSupportNavigateUp();
    }
}
