/*
 * Presents a shorter bottom sheet with hide, rename and delete actions for one entry, built on the
 * same layout file as ItemMenuSheet. It hides the properties row and repurposes the share row as
 * delete by swapping its icon and label. The host activity, bound in onAttach, receives one of
 * three keys plus the "pos" argument, after which the sheet dismisses itself.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmevik.player.videoplayer.R;

/**
 * Custom Dailog created for the application
 */
public final class ItemOptionsSheet extends BottomSheetDialogFragment {

    private Listener listener;
    private TextView nameLabel;
    private String fileName;
    private int position;
    private LinearLayout hideLayout;
    private LinearLayout renameLayout;
    private LinearLayout deleteLayout;
    private LinearLayout propertiesLayout;
    private ImageView deleteIcon;
    private TextView deleteLabel;


    /**
     * Reads "pos" and "name_file" from the arguments. Only the hide, rename and delete rows get
     * click handlers.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.hdmxplayerbottom_sheet_layout, container, false);
        hideLayout = view.findViewById(R.id.lv_hide_bottom_main);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Without a "pos" entry getInt returns 0; without "name_file" the title stays
                // empty because setText receives null.
                position = bundle.getInt("pos");
                fileName = bundle.getString("name_file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToastUtils.show(getActivity(), "Some error occurs");
        }
        renameLayout = view.findViewById(R.id.lv_bottomSheet_rename);
        // The row with the share id becomes the delete row; its click reports "delete_main" below.
        deleteLayout = view.findViewById(R.id.lv_share_vList);
        propertiesLayout = view.findViewById(R.id.lv_properties_main);
        deleteIcon = view.findViewById(R.id.img_delete_main_bottomView);
        deleteLabel = view.findViewById(R.id.tv_delete_main_bottomView);
        nameLabel = view.findViewById(R.id.tv_bottomScreen_name);
        // Properties is hidden and never given a handler, so this sheet offers only the three
        // actions.
        propertiesLayout.setVisibility(View.GONE);
        deleteIcon.setImageResource(R.drawable.ic_delete);
        deleteLabel.setText(R.string.delete);
        nameLabel.setText(fileName);
        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // These keys differ from those of ItemMenuSheet, so a host implementing both
                // interfaces with one onOptionSelected method can still tell the two sheets apart.
                listener.onOptionSelected("for_hide", position);
                dismiss();
            }
        });
        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onOptionSelected("rename_main", position);
                dismiss();
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onOptionSelected("delete_main", position);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails with ClassCastException when the host activity does not implement this sheet's
            // Listener.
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
         * position is the value read from "pos", or 0 when it was absent.
         */
        void onOptionSelected(String key, int position);
    }

}
