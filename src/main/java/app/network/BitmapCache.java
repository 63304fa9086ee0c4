/*
 * In-memory LRU cache that Volley's ImageLoader uses for decoded bitmaps, keyed by the string the
 * loader passes. The size limit and sizeOf are both counted in kilobytes, so they stay comparable.
 */
package app.network;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache() {
        this(getDefaultCacheSize());
    }

    public BitmapCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        // Counts kilobytes, rounded down. A 200x100 ARGB_8888 bitmap has 800 bytes per row, so 800
        // × 100 / 1024 = 78.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    public static int getDefaultCacheSize() {
        final int maxMemory
                = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Takes one eighth of the heap limit. For example, a 256 MB limit is 262144 KB, which
        // gives a 32768 KB cache.
        return maxMemory / 8;
    }
}
