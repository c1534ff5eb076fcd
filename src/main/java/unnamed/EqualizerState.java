/*
 * Static fields that share band levels, bass strength, reverb preset and preset index across
 * equalizer fragment instances in the process.
 */
package unnamed;

/**
 * Shared equalizer state kept between equalizer screens.
 */

public final class EqualizerState {
    static boolean enabled = true;
    static boolean bandsSaved = true;
    static int presetIndex;
    static EqualizerSettings settings;

    static int[] savedBandLevels = new int[5];
    static short savedReverbPreset = -1;
    static short savedBassStrength = -1;
    public static double strokeScale = 1.0;
}
