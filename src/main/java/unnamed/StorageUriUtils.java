package unnamed;

import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

/**
 * Checks on storage tree Uris.
 */

public final class StorageUriUtils {

    /**
     * @param uri Uri to check
     * @return true if the uri is the tree root of an external storage volume other than the primary one
     */
    public static boolean isSdCardRoot (Uri uri){
        // All three checks are needed. A tree id ending in ':' is a volume root, and ids
        // containing "primary" are excluded.
        return isExternalStorageUri(uri) && isTreeRoot(uri) && !isPrimaryVolume(uri);
    }

    /**
     * Check if Uri is from primary volume.
     * @param uri Uri to check
     */
    private static boolean isPrimaryVolume(Uri uri){
        // Below Lollipop this returns false. In that case isTreeRoot is also false, so
        // isSdCardRoot is false too.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isExternalStorageUri(uri) &&
                DocumentsContract.getTreeDocumentId(uri).contains("primary");
    }

    /**
     * Check if Uri is tree root.
     * @param uri Uri to check
     * @return true if uri is tree root
     */
    private static boolean isTreeRoot(Uri uri){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DocumentsContract.getTreeDocumentId(uri).endsWith(":");
    }

    /**
     * Check if uri is com.android.externalstorage.documents
     * @param uri Uri to check
     * @return true if external storage
     */
    private static boolean isExternalStorageUri(Uri uri){
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
}
