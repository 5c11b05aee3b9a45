package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class
 * in a method signature, and SDK 35 lacks it, so loading the shadow fails without it.
 */
public final class WallpaperDescription {
}
