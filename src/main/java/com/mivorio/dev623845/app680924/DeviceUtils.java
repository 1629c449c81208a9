/*
 * Gives grid layouts two screen facts: whether a grid may grow past its minimum column count, and
 * how many pixels wide the 360 dp reference width is on this screen.
 */
package com.mivorio.dev623845.app680924;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

/**
 * Facts about the screen that layouts depend on.
 */
public final class DeviceUtils {
    /** The width, in dp, of the phone screen that the minimum column count is meant for. */
    private static final float REFERENCE_WIDTH_DP = 360;

    private DeviceUtils() {
    }

    /** Grids add columns on large screens and in landscape; elsewhere they keep their minimum. */
    public static boolean usesAdaptiveColumns(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // For example, a tablet with a smallestScreenWidthDp of 600 qualifies in both
        // orientations, while a phone qualifies only while it is turned sideways.
        return configuration.smallestScreenWidthDp >= 600
                || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The reference width in pixels on this screen. */
    public static int getReferenceWidth(Context context) {
        // applyDimension scales by density and the cast drops the fraction, so the result is 1080
        // at density 3 and 540 at density 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, REFERENCE_WIDTH_DP,
                context.getResources().getDisplayMetrics());
    }
}
