/*
 * Robolectric tests of the photo index, Gallery107004. The grid must show four thumbnails with the
 * right pixels, a second bind must be a cache hit, an ImageLoadTask for a view whose tag has moved
 * on must leave it blank, and a tap must open the viewer at that position.
 */
package com.mivorio.dev623845.app680924;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * NATIVE graphics mode decodes the real JPEG bytes, so pixel colours can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIndexTest {

    private static ImageView thumbnail(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers pass positions on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void gridShowsEveryPhotoAndFillsItsThumbnail() throws Exception {
        Gallery107004 activity = Support.index();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(4, grid.getChildCount());
        // Four children in four columns: every photo sits in one row.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The expected RGB of each photo, in grid order. Alpha is not compared.
        int[] colours = {0xFFC107, 0x42A5F5, 0x43A047, 0xE53935};
        for (int i = 0; i < colours.length; i++) {
            ImageView view = thumbnail(grid, i);
            // Thumbnails load in the background, so the test runs the looper until a decoded
            // BitmapDrawable is set.
            Support.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable);
            int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10);
            // A tolerance of 8 per channel allows for JPEG's lossy compression.
            assertEquals(Color.red(colours[i]), Color.red(pixel), 8);
            assertEquals(Color.green(colours[i]), Color.green(pixel), 8);
            assertEquals(Color.blue(colours[i]), Color.blue(pixel), 8);
        }
    }

    @Test
    public void secondBindIsServedFromTheCacheAtOnce() throws Exception {
        Gallery107004 activity = Support.index();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Waiting for position 1 to load first puts its image in the ImageCache.
        Support.idleUntil(() -> thumbnail(grid, 1).getDrawable() != null);

        RecyclerView.ViewHolder holder = activity.photoAdapter.createViewHolder(grid, 0);
        // A fresh holder bound to the same position should be filled from the cache during the
        // bind itself.
        activity.photoAdapter.onBindViewHolder(holder, 1);
        ImageView rebound = holder.itemView.findViewById(R.id.thumbnail);
        // assertSame demands the very same drawable object, so no second decode took place.
        assertSame(thumbnail(grid, 1).getDrawable(), rebound.getDrawable());
        // The assertion expects the rebound view's tag to be null after a cache hit.
        assertNull(rebound.getTag());
    }

    @Test
    public void viewWhoseTagMovedOnIsNotOverwritten() throws Exception {
        Gallery107004 activity = Support.index();
        ImageView view = new ImageView(activity);
        // The view's tag names a different photo than the task's path, as it would after a
        // recycled view is rebound.
        view.setTag(Support.PHOTOS + "sky.jpg");
        ImageLoadTask task = new ImageLoadTask(view, Support.PHOTOS + "rose.jpg");
        task.execute();
        // get blocks until doInBackground finishes, and idling the main looper then runs
        // onPostExecute.
        task.get();
        ShadowLooper.idleMainLooper();
        // onPostExecute found the tag mismatch and left the view without a drawable.
        assertNull(view.getDrawable());
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        Gallery107004 activity = Support.index();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery107004_Content.class.getName(), next.getComponent().getClassName());
        // index_position carries the tapped adapter position to the viewer.
        assertEquals(2, next.getIntExtra("index_position", -1));
    }
}
