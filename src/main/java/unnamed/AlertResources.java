package unnamed;

public final class AlertResources {
    public static final class layout {
        public static final int fancyalertdialog = com.telmevik.player.videoplayer.R.layout.fancyalertdialog;
    }

    public static final class id {
        public static final int background = com.telmevik.player.videoplayer.R.id.background;
        public static final int title = com.telmevik.player.videoplayer.R.id.title;
        public static final int message = com.telmevik.player.videoplayer.R.id.message;
        public static final int icon = com.telmevik.player.videoplayer.R.id.icon;
        public static final int positiveBtn = com.telmevik.player.videoplayer.R.id.positiveBtn;
        public static final int negativeBtn = com.telmevik.player.videoplayer.R.id.negativeBtn;
    }

    public static final class style {
        public static final int PopTheme = com.telmevik.player.videoplayer.R.style.PopTheme;
        public static final int SideTheme = com.telmevik.player.videoplayer.R.style.SideTheme;
        public static final int SlideTheme = com.telmevik.player.videoplayer.R.style.SlideTheme;
    }
}
