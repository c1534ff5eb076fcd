// Stands in for the media engine's concatenating source (not served): the sources' items as one playlist.
package unnamed;

public class ConcatenatingSource extends MediaSourceBase {

    public ConcatenatingSource(MediaSourceBase... sources) {
        for (MediaSourceBase source : sources) {
            items.addAll(source.items);
        }
    }
}
