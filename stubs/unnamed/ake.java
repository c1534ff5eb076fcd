package unnamed;

import android.content.Context;

// Stands in for Fabric (crash reporting, a shut-down service): does nothing.
public class ake {
    public static ake a(ake fabric) {
        return fabric;
    }

    public static class a {
        public boolean a;

        public a(Context context) {
        }

        public a a(Object... kits) {
            return this;
        }

        public ake a() {
            return new ake();
        }
    }
}
