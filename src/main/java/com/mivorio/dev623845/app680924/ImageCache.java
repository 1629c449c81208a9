/*
 * A process-wide LRU cache of decoded asset images, bounded by bytes. Callers pass getBitmap a
 * ready ImageLoadTask. On a hit the image comes back at once. On a miss that task starts, decodes
 * the asset in the background and stores the result with put, so later calls hit.
 */
package com.mivorio.dev623845.app680924;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one cache of decoded asset images, keyed by asset path and bounded by size in bytes.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // The limit is an eighth of the heap, in bytes. With a 256 MB heap that is 32 MB, enough
        // for about eight 1000 by 1000 ARGB_8888 images of 4,000,000 bytes each.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Sizes are measured in bytes to match the byte limit. LruCache evicts the least
                // recently used entries once the total passes that limit.
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Created lazily under the class lock, so two threads cannot make two caches. The context
     * argument is not read.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** Returns the cached image, or null after starting the task that loads it. */
    public BitmapDrawable getBitmap(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // Every miss starts its own task, so two misses for one path before the first load
            // ends decode it twice, and the later put replaces the earlier entry.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    /**
     * Package-private, so only code in this package fills the cache, such as ImageLoadTask on its
     * worker thread.
     */
    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
