package unnamed;

import android.content.Context;

/**
 * Wraps a Context so it can be passed to AdListener2. The field is public and can be reassigned.
 */
public final class AdContextHolder {
    public Context context;

    public AdContextHolder(Context context) {
        this.context = context;
    }

}
