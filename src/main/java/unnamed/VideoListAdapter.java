/*
 * Binds a list of VideoItem entries to a RecyclerView as list rows, grid cells or native ad slots,
 * choosing each item's layout from its order field. Video cells show the file name, a Glide
 * thumbnail and a mm:ss duration, and forward clicks to an OnViewActionListener. While the
 * HDMXPlayerVideoList activity is in selection mode, they also show a checkbox tied to that
 * activity's selection list and counter. Ad cells create a Facebook NativeAd on bind, gated by
 * static flags on HDMXPlayerVideoList, and fill the holder's views only after the ad loads and its
 * media downloads. The constructor casts the context to HDMXPlayerVideoList and its application to
 * HDMXPlayerMyAppClass, so the adapter must be created from that activity.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmevik.player.videoplayer.R;
import com.telmevik.player.videoplayer.activity.HDMXPlayerVideoList;
import com.telmevik.player.videoplayer.classes.HDMXPlayerMyAppClass;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * Receives row and more-button clicks and long presses; row and more-button clicks are ignored
     * while it is null.
     */
    public OnViewActionListener listener;
    public boolean listMode=true;
    private ArrayList<VideoItem> videos;
    private Context context;
    /**
     * The same object as context, cast; bindVideoRow and the checkbox handler read and change its
     * selection state.
     */
    private HDMXPlayerVideoList activity;
    private HDMXPlayerMyAppClass appClass;
    /**
     * Counts grid ad binds over the adapter's life and is not reset in this class; it is compared
     * with HDMXPlayerVideoList.adCount to end an ad session.
     */
    private int adCounter=0;
    /**
     * Holder of the most recent list ad bind; the list ad callbacks read this field when they run,
     * not when they were created.
     */
    NativeAdHolderList listAdHolder;
    private AppPreferences prefs;
    public VideoListAdapter(ArrayList<VideoItem> videos, Context context,boolean listMode) {
        this.videos = videos;
        this.context = context;
        activity=(HDMXPlayerVideoList)context;
        this.listMode=listMode;
        appClass=(HDMXPlayerMyAppClass)context.getApplicationContext();
        prefs=new AppPreferences(context);
        }
    // View types: 1 video list row, 2 native ad (list), 3 native ad (grid), 4 video grid item.

    @Override
    public final int getItemViewType(int position) {
        // The item's order value is its view type; values other than 1 to 4 reach the default
        // branch of onCreateViewHolder.
        return videos.get(position).order;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        switch (viewType){
            case 1:
                return new VideoViewHolder(layoutInflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false));
            case 3:
                // Ad cells nest the ad layout inside the outline's ad_container; list and grid ads
                // use the same two layouts and differ only in holder class.
                View layout = LayoutInflater.from(context).inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);
                ViewGroup adContainer = layout.findViewById(R.id.ad_container);
                RelativeLayout adView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hdmxplayeritem_fooknative_ad, parent, false);
                adContainer.addView(adView);
                return new NativeAdHolderGrid(layout);

            case 4:
                return new VideoViewHolder(layoutInflater.inflate(R.layout.hdmxplayeritem_layout_grid, parent, false));

            case 2:
                View layout2 = layoutInflater.inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);
                ViewGroup adContainer2 = layout2.findViewById(R.id.ad_container);
                RelativeLayout adView2 = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hdmxplayeritem_fooknative_ad, parent, false);
                adContainer2.addView(adView2);
                return new NativeAdHolderList(layout2);

            default:
                break;
        }
    return null;
}

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's type, which matches the item's type because the holder was
        // created for it.
        switch (holder.getItemViewType()){
            case 1:
            case 4:
                bindVideoRow(position, holder);
                return;
            case 2:
                // List ads load only with a network connection and an app object with a placement
                // id; otherwise a recycled slot keeps what it showed before.
                if (AppToastUtils.isNetworkAvailable(context)) {
                    if (appClass == null||appClass.adPlacementId==null){return;}
                    try {
                        boolean load = HDMXPlayerVideoList.listReady;
                        if (load) {
                            // listReady works as a one-shot static flag: clearing it here means at
                            // most one list ad is requested until the activity sets it again,
                            // however many list slots are bound.
                            HDMXPlayerVideoList.listReady = false;
                            listAdHolder = (NativeAdHolderList) holder;
                            final NativeAd nativeAd = new NativeAd(context, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
                            // Loading runs in steps: onAdLoaded asks for the media, and
                            // onMediaDownloaded then fills the holder's views and registers them.
                            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
                            nativeAd.setAdListener(new NativeAdListener() {
                                @Override
                                public void onMediaDownloaded(Ad ad) {
                                    // Detaches views from any earlier registration of this ad
                                    // before the holder's views are registered below.
                                    nativeAd.unregisterView();
                                    AdOptionsView adOptionsView = new AdOptionsView(listAdHolder.adContainer.getContext(), nativeAd, listAdHolder.adContainer);
                                    // Clearing first keeps one options view in adChoicesContainer
                                    // even when the slot is filled again.
                                    listAdHolder.adChoicesContainer.removeAllViews();
                                    listAdHolder.adChoicesContainer.addView(adOptionsView, 0);

                                    // Set the Text.

                                    listAdHolder.adTitle.setText(nativeAd.getAdvertiserName());
                                    listAdHolder.bodyText.setText(nativeAd.getAdBodyText());
                                    listAdHolder.socialContextText.setText(nativeAd.getAdSocialContext());
                                    // INVISIBLE keeps the button's space in the layout, so the
                                    // cell keeps its size when the ad has no call to action.
                                    listAdHolder.callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                    listAdHolder.callToActionButton.setText(nativeAd.getAdCallToAction());
                                    listAdHolder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

// Register the Title and CTA button to listen for clicks.
                                    List<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(listAdHolder.adTitle);
                                    clickableViews.add(listAdHolder.callToActionButton);
                                    // Only the title and button take clicks; the media and icon
                                    // views are passed as the ad's media and icon.
                                    nativeAd.registerViewForInteraction(
                                            listAdHolder.adContainer,
                                            listAdHolder.adMedia,
                                            listAdHolder.adIcon,
                                            clickableViews);
                                    // Makes the container visible again in case an earlier error
                                    // on this holder set it to GONE.
                                    listAdHolder. adContainer.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                // The slot is hidden only when the error comes before any
                                // impression was logged for this holder; after one is logged,
                                // errors leave it shown.
                                if(listAdHolder.impressionPending){listAdHolder.adContainer.setVisibility(View.GONE);}
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Media is requested only for the ad object this listener
                                    // belongs to.
                                    if (nativeAd == ad) {
                                        nativeAd.downloadMedia();
                                    }
                                }

                                @Override
                                public void onAdClicked(Ad ad) {}

                                // Marks that this holder has shown an ad, which stops later errors
                                // from hiding it.
                                @Override
                                public void onLoggingImpression(Ad ad) {listAdHolder.impressionPending = false;}
                            });
                        }
                    }catch(Resources.NotFoundException e){e.printStackTrace();showError();}
                }
                return;
            case 3:
                if (AppToastUtils.isNetworkAvailable(context)) {
                    if (appClass == null||appClass.adPlacementId==null){return;}
                    try {
                        // Counted on every grid ad bind that passes the network and app checks,
                        // even when no session is running.
                        adCounter++;
                        if (HDMXPlayerVideoList.sessionStarted) {
                            // While a session runs, ads load until adCounter equals adCount; that
                            // bind still loads and then ends the session, e.g. with adCount 3 and
                            // a session started at adCounter 0, binds 1 to 3 load ads and later
                            // ones don't.
                            if (adCounter==HDMXPlayerVideoList.adCount){HDMXPlayerVideoList.sessionStarted = false;HDMXPlayerVideoList.adCount=0;}
                            final NativeAdHolderGrid gridAdHolder = (NativeAdHolderGrid) holder;// each slot's callbacks fill that slot
                            // Same load, media and binding steps as the list ad case above.
                            final NativeAd nativeAd = new NativeAd(context, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
                            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
                            nativeAd.setAdListener(new NativeAdListener() {
                                @Override
                                public void onMediaDownloaded(Ad ad) {
                                    nativeAd.unregisterView();
                                    AdOptionsView adOptionsView = new AdOptionsView(gridAdHolder.adContainer.getContext(), nativeAd, gridAdHolder.adContainer);
                                    gridAdHolder.adChoicesContainer.removeAllViews();
                                    gridAdHolder.adChoicesContainer.addView(adOptionsView, 0);

                                    // Set the Text.

                                    gridAdHolder.adTitle.setText(nativeAd.getAdvertiserName());
                                    gridAdHolder.bodyText.setText(nativeAd.getAdBodyText());
                                    gridAdHolder.socialContextText.setText(nativeAd.getAdSocialContext());
                                    gridAdHolder.callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                    gridAdHolder.callToActionButton.setText(nativeAd.getAdCallToAction());
                                    gridAdHolder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

// Register the Title and CTA button to listen for clicks.
                                    List<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(gridAdHolder.adTitle);
                                    clickableViews.add(gridAdHolder.callToActionButton);
                                    nativeAd.registerViewForInteraction(
                                            gridAdHolder.adContainer,
                                            gridAdHolder.adMedia,
                                            gridAdHolder.adIcon,
                                            clickableViews);
                                    gridAdHolder. adContainer.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    if(gridAdHolder.impressionPending){gridAdHolder.adContainer.setVisibility(View.GONE);}
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    if (nativeAd == ad) {
                                        nativeAd.downloadMedia();
                                    }
                                }

                                @Override
                                public void onAdClicked(Ad ad) {}

                                @Override
                                public void onLoggingImpression(Ad ad) {gridAdHolder.impressionPending = false;
 }
                            });
                        }
                    }catch(Resources.NotFoundException e){e.printStackTrace();showError();}
                }
                return;
        }
    }

    /**
     * Fills a list row or grid cell; a parse error ends the try block, so the listeners and
     * checkbox state set after it are skipped for that bind.
     */
    private void bindVideoRow(int position, @NonNull RecyclerView.ViewHolder holder) {
        // NumberFormatException is caught before IllegalArgumentException because it is a subclass
        // of it; both paths show the toast.
        try {
            final VideoViewHolder myHolder=(VideoViewHolder)holder;
            // The item's name field holds a file path: File.getName keeps the last segment for the
            // label, and Glide loads the thumbnail from the full path.
            String nameText = new File(videos.get(position).name)
                    .getName();
            myHolder.nameText.setText(nameText);
            Glide.with(context)
                    .load(videos.get(position).name)

                    .into(myHolder.thumbnail );
            // The path field holds the duration in milliseconds as a decimal string, e.g. "125000"
            // gives 2 minutes and 125 - 120 = 5 seconds, shown as 02:05; minutes don't wrap at 60,
            // so "3723000" shows 62:03.
            final String durationText = videos.get(position).path;
            if(durationText!=null) {
                // Text that is not an int, including values above Integer.MAX_VALUE, throws
                // NumberFormatException here.
                String formattedText = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(Integer.parseInt(durationText)),
                        TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(durationText)) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(
                                        Integer.parseInt(durationText))));
                myHolder.durationText.setText(formattedText);
            }
            else{myHolder.durationText.setText("00:00");}

            // Listeners are replaced on every bind and read the position at click time through
            // getAdapterPosition, so they follow the item after it moves.
            myHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, myHolder.getAdapterPosition());
                    }
                }
            });
            myHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

            // The more button reports through the same onItemClick as the row; the listener tells
            // them apart by the view passed in.
            myHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onItemClick(v, myHolder.getAdapterPosition());
                    }
                }

            });
            // Selection mode is read from the activity on every bind, and a rebind shows whether the
            // video is in the activity's selection.
            if (activity.selectionMode) {
                myHolder.checkBox.setVisibility(View.VISIBLE);
                // contains matches by VideoItem's equals, the same match that removeVideos uses.
                myHolder.checkBox.setChecked(activity.selectedItems.contains(videos.get(position)));

                // In selection mode the checkbox takes the more button's place.
                myHolder.moreButton.setVisibility(View.GONE);
            } else {
              myHolder.checkBox.setVisibility(View.GONE);
                myHolder.moreButton.setVisibility(View.VISIBLE);
            }
        }catch(NumberFormatException e ){e.printStackTrace(); showError();}
        catch(IllegalArgumentException e){showError();
        }
    }

    @Override
    public final int getItemCount() {
        return videos.size();
    }

    /**
     * Each catch in this adapter reports through this same generic toast.
     */
    private void showError(){
        AppToastUtils.showToast(context,"Some error occur");
    }

    /**
     * Holder for both list rows and grid cells, so both layouts must contain all six views looked
     * up below.
     */
    final class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView nameText,durationText;
        private ImageView thumbnail;
        private ImageView moreButton;
        private RelativeLayout container;
        private CheckBox checkBox;

        VideoViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_row_videoList_name);
            thumbnail = view.findViewById(R.id.img_row_videoList_thumb);
            container = view.findViewById(R.id.cv_row_videoList);
            moreButton = view.findViewById(R.id.img_row_more_videoList);
            durationText = view.findViewById(R.id.tv_row_videoList_duration);
            checkBox = view.findViewById(R.id.ckb_row_videoList);
            // Only the checkbox uses this holder as its click listener; row and more-button clicks
            // are set in bindVideoRow.
            checkBox.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            HDMXPlayerVideoList videoList = activity;
            int position = getAdapterPosition();
            // isChecked already holds the new state when the click arrives.
            if (((CheckBox) v).isChecked()) {
                // The video is taken from the activity's videoItems at this holder's position, not
                // from the adapter's own list, so the two must line up by position.
                videoList.selectedItems.add(videoList.videoItems.get(position));
                // selectionCount is kept in step by hand rather than read from selectedItems'
                // size, and updateSelectedCount displays it.
                videoList.selectionCount++;
                videoList.updateSelectedCount(videoList.selectionCount);
                return;
            }
            // Unchecking removes the first item equal to the video from selectedItems.
            videoList.selectedItems.remove(videoList.videoItems.get(position));
            videoList.selectionCount--;
            videoList.updateSelectedCount(videoList.selectionCount);
        }
    }

    /**
     * Removes the first item equal to each entry, using VideoItem's equals, and redraws the list.
     */
    public final void removeVideos(ArrayList<VideoItem> items){
        try {
            for (VideoItem video : items) {
                // List.remove returns false for an item not in the list, so missing items are
                // skipped.
                videos.remove(video);
            }
            // A full rebind, since the removed positions are not tracked.
            notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Views of a list ad slot, set directly by the list ad callbacks in onBindViewHolder.
     */
    final class NativeAdHolderList extends RecyclerView.ViewHolder {
        NativeAdLayout adContainer;
        ImageView customAdImage;
        AdIconView adIcon;
        TextView adTitle;
        MediaView adMedia;
        RelativeLayout customAdContainer;
        TextView socialContextText;
        TextView bodyText;
        Button callToActionButton;
        LinearLayout adChoicesContainer;
        TextView sponsoredLabel;
     /**
      * Kept per holder, so a recycled holder carries its value into later binds.
      */
     boolean impressionPending=true;
        NativeAdHolderList(View itemView) {
            super(itemView);
            // The ids resolve inside the ad layout that onCreateViewHolder added to the outline's
            // ad_container.
            adContainer=itemView.findViewById(R.id.fb_native_ad_container);
            adIcon = itemView.findViewById(R.id.native_ad_icon);
            adTitle =  itemView.findViewById(R.id.native_ad_title);
            adMedia =  itemView.findViewById(R.id.native_ad_media);
            socialContextText =  itemView.findViewById(R.id.native_ad_social_context);
            bodyText =  itemView.findViewById(R.id.native_ad_body);
            callToActionButton =  itemView.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer =  itemView.findViewById(R.id.ad_choices_container);
            sponsoredLabel=itemView.findViewById(R.id.sponsored_label) ;
            customAdContainer=itemView.findViewById(R.id.rl_custom_ad_fb) ;
            customAdImage=itemView.findViewById(R.id.img_ad_custom_fb);
        }
    }

    /**
     * Same views and lookups as NativeAdHolderList; the grid ad callbacks each capture their own
     * instance of this holder.
     */
    final class NativeAdHolderGrid extends RecyclerView.ViewHolder {
        NativeAdLayout adContainer;
        ImageView customAdImage;
        AdIconView adIcon;
        TextView adTitle;
        MediaView adMedia;
        RelativeLayout customAdContainer;
        TextView socialContextText;
        TextView bodyText;
        Button callToActionButton;
        boolean impressionPending=true;
        LinearLayout adChoicesContainer;
        TextView sponsoredLabel;
        NativeAdHolderGrid(View itemView) {
            super(itemView);
            adContainer=itemView.findViewById(R.id.fb_native_ad_container);
            adIcon = itemView.findViewById(R.id.native_ad_icon);
            adTitle =  itemView.findViewById(R.id.native_ad_title);
            adMedia =  itemView.findViewById(R.id.native_ad_media);
            socialContextText =  itemView.findViewById(R.id.native_ad_social_context);
            bodyText =  itemView.findViewById(R.id.native_ad_body);
            callToActionButton =  itemView.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer =  itemView.findViewById(R.id.ad_choices_container);
            sponsoredLabel=itemView.findViewById(R.id.sponsored_label) ;
            customAdContainer=itemView.findViewById(R.id.rl_custom_ad_fb) ;
            customAdImage=itemView.findViewById(R.id.img_ad_custom_fb);
        }


    }
}
