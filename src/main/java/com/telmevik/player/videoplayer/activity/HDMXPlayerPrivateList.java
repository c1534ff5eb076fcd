package com.telmevik.player.videoplayer.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmevik.player.videoplayer.R;
import com.telmevik.player.videoplayer.classes.HDMXPlayerFloatingService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AppDialog;
import unnamed.AppPreferences;
import unnamed.AppToastUtils;
import unnamed.DurationDatabase;
import unnamed.InterstitialAdManager;
import unnamed.ItemData;
import unnamed.ItemMenuSheet;
import unnamed.OnViewActionListener;
import unnamed.PrivateListAdapter;
import unnamed.StorageUriUtils;
import unnamed.VideoItem;

/**
 * Screen listing the videos kept in the private list. It lets the user play, unlock (unhide) or
 * delete them, singly or as a multi-selection. Files on the SD card go through a Storage Access
 * Framework tree; the rest go through plain java.io.File calls.
 */
public class HDMXPlayerPrivateList extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, ItemMenuSheet.Listener, OnViewActionListener {
    ImageView viewToggleButton;
    RecyclerView recyclerView;
    public ArrayList<VideoItem> items;
    private Toolbar toolbar;
    AppPreferences prefs;
    PrivateListAdapter adapter;
    private TextView toolbarTitle;
    private ImageView moreButton;
    private RelativeLayout actionModeLayout;
    private RelativeLayout toolbarLayout;

    public ArrayList<VideoItem> selectedItems;

    public int selectionCount = 0;
    public boolean selectionMode = false;
    private ImageView actionCloseButton;
    private ImageView backButton;
    private ImageView actionDeleteButton;
    private ImageView actionMoreButton;
    private TextView selectedCountText;

    public static boolean showSections;
    private ArrayList<VideoItem> originalItems;
    private ArrayList<String> savedNames;
    private ArrayList<String> knownNames;

    private DurationDatabase historyStore;
    public static boolean firstRun;
    private AppDialog alertDialog;
    private ArrayList<VideoItem> storedItems;
    private String parentPath;
    private AppToastUtils fileHelper;
    private ArrayList<ItemData> fileIdItems;
    private ArrayList<ItemData> fileIdBackup;
    public static boolean videoDeleted;
    private StorageUriUtils uriChecker;
    private ArrayList<VideoItem> unlockedItems;
    private File renamedFile;
    private ArrayList<VideoItem> sdCardItems;
    private ArrayList<VideoItem> internalItems;
    public static boolean unlockRequested;
    private String lastParentRoot;
    public static boolean sdCardUnlockPending;
    public static boolean sdCardDeletePending;
    private int pendingPosition;
    private String pendingPath;
    private AppDialog hintDialog;
    private int viewMode;
    private ImageView hideMultipleButton;
    private String storageRoot;
    public static int adCount;

    LinearLayoutManager linearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_list);
        try {



            InterstitialAdManager.getInstance(this).showFullScreenAdIfDue(this);



            recyclerView = findViewById(R.id.rv_PrivateVideoList);
            viewToggleButton = findViewById(R.id.img_toolbar);
            toolbarTitle = findViewById(R.id.tv_toolbar);
            moreButton = findViewById(R.id.img_toolbarList_more);
            toolbarLayout = findViewById(R.id.rl_toolBarVideoList);
            actionModeLayout = findViewById(R.id.rl_toolBarVideoList_actionMode);
            actionCloseButton = findViewById(R.id.img_toolBarVideoList_actionClose);
            actionDeleteButton = findViewById(R.id.img_tbVideoList_actionDelete);
            actionMoreButton = findViewById(R.id.img_tbVideoList_actionMore);
            backButton = findViewById(R.id.img_tbList_back);
            selectedCountText = findViewById(R.id.tv_tbSelected);
            originalItems = new ArrayList<>();
            hideMultipleButton = findViewById(R.id.img_tbVideoList_hideMultiple);
            showSections = true;
            firstRun = true;
            prefs = new AppPreferences(this);
            knownNames = new ArrayList<>();
            savedNames = new ArrayList<>();
            items = new ArrayList<>();
            storedItems = new ArrayList<>();
            selectedItems = new ArrayList<>();
            fileHelper = new AppToastUtils();
            fileIdItems = new ArrayList<>();
            fileIdBackup = new ArrayList<>();
            sdCardItems = new ArrayList<>();
            internalItems = new ArrayList<>();
            uriChecker = new StorageUriUtils();
            unlockedItems = new ArrayList<>();
            viewMode = prefs.getGridView();




            try {
                if (AppToastUtils.hasSdCard(this)) {
                    // The volume name is the third "/" segment of the first storage path. For
                    // example, "/storage/ABCD-1234" splits into ["", "storage", "ABCD-1234"],
                    // which gives "ABCD-1234". It is set only when an SD card is present.
                    // Otherwise it stays null, and equalsIgnoreCase(null) is false for every item.
                    storageRoot = HDMXPlayerMainActivity.getStoragePaths(this)[0].split(Pattern.quote("/"))[2];
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppToastUtils.showToast(this, "Some error occurs ");
            }



            //Set Toolbar
            toolbar = findViewById(R.id.toolbar_videoListPrivate);
            setSupportActionBar(toolbar);

            //Set Toolbar title
            toolbarTitle.setText(R.string.private_video);

            //Get List of Private Videos
            storedItems = prefs.getPrivateVideoList();

            //Remove Separators from Stored Item List
            removeStoredAdSlots();

            //Show Menu or more Option
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(HDMXPlayerPrivateList.this, R.style.PopupMenu), v);
                        try {
                            // PopupMenu keeps its helper in the private field "mPopup".
                            // setForceShowIcon(true) is called on it by reflection so menu icons
                            // appear. If any step fails, the exception is only logged and the menu
                            // shows without icons.
                            Field[] fields = popup.getClass().getDeclaredFields();
                            for (Field field : fields) {
                                if ("mPopup".equals(field.getName())) {
                                    field.setAccessible(true);
                                    Object menuPopupHelper = field.get(popup);
                                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                            .getClass().getName());
                                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon",
                                            boolean.class);
                                    setForceIcons.invoke(menuPopupHelper, true);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        popup.setOnMenuItemClickListener(HDMXPlayerPrivateList.this);
                        MenuInflater inflater = popup.getMenuInflater();

                        // One handler serves both buttons. The menu is chosen by the id of the
                        // clicked view, and the first two action entries are hidden on this
                        // screen.
                        if (v.getId() == R.id.img_toolbarList_more)
                            inflater.inflate(R.menu.hdmxplayermenu_list, popup.getMenu());
                        else if (v.getId() == R.id.img_tbVideoList_actionMore) {
                            inflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
                            popup.getMenu().getItem(0).setVisible(false);
                            popup.getMenu().getItem(1).setVisible(false);
                        }
                        popup.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
                    }
                }
            });

            // Items must be built before separators are added, because originalItems is copied
            // inside loadItems and must hold videos only.
            loadItems();

            //Show Grid view or List View
            if (viewMode == 1) {
                // viewMode 1 is the grid and 0 is the list. With no videos, or any other value, no
                // adapter is created and adapter stays null. The toggle handler checks for that.
                insertGridAds();
                markGridRows();
                if (items != null && !items.isEmpty()) {
                    this.adapter = new PrivateListAdapter(items, this, false);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int viewType = adapter.getItemViewType(position);
                            // View types 2 and 3 take all three spans, so separators sit on a row
                            // of their own. Every other type fills one of the three cells.
                            return (viewType == 2 || viewType == 3) ? 3 : 1;
                        }
                    });
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    // The view cache is sized to the whole list, so rows already laid out are kept
                    // rather than rebound.
                    recyclerView.setItemViewCacheSize(items.size());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    adapter.itemClickListener = this;
                }
            } else if (viewMode == 0) {
                if (items != null && !items.isEmpty()) {
                    insertListAds();
                    adapter = new PrivateListAdapter(items, this, true);
                    linearLayoutManager = new LinearLayoutManager(this);
                    recyclerView.setItemViewCacheSize(items.size());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                    adapter.itemClickListener = this;
                }
            }

            try {
                //View Toggle Button
                viewToggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (adapter != null) {
                                // listMode records the current layout: true means list
                                // and false means grid. The choice is saved with setGridView so
                                // onCreate restores it.
                                adapter.listMode = !adapter.listMode;
                                if (adapter.listMode) {
                                    insertListAds();
                                    for (int i = 0; i < items.size(); i++) {
                                        if (items.get(i).order == 4) {
                                            items.get(i).order = 1;
                                        }
                                    }
                                    prefs.setGridView(0);
                                    viewToggleButton.setImageResource(R.drawable.ic_view_list);
                                    linearLayoutManager = new LinearLayoutManager(HDMXPlayerPrivateList.this);
                                    recyclerView.setLayoutManager(linearLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                } else {
                                    insertGridAds();
                                    markGridRows();
                                    prefs.setGridView(1);
                                    viewToggleButton.setImageResource(R.drawable.ic_view_grid);
                                    final GridLayoutManager gridLayoutManager = new GridLayoutManager(HDMXPlayerPrivateList.this, 3);
                                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                        @Override
                                        public int getSpanSize(int position) {
                                            int viewType = adapter.getItemViewType(position);
                                            return (viewType == 2 || viewType == 3) ? 3 : 1;
                                        }
                                    });
                                    gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    recyclerView.setLayoutManager(gridLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                //Back Button
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

                //Show Menu Option for specific item
                actionMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            PopupMenu popup = new PopupMenu(new ContextThemeWrapper(HDMXPlayerPrivateList.this, R.style.PopupMenu), v);
                            try {
                                Field[] fields = popup.getClass().getDeclaredFields();
                                for (Field field : fields) {
                                    if ("mPopup".equals(field.getName())) {
                                        field.setAccessible(true);
                                        Object menuPopupHelper = field.get(popup);
                                        Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                                .getClass().getName());
                                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon",
                                                boolean.class);
                                        setForceIcons.invoke(menuPopupHelper, true);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            popup.setOnMenuItemClickListener(HDMXPlayerPrivateList.this);
                            MenuInflater inflater = popup.getMenuInflater();

                            if (v.getId() == R.id.img_toolbarList_more)
                                inflater.inflate(R.menu.hdmxplayermenu_list, popup.getMenu());
                            else if (v.getId() == R.id.img_tbVideoList_actionMore) {
                                inflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
                                popup.getMenu().getItem(0).setVisible(false);
                                popup.getMenu().getItem(1).setVisible(false);
                            }
                            popup.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
                        }
                    }
                });

                //Delete Item
                actionDeleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteDialog(false, 0);
                    }
                });

                //Close Selection
                actionCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        endSelection();
                    }
                });

                //Unlock Multiple Selected Items
                hideMultipleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockRequested = false;// a sheet's unlock dismissed without Cancel may have left it set
                        showUnlockDialog(0);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                AppToastUtils.showToast(this, "Some error occurs ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * The indexOfOriginal method is intended to find the index of a specific item in the list of originalItems based on a certain property of the item specified by the position parameter.
     * <p>
     * Here's how the method works:
     * <p>
     * Initialize a variable clickedPath to an empty string. This variable will be used to store the display name of the item at the specified position in the items list.
     * Check if the items list is not empty and the position is within the range of the items list. If this condition is met, assign the display name of the item at the specified position to the clickedPath variable.
     * Check if the originalItems list is null. If it is, return 0, as there are no items in the list to search.
     * Iterate through the originalItems list using a for loop. For each item in the list, compare its display name to the clickedPath string using the equalsIgnoreCase method. This compares the strings while ignoring any case differences.
     * If the clickedPath string matches the display name of an item in the originalItems list, return the index of that item.
     * If no match is found, return 0.
     */
    private int indexOfOriginal(int position) {
        String clickedPath = "";
        if (items != null && !items.isEmpty()) {
            if (position < items.size())
                clickedPath = items.get(position).displayName;
        }
        if (originalItems != null) {
            boolean same;
            for (int i = 0; i < originalItems.size(); i++) {
                try {
                    same = clickedPath.equalsIgnoreCase(originalItems.get(i).displayName);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
                    return 0;
                }
                if (same)
                    return i;
            }
        }
        return 0;
    }

    final void insertListAds() {
        // Existing separators are removed first, so switching views does not stack them. Lists
        // with fewer than two entries get none.
        removeAdSlots();
        //Update Items
        if (items != null && items.size() > 1) {
            int videoSinceLastAd = 0;

            for (int i = 0; i < items.size(); i++) {
                // A separator with order 2 is inserted at index 1, after the first video. The loop
                // keeps running over the grown list, so inserted rows are counted too.
                if (i == 1) {
                    VideoItem separator = new VideoItem();
                    separator.order = 2;
                    items.add(1, separator);
                }

                videoSinceLastAd++;

                // The counter counts list positions, not videos. The first order 3 row goes in at
                // i = 4 and then every fifth position after it (9, 14, and so on), each taking the
                // place of the item that moves down.
                if (videoSinceLastAd == 5) {
                    // adCount goes up once per order 3 row and is never reset here.
                    adCount++;

                    VideoItem separator = new VideoItem();
                    separator.order = 3;
                    items.add(i, separator);


                    videoSinceLastAd = 0;
                }
            }

        }
    }

    /**
     * The result is cached in lastParentRoot. On an IOException the value from the previous call
     * is returned unchanged, which is null if no call has succeeded yet.
     */
    private String getStorageRoot(String path) {
        try {
            // The parent of the canonical path is split on "/" and segment 2 is kept. For example,
            // "/storage/ABCD-1234/Movies/.clip.mp4" becomes "/storage/ABCD-1234/Movies", which
            // gives "ABCD-1234". A file under "/storage/emulated/0" gives "emulated".
            lastParentRoot = new File(path).getCanonicalFile().getParent().split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lastParentRoot;
    }

    private void removeAdSlots() {
        try {
            if (items != null && items.size() > 1) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).order == 2)
                        items.remove(i);
                    else if (items.get(i).order == 3) {
                        items.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "some error remove", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any order 2 and 3 entries in the stored list are dropped here before new items are built
     * from it.
     */
    private void removeStoredAdSlots() {
        try {
            if (storedItems != null && storedItems.size() > 0) {
                for (int i = 0; i < storedItems.size(); i++) {
                    if (storedItems.get(i).order == 2)
                        storedItems.remove(i);
                    else if (storedItems.get(i).order == 3)
                        storedItems.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
        }
    }

    /**
     * The insertGridAds method is intended to add separators to the items list that are used to group the items into different rows in a RecyclerView for display in GridView.
     * <p>
     * Here's how the method works:
     * <p>
     * Call the removeAdSlots method to remove any existing separators from the items list.
     * Create two variables count and state and initialize them to 0 and 1, respectively. The count variable will be used to keep track of the number of items added to the current row, while the state variable will be used to determine whether the current row should have 11 or 10 items.
     * Check if the items list is not null and has more than one item. If this condition is met, proceed to the next step.
     * Use a for loop to iterate through the items list. For each item in the list, check if its index is equal to 3. If it is, add a separator to the items list at that index.
     * Increment the count variable by 1. If the state variable is equal to 1, check if count is equal to 11. If it is, add a separator to the items list, reset the count variable to 0 and set the state variable to 2. If the state variable is not equal to 1, check if count is equal to 10. If it is, add a separator to the items list and reset the count variable to 0.
     * Continue to iterate through the items list until the end of the list is reached.
     */
    final void insertGridAds() {
        removeAdSlots();
        int state = 1;
        int count = 0;

        if (items != null && items.size() > 1) {
            for (int i = 0; i < items.size(); i++) {
                // In the grid, order 2 goes in at index 3, after the first row of three cells, and
                // spans the full row.
                if (i == 3) {
                    VideoItem separator = new VideoItem();
                    separator.order = 2;
                    items.add(3, separator);

                }
                count++;
                if (state == 1) {
                    // The counter also counts the inserted rows. Order 3 rows land at positions
                    // 10, 20, 30 and so on: eleven steps for the first, then ten each.
                    if (count == 11) {
                        adCount++;

                        VideoItem separator = new VideoItem();
                        separator.order = 3;
                        items.add(i, separator);



                        count = 0;
                        state = 2;
                    }
                } else {
                    if (count == 10) {
                        adCount++;

                        VideoItem separator = new VideoItem();
                        separator.order = 3;
                        items.add(i, separator);



                        count = 0;
                    }
                }
            }
        }
    }

    /**
     * Videos are marked order 4 for grid mode. Switching to list turns 4 back into 1. Separator
     * rows (2 and 3) are left as they are.
     */
    public final void markGridRows() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).order == 1)
                items.get(i).order = 4;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The showUnlockDialog method is intended to display an AlertDialog to the user, asking if they want to unlock a selected item.
     */
    private void showUnlockDialog(int position) {
        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(this);
        builder.setTitle(R.string.unLock);
        builder.setMessage(R.string.unlock_des);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // unlockRequested is set only by the per-item sheet. True means unlock the row at
                // position; false means unlock the multi-selection from the hide-multiple button,
                // split per item by volume.
                if (unlockRequested) {
                    unlockRequested = false;
                    if (selectedItems != null) {
                        // The selection is replaced by the one row.
                        selectedItems.clear();
                        selectedItems.add(items.get(position));
                        //Check if selectedItems is Empty
                        if (selectedItems != null && !selectedItems.isEmpty()) {
                            // This takes the parent folder of the first selected item, and
                            // getStorageRoot takes the parent again. Only the volume segment is
                            // compared, so both give the same root, and that one root decides the
                            // route for every selected item.
                            parentPath = String.valueOf(new File(selectedItems.get(0).displayName).getParentFile());
                            // A root equal to the SD card volume goes through the document tree.
                            // Any other root, including any root when storageRoot was never set,
                            // goes through a plain File rename.
                            if (getStorageRoot(parentPath).equalsIgnoreCase(storageRoot)) {
                                unlockItems(selectedItems);
                            } else
                                unlockFiles(selectedItems);
                        }
                    }
                } else {
                    splitItemsByFolder(selectedItems);
                }
                endSelection();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The negative button dismisses through the alertDialog field, which holds the
                // most recently created unlock dialog.
                unlockRequested = false;
                alertDialog.dismiss();
                endSelection();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            //Start Selection
            case R.id.action_list_select:
                startSelection();
                return true;
            //Share
            case R.id.action_list_action_share:
                return true;
            //Properties
            case R.id.action_list_action_properties:
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //Prepare ITems
    private void loadItems() {
        items.clear();

        //Get list of all items from Duration Database
        historyStore = new DurationDatabase(this);
        // savedNames holds the name of every duration record and is never cleared. It is used to
        // check whether a stored video has playback data.
        for (int i = 0; i < historyStore.getAllDurations().size(); i++) {
            savedNames.add(historyStore.getAllDurations().get(i).name);
        }

        //This block add items from stored items to main items list
        if (savedNames.isEmpty()) {
            if (storedItems != null && !storedItems.isEmpty()) {
                for (int j = 0; j < storedItems.size(); j++) {
                    VideoItem item = new VideoItem();
                    item.name = storedItems.get(j).name;
                    item.displayName = storedItems.get(j).displayName;
                    item.path = String.valueOf(storedItems.get(j).duration);
                    // Order 1 marks a normal video row, as opposed to separator orders 2 and 3.
                    item.order = 1;
                    items.add(item);
                }
            }
            //If condition else part extract data from existing item in duration database
        } else {
            if (storedItems != null && !storedItems.isEmpty()) {
                for (int j = 0; j < storedItems.size(); j++) {
                    // A stored video that has a duration record takes its id, duration and
                    // percentage from the first record with the same name. Otherwise id and
                    // percentage start at 0.
                    if (savedNames.contains(storedItems.get(j).displayName)) {
                        for (VideoItem i : historyStore.getAllDurations()) {
                            if (i.name != null && i.name.equals(storedItems.get(j).displayName)) {
                                VideoItem item = new VideoItem();
                                item.id = i.id;
                                item.name = i.name;
                                item.duration = i.duration;
                                item.percentage = i.percentage;
                                item.displayName = storedItems.get(j).displayName;
                                item.path = String.valueOf(storedItems.get(j).duration);
                                item.order = 1;
                                //Adding data from duration database and stored content
                                items.add(item);
                                break;
                            }
                        }
                    } else {
                        VideoItem item = new VideoItem();
                        item.name = storedItems.get(j).name;
                        item.percentage = 0;
                        item.displayName = storedItems.get(j).displayName;
                        item.path = String.valueOf(storedItems.get(j).duration);
                        item.id = 0;
                        item.order = 1;
                        items.add(item);
                    }
                }
            }
        }

        //Create Backup of Items List
        try {
            // This copy is made before any separator exists and is the lookup list for
            // indexOfOriginal.
            originalItems.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(this, "Some error occurs ");
        }

        for (int i = 0; i < items.size(); i++) {
        }

        for (int i = 0; i < historyStore.getAllDurations().size(); i++) {
            if (knownNames.contains(historyStore.getAllDurations().get(i).name)) {
            }
        }
    }

    //Update Text Showing number of items selected
    public final void updateSelectedCount(int selectedCount) {
        // Zero uses a string resource. Any other count is formatted, for example 3 gives "3  items
        // selected".
        if (selectedCount == 0) {
            selectedCountText.setText(R.string.zero_item);
        } else {
            selectedCountText.setText(MessageFormat.format("{0}  items selected", selectedCount));
        }
    }

    private void startSelection() {
        // With no videos there is no adapter, so selection mode is not entered.
        if (items.isEmpty()) {
            AppToastUtils.showToast(this, "No Folder available");
        } else {
            selectionMode = true;
            selectedItems.clear();
            toolbarLayout.setVisibility(View.GONE);
            actionModeLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemClick(View view, int position) {
        try {

            // A running floating player is stopped before the full-screen player opens.
            if (view.getId() == R.id.cv_row_videoList) {
                //Stop Floating Service if running
                if (isServiceRunning(HDMXPlayerPrivateList.this))
                    stopService(new Intent(HDMXPlayerPrivateList.this, HDMXPlayerFloatingService.class));
                endSelection();

                Intent intent = new Intent(this, HDMXPlayerPlayer.class);
                intent.putExtra("video_list_private", items);
                // The adapter position counts separator rows, but originalItems holds only the
                // videos, copied in loadItems before any separator is inserted. The position is
                // therefore mapped back by displayName, and the result is 0 when nothing matches.
                intent.putExtra("video_position_private", indexOfOriginal(position));
                intent.putExtra("FROM", "private_list");
                startActivity(intent);

            } else if (view.getId() == R.id.img_row_more_videoList) {
                Bundle bundle = new Bundle();
                ItemMenuSheet myBottomSheet = new ItemMenuSheet();
                bundle.putString("FROM", "private");
                bundle.putString("name", items.get(position).name);
                bundle.putInt("click_position", position);
                myBottomSheet.setArguments(bundle);
                myBottomSheet.show(getSupportFragmentManager(), "bottom_view_video_list");

            }

        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
        }
    }


    private boolean isServiceRunning(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The loop returns true only if a service with the floating player's class name is
            // running. A SecurityException is treated as not running.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (HDMXPlayerFloatingService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            AppToastUtils.showToast(getApplicationContext(), "Some Error Occurs");
        }
        return false;
    }

    @Override
    public final void onItemLongClick() {
        startSelection();
    }

    final void endSelection() {
        selectionCount = 0;
        selectionMode = false;
        toolbarLayout.setVisibility(View.VISIBLE);
        actionModeLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onOptionSelected(String option, int position) {
        switch (option) {
            // Only the unlock option sets unlockRequested, which is what sends showUnlockDialog
            // down the single-item path.
            case "unlock_private": {
                unlockRequested = true;
                showUnlockDialog(position);
                break;
            }
            case "delete_private":
                showDeleteDialog(true, position);
                break;
            case "properties_private":
                break;
        }
    }

    /**
     * The splitItemsByFolder method is used to split the selected items into two separate ArrayLists depending on the storage root of their file path. The method then calls the unlockFiles and unlockItems methods on each of the ArrayLists respectively.
     * The method takes one parameter, synchronizeItems, which is an ArrayList of VideoItem objects that need to be split.
     * The method first clears the sdCardItems and internalItems ArrayLists.
     * Then it loops through each item in the synchronizeItems ArrayList and checks the storage root of its file path. If it matches the storage root of the SD card, the item is added to the sdCardItems ArrayList. If it doesn't match, the item is added to the internalItems ArrayList.
     * After splitting the selected items into the two separate ArrayLists, the method checks if internalItems is not null and not empty. If it's not null and not empty, the unlockFiles method is called on internalItems.
     * Similarly, it checks if sdCardItems is not null and not empty. If it's not null and not empty, the unlockItems method is called on sdCardItems.
     */
    private void splitItemsByFolder(ArrayList<VideoItem> synchronizeItems) {
        //Clear list
        sdCardItems.clear();
        internalItems.clear();

        // Each item is routed by its own volume. A root equal to storageRoot (the SD card) goes to
        // the document tree; everything else is renamed directly.
        for (int i = 0; i < synchronizeItems.size(); i++) {
            if (getStorageRoot(synchronizeItems.get(i).displayName).equalsIgnoreCase(storageRoot))
                sdCardItems.add(synchronizeItems.get(i));
            else
                internalItems.add(synchronizeItems.get(i));

        }

        // Internal-storage items are unlocked before SD card items.
        if (internalItems != null && !internalItems.isEmpty())
            unlockFiles(internalItems);
        if (sdCardItems != null && !sdCardItems.isEmpty())
            unlockItems(sdCardItems);
    }

    /**
     * The unlockItems method is used to unlock items stored on the SD card. It is called with a synchronizedItems parameter that is an ArrayList of VideoItem objects that need to be unlocked.
     * The method first tries to get all persisted URI permissions using getPersistedUriPermissions() method. If the size of the permissions list is greater than zero, it calls the unlockWithDocumentTree() method with the first permission's URI, which is responsible for unlocking the items. If the size of the permission list is zero, the method sets the sdCardUnlockPending flag to true and calls the showSdCardDialog() method.
     *
     * @param synchronizedItems ArrayList<VideoItem> - ArrayList of VideoItem objects to unlock.
     */
    private void unlockItems(ArrayList<VideoItem> synchronizedItems) {
        try {
            //Get Persisted Uri Permission
            List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
            //Check if Permission Grant
            if (persistedUriPermissions.size() > 0) {
                // Only the first persisted grant is used.
                unlockWithDocumentTree(synchronizedItems, persistedUriPermissions.get(0).getUri());
            } else {
                // Without a grant, the unlock is resumed in onActivityResult once a tree is
                // picked, using selectedItems.
                sdCardUnlockPending = true;
                sdCardDeletePending = false;// only the last request resumes
                showSdCardDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
        }
    }

    private void refreshAdapterDelayed(final ArrayList<VideoItem> synchronizedItems) {
        //Update Adapter
        Handler handler = new Handler();
        // The Handler is made on the calling thread's looper. The adapter drops the unlocked rows
        // one second later, on that same thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("zzz", "run: " + String.valueOf(synchronizedItems));
                adapter.removeItems(synchronizedItems);
            }
        }, 1000);
    }

    /**
     * The unlockFiles method is designed to unhide previously hidden files that are specified in the synchronizedItems list. The method takes a list of VideoItem objects as input and loops through it, trying to unhide each file using the unhideFile method. If the unhiding is successful, the file's absolute path is passed to the fileHelper.notifyFileChanged() method. The item is then removed from the items list and prefs.setPrivateVideoList is called to update the list. The items are removed from the adapter after a delay, and a message is shown to indicate that the file has been successfully unlocked.
     *
     * @param synchronizedItems ArrayList<VideoItem> - An ArrayList of VideoItem objects to unhide.
     */
    private void unlockFiles(ArrayList<VideoItem> synchronizedItems) {
        try {
            unlockedItems.clear();
            //Loop to Unhide the Files
            for (int i = 0; i < synchronizedItems.size(); i++) {

                boolean success = unhideFile(new File(synchronizedItems.get(i).displayName));
                //Check if File is successfully Unhidden
                if (success) {
                    unlockedItems.add(synchronizedItems.get(i));
                    // renamedFile is the field set by unhideFile just above, so it must be read
                    // before the next unhideFile call replaces it.
                    fileHelper.notifyFileChanged(renamedFile.getAbsolutePath(), this);
                    items.remove(synchronizedItems.get(i));
                    removeFromStored(synchronizedItems.get(i));
                    prefs.setPrivateVideoList(storedItems);
                    refreshAdapterDelayed(unlockedItems);
                    AppToastUtils.showSnackbar(HDMXPlayerPrivateList.this, recyclerView, "Video is unlock");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
        }
    }

    private boolean unhideFile(File file) {
        String dir = file.getParent();
        // A hidden file's name is its visible name with one leading character added. Unhiding
        // drops the first character, for example ".clip.mp4" becomes "clip.mp4", and the file
        // stays in the same folder.
        String newPath = file.getName().substring(1);
        renamedFile = new File(dir, "" + newPath);
        return file.renameTo(renamedFile);
    }

    /**
     * The unlockWithDocumentTree method is used to unlock files in a selected directory using a DocumentFile tree URI.
     * It takes two parameters:
     * synchronizedItems which is an ArrayList of VideoItem objects to unlock.
     * selectedDirectory which is the tree URI of the selected directory to unlock files in.
     * For each item it creates a DocumentFile object for the selected directory and finds the corresponding file in it. It does this by splitting the file path of the item and looping through each part of the path after the storage root, checking if a file with that name exists in the current directory.
     * Finally, if the file is found, the method creates a new File object for the item's displayName and calls the renameDocumentFile method to unlock the file.
     */
    private void unlockWithDocumentTree(ArrayList<VideoItem> synchronizedItems, Uri selectedDirectory) {
        for (int i = 0; i < synchronizedItems.size(); i++) {
            // A fresh DocumentFile is made from the tree root for every item, because the walk
            // below moves dFile down to the file.
            try {
                //Open Document tree or SD Card DocumentTree
                DocumentFile dFile = DocumentFile.fromTreeUri(this, selectedDirectory);

                //Get the file
                File file = new File(synchronizedItems.get(i).displayName);

                //A non-numeric duration stops the loop
                int itemDuration = Integer.parseInt(String.valueOf(synchronizedItems.get(i).duration));
                // The split keeps the leading empty segment. For example,
                // "/storage/ABCD-1234/Movies/.clip.mp4" gives ["", "storage", "ABCD-1234",
                // "Movies", ".clip.mp4"].
                String[] parts = file.getPath().split("\\/");

                //Looping to extract Document form Document tree
                for (int j = 3; j < parts.length; j++) {
                    // The walk starts at index 3 because the granted tree is the volume root, so
                    // indexes 0 to 2 name the volume itself. Each later segment is looked up one
                    // level deeper. If any segment is missing, dFile becomes null and the item is
                    // skipped without a message.
                    if (dFile != null) {
                        // Update "dFile" with findFile continually until the target file is reached
                        dFile = dFile.findFile(parts[j]);
                    }
                }
                //Rename Document File
                if (dFile != null)
                    renameDocumentFile(new File(synchronizedItems.get(i).displayName), dFile, i, synchronizedItems);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
                return;
            }
        }
    }

    private void renameDocumentFile(File file, DocumentFile df, int j, ArrayList<VideoItem> items) {


        try {
            String dir = file.getParent();
            // This uses the same naming rule as unhideFile: the first character of the name is
            // removed. DocumentFile.renameTo receives only the new name, not a path.
            String newPath = file.getName().substring(1);
            renamedFile = new File(dir, "" + newPath);


            if (df.renameTo(renamedFile.getName())) {
                fileHelper.notifyFileChanged(renamedFile.getAbsolutePath(), HDMXPlayerPrivateList.this);
                // items here is the parameter list indexed by j, while this.items is the screen's
                // list. The private list is saved after each successful rename.
                this.items.remove(items.get(j));
                removeFromStored(items.get(j));
                prefs.setPrivateVideoList(storedItems);

                // After each rename a new adapter in the current layout is attached and the view
                // cache is resized to the new count.
                adapter = new PrivateListAdapter(this.items, HDMXPlayerPrivateList.this, adapter.listMode);
                recyclerView.setItemViewCacheSize(this.items.size());
                recyclerView.setAdapter(adapter);
                adapter.itemClickListener = this;

                adapter.notifyDataSetChanged();
                AppToastUtils.showSnackbar(HDMXPlayerPrivateList.this, recyclerView, "Video is unlock");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
        }
    }


    private void showDeleteDialog(final boolean singleItem, final int index) {
        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(this);
        builder.setTitle(R.string.delete_dialog);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sdCardDeletePending = false;// set again below only if this delete asks for the tree
                try {
                    // A single-item delete replaces the selection with the one row, but only when
                    // storedItems has entries.
                    if (singleItem && selectedItems != null && storedItems != null && !storedItems.isEmpty()) {
                        selectedItems.clear();
                        selectedItems.add(items.get(index));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
                    return;
                }
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    //Looping through each element
                    for (int j = 0; j < selectedItems.size(); j++) {
                        String selectedPath = selectedItems.get(j).displayName;
                        try {
                            // Directories in the selection are skipped.
                            File file = new File(selectedPath);
                            //Checking Element if it is directory
                            if (!file.isDirectory()) {
                                //Deleting File
                                if (file.delete()) {
                                    removeFromStored(selectedItems.get(j));
                                    fileHelper.notifyFileChanged(selectedPath, HDMXPlayerPrivateList.this);
                                    videoDeleted = true;
                                } else {
                                    // If a direct delete fails, the file is assumed to need the SD
                                    // card tree. The index is saved so the delete can be resumed
                                    // from there after a picker grant.
                                    pendingPosition = j;
                                    deleteWithPermission(selectedPath, j);
                                    if (sdCardDeletePending) break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // videoDeleted is set by either delete path. The stored list is saved and rows
                    // are removed only if at least one file was deleted.
                    if (videoDeleted) {
                        videoDeleted = false;
                        //Update Private Items
                        prefs.setPrivateVideoList(storedItems);
                        adapter.removeItems(selectedItems);
                        AppToastUtils.showSnackbar(HDMXPlayerPrivateList.this, recyclerView, "Video is deleted");
                    }
                } else
                    Toast.makeText(HDMXPlayerPrivateList.this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
                endSelection();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                endSelection();
            }
        });
        AppDialog alert = builder.create();
        alert.show();
    }

    /**
     * The stored entry matching the given item is removed, compared by displayName ignoring case,
     * and the item leaves originalItems, which indexOfOriginal maps positions through.
     */
    private void removeFromStored(VideoItem item) {
        originalItems.remove(item);
        for (int k = 0; k < storedItems.size(); k++) {
            try {
                if (storedItems.get(k).displayName.equalsIgnoreCase(item.displayName))
                    storedItems.remove(k);
            } catch (Exception e) {
                e.printStackTrace();
                AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
                return;
            }
        }
    }

    private void deleteDocumentFile(Context context, Uri selectedDirectory, String selectedPath, int j) {
        //Open Document tree or SD Card DocumentTree
        DocumentFile dFile = DocumentFile.fromTreeUri(context, selectedDirectory);
        //Get the file
        File file = new File(selectedPath);
        // This uses the same path walk as unlockWithDocumentTree: segments from index 3 down,
        // starting at the volume root of the granted tree.
        String[] parts = file.getPath().split("\\/");

        //Looping to extract Document form Document tree
        for (int k = 3; k < parts.length; k++) {
            // If any segment is not found, the walk ends with null and nothing is deleted or
            // recorded.
            if (dFile != null) {
                dFile = dFile.findFile(parts[k]);
            }
        }
        //Delete Document File
        if (dFile != null)
            if (dFile.delete()) {
                fileHelper.notifyFileChanged(selectedPath, HDMXPlayerPrivateList.this);
                removeFromStored(selectedItems.get(j));
                videoDeleted = true;
            }
    }

    private void deleteWithPermission(String selectedPath, int index) {
        try {
            pendingPath = selectedPath;
            //Get Persisted Uri Permission
            List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();

            //Check if Permission Grant
            if (persistedUriPermissions.size() > 0) {
                String grantedUri = persistedUriPermissions.get(0).getUri().toString();
                String validPath = prefs.getValidPath();
                // A deletion goes ahead only if the first persisted grant is the tree saved in
                // onActivityResult. With a different grant nothing is deleted and no picker is
                // shown.
                if (grantedUri.toString().equals(validPath)) {
                    deleteDocumentFile(HDMXPlayerPrivateList.this, persistedUriPermissions.get(0).getUri(), pendingPath, index);
                }
            } else {
                // Without any grant, the request is recorded and the SD card hint is shown.
                // onActivityResult resumes the delete from pendingPosition.
                sdCardDeletePending = true;
                sdCardUnlockPending = false;// only the last request resumes
                showSdCardDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
        }
    }

    private void showSdCardDialog() {
        try {
            View view = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
            AppDialog.AppDialogBuilder dialogBuilder = new AppDialog.AppDialogBuilder(this);
            TextView yesButton = view.findViewById(R.id.tv_sdcard_hint_yes);
            TextView cancelButton = view.findViewById(R.id.tv_sdcard_hint_cancel);
            dialogBuilder.setView(view);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDocumentTree();
                    // hintDialog is assigned just below, before the dialog is shown, so it is set
                    // by the time either button is tapped.
                    hintDialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.dismiss();
                    Toast.makeText(HDMXPlayerPrivateList.this, "Failed", Toast.LENGTH_SHORT).show();
                }
            });
            hintDialog = dialogBuilder.create();
            hintDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
        }
    }

    private void openDocumentTree() {
        // The picker result arrives in onActivityResult under request code 99.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, 99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (resultCode == Activity.RESULT_OK) {
            // Request code 99 is the one used by openDocumentTree.
            if (requestCode == 99) {
                try {
                    if (resultData != null) {
                        Uri treeUri = resultData.getData();
                        if (treeUri != null) {
                            //Check if Correct SDCARD is granted
                            if (StorageUriUtils.isSdCardRoot(treeUri)) {

                                // The tree URI string is saved so deleteWithPermission can check
                                // that the first persisted permission is this SD card tree.
                                try {
                                    String oldPath = treeUri.toString();

                                    //Save Valid SDCard path
                                    prefs.setValidPath(oldPath);
                                    // A persistable grant keeps read and write access, so
                                    // getPersistedUriPermissions returns this tree later without
                                    // asking again.
                                    getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
                                }
                                // The delete resume is checked before the unlock resume. Each flag
                                // is cleared before its work runs, so a later grant does not
                                // repeat it.
                                if (sdCardDeletePending) {
                                    sdCardDeletePending = false;
                                    // pendingPosition was saved by the delete loop, which stopped
                                    // there when the picker opened; the selection is deleted from
                                    // there on, then saved and its rows removed as the loop does.
                                    for (int j = pendingPosition; j < selectedItems.size(); j++) {
                                        deleteDocumentFile(HDMXPlayerPrivateList.this, treeUri, selectedItems.get(j).displayName, j);
                                    }
                                    if (videoDeleted) {
                                        videoDeleted = false;
                                        prefs.setPrivateVideoList(storedItems);
                                        adapter.removeItems(selectedItems);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (sdCardUnlockPending) {
                                    sdCardUnlockPending = false;
                                    unlockWithDocumentTree(selectedItems, treeUri);
                                }
                            } else {
                                AppToastUtils.showSnackbar(HDMXPlayerPrivateList.this, recyclerView, "Please select SDCARD");
                                // A tree that is not the SD card root re-opens the picker. This
                                // repeats until a valid root is chosen or the picker is cancelled,
                                // which does not give RESULT_OK and so ends here.
                                openDocumentTree();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToastUtils.showToast(HDMXPlayerPrivateList.this, "Some error occurs ");
                }
            }
        }
    }
}
