// Stands in for the media engine's default data source factory (not served).
package unnamed;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSourceConfig.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultHttpDataSourceFactory listener) {
    }
}
