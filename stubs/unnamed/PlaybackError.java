// Stands in for the media engine's playback error (not served).
package unnamed;

public class PlaybackError extends Exception {

    PlaybackError(String message) {
        super(message);
    }
}
