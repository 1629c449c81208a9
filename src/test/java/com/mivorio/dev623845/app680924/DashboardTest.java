/*
 * Robolectric tests of the launcher dashboard. Each starts MainActivity through the package's
 * launch intent, then checks the title, the action bar, the section list and a tap, the share
 * item, and how the grid's column count follows the screen width.
 */
package com.mivorio.dev623845.app680924;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails unless the manifest's launcher activity is MainActivity, so the tests run the real
        // entry point.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup drives create, start, resume and visible, and idling the main looper then runs
        // whatever those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void listsSectionsAndTapOpensPhotoIndex() {
        MainActivity activity = start();
        // The title is app_name, which reaches setTitle through getActivityTitle.
        assertEquals("Yellow Wallpaper", activity.getTitle().toString());
        assertTrue(activity.getSupportActionBar().isShowing());
        RecyclerView list = activity.findViewById(R.id.recycler);
        // One child, because activity_000_classes has one entry in this build.
        assertEquals(1, list.getChildCount());
        // The row shows that activity's manifest label, not its class name.
        assertEquals("Photos", ((TextView) list.getChildAt(0)).getText().toString());
        // Robolectric's default screen is narrow: the minimum of two columns.
        assertEquals(2, ((ColumnGridLayoutManager) list.getLayoutManager()).getSpanCount());

        list.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so the test can read its
        // target class.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery107004.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppByName() {
        MainActivity activity = start();
        // The share item must exist in the options menu, and clicking it must report the click as
        // handled.
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.share));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        // The send intent is taken out of the started chooser with Support.chosen before it is
        // checked.
        Intent send = Support.chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text extra is app_name, as FeatureChecks.createShareIntent puts it.
        assertEquals("Yellow Wallpaper", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void columnCountWaitsForAWidthThenFollowsIt() {
        MainActivity activity = start();
        // A standalone RecyclerView lets the test decide when attach and layout happen.
        RecyclerView list = new RecyclerView(activity);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 2);
        list.setLayoutManager(layoutManager);
        layoutManager.onAttachedToWindow(list);
        // Attached but not yet laid out, so there is no width yet and the count stays at the
        // minimum of two.
        assertEquals(2, layoutManager.getSpanCount());

        // 1280 px against a 360 px reference: columns of about 180 px.
        list.layout(0, 0, 1280, 800);
        // The test dispatches the global layout event by hand after setting the size. The expected
        // 7 is 1280 divided by 180, rounded down.
        list.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(7, layoutManager.getSpanCount());

        // Attached again, it starts from its minimum, not from the count it set.
        layoutManager.onAttachedToWindow(list);
        assertEquals(7, layoutManager.getSpanCount());
    }
}
