package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the Android 15 jar lacks;
 * without it the first WallpaperManager call fails under test.
 */
public final class WallpaperDescription {
}
