/*
 * Builds equalizer, bass boost and reverb effects on the audio session passed in the arguments,
 * and drives them from a screen of five band seek bars, two rotary controllers, a preset spinner
 * and an on/off switch. The effects are created in onCreate and released in onDestroy. Between
 * those, onViewCreated loads their levels, or the levels kept in EqualizerState, into the
 * controls. It then wires listeners that write each change to the effect, to EqualizerState and to
 * its settings object. Band values are kept as offsets above the equalizer's minimum level, so one
 * number serves as both seek bar progress and chart point.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bullhead.equalizer.AnalogController;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;

import com.telmevik.player.videoplayer.R;

import java.util.ArrayList;

/**
 * This class is used for equalizing the sound settings of application.
 *
 */

public final class EqualizerFragment extends Fragment {

    /**
     * Shared tint for both controllers, every band thumb and the chart line; it is static, so
     * changing it affects every instance created afterwards.
     */
    public static int highlightColor = Color.parseColor("#B24242");
    ImageView backButton;
    TextView titleView;
    SwitchCompat enableSwitch;
    ImageView dropdownIcon;
    Spinner presetSpinner;
    FrameLayout blocker;
    LineChartView chartView;
    LineSet chartData;
    AnalogController bassController, reverbController;
    // Audio effects
    public Equalizer equalizer;
    public BassBoost bassBoost;
    public PresetReverb presetReverb;
    Context context;
    /**
     * Last progress value of the 3D controller, which is on the 0 to 19 scale used by the
     * controllers rather than a reverb preset number.
     */
    int reverbLevel = 0;
    Paint gridPaint;
    short bandCount;
    /**
     * One entry per band, holding that band's level minus the equalizer minimum; the chart line is
     * redrawn from this array.
     */
    float[] bandGains;
    /**
     * Fixed at five slots, matching bandCount and the five seek bars in the layout; the preset
     * listener reads bars from here.
     */
    SeekBar[] bandSeekBars = new SeekBar[5];
    LinearLayout bandContainer;
    /**
     * Read from the arguments in onCreate; all three effects are attached to this session.
     */
    private int audioSession;

    /**
     * Use this factory so that audioSession is kept in the arguments, from which onCreate, also
     * of a fragment the system recreates, builds the effects on that session.
     */
    public static EqualizerFragment newInstance(int audioSession) {

        // The session id goes into the arguments Bundle rather than a field, so onCreate can read
        // it back. This also works when the system recreates the fragment with its saved
        // arguments.
        Bundle args = new Bundle();
        args.putInt("session_id", audioSession);

        EqualizerFragment fragment = new EqualizerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments, so this line throws before any
        // effect exists.
        audioSession = getArguments().getInt("session_id");
        // Priority 0 on the given session; these objects hold native effect engines until released
        // in onDestroy.
        equalizer = new Equalizer(0, audioSession);
        bassBoost = new BassBoost(0, audioSession);
        bassBoost.setEnabled(true);
        BassBoost.Settings bassBoostSettingTemp = bassBoost.getProperties();
        // BassBoost.Settings parses the toString form of a settings object, so this makes an
        // editable copy of the current properties. Only the strength is then changed, to 52 on the
        // 0 to 1000 scale.
        BassBoost.Settings bassBoostSetting = new BassBoost.Settings(bassBoostSettingTemp.toString());
        bassBoostSetting.strength = 52;
        bassBoost.setProperties(bassBoostSetting);
        presetReverb = new PresetReverb(0, audioSession);
        presetReverb.setPreset(PresetReverb.PRESET_NONE);
        presetReverb.setEnabled(true);
        // Replaces the shared settings object with fresh defaults on every creation: reverb and
        // bass at -1 and all band levels zero. Values recorded by an earlier instance are dropped
        // here.
        EqualizerState.settings = new EqualizerSettings();
        equalizer.setEnabled(true);
    }

    /**
     * Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for setupPresetSpinner, which builds its adapter and error toast with this context.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_equalizer, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.backButton = view.findViewById(R.id.equalizer_back_btn);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click can arrive after the fragment has been detached, when there is no
                // activity to go back from.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        this.titleView = view.findViewById(R.id.equalizer_fragment_title);
        this.enableSwitch = view.findViewById(R.id.equalizer_switch);
        this.enableSwitch.setChecked(true);
        this.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // One switch enables or disables all three effects together; it starts checked
                // because onCreate enables them.
                equalizer.setEnabled(b);
                bassBoost.setEnabled(b);
                presetReverb.setEnabled(b);
            }
        });
        this.dropdownIcon = view.findViewById(R.id.spinner_dropdown_icon);
        this.dropdownIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon sits beside the spinner and opens its drop-down as if the spinner
                // itself were tapped.
                presetSpinner.performClick();
            }
        });
        this.presetSpinner = view.findViewById(R.id.equalizer_preset_spinner);
        this.blocker = view.findViewById(R.id.equalizerBlocker);
        this.chartView = view.findViewById(R.id.lineChart);
        this.gridPaint = new Paint();

        // Initialize chart data
        chartData = new LineSet();
        bassController = view.findViewById(R.id.controllerBass);
        reverbController = view.findViewById(R.id.controller3D);
        bassController.setLabel("BASS");
        reverbController.setLabel("3D");
        bassController.progressPaint.setColor(highlightColor);
        bassController.linePaint.setColor(highlightColor);
        bassController.invalidate();
        reverbController.progressPaint.setColor(highlightColor);
        reverbController.linePaint.setColor(highlightColor);
        reverbController.invalidate();
        // The rotary controllers use a 0 to 19 scale. Bass strength (0 to 1000) is scaled by
        // 19/1000 and reverb preset (0 to 6) by 19/6. For example, strength 500 gives 9500/1000 =
        // 9 and preset 3 gives 57/6 = 9.
        if (EqualizerState.bandsSaved) {
            // Integer division truncates toward zero, so the -1 default of savedBassStrength gives
            // 0. That result is then shown as progress 1.
            int tempBass = EqualizerState.savedBassStrength * 19 / 1000;
            reverbLevel = EqualizerState.savedReverbPreset * 19 / 6;
            // A zero result is never passed to the controller; both controllers start at 1
            // instead.
            if (tempBass == 0) {
                bassController.setProgress(1);
            } else {
                bassController.setProgress(tempBass);
            }
            if (reverbLevel == 0) {
                reverbController.setProgress(1);
            } else {
                reverbController.setProgress(reverbLevel);
            }
        } else {
            int tempBassProgress = 0;
            if (bassBoost != null) {
                try {
                    // Same 19/1000 scaling as the saved branch; if reading the strength throws,
                    // progress stays 0 and the controller is shown at 1.
                    tempBassProgress = (bassBoost.getRoundedStrength() * 19) / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (presetReverb != null) {
                try {
                    int tempReverbProgress = presetReverb.getPreset() * 19 / 6;
                    reverbLevel = tempReverbProgress;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (tempBassProgress == 0) {
                bassController.setProgress(1);
            } else {
                bassController.setProgress(tempBassProgress);
            }
            if (reverbLevel == 0) {
                reverbController.setProgress(1);
            } else {
                reverbController.setProgress(reverbLevel);
            }
        }
        bassController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int n) {
                // 52.63158 is about 1000/19, the reverse of the scaling above. Progress 19 gives
                // 1000.00002, cast to 1000; progress 9 gives 473.68, cast to 473. A round trip
                // through the controller therefore does not always restore the same strength.
                EqualizerState.savedBassStrength = (short) (n * 52.63158F);
                try {
                    bassBoost.setStrength(EqualizerState.savedBassStrength);
                    EqualizerState.settings.bassStrength = EqualizerState.savedBassStrength;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        reverbController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int n) {
                // Reverse of the 19/6 scaling with integer division. Progress 19 gives 114/19 = 6
                // and progress 10 gives 60/19 = 3. The value is stored even when setPreset then
                // throws.
                EqualizerState.savedReverbPreset = (short) (n * 6 / 19);
                EqualizerState.settings.reverbPreset = EqualizerState.savedReverbPreset;
                try {
                    presetReverb.setPreset(EqualizerState.savedReverbPreset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reverbLevel = n;
            }
        });
        // Create a container for the bands and labels
        this.bandContainer = view.findViewById(R.id.equalizerContainer);


        TextView textView = new TextView(this.getContext());
        textView.setText(R.string.eq);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);


        // Get the band count & Initialize arrays
        bandCount = 5;
        bandGains = new float[bandCount];
        // Get the equalizer band level range
        short minimumEqualizer = equalizer.getBandLevelRange()[0];
        short maximumEqualizer = equalizer.getBandLevelRange()[1];
        // Setup labels & seekBars for each band
        for (short band = 0; band < bandCount; ++band) {
            // Frequency header for each seekBar
            TextView freqTextView = new TextView(this.getContext());
            freqTextView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            freqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            freqTextView.setTextColor(Color.WHITE);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives whole Hertz for the
            // label.
            freqTextView.setText((this.equalizer.getCenterFreq(band) / 1000) + "Hz");
            // Set up linear layout to contain each seek bar
            LinearLayout barLayout = new LinearLayout(this.getContext());
            barLayout.setOrientation(LinearLayout.VERTICAL);
            // MinimumEqualizer dB label
            TextView minimumDbTextView = new TextView(this.getContext());
            minimumDbTextView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            minimumDbTextView.setTextColor(Color.WHITE);
            // Millibels divided by 100 give whole decibels for the label.
            minimumDbTextView.setText((minimumEqualizer / 100) + "dB");
            // MaximumEqualizer dB label
            TextView maximumDbTextView = new TextView(this.getContext());
            minimumDbTextView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            maximumDbTextView.setTextColor(Color.WHITE);
            maximumDbTextView.setText((maximumEqualizer / 100) + "dB");
            // Set up layout with seek bar and labels
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            SeekBar seekBar = new SeekBar(this.getContext());
            TextView bandText = new TextView(this.getContext());

            // The new SeekBar and TextView made above are replaced here by the bar and label from
            // the layout that match this band index.
            switch (band) {
                case 0: {
                    seekBar = view.findViewById(R.id.seekBar1);
                    bandText = view.findViewById(R.id.textView1);
                    break;
                }
                case 1: {
                    seekBar = view.findViewById(R.id.seekBar2);
                    bandText = view.findViewById(R.id.textView2);
                    break;
                }
                case 2: {
                    seekBar = view.findViewById(R.id.seekBar3);
                    bandText = view.findViewById(R.id.textView3);
                    break;
                }
                case 3: {
                    seekBar = view.findViewById(R.id.seekBar4);
                    bandText = view.findViewById(R.id.textView4);
                    break;
                }
                case 4: {
                    seekBar = view.findViewById(R.id.seekBar5);
                    bandText = view.findViewById(R.id.textView5);
                    break;
                }
            }
            bandSeekBars[band] = seekBar;
            seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN));
            seekBar.getThumb().setColorFilter(new PorterDuffColorFilter(highlightColor, PorterDuff.Mode.SRC_IN));
            // Overwrites the layout id with the band index, which the change listener uses to
            // index bandGains and the saved arrays. After this, findViewById with the seekBarN ids
            // no longer finds these bars.
            seekBar.setId(band);
            seekBar.setMax(maximumEqualizer - minimumEqualizer);
            bandText.setText(freqTextView.getText());
            bandText.setTextColor(Color.WHITE);
            bandText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            // bandsSaved starts true in EqualizerState, so the first screen also takes this
            // branch. The saved levels are then their initial zeros, which sets every band to
            // level 0.
            if (EqualizerState.bandsSaved) {
                // Update level for this band
                bandGains[(band)] = EqualizerState.savedBandLevels[band] - minimumEqualizer;
                chartData.addPoint(freqTextView.getText().toString(), bandGains[(band)]);
                // Update progress bar
                seekBar.setProgress(EqualizerState.savedBandLevels[band] - minimumEqualizer);
            } else {
                // Set current level
                bandGains[(band)] = equalizer.getBandLevel(band) - minimumEqualizer;
                chartData.addPoint(freqTextView.getText().toString(), bandGains[(band)]);
                // Set progress to match
                seekBar.setProgress((equalizer.getBandLevel(band) - minimumEqualizer));
                // Stores the levels the equalizer reports and marks them saved, so the next screen
                // restores them instead of reading the effect again.
                EqualizerState.savedBandLevels[band] = equalizer.getBandLevel(band);
                EqualizerState.bandsSaved = true;
            }
            // Copied into a final local because the anonymous listener below must capture a
            // constant band index.
            final short bandIndex = band;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Converts progress back to millibels. bandGains then stores the level the
                    // equalizer reports back, while the saved arrays store the requested level.
                    equalizer.setBandLevel(bandIndex, (short) (i + minimumEqualizer));
                    // Update chart view
                    bandGains[(seekBar.getId())] = equalizer.getBandLevel(bandIndex) - minimumEqualizer;

                    EqualizerState.savedBandLevels[(seekBar.getId())] = (i + minimumEqualizer);

                    EqualizerState.settings.bandLevels[(seekBar.getId())] = (i + minimumEqualizer);
                    chartData.updateValues(bandGains);
                    chartView.notifyDataUpdate();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Touching any band bar switches the spinner to Custom (index 0), in both the
                    // shared state and the settings, so a manual change is not recorded as a
                    // preset.
                    presetSpinner.setSelection(0);
                    EqualizerState.presetIndex = 0;
                    EqualizerState.settings.presetIndex = 0;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        }
        // Runs after the band loop because its listener moves bandSeekBars and updates bandGains
        // and chartData, all of which the loop fills.
        setupPresetSpinner();
        this.gridPaint.setColor(Color.parseColor("#555555"));
        // strokeScale comes from EqualizerState, so the grid line width follows that shared scale.
        this.gridPaint.setStrokeWidth((float) (EqualizerState.strokeScale * 1.1));
        this.chartData.color = (highlightColor);
        this.chartData.smooth = true;
        this.chartData.thickness = (5.f);
        this.chartView.xAxis.hasAxis = (false);
        this.chartView.yAxis.hasAxis = (false);
        this.chartView.yAxis.labelsPositioning = AxisController.LabelPosition.NONE;
        this.chartView.xAxis.labelsPositioning = AxisController.LabelPosition.NONE;
        // Grid style, paint and size
        this.chartView.gridType = ChartView.GridType.NONE;
        this.chartView.gridRows = 7;
        this.chartView.gridColumns = 10;
        this.chartView.style.gridPaint = this.gridPaint;
        if (this.chartView.orientation == ChartView.Orientation.VERTICAL) {
            this.chartView.yAxis.setBorderValues(-300, 3300);
        } else {
            this.chartView.xAxis.setBorderValues(-300, 3300);
        }
        // Add the data set to the chart
        if (!this.chartView.data.isEmpty() && this.chartData.values.size() != this.chartView.data.get(0).values.size()) {
            Log.e("chart.view.ChartView", "The number of entries between sets doesn't match.",
                    new IllegalArgumentException());
        }
        if (this.chartData == null) {
            Log.e("chart.view.ChartView", "Chart data set can't be null", new IllegalArgumentException());
        }
        this.chartView.data.add(this.chartData);
        this.chartView.show();
        Button bassButton = new Button(this.getContext());
        bassButton.setBackgroundColor(highlightColor);
        bassButton.setTextColor(Color.WHITE);
    }

    private void setupPresetSpinner() {
        ArrayList<String> presetList = new ArrayList<>();
        ArrayAdapter<String> theAdapter = new ArrayAdapter<>(this.context, R.layout.spinner_item, presetList);
        theAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Custom takes index 0, so each spinner index i stands for equalizer preset i - 1. For
        // example, index 1 is preset 0.
        presetList.add("Custom");
        for (short i = 0; i < equalizer.getNumberOfPresets(); ++i) {
            presetList.add(equalizer.getPresetName(i));
        }
        presetSpinner.setAdapter(theAdapter);
        /* Set up listener for spinner */
        if (EqualizerState.bandsSaved && EqualizerState.presetIndex != 0) {
            presetSpinner.setSelection(EqualizerState.presetIndex);
        }
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    try {
                        // Applies the preset, then reads each band back from the equalizer so the
                        // bars, chart and both saved arrays show what the preset set.
                        equalizer.usePreset((short) (i - 1));
                        EqualizerState.presetIndex = i;
                        // Iterate through bands and set to the bandLevels
                        short minEq = equalizer.getBandLevelRange()[0];
                        for (short band = 0; band < bandCount; ++band) {
                            // setProgress runs that bar's change listener when the value differs,
                            // which writes the same level back to the equalizer.
                            bandSeekBars[band].setProgress(equalizer.getBandLevel(band) - minEq);
                            bandGains[band] = equalizer.getBandLevel(band) - minEq;
                            EqualizerState.savedBandLevels[band] = equalizer.getBandLevel(band);
                            EqualizerState.settings.bandLevels[band] = equalizer.getBandLevel(band);
                        }
                        chartData.updateValues(bandGains);
                        chartView.notifyDataUpdate();
                    } catch (Exception e) {
                        Toast.makeText(context, "Error while updating Equalizer", Toast.LENGTH_SHORT).show();
                    }
                }
                // Recorded even for Custom or after a failed preset. EqualizerState.presetIndex,
                // by contrast, is only updated on success.
                EqualizerState.settings.presetIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Effects are built in onCreate and released here, so listeners must not touch them after
        // this point.
        equalizer.release();
        bassBoost.release();
        presetReverb.release();
    }

    /**
     * Returns a holder whose session id is -1 until a caller sets it.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public int audioSessionId = -1;
    }
}
