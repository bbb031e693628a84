/*
 * Keeps two shared wallpaper lists (home and popular) and a thumbnail cache keyed by image path,
 * all in static fields that each use their own lock, so every caller of getInstance sees the same
 * data. Setters refill a list in place and getters hand back copies, so callers never hold the
 * live list. setWallpaper loads an image URL through Glide as a bitmap, applies it with the system
 * WallpaperManager on a new thread, and passes a success or fail string id to App.showToast.
 */
package com.obtetix.lib.kika.managers;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KikaWallpaperManager {
    @NonNull
    private final static List<KikaWallpaperInfo> mHomeList = new ArrayList<>();
    @NonNull
    private final static List<KikaWallpaperInfo> mPopularList = new ArrayList<>();

    @Nullable
    private static KikaWallpaperManager sInstance;

    @NonNull
    private final static Map<String, WeakReference<Drawable>> mCachedThumbnails = new HashMap<>();

    @StringRes
    public static int getSetWallpaperStartStringResId() {return R.string.set_wallpaper_setting;}

    @StringRes
    public static int getSetWallpaperSuccessStringResId() {return R.string.set_wallpaper_success;}

    @StringRes
    public static int getSetWallpaperFailStringResId() {return R.string.set_wallpaper_fail;}

    private KikaWallpaperManager() {}

    @NonNull
    public static synchronized KikaWallpaperManager getInstance() {
        if(sInstance == null) {
            sInstance = new KikaWallpaperManager();
        }

        return sInstance;
    }

    @NonNull
    public List<KikaWallpaperInfo> getHomeWallpaperList() {
        synchronized (mHomeList) {
            // Copied while holding the same lock setList takes, so the caller gets a consistent
            // snapshot that later setter calls do not change.
            return new ArrayList<>(mHomeList);
        }
    }

    public void setHomeWallpaperList(List<KikaWallpaperInfo> homeWallpaperList) {
        setList(homeWallpaperList, mHomeList);
    }

    @NonNull
    public List<KikaWallpaperInfo> getPopularWallpaperList() {
        synchronized (mPopularList) {
            return new ArrayList<>(mPopularList);
        }
    }

    public void setPopularWallpaperList(@Nullable List<KikaWallpaperInfo> popularWallpaperList) {
        setList(popularWallpaperList, mPopularList);
    }


    /**
     * Refills cache in place under its own lock, which the getters take to copy it, so a reader
     * never sees it half filled; a null list leaves it empty.
     */
    private void setList(@Nullable List<KikaWallpaperInfo> list, @NonNull List<KikaWallpaperInfo> cache) {
        synchronized (cache) {
            cache.clear();

            if(list != null) cache.addAll(list);
        }
    }

    /**
     * Returns at once; nothing else happens until Glide calls onResourceReady with the loaded
     * bitmap.
     */
    public static void setWallpaper(@NonNull final Context ctx, @NonNull final KikaWallpaperInfo wallpaper) {
        Glide.with(ctx)
                .load(wallpaper.getImgUrl())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                        // setBitmap runs on its own thread rather than on the thread that delivers
                        // the Glide callback.
                        Thread setWallpaperThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Starts from the fail id and switches only on a true result, so
                                // each run passes exactly one of the two ids.
                                int messageId = getSetWallpaperFailStringResId();
                                if (setWallPaper(ctx, resource)) {
                                    messageId = getSetWallpaperSuccessStringResId();
                                }

                                App.showToast(messageId);

                            }
                        });
                        setWallpaperThread.start();
                    }
                });
    }

    /**
     * Any exception thrown by setBitmap yields false instead of propagating to the calling thread.
     */
    private static boolean setWallPaper(@NonNull Context context, @NonNull Bitmap wallPaper) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        boolean result = true;

        try {
            wallpaperManager.setBitmap(wallPaper);
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * A null or empty path stores nothing; a repeated path replaces the earlier entry, and a null
     * thumb is stored as a reference to null.
     */
    public static void setCachedThumbnails(@Nullable Drawable thumb, @Nullable String imgPath) {
        if(!TextUtils.isEmpty(imgPath)) {
            synchronized (mCachedThumbnails) {
                mCachedThumbnails.put(imgPath, new WeakReference<>(thumb));
            }
        }
    }

    @Nullable
    public static Drawable getCachedThumbnails(@Nullable String imgPath) {
        // Returns before taking the lock, since setCachedThumbnails never stores an empty key.
        if(TextUtils.isEmpty(imgPath)) return null;

        synchronized (mCachedThumbnails) {
            WeakReference<Drawable> drawableRef = mCachedThumbnails.get(imgPath);

            // Null both when the path was never cached and when its drawable has been collected.
            return drawableRef == null ? null : drawableRef.get();
        }
    }
}
