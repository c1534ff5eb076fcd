package unnamed;

public final class EqualizerResources {
    public static final class layout {
        public static final int fragment_equalizer = com.telmevik.player.videoplayer.R.layout.fragment_equalizer;
        public static final int spinner_item = com.telmevik.player.videoplayer.R.layout.spinner_item;
    }

    public static final class id {
        public static final int equalizer_back_btn = com.telmevik.player.videoplayer.R.id.equalizer_back_btn;
        public static final int equalizer_fragment_title = com.telmevik.player.videoplayer.R.id.equalizer_fragment_title;
        public static final int equalizer_switch = com.telmevik.player.videoplayer.R.id.equalizer_switch;
        public static final int spinner_dropdown_icon = com.telmevik.player.videoplayer.R.id.spinner_dropdown_icon;
        public static final int equalizer_preset_spinner = com.telmevik.player.videoplayer.R.id.equalizer_preset_spinner;
        public static final int equalizerBlocker = com.telmevik.player.videoplayer.R.id.equalizerBlocker;
        public static final int lineChart = com.telmevik.player.videoplayer.R.id.lineChart;
        public static final int controllerBass = com.telmevik.player.videoplayer.R.id.controllerBass;
        public static final int controller3D = com.telmevik.player.videoplayer.R.id.controller3D;
        public static final int equalizerContainer = com.telmevik.player.videoplayer.R.id.equalizerContainer;
        public static final int seekBar1 = com.telmevik.player.videoplayer.R.id.seekBar1;
        public static final int seekBar2 = com.telmevik.player.videoplayer.R.id.seekBar2;
        public static final int seekBar3 = com.telmevik.player.videoplayer.R.id.seekBar3;
        public static final int seekBar4 = com.telmevik.player.videoplayer.R.id.seekBar4;
        public static final int seekBar5 = com.telmevik.player.videoplayer.R.id.seekBar5;
        public static final int textView1 = com.telmevik.player.videoplayer.R.id.textView1;
        public static final int textView2 = com.telmevik.player.videoplayer.R.id.textView2;
        public static final int textView3 = com.telmevik.player.videoplayer.R.id.textView3;
        public static final int textView4 = com.telmevik.player.videoplayer.R.id.textView4;
        public static final int textView5 = com.telmevik.player.videoplayer.R.id.textView5;
    }

    public static final class string {
        public static final int eq = com.telmevik.player.videoplayer.R.string.eq;
    }
}
