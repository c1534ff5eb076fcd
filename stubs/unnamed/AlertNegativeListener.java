package unnamed;

import android.app.Dialog;
import android.view.View;

// Stands in for the fancy alert dialog library's negative button listener: runs the builder's callback, then dismisses.
public class AlertNegativeListener implements View.OnClickListener {
    private final FancyAlertDialog.Builder builder;
    private final Dialog dialog;

    public AlertNegativeListener(FancyAlertDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.negativeListener.onClick();
        dialog.dismiss();
    }
}
