// Stands in for the media engine's data source (not served): the platform player reads the items.
package unnamed;

public interface DataSourceConfig {

    interface Factory {
    }
}
