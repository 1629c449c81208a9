/*
 * Static checks for where a photo can go to become the wallpaper. Each check asks the package
 * manager whether any activity resolves the intent. A last method opens the picker.
 */
package com.mivorio.dev623845.app680924;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Where a photo can go to become the wallpaper: the "set as" chooser (ACTION_ATTACH_DATA), or
 * else the system's wallpaper picker (ACTION_SET_WALLPAPER).
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    private static boolean resolves(Intent intent) {
        // Taken from MivorioApplication, so no caller needs a Context, but that instance must
        // already have been created.
        PackageManager packageManager = MivorioApplication.getInstance().getPackageManager();
        // resolveActivity returns null when no installed activity handles the intent.
        return intent.resolveActivity(packageManager) != null;
    }

    /** True when some app takes an image through the "set as" chooser. */
    public static boolean supportsAttachIntent() {
        // Only activities that accept an image type for ACTION_ATTACH_DATA match this intent.
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** True when a wallpaper picker can be opened in place of the "set as" chooser. */
    public static boolean hasFallbackPicker() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallbackPicker(Activity activity) {
        // Wrapped in a chooser titled set_as_chooser_title, so the user picks among pickers
        // instead of one default.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
