package unnamed;

import android.app.Dialog;
import android.view.View;

// Stands in for the fancy alert dialog library's negative button listener: runs the builder's callback, then dismisses.
public class AlertNegativeListener implements View.OnClickListener {
    private final ajy.a builder;
    private final Dialog dialog;

    public AlertNegativeListener(ajy.a builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.j.onClick();
        dialog.dismiss();
    }
}
