/*
 * Static helpers that every screen shares: one reads the manifest's application theme, the other
 * handles the options items common to all screens.
 */
package com.mivorio.dev623845.app680924;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

/**
 * App-wide settings that the screens share.
 */
public final class AppConfig {
    private AppConfig() {
    }

    /** The app's theme, as the manifest gives it. */
    public static int getThemeId(Context context) {
        // The theme resource declared on the manifest's application element, read at run time.
        return context.getApplicationInfo().theme;
    }

    /** Handles the options items that every screen shares: Up closes the screen. */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        // False tells the caller that the item is not a shared one, so the caller must handle it
        // or pass it on.
        return false;
    }
}
