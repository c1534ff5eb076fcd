/*
 * Keeps one SQLite table of per-video rows (name, duration, percentage) under an auto-increment
 * id, and maps them to and from VideoItem. Schema version 1 is created in onCreate and rebuilt
 * from scratch by onUpgrade. Each write method opens the database, runs one statement and closes
 * it, so callers need nothing beyond constructing the helper with a Context.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class DurationDatabase extends SQLiteOpenHelper {

    /**
     * Instantiates a new Duration database helper.
     *
     * @param context the context
     */
    public DurationDatabase(Context context) {
        // Database file name "video_duration", default cursor factory, schema version 1; raising
        // the version number sends existing installs through onUpgrade.
        super(context, "video_duration", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The id column is filled by SQLite and is the only lookup key used later by
        // getDurationById and deleteDuration.
        String CREATE_DURATION_TABLE = "CREATE TABLE duration_table(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,duration INTEGER,percentage INTEGER)";
        sqLiteDatabase.execSQL(CREATE_DURATION_TABLE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change discards every stored row; nothing is migrated before the table is
        // recreated.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS duration_table");
        onCreate(sqLiteDatabase);
    }

    /**
     * Insert duration long.
     *
     * @param name       the name
     * @param duration   the duration
     * @param percentage the percentage
     * @return the row id
     */
    public final long insertDuration(String name, long duration, int percentage) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("duration", duration);
        contentValues.put("percentage", percentage);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
        // value goes straight back to the caller.
        long id = sqLiteDatabase.insert("duration_table", null, contentValues);
        sqLiteDatabase.close();
        return id;
    }

    /**
     * Gets all duration.
     *
     * @return the all duration
     */
    public final ArrayList<VideoItem> getAllDurations() {
        ArrayList<VideoItem> durationList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String SELECT_QUERY = "SELECT  * FROM duration_table";
        Cursor cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, null);
        // moveToFirst is false on an empty table, so the loop is skipped and an empty list, never
        // null, is returned; each row fills only id, name, duration and percentage, leaving path,
        // displayName and order at their defaults.
        if (cursor.moveToFirst()) {
            do {
                VideoItem item = new VideoItem();
                item.id = cursor.getInt(cursor.getColumnIndex("id"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.duration = cursor.getLong(cursor.getColumnIndex("duration"));
                item.percentage = cursor.getInt(cursor.getColumnIndex("percentage"));
                durationList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        return durationList;
    }

    /**
     * Reads the single row whose id matches, using the four columns VideoItem needs; with no such
     * row, for example one already deleted, the item keeps 0 and null.
     */
    public final VideoItem getDurationById(int id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String[] KEY_COLUMN = {"id", "name", "percentage", "duration"};
        Cursor cursor = sqLiteDatabase.query("duration_table", KEY_COLUMN, "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        VideoItem item = new VideoItem();
        if (cursor.moveToFirst()) {
            item.id = cursor.getInt(cursor.getColumnIndex("id"));
            item.name = cursor.getString(cursor.getColumnIndex("name"));
            item.duration = cursor.getInt(cursor.getColumnIndex("duration"));
            item.percentage = cursor.getInt(cursor.getColumnIndex("percentage"));
        }
        cursor.close();
        return item;
    }

    /**
     * Delete duration.
     *
     * @param videoItem the videoItem item
     */
    public final void deleteDuration(VideoItem videoItem) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Only videoItem.id is matched; when no row has that id the delete affects zero rows.
        sqLiteDatabase.delete("duration_table", "id = ?", new String[]{String.valueOf(videoItem.id)});
        sqLiteDatabase.close();
    }
}
