/*
 * The one place where screens start other screens.
 */
package com.mivorio.dev623845.app680924;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class Navigator {
    private Navigator() {
    }

    public static void launch(Activity activity, Intent intent) {
        // The intent is started as given. If nothing resolves it, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(intent);
    }
}
