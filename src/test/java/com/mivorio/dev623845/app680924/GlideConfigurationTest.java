/*
 * Checks that Glide decodes a bundled photo to ARGB_8888. It loads amber.jpg from the assets into
 * a 32 by 32 future and waits for the bitmap off the main thread.
 */
package com.mivorio.dev623845.app680924;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * NATIVE graphics mode makes Robolectric decode the real image bytes, so the bitmap's config comes
 * from an actual decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideConfigurationTest {

    @Test
    public void glideDecodesTheAppsPhotosInArgb8888() throws Exception {
        FutureTarget<Bitmap> target = Glide.with(RuntimeEnvironment.getApplication())
                .load(Uri.parse("file:///android_asset/" + Support.PHOTOS + "amber.jpg"))
                .asBitmap().into(32, 32);
        // Glide hands the result over on the main looper, and get() may only wait off it.
        Future<Bitmap> bitmap = Executors.newSingleThreadExecutor().submit(() -> target.get());
        // The main looper runs until the future is done, so Glide can hand over its result while
        // the worker thread waits.
        Support.idleUntil(bitmap::isDone);
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.get().getConfig());
    }
}
