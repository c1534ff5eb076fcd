/*
 * Builds a user-agent string from the app's installed version name and the Android release, and
 * exposes the device SDK level as a constant.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class AppUtil {

    public static final int sdkInt = Build.VERSION.SDK_INT;

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Used when the package manager cannot find this package, so the string is still
            // built.
            versionName = "?";
        }
        // Example: name "App", version "1.2" and release "9" give "App/1.2 (Linux;Android 9)".
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
