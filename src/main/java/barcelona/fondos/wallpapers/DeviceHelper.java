/*
 * Fixed answers for wallpaper setting: no device needs the set-as chooser, none has a fallback,
 * and the fallback only shows a long failure toast.
 */
package barcelona.fondos.wallpapers;

import android.app.Activity;
import android.widget.Toast;

/**
 * Device-specific choices for setting a wallpaper. No device is flagged in this build.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    /** Read only below API 9, where no device needs the set-as chooser. */
    public static boolean requiresSetAsChooser() {
        return false;
    }

    public static boolean hasWallpaperFallback() {
        return false;
    }

    public static void openWallpaperFallback(Activity activity) {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
