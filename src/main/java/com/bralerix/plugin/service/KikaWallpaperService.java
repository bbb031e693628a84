/*
 * Drives a glitter live wallpaper: the service hands out one GlitterEffect-backed engine, which
 * loads four drawables by resource name and feeds them to the effect when the engine is created.
 * Becoming visible registers the sensor-driven translation updater and starts a self-rescheduling
 * draw loop, and becoming hidden unregisters it and cancels the pending frame. Surface creation
 * hands the updater to the effect, and surface resizing resets the effect's bounds. The shared
 * mVisible flag gates the loop, and one Handler with one Runnable ensures at most one frame is
 * queued at a time.
 */
package com.bralerix.plugin.service;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.support.annotation.DrawableRes;
import android.view.SurfaceHolder;

import com.bralerix.plugin.lv_glitter.GlitterEffect;
import com.bralerix.plugin.lv_glitter.SensorTranslationUpdater;

/**
 * Live wallpaper that draws the glitter effect, redrawing every DRAW_INTERVAL ms while visible.
 */
public class KikaWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        // Each call builds a separate engine with its own effect, updater and handler.
        return new GlitterLiveWallpaperEngine();
    }

    class GlitterLiveWallpaperEngine extends Engine {
        private static final String GLITTER_RESOURCE_TYPE = "drawable";
        private static final String GLITTER_BACKGROUND_RES_NAME = "glitter_background";
        private static final String GLITTER_LARGE_RES_NAME = "glitter_large";
        private static final String GLITTER_NORMAL_RES_NAME = "glitter_normal";
        private static final String GLITTER_SMALL_RES_NAME = "glitter_small";

        /**
         * 14 ms between frames caps the loop at about 71 frames per second (1000 / 14 ≈ 71.4),
         * plus the time each draw takes.
         */
        private static final int DRAW_INTERVAL = 14; // delay between frames in ms
        private GlitterEffect mGlitterEffect;
        private Canvas mCanvas;
        /**
         * draw returns before re-posting itself when this is false, so clearing it ends the loop.
         */
        private boolean mVisible = false;
        private SensorTranslationUpdater translationUpdater = new SensorTranslationUpdater(KikaWallpaperService.this);
        /**
         * A no-argument Handler binds to the looper of the thread that constructs the engine, so
         * frames run on that thread.
         */
        private Handler mHandler = new Handler();
        /**
         * A single reused Runnable instance lets removeCallbacks cancel exactly the queued frame.
         */
        private Runnable mDrawLayersRunnable = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        private GlitterLiveWallpaperEngine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            mGlitterEffect = new GlitterEffect(KikaWallpaperService.this);
            mGlitterEffect.setBackground(getGlitterRes(GLITTER_BACKGROUND_RES_NAME));
            mGlitterEffect.setGlitter(GlitterEffect.GlitterType.LARGE, getGlitterRes(GLITTER_LARGE_RES_NAME));
            mGlitterEffect.setGlitter(GlitterEffect.GlitterType.NORMAL, getGlitterRes(GLITTER_NORMAL_RES_NAME));
            mGlitterEffect.setGlitter(GlitterEffect.GlitterType.SMALL, getGlitterRes(GLITTER_SMALL_RES_NAME));
        }

        @DrawableRes
        private int getGlitterRes(String resName) {
            Resources resources = KikaWallpaperService.this.getResources();
            return  resources.getIdentifier(resName, GLITTER_RESOURCE_TYPE, getPackageName());
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // Set before draw is called, because draw checks it.
            mVisible = visible;
            if (visible) {
                translationUpdater.registerSensorManager();
                draw();
            } else {
                translationUpdater.unregisterSensorManager();
                // Even without this, a frame already running would see mVisible false and not
                // re-post.
                mHandler.removeCallbacks(mDrawLayersRunnable);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            mGlitterEffect.setTranslationUpdater(translationUpdater);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // For a 1080×1920 surface this gives Rect(0, 0, 1080, 1920), which the effect then
            // draws into.
            Rect frame = holder.getSurfaceFrame();
            mGlitterEffect.setBounds(frame);
            // Redraws at once at the new size, and draw cancels any frame already queued, so the
            // loop does not double.
            draw();
        }

        private void draw() {
            if (!mVisible) {
                return;
            }
            SurfaceHolder holder = getSurfaceHolder();
            mCanvas = null;
            try {
                // lockCanvas can return null when the surface is not ready, in which case nothing
                // is drawn but the loop still reschedules.
                mCanvas = holder.lockCanvas();
                if (mCanvas != null) {
                    mGlitterEffect.draw(mCanvas);
                }
            } finally {
                if (mCanvas != null) {
                    try {
                        // A failure here is printed rather than thrown, so the rescheduling below
                        // still runs.
                        holder.unlockCanvasAndPost(mCanvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mCanvas = null;
            }
            // Removing before posting keeps one pending frame even when draw is also called from
            // onVisibilityChanged or onSurfaceChanged.
            mHandler.removeCallbacks(mDrawLayersRunnable);
            mHandler.postDelayed(mDrawLayersRunnable, DRAW_INTERVAL);
        }
    }
}
