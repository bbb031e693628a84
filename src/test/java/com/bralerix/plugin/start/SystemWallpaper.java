package com.bralerix.plugin.start;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's wallpaper under Robolectric: keeps the bitmap that the app sets. Runners name it in
 * their {@code @Config(shadows = ...)} in place of Robolectric's own WallpaperManager shadow, which
 * needs classes of a later Android than this build's SDK 35.
 */
@Implements(WallpaperManager.class)
public class SystemWallpaper {
    public static Bitmap bitmap;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        bitmap = fullImage;
        return 1;
    }
}
