/*
 * Loads local image files into Bitmaps off the calling thread and keeps them in one process-wide
 * LRU memory cache keyed by file path. Each loadLocalImage overload first checks the cache with a
 * lookup that also compares the stored width and height. On a hit it calls back at once. Otherwise
 * it queues a decode on a four-thread pool, which stores the result and then calls back from that
 * pool thread. An entry records the size it was decoded at, and only the first entry stored for a
 * path is kept until eviction, so a request at another size misses the cache.
 */
package cn.sh.changxing.ct.mobile.view.music.lazyimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import cn.sh.changxing.ct.mobile.utils.FileUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单的本地图片缓存工具类
 */
public class LocalImageLoader {
    /**
     * Keyed by file path alone; each value also remembers the width and height requested when it
     * was decoded, and the lookups compare against those.
     */
    private LruCache<String, LazyImageModel> mMemoryCache;
    private static LocalImageLoader mInstance;
    private Context mContext;
    /**
     * Shared by all loads; at most four decodes run at once and further ones wait in the pool's
     * queue.
     */
    private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(4);

    private LocalImageLoader(Context context) {
        mContext = context;
        /*
         * 初始化缓存
         */
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Sizes are in kilobytes here and in sizeOf: a 64 MB heap gives 65536 KB, so the cache
        // holds up to 8192 KB of pixels.
        final int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, LazyImageModel>(cacheSize) {
            @Override
            protected int sizeOf(String key, LazyImageModel imageData) {
                // Row bytes times height is the bitmap's pixel memory; for example, 400 bytes per
                // row and 100 rows is 40000 bytes, which integer division counts as 39 KB, so
                // bitmaps under 1 KB count as zero.
                return imageData.imageData.getRowBytes() * imageData.imageData.getHeight() / 1024;
            }
        };
    }

    /**
     * The first call's context is kept for the life of the instance; later calls ignore their
     * argument.
     */
    public static LocalImageLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocalImageLoader(context);
        }
        return mInstance;
    }

    /**
     * 加载图片
     *
     * @param path      图片路径
     * @param mCallBack 回调
     */
    public void loadLocalImage(final String path, final LocalImageCallBack mCallBack) {
        // Only an entry stored by this overload, with width and height both zero, counts as a hit.
        Bitmap data = getBitmapFromMemCache(path, 0, 0);
        if (data != null) {
            mCallBack.onImageLoader(data, path);
        } else {
            mImageThreadPool.execute(new Runnable() {
                public void run() {
                    Bitmap bitmap = FileUtils.readBitMap(mContext, new File(path));
                    // When decoding yields null, nothing is cached and the callback is never
                    // called.
                    if (bitmap != null) {
                        addBitmapToMemoryCache(path, new LazyImageModel(bitmap, 0, 0));
                        mCallBack.onImageLoader(bitmap, path);
                    }
                }
            });
        }
    }

    /**
     * 根据指定宽度加载图片
     *
     * @param path      图片路径
     * @param mCallBack 回调
     * @param width     宽度
     */
    public void loadLocalImage(final String path, final LocalImageCallBack mCallBack, final int width) {
        // Matches on width alone; entries from this overload are stored with height 0.
        Bitmap data = getBitmapFromMemCache(path, width);
        if (data != null) {
            mCallBack.onImageLoader(data, path);
        } else {
            mImageThreadPool.execute(new Runnable() {
                public void run() {
                    Bitmap bitmap = FileUtils.readBitMapFixWidth(mContext, new File(path), width);
                    if (bitmap != null) {
                        addBitmapToMemoryCache(path, new LazyImageModel(bitmap, width, 0));
                        mCallBack.onImageLoader(bitmap, path);
                    }
                }
            });
        }
    }

    /**
     * 根据指定宽高加载图片
     *
     * @param path      图片路径
     * @param mCallBack 回调函数
     * @param width     宽度
     * @param height    高度
     */
    public void loadLocalImage(final String path, final LocalImageCallBack mCallBack,
                               final int width, final int height) {
        Bitmap data = getBitmapFromMemCache(path, width, height);
        if (data != null) {
            mCallBack.onImageLoader(data, path);
        } else {
            mImageThreadPool.execute(new Runnable() {
                public void run() {
                    Bitmap bitmap = FileUtils.readBitMap(mContext, new File(path), width, height);
                    if (bitmap != null) {
                        addBitmapToMemoryCache(path, new LazyImageModel(bitmap, width, height));
                        mCallBack.onImageLoader(bitmap, path);
                    }
                }
            });
        }
    }

    /********************* 以下为内部方法 *********************/
    /**
     * 异步加载图片后回调接口
     */
    public interface LocalImageCallBack {
        public void onImageLoader(Bitmap bitmap, String path);
    }

    /**
     * 将图片加入缓存
     */
    private synchronized void addBitmapToMemoryCache(String key, LazyImageModel data) {
        // If any entry already exists for the path, whatever size it holds, the new bitmap is not
        // stored, though the caller still receives it through the callback; synchronized so two
        // pool threads finishing the same path don't both put.
        if (getBitmapFromMemCache(key) == null) {
            if (data != null) {
                mMemoryCache.put(key, data);
            }
        }
    }

    /**
     * 从缓存中取出图片
     */
    private Bitmap getBitmapFromMemCache(String key) {
        LazyImageModel data = mMemoryCache.get(key);
        return data != null ? data.imageData : null;
    }

    /**
     * 根据指定宽度从缓存中加载图片
     */
    private Bitmap getBitmapFromMemCache(String key, int width) {
        LazyImageModel data = mMemoryCache.get(key);
        if (data != null) {
            if (data.width == width) {
                return data.imageData;
            }
        }
        return null;
    }

    /**
     * 根据指定宽高从缓存中加载图片
     */
    private Bitmap getBitmapFromMemCache(String key, int width, int height) {
        LazyImageModel data = mMemoryCache.get(key);
        if (data != null) {
            if (data.width == width && data.height == height) {
                return data.imageData;
            }
        }
        return null;
    }

    /**
     * 释放缓存
     */
    public void recoverCache() {
        try {
            // Empties the cache; bitmaps already handed to callbacks are not touched.
            mMemoryCache.evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
