/*
 * Tests the glitter live wallpaper. PreviewActivity sends an allowed launcher to the system
 * live-wallpaper chooser preset to KikaWallpaperService, and only finishes for other callers. The
 * service's engine, run inside WallpaperHost with its Surface shadow, keeps posting frames that
 * stay plain background until a tilt brings sparkles in. GlitterEffect draws a sprite at a set
 * point over a background stretched to its bounds. NATIVE graphics mode makes Bitmap and Canvas
 * draw real pixels, so the tests compare pixel values.
 */
package com.bralerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;

import com.bralerix.plugin.activity.PreviewActivity;
import com.bralerix.plugin.lv_glitter.GlitterEffect;
import com.bralerix.plugin.service.KikaWallpaperService;
import com.bralerix.plugin.start.WallpaperHost;
import com.common.util.PackageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperHost.Surface.class)
public class GlitterWallpaperTest {

    /**
     * The caller's package goes under STARTING_APP; it decides whether the chooser opens.
     */
    private static PreviewActivity startPreview(String startingApplication) {
        Intent intent = new Intent().putExtra(PreviewActivity.STARTING_APP, startingApplication);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void anAllowedLauncherOpensTheChooserForTheGlitterService() {
        PreviewActivity preview = startPreview(PackageUtil.EMOJI_PHONE_LAUNCHER_PKG);

        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(preview, KikaWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The preview finishes after handing over to the chooser.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void anotherPackageOnlyFinishes() {
        PreviewActivity preview = startPreview("com.example.other");

        assertNull(shadowOf(preview).getNextStartedActivity());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void theEngineDrawsFramesAndATiltMovesTheSparkles() {
        WallpaperHost host = new WallpaperHost(KikaWallpaperService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100 ms of looper time yields more than 5 frames, so the engine keeps redrawing by
        // itself.
        assertTrue(host.framesPosted() > 5);
        Bitmap still = host.frame();
        // The centre pixel is taken as the background colour; before any tilt no pixel differs
        // from it.
        int background = still.getPixel(still.getWidth() / 2, still.getHeight() / 2);
        assertEquals(0, countOtherThan(still, background));

        host.tilt(4f, -3f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap tilted = host.frame();
        assertTrue(countOtherThan(tilted, background) > 0);

        host.tilt(-5f, 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A second tilt in another direction gives a picture different from the first.
        assertFalse(tilted.sameAs(host.frame()));
        host.hide();
    }

    @Test
    public void aSpriteSitsAtItsPointOverABackgroundSmallerThanTheScreen() throws Exception {
        GlitterEffect effect = new GlitterEffect(RuntimeEnvironment.getApplication());
        effect.setBackground(R.drawable.glitter_background);
        effect.setGlitter(GlitterEffect.GlitterType.LARGE, R.drawable.glitter_large);
        // Twice the background's size: the background is drawn 2.2 times as large.
        effect.setBounds(new Rect(0, 0, 720, 1280));
        // The glitter layer is private; its point list is set by reflection to the single point
        // 100,100, so the sprite's place is known.
        Field layer = GlitterEffect.class.getDeclaredField("mGlitterLayer");
        layer.setAccessible(true);
        ((GlitterEffect.GlitterLayer) layer.get(effect))
                .setGlitterPointList(GlitterEffect.GlitterType.LARGE, Arrays.asList(new Point(100, 100)));
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        effect.draw(new Canvas(frame));

        // The background covers the frame to its far corner; the sprite is where its point is.
        int background = frame.getPixel(360, 640);
        // The far corner equals the centre, so the stretched background reaches the frame's edge.
        assertEquals(background, frame.getPixel(719, 1279));
        // 112,112 lies on the sprite drawn at its point, so it differs from the background.
        assertNotEquals(background, frame.getPixel(112, 112));
        // By 246,246 the sprite has ended and background shows again.
        assertEquals(background, frame.getPixel(246, 246));
    }

    /**
     * Reads every pixel and counts those not equal to color; 0 means a uniform frame.
     */
    private static int countOtherThan(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != color) {
                    count++;
                }
            }
        }
        return count;
    }
}
