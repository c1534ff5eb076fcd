package unnamed;

/**
 * Holds the equalizer values chosen in the equalizer screen.
 */

public final class EqualizerSettings {
    /**
     * One entry per band, five bands. reverbPreset and bassStrength start at -1.
     */
    int[] bandLevels = new int[5];
    int presetIndex;
    short reverbPreset = -1;
    short bassStrength = -1;
    public boolean enabled = true;

    public EqualizerSettings() {
        reverbPreset = -1;
        bassStrength = -1;
    }
}
