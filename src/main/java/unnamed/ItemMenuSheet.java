/*
 * Shows a bottom sheet of actions for one list entry and reports the chosen action to the hosting
 * activity. The "FROM" argument decides which option group is visible: "private" shows unlock,
 * delete and properties, while "video_list" shows hide, properties, rename and share. onAttach
 * binds the host as the Listener, and each click sends a fixed key together with the
 * "click_position" argument before dismissing the sheet.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmevik.player.videoplayer.R;

import java.io.File;

/**
 * Custom Dailog created for the application
 */
public final class ItemMenuSheet extends BottomSheetDialogFragment {

    /**
     * The hosting activity, cast in onAttach and called by every option handler.
     */
    Listener listener;
    LinearLayout privateListLayout;
    LinearLayout videoListLayout;
    LinearLayout hideLayout;
    LinearLayout renameLayout;
    LinearLayout propertiesLayout;
    LinearLayout shareLayout;
    LinearLayout propertiesPrivateLayout;
    LinearLayout unlockPrivateLayout;
    LinearLayout deletePrivateLayout;
    private TextView titleLabel;
    private String fileName;
    /**
     * Index of the entry in the caller's list, echoed back unchanged with every selected key so
     * the host knows which item the action targets.
     */
    int position;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.hdmxplayerbottom_sheet_layout, container, false);
        privateListLayout = view.findViewById(R.id.lv_bottomSheet_vListPrivate);
        videoListLayout = view.findViewById(R.id.lv_bottomSheet_vList);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A missing "click_position" falls back to 0, which the host receives as the first
                // entry.
                position = bundle.getInt("click_position", 0);
                fileName = bundle.getString("name");
                // Calling equalsIgnoreCase on the literal tolerates a null "FROM"; when it matches
                // neither "private" nor "video_list", both groups keep their layout visibility and
                // no handlers are attached.
                if ("private".equalsIgnoreCase(bundle.getString("FROM"))) {
                    privateListLayout.setVisibility(View.VISIBLE);
                    videoListLayout.setVisibility(View.GONE);
                    propertiesPrivateLayout = view.findViewById(R.id.lv_propertiesPrivate);
                    unlockPrivateLayout = view.findViewById(R.id.lv_unLockPrivate);
                    deletePrivateLayout = view.findViewById(R.id.lv_deletePrivate);
                    titleLabel = view.findViewById(R.id.tv_bottomScreen_name);
                    // The private branch shows the stored name as given, without stripping any
                    // directory part.
                    titleLabel.setText(fileName);
                    unlockPrivateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            listener.onOptionSelected("unlock_private", position);
                            dismiss();
                        }
                    });
                    deletePrivateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            listener.onOptionSelected("delete_private", position);
                            dismiss();
                        }
                    });
                    propertiesPrivateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            listener.onOptionSelected("properties_private", position);
                            dismiss();
                        }
                    });
                } else if ("video_list".equalsIgnoreCase(bundle.getString("FROM"))) {
                    privateListLayout.setVisibility(View.GONE);
                    videoListLayout.setVisibility(View.VISIBLE);
                    hideLayout = view.findViewById(R.id.lv_hide_bottom_main);
                    renameLayout = view.findViewById(R.id.lv_bottomSheet_rename);
                    shareLayout = view.findViewById(R.id.lv_share_vList);
                    propertiesLayout = view.findViewById(R.id.lv_properties_main);
                    titleLabel = view.findViewById(R.id.tv_bottomScreen_name);
                    // Only the last path segment is shown, e.g. "/storage/Movies/trip.mp4" becomes
                    // "trip.mp4"; a missing "name" makes new File(null) throw
                    // NullPointerException, which the catch below turns into a toast.
                    titleLabel.setText(new File(fileName).getName());
                    hideLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Each handler reports its key first and dismisses afterwards, so the
                            // host sees the choice before the sheet closes.
                            listener.onOptionSelected("hide", position);
                            dismiss();
                        }
                    });
                    propertiesLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            listener.onOptionSelected("properties", position);
                            dismiss();
                        }
                    });
                    renameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            listener.onOptionSelected("rename_video_list", position);
                            dismiss();
                        }
                    });
                    shareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            listener.onOptionSelected("share_video", position);
                            dismiss();
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any exception while reading arguments or wiring views is logged and shown as a
            // toast, and the partly set up view is still returned.
            e.printStackTrace();
            AppToastUtils.show(getActivity(), "some error occurs");
        }
        return view;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement Listener; otherwise the cast fails and a new
            // ClassCastException carrying the host's toString text is thrown, so attachment fails
            // at once.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement BottomSheetListener");
        }
    }

    /**
     * The interface Bottom sheet listener instance.
     */

    public interface Listener {
        /**
         * key is one of the fixed strings set in onCreateView; position is the "click_position"
         * argument.
         */
        void onOptionSelected(String key, int position);
    }

}
