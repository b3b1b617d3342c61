/*
 * Keeps decoded asset images in a process-wide LRU cache measured in kilobytes, behind a lazily
 * built singleton. A miss in getBitmap starts the caller's ImageLoadTask, which decodes in the
 * background and stores the result through put. The next lookup for that path then hits.
 */
package barcelona.fondos.wallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * One cache of decoded images, shared by every screen and keyed by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache() {
        // An eighth of the heap, counted in kilobytes.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Entries are weighed in kilobytes to match the capacity's unit; for example, a
                // bitmap of 1,048,576 bytes counts as 1024.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so that two threads using the cache for the first time cannot build two caches.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the path. When there is none, the task is started to load
     * it and null is returned.
     */
    public BitmapDrawable getBitmap(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // An AsyncTask can run only once, so callers pass a fresh task for every lookup; on a
            // hit the task is never executed.
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
