// Stand-in for the analytics service, which this build has none of: events go to the log.
package barcelona.fondos.wallpapers;

import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void trackEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
