/*
 * Constant switches read by callers; each returns a fixed value, so nothing changes at run time.
 */
package barcelona.fondos.wallpapers;

/**
 * Switches for the app's optional features.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    /** The app offers wallpapers, so setting one is never disabled. */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
