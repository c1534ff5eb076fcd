/*
 * Wraps an AlertDialog behind a builder. Setter calls on AppDialogBuilder only record values in
 * its Params, and create() copies them all into an AlertDialog.Builder at once. Because nothing is
 * read until create(), setters may be called in any order, and a later call to the same setter
 * replaces the earlier value. The resulting AppDialog forwards show, dismiss and cancelability to
 * the dialog it holds.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * An AlertDialog built by AppDialogBuilder from its params.
 */
public class AppDialog {
    /**
     * Package-private, so other classes in this package can reach the underlying dialog directly.
     */
    final AlertDialog dialog;

    AppDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public static class Params {
        public CharSequence title;
        public CharSequence message;
        public View view;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public CharSequence[] items;
        /**
         * Index of the preselected item, used only when items is non-null; it defaults to 0.
         */
        public int checkedItem;
        public DialogInterface.OnClickListener itemListener;
    }

    public static class AppDialogBuilder {
        /**
         * Public, so callers can also set fields such as items directly. create() reads whatever
         * is here at the moment it runs.
         */
        public final Params params = new Params();
        private final Context context;

        public AppDialogBuilder(Context context) {
            this.context = context;
        }

        public AppDialogBuilder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public AppDialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public AppDialogBuilder setMessage(int messageId) {
            params.message = context.getText(messageId);
            return this;
        }

        public AppDialogBuilder setView(View view) {
            params.view = view;
            return this;
        }

        public AppDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public AppDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public AppDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public AppDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
            // The default label is the literal text "Cancel", not a string resource.
            return setNegativeButton("Cancel", listener);
        }

        public AppDialogBuilder setCancelListener(DialogInterface.OnClickListener listener) {
            // Sets the negative button labelled "Cancel" with this listener. It is not registered
            // with setOnCancelListener, so cancelling by back press does not call it.
            return setNegativeButton(listener);
        }

        public AppDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            params.items = items;
            params.checkedItem = checkedItem;
            params.itemListener = listener;
            return this;
        }

        public AppDialog create() {
            // Every field is passed, even when unset. A null title, message or view simply leaves
            // that part out of the AlertDialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(params.title)
                    .setMessage(params.message)
                    .setView(params.view)
                    .setPositiveButton(params.positiveText, params.positiveListener)
                    .setNegativeButton(params.negativeText, params.negativeListener);
            if (params.items != null) {
                builder.setSingleChoiceItems(params.items, params.checkedItem, params.itemListener);
            }
            return new AppDialog(builder.create());
        }

        /**
         * Same as create(). Each call builds a new AlertDialog from the current params.
         */
        public AppDialog build() {
            return create();
        }
    }
}
