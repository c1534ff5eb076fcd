/*
 * Binds folder rows in a RecyclerView from two parallel lists, names and counts, whose indexes
 * must line up with the activity's folderPaths. The context must be the main activity, because its
 * selection state is read on every bind. Ticking a row's checkbox adds or removes that row's path
 * and updates the activity's selected count. Row clicks, more-button clicks and long clicks are
 * passed to the public listener.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmevik.player.videoplayer.R;
import com.telmevik.player.videoplayer.activity.HDMXPlayerMainActivity;

import java.util.ArrayList;

public final class FolderListAdapter extends RecyclerView.Adapter{
    public OnViewActionListener listener;
    private ArrayList<String> names;
    private ArrayList<String> counts;
    private Context context;
    private HDMXPlayerMainActivity activity;
    /**
     * Throws ClassCastException if the context is not an HDMXPlayerMainActivity. The lists are
     * stored by reference, so later changes the caller makes to them show up here.
     */
    public FolderListAdapter(ArrayList<String> names,ArrayList<String> counts, Context context) {
        this.names = names;
        this.context = context;
        this.counts=counts;
        activity=(HDMXPlayerMainActivity)context;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false inflates with the parent's layout params without attaching the view,
        // because RecyclerView attaches rows itself.
        return new FolderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hdmxplayerrow_main, parent, false));
    }


    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final FolderViewHolder folderHolder = (FolderViewHolder) holder;
        try {
            folderHolder.titleText.setText(names.get(position));
            // A count string such as "12" shows as "12 videos".
            folderHolder.videoCountText.setText(String.format("%s videos",counts.get(position)));
            folderHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read when the click happens, not taken from bind time,
                        // because the row may have moved since it was bound; it is NO_POSITION
                        // (-1) while a removal is still pending layout.
                        listener.onItemClick(v, folderHolder.getAdapterPosition());
                    }
                }
            });
            // This sends the same callback as a row click, so the listener tells the two apart by
            // the view it receives.
            folderHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, folderHolder.getAdapterPosition());
                    }
                }
            });
            folderHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick();
                    return true;
                }
            });
            // Selection mode is read from the activity on every bind. In that mode the box shows
            // whether the row's folder is among the activity's selected paths.
            if (activity.actionMode) {
                folderHolder.checkBox.setVisibility(View.VISIBLE);
                // The bind position indexes folderPaths directly, which is why that list must stay
                // aligned with names.
                folderHolder.checkBox.setChecked(activity.selectedPaths.contains(activity.folderPaths.get(position)));
                folderHolder.moreButton.setVisibility(View.GONE);
            } else {
                folderHolder.checkBox.setVisibility(View.GONE);
                folderHolder.moreButton.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){e.printStackTrace();
            AppToastUtils.showToast(context,"some error occurs");}
    }

    @Override
    public final int getItemCount() {
        // Only names sets the row count, so counts and folderPaths need at least as many entries.
        return names.size();
    }

    /**
     * Removes the row of each given folder path from names, counts and the activity's folderPaths
     * together, so the parallel lists stay in step. Nothing is notified here, so the caller must
     * refresh the list.
     */
    public final void removeItems(ArrayList<String> items){
        for (String path:items){
            // The index is looked up again for each path because every removal shifts later
            // entries. For example, with folderPaths [a,b,c] and items [a,c], a is removed at 0,
            // and c is then found at 1. Paths not in the list are skipped.
            int index = activity.folderPaths.indexOf(path);
            if (index >= 0) {
                names.remove(index);
                counts.remove(index);
                activity.folderPaths.remove(index);
            }
        }
    }

    /**
     * The holder is its own click listener for the checkbox only; row and more-button clicks are
     * wired in onBindViewHolder.
     */
    final class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleText,videoCountText;
        private ImageView moreButton;
        private RelativeLayout container;
        private CheckBox checkBox;
        FolderViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_row_main);
            moreButton = view.findViewById(R.id.img_row_more);
            container = view.findViewById(R.id.cv_roe_main);
            checkBox = view.findViewById(R.id.ckb_row_main);
            videoCountText=view.findViewById(R.id.tv_row_main_videoCount);
            checkBox.setOnClickListener(this);
        }
          @Override
        public void onClick(View v) {
            HDMXPlayerMainActivity mainActivity = activity;
            int position = getAdapterPosition();
            try {
                // A CheckBox toggles before its click listener runs, so isChecked gives the new
                // state.
                if (((CheckBox) v).isChecked()) {
                    mainActivity.selectedPaths.add(mainActivity.folderPaths.get(position));
                    // The count is tracked apart from selectedPaths and moves by exactly one per
                    // click.
                    mainActivity.selectedCount++;
                    mainActivity.updateSelectedCount(mainActivity.selectedCount);
                } else {
                    mainActivity.selectedPaths.remove(mainActivity.folderPaths.get(position));
                    mainActivity.selectedCount--;
                    mainActivity.updateSelectedCount(mainActivity.selectedCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppToastUtils.showToast(mainActivity, "Some Error Occurs");
            }
        }

    }
}
