/*
 * Robolectric tests of the equalizer that the player's audio menu item opens. Two shadows make the
 * platform effects act like a device's. DeviceEqualizer answers parameter queries with a
 * -1500..1500 range, centre frequencies, three named presets, and preset levels from
 * PRESET_LEVELS, and it copies a preset's levels into the bands when that preset is set.
 * DeviceBassBoost reports support. Most tests call open() first, which plays a video, picks the
 * audio menu item, runs pending work and looks up the EqualizerFragment in the player's root
 * container. The last test instead recreates the player to check that the audio session survives.
 */
package com.telmevik.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.db.chart.view.LineChartView;
import com.telmevik.player.videoplayer.activity.HDMXPlayerPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import unnamed.EqualizerFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerTest.DeviceEqualizer.class, EqualizerTest.DeviceBassBoost.class})
public class EqualizerTest {

    // The spinner lists "Custom" first and then these names, so spinner position p selects preset
    // p - 1. For example, position 2 is "Rock", preset 1.
    static final String[] PRESETS = {"Normal", "Rock", "Jazz"};
    // One row per preset and one level per band, in millibels. A band's seek bar shows level +
    // 1500, so Jazz band 2 at -200 shows 1300.
    static final short[][] PRESET_LEVELS = {{300, 0, 0, 0, 300}, {500, 300, -100, 300, 500}, {400, 200, -200, 200, 500}};

    /** A device's equalizer: five bands of -15..15 dB, three presets that set the bands (Robolectric's has a range of 0 and none). */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * -1 until a preset is written. native_setParameter sets it, and getDefaultParameter reads
         * it.
         */
        short preset = -1;

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // Duplicating leaves the caller's buffer position untouched. The second int, when
            // present, is the band or preset index that a query asks about.
            ByteBuffer p = param.duplicate().order(ByteOrder.nativeOrder());
            int arg = p.limit() > 4 ? p.getInt(4) : 0;
            ByteBuffer v = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
            // Id 1 answers the band level range as two shorts. Id 2 answers a band's level in the
            // current preset, or 0 before any preset is set. Id 3 answers a centre frequency in
            // milliHz, so 60 becomes 60000 and is shown as "60Hz". Ids 6, 7 and 8 answer the
            // current preset, the preset count and a NUL-terminated preset name.
            switch (p.getInt(0)) {
                case 1: v.putShort((short) -1500).putShort((short) 1500); break;
                case 2: v.putShort(preset < 0 ? 0 : PRESET_LEVELS[preset][arg]); break;
                case 3: v.putInt(new int[]{60, 230, 910, 3600, 14000}[arg] * 1000); break;
                case 6: v.putShort(preset); break;
                case 7: v.putShort((short) PRESETS.length); break;
                case 8: v.put(PRESETS[arg].getBytes()).put((byte) 0); break;
                // Any other id falls through to ShadowEqualizer's own answers.
                default: return super.getDefaultParameter(param);
            }
            // Flipping sets the limit to the bytes written, such as 4 for the range pair, so the
            // reader sees only those bytes.
            v.flip();
            return Optional.of(v);
        }

        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // Writing the current preset also stores each band's level through the band-level id,
            // with 8 bytes of id and band and a 2-byte short. Later getBandLevel calls then return
            // that preset's levels. After that, the preset write itself is passed on.
            if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == 6) {
                preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
                for (int band = 0; band < 5; band++) {
                    super.native_setParameter(8, ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putInt(2).putInt(band).array(),
                            2, ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(PRESET_LEVELS[preset][band]).array());
                }
            }
            return super.native_setParameter(psize, param, vsize, value);
        }
    }

    /** A device's bass boost: supported, strength 0 until set (Robolectric's has no strength, so reading it fails). */
    @Implements(BassBoost.class)
    public static class DeviceBassBoost extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // Id 0 asks whether strength is supported and gets 1 in a 4-byte buffer. Every other
            // query gets a zeroed 2-byte value, which reads as strength 0. The absolute put leaves
            // the position at 0, so no flip is needed.
            boolean supported = param.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == 0;
            ByteBuffer v = ByteBuffer.allocate(supported ? 4 : 2).order(ByteOrder.nativeOrder());
            v.put(0, (byte) (supported ? 1 : 0));
            return Optional.of(v);
        }
    }

    private HDMXPlayerPlayer player;
    private EqualizerFragment eq;

    private void open() throws Exception {
        player = PlayerTest.play(0, "Movies/a.mp4");
        PlayerTest.menu(player, R.id.action_audio);
        idle();
        eq = (EqualizerFragment) player.getSupportFragmentManager().findFragmentById(R.id.rl_player_root);
    }

    private void idle() {
        // Runs pending fragment transactions before the looper, so the fragment is attached and
        // its view exists before posted work runs.
        player.getSupportFragmentManager().executePendingTransactions();
        Device.idle(0);
    }

    private <T extends View> T view(int id) {
        return eq.getView().findViewById(id);
    }

    /** The band's seek bar: the fragment gives each the band's index as its id. */
    private SeekBar band(int band) {
        return view(band);
    }

    // All three events share one time and one point, so a seek bar or knob takes the value at that
    // point in a single tap.
    private static void drag(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private Spinner presets() {
        return view(R.id.equalizer_preset_spinner);
    }

    private void choosePreset(int position) {
        presets().setSelection(position);
        idle();
    }

    @Test
    public void opensOverPlayerOnItsSessionWithBandsInHzAndPresets() throws Exception {
        open();
        assertSame(player.findViewById(R.id.rl_player_root), eq.getView().getParent());
        String[] labels = {"60Hz", "230Hz", "910Hz", "3600Hz", "14000Hz"};
        int[] ids = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5};
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], ((TextView) view(ids[i])).getText().toString());
            // The maximum is the level range, 1500 - (-1500) = 3000.
            assertEquals(3000, band(i).getMax());
        }
        Spinner spinner = presets();
        // Four entries: "Custom" plus the three presets.
        assertEquals(4, spinner.getAdapter().getCount());
        assertEquals("Custom", spinner.getAdapter().getItem(0));
        assertEquals("Rock", spinner.getAdapter().getItem(2));
        MediaPlayer media = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "player"), "mediaPlayer");
        assertEquals(media.getAudioSessionId(), (int) ReflectionHelpers.getField(eq, "audioSession"));
    }

    @Test
    public void switchTurnsTheEffectsOffAndOn() throws Exception {
        open();
        View toggle = view(R.id.equalizer_switch);
        toggle.performClick();
        assertFalse(eq.equalizer.getEnabled() || eq.bassBoost.getEnabled() || eq.presetReverb.getEnabled());
        toggle.performClick();
        assertTrue(eq.equalizer.getEnabled() && eq.bassBoost.getEnabled() && eq.presetReverb.getEnabled());
    }

    @Test
    public void movingABandSetsItsLevelAndPresetBackToCustom() throws Exception {
        open();
        choosePreset(2);
        SeekBar bar = band(1);
        // The point lies 75% along the track, so progress is 0.75 × 3000 = 2250 and the level is
        // 2250 - 1500 = 750. Rock was chosen first, so band 0 keeps Rock's 500 after the spinner
        // returns to Custom.
        drag(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f, bar.getHeight() / 2f);
        assertEquals(2250, bar.getProgress());
        assertEquals(750, eq.equalizer.getBandLevel((short) 1));
        assertEquals(2250f, ((LineChartView) view(R.id.lineChart)).data.get(0).values.get(1), 0f);
        assertEquals(0, presets().getSelectedItemPosition());
        assertEquals(PRESET_LEVELS[1][0], eq.equalizer.getBandLevel((short) 0));
    }

    @Test
    public void choosingAPresetMovesTheBands() throws Exception {
        open();
        // Position 3 is Jazz, preset 2, so band 0 shows 400 + 1500 = 1900.
        choosePreset(3);
        assertEquals(2, eq.equalizer.getCurrentPreset());
        for (int i = 0; i < 5; i++) {
            assertEquals(PRESET_LEVELS[2][i] + 1500, band(i).getProgress());
        }
        choosePreset(2);
        // Rock band 2 is -100, which shows 1400.
        assertEquals(PRESET_LEVELS[1][2] + 1500, band(2).getProgress());
    }

    @Test
    public void knobsSetBassStrengthAndReverbPreset() throws Exception {
        open();
        View bass = view(R.id.controllerBass), reverb = view(R.id.controller3D);
        // 45 degrees below the right of the centre is the end of the knob's turn (progress 19); straight up is progress 10.
        drag(bass, bass.getWidth() / 2f + 30, bass.getHeight() / 2f + 30);
        assertEquals(1000, eq.bassBoost.getRoundedStrength());
        drag(reverb, reverb.getWidth() / 2f, reverb.getHeight() / 2f - 30);
        // Progress 10 is scaled by 6/19 with integer division: 60 / 19 = 3.
        assertEquals(10 * 6 / 19, eq.presetReverb.getPreset());
    }

    @Test
    public void backClosesTheEqualizerReleasingItsEffectsAndKeepsThePlayer() throws Exception {
        open();
        view(R.id.equalizer_back_btn).performClick();
        idle();
        assertNull(player.getSupportFragmentManager().findFragmentById(R.id.rl_player_root));
        // Closing the fragment must leave the player activity running.
        assertFalse(player.isFinishing());
        // A released effect is uninitialized, and asking it anything throws.
        for (AudioEffect effect : new AudioEffect[]{eq.equalizer, eq.bassBoost, eq.presetReverb}) {
            assertThrows(IllegalStateException.class, effect::getEnabled);
        }
    }

    @Test
    public void recreatedEqualizerKeepsThePlayersSession() throws Exception {
        ActivityController<HDMXPlayerPlayer> controller = PlayerTest.open(0, "Movies/a.mp4");
        // The session the engine reported; Robolectric's MediaPlayer reports 0, the global output mix.
        ReflectionHelpers.setField(controller.get(), "audioSessionId", 7);
        PlayerTest.menu(controller.get(), R.id.action_audio);
        // Recreating destroys the activity and builds it again, restoring the fragment. The
        // fragment must still hold 7, not the 0 that a new MediaPlayer reports.
        controller.recreate();
        eq = (EqualizerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.rl_player_root);
        assertEquals(7, (int) ReflectionHelpers.getField(eq, "audioSession"));
    }
}
