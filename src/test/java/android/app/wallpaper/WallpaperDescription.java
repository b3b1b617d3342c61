package android.app.wallpaper;

/**
 * Empty: Robolectric 4.18.1's ShadowWallpaperManager names this class, which the SDK 35 jar
 * lacks, so WallpaperManager loads in tests only with it.
 */
public final class WallpaperDescription {
}
