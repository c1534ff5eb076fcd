/*
 * Shows the videos of one folder in a list or a three-column grid with ad slots mixed into the
 * rows, and lets the user play, rename, delete, share, inspect or hide them. Rows are rebuilt by
 * loadFolderVideos, then loadVideoList, then setupRecyclerView, in that order: the folder scan
 * feeds the row builder, and the row builder keeps an ad-free copy in originalItems before ad
 * slots are inserted into videoItems. Files on the removable card are changed through a persisted
 * document-tree grant. Without one, the pending action is recorded in flags and a list, the folder
 * picker opens, and onActivityResult resumes the action. Hidden videos get a dot-prefixed name and
 * join a private list kept in AppPreferences.
 */
package com.telmevik.player.videoplayer.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmevik.player.videoplayer.R;
import com.telmevik.player.videoplayer.classes.HDMXPlayerFloatingService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AppDialog;
import unnamed.AppPreferences;
import unnamed.AppToastUtils;
import unnamed.DurationDatabase;
import unnamed.InterstitialAdManager;
import unnamed.ItemData;
import unnamed.ItemMenuSheet;
import unnamed.MediaStoreScanner;
import unnamed.OnViewActionListener;
import unnamed.StorageUriUtils;
import unnamed.VideoItem;
import unnamed.VideoListAdapter;

/**
 * onItemClick and onItemLongClick override interface methods, and setupRecyclerView hands this
 * activity to each new adapter as its listener, so row taps arrive here; the item sheet's choices
 * arrive through onOptionSelected and popup choices through onMenuItemClick.
 */
public class HDMXPlayerVideoList extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener,ItemMenuSheet.Listener,OnViewActionListener {
    /**
     * Both flags are set to true in onCreate, and nothing in this class sets them back to false.
     */
    public static boolean listReady,sessionStarted;
    /**
     * Grows by one for each banner slot (order 3) inserted in either layout; it is not reset
     * anywhere in this class, so it keeps counting across rebuilds and across instances of the
     * activity.
     */
    public static int adCount;
    ImageView viewModeToggle;
    AppPreferences prefs;
    AppDialog actionDialog;
    RecyclerView recyclerView;
    VideoListAdapter videoAdapter;
    LinearLayoutManager linearLayoutManager;
    Toolbar toolbar;
    TextView toolbarTitleView;
    RelativeLayout toolbarLayout,actionModeToolbar;
    ImageView backButton,hideMultipleButton,deleteButton,moreActionButton,moreButton,closeActionButton;
    View propertiesView;
    LinearLayout singlePropLayout,multiPropLayout;
    TextView nameValue, locationValue, dateValue, sizeValue, propertiesTitle,multiTitleView,multiContainValue,multiSizeValue,fileTypeValue,selectedCountView;
    String folderName,renamedPath;
    private AppDialog singlePropDialog, multiPropDialog;
    /**
     * selectionCount is only reset here, in clearSelection; selectionMode becomes true in
     * enterSelectionMode and false in clearSelection, and the adapter can read both because they
     * are public.
     */
    public int selectionCount = 0;
    public boolean selectionMode = false;
    AppToastUtils mediaScanner;
    DurationDatabase historyStore;
    /**
     * Copy of videoItems made by loadVideoList before any ad slot is added, so its indexes count
     * real videos only; findFilteredPosition maps adapter positions into it, and delete and hide
     * remove entries from it.
     */
    private ArrayList<VideoItem> originalItems;
    /**
     * Rows plus ad slots: real rows use order 1 in list mode and 4 in grid mode, while order 2 and
     * 3 entries are ad placeholders with no file fields set.
     */
    public ArrayList<VideoItem> videoItems;
    private ArrayList<String> historyNames;
    private ArrayList<ItemData> folderVideos, allVideos;
    /**
     * Replaced by the stored private list each time a video is hidden, so it holds the full list
     * only right after a hide.
     */
    private ArrayList<VideoItem> storedLockedItems;
    public ArrayList<VideoItem> selectedItems;
    ProgressBar progressBar;
    private ArrayList<String> selectedPaths;
    /**
     * True only while a hide started from the item sheet for one position is waiting for
     * confirmation; false means showLockDialog acts on the whole multi-selection.
     */
    private boolean hideRequested;
    /**
     * sdCardRoot is the third slash-separated segment of the card's storage path and stays null
     * when no card is mounted; parentFolder holds the last result of extractStorageRoot.
     */
    String sdCardRoot, parentFolder, renamingPath;
    /**
     * 0 selects the list layout and 1 the three-column grid; it is loaded from preferences in
     * onCreate and updated by the toggle button.
     */
    private int viewMode;
    /**
     * At most one of the three pending flags is true at a time, because each request that sets one
     * clears the other two; onActivityResult resumes whichever is set and clears it.
     */
    boolean pendingSdDelete,pendingSdRename;
    private boolean pendingSdHide;
    /**
     * Lets onResume skip its reload on the resume that follows onCreate, since onCreate has just
     * built the list.
     */
    private boolean firstResume;
    private StorageUriUtils storageHelper;
    private AppDialog sdCardHintDialog;
    /**
     * Written by buildRenamedFile and by the local rename branch, then read right after the rename
     * succeeds to rescan the new path.
     */
    File renamedFile;
    String pendingNewName;
    /**
     * Items whose removal from the adapter waits for the delayed Handler task in hideVideos, or
     * that were handed to lockSingleVideo on the card.
     */
    private ArrayList<VideoItem> pendingMoveItems;
    /**
     * Copy of the items that still wait for card access; it is a copy because clearSelection
     * empties selectedItems before the picker returns.
     */
    private ArrayList<VideoItem> awaitingSdItems;
    /**
     * Path of the last file that File.delete could not remove, later passed to deleteVideoOnSdCard
     * when a matching grant already exists.
     */
    String pendingPath;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_video_list);
        // The ad manager decides by itself whether a full-screen ad is due; it is asked once per
        // creation of the activity.
        InterstitialAdManager.getInstance(this).showFullScreenAdIfDue(this);
        firstResume = true;
        try {
            toolbar = findViewById(R.id.toolbar_videoList);
            setSupportActionBar(toolbar);
            recyclerView = findViewById(R.id.rv_videoList);
            viewModeToggle = findViewById(R.id.img_toolbar);
            toolbarTitleView = findViewById(R.id.tv_toolbar);
            //more options
            moreButton = findViewById(R.id.img_toolbarList_more);
            //toolBar layout
            toolbarLayout = findViewById(R.id.rl_toolBarVideoList);
            actionModeToolbar = findViewById(R.id.rl_toolBarVideoList_actionMode);
            closeActionButton = findViewById(R.id.img_toolBarVideoList_actionClose);
            deleteButton = findViewById(R.id.img_tbVideoList_actionDelete);
            moreActionButton = findViewById(R.id.img_tbVideoList_actionMore);
            backButton = findViewById(R.id.img_tbList_back);
            selectedCountView = findViewById(R.id.tv_tbSelected);
            hideMultipleButton = findViewById(R.id.img_tbVideoList_hideMultiple);
            //properties
            progressBar = findViewById(R.id.pb_videoList);
            propertiesView = getLayoutInflater().inflate(R.layout.hdmxplayerdialog_properties, null);
            multiPropLayout = propertiesView.findViewById(R.id.ll_proDiaMul_layout);
            singlePropLayout = propertiesView.findViewById(R.id.ll_propDialog_video);
            nameValue = propertiesView.findViewById(R.id.tv_propDialog_valueName);
            locationValue = propertiesView.findViewById(R.id.tv_propDialog_valueLocation);
            dateValue = propertiesView.findViewById(R.id.tv_propDialog_valueDate);
            sizeValue = propertiesView.findViewById(R.id.tv_propDialog_valueSize);
            propertiesTitle = propertiesView.findViewById(R.id.tv_propDialog_title);
            fileTypeValue = propertiesView.findViewById(R.id.tv_propDialog_file_type);
            multiTitleView = propertiesView.findViewById(R.id.tv_propDialogMultiple_title);
            multiContainValue = propertiesView.findViewById(R.id.tv_propDialMultiValueContain);
            multiSizeValue = propertiesView.findViewById(R.id.tv_propDialMultiValueSize);
            //initialization
            listReady = true;
            sessionStarted = true;
            // Preferences supply the saved layout, the private video list and the stored tree URI
            // that hasSdCardPermission compares against.
            prefs = new AppPreferences(HDMXPlayerVideoList.this);
            historyNames = new ArrayList<>();
            videoItems = new ArrayList<>();
            folderVideos = new ArrayList<>();
            allVideos = new ArrayList<>();
            selectedItems = new ArrayList<>();
            mediaScanner = new AppToastUtils();
            storedLockedItems = new ArrayList<>();
            storageHelper = new StorageUriUtils();
            selectedPaths = new ArrayList<>();
            pendingMoveItems = new ArrayList<>();
            // Read before setupRecyclerView runs, which picks the layout and the ad pattern from
            // this value.
            viewMode = prefs.getGridView();
            originalItems = new ArrayList<>();
            //remember the sd card volume name
            if (AppToastUtils.isSdCardMounted(this)) {
                // For a path such as /storage/ABCD-1234, splitting on "/" gives "", "storage",
                // "ABCD-1234", so index 2 is the volume name that extractStorageRoot results are
                // compared with.
                String s = HDMXPlayerMainActivity.getStoragePaths(this)[0];
                sdCardRoot = s.split(Pattern.quote("/"))[2];
            }


            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The theme wrapper applies the PopupMenu style to the menu; both overflow
                    // buttons build their menu the same way and only the clicked view's id picks
                    // which menu file is inflated.
                    PopupMenu popup = new PopupMenu(new ContextThemeWrapper(HDMXPlayerVideoList.this, R.style.PopupMenu), view);
                    try {
                        // PopupMenu has no public call to show icons, so the private mPopup helper
                        // is found by reflection and its setForceShowIcon is called; if anything
                        // fails the exception is caught and the menu still opens, without icons.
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
                    popup.setOnMenuItemClickListener(HDMXPlayerVideoList.this);
                    MenuInflater inflater = popup.getMenuInflater();
                    if (view.getId() == R.id.img_toolbarList_more) {
                        inflater.inflate(R.menu.hdmxplayermenu_list, popup.getMenu());
                    } else if (view.getId() == R.id.img_tbVideoList_actionMore) {
                        inflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
                    }
                    popup.show();
                }
            });

            // The folder is loaded only when the caller sent FROM set to main_page; otherwise
            // folderVideos stays empty and the list shows no videos.
            if (getIntent().getExtras()!=null){
                if (getIntent().getStringExtra("FROM").equalsIgnoreCase("main_page")){
                    folderName=getIntent().getStringExtra("mName");//folder name chosen on the main page
                    toolbarTitleView.setText(folderName);
                    loadFolderVideos();//loading the all videos in selected folder
                }
            }
            //prepare to show videos in recyclerView
            loadVideoList();
            // Must follow loadVideoList, because it inserts ad slots into videoItems after
            // originalItems has taken its ad-free copy.
            setupRecyclerView();

            //toggle view listener
            viewModeToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the flip, listMode true means the list layout, saved as 0.
                    // setupRecyclerView likewise passes true to the adapter for viewMode 0.
                    videoAdapter.listMode = !videoAdapter.listMode;
                    if (videoAdapter.listMode) {
                        insertListAds();
                        for (int i=0; i<videoItems.size(); i++){
                            // Rows use order 1 in list mode and 4 in grid mode. markGridRows
                            // does the reverse mapping. Orders 2 and 3 are ad slots and are left
                            // alone.
                            if (videoItems.get(i).order==4){
                                videoItems.get(i).order=1;
                            }
                        }
                        prefs.setGridView(0);
                        viewMode = 0;
                        viewModeToggle.setImageResource(R.drawable.ic_view_list);
                        // A new layout manager is needed on every switch because a RecyclerView
                        // cannot keep a grid manager while showing a single column.
                        linearLayoutManager = new LinearLayoutManager(HDMXPlayerVideoList.this);
                        recyclerView.setLayoutManager(linearLayoutManager);
                    } else {
                        insertGridAds();
                        markGridRows();
                        prefs.setGridView(1);
                        viewMode = 1;
                        viewModeToggle.setImageResource(R.drawable.ic_view_grid);
                        // Three columns; ad slots of view type 2 or 3 span all three so they fill
                        // a whole row while each video takes one cell.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(HDMXPlayerVideoList.this, 3);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                int type = videoAdapter.getItemViewType(position);
                                return (type == 2 || type == 3) ? 3 : 1;
                            }
                        });
                        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(gridLayoutManager);
                    }
                    videoAdapter.notifyDataSetChanged();
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // Uses the same popup builder as the toolbar button; since this view's id is
            // img_tbVideoList_actionMore, the action menu is inflated.
            moreActionButton.setOnClickListener(new View.OnClickListener() {//available in action mode
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(new ContextThemeWrapper(HDMXPlayerVideoList.this, R.style.PopupMenu), view);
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

                    popup.setOnMenuItemClickListener(HDMXPlayerVideoList.this);
                    MenuInflater inflater = popup.getMenuInflater();
                    if (view.getId() == R.id.img_toolbarList_more) {
                        inflater.inflate(R.menu.hdmxplayermenu_list, popup.getMenu());
                    } else if (view.getId() == R.id.img_tbVideoList_actionMore) {
                        inflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
                    }
                    popup.show();
                }
            });
            // Deletes every selected video after confirmation, trying File.delete first and the
            // card's document tree second.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(HDMXPlayerVideoList.this);
                    builder.setTitle(R.string.delete_dialog);
                    builder.setMessage(R.string.delete_message);
                    builder.setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The dialog can be confirmed with nothing selected, so the empty case
                            // only shows a toast before the selection is cleared.
                            if (selectedItems.isEmpty()){
                                Toast.makeText(HDMXPlayerVideoList.this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
                            }else {
                                // Each item's name field holds its full file path, as built in
                                // loadVideoList.
                                for (int j=0; j<selectedItems.size(); j++){
                                    String path =selectedItems.get(j).name;
                                    try {
                                        File file = new File(path);//retrieving the file from their path
                                        if (file.exists() && !file.isDirectory()) {
                                            // When File.delete fails, the file is retried through
                                            // the card's document tree. Without a grant, the rest
                                            // of the selection waits in awaitingSdItems for the
                                            // call that resumes after access is granted.
                                            if (file.delete()) {
                                                mediaScanner.scanFile(path,HDMXPlayerVideoList.this);//removing path from the mediaScanner,
                                                // Each successful delete passes the whole selection
                                                // to removeVideos and removes all of it from
                                                // originalItems, not only the file just deleted.
                                                videoAdapter.removeVideos(selectedItems);//deleting/removing selected items from recyclerView
                                                originalItems.removeAll(selectedItems);

                                            } else {
                                                //not deletable directly, try through the sd card tree permission
                                                pendingPath=path;
                                                List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
                                                // With no persisted grant, the hint dialog is shown
                                                // once. pendingSdDelete tells onActivityResult to
                                                // finish the delete.
                                                if (permissions.size() <=0){
                                                    pendingSdDelete=true;
                                                    pendingSdHide = pendingSdRename = false;// only the last request resumes
                                                    // Items from j to the end are copied, so the ones
                                                    // already deleted before this point are not retried
                                                    // later.
                                                    awaitingSdItems = new ArrayList<>(selectedItems.subList(j, selectedItems.size()));
                                                    showSdCardHintDialog();
                                                    break;
                                                }else if (hasSdCardPermission(permissions)) {
                                                    // Only the first persisted grant is used, matching
                                                    // the single entry checked by hasSdCardPermission.
                                                    Uri treeUri = permissions.get(0).getUri();
                                                    deleteVideoOnSdCard(HDMXPlayerVideoList.this, treeUri, pendingPath, selectedItems);

                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Runs after the whole loop, which is why any items still waiting for
                            // access were copied into awaitingSdItems beforehand.
                            clearSelection();
                        }
                    });
                    builder.setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            clearSelection();
                        }
                    });
                    builder.create().show();
                }
            });
            closeActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearSelection();
                }
            });
            // Hides the whole multi-selection; showLockDialog gets position 0, but with
            // hideRequested false that position is not used.
            hideMultipleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideRequested = false;// a menu's hide dismissed without Cancel may have left it set
                    showLockDialog(0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(HDMXPlayerVideoList.this,"Some Error Occurs");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns the storage volume segment of the folder that contains folderPath, which callers
     * compare with sdCardRoot to choose between document-tree and plain File operations.
     */
    private String extractStorageRoot(String folderPath) {
        try {
            File folderDir = new File(folderPath);//create a file according to the folderPath
            // Resolving the canonical file follows symbolic links, so an alias path still yields
            // the real volume.
            File canonical = folderDir.getCanonicalFile();
            String parentPath = canonical.getParent();
            // third segment of the parent path is the storage volume
            String[] parts = parentPath.split(Pattern.quote("/"));
            // For /storage/emulated/0/Movies/a.mp4 the parent splits into "", "storage",
            // "emulated", "0", "Movies", so the result is "emulated" and will not equal a card
            // volume name.
            parentFolder = parts[2];

        } catch (IOException e) {
            e.printStackTrace();
        }
        // On IOException the field keeps the value from the previous call, which is then returned.
        return parentFolder;
    }

    /**
     * Builds one row per video in folderVideos, adding saved playback data from the duration
     * database when the file path matches a stored name.
     */
    private void loadVideoList() {
        videoItems.clear(); // clear old data and Reuse existing list
        // historyNames is not cleared between calls, so names gathered on earlier reloads stay in
        // it.
        historyStore = new DurationDatabase(HDMXPlayerVideoList.this);
        for (int i = 0; i<historyStore.getAllDurations().size(); i++){
            historyNames.add(historyStore.getAllDurations().get(i).name);
        }
        // With no stored history, every row gets order 1 and no id, duration or percentage.
        if (historyNames.isEmpty()){
            for (int i=0; i<folderVideos.size(); i++){// from folder entries we build the videoList
                VideoItem itemData= new VideoItem();
                itemData.name=folderVideos.get(i).filePath;
                // In the built rows, name and displayName both hold the full file path, while path
                // holds the ItemData's duration value as text; hideVideos and moveItemsOnSdCard
                // later parse that text as a number.
                itemData.path=folderVideos.get(i).duration;
                itemData.displayName=folderVideos.get(i).filePath;
                itemData.order=1;
                videoItems.add(itemData);
            }
        }else {
            for (int i=0; i<folderVideos.size(); i++){
                // A folder video with a history entry gets the stored id, duration and percentage;
                // the first matching entry wins and the loop breaks.
                if (historyNames.contains(folderVideos.get(i).filePath)) {
                    for (VideoItem item : historyStore.getAllDurations()) {
                        if (item.name != null && item.name.equals(folderVideos.get(i).filePath)) {
                            // copy the stored playback data into a new item
                            VideoItem merged = new VideoItem();

                            merged.id = item.id;
                            merged.name = item.name;
                            merged.displayName=item.name;
                            merged.duration = item.duration;
                            merged.percentage = item.percentage;

                            // The path field comes from the folder scan, not from history, so it
                            // still holds the scanned duration.
                            merged.path = folderVideos.get(i).duration;

                            merged.order = 1;
                            videoItems.add(merged);
                            break;
                        }
                    }

                }else {
                    VideoItem itemData=  new VideoItem();
                    itemData.name=folderVideos.get(i).filePath;
                    itemData.duration=0;
                    itemData.percentage=0;
                    itemData.displayName=folderVideos.get(i).filePath;
                    itemData.path=folderVideos.get(i).duration;
                    itemData.id =0;
                    itemData.order=1;
                    videoItems.add(itemData);
                }
            }
        }
        // originalItems must be refilled here, before setupRecyclerView adds ad slots, or its
        // indexes would count ads.
        originalItems.clear();
        originalItems.addAll(videoItems); // IMPORTANT: keep original copy
    }

    /**
     * Maps a tapped adapter position to the index of the same video in the ad-free originalItems
     * list, by a case-insensitive match on displayName.
     */
    private int findFilteredPosition(int adapterPosition) {
        String clickedName = "";
        if (videoItems != null && !videoItems.isEmpty() && adapterPosition < videoItems.size()) {
            clickedName = videoItems.get(adapterPosition).displayName;
        }
        if (originalItems != null) {
            for (int i = 0; i < originalItems.size(); i++) {
                // If the position lies past the end of videoItems, clickedName stays empty and a
                // match is found only for an entry whose displayName is empty.
                if (clickedName.equalsIgnoreCase(originalItems.get(i).displayName)) {
                    return i;
                }
            }
        }
        // With no match, index 0 is returned, so the first video in the folder is played.
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    /**
     * Switches list rows (order 1) to grid rows (order 4), leaving ad slots unchanged; the toggle
     * listener does the reverse mapping.
     */
    public final void markGridRows(){
        for (int i=0; i<videoItems.size(); i++){
            if (videoItems.get(i).order==1){
                videoItems.get(i).order=4;
            }
        }
    }
    /**
     * Hides videos by giving each a dot-prefixed name in its own folder and adding it to the
     * private list in preferences; the first item's volume decides whether the document tree or
     * File.renameTo is used.
     */
    private void hideVideos(ArrayList<VideoItem> selectedItems) {
        pendingMoveItems.clear();
        if (selectedItems == null || selectedItems.isEmpty()) return;
        File fileToMove = new File(selectedItems.get(0).displayName);
        // The first item's volume decides whether the whole batch goes through the card's document
        // tree or through File.renameTo.
        if (extractStorageRoot(fileToMove.getPath()).equalsIgnoreCase(sdCardRoot)){
            // With no persisted grant at all, the batch waits for the picker; with a grant that is
            // not the stored one, nothing is hidden.
            List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
            if (permissions.size() <=0){
                pendingSdHide=true;
                pendingSdDelete = pendingSdRename = false;// only the last request resumes
                awaitingSdItems = new ArrayList<>(selectedItems);// clearSelection empties selectedItems
                showSdCardHintDialog();
               return;
            }
            if (hasSdCardPermission(permissions)) {
                Uri treeUri = permissions.get(0).getUri();
                moveItemsOnSdCard(selectedItems, treeUri);
            }

        }else {
            for (int i = 0; i < selectedItems.size(); i++) {
                File sourceFile = new File(selectedItems.get(i).displayName);
                File destFile = null;
                if (sourceFile.exists()) {
                    String path = sourceFile.getParent();
                    String name = sourceFile.getName();
                    // For /storage/emulated/0/Movies/clip.mp4 the target is
                    // /storage/emulated/0/Movies/.clip.mp4, following the convention that
                    // dot-prefixed names are hidden files.
                    destFile = new File(path, "." + name);
                    renamedPath = destFile.getPath();
                }
                if (sourceFile.renameTo(destFile)) {
                    // Each successful rename adds the whole selection to pendingMoveItems, and the
                    // delayed task removes all of those from the list.
                    pendingMoveItems.addAll(selectedItems);//removed from the adapter after the delay
                    mediaScanner.scanFile(selectedItems.get(i).displayName,HDMXPlayerVideoList.this);//removing item from mediaScanner
                    VideoItem item = new VideoItem();
                    // The row's path field carries the length as text, so it is parsed into the
                    // stored item's duration; text that is not a number throws and ends the loop.
                    item.duration = Long.parseLong(selectedItems.get(i).path);
                    item.displayName = renamedPath;
                    item.name= new File(item.displayName).getName();
                    storedLockedItems.clear();
                    // The private list is read again from preferences before each add so earlier
                    // hides are kept when it is written back.
                    storedLockedItems = prefs.getPrivateVideoList();
                    storedLockedItems.add(item);
                    prefs.setPrivateVideoList(storedLockedItems);
                    progressBar.setVisibility(View.VISIBLE);
                    // The removal from the adapter is delayed by one second while the progress bar
                    // is shown; the task runs on the thread that created the Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoAdapter.removeVideos(pendingMoveItems);
                            originalItems.removeAll(pendingMoveItems);
                            progressBar.setVisibility(View.GONE);
                        }
                    },1000);
                    AppToastUtils.showSnackbar(HDMXPlayerVideoList.this,recyclerView,"Videos is Locked, watch in at private folder");
                }
            }
        }
    }



    /**
     * Asks the user whether to grant card access; the pending flags and awaitingSdItems stay as
     * set, so only a later successful pick resumes the action.
     */
    final void showSdCardHintDialog() {

        View dialogView = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(HDMXPlayerVideoList.this);
        TextView yesView =  dialogView.findViewById(R.id.tv_sdcard_hint_yes);
        TextView cancelView = dialogView.findViewById(R.id.tv_sdcard_hint_cancel);
        builder.setView(dialogView);
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSdCardAccess();
                sdCardHintDialog.dismiss();
            }
        });
        // Cancel only reports failure; the pending flag stays true until the next request clears
        // it or a later pick resumes it.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdCardHintDialog.dismiss();
                Toast.makeText(HDMXPlayerVideoList.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        sdCardHintDialog = builder.create();
        sdCardHintDialog.show();
    }


    private void requestSdCardAccess() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Request code 99 is the only one onActivityResult handles.
        startActivityForResult(intent, 99);
    }
    /**
     * Leaves selection mode: empties the selection, restores the normal toolbar and redraws the
     * rows so their selected state resets.
     */
    final void clearSelection() {
        selectedItems.clear();
        selectionCount = 0;
        selectionMode = false;
        toolbarLayout.setVisibility(View.VISIBLE);
        actionModeToolbar.setVisibility(View.GONE);
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful pick from the tree picker; cancelled or empty results leave
        // the pending action waiting.
        if (resultCode == RESULT_OK && requestCode == 99 && data != null) {
            Uri intentUri = data.getData(); // original Uri
            if (intentUri==null)return;
            // The picked tree is accepted only when StorageUriUtils reports it as the card's root;
            // any other folder reopens the picker with a prompt.
            if (StorageUriUtils.isSdCardRoot(intentUri)){
                //store the granted tree uri to compare with later permissions
                prefs.setValidPath(intentUri.toString());
                int takeFlags = (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Taking a persistable grant keeps read and write access after restarts, so later
                // actions find it in getPersistedUriPermissions.
                getContentResolver().takePersistableUriPermission(intentUri, takeFlags);// Persist permission
                //continue the action that asked for access
                if (pendingSdDelete){
                    pendingSdDelete=false;
                    // Each waiting item is located through the tree by its name field, which holds
                    // the full path, and every success removes the whole waiting list from view.
                    for (VideoItem item : awaitingSdItems) {
                        deleteVideoOnSdCard(HDMXPlayerVideoList.this, intentUri, item.name, awaitingSdItems);
                    }
                }else if (pendingSdHide){
                    pendingSdHide = false;
                    moveItemsOnSdCard(awaitingSdItems,intentUri);
                }else if (pendingSdRename){
                    pendingSdRename=false;
                    // Uses the URI string just saved in preferences, with the path and name
                    // recorded when the rename was requested.
                    renameVideoOnSdCard(Uri.parse(prefs.getValidPath()), renamingPath,pendingNewName);
                }

            }else {
                requestSdCardAccess();
                AppToastUtils.showSnackbar(HDMXPlayerVideoList.this,recyclerView,"please select SDCARD");
            }
        }
    }

    /**
     * Finds the document for renamingPath by walking its path segments down from the tree root,
     * then renames it.
     */
    private void renameVideoOnSdCard(Uri uri, String renamingPath, String newName) {
        DocumentFile doc = DocumentFile.fromTreeUri(this, uri);
        File fileToRename = new File(renamingPath);//Creating the fileToRename path
        String pathWithoutStorage = fileToRename.getPath();
        // For /storage/ABCD-1234/Movies/a.mp4 the parts are "", "storage", "ABCD-1234", "Movies",
        // "a.mp4", so the walk starts at index 3 and visits Movies and then a.mp4 beneath the card
        // root.
        String[] parts = pathWithoutStorage.split("\\/");
        for (int j = 3; j < parts.length; j++) {// walk the segments below /storage/<volume>
            if (doc != null){
                doc = doc.findFile(parts[j]);
            }

        }
        // If any segment is not found the walk ends with null and nothing is renamed or reported.
        if (doc != null) {
            renameDocumentFile(doc, renamingPath,newName);
        }
    }

    /**
     * Waits one second, then rescans the folder and rebuilds the rows and adapter so the new name
     * shows, hiding the progress bar at the end.
     */
    final void refreshAfterRename() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFolderVideos();
                loadVideoList();
                setupRecyclerView();
                videoAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                AppToastUtils.showSnackbar(HDMXPlayerVideoList.this,recyclerView,"Video is Renamed");
            }
        },1000);

    }

    private void renameDocumentFile(DocumentFile doc, String renamingPath, String newName) {

        // buildRenamedFile also sets renamedFile, which the scan on the next line reads;
        // DocumentFile.renameTo takes only a display name, so getName drops the folder part.
        if (doc.renameTo(buildRenamedFile(renamingPath,newName).getName())) {
            mediaScanner.scanFile(renamedFile.getAbsolutePath(),HDMXPlayerVideoList.this);
            progressBar.setVisibility(View.VISIBLE);
            refreshAfterRename();//this will hide the progressBar too
        }
    }

    /**
     * Builds the target file in the old file's folder, with the part after the last dot of the old
     * path added to newName.
     */
    private File buildRenamedFile(String oldPath,String newName) {// keeps the old extension and parent folder
        String[] nameParts = oldPath.split("\\.");
        // For /storage/X/Movies/clip.v2.mp4 and "trip" the extension is "mp4", giving
        // /storage/X/Movies/trip.mp4.
        String ext = nameParts[nameParts.length-1];
        File oldFile = new File(oldPath);
        renamedFile = new File(oldFile.getParent(),newName+"."+ext);
        return renamedFile;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes, such as returning from the player, rebuild everything so saved playback
        // positions and outside file changes show up.
        if (firstResume){
            firstResume = false;
        }else {// later resumes reload the rows with the positions the player saved
            loadFolderVideos();
            loadVideoList();
            setupRecyclerView();
        }

    }

    /**
     * Inserts the ad slots for the current layout into videoItems, creates a fresh adapter over
     * that list, and sets the matching layout manager.
     */
    private void setupRecyclerView() {// for initial setup and view change
        if (viewMode == 1){
            insertGridAds();
            markGridRows();
            // The last argument tells the adapter whether it is in list mode; the toggle button
            // later flips the same adapter field.
            videoAdapter = new VideoListAdapter(videoItems, this,false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(HDMXPlayerVideoList.this, 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View types 2 and 3 are the ad slots; they span all 3 columns, while each
                    // video takes one cell.
                    int type = videoAdapter.getItemViewType(position);
                    return (type == 2||type ==3) ? 3 : 1;
                }
            });
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);

        }else if (viewMode == 0) {
            insertListAds();
            videoAdapter = new VideoListAdapter(videoItems, this,true);
            linearLayoutManager = new LinearLayoutManager(HDMXPlayerVideoList.this);
            recyclerView.setLayoutManager(linearLayoutManager);

        }
        // The cache size equals the row count, so every row view built is kept instead of being
        // rebound while scrolling.
        recyclerView.setItemViewCacheSize(videoItems.size());
        recyclerView.setAdapter(videoAdapter);
        // Set after setAdapter; every call makes a new adapter, so the listener has to be assigned
        // again each time.
        videoAdapter.listener = this;
    }
    //inserts ad slots for the list view: one at index 1, then one every 5 items
    final void insertListAds() {
        // Old ad slots are removed first so switching layouts does not stack list ads on top of
        // grid ads.
        removeAdSlots();
        // A list of zero or one video gets no ad slots.
        if (videoItems == null || videoItems.size() <= 1) return;
        int itemCount = 0;
        // The list grows while the loop runs. With six videos A to F: at i=1 an order 2 slot goes
        // in after A, at i=4 the count reaches 5 and an order 3 slot goes in at index 4 ahead of
        // D, giving A, ad, B, C, banner, D, E, F.
        for (int i = 0; i < videoItems.size(); i++) {
            if (i==1){
                VideoItem allOnceAd = new VideoItem();
                allOnceAd.order = 2; // once banner
                videoItems.add(1, allOnceAd);// after first view bannerAd inserted
            }
            itemCount++;
            // Banner after every 5 items
            if (itemCount == 5) {
                adCount++;
                VideoItem banner = new VideoItem();
                banner.order = 3; // banner ad code
                videoItems.add(i, banner);
                itemCount = 0;
            }
        }
    }

    //inserts ad slots for the grid view: one at index 3, then after 11 items and every 10 after that
    final void insertGridAds() {
        // Old ad slots are removed first so the two layouts' patterns do not mix.
        removeAdSlots();
        int itemCount = 0;
        boolean firstCycle = true; // first cycle → banner after 11

        // Zero or one video gets no ad slots in the grid either.
        if (videoItems == null || videoItems.size() <= 1) return;
        // With twelve videos: at i=3 an order 2 slot goes in at index 3, the count reaches 11 at
        // i=10 and an order 3 banner goes in at index 10, and after that the interval is 10.
        for (int i = 0; i < videoItems.size(); i++) {
            // RULE: banner strictly at index 3
            if (i == 3) {
                VideoItem allOnceAd = new VideoItem();
                allOnceAd.order = 2; // once banner
                videoItems.add(3, allOnceAd);
            }
            itemCount++;
            // Decide interval
            int AD_INTERVAL = firstCycle ? 11 : 10;
            if (itemCount == AD_INTERVAL) {
                adCount++;
                VideoItem banner = new VideoItem();
                banner.order = 3; // banner ad code
                videoItems.add(i, banner);
                itemCount = 0;
                firstCycle = false; // after first 11 → always 10
            }
        }
    }

    //collects the existing videos of the selected folder
    private void loadFolderVideos() {// the folderVideos only store to send/show the folderVideos only NOT LoadThe videoList
        // Both lists are refilled from a fresh scan on every call, so earlier results are
        // discarded.
        allVideos.clear();
        folderVideos.clear();
        MediaStoreScanner scanner = new MediaStoreScanner();
        // MediaStoreScanner adds an entry for each video it finds into allVideos.
        scanner.loadAllVideos(HDMXPlayerVideoList.this, allVideos);
        // The folder filter compares folder names ignoring case, so two folders with the same name
        // in different places both contribute.
        if (allVideos!=null && !allVideos.isEmpty() && !folderName.isEmpty())
            for (int i=0; i<allVideos.size(); i++){//keep only the entries of the clicked folder
                if (folderName.equalsIgnoreCase(allVideos.get(i).folderName)){
                    folderVideos.add(allVideos.get(i));
                }
            }
        // Entries whose file no longer exists on disk are dropped; stepping i back after a removal
        // rechecks the entry that slid into that index.
        for (int i=0; i<folderVideos.size(); i++){
        File file = new File(folderVideos.get(i).filePath);
            if (!file.exists()){
                folderVideos.remove(i);
                i=i-1;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping a row opens the player; tapping the row's more icon opens the item sheet
        // instead.
        if(view.getId() == R.id.cv_row_videoList){
            clearSelection();//clear previously selected items if any
            ActivityManager manager = (ActivityManager) HDMXPlayerVideoList.this.getSystemService(Context.ACTIVITY_SERVICE);//prepare the manager
            boolean isServiceRunning=false;
            // The floating player service is stopped before the full player starts, so only one of
            // them plays at a time.
            for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)){// loop through the running services
                String className = HDMXPlayerFloatingService.class.getName();//getting the class name
                if (className.equals(serviceInfo.service.getClassName())){// matching the class name with serviceInfo service class name
                    isServiceRunning=true;//if the service is  running this is true
                    break;//quit the loop
                }
            }
            if (isServiceRunning){// if the service is running this is 'true'
                android.content.Intent intent = new android.content.Intent(this, HDMXPlayerFloatingService.class);
                stopService(intent);
            }

            // The player receives the index from the ad-free originalItems list while the list it
            // receives is videoItems, which still contains ad slots.
            position = findFilteredPosition(position);
            Intent intent = new Intent(HDMXPlayerVideoList.this, HDMXPlayerPlayer.class);
            intent.putExtra("video_list", videoItems);
            intent.putExtra("video_position",position);
            intent.putExtra("FROM", "videoList");
            startActivity(intent);
        } else if (view.getId()==R.id.img_row_more_videoList){
            // The sheet gets the row's name and position; its choice comes back through
            // onOptionSelected with a position.
            Bundle dataHolder = new Bundle();
            ItemMenuSheet menu = new ItemMenuSheet();
            dataHolder.putString("FROM","video_list");
            dataHolder.putString("name",videoItems.get(position).name);
            dataHolder.putInt("click_position",position);
            menu.setArguments(dataHolder);
            menu.show(getSupportFragmentManager(),
                    "bottom_view_video_list");
        }
    }
    /**
     * Removes the order 2 and order 3 ad placeholders from videoItems; a list of one entry or less
     * is left untouched.
     */
    private void removeAdSlots() {
        try {
            if (videoItems==null || videoItems.size()<=1) return;

            // Removing at index i shifts the next entry down into i, and the loop then moves on to
            // i+1.
            for (int i=0; i<videoItems.size(); i++){
                if (videoItems.get(i).order==2){
                    videoItems.remove(i);
                }else if (videoItems.get(i).order==3){
                    videoItems.remove(i);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "some error remove", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onItemLongClick(){
        enterSelectionMode();
    }

    /**
     * Switches to the action toolbar and redraws the rows so they show selection controls; used by
     * a long press and by the Select menu entry.
     */
    private void enterSelectionMode() {
        try {
            selectionMode = true;
            toolbarLayout.setVisibility(View.GONE);
            actionModeToolbar.setVisibility(View.VISIBLE);
            videoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(HDMXPlayerVideoList.this,getString(R.string.some_error));
        }
    }
    //options for visible options to do
    @Override
    public void onOptionSelected(String option, int position) {
        try {
            // The option strings come from the item sheet; matching ignores case and an unknown
            // option does nothing.
            if (option.equalsIgnoreCase("hide")){
                hideRequested=true;
                showLockDialog(position);//show and proceed the dialog for lock
            }else if (option.equalsIgnoreCase("properties")){
                // Properties are read straight from the file: its name, absolute path,
                // last-modified date and size.
                String name = new File(videoItems.get(position).name).getName();
                String location = absolutePathOf(videoItems.get(position).displayName);
                String date =formatModifiedDate(videoItems.get(position).displayName);
                String size =formatFileSize(videoItems.get(position).displayName);
                String finalData[] = {name,location,date,size};
                showPropertiesDialog(finalData);
            }else if (option.equalsIgnoreCase("rename_video_list")){
                String originalName = new File(videoItems.get(position).name).getName();
                String nameWithoutExt = originalName;
                // The extension is stripped only when a dot appears after the first character, so
                // a name like .clip keeps its full text in the edit box.
                if (originalName != null && originalName.lastIndexOf(".") > 0) {
                    nameWithoutExt = originalName.substring(0, originalName.lastIndexOf("."));
                }
                try {
                    AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(HDMXPlayerVideoList.this);
                    final EditText renameTextEdit = new EditText(HDMXPlayerVideoList.this);
                    renameTextEdit.setText(nameWithoutExt);
                    builder.setView(renameTextEdit);
                    builder.setTitle("Rename to");
                    builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String input = renameTextEdit.getText().toString();
                            try {
                                String path =videoItems.get(position).displayName;
                                String orgName = videoItems.get(position).name;
                                // A blank name, or one equal to the row's name field ignoring
                                // case, leaves the file unchanged with no message.
                                if (input.trim().length()!=0 && !input.equalsIgnoreCase(orgName)) {
                                   String folderPath = HDMXPlayerVideoList.this.extractStorageRoot(path);
                                   // Files on the card are renamed through the document tree;
                                   // anything else goes through File.renameTo.
                                   if( folderPath.equalsIgnoreCase(sdCardRoot)){
                                       renamingPath = path;
                                       pendingNewName = input;
                                       List<UriPermission> permissions = HDMXPlayerVideoList.this.getContentResolver().getPersistedUriPermissions();
                                       boolean validUris = false;
                                       // hasSdCardPermission reads the first grant, so it is
                                       // called only when the list is not empty.
                                       if (permissions.size()>0){
                                           validUris = hasSdCardPermission(permissions);
                                       }
                                        if (validUris){
                                            renameVideoOnSdCard(Uri.parse(prefs.getValidPath()),path,input);
                                        }else {
                                            // Path and name were saved above, so onActivityResult
                                            // can finish this rename after the grant is taken.
                                            pendingSdRename = true;
                                            pendingSdDelete = pendingSdHide = false;// only the last request resumes
                                            showSdCardHintDialog();
                                        }

                                   }else {
                                       // The extension is whatever follows the last dot in the
                                       // full path, so it is kept when the new name is built.
                                       String[] nameParts = path.split("\\.");
                                       String ext = nameParts[nameParts.length-1];
                                       String newName = input+"."+ext;
                                       File oldFile = new File(path);
                                       if (oldFile.exists()) {
                                           renamedFile = new File(oldFile.getParent(), newName);
                                       }
                                       // On success the new path is scanned and the list rebuilds
                                       // after refreshAfterRename's one-second delay.
                                       if (oldFile.renameTo(renamedFile)){
                                           mediaScanner.scanFile(renamedFile.getAbsolutePath(),HDMXPlayerVideoList.this);
                                           progressBar.setVisibility(View.VISIBLE);
                                           HDMXPlayerVideoList.this.refreshAfterRename();
                                       }else {
                                           AppToastUtils.showSnackbar(HDMXPlayerVideoList.this,recyclerView,"Some error occurs");

                                       }
                                   }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.v("RENAME_ERROR","Err:"+e.getMessage());
                                AppToastUtils.showToast(HDMXPlayerVideoList.this,"Some error occurs");
                            }
                        }
                    });
                    builder.setNegativeButton(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Toast.makeText(HDMXPlayerVideoList.this, "Cancel", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.showToast(HDMXPlayerVideoList.this,getString(R.string.some_error));
                }

            }else if (option.equalsIgnoreCase("share_video")){
                // A single file is shared through the same multi-file intent used for a
                // multi-selection.
                ArrayList<String> paths = new ArrayList<>();
                paths.add(videoItems.get(position).displayName);
                shareVideos(paths);
            }
        }catch (Exception e){
            e.printStackTrace();
            AppToastUtils.showToast(HDMXPlayerVideoList.this,getString(R.string.some_error));
        }
    }
    /**
     * Asks to confirm a hide; on OK, hides either the video at position (when hideRequested is
     * set) or the current multi-selection, then leaves selection mode either way.
     */
    private void showLockDialog(int position) {
        try {
            AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(HDMXPlayerVideoList.this);
            builder.setTitle(R.string.lock_conform);
            builder.setMessage(R.string.lock_conform_desc);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {//ready for moving the file
                        // A sheet-started hide replaces any multi-selection with the single video
                        // at position, so hideVideos gets a list of one.
                        if (hideRequested) {// for context option
                            hideRequested = false;
                            if (selectedItems != null) {
                                selectedItems.clear();// clear previous list which is used to multi selection
                                selectedItems.add(videoItems.get(position));
                                hideVideos(selectedItems);
                            }
                        } else {
                            // With no sheet request and an empty selection, OK does nothing except
                            // clear the selection.
                            if (selectedItems != null && !selectedItems.isEmpty()) {
                                hideVideos(selectedItems);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Clearing here is safe for hides waiting on card access, since hideVideos
                    // copied the items into awaitingSdItems.
                    clearSelection();
                }
            });
            // Cancel resets hideRequested so the next hide from the toolbar button is not taken as
            // a single-item request.
            builder.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    actionDialog.dismiss();
                    hideRequested = false;
                    clearSelection();
                }
            });
            actionDialog = builder.create();
            actionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(HDMXPlayerVideoList.this,getString(R.string.some_error));
        }
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handles both popup menus: properties and share act on the current selection, and select
        // enters selection mode.
        switch (item.getItemId()) {
            case R.id.action_list_action_properties:
                try {
                    if (selectedItems != null && !selectedItems.isEmpty()) {
                        // One selected video shows its full properties; two or more show only the
                        // count and the total size.
                        if (selectedItems.size()<2){
                            String name = new File(selectedItems.get(0).name).getName();
                            String size = formatFileSize(selectedItems.get(0).displayName);
                            String location =  absolutePathOf(selectedItems.get(0).displayName);
                            String date = formatModifiedDate(selectedItems.get(0).displayName);
                            String data[] = {name,location,date,size};
                            showPropertiesDialog(data);
                        }else {
                            long totalSize =0;
                            for (int i = 0; i < selectedItems.size(); i++) {
                                File file = new File(selectedItems.get(i).displayName);
                                // File.length returns 0 for a file that does not exist, so a
                                // missing file adds nothing to the total.
                                long sizeInBytes = file.length();
                                totalSize+=sizeInBytes;
                            }
                            String finalSize = String.valueOf(Formatter.formatFileSize(this, totalSize));
                            String data[] ={String.valueOf(selectedItems.size()),finalSize};
                            singlePropLayout.setVisibility(View.GONE);
                            multiPropLayout.setVisibility(View.VISIBLE);
                            multiTitleView.setText(R.string.prop_multi_dialog);
                            multiContainValue.setText(data[0]);
                            multiSizeValue.setText(data[1]);
                            AppDialog.AppDialogBuilder builder =new AppDialog.AppDialogBuilder(HDMXPlayerVideoList.this);
                            // The properties view is shared by both dialogs, and a view can have
                            // only one parent, so it is detached from the previous dialog before
                            // reuse.
                            if (propertiesView.getParent() != null) {
                                ((ViewGroup) propertiesView.getParent()).removeView(propertiesView);
                            }
                            builder.setView(propertiesView);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    multiPropDialog.dismiss();
                                }
                            });
                            multiPropDialog = builder.create();
                            multiPropDialog.show();
                        }
                    } else {
                        AppToastUtils.showSnackbar(HDMXPlayerVideoList.this,recyclerView,"No Video Selected");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    AppToastUtils.showToast(HDMXPlayerVideoList.this,getString(R.string.some_error));
                }
                return true;
            case R.id.action_list_action_share:
                try {
                    // collectSelectedPaths returns the reused field list, which is empty rather
                    // than null when nothing is selected.
                    ArrayList<String> paths = collectSelectedPaths();
                    if (paths != null)
                        shareVideos(paths);
                }catch (Exception e){
                    e.printStackTrace();
                    AppToastUtils.showToast(HDMXPlayerVideoList.this,getString(R.string.some_error));
                }
                return true;

            case R.id.action_list_select:
                enterSelectionMode();
                return true;
        }
        return false;
    }
    /**
     * Shares the files as content URIs from FileProvider, with the package name as the authority;
     * that authority has to match the provider the app declares.
     */
    private void shareVideos(ArrayList<String> paths) {
        try {
            Intent intentShareFile = new Intent();
            intentShareFile.setAction(Intent.ACTION_SEND_MULTIPLE);
            intentShareFile.setType("video/*");
            ArrayList<Uri> fileListUri = new ArrayList<>();
            for (String path : paths) {
                File file = new File(path);
                // getUriForFile throws for a file outside the provider's configured paths; the
                // catch below then shows the error toast and nothing is shared.
                Uri fileUri = FileProvider.getUriForFile(HDMXPlayerVideoList.this, getPackageName(), file);
                fileListUri.add(fileUri);
            }
            intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileListUri);
            startActivity(intentShareFile);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            AppToastUtils.showToast(HDMXPlayerVideoList.this,getString(R.string.some_error));
        }
    }
    /**
     * Fills and returns the shared selectedPaths list with each selected item's displayName, which
     * holds the full file path.
     */
    private ArrayList<String> collectSelectedPaths() {
        selectedPaths.clear();
        if (selectedItems != null && !selectedItems.isEmpty()) {
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedPaths.add(selectedItems.get(i).displayName);
            }
        }
        return selectedPaths;
    }
   /**
    * Fills the single-video section of the shared properties view and shows it in a new dialog
    * each time.
    */
   private void showPropertiesDialog(String[] finalData) {
       try {
           fillPropertiesViews(finalData);
           AppDialog.AppDialogBuilder builder =new AppDialog.AppDialogBuilder(HDMXPlayerVideoList.this);
           if (propertiesView.getParent() != null) { //detach the reused view from its previous dialog
               ((ViewGroup) propertiesView.getParent()).removeView(propertiesView);
           }
           builder.setView(propertiesView);
           builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int i) {
                   singlePropDialog.dismiss();
               }
           });
           singlePropDialog = builder.create();
           singlePropDialog.show();
       } catch (Exception e) {
           e.printStackTrace();
           AppToastUtils.showToast(HDMXPlayerVideoList.this,getString(R.string.some_error));
       }
   }
    /**
     * finalData is name, location, date, size in that order; the name is shown both as the title
     * and as the name value.
     */
    private void fillPropertiesViews(String[] finalData) {
        singlePropLayout.setVisibility(View.VISIBLE);
        multiPropLayout.setVisibility(View.GONE);
        fileTypeValue.setText(R.string.file_type_prop);
        propertiesTitle.setText(finalData[0]);
        nameValue.setText(finalData[0]);
        locationValue.setText(finalData[1]);
        dateValue.setText(finalData[2]);
        sizeValue.setText(finalData[3]);
    }
    /**
     * Public so the adapter can update the action toolbar count as items are picked; zero uses a
     * string resource.
     */
    public final void updateSelectedCount(int count) {
        if (count == 0) {
            selectedCountView.setText(R.string.zero_item);
        } else {
            // MessageFormat groups large numbers by locale, so a count of 1234 shows as 1,234
            // items selected in English.
            selectedCountView.setText(MessageFormat.format("{0}  items selected", count));
        }
    }
    private static String formatModifiedDate(String path) {
        File fileToFind = new File(path);
        // lastModified returns 0 for a missing file, so such a file shows the epoch date in the
        // default locale's date format.
        Date lastModDate = new Date(fileToFind.lastModified());
        return DateFormat.getDateInstance().format(lastModDate);

    }
    private static String absolutePathOf(String path) {
        File fileToFind = new File(path);
        return fileToFind.getAbsolutePath();
    }
    /**
     * Size text comes from the platform Formatter for the current context's locale; a missing file
     * counts as 0 bytes.
     */
    private String formatFileSize(String path) {
        long size = new File(path).length();
        return Formatter.formatFileSize(this, size);
    }

    /**
     * Finds the document for path by walking its segments below the card root, deletes it, and on
     * success removes all of items from the list and reports their count.
     */
    private void deleteVideoOnSdCard(Context context, Uri treeUri, String path, ArrayList<VideoItem> items) {
        DocumentFile doc = DocumentFile.fromTreeUri(context, treeUri);
        // For /storage/ABCD-1234/Movies/a.mp4 the walk starts at index 3, so it visits Movies and
        // then a.mp4 beneath the tree root.
        String[] parts = new File(path).getPath().split("\\/");
        for (int j = 3; j < parts.length; j++) {// walk the segments below /storage/<volume>
            if (doc != null){
                doc = doc.findFile(parts[j]);
            }
        }
        // If a segment is missing or the delete fails, nothing is rescanned or removed and no
        // message is shown.
        if (doc != null && doc.delete()) {
            mediaScanner.scanFile(path,HDMXPlayerVideoList.this);
            videoAdapter.removeVideos(items);
            originalItems.removeAll(items);
            AppToastUtils.showSnackbar(HDMXPlayerVideoList.this,recyclerView,items.size() + " video is Deleted");
        }
    }

    /**
     * Only the first persisted grant is compared with the tree URI stored by onActivityResult; a
     * match is required before any document-tree operation.
     */
    private boolean hasSdCardPermission(List<UriPermission> permissions) {
        String grantedValue = permissions.get(0).getUri().toString();
        if (grantedValue.equals(prefs.getValidPath())){
            return true;
        }
        return false;
    }

    /**
     * Hides each item on the card by walking from the tree root to its document and renaming it to
     * a dot-prefixed name.
     */
    private void moveItemsOnSdCard(ArrayList<VideoItem> selectedItems, Uri treeUri) {
        for (int i = 0; i < selectedItems.size(); i++) {
            // The walk replaces doc as it descends, so a fresh tree root is needed for each item.
            DocumentFile doc = DocumentFile.fromTreeUri(this, treeUri);
            File fileToMove = new File(selectedItems.get(i).displayName);//Creating the fileToMove path
            // path holds the video's length as text, as hideVideos reads it; a length beyond int
            // range throws NumberFormatException here.
            int duration =  Integer.parseInt(selectedItems.get(i).path);
            String pathWithoutStorage = fileToMove.getPath();
            String[] parts = pathWithoutStorage.split("\\/");
            for (int j = 3; j < parts.length; j++) { // walk the segments below /storage/<volume>
                if (doc != null){
                    doc = doc.findFile(parts[j]);
                }

            }
            if (doc != null) {// lock the video once its document was found
                // The whole list is added for every item found, so pendingMoveItems collects
                // repeated entries when several items are hidden.
                pendingMoveItems.addAll(selectedItems);

                lockSingleVideo(fileToMove,doc,selectedItems.get(i).displayName,duration);
            }

        }
    }

    /**
     * Renames one card document to a dot-prefixed name, adds it to the private list, and rebuilds
     * the whole folder view at once rather than after a delay.
     */
    private void lockSingleVideo(File fileToMove, DocumentFile doc, String displayName, int duration) {
        String path = fileToMove.getParent();
        String name = fileToMove.getName();
        renamedPath = new File(path, "." + name).getPath();
        String nameToUse= renamedPath;
        // DocumentFile.renameTo wants a bare display name, so the text after the last slash is
        // used, for example .clip.mp4.
        int reduceLength = nameToUse.lastIndexOf("/");
        if (doc.renameTo(nameToUse.substring(reduceLength+1))) {// we have to pass the name of file so we using substring
            mediaScanner.scanFile(displayName,HDMXPlayerVideoList.this);//only removing the video from mediaScanner
            VideoItem item = new VideoItem();
            item.duration = duration;
            item.displayName = renamedPath;
            item.name= new File(item.displayName).getName();
            storedLockedItems.clear();
            // The stored list is read again so hides from earlier calls are kept when it is
            // written back.
            storedLockedItems = prefs.getPrivateVideoList();
            storedLockedItems.add(item);
            prefs.setPrivateVideoList(storedLockedItems);
            // The folder is rescanned on every successful lock, so a batch of n videos rebuilds
            // the list and adapter n times.
            loadFolderVideos();
            loadVideoList();
            setupRecyclerView();
            videoAdapter.notifyDataSetChanged();
            AppToastUtils.showSnackbar(HDMXPlayerVideoList.this,selectedCountView,"Video is locked");
        }
    }



}
