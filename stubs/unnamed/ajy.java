package unnamed;

import android.content.Context;

// Stands in for the unserved fancy alert dialog library's dialog and its builder; the caller builds the view itself.
public class ajy {
    public ajy(a builder, byte unused) {
    }

    public static class a {
        public String a, b, c, d;
        public Context e;
        public int f;
        public AlertIconDefaults g;
        public AlertStyle h;
        public AlertClickCallback i, j;
        public int k, l, m;
        public boolean n;

        public a(Context context) {
            e = context;
        }
    }
}
