// Stands in for the media engine's progressive media source (not served): one item by its Uri.
package unnamed;

import android.net.Uri;

public class ProgressiveSourceFactory {

    public static class Factory {

        public Factory(DataSourceConfig.Factory dataSourceFactory) {
        }

        public Factory setExtractorsFactory(ExtractorsFactory extractorsFactory) {
            return this;
        }

        public MediaSourceBase createMediaSource(Uri uri) {
            MediaSourceBase source = new MediaSourceBase();
            source.items.add(uri);
            return source;
        }
    }
}
