/*
 * Runs the main screen of the video player: it scans the media store into a list of existing
 * videos, groups them into folders for a list, and shows a bar for the last played video. It also
 * gives search over video names, a multi-select mode for folders, and hide, rename and delete for
 * folders. Setup runs only once storage read permission is held, either in onCreate or in the
 * permission callback, and always in the same order: bind views, create lists, scan, then fill the
 * list, the player bar and the history. Folders on the removable card are changed through a
 * persisted document tree grant. When that grant is missing, the requested action waits in the
 * awaiting flags and pending fields until the picker result arrives in onActivityResult.
 */
package com.telmevik.player.videoplayer.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmevik.player.videoplayer.R;
import com.telmevik.player.videoplayer.classes.HDMXPlayerFloatingService;
import com.telmevik.player.videoplayer.classes.HDMXPlayerMyAppClass;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import io.fabric.sdk.android.Fabric;

import unnamed.AlertClickCallback;
import unnamed.AlertIconDefaults;
import unnamed.AlertNegativeListener;
import unnamed.AlertPositiveDefaultListener;
import unnamed.AlertPositiveListener;
import unnamed.AlertStyle;
import unnamed.AppDialog;
import unnamed.AppPreferences;
import unnamed.AppToastUtils;
import unnamed.AdContextHolder;
import unnamed.DurationDatabase;
import unnamed.FancyAlertDialog;
import unnamed.FolderListAdapter;
import unnamed.InterstitialAdManager;
import unnamed.ItemData;
import unnamed.ItemOptionsSheet;
import unnamed.MediaStoreScanner;
import unnamed.NetworkUtil;
import unnamed.OnViewActionListener;
import unnamed.SearchResultAdapter;
import unnamed.SettingsFragment;
import unnamed.StorageUriUtils;
import unnamed.VideoItem;

/**
 * Acts as the listener for both the support and the framework PopupMenu, for the options sheet
 * that offers per-folder actions, and for row clicks in the folder and search adapters. Each
 * callback picks its action from the menu id, the option string or the id of the clicked view.
 */
public class HDMXPlayerMainActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, android.widget.PopupMenu.OnMenuItemClickListener, ItemOptionsSheet.Listener, OnViewActionListener {
    /**
     * Request code for the storage permission prompt. onActivityResult also tests the literal 100,
     * while the document tree picker uses 99.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * True while folders are being multi-selected. enterActionMode sets it, and exitActionMode
     * clears it together with selectedCount and selectedPaths before the adapter is refreshed.
     */
    public boolean actionMode = false;
    public int selectedCount;
    /**
     * Holds the paths picked in action mode. lockSelectedVideos rewrites them in place to their
     * last segment, so after a lock they hold folder names until exitActionMode clears the list.
     */
    public ArrayList<String> selectedPaths;
    ProgressBar progressBar;
    /**
     * Holds every video from the last scan whose file still exists. loadVideos refills it, and
     * search, locking, the player bar and the history cleanup all read it.
     */
    ArrayList<ItemData> allVideos;
    ArrayList<ItemData> selectedVideos;
    /**
     * folderNames, folderPaths and folderCounts share indexes. loadVideos adds a name and a parent
     * path together, then countFolderVideos appends one count per name in the same order, so an
     * adapter position selects the same folder in all three lists.
     */
    ArrayList<String> folderNames;
    /**
     * Holds the videos of the folder chosen for hiding from the options sheet, with missing files
     * dropped.
     */
    ArrayList<ItemData> folderVideos;
    /**
     * Holds the card-side videos waiting to be hidden. When the tree grant arrives,
     * onActivityResult locks whatever this list holds.
     */
    ArrayList<ItemData> sdcardVideos;
    private ArrayList<String> folderCounts;
    ArrayList<ItemData> internalVideos;
    /**
     * Working copy of the stored private list. Each lock reloads it from prefs, appends one record
     * and writes it back.
     */
    private ArrayList<VideoItem> hiddenFolders;
    /**
     * Volume name of the first removable storage, taken as the third slash-separated segment of
     * its mount path. It stays null when no removable storage is found, and equalsIgnoreCase(null)
     * returns false, so in that case every path takes the internal-storage branch.
     */
    String storageRoot;
    /**
     * Holds the result of the last extractRootName call. That method returns this field, so a
     * failed canonical lookup returns the value from the call before.
     */
    private String storageRootName;
    String folderVideoPath;
    AppDialog lockDialog;
    private RecyclerView.LayoutManager layoutManager;
    AlertDialog exitDialog = null;
    private DividerItemDecoration divider;
    /**
     * Target of the last rename. buildRenamedFile sets it, and so does the internal rename branch;
     * the media scan of the new path reads it.
     */
    File renamedFile;
    RecyclerView recyclerView;
    private DurationDatabase historyStore;
    private StorageUriUtils sdcardUtils;
    AppToastUtils mediaScanner;
    /**
     * Counts permission results that arrive with a request code other than REQUEST_CODE. Only the
     * first one shows the snackbar.
     */
    private int permissionDenials = 0;
    private RelativeLayout mainContainer;
    private SearchResultAdapter searchAdapter;
    private ArrayList<ItemData> searchResults;
    private RecyclerView searchRecycler;
    private AppPreferences prefs;
    private RelativeLayout playerBar;
    /**
     * True when a saved last-played title matched a scanned video. The search back button uses it
     * to bring the player bar back.
     */
    private boolean hasLastPlayed;
    private TextView videoTitleText;
    private TextView durationText;
    private ImageView thumbnailImage;
    private ImageView moreButton;
    private RelativeLayout actionModeBar;
    private RelativeLayout toolbarMain;
    private ImageView actionCloseButton;
    private ImageView deleteButton;
    private TextView selectedText;
    private TextView noVideoText;
    private FolderListAdapter folderAdapter;
    private Toolbar toolbar;
    /**
     * pendingPaths, the awaiting flags and the pending rename values carry an action across the
     * document tree picker.
     */
    private final ArrayList<String> pendingPaths = new ArrayList<>();
    private FragmentManager fragmentManager;
    private ImageView toolbarImage;
    private ImageView openSearchButton;
    private ImageView searchBackButton;
    private ImageView searchCloseButton;
    private RelativeLayout searchBar;
    private EditText searchEdit;
    private SwipeRefreshLayout swipeRefresh;
    public ArrayList<String> folderPaths;
    /**
     * While true, onResume does not touch the player bar, so it stays hidden under the search
     * results.
     */
    private boolean searchMode;
    private boolean permissionsGranted;
    private HDMXPlayerMyAppClass appClass;
    /**
     * Before the picker opens, at most one of the three awaiting flags is set, because each path
     * that sets one also clears the other two. onActivityResult then clears the flag it handles.
     */
    private boolean awaitingSdcardForDelete;
    private boolean awaitingSdcardForLock;
    private boolean awaitingSdcardForRename;
    /**
     * Keep the rename request across the picker, so onActivityResult can finish it with the new
     * grant.
     */
    private String pendingOldPath;
    private String pendingNewName;
    /**
     * Set by hideFile and hideDocumentFolder, and read right after a successful rename.
     */
    private String hiddenPath;
    private ImageView privateFolderButton;
    private Dialog rateDialog;
    private ImageView hideMultipleButton;
    private AppDialog sdcardDialog;
    private long lastBackPressTime = 0;
    private AdContextHolder adManager;
    /**
     * False right after setup. The first onResume then only flips it, since setup has already
     * drawn the player bar.
     */
    private boolean resumedOnce;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_main);

        // Crash reporting is set up in its own try, so a failure there does not stop the screen
        // from loading.
        try {
            Fabric.Builder fabricBuilder = new Fabric.Builder(this).kits(new Crashlytics());

            fabricBuilder.debuggable = true;

            Fabric.with(fabricBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rest runs in one try, so an exception in any setup step skips the steps after it and
        // shows a toast.
        try {

            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            final LinearLayout adView = findViewById(R.id.adView);
            adManager = new AdContextHolder(this);
            // The banner goes into the adView layout before the permission check, so it loads even
            // while permission is still being asked.
            adManager.showBannerAd(adView);


            mainContainer = findViewById(R.id.rl_container_main);

            // Only read permission is checked here. Without it, the same setup runs later from
            // onRequestPermissionsResult once the user grants access.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                appClass = (HDMXPlayerMyAppClass) getApplicationContext();

                createAppFolder(); // Create hidden app folder on external storage

                permissionsGranted = true;
                showProgress();
                historyStore = new DurationDatabase(this);
                // Resetting this makes the first onResume skip its player bar refresh, which
                // showLastPlayed below already does.
                resumedOnce = false;
                // Order matters here. Views and lists must exist before loadVideos fills them, and
                // setupFolderList reads progressBar and the loaded lists. removeStaleHistory
                // compares against the loaded videos.
                setupToolbar();
                bindViews();
                initLists();
                setupToolbarClick();
                setupClickListeners();
                loadVideos();
                setupFolderList();
                showLastPlayed();
                removeStaleHistory();
                setupSwipeRefresh();
                resolveStorageRoot();
                setupSearch();
            } else {
                // The setup calls are skipped, so views and lists stay unbound until the
                // permission callback runs them.
                permissionsGranted = false;
                requestStoragePermission();
            }
        } catch (Exception e) {
            AppToastUtils.showToast(this, "Some Error Occurs");
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets storageRoot to the volume name of the first removable storage. Every later
     * card-versus-internal decision compares a path's volume against this value.
     */
    private void resolveStorageRoot() {
        try {
            if (AppToastUtils.hasExternalStorage(this)) {
                // For a mount path "/storage/card1", split on "/" gives "", "storage", "card1", so
                // index 2 yields "card1".
                storageRoot = getStoragePaths(this)[0].split(Pattern.quote("/"))[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Returns the volume segment of a path's canonical parent folder. For
     * "/storage/emulated/0/Movies/a.mp4" the parent is "/storage/emulated/0/Movies", which yields
     * "emulated". Callers compare that value against storageRoot.
     */
    private String extractRootName(String path) {

        File mountPath = null;
        try {
            mountPath = new File(path).getCanonicalFile().getParentFile();
            storageRootName = mountPath.getPath().split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }

        return storageRootName;
    }

    /**
     * Lists the mount roots of removable external volumes. It starts from the app-specific folders
     * that Context.getExternalFilesDirs returns, one per mounted volume. A root is kept when the
     * platform reports it as removable, or when it appears in the SECONDARY_STORAGE environment
     * value.
     */
    public static String[] getStoragePaths(Context context) {
        String secondaryStoragesEnv = System.getenv("SECONDARY_STORAGE");
        List<String> result = new ArrayList<>();
        final File[] externals = context.getExternalFilesDirs(null);
        for (final File file : externals) {
            // Cuts each app folder back to its volume root, for example
            // "/storage/card1/Android/data/pkg/files" becomes "/storage/card1".
            String path = file.getPath().split("/Android")[0];
            // isExternalStorageRemovable(File) exists only from Lollipop on. On older releases,
            // only the environment value can mark a volume.
            boolean addPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(file))
                    || (secondaryStoragesEnv != null && secondaryStoragesEnv.contains(path));
            if (addPath) {
                result.add(path);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * Deletes stored playback durations whose video is no longer among the scanned videos. A
     * history entry's name is matched against full video paths, so only entries saved under a path
     * that still exists survive. It depends on loadVideos having filled allVideos first.
     */
    private void removeStaleHistory() {

        ArrayList<VideoItem> history = historyStore.getAllDurations();

        ArrayList<String> historyNames = new ArrayList<>();
        ArrayList<String> allPaths = new ArrayList<>();


        for (ItemData items : allVideos) {
            allPaths.add(items.path);
        }
        for (VideoItem videoItem : history) {
            historyNames.add(videoItem.name);
        }


        // Holds the id of each stored entry whose video no longer exists
        VideoItem staleEntry = new VideoItem();
        int id;


        for (int k = 0; k < historyNames.size(); k++) {

            if (!(allPaths.contains(historyNames.get(k)))) {

                // The name comes from the same history list, so the lookup finds it and returns
                // the first entry with that name.
                id = findHistoryId(history, historyNames.get(k));

                staleEntry.id = id;
                historyStore.deleteDuration(staleEntry);
            }
        }


    }

    /**
     * Returns the id of the first item whose name equals the given one exactly, or 0 when none
     * matches.
     */
    private static int findHistoryId(ArrayList<VideoItem> items, String name) {

        for (VideoItem item : items) {
            if (item.name.equals(name)) {
                return item.id;
            }
        }

        return 0;
    }

    /**
     * Shows the bar for the last played video when its saved path is among the scanned videos.
     * When the saved title is empty, or no videos were scanned, the bar keeps its current state.
     */
    private void showLastPlayed() {

        if (!prefs.getVideoTitle().equalsIgnoreCase("")) {

            hasLastPlayed = true;

            String name = prefs.getVideoTitle();

            // The loop returns at the first match. Each non-matching video before that hides the
            // bar, so with no match at all the bar ends hidden and hasLastPlayed ends false.
            for (ItemData items : allVideos) {

                // This is a substring test on the path, so a saved value contained in a longer
                // path also matches.
                if (items.path != null && items.path.contains(name)) {

                    playerBar.setVisibility(View.VISIBLE);

                    File file = new File(prefs.getVideoTitle());

                    String path = file.getName();

                    // The title is cut at the first dot. For "/x/Movies/clip.part1.mp4" the file
                    // name is "clip.part1.mp4" and the title becomes "clip".
                    videoTitleText.setText(path.substring(0, path.indexOf(".")));

                    Glide.with(this).load(prefs.getVideoTitle()).into(thumbnailImage);

                    // Shows the saved position and total length as "position/total".
                    durationText.setText(String.format("%s/%s", prefs.getVideoDuration(), prefs.getVideoTotal()));

                    return;
                } else {

                    hasLastPlayed = false;
                    playerBar.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Switches the toolbar to the selection bar and redraws the folder rows. An empty folderCounts
     * means the scan found no folders, so there is nothing to select.
     */
    private void enterActionMode() {

        try {
            if (folderCounts.isEmpty()) {
                AppToastUtils.showToast(this, "No Folder Available");
                return;
            } else {
                actionMode = true;
                actionModeBar.setVisibility(View.VISIBLE);
                toolbarMain.setVisibility(View.GONE);
                folderAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some error occur");
        }
    }

    /**
     * Each time the screen returns to the front, it asks the interstitial manager to show an ad if
     * one is due, then refreshes the player bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        InterstitialAdManager.getInstance(this).showFullScreenAdIfDue(this);

        try {
            // The first resume after setup only sets the flag. Later resumes redraw the player
            // bar, unless search is open or storage permission was never granted.
            if (!resumedOnce) {
                resumedOnce = true;
            } else {
                if (!searchMode) {

                    if (permissionsGranted) showLastPlayed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the main or the action popup menu from the toolbar image. Both menus report back to
     * onMenuItemClick.
     */
    private void setupToolbarClick() {

        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The themed wrapper gives the popup the PopupMenu style.
                android.widget.PopupMenu popup = new android.widget.PopupMenu(new ContextThemeWrapper(HDMXPlayerMainActivity.this, R.style.PopupMenu), v);
                try {
                    // The framework PopupMenu hides item icons. Reflection finds its mPopup helper
                    // and calls setForceShowIcon(true); if any step fails, the exception is caught
                    // and the menu shows without icons.
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popup.setOnMenuItemClickListener(HDMXPlayerMainActivity.this);
                MenuInflater inflater = popup.getMenuInflater();

                // toolbarImage is the only view given this listener, so the main menu is the one
                // inflated here. The moreButton handler reuses the same code for the action menu.
                if (v.getId() == R.id.img_toolbar_main) {
                    inflater.inflate(R.menu.hdmxplayermenu_main, popup.getMenu());
                } else {
                    inflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
                }
                popup.show();
            }
        });
    }

    /**
     * The toolbar becomes the support action bar, so it must be bound before any action bar call.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.tb_main);
        setSupportActionBar(toolbar);
    }

    /**
     * A settings fragment on the back stack is popped first. Otherwise the exit flow depends on
     * whether the user has already pressed Rate.
     */
    @Override
    public void onBackPressed() {
        try {
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();

            } else {

                rateDialog = new Dialog(this);
                rateDialog.setCancelable(false);
                rateDialog.setContentView(R.layout.rate_us);

                SharedPreferences data = getSharedPreferences("MyPref", MODE_PRIVATE);

                TextView rate = rateDialog.findViewById(R.id.rate);
                TextView cancel = rateDialog.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        rateDialog.dismiss();
                        finish();
                    }
                });
                rate.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    public void onClick(View v) {
                        SharedPreferences data = getSharedPreferences("MyPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = data.edit();
                        editor.putString("rate", "hi");
                        editor.commit();
                        String appPackageName = getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                });

                // Builds the exit dialog's texts, colours, icon and button callbacks. The block
                // below reads these values back to build the dialog by hand.
                FancyAlertDialog.Builder alertBuilder = new FancyAlertDialog.Builder(this);
                alertBuilder.title = "Rate us if you like the app";
                alertBuilder.backgroundColor = Color.parseColor("#303F9F");
                alertBuilder.message = "Do you really want to Exit ?";
                alertBuilder.negativeBtnText = "Cancel";
                alertBuilder.positiveBtnColor = Color.parseColor("#FF4081");
                alertBuilder.positiveBtnText = "Rate";
                alertBuilder.negativeBtnColor = Color.parseColor("#FFA9A7A8");
                alertBuilder.animation = AlertStyle.POP;
                alertBuilder.cancelable = true;
                alertBuilder.icon = R.drawable.rate;
                alertBuilder.iconVisibility = AlertIconDefaults.SHOW_ICON;
                // The Rate button records that the user rated, then opens the app's store page. It
                // does not finish the activity.
                alertBuilder.positiveListener = new AlertClickCallback() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick() {
                        // Any non-null value under "rate" in MyPref counts as rated. The read
                        // below only tests for null, so the stored text itself does not matter.
                        SharedPreferences data = getSharedPreferences("MyPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = data.edit();
                        editor.putString("rate", "hi");
                        editor.commit();
                        String appPackageName = getPackageName();
                        // The market scheme opens the store app. When no app can handle it, the
                        // ActivityNotFoundException fallback opens the web page for the same
                        // package instead.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                };
                // Cancel finishes the activity, which is the only way out while the dialog is
                // shown.
                alertBuilder.negativeListener = new AlertClickCallback() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                };
                // Users who pressed Rate before leave at once. Everyone else sees the dialog on
                // each back press at the root.
                String rated = data.getString("rate", null);

                if (rated == null) {
                    Dialog alert;
                    // The animation set above is POP, so the PopTheme branch is the one taken.
                    if (alertBuilder.animation == AlertStyle.POP) {
                        alert = new Dialog(alertBuilder.context, R.style.PopTheme);
                    } else if (alertBuilder.animation == AlertStyle.SIDE) {
                        alert = new Dialog(alertBuilder.context, R.style.SideTheme);
                    } else if (alertBuilder.animation == AlertStyle.SLIDE) {
                        alert = new Dialog(alertBuilder.context, R.style.SlideTheme);
                    } else {
                        alert = new Dialog(alertBuilder.context);
                    }
                    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The transparent window background lets the layout's own background and shape
                    // show instead of the default dialog frame.
                    alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alert.setCancelable(alertBuilder.cancelable);
                    alert.setContentView(R.layout.fancyalertdialog);
                    View background = alert.findViewById(R.id.background);
                    TextView title = alert.findViewById(R.id.title);
                    TextView message = alert.findViewById(R.id.message);
                    ImageView icon = alert.findViewById(R.id.icon);
                    Button negativeButton = alert.findViewById(R.id.negativeBtn);
                    Button positiveButton = alert.findViewById(R.id.positiveBtn);
                    title.setText(alertBuilder.title);
                    message.setText(alertBuilder.message);
                    if (alertBuilder.positiveBtnText != null) {
                        positiveButton.setText(alertBuilder.positiveBtnText);
                    }
                    // The button backgrounds are cast to GradientDrawable, so the layout must give
                    // them shape drawables. A colour of 0 keeps the layout's own colour.
                    if (alertBuilder.positiveBtnColor != 0) {
                        ((GradientDrawable) positiveButton.getBackground()).setColor(alertBuilder.positiveBtnColor);
                    }
                    if (alertBuilder.negativeBtnColor != 0) {
                        ((GradientDrawable) negativeButton.getBackground()).setColor(alertBuilder.negativeBtnColor);
                    }
                    if (alertBuilder.negativeBtnText != null) {
                        negativeButton.setText(alertBuilder.negativeBtnText);
                    }
                    icon.setImageResource(alertBuilder.icon);
                    if (alertBuilder.iconVisibility == AlertIconDefaults.SHOW_ICON) {
                        icon.setVisibility(View.VISIBLE);
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                    if (alertBuilder.backgroundColor != 0) {
                        background.setBackgroundColor(alertBuilder.backgroundColor);
                    }
                    // Both listeners are set above, so the custom positive listener is used and
                    // the negative button is made visible.
                    if (alertBuilder.positiveListener != null) {
                        positiveButton.setOnClickListener(new AlertPositiveListener(alertBuilder, alert));
                    } else {
                        positiveButton.setOnClickListener(new AlertPositiveDefaultListener(alertBuilder, alert));
                    }
                    if (alertBuilder.negativeListener != null) {
                        negativeButton.setVisibility(View.VISIBLE);
                        negativeButton.setOnClickListener(new AlertNegativeListener(alertBuilder, alert));
                    }
                    alert.show();
                    new FancyAlertDialog(alertBuilder);
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks for write and read permission together, and only when write is not yet granted. The
     * array order fixes grantResults[0] as write and grantResults[1] as read in the callback.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
    }

    /**
     * Leaves multi-select: the counter and label are reset, the normal toolbar returns and the
     * selection is emptied. The adapter is redrawn so the rows drop their selected state.
     */
    public final void exitActionMode() {
        selectedCount = 0;
        actionMode = false;
        selectedText.setText(R.string.zero_item);
        toolbarMain.setVisibility(View.VISIBLE);
        actionModeBar.setVisibility(View.GONE);
        selectedPaths.clear();
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Rescans storage and rebuilds the folder list after a delete, hide or rename, with the
     * refresh spinner shown during the work. Posting to swipeRefresh runs the work on the UI
     * thread after the current event finishes.
     */
    public final void reloadAfterChange() {

        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                // The divider is removed before the rebuild so repeated reloads do not stack
                // copies of it.
                recyclerView.removeItemDecoration(divider);
                loadVideos();
                setupFolderList();
                showLastPlayed();

                try {
                    // setupFolderList leaves folderAdapter unchanged when no folders remain, so
                    // the redraw is skipped for an empty list.
                    if (folderNames != null && !folderNames.isEmpty()) {
                        folderAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                swipeRefresh.setRefreshing(false);
            }
        });

    }

    /**
     * Pull to refresh does the same rescan as reloadAfterChange, but it hides the spinner at once
     * instead of around the work.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeRefresh.setRefreshing(false);
                recyclerView.removeItemDecoration(divider);
                loadVideos();
                setupFolderList();
                showLastPlayed();

                try {
                    if (folderNames != null && !folderNames.isEmpty()) {
                        folderAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Also binds progressBar, which loadVideos and setupFolderList use. That is why this call
     * comes first in both setup paths.
     */
    private void showProgress() {
        progressBar = findViewById(R.id.pb_main);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the answer to the storage request. Rationale and the snackbar are shown per
     * permission; write permission creates the app folder; read permission runs the full screen
     * setup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        try {
            if (requestCode == REQUEST_CODE) {

                // For each permission the user declined without choosing "don't ask again", the
                // snackbar offers to ask again.
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                        showPermissionSnackbar();
                    }
                }

                // Index 0 is write permission, in the order requestStoragePermission asked for it.
                if (requestCode == REQUEST_CODE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createAppFolder();
                }
                // Index 1 is read permission. This runs the same setup sequence as onCreate.
                if (requestCode == REQUEST_CODE && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    permissionsGranted = true;
                    AudienceNetworkAds.initialize(this.getApplicationContext());
                    // Setup runs only in the main app process, not in the process the ads library
                    // uses for itself.
                    if (!AudienceNetworkAds.isInAdsProcess(this.getApplicationContext())) {
                        showProgress(); // Show progress bar once permission is granted
                        historyStore = new DurationDatabase(this);
                        resumedOnce = false;
                        setupToolbar();
                        bindViews();
                        initLists();
                        setupToolbarClick();
                        setupClickListeners();
                        loadVideos();
                        setupFolderList();
                        showLastPlayed();
                        removeStaleHistory();
                        setupSwipeRefresh();
                        resolveStorageRoot();
                        setupSearch();
                    }

                    return;

                }
            } else {

                permissionDenials++;

                if (permissionDenials == 1) {
                    showPermissionSnackbar();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, getString(R.string.some_error));
        }

    }

    /**
     * Creates the hidden, dot-named app folder at the root of primary external storage. mkdir
     * makes only this last level, since the storage root already exists.
     */
    private static void createAppFolder() {
        String externalStorage = String.valueOf(Environment.getExternalStorageDirectory());
        File appFolder = new File(externalStorage + "/.MyVideoPlayer");
        if (!appFolder.exists()) {

            appFolder.mkdir();

        }
    }

    /**
     * The snackbar stays until the user taps OK, which asks for the permissions again.
     */
    private void showPermissionSnackbar() {
        try {
            Snackbar.make(mainContainer, "Storage permission is required", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestStoragePermission();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the player bar, the action-mode buttons, the private folder entry and the
     * hide-selected button. These views must already be bound by bindViews.
     */
    private void setupClickListeners() {
        try {
            playerBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context _context = HDMXPlayerMainActivity.this;

                    // Get service manager class to check is service running or not
                    ActivityManager manager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);

                    boolean serviceRunning = false;

                    // Iterate to get all running services
                    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

                        // get specific service name and check
                        if (HDMXPlayerFloatingService.class.getName().equals(service.service.getClassName())) {

                            // remember service is running
                            serviceRunning = true;
                            break;
                        } else {
                            serviceRunning = false;

                        }
                    }
                    // The floating player is stopped first, so the full player opens without a
                    // second instance playing at the same time.
                    if (serviceRunning) {

                        // Stop the floating player before opening the full player
                        _context.stopService(new Intent(_context, HDMXPlayerFloatingService.class));

                    }
                    // No extras are passed, so the player is opened without a chosen video here.
                    Intent intent = new Intent(HDMXPlayerMainActivity.this, HDMXPlayerPlayer.class);
                    startActivity(intent);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // "action" mode deletes every selected path. The position argument is unused
                    // in this mode.
                    confirmDelete("action", 0);
                }
            });
            actionCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitActionMode();
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same icon-forcing popup as the toolbar menu. Here v is moreButton, so the
                    // action menu is inflated.
                    android.widget.PopupMenu popup = new android.widget.PopupMenu(new ContextThemeWrapper(HDMXPlayerMainActivity.this, R.style.PopupMenu), v);
                    try {
                        Field[] fields = popup.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popup);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    popup.setOnMenuItemClickListener(HDMXPlayerMainActivity.this);
                    MenuInflater inflater = popup.getMenuInflater();

                    if (v.getId() == R.id.img_toolbar_main) {
                        inflater.inflate(R.menu.hdmxplayermenu_main, popup.getMenu());
                    } else {
                        inflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
                    }
                    popup.show();
                }
            });
            privateFolderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(HDMXPlayerMainActivity.this, HDMXPlayerPrivateFolder.class);
                    startActivity(intent);
                }
            });
            // After confirmation, every video in the selected folders is hidden, and the selection
            // is cleared whether the user confirms or cancels.
            hideMultipleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(HDMXPlayerMainActivity.this);
                    builder.setTitle(R.string.lock_conform);
                    builder.setMessage(R.string.lock_conform_desc);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            lockSelectedVideos();
                            exitActionMode();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            lockDialog.dismiss();
                            exitActionMode();
                        }
                    });
                    lockDialog = builder.build();
                    lockDialog.show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Hides every video in the folders picked in action mode. Card videos go through the document
     * tree; internal ones are renamed directly.
     */
    private void lockSelectedVideos() {
        try {
            selectedVideos.clear();
            int count = 0;
            // Replace each selected path with its last path segment
            for (int i = 0; i < selectedPaths.size(); i++) {
                count++;
                selectedPaths.add(selectedPaths.get(i).substring(selectedPaths.get(i).lastIndexOf("/") + 1));
                selectedPaths.remove(i);
                if (count < selectedPaths.size()) {
                    i--;
                }
            }
            // A video is picked when its folderName equals one of the rewritten last segments.
            // Selecting "/x/Movies" therefore picks every scanned video whose folder is named
            // "Movies".
            for (int i = 0; i < allVideos.size(); i++) {
                if (selectedPaths.contains(allVideos.get(i).folderName)) {
                    selectedVideos.add(allVideos.get(i));
                    String.valueOf(new File(allVideos.get(i).path).getParentFile());
                }
            }
            if (internalVideos != null && sdcardVideos != null) {
                sdcardVideos.clear();
                internalVideos.clear();
            }
            // A video whose volume matches storageRoot goes to the card list, and all others to
            // the internal list. When storageRoot is null, every video is treated as internal.
            for (int i = 0; i < selectedVideos.size(); i++) {
                if (extractRootName(selectedVideos.get(i).path).equalsIgnoreCase(storageRoot)) {
                    sdcardVideos.add(selectedVideos.get(i));
                } else {
                    internalVideos.add(selectedVideos.get(i));
                }
            }
            // The card list is handed over as the field itself. If the picker must open,
            // onActivityResult later locks this same list.
            if (sdcardVideos != null && !sdcardVideos.isEmpty()) {
                lockFoldersWithPermission(sdcardVideos);
            }
            if (internalVideos != null && !internalVideos.isEmpty()) {
                lockFolders(internalVideos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * mode is a tag: "action" deletes every entry of selectedPaths, and "Bottom" deletes
     * folderPaths at position. position is ignored in "action" mode.
     */
    private void confirmDelete(final String mode, int position) {

        // Shows a confirmation dialog and deletes only when the user confirms. Both buttons leave
        // action mode.
        try {
            AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(this);
            builder.setTitle(R.string.delete_dialog);
            builder.setMessage(R.string.delete_message);
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Clearing pendingPaths at confirmation lets each delete collect only its
                        // own card paths for the picker.
                        pendingPaths.clear();
                        if (mode.equalsIgnoreCase("action")) {
                            if (selectedPaths.isEmpty()) {
                                Toast.makeText(HDMXPlayerMainActivity.this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
                            } else {
                                // Each path is deleted on its own, so internal paths may reload
                                // the list several times within one delete.
                                for (int i = 0; i < selectedPaths.size(); i++) {
                                    deleteVideoAtPath(selectedPaths.get(i));
                                }
                            }
                        } else if (mode.equalsIgnoreCase("Bottom")) {

                            // The position indexes folderPaths in the same order as folderNames,
                            // the list the options sheet reported from.
                            deleteVideoAtPath(folderPaths.get(position));
                        }
                        exitActionMode();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToastUtils.showToast(HDMXPlayerMainActivity.this, "Some Error Occurs");
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitActionMode();
                }
            });
            AppDialog dialog = builder.build();
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one folder or file: on internal storage directly, on the card through the saved
     * document tree.
     */
    private void deleteVideoAtPath(String path) {
        try {
            extractRootName(path);

            // Items on the removable volume go through the document tree. pendingPaths keeps the
            // card paths of one delete for onActivityResult in case the picker is needed.
            if (extractRootName(path).equalsIgnoreCase(storageRoot)) {
                try {
                    List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();

                    // Only the first persisted grant is checked. If it differs from the saved
                    // tree, nothing is deleted and no dialog appears.
                    if (persistedUriPermissions.size() > 0) {
                        if (hasSdcardPermission(persistedUriPermissions)) {

                            Uri treeUri = (persistedUriPermissions.get(0).getUri());
                            deleteFromSdcard(this, treeUri, path);
                        }
                    } else {
                        // The first card path of a delete asks for the tree once; the others wait
                        // with it.
                        pendingPaths.add(path);
                        if (pendingPaths.size() == 1) {
                            awaitingSdcardForDelete = true;
                            awaitingSdcardForLock = awaitingSdcardForRename = false;

                            showSdcardDialog();
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    AppToastUtils.showToast(this, "Some Error Occurs");
                }

            } else {
                // Internal paths are deleted file by file, then the folder list is rebuilt.
                try {
                    deleteRecursively(new File(path));
                    reloadAfterChange();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Opens the system folder picker. Request code 99 is what onActivityResult matches to process
     * the chosen tree.
     */
    private void openDocumentTree() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 99);
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Explains that card access is needed. Yes opens the folder picker; Cancel leaves action mode
     * and shows "Failed".
     */
    private void showSdcardDialog() {

        View dialogLayout = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(this);
        TextView yes = dialogLayout.findViewById(R.id.tv_sdcard_hint_yes);
        TextView cancel = dialogLayout.findViewById(R.id.tv_sdcard_hint_cancel);
        builder.setView(dialogLayout);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDocumentTree();
                sdcardDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                sdcardDialog.dismiss();
                exitActionMode();
                Toast.makeText(HDMXPlayerMainActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        sdcardDialog = builder.build();
        sdcardDialog.show();
    }

    /**
     * Finds the document for a card path by walking down from the tree root, one path segment at a
     * time, then deletes it. Any segment that is not found makes the walk end at null, and nothing
     * is deleted.
     */
    @SuppressLint("WrongConstant")
    private void deleteFromSdcard(Context context, Uri treeUri, String pathToDelete) {

        try {
            DocumentFile pickedDir = DocumentFile.fromTreeUri(context, treeUri);
            File file = new File(pathToDelete);
            // For "/storage/card1/Movies/a.mp4" the segments are "", "storage", "card1", "Movies",
            // "a.mp4". Starting at index 3 walks "Movies" and then "a.mp4" below the card root.
            String[] pathSegments = ((file.getPath()).split("\\/"));

            for (int j = 3; j < pathSegments.length; j++) {
                if (pickedDir != null) {
                    pickedDir = pickedDir.findFile(pathSegments[j]);
                }

            }

            if (pickedDir != null) {
                // The toast appears only when the delete succeeds, but the adapter update and the
                // reload run either way.
                if (pickedDir.delete()) {
                    Toast.makeText(this, "1 Video Is Deleted", Toast.LENGTH_SHORT).show();
                }
                folderAdapter.removeItems(selectedPaths);
                folderAdapter.notifyDataSetChanged();
                reloadAfterChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks a folder tree and deletes each file it reaches, running a media scan for each deleted
     * file so the media store drops it. Folders are walked but not removed, so emptied folders
     * stay on disk.
     */
    private void deleteRecursively(File file) throws IOException {
        try {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    deleteRecursively(child);
                }
            } else {
                if (file.delete()) {
                    mediaScanner.scanFile(file.getAbsolutePath(), this);
                    folderAdapter.removeItems(selectedPaths);
                    folderAdapter.notifyDataSetChanged();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes a card action that was waiting for the folder picker. The chosen tree must be the
     * card root; its grant is saved and persisted before the waiting action runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (resultCode == Activity.RESULT_OK && requestCode == 99 && resultData != null) {
            Uri treeUri = resultData.getData();
            if (treeUri != null) {
                // Any other folder is refused, and the picker reopens until the user picks the
                // card root or backs out.
                if (StorageUriUtils.isSdCardRoot(treeUri)) {

                    try {
                        // The saved tree string is what hasSdcardPermission compares the first
                        // persisted grant against later.
                        prefs.setValidPath(treeUri.toString());
                        // Taking a persistable grant keeps read and write access to the tree
                        // across restarts, so later actions skip the picker.
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToastUtils.showToast(this, "Some Error Occurs");
                    }

                    // awaitingSdcardForDelete is true only when File was deleted
                    if (awaitingSdcardForLock) {
                        awaitingSdcardForLock = false;
                        // Locks whatever sdcardVideos held when the picker was opened, so sdcardVideos
                        // must not be refilled in between.
                        lockFoldersOnSdcard(sdcardVideos, treeUri);
                    } else if (awaitingSdcardForDelete) {
                        awaitingSdcardForDelete = false;
                        // Deletes every card path that was queued while the picker was open.
                        for (String path : pendingPaths) {
                            deleteFromSdcard(this, treeUri, path);
                        }

                    } else if (awaitingSdcardForRename) {
                        awaitingSdcardForRename = false;
                        // The rename uses the tree saved just above, which is the same URI as
                        // treeUri.
                        renameFolderOnSdcard(Uri.parse(prefs.getValidPath()), pendingOldPath, pendingNewName);
                    }
                } else {
                    AppToastUtils.showToast(this, recyclerView, "Please select SDCARD");
                    openDocumentTree();
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 100) {
                Settings.System.canWrite(this);
            }
        }
    }

    /**
     * Shows how many folders are selected, for example 3 gives "3  items selected". Zero uses the
     * string resource.
     */
    public final void updateSelectedCount(int count) {

        if (count == 0) {
            try {
                selectedText.setText(R.string.zero_item);
            } catch (Exception e) {
                e.printStackTrace();
                AppToastUtils.showToast(this, "Some Error Occurs");
            }
        } else {
            selectedText.setText(MessageFormat.format("{0}  items selected", count));
        }
    }

    /**
     * Creates every working list and helper that the scan and the folder actions fill later. It
     * must run before loadVideos, and it replaces any earlier lists.
     */
    private void initLists() {
        mediaScanner = new AppToastUtils();
        allVideos = new ArrayList<>();
        folderNames = new ArrayList<>();
        folderPaths = new ArrayList<>();
        prefs = new AppPreferences(this);
        selectedPaths = new ArrayList<>();
        folderVideos = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        hiddenFolders = new ArrayList<>();
        internalVideos = new ArrayList<>();
        sdcardVideos = new ArrayList<>();
        divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        sdcardUtils = new StorageUriUtils();
        folderCounts = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();

    }


    /**
     * Binds every view the screen uses. It must run before any listener setup or list filling.
     */
    private void bindViews() {

        recyclerView = findViewById(R.id.rv_main);
        swipeRefresh = findViewById(R.id.srl_main);
        toolbarImage = findViewById(R.id.img_toolbar_main);
        playerBar = findViewById(R.id.rl_player);
        videoTitleText = findViewById(R.id.tv_videoTitle_main);
        durationText = findViewById(R.id.tv_duration_main);
        thumbnailImage = findViewById(R.id.img_videoThumb_main);
        noVideoText = findViewById(R.id.tv_main_noVideo);
        actionModeBar = findViewById(R.id.rl_tbMain_actionMode);
        toolbarMain = findViewById(R.id.rl_tbMain);
        moreButton = findViewById(R.id.img_tbMain_actionMore);
        actionCloseButton = findViewById(R.id.img_tbMainAction_Close);
        deleteButton = findViewById(R.id.img_tbMain_actionDelete);
        selectedText = findViewById(R.id.tv_tbMainSelected);
        openSearchButton = findViewById(R.id.img_tbMain_OpenSearch);
        searchBackButton = findViewById(R.id.img_tbMainSearch_back);
        searchCloseButton = findViewById(R.id.img_tbMainSearch_close);
        searchBar = findViewById(R.id.rl_tbMainSearch);
        searchEdit = findViewById(R.id.et_tbMainSearch);
        searchRecycler = findViewById(R.id.rv_search_main);
        privateFolderButton = findViewById(R.id.img_tbMainPrivateFolder);
        hideMultipleButton = findViewById(R.id.img_tbMain_hideMultiple);

    }

    /**
     * Focuses the field and asks the input method to show the keyboard for it. SHOW_IMPLICIT lets
     * the system decline if it sees fit.
     */
    private void showKeyboard(EditText editText) {
        try {
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the search bar's open, clear and back buttons. While search is open, the
     * pull-to-refresh gesture is disabled.
     */
    private void setupSearch() {
        try {
            openSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        searchMode = true;
                        swipeRefresh.setEnabled(false);
                        searchEdit.requestFocus();
                        toolbarMain.setVisibility(View.GONE);
                        searchBar.setVisibility(View.VISIBLE);
                        playerBar.setVisibility(View.GONE);
                        showKeyboard(searchEdit);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToastUtils.showToast(HDMXPlayerMainActivity.this, "Some Error Occurs");
                    }
                }
            });

            searchCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This only clears the text. The results list stays open until the back button
                    // is pressed.
                    searchEdit.setText("");
                }
            });
            searchBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Going back restores the folder list, the toolbar and the pull-to-refresh
                    // gesture, and hides the keyboard.
                    searchMode = false;
                    swipeRefresh.setEnabled(true);
                    searchEdit.setText("");
                    searchResults.clear();
                    recyclerView.setVisibility(View.VISIBLE);

                    toolbarMain.setVisibility(View.VISIBLE);
                    searchBar.setVisibility(View.GONE);
                    searchRecycler.setVisibility(View.GONE);
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        View view = getCurrentFocus();
                        if (view == null) {
                            view = new View(HDMXPlayerMainActivity.this);
                        }
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // The bar is shown again right away when a last-played video was found, and
                    // redrawn after the first resume.
                    if (hasLastPlayed) {
                        playerBar.setVisibility(View.VISIBLE);
                    }
                    if (resumedOnce) {
                        showLastPlayed();
                    }
                }
            });
            setupSearchWatcher();
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Rebuilds the search results on every text change while the search field has focus. Text
     * changes made while focus is elsewhere are ignored.
     */
    private void setupSearchWatcher() {
        try {
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (getCurrentFocus() == searchEdit) {
                        String text = editable.toString();
                        searchResults = new ArrayList<>();

                        try {

                            // The match is a case-insensitive substring test on the display name.
                            // For example, "Cat" matches "my cat.mp4", and an empty query matches
                            // every video.
                            for (ItemData item : allVideos) {
                                if (item.displayName.toLowerCase().contains(text.toLowerCase())) {
                                    searchResults.add(item);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            AppToastUtils.showToast(HDMXPlayerMainActivity.this, "Some Error Occurs");
                        }

                        // A new list, adapter and layout manager are made for each change.
                        // onItemClick indexes searchResults with the clicked row's position.
                        layoutManager = new LinearLayoutManager(HDMXPlayerMainActivity.this);
                        searchAdapter = new SearchResultAdapter(searchResults, HDMXPlayerMainActivity.this);
                        searchRecycler.setVisibility(View.VISIBLE);
                        playerBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        searchRecycler.setAdapter(searchAdapter);
                        searchRecycler.setLayoutManager(layoutManager);
                        searchAdapter.itemClickListener = HDMXPlayerMainActivity.this;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Attaches a new folder adapter when the scan found folders; otherwise it shows the no-video
     * text. Either way the progress bar is hidden once the list is ready.
     */
    private void setupFolderList() {

        try {
            if (folderNames == null || folderNames.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                noVideoText.setVisibility(View.VISIBLE);
            } else {
                noVideoText.setVisibility(View.GONE);
                folderAdapter = new FolderListAdapter(folderNames, folderCounts, this);
                layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(folderAdapter);
                folderAdapter.listener = this;
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles row clicks from both the folder list and the search list, choosing the action by the
     * id of the clicked view.
     */
    @Override
    public final void onItemClick(View view, final int position) {
        try {
            if (view.getId() == R.id.img_row_more) {
                ItemOptionsSheet optionsSheet = new ItemOptionsSheet();
                Bundle b = new Bundle();
                b.putInt("pos", position);
                // The options sheet gets the position and folder name and reports back through
                // onOptionSelected with that same position.
                b.putString("name_file", folderNames.get(position));
                optionsSheet.setArguments(b);
                optionsSheet.show(getSupportFragmentManager(), "exampleBottomSheet");
            } else if (view.getId() == R.id.cv_roe_main) {
                // Leaving action mode first means opening a folder always drops the current
                // selection.
                exitActionMode();
                try {
                    String folderName = folderNames.get(position);
                    Intent folderIntent = new Intent(HDMXPlayerMainActivity.this, HDMXPlayerVideoList.class);
                    folderIntent.putExtra("FROM", "main_page");
                    folderIntent.putExtra("mName", folderName);
                    startActivity(folderIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (view.getId() == R.id.cv_row_videoList) {
                // The search row passes the video path with the "main_search" source tag.
                Intent intent = new Intent(HDMXPlayerMainActivity.this, HDMXPlayerPlayer.class);
                intent.putExtra("FROM", "main_search");
                intent.putExtra("video_url_search", searchResults.get(position).path);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * A long press on a folder row starts multi-select.
     */
    @Override
    public final void onItemLongClick() {
        enterActionMode();
    }


    /**
     * Rebuilds allVideos and the folder lists from the media store scan. It must run before
     * setupFolderList, showLastPlayed and removeStaleHistory, which read these lists.
     */
    private void loadVideos() {

        // The scan appends into allVideos, so the lists are cleared first to avoid doubles on a
        // reload.
        try {
            allVideos.clear();
            folderNames.clear();
            folderPaths.clear();
            folderCounts.clear();
            progressBar.setVisibility(View.VISIBLE);
            new MediaStoreScanner();
            MediaStoreScanner.scanVideos(HDMXPlayerMainActivity.this, allVideos);


            for (int n = 0; n < allVideos.size(); n++) {
            }

            // Videos whose file no longer exists are dropped. Stepping l back after a removal
            // stops the next item from being skipped.
            for (int l = 0; l < allVideos.size(); l++) {
                File file = new File(allVideos.get(l).path);
                if (!file.exists()) {

                    allVideos.remove(l);
                    l--;
                }
            }
            // Folders are deduplicated by name ignoring case. The first video of each folder
            // supplies its parent path, so two folders with the same name on different paths share
            // one entry.
            for (int h = 0; h < allVideos.size(); h++) {
                int index;
                for (index = 0; index < folderNames.size(); index++) {
                    if (folderNames.get(index).equalsIgnoreCase(allVideos.get(h).folderName)) {
                        break;
                    }
                }
                if (index == folderNames.size()) {
                    folderNames.add(allVideos.get(h).folderName);
                    folderPaths.add(String.valueOf(new File(allVideos.get(h).path).getParentFile()));
                }
            }
            // Adds one count per folder, in folder order, so folderCounts stays aligned with
            // folderNames.
            for (String folderName : folderNames) {
                countFolderVideos(folderName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Appends how many scanned videos are in a folder, as text. For 3 matches the value ends as
     * "3", and for no match it stays "".
     */
    private void countFolderVideos(String folderName) {
        try {
            String count = "";
            int matchCount = 1;
            for (int i = 0; i < allVideos.size(); i++) {
                if (folderName.equalsIgnoreCase(allVideos.get(i).folderName)) {
                    count = String.valueOf(matchCount);
                    matchCount++;
                }
            }
            folderCounts.add(count);
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Runs the folder action chosen in the options sheet for the folder at position: hide, rename
     * or delete.
     */
    @Override
    public final void onOptionSelected(final String option, final int position) {
        try {
            if (option.equalsIgnoreCase("for_hide")) {
                try {
                    AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(HDMXPlayerMainActivity.this);
                    builder.setTitle(R.string.lock_conform);
                    builder.setMessage(R.string.lock_conform_desc);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The folder's videos are collected again from allVideos,
                                // case-insensitively by name, each time the hide is confirmed.
                                folderVideos.clear();
                                String folderName = folderNames.get(position);
                                // With no scanned videos or an empty name, folderVideos stays
                                // empty and folderVideoPath keeps its earlier value.
                                if (allVideos != null && !allVideos.isEmpty() && !folderName.isEmpty()) {
                                    for (int n = 0; n < allVideos.size(); n++) {
                                        if (folderName.equalsIgnoreCase(allVideos.get(n).folderName)) {
                                            folderVideos.add(allVideos.get(n));
                                            // folderVideoPath ends as the path of the last
                                            // matching video, and its volume decides which storage
                                            // the folder is on.
                                            folderVideoPath = allVideos.get(n).path;
                                        }
                                    }

                                    // Files removed since the last scan are dropped. Stepping i
                                    // back keeps the next item from being skipped.
                                    for (int i = 0; i < folderVideos.size(); i++) {

                                        File filePaths = new File(folderVideos.get(i).path);
                                        if (!(filePaths.exists())) {

                                            folderVideos.remove(i);
                                            i--;
                                        }
                                    }

                                }

                                try {
                                    extractRootName(folderVideoPath);

                                    if (extractRootName(folderVideoPath).equalsIgnoreCase(storageRoot)) {

                                        // sdcardVideos receives a copy because onActivityResult
                                        // locks sdcardVideos after the picker returns.
                                        if (!(folderVideos == null) && !(sdcardVideos == null)) {
                                            sdcardVideos.clear();
                                            sdcardVideos.addAll(folderVideos);
                                        }

                                        // When the picker is needed, it is sdcardVideos, filled
                                        // just above, that onActivityResult later locks.
                                        lockFoldersWithPermission(folderVideos);

                                        // InternalStorage can make hide without any permission
                                    } else lockFolders(folderVideos);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppToastUtils.showToast(HDMXPlayerMainActivity.this, "Some Error Occurs");
                                }


                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }
                    });
                    // Cancelling only closes the dialog.
                    builder.setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            lockDialog.dismiss();
                        }
                    });
                    lockDialog = builder.build();
                    lockDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.showToast(this, "Some Error Occurs");
                }

            } else if (option.equalsIgnoreCase("properties_main")) {

            } else if (option.equalsIgnoreCase("rename_main")) {

                // The name shown in the rename dialog comes from folderNames, while the old path
                // comes from folderPaths at the same position.
                final String folderName = folderNames.get(position);

                try {

                    // File Dialog
                    AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(HDMXPlayerMainActivity.this);

                    final EditText text = new EditText(HDMXPlayerMainActivity.this);
                    text.setText(folderName);


                    builder.setView(text);
                    builder.setTitle("Rename to");
                    builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String newName = text.getText().toString();
                            try {
                                // Old path of selected folder
                                String oldPath = folderPaths.get(position);
                                // Old Name of selected folder
                                String oldName = new File(folderPaths.get(position)).getName();
                                // Blank names and the same name in a different case are ignored;
                                // for example, renaming "Movies" to "movies" does nothing.
                                if (newName.trim().length() != 0 && !newName.equalsIgnoreCase(oldName)) {

                                    try {

                                        // Card folders go through the document tree; internal
                                        // folders use File.renameTo next to the old folder.
                                        if (extractRootName(oldPath).equalsIgnoreCase(storageRoot)) {
                                            renameFolder(oldPath, newName);

                                        } else {

                                            File oldFile = new File(oldPath);

                                            if (oldFile.exists()) {
                                                renamedFile = new File(oldFile.getParent(), newName);
                                            }
                                            // After a successful rename, the new path is scanned
                                            // and the list is rebuilt after a short delay.
                                            if ((oldFile.renameTo(renamedFile))) {
                                                mediaScanner.scanFile(renamedFile.getAbsolutePath(), HDMXPlayerMainActivity.this);

                                                progressBar.setVisibility(View.VISIBLE);
                                                refreshAfterRename();

                                            } else
                                                AppToastUtils.showToast(HDMXPlayerMainActivity.this, recyclerView, "Some error occurs");
                                        }

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                        AppToastUtils.showToast(HDMXPlayerMainActivity.this, "Some Error Occurs");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppToastUtils.showToast(HDMXPlayerMainActivity.this, "Some Error Occurs");
                            }
                        }
                    });
                    builder.setCancelListener(new DialogInterface.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(HDMXPlayerMainActivity.this, "Cancel", Toast.LENGTH_SHORT).show();
                        }
                    });
                    AppDialog dialog = builder.build();
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.showToast(this, "Some Error Occurs");
                }

            } else if (option.equalsIgnoreCase("delete_main")) {
                // Delete from the sheet removes the folder path at this position.
                confirmDelete("Bottom", position);

            }
        } catch (Exception e) {

            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }

    }

    /**
     * Stores the rename request, then renames through the saved tree when the first persisted
     * grant matches it. Otherwise the picker is shown, and onActivityResult finishes the rename.
     */
    private void renameFolder(String oldPath, String newName) {

        try {
            pendingOldPath = oldPath;
            pendingNewName = newName;
            List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();

            if ((persistedUriPermissions.size() > 0) && hasSdcardPermission(persistedUriPermissions)) {

                renameFolderOnSdcard(Uri.parse(prefs.getValidPath()), oldPath, newName);

            } else {

                awaitingSdcardForRename = true;
                awaitingSdcardForDelete = awaitingSdcardForLock = false;

                showSdcardDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Finds the folder's document by walking the old path's segments from index 3 below the card
     * root, the same walk used for deletes. A missing segment ends at null, and nothing is
     * renamed.
     */
    private void renameFolderOnSdcard(Uri treeUri, String oldPath, String newName) {
        try {
            DocumentFile pickedDir = DocumentFile.fromTreeUri(this, treeUri);
            File path = new File(oldPath);
            String[] pathSegments = ((path.getPath()).split("\\/"));
            for (int j = 3; j < pathSegments.length; j++) {
                if (pickedDir != null) {
                    pickedDir = pickedDir.findFile(pathSegments[j]);
                }
            }
            if (pickedDir != null) {
                renameDocumentFolder(pickedDir, oldPath, newName);
            }
        } catch (Exception e) {

            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * A document is renamed by giving only a new display name. The full path built next to the old
     * folder is used only for the media scan.
     */
    private void renameDocumentFolder(DocumentFile pickedDir, String oldPath, String newName) {
        try {

            File renamedFile = buildRenamedFile(oldPath, newName);
            if (pickedDir.renameTo(renamedFile.getName())) {
                mediaScanner.scanFile(renamedFile.getAbsolutePath(), this);
                progressBar.setVisibility(View.VISIBLE);
                refreshAfterRename();
            } else {
                AppToastUtils.showToast(this, recyclerView, "some Error occurs");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Waits one second, then rebuilds the folder list, hides the progress bar and confirms the
     * rename. The Handler uses the calling thread's looper, and the callers run on the UI thread.
     */
    final void refreshAfterRename() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    reloadAfterChange();
                    progressBar.setVisibility(View.GONE);


                    AppToastUtils.showToast(HDMXPlayerMainActivity.this, recyclerView, "Folder is Renamed");

                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Builds the new path next to the old folder and also stores it in renamedFile.
     */
    private File buildRenamedFile(String oldPath, String newName) {
        renamedFile = new File(new File(oldPath).getParent(), newName);
        return renamedFile;
    }


    /**
     * Hides each internal video by renaming it with a leading dot. Each success is recorded in the
     * stored private list and triggers a reload.
     */
    private void lockFolders(ArrayList<ItemData> item) {

        for (int j = 0; j < item.size(); j++) {

            try {
                // hideFile sets hiddenPath before the rename, and the record below reads it.
                if (hideFile(new File(item.get(j).path))) {
                    mediaScanner.scanFile(item.get(j).path, HDMXPlayerMainActivity.this);

                    // Record for the hidden folder
                    VideoItem store = new VideoItem();

                    // Store the duration of file
                    store.duration = Long.valueOf(item.get(j).duration);

                    store.displayName = hiddenPath;

                    store.name = new File(hiddenPath).getName();

                    // The stored list is read fresh, appended to and written back, so every hidden
                    // file keeps its own record.
                    hiddenFolders.clear();
                    hiddenFolders = prefs.getPrivateVideoList();

                    hiddenFolders.add(store);

                    prefs.setPrivateVideoList(hiddenFolders);


                    AppToastUtils.showToast(this, recyclerView, "Folder is locked");

                    // The list is rebuilt once for each hidden video.
                    reloadAfterChange();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                AppToastUtils.showToast(this, "Some Error Occurs");
                break;
            }

        }
    }

    /**
     * With no persisted grant, sdcardVideos and awaitingSdcardForLock carry the request until
     * onActivityResult. With a first grant that does not match the saved tree, nothing is locked
     * and no dialog is shown.
     */
    private void lockFoldersWithPermission(ArrayList<ItemData> item) {
        try {
            List<UriPermission> persistedUriPermissions;
            persistedUriPermissions = getContentResolver().getPersistedUriPermissions();

            if (persistedUriPermissions.size() > 0) {

                if (hasSdcardPermission(persistedUriPermissions)) {
                    Uri treeUri = (persistedUriPermissions.get(0).getUri());
                    lockFoldersOnSdcard(item, treeUri);
                }
            } else {

                awaitingSdcardForLock = true;
                awaitingSdcardForDelete = awaitingSdcardForRename = false;

                showSdcardDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Hides each card video through the document tree: its document is found, then renamed with a
     * leading dot.
     */
    private void lockFoldersOnSdcard(ArrayList<ItemData> item, Uri treeUri) {

        int durationInt;

        for (int i = 0; i < item.size(); i++) {

            try {

                // A new root is made for each item, because the walk below moves pickedDir down to
                // the file.
                DocumentFile pickedDir = DocumentFile.fromTreeUri(this, treeUri);
                File path = new File(item.get(i).path);
                // A duration that is not an integer throws NumberFormatException, which shows a
                // toast and ends the loop for the remaining items.
                durationInt = Integer.parseInt(item.get(i).duration);

                String[] pathSegments = ((path.getPath()).split("\\/"));

                for (int j = 3; j < pathSegments.length; j++) {
                    if (pickedDir != null) {
                        pickedDir = pickedDir.findFile(pathSegments[j]);
                    }
                }
                if (pickedDir != null) {
                    hideDocumentFolder(new File(item.get(i).path), pickedDir, item.get(i).path, durationInt);

                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                AppToastUtils.showToast(this, "Some Error Occurs");
                break;
            }
        }
    }

    /**
     * Renames a card document to the same name with a dot in front. On success it scans the old
     * path and records the hidden path in the stored private list.
     */
    private void hideDocumentFolder(File folder, DocumentFile pickedDir, String oldPath, int durationInt) {
        try {

            String srcParentPath = folder.getParent();
            String srcName = folder.getName();


            // Same dot-prefix naming as hideFile; hiddenPath is set before the rename and read
            // after it succeeds.
            folder = new File(srcParentPath, "." + srcName);
            hiddenPath = folder.getPath();


            // Only the last segment is passed, so "/storage/card1/Movies/a.mp4" becomes ".a.mp4"
            // in the same folder.
            if (pickedDir.renameTo(hiddenPath.substring(hiddenPath.lastIndexOf("/") + 1))) {
                // The old path is scanned so the media store drops the entry that no longer exists
                // under that name.
                mediaScanner.scanFile(oldPath, this);

                // Record for the hidden folder
                VideoItem store = new VideoItem();

                // Store the duration of file and path of hidden file
                store.duration = durationInt;
                store.displayName = hiddenPath;
                store.name = new File(hiddenPath).getName();


                hiddenFolders.clear();
                hiddenFolders = prefs.getPrivateVideoList();

                hiddenFolders.add(store);

                prefs.setPrivateVideoList(hiddenFolders);

                AppToastUtils.showToast(this, recyclerView, "Folder is locked");

                reloadAfterChange();

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Renames a file to the same name with a dot in front, in the same folder; for example
     * "/x/Movies/a.mp4" becomes "/x/Movies/.a.mp4". It returns whether File.renameTo succeeded.
     */
    private boolean hideFile(File file) {
        File hiddenFile = null;
        try {
            if (file.exists()) {
                String srcParentPath = file.getParent();
                String srcName = file.getName();
                hiddenFile = new File(srcParentPath, "." + srcName);
                hiddenPath = hiddenFile.getPath();


            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
        return file.renameTo(hiddenFile);
    }

    /**
     * Handles the items of the main and action popup menus. It returns true for the ids it knows
     * and false for any other id.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.privacy_policy:
                // The privacy policy screen opens only with a network connection; otherwise a
                // toast is shown.
                if (NetworkUtil.isOnline(this)) {
                    startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
                } else {
                    Toast.makeText(HDMXPlayerMainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.more_apps:
                Intent more = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                startActivity(more);
                return true;

            case R.id.rate:
                try {
                    Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(rate);
                }
                return true;
            case R.id.share:
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    String shareBody = "Best Android HD Video Player\nHD Video Player is one of the most flexible and customizable video player available on Play Store\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                    share.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(share, "Share Via:"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.action_main_settings:
                try {
                    // Settings opens as a fragment over the main container and is added to the
                    // back stack, so onBackPressed pops it before the exit dialog.
                    SettingsFragment fragment = new SettingsFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.rl_container_main, fragment);
                    transaction.addToBackStack("");
                    transaction.commit();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        AppToastUtils.showToast(this, "Some error occur");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        AppToastUtils.showToast(this, "Some Error Occurs");
                    }

                }
                return true;
            case R.id.action_list_action_properties:
                return true;
            // This menu entry starts folder multi-select, the same as a long press on a row.
            case R.id.action_main_:
                enterActionMode();
                return true;
            case R.id.action_list_action_share:
                return true;

            default:
                return false;
        }
    }

    /**
     * Tests only the first persisted grant against the saved tree string. The list must be
     * non-empty, and every caller checks its size first.
     */
    private boolean hasSdcardPermission(List<UriPermission> persistedUriPermission) {

        return (persistedUriPermission.get(0).getUri().toString()).equals(prefs.getValidPath());
    }

}
