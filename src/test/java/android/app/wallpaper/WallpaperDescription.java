// Stand-in for the Android 16 SDK's android.app.wallpaper.WallpaperDescription, which android-all 15 lacks: Robolectric
// 4.18.1's ShadowWallpaperManager names it in a method signature, so WallpaperManager cannot even load without it.
// No member is used.
package android.app.wallpaper;

public final class WallpaperDescription {
}
