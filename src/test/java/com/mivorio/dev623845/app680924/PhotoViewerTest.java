/*
 * Robolectric tests of the photo viewer, Gallery107004_Content. It must open at the index_position
 * extra or at 0, and the captions menu item must hide and show captions on every live page. The
 * hidden state must survive recreation and reach pages made later, and the viewer's colorPrimary
 * must differ from the index's.
 */
package com.mivorio.dev623845.app680924;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private static ActivityController<Gallery107004_Content> open(Intent intent) {
        // setup drives the lifecycle up to visible, and idling the main looper lets the pager
        // create its pages.
        ActivityController<Gallery107004_Content> controller =
                Robolectric.buildActivity(Gallery107004_Content.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static ActivityController<Gallery107004_Content> openAt(int position) {
        return open(new Intent().putExtra("index_position", position));
    }

    private static View page(Gallery107004_Content activity, int position) {
        // Reads the view of the page at a position through the viewer's adapter; that position
        // must have a live page.
        return activity.photoAdapter.fragments.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int captionVisibility(Gallery107004_Content activity, int position) {
        return page(activity, position).findViewById(R.id.captionBox).getVisibility();
    }

    @Test
    public void opensAtTheExtrasPositionOrTheFirstPhoto() {
        // Opening at 2 also checks that page's title and caption against the photo data.
        Gallery107004_Content activity = openAt(2).get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Leaf", text(page, R.id.title));
        assertEquals("A green leaf.", text(page, R.id.caption));
        assertEquals(View.VISIBLE, captionVisibility(activity, 2));

        // With no extra, the viewer opens at the first photo.
        Gallery107004_Content plain = open(new Intent()).get();
        assertEquals(0, plain.viewPager.getCurrentItem());
        assertEquals("Amber", text(page(plain, 0), R.id.title));
    }

    @Test
    public void captionsToggleOnEveryLivePage() {
        Gallery107004_Content activity = openAt(1).get();
        // With page 1 current and ViewPager's default of one page on each side, pages 0, 1 and 2
        // all have views, and each must follow the toggle.
        shadowOf(activity).clickMenuItem(R.id.captions);
        for (int i = 0; i <= 2; i++) {
            assertEquals(View.INVISIBLE, captionVisibility(activity, i));
        }
        shadowOf(activity).clickMenuItem(R.id.captions);
        for (int i = 0; i <= 2; i++) {
            assertEquals(View.VISIBLE, captionVisibility(activity, i));
        }
    }

    @Test
    public void hiddenCaptionsStayHiddenAfterRecreation() {
        ActivityController<Gallery107004_Content> controller = openAt(1);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // recreate tears down the activity and rebuilds it from saved state, so the restored pages
        // are made from their fragment arguments.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        Gallery107004_Content activity = controller.get();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Still hidden, because setCaptionVisibility stored the state in the page's arguments.
        assertEquals(View.INVISIBLE, captionVisibility(activity, 1));

        // A page made after recreation takes the state too.
        activity.viewPager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, captionVisibility(activity, 3));
    }

    @Test
    public void viewerRunsInThePinnedStyle() {
        Gallery107004_Content viewer = openAt(0).get();
        Gallery107004 index = Support.index();
        TypedValue value = new TypedValue();
        index.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
        // The index and the viewer resolve different colorPrimary values, so the two screens do
        // not share one theme colour.
        assertEquals(0xFFFFC107, value.data);
        viewer.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
        assertEquals(0xFFB0BEC5, value.data);
    }
}
