/*
 * Plays a video in a small window drawn over other apps, which the user can drag and tap. onCreate
 * inflates the layout, adds it to the window manager near the top-left corner and installs the
 * drag-and-tap handler. onStartCommand then reads the video URL, start position and playlist index
 * from the intent, builds the player, seeks and starts playback, and wires the buttons and seek
 * bars; it relies on rootView, prefHelper and audioManager from onCreate. A preference flag is set
 * true while the service runs and false in onDestroy. The close, back and screen-size buttons save
 * the position and percentage watched to the duration table before calling stopSelf; back and
 * screen-size also reopen the full-screen player activity with the playlist index.
 */
package com.telmevik.player.videoplayer.classes;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmevik.player.videoplayer.R;
import com.telmevik.player.videoplayer.activity.HDMXPlayerPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.AppToastUtils;
import unnamed.AppUtil;
import unnamed.BandwidthMeterFactory;
import unnamed.DataSourceConfig;
import unnamed.DefaultDataSourceFactory;
import unnamed.DefaultHttpDataSourceFactory;
import unnamed.DurationDatabase;
import unnamed.EventLogger;
import unnamed.ExtractorsFactory;
import unnamed.PlaybackError;
import unnamed.PlayerController;
import unnamed.PlayerEventListener;
import unnamed.PlayerFactory;
import unnamed.ProgressiveSourceFactory;
import unnamed.TrackSelectorHolder;
import unnamed.TrackSelectorImpl;
import unnamed.TracksInfo;
import unnamed.VideoItem;

/**
 * A started service only: onBind returns null, so clients start it with extras and never bind to
 * it.
 */
public class HDMXPlayerFloatingService extends Service {

    /**
     * Adds, moves and finally removes rootView; layoutParams holds the overlay's live x/y offsets,
     * which the drag handler changes in place.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    View rootView;
    private RelativeLayout rootContainer;
    private FrameLayout floatingLayout;
    private PlayerView playerView;
    private RelativeLayout controlsLayout;
    private ImageView backToActivityButton;
    private ImageView screenSizeButton;
    private ImageView closeButton;
    SeekBar seekBar;
    private SeekBar volumeSeekBar;
    private LinearLayout volumeLayout;
    private TextView titleText;
    ImageView playButton;
    ImageView pauseButton;

    private int screenWidth;
    private int screenHeight;
    /**
     * Measured width of rootView, read right away in onStartCommand and again once the one-shot
     * layout listener fires.
     */
    int viewWidth;

    /**
     * Created in onStartCommand, then released and set to null in onDestroy; the handlers check
     * for null so that late callbacks do nothing after release.
     */
    PlayerController player;
    private TrackSelectorHolder trackSelector;
    private DataSourceConfig.Factory dataSourceFactory;

    DurationDatabase historyDatabase;

    private AppPreferences prefHelper;

    String videoUrl;

    /**
     * watchPercentage is recomputed on each save; playlistIndex comes from the "v_position" extra
     * and is passed on as "video_position_service".
     */
    int watchPercentage, playlistIndex;

    /**
     * From the "video_duration" extra (default 0) and passed to seekTo once the player is
     * prepared, so it is a position, not a length.
     */
    private long startPosition;
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a hold or drag.
     */
    private long lastTapTime;
    private boolean volumeVisible;

    /**
     * Music-stream volume at start, copied to the volume bar only when it is above zero.
     */
    private int currentVolume;

    AudioManager audioManager;

    // Updates the seek bar every second while the player is playing
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (player != null) {
                    if (seekBar != null && player.isPlaying()) {
                        // The bar's max is set from getDuration in the ready state, so progress
                        // and max share the player's time unit and the thumb shows position
                        // divided by duration.
                        seekBar.setProgress((int) player.getPosition());
                    }
                    // The task reposts itself only while player.isPlaying() is true, so the one-second
                    // chain ends when it turns false and only a later call from the state listener
                    // below starts a new one.
                    if (player.isPlaying()) {
                        seekBar.postDelayed(this, 1000);
                    }
                }
            } catch (Exception e) {
                // Any exception ends the chain, because the repost below is skipped.
                e.printStackTrace();
                AppToastUtils.showToast(getApplicationContext(), "Some Error Occurs");
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // These three helpers are created before anything else; onStartCommand and the button
            // handlers use them without null checks.
            historyDatabase = new DurationDatabase(getApplicationContext());
            prefHelper = new AppPreferences(getApplicationContext());
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            try {
                WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                if (w != null) {
                    w.getDefaultDisplay().getMetrics(metrics);
                }

                // If the window manager is null, the metrics keep their default values and both
                // sizes stay 0.
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
                AppToastUtils.showToast(getApplicationContext(), "Some Error Occurs");
            }

            // Marks the service as running; onDestroy clears this flag.
            prefHelper.setService(true);

            // Create the floating view
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with no parent because the view becomes the root of its own window, not a
            // child in an activity layout.
            rootView = inflater.inflate(R.layout.floating_service_layout, null);

            // Set the layout params for the floating view
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Before API 26, overlays use TYPE_PHONE; from API 26, TYPE_APPLICATION_OVERLAY is
                // the overlay type. FLAG_NOT_FOCUSABLE lets key input go to the app underneath.
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            } else {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            }

            // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner, which the
            // drag deltas below add to directly.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 100;

            // Add the floating view to the window manager
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                // If addView throws, the outer catch shows a toast and the rest of onCreate,
                // including the touch handler, is skipped.
                windowManager.addView(rootView, layoutParams);
            }

            // Make the floating view draggable

            rootView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
                // Layout offset and raw touch point captured at ACTION_DOWN; each move is applied
                // as a delta from these, not from the previous event.
                private int layoutStartX;
                private int layoutStartY;
                private float touchStartX;
                private float touchStartY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastTapTime = Calendar.getInstance().getTimeInMillis();
                            layoutStartX = layoutParams.x;
                            layoutStartY = layoutParams.y;
                            touchStartX = event.getRawX();
                            touchStartY = event.getRawY();

                            return true;
                        case MotionEvent.ACTION_UP:
                            long currentTime = Calendar.getInstance().getTimeInMillis();
                            // Example: down at 1000 ms and up at 1120 ms gives 120 ms, under 150,
                            // so it counts as a tap and toggles the controls. A drag or hold of
                            // 150 ms or more leaves them as they are.
                            boolean isLongClick = (currentTime - lastTapTime) >= 150;

                            if (!isLongClick) {
                                // GONE becomes VISIBLE, VISIBLE becomes GONE, and any other state
                                // (INVISIBLE) becomes VISIBLE, so a tap always gives a defined
                                // result.
                                if (controlsLayout.getVisibility() == View.GONE) {
                                    controlsLayout.setVisibility(View.VISIBLE);
                                    if (volumeVisible) {
                                        volumeLayout.setVisibility(View.VISIBLE);
                                    }
                                } else if (controlsLayout.getVisibility() == View.VISIBLE) {
                                    controlsLayout.setVisibility(View.GONE);
                                    if (volumeVisible) {
                                        volumeLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    controlsLayout.setVisibility(View.VISIBLE);
                                    if (volumeVisible) {
                                        volumeLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Raw screen coordinates are used because view-relative ones shift as
                            // the window moves. Example: start x 0, finger moves from rawX 300 to
                            // 420, new x is 120.
                            layoutParams.x = layoutStartX + (int) (event.getRawX() - touchStartX);
                            layoutParams.y = layoutStartY + (int) (event.getRawY() - touchStartY);
                            // Applied on every move event, so the window follows the finger.
                            windowManager.updateViewLayout(rootView, layoutParams);
                            return true;
                    }
                    // Other actions, such as ACTION_CANCEL, are not consumed.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(getApplicationContext(), "Some error occurs");

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // This one-shot listener removes itself before reading, so it records the width once,
        // after the first layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = rootView.getMeasuredWidth();
            }
        });
        // Read at once as well; this is 0 if rootView has not yet been measured.
        viewWidth = rootView.getMeasuredWidth();
        prefHelper.setService(true);
        // Without extras the fields keep their earlier values. On a first start videoUrl is then
        // null, new File(null) throws, and the catch below shows a toast with no player created.
        if (intent != null && intent.getExtras() != null) {
            videoUrl = intent.getStringExtra("video_url");
            startPosition = intent.getLongExtra("video_duration", 0);
            playlistIndex = intent.getIntExtra("v_position", 0);
        }
        // Views are looked up again on each start, and each start replaces the listeners set on
        // them.
        floatingLayout = rootView.findViewById(R.id.fl_floating);
        playerView = rootView.findViewById(R.id.exo_popUp_playerView);
        controlsLayout = rootView.findViewById(R.id.rl_control_popUp);
        rootContainer = rootView.findViewById(R.id.root_container);
        backToActivityButton = rootView.findViewById(R.id.img_backToActivity_popUp);
        screenSizeButton = rootView.findViewById(R.id.img_screenSize_popUp);
        playButton = rootView.findViewById(R.id.img_play_popUp);
        pauseButton = rootView.findViewById(R.id.img_pause_popUp);
        closeButton = rootView.findViewById(R.id.img_close_popUp);
        titleText = rootView.findViewById(R.id.tv_floating_name);
        seekBar = rootView.findViewById(R.id.seek_popUp);
        volumeSeekBar = rootView.findViewById(R.id.seek_volume_popUp);
        volumeLayout = rootView.findViewById(R.id.ll_volume_seek);
        try {

            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is used directly as the stream volume index; flag 0 changes the
                    // volume without showing any system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            if (audioManager != null) {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            // At volume 0 the bar keeps the progress set in its layout.
            if (currentVolume > 0) {
                volumeSeekBar.setProgress(currentVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File videoFile = new File(videoUrl);
            // The title is the last path segment of the URL.
            String fileName = videoFile.getName();
            titleText.setText(fileName);
            trackSelector = new TrackSelectorImpl(new BandwidthMeterFactory.Builder(new DefaultHttpDataSourceFactory()));
            // Data-source factory used for the media source below; it takes an HTTP factory for
            // network URIs and a user-agent string built by AppUtil.
            dataSourceFactory = new DefaultDataSourceFactory
                    (getApplicationContext(), AppUtil.getUserAgent(getApplicationContext(),
                            "SongShakes"), new DefaultHttpDataSourceFactory());
            new EventLogger();
            Uri uri = Uri.parse(videoUrl);
            // A new player is built on each start and attached to playerView before prepare, so
            // frames render in the overlay.
            player = PlayerFactory.create(this, trackSelector);
            playerView.setPlayer(player);
            player.prepare(new ProgressiveSourceFactory
                    .Factory(dataSourceFactory)
                    .setExtractorsFactory(new ExtractorsFactory())
                    .createMediaSource(uri), true);
            // Seeking after prepare restores the position passed in; setPlayWhenReady(true) starts
            // playback once the media can play.
            player.seekTo(startPosition);
            player.setPlayWhenReady(true);

            try {
                if (player != null) {
                    player.addPlayerListener(new PlayerEventListener.Listener() {
                        @Override
                        public void onTimelineChanged() {
                            // Playback starts on its own, so the play button is hidden as soon as
                            // a timeline arrives.
                            playButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPlayerStateChanged(int state) {
                            switch (state) {
                                // Ready: size the seek bar and start the progress updates
                                case 3:
                                    seekBar.setMax((int) player.getDuration());
                                    // Starts the progress chain one second after entering the
                                    // ready state; the runnable stops reposting when playback
                                    // stops.
                                    seekBar.postDelayed(progressRunnable, 1000);
                                    break;
                                // Ended: go back to the start
                                case 4:
                                    if (player != null) {
                                        player.seekTo(0, PlayerController.TIME_UNSET);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onLoadingChanged() {

                        }

                        @Override
                        public void onPlayerError(PlaybackError error) {

                        }

                        @Override
                        public void onTracksChanged(TracksInfo info) {

                        }

                        @Override
                        public void onRepeatModeChanged() {

                        }

                        @Override
                        public void onPositionDiscontinuity(int value) {

                        }

                        @Override
                        public void onSeekProcessed() {

                        }

                        @Override
                        public void onMetadata() {

                        }

                        @Override
                        public void onPlaybackParametersChanged() {

                        }
                    });
                }
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The fromUser check keeps the progress runnable's own setProgress calls,
                        // which arrive with fromUser false, from seeking the player back to where
                        // it already is.
                        if (fromUser && player != null) {
                            player.seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                AppToastUtils.showToast(getApplicationContext(),"some error Occurs");
            }


        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(getApplicationContext(),"some error Occurs");
        }


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of play and pause acts only when player.isPlaying() is in the opposite state, then
                // swaps which button is shown.
                if (player != null && !player.isPlaying()) {
                    player.setPlayWhenReady(true);
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
            }
        });


        screenSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save the watched position and percentage in the history table
                try {
                    long position = player.getPosition();
                    long duration = player.getDuration();

                    // Both values are truncated to whole thousands before dividing. Example: 95400
                    // and 600000 give 95 / 600 * 100 = 15.83, stored as 15. If the second
                    // truncates to 0, the quotient is infinite or NaN and the int cast gives
                    // Integer.MAX_VALUE or 0.
                    double amountViewed = ((double) ((int) (position / 1000)) / ((int) (duration / 1000))) * 100;

                    watchPercentage = (int) amountViewed;


                    // Rows match by substring: the first row from getAllDurations whose name
                    // contains videoUrl is updated, and later matches are left as they are.
                    boolean rowFound = false;
                    VideoItem history = new VideoItem();
                    List<VideoItem> videoItems = historyDatabase.getAllDurations();
                    for (VideoItem temp : videoItems) {
                        if (temp.name != null && temp.name.contains(videoUrl)) {
                            history.name = videoUrl;
                            // The duration column stores the playback position at save time, which
                            // becomes the start point next time.
                            history.duration = player.getPosition();
                            history.id = temp.id;
                            history.percentage = watchPercentage;
                            rowFound = true;
                            break;
                        }
                    }
                    if (rowFound) {
                        // Updates the matched row by id with name, position and percentage; the id
                        // is bound as a selection argument.
                        SQLiteDatabase db = historyDatabase.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("name", history.name);
                        values.put("duration", history.duration);
                        values.put("percentage", history.percentage);
                        // Define the WHERE clause to specify the row to update
                        String whereClause = "id = ?";
                        String[] whereArgs = {String.valueOf(history.id)};

                        // Perform the update operation
                        db.update("duration_table", values, whereClause, whereArgs);


                    } else {
                        // With no matching row, a new row is inserted for this URL.
                        historyDatabase.insertDuration(videoUrl, player.getPosition(), watchPercentage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.showToast(getApplicationContext(), "Some error Occurs");
                }
                // Reopens the full-screen player with "FROM" set to "popUp" and the playlist
                // index. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                // context.
                Intent intent = new Intent(getApplicationContext(), HDMXPlayerPlayer.class);
                intent.putExtra("FROM", "popUp");
                intent.putExtra("video_position_service", playlistIndex);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // stopSelf leads to onDestroy, which removes the overlay and releases the player.
                // The save above runs first, while the player is still alive.
                stopSelf();
            }
        });
        // Same save, reopen and stop sequence as the screen-size button; a change to one should be
        // made in the other as well.
        backToActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save the watched position and percentage in the history table
                try {
                    long position = player.getPosition();
                    long duration = player.getDuration();

                    double amountViewed = ((double) ((int) (position / 1000)) / ((int) (duration / 1000))) * 100;

                    watchPercentage = (int) amountViewed;


                    boolean rowFound = false;
                    VideoItem history = new VideoItem();
                    List<VideoItem> videoItems = historyDatabase.getAllDurations();
                    for (VideoItem temp : videoItems) {
                        if (temp.name != null && temp.name.contains(videoUrl)) {
                            history.name = videoUrl;
                            history.duration = player.getPosition();
                            history.id = temp.id;
                            history.percentage = watchPercentage;
                            rowFound = true;
                            break;
                        }
                    }
                    if (rowFound) {
                        SQLiteDatabase db = historyDatabase.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("name", history.name);
                        values.put("duration", history.duration);
                        values.put("percentage", history.percentage);
                        // Define the WHERE clause to specify the row to update
                        String whereClause = "id = ?";
                        String[] whereArgs = {String.valueOf(history.id)};

                        // Perform the update operation
                        db.update("duration_table", values, whereClause, whereArgs);


                    } else {
                        historyDatabase.insertDuration(videoUrl, player.getPosition(), watchPercentage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.showToast(getApplicationContext(), "Some error Occurs");
                }

                Intent intent = new Intent(getApplicationContext(), HDMXPlayerPlayer.class);
                intent.putExtra("FROM", "popUp");
                intent.putExtra("video_position_service", playlistIndex);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
            }
        });


        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null && player.isPlaying()) {
                    // Pausing only clears play-when-ready, so the position is kept and the play
                    // button resumes from it.
                    player.setPlayWhenReady(false);
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                }
            }
        });

        // Saves progress the same way, then stops the service without reopening any activity.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save the watched position and percentage in the history table
                try {
                    long position = player.getPosition();
                    long duration = player.getDuration();

                    double amountViewed = ((double) ((int) (position / 1000)) / ((int) (duration / 1000))) * 100;

                    watchPercentage = (int) amountViewed;


                    boolean rowFound = false;
                    VideoItem history = new VideoItem();
                    List<VideoItem> videoItems = historyDatabase.getAllDurations();
                    for (VideoItem temp : videoItems) {
                        if (temp.name != null && temp.name.contains(videoUrl)) {
                            history.name = videoUrl;
                            history.duration = player.getPosition();
                            history.id = temp.id;
                            history.percentage = watchPercentage;
                            rowFound = true;
                            break;
                        }
                    }
                    if (rowFound) {
                        SQLiteDatabase db = historyDatabase.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("name", history.name);
                        values.put("duration", history.duration);
                        values.put("percentage", history.percentage);
                        // Define the WHERE clause to specify the row to update
                        String whereClause = "id = ?";
                        String[] whereArgs = {String.valueOf(history.id)};

                        // Perform the update operation
                        db.update("duration_table", values, whereClause, whereArgs);


                    } else {
                        historyDatabase.insertDuration(videoUrl, player.getPosition(), watchPercentage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.showToast(getApplicationContext(), "Some error Occurs");
                }

                stopSelf();
            }
        });

        // Controls start hidden; the first tap on the root container shows them.
        controlsLayout.setVisibility(View.GONE);

        // START_NOT_STICKY: if the process is killed, the system does not restart the service with
        // a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The running flag is cleared before teardown, so it is reset even if the window
            // removal below throws.
            prefHelper.setService(false);
            if (rootView != null) {
                windowManager.removeView(rootView);
            }

            if (player != null) {
                // Released first and then set to null, so callbacks and handlers that check player
                // skip it afterwards.
                player.release();
                player = null;
                trackSelector = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(getApplicationContext(), "Some error Occurs");

        }

    }
}
