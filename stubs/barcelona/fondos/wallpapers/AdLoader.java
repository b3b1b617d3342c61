// Stand-in for the ad network, which this build has none of: the ad area stays empty.
package barcelona.fondos.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    private AdLoader() {
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout) {
    }
}
