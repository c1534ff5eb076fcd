// Stands in for the media engine's adaptive track selection (not served).
package unnamed;

public class BandwidthMeterFactory {

    public static class Builder {

        public Builder() {
        }

        public Builder(DefaultHttpDataSourceFactory bandwidthMeter) {
        }
    }
}
