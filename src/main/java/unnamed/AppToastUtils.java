/*
 * Static helpers for short user messages (toast or snackbar) and for connectivity and storage
 * checks, plus instance methods that ask the media scanner to rescan a path. Several methods are
 * aliases that only delegate to another. The network check goes to NetworkUtil.isOnline and the
 * storage check to HDMXPlayerMainActivity.getStoragePaths.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.telmevik.player.videoplayer.activity.HDMXPlayerMainActivity;

public class AppToastUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void showToast(Context context, View view, String message) {
        // The context argument is unused. Snackbar.make looks for a suitable parent above view and
        // throws when none is found.
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static void showSnackbar(Context context, View view, String message) {
        showToast(context, view, message);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isOnline(context);
    }

    /**
     * True when a removable volume exists, so HDMXPlayerMainActivity.getStoragePaths(context)[0] is there.
     */
    public static boolean hasExternalStorage(Context context) {
        return HDMXPlayerMainActivity.getStoragePaths(context).length > 0;
    }

    public static boolean hasSdCard(Context context) {
        return hasExternalStorage(context);
    }

    public static boolean isSdCardMounted(Context context) {
        return hasExternalStorage(context);
    }

    /**
     * Asks the media scanner to rescan the path: a file gone drops out of the MediaStore, a new one is added.
     */
    public void scanFile(String path, Context context) {
        // With null MIME types the scanner infers the type from the path, and with a null callback
        // nothing is told when the asynchronous scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * An instance method, so callers need an AppToastUtils object even though it holds no state.
     */
    public void notifyFileChanged(String path, Context context) {
        scanFile(path, context);
    }
}
