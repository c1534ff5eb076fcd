package unnamed;

import android.app.Dialog;
import android.view.View;

// Stands in for the fancy alert dialog library's positive button listener: runs the builder's callback, then dismisses.
public class AlertPositiveListener implements View.OnClickListener {
    private final FancyAlertDialog.Builder builder;
    private final Dialog dialog;

    public AlertPositiveListener(FancyAlertDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.positiveListener.onClick();
        dialog.dismiss();
    }
}
