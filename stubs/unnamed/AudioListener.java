// Stands in for the media engine's audio listener (not served).
package unnamed;

public interface AudioListener {

    void onAudioSessionId(int sessionId);
}
