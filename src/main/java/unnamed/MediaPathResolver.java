package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class MediaPathResolver {

    /**
     * The _data column of the first row the Uri gives, or null.
     */
    public static String getPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
