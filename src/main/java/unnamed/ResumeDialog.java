/*
 * Shows a dialog asking whether to start a video over or resume it, with the title from the
 * "video_title" argument and a checkbox. Clicks are forwarded as raw views to the host activity,
 * which must implement both ClickListener and DismissListener and tells the choices apart itself.
 * Start and resume close the dialog after reporting; the checkbox only reports.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telmevik.player.videoplayer.R;

/**
 * Custom Dailog created for the application
 */
public final class ResumeDialog extends DialogFragment {


    ClickListener clickListener;
    private TextView titleLabel;
    private TextView startLabel;
    private TextView resumeLabel;
    private CheckBox checkBox;
    private String videoTitle;
    private DismissListener dismissListener;

    public interface ClickListener {
        /**
         * Receives the clicked view itself, so the host must tell start, resume and the checkbox
         * apart from the view it is given.
         */
        void onClicked(View view);
    }

    public interface DismissListener {
        void onDismissed();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hdmxplayerresume_dialog, container, false);
        titleLabel = view.findViewById(R.id.tv_title_resume_dialog);
        startLabel = view.findViewById(R.id.tv_start_resume_dialog);
        resumeLabel = view.findViewById(R.id.tv_res_resume_dialog);
        checkBox = view.findViewById(R.id.cb_resume_dialog);

        startLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                clickListener.onClicked(view);
                dismiss();
            }
        });

        resumeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                clickListener.onClicked(view);
                dismiss();
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // No dismiss here, so toggling the checkbox leaves the dialog open for a start or
                // resume choice.
                clickListener.onClicked(view);
            }
        });

        if (getArguments() != null) {
            videoTitle = getArguments().getString("video_title");
            titleLabel.setText(videoTitle);
        }

        return view;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts must succeed; the host activity has to implement both interfaces or
            // attachment throws.
            clickListener = (ClickListener) context;
            dismissListener = (DismissListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement BottomSheetListener");
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including the dismiss() calls after start and resume, so the
        // host is notified once the dialog is gone however it closed.
        dismissListener.onDismissed();
    }

}
