package unnamed;

import android.view.View;

/**
 * Callback for item clicks and long presses by position.
 */
public interface OnViewActionListener
{
    void onItemClick(View view, int position);

    void onItemLongClick();
}
