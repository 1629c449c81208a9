// Stand-in for the host, not for the app: Robolectric 4.18.1's WallpaperManager shadow names this
// Android 16 class in its method signatures, and SDK 35's android-all lacks it, so without it
// WallpaperManager cannot load. On SDK 35 nothing calls it.
package android.app.wallpaper;

/**
 * Has no members, unlike the real Android 16 class, which holds wallpaper description data.
 */
public final class WallpaperDescription {
}
