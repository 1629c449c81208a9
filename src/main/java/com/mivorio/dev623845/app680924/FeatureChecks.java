/*
 * Answers whether the platform level has wallpaper support, and builds the chooser that the share
 * item starts.
 */
package com.mivorio.dev623845.app680924;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What this device and app offer.
 */
public final class FeatureChecks {
    private FeatureChecks() {
    }

    /** WallpaperManager exists from API 5 on; below it the app offers no wallpaper item. */
    public static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /** A chooser that shares the app by name. */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app's name alone, so a receiver gets plain text and no file.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
        // createChooser makes the user pick a target each time, under the share_using title.
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
