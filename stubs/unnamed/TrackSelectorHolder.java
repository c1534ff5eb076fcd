// Stands in for the media engine's track selector (not served): the platform player picks the tracks.
package unnamed;

public abstract class TrackSelectorHolder {
}
