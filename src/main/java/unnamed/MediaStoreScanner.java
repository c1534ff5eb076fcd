/*
 * Reads every row of the external MediaStore video table and appends one ItemData per row to a
 * list the caller supplies, leaving entries already in it untouched. The cursor is closed in a
 * finally block, even when a column lookup throws.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class MediaStoreScanner {

    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION};

    /**
     * Appends one ItemData per row of the device's MediaStore video table.
     */
    public static void scanVideos(Context context, ArrayList<ItemData> videos) {
        // With no selection and no sort order, every row comes back in the provider's default
        // order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                COLUMNS, null, null, null);
        if (cursor == null) {
            // A null cursor leaves the list unchanged and raises no error.
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ItemData item = new ItemData();
                // The DATA path is stored in path, filePath and thumbPath alike.
                item.path = item.filePath = item.thumbPath = cursor.getString(cursor.getColumnIndexOrThrow(COLUMNS[1]));
                item.name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMNS[2]));
                item.displayName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMNS[3]));
                item.folderName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMNS[4]));
                // Read as a long and stored as decimal text, e.g. 125000 becomes "125000".
                item.duration = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMNS[5])));
                videos.add(item);
            }
        } finally {
            cursor.close();
        }
    }

    public void loadAllVideos(Context context, ArrayList<ItemData> videos) {
        scanVideos(context, videos);
    }
}
