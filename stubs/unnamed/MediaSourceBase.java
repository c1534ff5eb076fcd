// Stands in for the media engine's media source (not served): the items it plays, in order.
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MediaSourceBase {

    final List<Uri> items = new ArrayList<>();
}
