// Stands in for the media engine's track groups (not served).
package unnamed;

public class TracksInfo {
}
