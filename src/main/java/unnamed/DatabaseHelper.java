/*
 * Opens history.db at version 1 and creates HistoryTable the first time the database is made.
 * BrowserWebView writes rows to it and HistoryTest reads it.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The browsing history: one row in HistoryTable per finished page.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids start at 1, so no row ever has id 0, the id HistoryItem keeps for day
        // headers.
        db.execSQL("CREATE TABLE HistoryTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, timeInMilliSeconds INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
