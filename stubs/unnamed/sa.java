// Stands in for the chart library's base chart view (not served), with the members EqualizerFragment uses.
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public abstract class sa extends View {

    public rz b_2 = new rz(), c = new rz();
    public final ArrayList<rx> d = new ArrayList<>();
    public final Style e = new Style();
    public a f;
    public int g, h;
    public b a_3 = b.VERTICAL;

    public sa(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
        invalidate();
    }

    public void b() {
        invalidate();
    }

    public enum a { d }

    public enum b { VERTICAL }

    public static final class Style {
        public Paint d;
    }
}
