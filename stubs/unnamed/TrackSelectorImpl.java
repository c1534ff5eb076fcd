// Stands in for the media engine's default track selector (not served).
package unnamed;

public class TrackSelectorImpl extends TrackSelectorHolder {

    public TrackSelectorImpl(BandwidthMeterFactory.Builder selectionFactory) {
    }
}
