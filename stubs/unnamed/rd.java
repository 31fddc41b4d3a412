/*
 * Stand-in for the image loader (named rd in this code; the loader is not served). a_20(context)
 * starts a request: a(url), then a_14() (as a bitmap), a_12() (no transformation) or a(vf[]), then
 * a(target). The request fetches the URL off the main thread, decodes it, applies the
 * transformations and hands the bitmap to the target on the main thread, or tells the target of
 * the failure. Decoded bitmaps stay in a memory cache that a(context).a_19() clears.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class rd {
    private static rd instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized rd a(Context context) {
        if (instance == null) {
            instance = new rd();
        }
        return instance;
    }

    public static rd a_20(Context context) {
        return a(context);
    }

    public void a_19() {
        memoryCache.evictAll();
    }

    public Request a(String url) {
        return new Request(url);
    }

    public class Request {
        private final String url;
        private vf[] transforms = new vf[0];

        Request(String url) {
            this.url = url;
        }

        public Request a_14() {
            return this;
        }

        public Request a_12() {
            transforms = new vf[0];
            return this;
        }

        public Request a(vf[] transforms) {
            this.transforms = transforms;
            return this;
        }

        public void a(final yl<Bitmap> target) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = memoryCache.get(url);
                        if (bitmap == null) {
                            bitmap = fetch(url);
                            memoryCache.put(url, bitmap);
                        }
                        for (vf transform : transforms) {
                            bitmap = transform.a(bitmap);
                        }
                        final Bitmap result = bitmap;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                target.a(result, null);
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                target.a(e, null);
                            }
                        });
                    }
                }
            });
        }
    }

    static Bitmap fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        }
    }
}
