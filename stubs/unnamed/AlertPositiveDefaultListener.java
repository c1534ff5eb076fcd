package unnamed;

import android.app.Dialog;
import android.view.View;

// Stands in for the fancy alert dialog library's positive button listener when no callback is set: dismisses.
public class AlertPositiveDefaultListener implements View.OnClickListener {
    private final Dialog dialog;

    public AlertPositiveDefaultListener(FancyAlertDialog.Builder builder, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
