/*
 * Plays one video path or URL, or a list of videos, full screen through a PlayerController, with
 * touch gestures for brightness, volume and seeking, and a dialog that offers to resume from
 * stored history. onCreate only reads the intent or saved preferences into fromUrl/currentUrl or
 * videoList/position and wires up the views. The player itself is built by initPlayer from onStart
 * or onResume and torn down by releasePlayer in onPause, onStop and onDestroy; savePlaybackState
 * and the resume fields carry the playback place across these rebuilds. For each selected item,
 * playSelected decides whether to start over, resume or ask. saveProgress writes the position and
 * watch percentage back to the DurationDatabase when the user leaves or changes items. The
 * position, formatted times and brightness are also mirrored into default SharedPreferences, so a
 * launch without extras can continue where the last one stopped.
 */
package com.telmevik.player.videoplayer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmevik.player.videoplayer.R;
import com.telmevik.player.videoplayer.classes.HDMXPlayerFloatingService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import unnamed.AppDialog;
import unnamed.AppPreferences;
import unnamed.AppToastUtils;
import unnamed.AppUtil;
import unnamed.AudioListener;
import unnamed.BandwidthMeterFactory;
import unnamed.ConcatenatingSource;
import unnamed.DataSourceConfig;
import unnamed.DefaultDataSourceFactory;
import unnamed.DefaultHttpDataSourceFactory;
import unnamed.DurationDatabase;
import unnamed.EqualizerFragment;
import unnamed.EventLogger;
import unnamed.ExtractorsFactory;
import unnamed.MediaPathResolver;
import unnamed.MediaSourceBase;
import unnamed.NetworkUtil;
import unnamed.PlaybackError;
import unnamed.PlayerController;
import unnamed.PlayerEventListener;
import unnamed.PlayerFactory;
import unnamed.ProgressiveSourceFactory;
import unnamed.ResumeDialog;
import unnamed.TimeFormatter;
import unnamed.TrackSelectorHolder;
import unnamed.TrackSelectorImpl;
import unnamed.TracksInfo;
import unnamed.VideoItem;
import unnamed.ViewAnimator;

/**
 * The activity is its own touch listener for the player view, its own popup menu listener, and the
 * resume dialog's click and dismiss listener, so onTouch, onMenuItemClick, onClicked and
 * onDismissed are entered from those views rather than called here.
 */
public class HDMXPlayerPlayer extends AppCompatActivity implements View.OnTouchListener, PopupMenu.OnMenuItemClickListener, ResumeDialog.ClickListener, ResumeDialog.DismissListener {
    /**
     * Incremented before each changeScale call; changeScale sets it back to 0 after mode 4, so
     * presses cycle through 1, 2, 3, 4 and then 1 again.
     */
    int scaleMode = 0;
    private Display display;
    private Point size;
    /**
     * Row id in the DurationDatabase for the selected video, set by playSelected through
     * findVideoId; 0 means no history row was found.
     */
    private int historyId;
    /**
     * Filled by the AudioListener attached in updateTitleAndListeners and handed to the equalizer
     * fragment; it stays 0 until the player reports a session.
     */
    private int audioSessionId;
    /**
     * While controlsLocked is true, taps on the player never bring the bars back, and only the
     * unlock button clears it. menuOpened is set when the popup opens and cleared by the audio and
     * floating-window items.
     */
    boolean controlsLocked, menuOpened;
    boolean orientationChanged;
    int orientation;
    private String orientationSetting;
    Bitmap screenshot;
    /**
     * True when playing the single path in currentUrl instead of videoList; it selects the
     * single-item branches in initPlayer, the title code, playSelected, resumePlayback and
     * saveProgress, and saveProgress clears it.
     */
    private boolean fromUrl = false;
    private String currentUrl;
    private String logTag = "zzz";
    private TextView positionText, durationText, titleText;
    private SeekBar progressSeekBar;
    private ProgressBar loadingProgress, brightnessSlider, volumeProgress;
    private ImageButton nextButton, previousButton, fullscreenButton;
    ImageButton playButton, pauseButton;
    LinearLayout controlLayout;
    private LinearLayout brightnessCenterLayout, brightnessSliderContainer;
    private Handler controlsHandler;
    private int screenWidthPx, screenHeightPx;
    ImageView orientationButton;
    private int originalBrightness;
    private boolean rightSideTouch, leftSideTouch;
    private TextView brightnessPercText, volumeCenterText;
    TextView scaleText;
    private Window playerWindow;
    private Handler uiHandler = new Handler();
    private float screenWidth, screenHeight;
    /**
     * Requested in onCreate and abandoned in onDestroy. Regaining focus restores full volume and
     * resumes playback; a transient loss that allows ducking lowers the player to 20% volume; any
     * other change, including a permanent loss, leaves playback as it is.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public final void onAudioFocusChange(int focusChange) {
            getSystemService(AUDIO_SERVICE);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resume playback
                    if (player != null) {
                        player.setVolume(1.0f);
                        player.setPlayWhenReady(true);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (player != null) {
                        player.setVolume(0.2f);
                    }
                    break;
            }
        }
    };
    /**
     * elapsedRealtime of the last short tap; onTouch compares it to spot a tap that comes within
     * 2000 ms of the previous one.
     */
    private long lastTapTime = 0;
    private ImageView volumeCenterIcon;
    /**
     * Set when the activity starts without extras; resumePlayback and onDismissed then use the
     * position saved in preferences, and each clears the flag once it has been used.
     */
    private boolean resumeFromSaved = false;
    /**
     * The saved "video_current" position in ms, read at launch and used by onDismissed when
     * resumeFromSaved is set.
     */
    private long resumePositionMs;
    private DurationDatabase historyStore;
    private ArrayList<VideoItem> historyList;
    private ArrayList<VideoItem> savedHistoryList;
    private LinearLayout volumeCenterLayout, volumeContainer;
    private TrackSelectorHolder trackSelector;
    private DataSourceConfig.Factory sourceFactory;
    /**
     * Watch percentage from the history row, loaded by playSelected; 0 when there is no row.
     */
    private long savedPercentage;
    /**
     * The player's current item index, refreshed on every state change; saveProgress uses it to
     * pick the list entry. position instead tracks the item that playSelected and next/previous
     * work on.
     */
    private int currentIndex;
    /**
     * Recomputed each second by progressUpdater from the position and duration, and stored with
     * the history row by saveProgress.
     */
    private int watchPercentage;
    /**
     * playWhenReady, resumeIndex and resumePosition form the snapshot that savePlaybackState
     * writes before each release. A resumeIndex of -1, set by resetResumeState, means there is no
     * snapshot, so initPlayer goes through playSelected instead of restoring it.
     */
    private boolean playWhenReady;
    private int resumeIndex;
    private long resumePosition;
    private boolean privateMode = false;
    boolean adLoaded = false;
    boolean adDialogShown = false;
    AlertDialog pauseAdDialog;
    /**
     * Posts a 4 s task on controlsHandler that hides both bars, the orientation button and the
     * screenshot button. onTouch removes all pending controlsHandler tasks on a tap that comes
     * within 2000 ms of the previous one, so an earlier hide does not fire on controls that were
     * just shown.
     */
    private void hideControlsDelayed() {
        controlsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controlLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                orientationButton.setVisibility(View.GONE);
                screenshotButton.setVisibility(View.GONE);
            }
        }, 4000);

    }

    /**
     * Hides the scale label 1 s after changeScale shows it. Each call posts its own timer on a new
     * Handler, and none of these timers is ever cancelled.
     */
    final void hideScaleTextDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                scaleText.setVisibility(View.GONE);
            }
        }, 1000);
    }
    /**
     * Index of the item the activity treats as selected. It is set at launch, moved by playNext,
     * playPrevious and automatic advance in onPositionDiscontinuity, and passed to every seek into
     * the playlist.
     */
    int position;
    /**
     * Prepares a separate MediaPlayer in the background just to learn the video's shape, and
     * releases it once the size is reported or preparing fails. Any failure is ignored, leaving
     * videoOrientation at -1.
     */
    private void detectVideoOrientation(String videoPath) {
        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mediaPlayer.release();
                    return true;
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    // Only a frame narrower than it is tall counts as portrait (1); a square frame
                    // such as 720 by 720 gets 0, like landscape. The screen preference is applied
                    // as soon as the size is known.
                    if (width < height) {
                        videoOrientation = 1;
                    } else {
                        videoOrientation = 0;
                    }
                    getOrientationFromShared();
                    mediaPlayer.release();
                }
            });
        } catch (Exception e) {
            mediaPlayer.release();
        }
    }

    /**
     * Applies the "screen" preference. "automatic" turns on autoRotate, so the accelerometer
     * listener drives orientation. "landscape" locks the screen to the video's own shape: portrait
     * for videoOrientation 1, landscape for 0, and no change while it is still -1. Any other
     * setting changes nothing here.
     */
    private void getOrientationFromShared() {
        orientationSetting = prefs.getScreen();
        if (orientationSetting.equalsIgnoreCase("automatic")) {
            autoRotate = true;
        } else if (orientationSetting.equalsIgnoreCase("landscape")) {
            switch (videoOrientation) {
                case 1:
                    Log.d(logTag, "getOrientationFromShared: por" + videoOrientation);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 0:
                    Log.d(logTag, "getOrientationFromShared: " + videoOrientation);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }
        }
    }

    /**
     * Stores the current configuration orientation; the orientation button reads it to flip to the
     * opposite orientation.
     */
    private void updateCurrentOrientation() {
        orientation = getResources().getConfiguration().orientation;
    }

    private int videoOrientation = -1;
    /**
     * Started with a 1 s delay when the player reports state 3, then re-posted on the seek bar
     * every 1000 ms while the player is playing; once playback stops, the chain ends until the
     * next ready state. Each tick writes the position in ms to "video_current" and the formatted
     * duration and position to "video_total" and "video_duration". It also moves the seek bar,
     * whose max is the duration in ms, and refreshes watchPercentage.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public final void run() {
            try {
                if (player != null) {
                    if (progressSeekBar != null && player.isPlaying()) {
                        final long total = player.getDuration();
                        final long current = player.getPosition();
                        prefs.prefs = PreferenceManager.getDefaultSharedPreferences(prefs.context);
                        prefs.editor = prefs.prefs.edit();
                        prefs.editor.putLong("video_current", current);
                        prefs.editor.commit();
                        positionText.setText(formatTime(current));
                        durationText.setText(formatTime(total));
                        progressSeekBar.setProgress((int) player.getPosition());
                        String totalText = formatTime(total);
                        prefs.prefs = PreferenceManager.getDefaultSharedPreferences(prefs.context);
                        prefs.editor = prefs.prefs.edit();
                        prefs.editor.putString("video_total", totalText);
                        prefs.editor.commit();
                        String currentText = formatTime(current);
                        prefs.prefs = PreferenceManager.getDefaultSharedPreferences(prefs.context);
                        prefs.editor = prefs.prefs.edit();
                        prefs.editor.putString("video_duration", currentText);
                        prefs.editor.commit();
                        watchPercentage = percentOf(current, total);
                    }
                    if (player.isPlaying()) {
                        progressSeekBar.postDelayed(progressUpdater, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppToastUtils.show(HDMXPlayerPlayer.this, "Some Error Occurs");
            }
        }
    };

    /**
     * Keeps the screen on, sets up the window and widgets, and resolves what to play, but never
     * creates the player. onStart or onResume calls initPlayer after onCreate has filled fromUrl,
     * currentUrl, videoList and position. Everything runs inside one try block, so an exception
     * part way through leaves the later listeners unset and only shows a toast.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.hdmxplayeractivity_player);

        try
        {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            // The ad view is created and loaded only when the network is connected. Its listener
            // sets adLoaded, and pauseVideo reads that flag, so the ad is shown only after a
            // successful load.
            if (NetworkUtil.isConnected(HDMXPlayerPlayer.this))
            {
                adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
                adView.setAdListener(new AdListener() {
                    @Override
                    public final void onError(Ad ad, AdError adError) {
                        adLoaded = false;
                        Log.v("LOAD_ERR", "ER::"+adError.getErrorMessage());
                    }

                    @Override
                    public final void onAdLoaded(Ad ad) {
                        adLoaded = true;
                    }

                    @Override
                    public final void onAdClicked(Ad ad) {
                    }

                    @Override
                    public final void onLoggingImpression(Ad ad) {
                    }
                });
                adView.loadAd();
            }
            // The system brightness setting is read once here, defaulting to 0 when missing, and
            // used to preset the brightness slider.
            originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
            // Get the focus
            try {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Two sizes are captured once here and never refreshed after rotation. onTouch uses
            // the display size (screenWidthPx/screenHeightPx) to split left from right, and the
            // display metrics (screenWidth/screenHeight) to scale vertical drags.
            display = getWindowManager().getDefaultDisplay();
            size = new Point();
            display.getSize(size);
            screenWidthPx = size.x;
            screenHeightPx = size.y;

            screenWidth = getResources().getDisplayMetrics().widthPixels;

            screenHeight = getResources().getDisplayMetrics().heightPixels;
            playerView = findViewById(R.id.exo_player_view);
            nextButton = findViewById(R.id.imb_next);
            pauseButton = findViewById(R.id.imb_pause);
            playButton = findViewById(R.id.imb_play);
            previousButton = findViewById(R.id.imb_prev);
            fullscreenButton = findViewById(R.id.imb_full);
            durationText = findViewById(R.id.tv_exo_duration);
            positionText = findViewById(R.id.tv_exo_position);
            progressSeekBar = findViewById(R.id.exo_progress_seek);
            orientationButton = findViewById(R.id.imb_orientation);
            controlLayout = findViewById(R.id.lv_player_control);
            brightnessSliderContainer = findViewById(R.id.brightness_slider_container);
            brightnessSlider = findViewById(R.id.brightness_slider);
            brightnessCenterLayout = findViewById(R.id.brightness_center_text);
            brightnessPercText = findViewById(R.id.brigtness_perc_center_text);
            lockButton = findViewById(R.id.btn_lock);
            unlockButton = findViewById(R.id.btn_unlock);
            topLayout = findViewById(R.id.lv_top);
            titleText = findViewById(R.id.tv_title);
            volumeContainer = findViewById(R.id.lv_volume_container);
            volumeProgress = findViewById(R.id.pb_volume);
            volumeCenterIcon = findViewById(R.id.img_volumeCenter);
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            volumeCenterLayout = findViewById(R.id.lv_containerCenter_volume);
            volumeCenterText = findViewById(R.id.tv_vol_centerText);
            moreButton = findViewById(R.id.img_more_player);
            backButton = findViewById(R.id.img_player_back);
            loadingProgress = findViewById(R.id.pr_player);
            scaleText = findViewById(R.id.tv_player_screenScale);
            rootLayout = findViewById(R.id.rl_player_root);
            screenshotButton = findViewById(R.id.imb_screenshot);
            // The screenshot button copies the current frame into screenshot only when the player
            // draws into a TextureView; with any other surface the click does nothing.
            screenshotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    View surfaceView = playerView.getVideoSurfaceView();
                    if (surfaceView instanceof TextureView) {
                        screenshot = ((TextureView) surfaceView).getBitmap();
                    }
                }
            });

            prefs = new AppPreferences(this);
            videoList = new ArrayList<>();
            historyStore = new DurationDatabase(this);
            historyList = new ArrayList<>();
            playerWindow = getWindow();
            handler = new Handler();
            controlsHandler = new Handler();
            // With remembered brightness on, "last_bright" holds "delta//initial" on the 0..255
            // scale, as written by the brightness gesture. Their sum over 255 becomes the window
            // brightness, clamped to 0.01..1. For example, "51//102.0" gives 153 / 255 = 0.6, and
            // "-200//100.0" goes negative and so becomes 0.01. A value that does not split into
            // exactly two parts is ignored.
            if (prefs.getRememberBrightness()) {
                prefs.prefs = PreferenceManager.getDefaultSharedPreferences(prefs.context);
                String lastBright = prefs.prefs.getString("last_bright", "");
                try {
                    String[] parts = lastBright.split(Pattern.quote("//"));
                    if (parts.length == 2) {
                        float savedInitial = Float.parseFloat(parts[1]);
                        int savedDelta = Integer.parseInt(parts[0]);
                        float brightness = (savedInitial + savedDelta) / 255;
                        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                        if (brightness >= 1) {
                            layoutParams.screenBrightness = 1;
                        } else if (brightness <= 0) {
                            layoutParams.screenBrightness = 0.01f;
                        } else {
                            layoutParams.screenBrightness = brightness;
                        }
                        getWindow().setAttributes(layoutParams);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    AppToastUtils.show(this, "some error occurs");
                }
            }

            if (autoRotate) {
                orientationButton.setVisibility(View.GONE);
            }

            brightnessSlider.setProgress(originalBrightness);

            try {
                //open from file manager
                Intent intent = getIntent();
                String action = intent.getAction();
                String type = intent.getType();
                Uri data = intent.getData();
                // A VIEW intent with a type is handled here only when the type starts with
                // "video/". Any other type sets nothing, so no URL or list reaches initPlayer and
                // no player is built. Extras are read only when the intent is not a typed VIEW
                // intent.
                if (Intent.ACTION_VIEW.equals(action) && type != null) {
                    if (Intent.ACTION_VIEW.equals(action) && type.startsWith("video/")) {
                        String path = null;
                        // Document URIs are mapped to file paths by provider. External storage ids
                        // like "primary:Movies/a.mp4" become that path under external storage, and
                        // other volumes are joined to a directory taken from an environment
                        // variable. Media ids like "video:42" are looked up by _id in the matching
                        // MediaStore table.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(HDMXPlayerPlayer.this, data)) {
                            if ("com.android.externalstorage.documents".equals(data.getAuthority())) {
                                final String docId = DocumentsContract.getDocumentId(data);
                                final String[] split = docId.split(":");
                                final String storageType = split[0];
                                if ("primary".equalsIgnoreCase(storageType)) {
                                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                                } else {
                                    String sdCard = Environment.isExternalStorageRemovable() ? System.getenv("EXTERNAL_STORAGE") : System.getenv("SECONDARY_STORAGE");
                                    path = sdCard + "/" + split[1];
                                }
                            } else if ("com.android.providers.downloads.documents".equals(data.getAuthority())) {
                                final String id = DocumentsContract.getDocumentId(data);
                                // Ids are a download's row id, "raw:" and the file's path, or
                                // "msf:" and the video's media store id.
                                if (id.startsWith("raw:")) {
                                    path = id.substring(4);
                                } else if (id.startsWith("msf:")) {
                                    path = MediaPathResolver.getPath(HDMXPlayerPlayer.this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id.substring(4)});
                                } else {
                                    final Uri contentUri = ContentUris.withAppendedId(
                                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                                    path = MediaPathResolver.getPath(HDMXPlayerPlayer.this, contentUri, null, null);
                                }
                            } else if ("com.android.providers.media.documents".equals(data.getAuthority())) {
                                final String docId = DocumentsContract.getDocumentId(data);
                                final String[] split = docId.split(":");
                                final String mediaType = split[0];
                                Uri contentUri = null;
                                if ("image".equals(mediaType)) {
                                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                } else if ("video".equals(mediaType)) {
                                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                } else if ("audio".equals(mediaType)) {
                                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                }
                                final String selection = "_id=?";
                                final String[] selectionArgs = new String[]{split[1]};
                                path = MediaPathResolver.getPath(HDMXPlayerPlayer.this, contentUri, selection, selectionArgs);
                            }
                        } else if ("content".equalsIgnoreCase(data.getScheme())) {
                            // Return the remote address
                            if ("com.google.android.apps.photos.content".equals(data.getAuthority()))
                                path = data.getLastPathSegment();
                            else
                                path = MediaPathResolver.getPath(HDMXPlayerPlayer.this, data, null, null);
                        } else if ("file".equalsIgnoreCase(data.getScheme())) {
                            path = data.getPath();
                        }
                        // Plain content URIs go through MediaPathResolver, except the photos
                        // provider, whose last path segment is used directly; file URIs use their
                        // own path. A non-null result switches to single-item mode with that path
                        // as currentUrl, while a null one leaves fromUrl false.
                        localPath = path;
                        if (localPath != null) {
                            fromUrl = true;
                            currentUrl = localPath;
                        }
                    }
                }
                //from other source
                else if (getIntent().getExtras() != null) {
                    // FROM selects the launch source. "videoList" and "private_list" bring a
                    // parcelled list and a start index, "popUp" reloads the list saved in
                    // preferences, and "main_search" plays one URL. Any other value, or a missing
                    // one, only shows a toast and leaves nothing to play.
                    final String from = getIntent().getStringExtra("FROM");
                    if (from != null && from.equalsIgnoreCase("videoList")) {
                        privateMode = false;
                        position = getIntent().getIntExtra("video_position", 0);
                        videoList = getIntent().getParcelableArrayListExtra("video_list");
                        currentIndex = position;
                    } else if (from != null && from.equalsIgnoreCase("popUp")) {
                        fromPopup = true;
                        privateMode = false;
                        videoList = prefs.getVideoList();
                        position = getIntent().getIntExtra("video_position_service", 0);
                    } else if (from != null && from.equalsIgnoreCase("main_search")) {
                        fromUrl = true;
                        privateMode = false;
                        currentUrl = getIntent().getStringExtra("video_url_search");
                    } else if (from != null && from.equalsIgnoreCase("private_list")) {
                        privateMode = true;
                        position = getIntent().getIntExtra("video_position_private", 0);
                        videoList = getIntent().getParcelableArrayListExtra("video_list_private");
                        currentIndex = position;
                    } else {
                        AppToastUtils.show(this, getString(R.string.some_error));
                    }
                } else {
                    // With no extras at all, the last session is restored from preferences: the
                    // index, the list and the position in ms. resumeFromSaved makes the resume
                    // paths use that position.
                    resumeFromSaved = true;
                    prefs.prefs = PreferenceManager.getDefaultSharedPreferences(prefs.context);
                    position = prefs.prefs.getInt("video_position", 0);
                    videoList = prefs.getVideoList();
                    resumePositionMs = prefs.getVideoCurrent();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppToastUtils.show(this, "Some Error Occurs");
            }
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    playVideo();
                }
            });
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    playPrevious();
                }
            });
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    pauseVideo();
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    playNext();
                }
            });
            // Each press advances scaleMode before changeScale reads it. From 0 the first press
            // shows mode 1, and after mode 4 changeScale resets the counter to 0.
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    scaleMode++;
                    changeScale(scaleMode);
                }
            });
            // Toggles between fixed portrait and fixed landscape, based on the current
            // configuration; orientationChanged records that the user forced the change.
            orientationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    updateCurrentOrientation();
                    orientationChanged = true;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            });
            // The player seeks only when the finger lifts. The target is the seek bar progress,
            // which is in ms because the bar's max is set to the duration when the player becomes
            // ready.
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (player != null) {
                        player.seekTo(seekBar.getProgress());
                    }
                }
            });
            playerView.setOnTouchListener(this);
            // Lock hides every control, including itself, and shows only the unlock button;
            // controlsLocked then stops taps from showing the bars. Unlock restores the controls,
            // and shows the orientation button only when autoRotate is off.
            lockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    controlsLocked = true;
                    topLayout.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.GONE);
                    screenshotButton.setVisibility(View.GONE);
                    orientationButton.setVisibility(View.GONE);
                    lockButton.setVisibility(View.GONE);
                    unlockButton.setVisibility(View.VISIBLE);

                }
            });
            unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    controlsLocked = false;
                    topLayout.setVisibility(View.VISIBLE);
                    controlLayout.setVisibility(View.VISIBLE);
                    screenshotButton.setVisibility(View.VISIBLE);
                    if (!autoRotate) {
                        orientationButton.setVisibility(View.VISIBLE);
                    }
                    lockButton.setVisibility(View.VISIBLE);
                    unlockButton.setVisibility(View.GONE);
                }
            });
            // The popup menu's item clicks come back to onMenuItemClick on this activity.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(HDMXPlayerPlayer.this, view);
                    popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(HDMXPlayerPlayer.this);
                    popupMenu.show();
                    menuOpened = true;
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    finish();
                }
            });
            // The accelerometer listener never reads the sensor values. On each event, and only
            // under autoRotate, it looks at the display rotation and requests portrait for 0 and
            // 180 degrees and landscape for 90 and 270. It is registered at game rate and
            // unregistered in onDestroy.
            try {
                final SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                if (sensorManager != null) {
                    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    rotationListener = new SensorEventListener() {
                        @Override
                        public void onSensorChanged(SensorEvent event) {
                            int orientation = getWindowManager().getDefaultDisplay().getRotation();
                            if (autoRotate) {
                                switch (orientation) {
                                    case Surface.ROTATION_0:
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                        break;
                                    case Surface.ROTATION_90:
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                        break;
                                    case Surface.ROTATION_180:
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                        break;
                                    case Surface.ROTATION_270:
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onAccuracyChanged(Sensor sensor, int accuracy) {

                        }
                    };
                    sensorManager.registerListener(rotationListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppToastUtils.show(this, getString(R.string.some_error));
            }
            // Leaves no snapshot, so the first initPlayer goes through playSelected.
            resetResumeState();
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.show(this, "Some Error Occurs");
        }
    }
    AppDialog errorDialog;
    private SensorEventListener rotationListener;
    /**
     * Share sends a FileProvider URI for the current item's displayName path, using the package
     * name as the authority. Audio adds the equalizer fragment over the player root on the back
     * stack, bound to the audio session the player reported. action_others opens the floating
     * player; when the overlay permission is missing, it first sends the user to the settings
     * screen with request code 2084. Unknown ids return false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_share:
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(HDMXPlayerPlayer.this, getPackageName(), new File(videoList.get(player.getCurrentIndex()).displayName)));
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.show(this, getString(R.string.some_error));
                }
                return true;
            case R.id.action_audio:
                try {
                    try {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        EqualizerFragment.Builder builder = EqualizerFragment.newBuilder();
                        EqualizerFragment.highlightColor = Color.parseColor("#4caf50");
                        builder.audioSessionId = audioSessionId;
                        ft.add(R.id.rl_player_root, EqualizerFragment.newInstance(builder.audioSessionId))
                                .addToBackStack("equalizer").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToastUtils.show(HDMXPlayerPlayer.this, "Some error occurs");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.show(this, getString(R.string.some_error));
                }
                menuOpened = false;
                return true;
            case R.id.action_others:
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                        String packageName = getPackageName();
                        Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + packageName));
                        // overlayPermissionPending makes onResume check the permission again when
                        // the user returns from the settings screen.
                        startActivityForResult(i, 2084);
                        overlayPermissionPending = true;
                    } else {
                        openFloatingWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.show(this, getString(R.string.some_error));
                }
                menuOpened = false;
                return true;
            default:
                return false;
        }
    }

    /**
     * Only request code 2084, the overlay permission screen, is handled here: on RESULT_OK the
     * floating window opens. Every other result goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2084) {
            if (resultCode == RESULT_OK) {
                openFloatingWindow();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hands the current item's path, position in ms and index to the floating service, then
     * finishes this activity. Any failure, such as a null player, lands in the catch: the activity
     * shows a toast and stays open.
     */
    private void openFloatingWindow() {
        try {
            Intent intent = new Intent(HDMXPlayerPlayer.this, HDMXPlayerFloatingService.class);
            intent.putExtra("video_url", videoList.get(player.getCurrentIndex()).displayName);
            intent.putExtra("video_duration", player.getPosition());
            intent.putExtra("v_position", player.getCurrentIndex());
            startService(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.show(this, getString(R.string.some_error));
        }
    }

    /**
     * Called by ResumeDialog for its views. With the checkbox ticked, the chosen button is also
     * stored as the default option, so later playSelected calls skip the dialog. startRequested is
     * set before seeking so that onDismissed does not seek again.
     */
    @Override
    public void onClicked(View v) {
        try {
            if(v.getId() == R.id.tv_res_resume_dialog) {
                if (rememberChoice) {
                    prefs.setDefaultOption("resume");
                }
                resumePlayback();
            } else if (v.getId() == R.id.tv_start_resume_dialog) {
                if (rememberChoice) {
                    prefs.setDefaultOption("start");
                }
                startRequested = true;
                seekAndPlay(position, PlayerController.TIME_UNSET);
            } else if(v.getId() == R.id.cb_resume_dialog) {
                if (((CheckBox)v).isChecked()) {
                    rememberChoice = true;
                } else {
                    rememberChoice = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.show(this, getString(R.string.some_error));
        }
    }

    /**
     * Picks the resume point from the first matching launch flag. The saved preference position
     * comes first; then the history row for autoAdvance, popup launches and single URLs; otherwise
     * the list item's own duration field. The one-shot flags are cleared as they are used, but
     * fromUrl is kept. resumePending tells onDismissed that playback has already started.
     */
    private void resumePlayback() {
        try {
            resumePending = true;
            if (resumeFromSaved) {
                resumeFromSaved = false;
                seekAndPlay(position, prefs.getVideoCurrent());
            } else if (autoAdvance) {
                autoAdvance = false;
                seekAndPlay(position, getSavedPosition());
            } else if (fromPopup) {
                fromPopup = false;
                seekAndPlay(position, getSavedPosition());
            } else if (fromUrl) {
                seekAndPlay(position, getSavedPosition());
            } else if (videoList != null && !videoList.isEmpty()) {
                seekAndPlay(position, videoList.get(position).duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.show(this, getString(R.string.some_error));
        }
    }

    private long getSavedPosition() {
        // historyId holds the history row id that playSelected found through findVideoId.
        final VideoItem item = historyStore.getDurationById(historyId);
        // The duration field holds the playback position in ms that saveProgress stored through
        // insertDuration.
        return item.duration;
    }

    /**
     * Called by releasePlayer just before release. A position the player marks invalid is stored
     * as TIME_UNSET, and a negative one as 0, so initPlayer can seek back to the same item and
     * time.
     */
    private void savePlaybackState() {
        playWhenReady = player.isPlaying();
        resumeIndex = player.getCurrentIndex();
        resumePosition = player.hasValidPosition() ? Math.max(0, player.getPosition()) : PlayerController.TIME_UNSET;
    }

    /**
     * Restores the no-snapshot state: play when ready, index -1 so that initPlayer runs
     * playSelected, and no position. Called at launch and after a playback error.
     */
    private void resetResumeState() {
        playWhenReady = true;
        resumeIndex = -1;
        // PlayerController.TIME_UNSET marks an unset start position
        resumePosition = PlayerController.TIME_UNSET;
    }

    /**
     * Seeks to the item at the given position (TIME_UNSET means the item's start), starts
     * playback, and shows the root layout that playSelected hid.
     */
    private void seekAndPlay(int index, long position) {
        player.seekTo(index, position);
        player.setPlayWhenReady(true);
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilt for every new player. PlayerFactory takes the track selector and each
     * buildMediaSource call uses the data source factory, so this must run before both.
     */
    private void buildMediaFactories() {
        trackSelector = new TrackSelectorImpl(new BandwidthMeterFactory.Builder());
        sourceFactory = new DefaultDataSourceFactory(this,
                AppUtil.getUserAgent(this, "SongShakes"),
                new DefaultHttpDataSourceFactory());
    }

    /**
     * Sets the title from the file name and attaches listeners to the player, so it must run after
     * every creation in initPlayer, because each rebuild makes a new PlayerController. The title
     * is cut at the first dot, so "clip.part1.mp4" gives "clip". A name with no dot makes
     * substring throw; the catch then shows a toast and the listeners are not attached.
     */
    private void updateTitleAndListeners() {
        try {
            if (player != null) {
                if (fromUrl) {
                    final String videoName = new File(currentUrl).getName();
                    titleText.setText(videoName.substring(0, videoName.indexOf(".")));
                } else if (privateMode) {
                    privateMode = false;
                    // In private mode the first character of the file name is dropped before
                    // cutting, so ".clip.mp4" gives "clip". privateMode is cleared after this
                    // first title.
                    final String videoName = new File(videoList.get(player.getCurrentIndex()).name).getName();
                    final String visibleName = videoName.substring(1);
                    titleText.setText(visibleName.substring(0, visibleName.indexOf(".")));
                } else {
                    final String videoName = new File(videoList.get(player.getCurrentIndex()).name).getName();
                    titleText.setText(videoName.substring(0, videoName.indexOf(".")));
                }
                player.addPlayerListener(new PlayerEventListener.Listener() {

                    @Override
                    public void onTimelineChanged() {

                    }

                    // Every state change saves the current index to "video_position" along with
                    // the title key. It rewrites the title with a regex that drops one leading dot
                    // and everything from the next dot onward, so ".clip.mp4" becomes "clip".
                    // State 3 sets the seek bar range to the duration and starts progressUpdater;
                    // state 4 finishes the activity.
                    @Override
                    public void onPlayerStateChanged(int playbackState) {
                        currentIndex = player.getCurrentIndex();
                        prefs.prefs = PreferenceManager.getDefaultSharedPreferences(prefs.context);
                        prefs.editor = prefs.prefs.edit();
                        prefs.editor.putInt("video_position", currentIndex);
                        prefs.editor.commit();
                        if (fromUrl) {
                            prefs.setVideoTitle(currentUrl);
                        } else if (videoList != null && !videoList.isEmpty()) {
                            prefs.setVideoTitle(videoList.get(currentIndex).name);
                            titleText.setText(new File(videoList.get(currentIndex).name).getName().replaceFirst("^\\.", "").replaceFirst("\\..*", ""));
                        }
                        switch (playbackState) {
                            case 3: // ready
                                loadingProgress.setVisibility(View.GONE);
                                progressSeekBar.setMax((int) player.getDuration());
                                progressSeekBar.postDelayed(progressUpdater, 1000);
                                break;
                            case 4: // ended
                                finish();
                                loadingProgress.setVisibility(View.GONE);
                                break;
                        }
                    }

                    @Override
                    public void onLoadingChanged() {

                    }

                    @Override
                    public void onPositionDiscontinuity(int reason) {
                        final int index = player.getCurrentIndex();
                        // A reason-0 discontinuity onto an item other than position is playback
                        // moving on by itself. With auto-next off, the activity finishes instead of
                        // moving on.
                        if (reason == 0 && index != position) {
                            if (!prefs.getNextAutoSetting()) {
                                finish();
                            }
                            position = index;
                        }
                    }

                    @Override
                    public void onRepeatModeChanged() {

                    }

                    @Override
                    public void onSeekProcessed() {

                    }

                    @Override
                    public void onTracksChanged(TracksInfo tracksInfo) {

                    }

                    @Override
                    public void onMetadata() {

                    }

                    @Override
                    public void onPlaybackParametersChanged() {

                    }

                    @Override
                    public void onPlayerError(PlaybackError error) {
                        // Clearing the snapshot makes any later rebuild go through playSelected;
                        // the error dialog's only button finishes the activity.
                        resetResumeState();
                        showErrorDialog();
                    }
                });
                player.setAudioListener(new AudioListener() {
                    @Override
                    public void onAudioSessionId(int sessionId) {
                        HDMXPlayerPlayer.this.audioSessionId = sessionId;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.show(this, getString(R.string.some_error));
        }
    }

    /**
     * Builds a new player, called from onStart or onResume after releasePlayer has dropped the
     * previous one. With a snapshot (resumeIndex != -1), it seeks to the saved item and time and
     * restores the play flag. Without one, it leaves the choice between starting over and resuming
     * to playSelected.
     */
    private void initPlayer() {
        try {
            if (fromUrl) {
                buildMediaFactories();
                new EventLogger();
                // A null currentUrl leaves player null, and nothing else is built.
                if (currentUrl != null) {
                    detectVideoOrientation(currentUrl);
                    MediaSourceBase mediaSourceBase = buildMediaSource(Uri.parse(currentUrl));
                    player = PlayerFactory.create(this, trackSelector);
                    playerView.setPlayer(player);
                    VideoItem item = new VideoItem();
                    item.name = currentUrl;
                    item.displayName = currentUrl;
                    // A rebuilt player plays the same single item, so the list holds it once.
                    videoList.clear();
                    videoList.add(item);
                    prefs.setVideoList(videoList);
                    // As in the list branch below, a player rebuilt after onPause or onStop
                    // continues at the saved position instead of starting over.
                    if (resumeIndex != -1) {
                        player.seekTo(resumeIndex, resumePosition);
                        player.prepare(mediaSourceBase, false);
                        player.setPlayWhenReady(playWhenReady);
                    } else {
                        player.prepare(mediaSourceBase, true);
                        playSelected();
                    }
                    updateTitleAndListeners();
                }
            } else if (videoList != null && !videoList.isEmpty()) {
                // Items with order 2 or 3 are dropped when the list holds more than one item. The
                // index steps back after each removal so the shifted next item is checked too, so
                // orders [1,2,3,1] become [1,1]. The trimmed list is then saved to preferences.
                try {
                    if (videoList != null && videoList.size() > 1) {
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i).order == 2) {
                                videoList.remove(i);
                                i--;
                            } else if (videoList.get(i).order == 3) {
                                videoList.remove(i);
                                i--;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Some error occurs remove", Toast.LENGTH_SHORT).show();
                }
                buildMediaFactories();
                new EventLogger();
                // One progressive source is built per item from its displayName. A single source
                // is used directly; several are joined in a ConcatenatingSource, so player item
                // indexes match list indexes.
                MediaSourceBase[] mediaSource = new MediaSourceBase[videoList.size()];
                prefs.setVideoList(videoList);
                // Orientation detection runs only for the selected item.
                detectVideoOrientation(videoList.get(position).displayName);
                for (int i = 0; i < videoList.size(); i++) {
                    mediaSource[i] = buildMediaSource(Uri.parse(videoList.get(i).displayName));
                }
                final MediaSourceBase mediaSourceBase = mediaSource.length == 1 ? mediaSource[0] : new ConcatenatingSource(mediaSource);
                player = PlayerFactory.create(this, trackSelector);
                playerView.setPlayer(player);
                boolean haveStartPosition = resumeIndex != -1;
                if (haveStartPosition) {
                    player.seekTo(resumeIndex, resumePosition);
                    player.prepare(mediaSourceBase, false);
                    player.setPlayWhenReady(playWhenReady);
                    updateTitleAndListeners();
                } else {
                    player.prepare(mediaSourceBase, false);
                    playSelected();
                    updateTitleAndListeners();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.show(this, "Some Error Occurs");
        }
    }

    /**
     * A second call finds player null and does nothing, which matters because onPause, onStop and
     * onDestroy all call it.
     */
    private void releasePlayer() {
        if (player != null) {
            savePlaybackState();
            player.release();
            player = null;
        }
    }

    /**
     * Builds a progressive source for one URI with the default extractors, reading through the
     * data source factory from buildMediaFactories, which must already exist.
     */
    private MediaSourceBase buildMediaSource(Uri uri) {
        return new ProgressiveSourceFactory.Factory(sourceFactory)
                .setExtractorsFactory(new ExtractorsFactory())
                .createMediaSource(uri);
    }

    /**
     * Destroys the ad view, releases the player if one is still held, unregisters the rotation
     * listener and gives up audio focus.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        releasePlayer();
        if (rotationListener != null) {
            ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(rotationListener);
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    }

    /**
     * Formats ms as [h:]m:ss, leaving out hours when they are zero and padding only the seconds.
     * For example, 3725000 gives 1 hour with 125000 ms left, then 2 minutes and 5 seconds, so
     * "1:2:05"; 65000 gives "1:05".
     */
    public static String formatTime(long value) {
        int hours = (int) (value / 3600000);
        int minutes = (int) (value - hours * 3600000) / 60000;
        int seconds = (int) (value - hours * 3600000 - minutes * 60000) / 1000;
        return (hours > 0 ? hours + ":" : "") + minutes + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
    }

    /**
     * Truncates both values to whole seconds before dividing, so 90500 ms of 181000 ms is 90/181,
     * about 49.7, returned as 49. A duration under one second divides by zero in floating point:
     * the cast then gives 0 for a zero progress and Integer.MAX_VALUE for a positive one.
     */
    public static int percentOf(long progress, long duration) {
        int progressSeconds = (int) (progress / 1000);
        int durationSeconds = (int) (duration / 1000);
        return (int) (((double) progressSeconds / durationSeconds) * 100.0);
    }

    /**
     * Gesture state kept between touch events: the down point and time, which of brightness,
     * volume or seek the current drag has committed to, and the brightness or volume read at that
     * moment.
     */
    private float touchDownX;
    private boolean brightnessGesture, seekGesture, volumeGesture;
    private float touchDownY;
    private float initialBrightness;
    private int initialVolume;
    private float touchStartY, touchStartX;
    private long deltaX, deltaY;
    private float touchUpX, touchUpY;
    private long touchDownTime;

    /**
     * Handles every touch on the player view and always returns true, so the view never handles
     * them itself. DOWN records the start point and picks the screen half. MOVE commits once to a
     * gesture and applies it on each event. UP hides the gesture overlays and treats a short
     * release that is not mostly horizontal as a tap that toggles the controls.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            float eventX = event.getX();
            float eventY = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = Calendar.getInstance().getTimeInMillis();
                    touchStartX = event.getX();
                    touchStartY = event.getY();

                    touchDownX = eventX;
                    touchDownY = eventY;
                    volumeGesture = false;
                    brightnessGesture = false;
                    seekGesture = false;
                    // The halves are split on the width captured in onCreate, and at ROTATION_90
                    // on the captured height instead. For a 1080 by 1920 capture, the split in
                    // landscape is at 960, so an x of 1000 is on the right half. Other rotations
                    // use the captured width as is.
                    int width = screenWidthPx;
                    if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                        width = screenHeightPx;
                    }
                    if (event.getX() >= width / 2) {
                        leftSideTouch = false;
                        rightSideTouch = true;
                    } else {
                        leftSideTouch = true;
                        rightSideTouch = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchUpX = event.getX();
                    touchUpY = event.getY();
                    float diffX = touchStartX - touchUpX;
                    float diffY = touchStartY - touchUpY;
                    final Calendar calendar = Calendar.getInstance();
                    final long timeNow = calendar.getTimeInMillis();
                    final long touchTime = timeNow - touchDownTime;
                    brightnessSliderContainer.setVisibility(View.GONE);
                    brightnessCenterLayout.setVisibility(View.GONE);
                    volumeCenterLayout.setVisibility(View.GONE);
                    volumeContainer.setVisibility(View.GONE);

                    // A tap needs horizontal travel no larger than vertical travel and a press
                    // under 150 ms; longer presses and horizontal swipes leave the controls alone.
                    // A tap within 2000 ms of the previous one first cancels pending auto-hide
                    // tasks. After that the toggle is the same: visible controls are hidden, and
                    // hidden ones are shown for 4 s unless locked.
                    if (Math.abs(diffX) <= Math.abs(diffY)) {
                        if (touchTime < 150) {
                            if (SystemClock.elapsedRealtime() - lastTapTime < 2000) {
                                if (controlsHandler != null) {
                                    controlsHandler.removeCallbacksAndMessages(null);
                                }
                                if (areControlsVisible()) {
                                    controlLayout.setVisibility(View.GONE);
                                    topLayout.setVisibility(View.GONE);
                                    orientationButton.setVisibility(View.GONE);
                                    screenshotButton.setVisibility(View.GONE);

                                } else {
                                    if (!controlsLocked) {
                                        controlLayout.setVisibility(View.VISIBLE);
                                        topLayout.setVisibility(View.VISIBLE);
                                        screenshotButton.setVisibility(View.VISIBLE);

                                        if (!autoRotate) {
                                            orientationButton.setVisibility(View.VISIBLE);
                                        }
                                        hideControlsDelayed();
                                    }
                                }
                            } else {
                                if (areControlsVisible()) {
                                    controlLayout.setVisibility(View.GONE);
                                    topLayout.setVisibility(View.GONE);
                                    orientationButton.setVisibility(View.GONE);
                                    screenshotButton.setVisibility(View.GONE);
                                } else {
                                    if (!controlsLocked) {
                                        controlLayout.setVisibility(View.VISIBLE);
                                        topLayout.setVisibility(View.VISIBLE);
                                        screenshotButton.setVisibility(View.VISIBLE);
                                        if (!autoRotate) {
                                            orientationButton.setVisibility(View.VISIBLE);
                                        }
                                        hideControlsDelayed();
                                    }
                                }
                            }
                            // Only taps update lastTapTime.
                            lastTapTime = SystemClock.elapsedRealtime();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // deltaX and deltaY measure from the same down point as diffX1 and diffY1;
                    // Math.ceil rounds fractional pixels up before the cast to long.
                    deltaX = (long) Math.ceil(event.getX() - touchStartX);
                    deltaY = (long) Math.ceil(event.getY() - touchStartY);

                    final float diffY1 = eventY - touchDownY;
                    final float diffX1 = Math.abs(eventX - touchDownX);
                    float distanceFromStartX = event.getX() - touchDownX;
                    float distanceFromStartY = Math.abs(diffY1);
                    // a gesture is chosen only while the finger is still near its start point
                    if (!volumeGesture && !brightnessGesture && !seekGesture && diffX1 <= 80 && distanceFromStartY <= 80) {
                        // Vertical movement chooses brightness on the left half or volume on the
                        // right half, and horizontal movement chooses seek; equal movement chooses
                        // nothing yet. The choice holds until the next DOWN.
                        if (Math.abs(deltaY) > Math.abs(deltaX)) {
                            if (leftSideTouch) {
                                brightnessGesture = true;
                                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                                // A negative window brightness means the window follows the system
                                // setting, so the starting level is read from settings on the
                                // 0..255 scale; otherwise the window value is scaled up to 0..255.
                                if (layoutParams.screenBrightness < 0) {
                                    try {
                                        this.initialBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                    } catch (Settings.SettingNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    initialBrightness = layoutParams.screenBrightness * 255;
                                }
                            } else if (rightSideTouch) {
                                volumeGesture = true;
                                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            }
                        } else if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            seekGesture = true;
                        }
                    }
                    // The drag distance in pixels is added as milliseconds to the player's current
                    // position on every MOVE event. A finger held 200 px right of its start
                    // therefore pushes 200 ms further ahead with each event. Forward seeks past
                    // the duration and backward seeks below 0 are skipped, but the time text is
                    // still shown.
                    if (seekGesture) {
                        if (distanceFromStartX >= 0) {
                            Log.e(logTag, "goForward: forword");
                            if (player != null) {
                                float seek = player.getPosition() + distanceFromStartX;
                                final long seekPosition = (long) seek;
                                if (seekPosition <= player.getDuration()) {
                                    player.seekTo(seekPosition);
                                }
                                showInfoText(formatProgress(seekPosition, player.getDuration()));
                            }
                            // The break leaves the switch and skips the brightness and volume
                            // blocks, which cannot be active in the same gesture anyway.
                            break;
                        } else {
                            Log.e(logTag, "goBackward: back");
                            if (player != null) {
                                float seek = player.getPosition() + distanceFromStartX;
                                final long seekPosition = (long) seek;
                                if (seekPosition >= 0) {
                                    player.seekTo(seekPosition);
                                }
                                showInfoText(formatProgress(seekPosition, player.getDuration()));
                            }
                        }
                    }

                    if (brightnessGesture) {

                        // Dragging up one third of the screen height covers the full 0..255 range.
                        // On a 1920 px tall screen, a 320 px upward drag gives 320 * 765 / 1920 =
                        // 127.5, cut to 127. The sum with the start level is clamped to 0.01..1 of
                        // window brightness, and the delta and start are saved as "last_bright"
                        // for the restore at launch.
                        int brightness = (int) (-diffY1 * 255 * 3 / screenHeight);

                        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                        if ((initialBrightness + brightness) / 255 >= 1) {
                            layoutParams.screenBrightness = 1;
                        } else if ((initialBrightness + brightness) / 255 <= 0) {
                            layoutParams.screenBrightness = 0.01f;
                        } else {
                            layoutParams.screenBrightness = (initialBrightness + brightness) / 255;
                        }
                        prefs.prefs = PreferenceManager.getDefaultSharedPreferences(prefs.context);
                        prefs.editor = prefs.prefs.edit();
                        prefs.editor.putString("last_bright", String.valueOf(brightness) + "//" + initialBrightness);
                        prefs.editor.apply();
                        brightnessSliderContainer.setVisibility(View.VISIBLE);
                        brightnessCenterLayout.setVisibility(View.VISIBLE);
                        getWindow().setAttributes(layoutParams);
                        // The percentage uses the same third-of-the-screen scale: starting at 102
                        // and dragging up 320 px on a 1920 px screen gives 40 + 50 = 90. It is
                        // held within 1..100 for the slider and the label.
                        int percB = (int) (initialBrightness * 100 / 255 + (-diffY1) * 3 * 100 / screenHeight);
                        if (percB > 100) {
                            percB = 100;
                        } else if (percB <= 0) {
                            percB = 1;
                        }
                        brightnessSlider.setProgress(percB);
                        brightnessPercText.setText(MessageFormat.format(" {0}", percB));
                    }

                    if (volumeGesture) {
                        volumeCenterLayout.setVisibility(View.VISIBLE);
                        int maxV = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Volume follows the same third-of-the-screen rule on the stream's
                        // maximum. With a max of 15, a start of 5 and a 320 px upward drag on 1920
                        // px, the step is 7.5, cut to 7, and the stream is set to 12. The shown
                        // percentage is 500 / 15 = 33 by integer division plus 50, giving 83,
                        // clamped to 0..100; the player's own volume is set to that fraction too.
                        int volume = (int) (-diffY1 * maxV * 3 / screenHeight);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (initialVolume + volume), 0);
                        int percVolume = (int) (initialVolume * 100 / maxV + (-diffY1) * 3 * 100 / screenHeight);
                        volumeContainer.setVisibility(View.VISIBLE);

                        if (percVolume > 100) {
                            percVolume = 100;
                        } else if (percVolume < 0) {
                            percVolume = 0;
                        }

                        // Zero shows the mute icon and hides the number.
                        if (percVolume <= 0) {
                            volumeCenterIcon.setImageResource(R.drawable.ic_volume_mute);
                            volumeCenterText.setVisibility(View.GONE);
                        } else if(percVolume>0) {
                            volumeCenterIcon.setImageResource(R.drawable.ic_volume);
                            volumeCenterText.setVisibility(View.VISIBLE);
                        }
                        player.setVolume(percVolume / 100f);

                        volumeCenterText.setText(MessageFormat.format(" {0}", percVolume));
                        volumeProgress.setProgress(percVolume);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.show(this, "Some Error Occurs");
        }
        return true;
    }

    /**
     * Looked up again on every showInfoText call.
     */
    private TextView infoText;
    /**
     * Shows the message at full opacity and cancels everything pending on uiHandler, so a stream
     * of seek events keeps the text up. 500 ms after the last call, it sets up a 200 ms fade to
     * transparent whose end callback hides the view.
     */
    @SuppressLint("WrongConstant")
    private void showInfoText(String message) {
        infoText = findViewById(R.id.tv_info_1);
        infoText.setVisibility(View.VISIBLE);
        infoText.setAlpha(1.0f);
        infoText.setText(message);
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                ViewAnimator viewAnimator = new ViewAnimator(infoText);
                ViewAnimator.AnimationHolder builder = new ViewAnimator.AnimationHolder(viewAnimator);
                builder.animator.alpha(0);
                builder.animator.setDuration(200);
                builder.callback = new ViewAnimator.Callbacks.EndCallback() {
                    @Override
                    public final void onFinished() {
                        infoText.setVisibility(View.GONE);
                    }
                };
            }
        }, 500);
    }

    /**
     * Builds "position / duration" for the seek gesture text; TimeFormatter receives both values
     * as strings of ms.
     */
    private static String formatProgress(long positionMs, long durationMs) {
        return TimeFormatter.formatDuration("" + positionMs) + " / " + TimeFormatter.formatDuration(String.valueOf(durationMs));
    }

    /**
     * True only when the control bar, top bar and orientation button are all VISIBLE; under
     * autoRotate the orientation button stays hidden and is not asked. Any other mix returns false.
     */
    @SuppressLint("WrongConstant")
    private boolean areControlsVisible() {
        if (controlLayout.getVisibility() == View.GONE && topLayout.getVisibility() == View.GONE && orientationButton.getVisibility() == View.GONE) {
            return false;
        } else {
            if (controlLayout.getVisibility() == View.VISIBLE && topLayout.getVisibility() == View.VISIBLE && (autoRotate || orientationButton.getVisibility() == View.VISIBLE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Releases the player on every pause and keeps a snapshot for the rebuild in onResume or
     * onStart.
     */
    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    /**
     * When AppUtil.sdkInt is above M, the player is built here; at M or below, building is left to
     * onResume.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (AppUtil.sdkInt > Build.VERSION_CODES.M) {
            initPlayer();
        }
    }

    /**
     * Builds the player at M or below, or at any level when no player exists, such as after
     * onPause released it without a stop and restart. Then it settles a pending overlay permission
     * request: the floating window opens if permission is now granted, otherwise a toast appears.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onResume() {
        if (AppUtil.sdkInt <= Build.VERSION_CODES.M || player == null) {
            initPlayer();
        }
        if (overlayPermissionPending) {
            overlayPermissionPending = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                openFloatingWindow();
            } else {
                Toast.makeText(this, "not granted", Toast.LENGTH_SHORT).show();
            }
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * After onPause has already released, this finds no player and does nothing; it releases only
     * a player that still exists.
     */
    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * Starts finishing through the superclass, then records history while the player still exists,
     * since the player is released only later in onPause.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveProgress();
    }

    /**
     * Replaces the history row for the current video. It looks up a row by name, deletes it when
     * one is found (id not 0), and inserts the current position and watchPercentage. In single-URL
     * mode the key is currentUrl and fromUrl is cleared. Otherwise the key is the list entry at
     * currentIndex, and nothing is written without a player or a list.
     */
    final void saveProgress() {
        try {
            historyList = historyStore.getAllDurations();
            VideoItem oldEntry = new VideoItem();
            if (fromUrl) {
                fromUrl = false;
                for (VideoItem item : historyList) {
                    if (item.name != null) {
                        String path = item.name;
                        if (path.equals(currentUrl)) {
                            oldEntry.name = currentUrl;
                            oldEntry.duration = player.getPosition();
                            oldEntry.id = item.id;
                            oldEntry.percentage = watchPercentage;
                            break;
                        }
                    }
                }
                if (oldEntry.id != 0) historyStore.deleteDuration(oldEntry);
                historyStore.insertDuration(currentUrl, player.getPosition(), watchPercentage);
            } else {
                if (player != null && videoList != null && !videoList.isEmpty()) {
                    for (VideoItem item : historyList) {
                        if (item.name != null) {
                            String path = item.name;
                            if (path.equals(videoList.get(currentIndex).name)) {
                                oldEntry.name = videoList.get(currentIndex).name;
                                oldEntry.duration = player.getPosition();
                                oldEntry.id = item.id;
                                oldEntry.percentage = watchPercentage;
                                break;
                            }
                        }
                    }
                    if (oldEntry.id != 0) historyStore.deleteDuration(oldEntry);
                    historyStore.insertDuration(videoList.get(currentIndex).name, player.getPosition(), watchPercentage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.show(this, "Some Error Occurs");
        }
    }

    /**
     * Returns the id of the first history row whose name equals videoName, or 0 when none matches;
     * callers treat 0 as no history.
     */
    private static int findVideoId(ArrayList<VideoItem> historyList, String videoName) {
        for (VideoItem item : historyList) {
            if (item.name.equals(videoName))
                return item.id;
        }
        return 0;
    }

    /**
     * Set by the dialog's start button so that onDismissed does not seek again; onDismissed clears
     * it.
     */
    private boolean startRequested;
    @Override
    public final void onDismissed() {
        try {
            // Dismissing the dialog without a button still plays. It starts from the saved
            // preference position when launched with no extras, otherwise from the start.
            // resumePending and startRequested are cleared for the next dialog.
            if (!resumePending && !startRequested) {
                if (resumeFromSaved) {
                    resumeFromSaved = false;
                    if (player != null) {
                        player.seekTo(position, resumePositionMs);
                        player.setPlayWhenReady(true);
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (player != null) {
                        player.seekTo(position, PlayerController.TIME_UNSET);
                        player.setPlayWhenReady(true);
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            resumePending = startRequested = false;
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.show(this, "Some Error Occurs");
        }
    }

    /**
     * Hides the player root until a decision is made, then looks up the selected item's history
     * row by name. When resume applies, the "default option" preference decides: "start" plays
     * from the beginning, "resume" goes through resumePlayback, and "Ask" shows the ResumeDialog
     * titled with the file name up to its first dot, whose callbacks then start playback.
     */
    final void playSelected() {
        try {
            rootLayout.setVisibility(View.INVISIBLE);
            String videoPath = null;
            savedHistoryList = historyStore.getAllDurations();
            if (fromUrl) {
                historyId = findVideoId(savedHistoryList, currentUrl);
                videoPath = currentUrl;
            } else {
                if (videoList != null && !videoList.isEmpty()) {
                    videoPath = videoList.get(position).name;
                    historyId = findVideoId(savedHistoryList, videoPath);
                }

            }
            if (historyId != 0) {
                VideoItem item = historyStore.getDurationById(historyId);
                savedPercentage = item.percentage;
            } else {
                savedPercentage = 0;
            }
            // savedPercentage holds the stored percentage here. Resume is offered only when it is
            // strictly between 0 and 100; otherwise playback starts from the beginning.
            if (savedPercentage > 0 && savedPercentage < 100) {
                if (prefs.getDefaultOption().equalsIgnoreCase("start")) {
                    if (player != null) {
                        player.seekTo(position, PlayerController.TIME_UNSET);
                        player.setPlayWhenReady(true);
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                } else if (prefs.getDefaultOption().equalsIgnoreCase("resume")) {
                    resumePlayback();
                } else if (prefs.getDefaultOption().equalsIgnoreCase("Ask")) {
                    Bundle bundle = new Bundle();
                    try {
                        String videoName = null;
                        if(privateMode) {
                            final String fileName = new File(videoPath).getName();
                            videoName = fileName.substring(1);
                        } else {
                            videoName = new File(videoPath).getName();
                        }
                        int dotPos = videoName.indexOf(".");
                        String videoTitle = videoName.substring(0, dotPos);
                        bundle.putString("video_title", videoTitle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        ResumeDialog dialog = new ResumeDialog();
                        dialog.setArguments(bundle);
                        dialog.show(fragmentManager, "dialog_resume");
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToastUtils.show(this, "Some error occurs");
                    }
                }
            } else {
                player.seekTo(position, PlayerController.TIME_UNSET);
                player.setPlayWhenReady(true);
                rootLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.show(this, getString(R.string.some_error));
        }
    }

    /**
     * Swaps the play and pause buttons, and resumes only a player that is not already playing.
     */
    private void playVideo() {
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        if (player != null && !player.isPlaying()) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Does nothing at the first item or without a player. Otherwise it stores history for the item
     * being left and sets autoAdvance, so that a resume uses the history position. It then moves,
     * paused, to the start of the previous item and lets playSelected decide how that item starts;
     * from position 3, for example, it seeks to item 2.
     */
    private void playPrevious() {
        if (player != null && position > 0) {
            saveProgress();
            autoAdvance = true;
            player.seekTo(position - 1, PlayerController.TIME_UNSET);
            player.setPlayWhenReady(false);
            position--;
            playSelected();
        }
    }

    /**
     * Pauses playback and clears pending tasks on handler. When an ad has loaded and is still
     * valid, it shows the ad in a dialog that back presses and outside touches cannot close; only
     * its close button dismisses it.
     */
    private void pauseVideo() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (player != null && player.isPlaying()) {
            player.setPlayWhenReady(false);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        if (adView != null && !adView.isAdInvalidated() && adLoaded) {
            View view = View.inflate(this, R.layout.pause_ads_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            view.findViewById(R.id.close_ads).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A view can have only one parent, so the ad view is taken out of this
                    // dialog's container before dismissal; the next pause can then add the same ad
                    // view to a new container.
                    adContainer.removeAllViews();
                    pauseAdDialog.dismiss();
                    adDialogShown = false;
                }
            });
            adContainer = view.findViewById(R.id.banner_container);
            adContainer.removeAllViews();
            adContainer.addView(adView);
            pauseAdDialog = builder.create();
            pauseAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pauseAdDialog.setCancelable(false);
            pauseAdDialog.setCanceledOnTouchOutside(false);
            pauseAdDialog.show();
            adDialogShown = true;
        }
    }

    /**
     * The mirror of playPrevious: with 5 items it does nothing at position 4, and otherwise it
     * saves progress, moves paused to position + 1 and runs playSelected.
     */
    private void playNext() {
        ArrayList<VideoItem> list = videoList;
        if (list != null && player != null && position < list.size() - 1) {
            saveProgress();
            autoAdvance = true;
            player.seekTo(position + 1, PlayerController.TIME_UNSET);
            player.setPlayWhenReady(false);
            position++;
            playSelected();
        }
    }

    /**
     * Maps scaleMode to a player view resize mode and shows the matching label for 1 s: 1 is fill,
     * 2 crop, 3 stretch (which also asks the player to update its video scaling), and 4 fit, after
     * which scaleMode returns to 0. Any other value, including 0, applies resize mode 0 with the
     * fit label and also resets scaleMode.
     */
    private void changeScale(int mode) {
        switch (mode) {
            case 1:
                playerView.setResizeMode(3);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_fill);
                hideScaleTextDelayed();
                return;
            case 2:
                playerView.setResizeMode(2);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_crop);
                hideScaleTextDelayed();
                return;
            case 3:
                playerView.setResizeMode(4);
                player.updateVideoScaling();
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_stretch);
                hideScaleTextDelayed();
                return;
            case 4:
                playerView.setResizeMode(1);
                scaleText.setVisibility(View.VISIBLE);
                scaleText.setText(R.string.scale_FIT);
                hideScaleTextDelayed();
                scaleMode = 0;
                return;
            default:
                try {
                    playerView.setResizeMode(0);
                    scaleText.setVisibility(View.VISIBLE);
                    scaleText.setText(R.string.scale_FIT);
                    hideScaleTextDelayed();
                    scaleMode = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.show(this, "Some Error Occurs");
                }
        }
    }

    /**
     * The error dialog cannot be cancelled; its OK button finishes the activity.
     */
    private void showErrorDialog() {
        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(HDMXPlayerPlayer.this);
        builder.params.message = "Can't play this video";
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        errorDialog = builder.create();
        errorDialog.setCancelable(false);
        errorDialog.show();
    }

    ImageView screenshotButton;
    PlayerView playerView;
    private RelativeLayout rootLayout;
    AdView adView;
    private boolean overlayPermissionPending;
    ImageButton lockButton;
    ImageButton unlockButton;
    LinearLayout topLayout;
    private ImageView moreButton;
    private ImageView backButton;
    private AudioManager audioManager;
    ArrayList<VideoItem> videoList;
    /**
     * Set by next and previous so that resumePlayback reads the history position; it is cleared
     * when used.
     */
    boolean autoAdvance;
    private String localPath;
    PlayerController player;
    private AppPreferences prefs;
    /**
     * resumePending tells onDismissed that a resume choice has already started playback. fromPopup
     * marks a "popUp" launch. autoRotate follows the "automatic" screen setting. rememberChoice
     * mirrors the dialog checkbox.
     */
    private boolean resumePending, fromPopup, autoRotate, rememberChoice;
    Handler handler;
    LinearLayout adContainer;
}
