/*
 * Reports whether the device has an active, connected network through ConnectivityManager, and
 * holds a privacy-policy address as a mutable static field.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    public static String privacyPolicyUrl = "https://example.com/ExampleDeveloper/privacy-policy";

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and so false. A network that exists but is not yet
        // connected also gives false.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isOnline(context);
    }
}
