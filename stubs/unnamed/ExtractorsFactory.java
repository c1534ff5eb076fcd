// Stands in for the media engine's extractors (not served): the platform player reads the containers.
package unnamed;

public class ExtractorsFactory {
}
