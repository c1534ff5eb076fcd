// Stands in for the device's media store (MediaStore.Video, authority "media"): registered by the start and by tests, never by the app.
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DeviceMediaStore extends ContentProvider {
    static final String[] COLUMNS = {"_id", "_data", "title", "_display_name", "bucket_display_name", "duration", "size", "date_added"};

    /** Appends the video files under dir, in name order; dot-prefixed files and folders only when hidden is true. */
    public static List<File> videos(File dir, boolean hidden, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return out;
        Arrays.sort(files);
        for (File f : files) {
            if (!hidden && f.getName().startsWith(".")) continue;
            if (f.isDirectory()) videos(f, hidden, out);
            else if (f.getName().toLowerCase(Locale.ROOT).matches(".+\\.(mp4|m4v|mov|3gp|mkv|webm|avi|flv|wmv|ts)")) out.add(f);
        }
        return out;
    }

    /** The duration in the MP4 header's mvhd box, in ms; 0 when the file has none. */
    public static long durationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0, end = in.length();
            byte[] type = new byte[4];
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                in.readFully(type);
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                String name = new String(type, "US-ASCII");
                if (name.equals("moov")) {
                    end = Math.min(end, pos + size);
                    pos += header;
                } else if (name.equals("mvhd")) {
                    int version = in.readInt() >>> 24;
                    in.skipBytes(version == 1 ? 16 : 8);
                    long scale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return scale == 0 ? 0 : duration * 1000 / scale;
                } else if (size < header) {
                    break;
                } else {
                    pos += size;
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!uri.getPath().contains("/video/")) return cursor;
        // Only an _id=? selection or a numeric last path segment filters rows; other selections
        // and sortOrder are ignored, where MediaStore applies them as SQL.
        String id = "_id=?".equals(selection) ? selectionArgs[0]
                : uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
        List<String> names = Arrays.asList(COLUMNS);
        for (File f : videos(Environment.getExternalStorageDirectory(), false, new ArrayList<File>())) {
            String name = f.getName();
            // Unlike MediaStore, whose _id is a database row id, the id here is the path's hash
            // with the sign bit cleared, and the duration comes only from an MP4-style mvhd box,
            // so files without one report 0.
            Object[] row = {(long) (f.getAbsolutePath().hashCode() & Integer.MAX_VALUE), f.getAbsolutePath(),
                    name.substring(0, name.lastIndexOf('.')), name, f.getParentFile().getName(), durationMs(f),
                    f.length(), f.lastModified() / 1000};
            if (id != null && !id.equals(String.valueOf(row[0]))) continue;
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                int j = names.indexOf(columns[i]);
                values[i] = j < 0 ? null : row[j];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are ignored here: insert gives null, and delete and update change nothing, unlike
        // MediaStore.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
