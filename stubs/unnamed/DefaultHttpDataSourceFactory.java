// Stands in for the media engine's transfer listener (not served).
package unnamed;

public class DefaultHttpDataSourceFactory {
}
