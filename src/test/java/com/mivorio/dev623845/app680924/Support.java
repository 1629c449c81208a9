/*
 * Helpers the Robolectric tests share for driving the gallery. They launch the index and viewer
 * screens, swap in a list of photo file names, poll the main looper while background work runs,
 * read streams and bundled assets, and build context menus and unwrap chooser intents. Every
 * launcher drains the main looper before returning, so work posted during creation has already
 * run. photoFiles acts on one activity that is already built, so only that activity's later reads
 * see the new list.
 */
package com.mivorio.dev623845.app680924;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for background work, reading bytes, menus and choosers. */
final class Support {
    /**
     * Asset folder prefix. For example, photo("amber.jpg") opens PHOTOS + "amber.jpg" from the
     * app's assets.
     */
    static final String PHOTOS = "Gallery107004/gallery_680924_623845_107004/";

    private Support() {
    }

    static Gallery107004 index() {
        Gallery107004 activity = Robolectric.buildActivity(Gallery107004.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The position travels as the int extra "index_position".
     */
    static Gallery107004_Content viewerAt(int position) {
        Gallery107004_Content activity = Robolectric.buildActivity(Gallery107004_Content.class,
                new Intent().putExtra("index_position", position)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Makes the screen read these names as its photo files. Strings read from resources are not
     * the literal "", so an empty name is passed as new String("").
     */
    static void photoFiles(Activity activity, String... files) {
        // The replacement Resources reuses the same assets, metrics and configuration, so every
        // other lookup answers as before. Only the photo-file array is swapped, and only for this
        // activity's mResources field.
        Resources real = activity.getResources();
        ReflectionHelpers.setField(activity, "mResources",
                new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        return id == R.array.Gallery107004_photo_files ? files : super.getStringArray(id);
                    }
                });
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, so roughly five seconds or more pass before
        // giving up. The sleep lets background threads progress between idles.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked again so that a timeout fails as an assertion instead of
        // passing silently.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * try-with-resources closes the caller's stream, even when a read throws. The bytes are copied
     * in 4096-byte chunks until read returns -1.
     */
    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static byte[] photo(String fileName) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + fileName));
    }

    /** Builds the context menu that a long press on the view would show. */
    static ContextMenu contextMenu(View view) {
        // createContextMenu fills the builder through the view's context-menu callbacks without
        // showing anything on screen.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    /** Long-presses the index's thumbnail at this position and picks the menu item in the group. */
    static void longPressThumbnail(Gallery107004 index, int position, int groupId) {
        RecyclerView grid = index.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition gives null when that position has no laid-out holder,
        // which ends in a NullPointerException here.
        index.onContextItemSelected(itemInGroup(
                contextMenu(grid.findViewHolderForAdapterPosition(position).itemView), groupId));
    }

    /**
     * Returns the first item whose group matches. If the group has no item, an AssertionError is
     * thrown.
     */
    static MenuItem itemInGroup(Menu menu, int groupId) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item in group " + groupId);
    }

    /** The intent that a chooser offers. */
    static Intent chosen(Intent chooser) {
        // Fails unless the intent is a chooser, then returns the intent it wraps under
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
