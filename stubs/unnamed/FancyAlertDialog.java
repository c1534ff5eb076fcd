package unnamed;

import android.content.Context;

// Stands in for the unserved fancy alert dialog library's dialog and its builder; the caller builds the view itself.
public class FancyAlertDialog {
    public FancyAlertDialog(Builder builder) {
    }

    public static class Builder {
        public String title, message, positiveBtnText, negativeBtnText;
        public Context context;
        public int icon;
        public AlertIconDefaults iconVisibility;
        public AlertStyle animation;
        public AlertClickCallback positiveListener, negativeListener;
        public int positiveBtnColor, negativeBtnColor, backgroundColor;
        public boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
