package unnamed;

import android.support.design.widget.BottomSheetDialogFragment;

public class BottomSheetBase extends BottomSheetDialogFragment {
}
