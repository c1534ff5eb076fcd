// Stands in for the chart library's axis (not served), with the members EqualizerFragment uses.
package unnamed;

public class rz {

    public boolean n;
    public a h;
    public float min, max;

    public void f() {
        min = -300;
        max = 3300;
    }

    public enum a { a }
}
