// Stands in for the chart library's line data set (not served), with the members EqualizerFragment uses.
package unnamed;

import java.util.ArrayList;

public class rx {

    public final ArrayList<Float> a = new ArrayList<>();
    public float d;
    public int e;
    public boolean g;

    public void a(String label, float value) {
        a.add(value);
    }

    public void a(float[] values) {
        for (int i = 0; i < values.length; i++) {
            a.set(i, values[i]);
        }
    }
}
