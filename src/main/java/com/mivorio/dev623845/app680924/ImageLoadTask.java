/*
 * Loads one asset path for one ImageView. doInBackground opens and decodes the asset and stores it
 * in the shared ImageCache. onPostExecute then runs on the main thread and sets the image only if
 * the view still exists and its tag still equals the path, so callers must tag the view before the
 * task can finish.
 */
package com.mivorio.dev623845.app680924;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread into the ImageCache, then shows it in its ImageView while
 * the view's tag still names that asset (recycled views are rebound to other paths).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Held weakly, so a pending task does not keep a detached view, and through it its activity,
     * alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final String assetPath;
    /**
     * Taken from the view here, on the calling thread, so the background work never touches the
     * view.
     */
    private final Resources resources;
    private final ImageCache cache;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<>(view);
        this.assetPath = assetPath;
        this.resources = view.getResources();
        this.cache = ImageCache.getInstance(view.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
            // Cached before returning, so the next request for this path is a hit even when this
            // view has moved on.
            cache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset gives null, and onPostExecute then leaves the view
            // untouched.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // Suppose a recycled view is retagged from rose.jpg to sky.jpg: it ignores the rose.jpg
        // result. equals is called on the path, so a null tag simply fails the check.
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
