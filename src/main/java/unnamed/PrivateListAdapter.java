/*
 * Feeds a RecyclerView from a list of VideoItem entries whose order field picks the view type: 1
 * is a list row, 2 and 3 are native ad slots, and 4 is a grid cell. Video rows show a name cut
 * from the file name, a thumbnail and an mm:ss duration. They report taps to itemClickListener and
 * checkbox ticks to the owning HDMXPlayerPrivateList, whose selectedItems, selectionCount and
 * items this adapter reads and writes directly. Ad slots create a NativeAd on a qualifying bind,
 * and its listener moves it from load to media download to filling and showing the slot. Whether
 * an ad loads depends on the network, the application's adPlacementId, and static flags on
 * HDMXPlayerPrivateList that this adapter clears.
 */
package unnamed;

import android.content.Context;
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
import com.telmevik.player.videoplayer.activity.HDMXPlayerPrivateList;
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

public final class PrivateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The caller's own list, kept by reference, so removeItems also changes the list the caller
     * holds; ad entries sit in it alongside videos.
     */
    private ArrayList<VideoItem> items;
    private Context context;
    /**
     * Receives row and ⋮ taps with the adapter position and row long presses; it is read at tap
     * time, so it can be set after construction.
     */
    public OnViewActionListener itemClickListener;
    public boolean listMode = true;

    /**
     * Counts type 3 binds that pass the network and placement checks, over the adapter's whole
     * life; it is never reset here and is compared with HDMXPlayerPrivateList.adCount.
     */
    private int adCounter = 0;

    private AppPreferences prefs;
    private HDMXPlayerMyAppClass appClass;
    private HDMXPlayerPrivateList activity;


    /**
     * Holds the views of a type 2 ad slot, looked up from the ad layout that onCreateViewHolder
     * nests inside the outline layout.
     */
    static final class NativeAdHolderOutline extends RecyclerView.ViewHolder {
        NativeAdLayout adContainer;
        TextView adTitle;
        LinearLayout adChoicesContainer;
        TextView adBody;
        MediaView adMedia;
        TextView sponsoredLabel;
        Button callToActionButton;
        TextView adSocialContext;
        AdIconView adIcon;
        RelativeLayout customAdLayout;
        ImageView customAdImage;
        /**
         * Set once the ad SDK logs an impression for this holder; after that, a later onError no
         * longer hides the slot. It stays with the holder when the holder is recycled.
         */
        boolean impressionLogged;

        NativeAdHolderOutline(View view) {
            super(view);

            adContainer = view.findViewById(R.id.fb_native_ad_container);
            adIcon = view.findViewById(R.id.native_ad_icon);
            adTitle = view.findViewById(R.id.native_ad_title);
            adMedia = view.findViewById(R.id.native_ad_media);
            adSocialContext = view.findViewById(R.id.native_ad_social_context);
            adBody = view.findViewById(R.id.native_ad_body);
            callToActionButton = view.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = view.findViewById(R.id.ad_choices_container);
            sponsoredLabel = view.findViewById(R.id.sponsored_label);

            customAdLayout = view.findViewById(R.id.rl_custom_ad_fb);
            customAdImage = view.findViewById(R.id.img_ad_custom_fb);

        }
    }


    /**
     * Same views as NativeAdHolderOutline; the separate class lets type 3 binds cast to their own
     * holder type.
     */
    static final class NativeAdHolder extends RecyclerView.ViewHolder {
        NativeAdLayout adContainer;
        TextView adTitle;
        LinearLayout adChoicesContainer;
        TextView adBody;
        MediaView adMedia;
        TextView sponsoredLabel;
        Button callToActionButton;
        TextView adSocialContext;
        AdIconView adIcon;
        RelativeLayout customAdLayout;
        ImageView customAdImage;
        boolean impressionLogged;

        NativeAdHolder(View view) {
            super(view);

            adContainer = view.findViewById(R.id.fb_native_ad_container);
            adIcon = view.findViewById(R.id.native_ad_icon);
            adTitle = view.findViewById(R.id.native_ad_title);
            adMedia = view.findViewById(R.id.native_ad_media);
            adSocialContext = view.findViewById(R.id.native_ad_social_context);
            adBody = view.findViewById(R.id.native_ad_body);
            callToActionButton = view.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = view.findViewById(R.id.ad_choices_container);
            sponsoredLabel = view.findViewById(R.id.sponsored_label);

            customAdLayout = view.findViewById(R.id.rl_custom_ad_fb);
            customAdImage = view.findViewById(R.id.img_ad_custom_fb);

        }
    }


    /**
     * Serves both list rows (type 1) and grid cells (type 4), since both layouts use the same view
     * ids.
     */
    final class VideoRowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private ImageView thumbImage;
        private ImageView moreImage;
        private CheckBox selectCheckBox;
        private RelativeLayout rowLayout;
        private TextView durationText;

        VideoRowViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_row_videoList_name);
            thumbImage = itemView.findViewById(R.id.img_row_videoList_thumb);
            rowLayout = itemView.findViewById(R.id.cv_row_videoList);
            moreImage = itemView.findViewById(R.id.img_row_more_videoList);
            durationText = itemView.findViewById(R.id.tv_row_videoList_duration);
            selectCheckBox = itemView.findViewById(R.id.ckb_row_videoList);
            selectCheckBox.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            try {
                HDMXPlayerPrivateList list = activity;
                // Read at click time so the index matches the row's current place; if the row is
                // no longer bound, this is -1 and the list lookup below throws into the catch,
                // which shows the error toast.
                int adapterPosition = getAdapterPosition();
                if (((CheckBox) v).isChecked()) {
                    list.selectedItems.add(list.items.get(adapterPosition));
                    list.selectionCount++;
                    list.updateSelectedCount(list.selectionCount);
                } else {
                    // Uses the activity's items list at the adapter index, so it relies on that
                    // list lining up with the adapter's; removal goes by equals and drops the
                    // first match.
                    list.selectedItems.remove(list.items.get(adapterPosition));
                    list.selectionCount--;
                    list.updateSelectedCount(list.selectionCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }
    }

    /**
     * The context must be an HDMXPlayerPrivateList activity and its application an
     * HDMXPlayerMyAppClass, or these casts throw ClassCastException.
     */
    public PrivateListAdapter(ArrayList<VideoItem> items, Context context, boolean listMode) {
        this.items = items;
        this.context = context;
        this.activity = (HDMXPlayerPrivateList) context;
        this.listMode = listMode;
        prefs = new AppPreferences(context);

        appClass = (HDMXPlayerMyAppClass) context.getApplicationContext();
    }

    /**
     * The stored order value is the view type, so each entry must hold 1, 2, 3 or 4 to get a
     * holder.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).order;
    }

    /**
     * Returns null for any view type other than 1 to 4.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1: // list row
                viewHolder = new VideoRowViewHolder(inflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false));
                break;
            // Wraps the inner ad layout in the outline layout's ad_container; case 3 builds the
            // same view tree and differs only in the holder class.
            case 2: // native ad, outline layout
                View v = inflater.inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);
                ViewGroup adContainer = v.findViewById(R.id.ad_container);
                RelativeLayout adView = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayeritem_fooknative_ad, parent, false);
                adContainer.addView(adView);

                viewHolder = new NativeAdHolderOutline(v);
                break;
            case 3: // native ad
                View adLayoutView = LayoutInflater.from(context).inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);
                ViewGroup adContainer2 = adLayoutView.findViewById(R.id.ad_container);
                RelativeLayout adView2 = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayeritem_fooknative_ad, parent, false);
                adContainer2.addView(adView2);

                viewHolder = new NativeAdHolder(adLayoutView);
                break;
            case 4: // grid item
                viewHolder = new VideoRowViewHolder(inflater.inflate(R.layout.hdmxplayeritem_layout_grid, parent, false));
                break;
        }

        return viewHolder;
    }

    /**
     * Branches on the holder's type, not the position, so each case's cast matches the holder that
     * onCreateViewHolder made.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType())

        {
            case 1:
                bindVideoRow(position, holder);
                break;
            case 2:

                // Without a network or a non-null adPlacementId the slot is bound with nothing
                // loaded into it.
                if (AppToastUtils.isNetworkAvailable(context)) {
                    if ((appClass != null) && (appClass.adPlacementId != null)) {
                        // showSections is static and cleared at once, so across all adapters only
                        // the first type 2 bind after it is set loads an ad; later type 2 binds
                        // leave their slot untouched.
                        if (HDMXPlayerPrivateList.showSections) {
                            HDMXPlayerPrivateList.showSections = false;
                            final NativeAdHolderOutline adHolder = (NativeAdHolderOutline) holder;

                            final NativeAd ad = new NativeAd(context, "YOUR_PLACEMENT_ID");
                            ad.loadAd(NativeAdBase.MediaCacheFlag.NONE);

                            // Callbacks run in order onAdLoaded, then downloadMedia, then
                            // onMediaDownloaded; they close over this adHolder, so the ad fills
                            // the holder this bind used, even if it has since been recycled.
                            NativeAdListener adListener = new NativeAdListener() {

                                @Override
                                public void onMediaDownloaded(Ad ad1) {
                                    // Drops any earlier registration of this ad before it is
                                    // registered again on the holder's views below.
                                    ad.unregisterView();

                                    AdOptionsView adOptionsView = new AdOptionsView(adHolder.adContainer.getContext(), ad, adHolder.adContainer);
                                    adHolder.adChoicesContainer.removeAllViews();
                                    adHolder.adChoicesContainer.addView(adOptionsView, 0);
                                    // Setting the Text
                                    adHolder.adTitle.setText(ad.getAdvertiserName());
                                    adHolder.adBody.setText(ad.getAdBodyText());

                                    adHolder.adSocialContext.setText(ad.getAdSocialContext());
                                    adHolder.callToActionButton.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                    adHolder.callToActionButton.setText(ad.getAdCallToAction());
                                    adHolder.sponsoredLabel.setText(ad.getSponsoredTranslation());

                                    // Only the title and the call-to-action button are passed as
                                    // clickable views; media and icon go to
                                    // registerViewForInteraction separately.
                                    List<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(adHolder.adTitle);
                                    clickableViews.add(adHolder.callToActionButton);

                                    // Registering the View
                                    ad.registerViewForInteraction(
                                            adHolder.adContainer,
                                            adHolder.adMedia,  // Media View defined in our view.
                                            adHolder.adIcon,   // Icon View defined in our view.
                                            clickableViews
                                    );
                                    adHolder.adContainer.setVisibility(View.VISIBLE);

                                }


                                // Hides the slot on failure unless this holder already logged an
                                // impression.
                                @Override
                                public void onError(Ad ad, AdError error) {
                                    // Ad error callback
                                    if (!adHolder.impressionLogged) {
                                        adHolder.adContainer.setVisibility(View.GONE);
                                    }
                                }

                                // Downloads media only when the loaded ad is the one this bind
                                // created.
                                @Override
                                public void onAdLoaded(Ad ad1) {
                                    // Ad loaded callback
                                    if (ad == ad1) {
                                        ad.downloadMedia();
                                    }
                                }


                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Ad clicked callback


                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                    adHolder.impressionLogged = true;
                                }
                            };

                            // The listener is attached after loadAd has been called on the same
                            // ad.
                            ad.setAdListener(adListener);
                        }
                    }
                }
                break;
            case 3:

                if (AppToastUtils.isNetworkAvailable(context)) {
                    if ((appClass != null) && (appClass.adPlacementId != null)) {
                        // Counted before the firstRun check, so binds after firstRun clears still
                        // raise the counter.
                        adCounter++;
                        if (HDMXPlayerPrivateList.firstRun) {


                            // Once the count reaches adCount, firstRun clears and
                            // adCount resets to 0. The ad is still loaded for this
                            // bind, but later type 3 binds skip loading.
                            if (adCounter == HDMXPlayerPrivateList.adCount) {
                                HDMXPlayerPrivateList.firstRun = false;
                                HDMXPlayerPrivateList.adCount = 0;
                            }

                            final NativeAdHolder adHolder = (NativeAdHolder) holder;// each slot's callbacks fill that slot

                            final NativeAd nativeAd = new NativeAd(context, "YOUR_PLACEMENT_ID");
                            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);

                            // Same load, download, fill and register sequence as the type 2
                            // listener, here on nativeAd and the NativeAdHolder.
                            NativeAdListener adListener = new NativeAdListener() {

                                @Override
                                public void onMediaDownloaded(Ad ad) {
                                    nativeAd.unregisterView();

                                    AdOptionsView adOptionsView = new AdOptionsView(adHolder.adContainer.getContext(), nativeAd, adHolder.adContainer);
                                    adHolder.adChoicesContainer.removeAllViews();
                                    adHolder.adChoicesContainer.addView(adOptionsView, 0);
                                    // Setting the Text
                                    adHolder.adTitle.setText(nativeAd.getAdvertiserName());
                                    adHolder.adBody.setText(nativeAd.getAdBodyText());

                                    adHolder.adSocialContext.setText(nativeAd.getAdSocialContext());
                                    adHolder.callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                    adHolder.callToActionButton.setText(nativeAd.getAdCallToAction());
                                    adHolder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                                    List<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(adHolder.adTitle);
                                    clickableViews.add(adHolder.callToActionButton);

                                    // Registering the View
                                    nativeAd.registerViewForInteraction(
                                            adHolder.adContainer,
                                            adHolder.adMedia,  // Media View defined in our view.
                                            adHolder.adIcon,   // Icon View defined in our view.
                                            clickableViews
                                    );
                                    adHolder.adContainer.setVisibility(View.VISIBLE);

                                }


                                // As for type 2, the slot stays visible once an impression has
                                // been logged.
                                @Override
                                public void onError(Ad ad, AdError error) {
                                    // Ad error callback
                                    if (!adHolder.impressionLogged) {
                                        adHolder.adContainer.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Ad loaded callback
                                    if (nativeAd == ad) {
                                        nativeAd.downloadMedia();
                                    }
                                }


                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Ad clicked callback


                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                    adHolder.impressionLogged = true;
                                }
                            };

                            nativeAd.setAdListener(adListener);

                        }
                    }
                }
                break;
            case 4:
                bindVideoRow(position, holder);
                break;
        }

    }

    /**
     * Any exception other than NumberFormatException, including a failed cast or substring, leaves
     * this method uncaught.
     */
    private void bindVideoRow(final int position, final RecyclerView.ViewHolder holder) {
        try {


            VideoRowViewHolder vHolder = (VideoRowViewHolder) holder;


            // The name field is taken as a path; only its last segment is kept.
            String disp_name = new File(items.get(position).name).getName();
            // Drops the first character, then the next line keeps everything before the first dot.
            // For example, "/v/.trip.mp4" becomes ".trip.mp4", then "trip.mp4", then "trip". A
            // name with no dot after its first character makes substring throw
            // StringIndexOutOfBoundsException.
            disp_name = disp_name.substring(1);

            vHolder.nameText.setText(disp_name.substring(0, disp_name.indexOf(".")));


            // The displayName field is the source Glide loads into the thumbnail.
            Glide.with(context).load(items.get(position).displayName).into(vHolder.thumbImage);

            // The path field carries the duration as decimal milliseconds here; null shows
            // "00:00".
            String duration = items.get(position).path;
            if (duration != null) {
                // Integer.parseInt limits the value to the int range; non-numeric text throws
                // NumberFormatException, which skips the listener and checkbox setup below for
                // this row.
                long millis = Integer.parseInt(duration);
                // Whole minutes, then the leftover seconds. For example, 125000 ms gives 2 minutes
                // and 125 − 120 = 5 seconds, so "02:05". Minutes are not wrapped into hours, so
                // 3725000 ms shows "62:05".
                String hms = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                vHolder.durationText.setText(hms);
            } else {
                vHolder.durationText.setText("00:00");
            }

            // The position is read when tapped, not when bound, so it follows later inserts and
            // removals.
            vHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });


            // Calls itemClickListener without a null check, so a long press needs it set;
            // returning true consumes the press so no plain click follows.
            vHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick();

                    return true;
                }
            });
            // The ⋮ icon reports the same callback as the row, with the tapped view telling the
            // two apart.
            vHolder.moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });

            // In selection mode the checkbox shows whether the row's video is in the activity's
            // selection, so a recycled or re-bound row keeps its tick.
            if (activity.selectionMode) {
                vHolder.selectCheckBox.setVisibility(View.VISIBLE);
                vHolder.selectCheckBox.setChecked(activity.selectedItems.contains(items.get(position)));
                vHolder.moreImage.setVisibility(View.GONE);
            } else {
                // Outside selection mode the checkbox is hidden and its state is left as it was.
                vHolder.selectCheckBox.setVisibility(View.GONE);
                vHolder.moreImage.setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            showError();
        }
    }

    /**
     * Counts ad entries as well as videos, since both live in items.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removes each given entry's first equal match from the shared list; entries not present are
     * skipped.
     */
    public void removeItems(ArrayList<VideoItem> removeItems) {
        try {


            for (VideoItem videoItem : removeItems) {
                items.remove(videoItem);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            showError();
        }

    }

    /**
     * Shows the same fixed toast for every failure caught in this adapter.
     */
    public void showError() {
        AppToastUtils.showToast(context, "Some error occurs");
    }
}
