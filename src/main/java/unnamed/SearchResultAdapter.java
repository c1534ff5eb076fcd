/*
 * Binds a list of ItemData to rows of one layout, showing each item's name, a thumbnail that Glide
 * loads from thumbPath, and its duration as minutes:seconds. A tap on a row goes to the public
 * itemClickListener, if one is set, with the row's position at the time of the tap. A duration
 * that is not a number, or an IllegalArgumentException thrown while binding, shows an error toast
 * instead of failing the bind.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmevik.player.videoplayer.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Single-type adapter: every position uses the list row layout, whatever the item.
 */
public final class SearchResultAdapter extends RecyclerView.Adapter {


    /**
     * The list the caller passed in, kept as the same reference; positions index into it directly,
     * and getItemCount reads its size, so it must not be null.
     */
    private ArrayList<ItemData> items;
    private Context context;
    /**
     * Public and may be null; each click checks it, so a listener set after binding still receives
     * taps.
     */
    public OnViewActionListener itemClickListener;


    final class SearchRowViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final ImageView thumbImage;
        private final RelativeLayout rowLayout;
        private final ImageView moreImage;
        private final TextView durationText;

        SearchRowViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_row_videoList_name);
            thumbImage = itemView.findViewById(R.id.img_row_videoList_thumb);
            rowLayout = itemView.findViewById(R.id.cv_row_videoList);
            moreImage = itemView.findViewById(R.id.img_row_more_videoList);
            durationText = itemView.findViewById(R.id.tv_row_videoList_duration);
        }
    }


    public SearchResultAdapter(ArrayList<ItemData> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v;
        // Passing the parent with attachToRoot false applies the row's layout params but leaves
        // adding the row to RecyclerView. The view type argument is ignored.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayerrow_videolist, parent, false);
        return new SearchRowViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // This cast cannot fail, because onCreateViewHolder only ever creates SearchRowViewHolder.
        final SearchRowViewHolder gr_holder = (SearchRowViewHolder) holder;
        try {
            // The row layout's more icon is hidden in this adapter.
            gr_holder.moreImage.setVisibility(View.GONE);
            gr_holder.nameText.setText(items.get(position).name);
            Glide.with(context).load(items.get(position).thumbPath).into(gr_holder.thumbImage);

            // Duration is in milliseconds and shown as minutes:seconds. Example: 61000 gives
            // "01:01". A null duration shows "00:00".
            String duration = items.get(position).duration;
            if (duration != null) {
                long millis = Integer.parseInt(duration);
                // There is no hours field, so minutes go past 59. For example, 3723000 ms is 62
                // minutes and 3 seconds, which shows as "62:03".
                String hms = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                gr_holder.durationText.setText(hms);
            } else {
                gr_holder.durationText.setText("00:00");
            }

            // A new listener is set on each bind. It reads getAdapterPosition at tap time, so an
            // item that moved since binding reports its current index.
            gr_holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, gr_holder.getAdapterPosition());
                    }
                }
            });
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            showError();
        } catch (IllegalArgumentException ie) {

            showError();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    private void showError() {
        AppToastUtils.showToast(context, "Some error occurs");
    }
}
