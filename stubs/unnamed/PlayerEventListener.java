// Stands in for the media engine's player events (not served).
package unnamed;

public interface PlayerEventListener {

    /**
     * Unlike ExoPlayer's, the stub player never sends loading, repeat-mode, seek, track, metadata
     * or playback-parameter events.
     */
    interface Listener {

        void onTimelineChanged();

        void onPlayerStateChanged(int playbackState);

        void onLoadingChanged();

        void onPositionDiscontinuity(int reason);

        void onRepeatModeChanged();

        void onSeekProcessed();

        void onTracksChanged(TracksInfo tracksInfo);

        void onMetadata();

        void onPlaybackParametersChanged();

        void onPlayerError(PlaybackError error);
    }
}
