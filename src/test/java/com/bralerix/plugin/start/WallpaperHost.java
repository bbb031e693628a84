package com.bralerix.plugin.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The system's side of a live wallpaper under Robolectric, as the chooser's preview shows it: it
 * creates the wallpaper service and its engine, gives the engine a surface of the screen's size
 * and makes it visible. The frames that the engine posts are drawn on a bitmap by
 * {@link Surface}, which the runner names in its {@code @Config(shadows = ...)}.
 */
public class WallpaperHost {
    private final WallpaperService.Engine engine;
    private final SensorManager sensorManager;
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    public WallpaperHost(Class<? extends WallpaperService> serviceClass) {
        Surface.frame = null;
        Surface.posted = 0;
        WallpaperService service = Robolectric.setupService(serviceClass);
        sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(accelerometer);
        DisplayMetrics screen = service.getResources().getDisplayMetrics();
        engine = service.onCreateEngine();
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        holder.setSurfaceFrameSize(screen.widthPixels, screen.heightPixels);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, screen.widthPixels, screen.heightPixels);
        engine.onVisibilityChanged(true);
    }

    /**
     * Tilts the device: one accelerometer event, in m/s².
     */
    public void tilt(float x, float y) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{x, y, SensorManager.GRAVITY_EARTH}).setTimestamp(System.nanoTime()).build());
    }

    public void hide() {
        engine.onVisibilityChanged(false);
    }

    /**
     * A copy of the last frame posted.
     */
    public Bitmap frame() {
        return Surface.frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    public int framesPosted() {
        return Surface.posted;
    }

    /**
     * The wallpaper's surface: a canvas on a bitmap of the surface frame's size.
     */
    @Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
    public static class Surface {
        static Bitmap frame;
        static int posted;
        private Bitmap drawing;
        @RealObject
        private BaseSurfaceHolder holder;

        @Implementation
        protected Canvas lockCanvas() {
            Rect size = holder.getSurfaceFrame();
            drawing = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
            frame = drawing;
            posted++;
        }
    }
}
