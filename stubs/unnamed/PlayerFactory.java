// Stands in for the media engine's player factory (not served).
package unnamed;

import android.content.Context;

public final class PlayerFactory {

    public static PlayerController create(Context context, TrackSelectorHolder trackSelector) {
        return new PlayerController(context);
    }
}
