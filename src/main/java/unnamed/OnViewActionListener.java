package unnamed;

import android.view.View;

/**
 * Callback for item clicks by position and for clearing the selection.
 */
public interface OnViewActionListener
{
    void onItemClick(View view, int position);

    void onSelectionCleared();
}
