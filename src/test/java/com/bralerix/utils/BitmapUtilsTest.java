/*
 * Checks BitmapUtils under Robolectric's native graphics, where pixels are really computed. A blur
 * and a tint must keep a bitmap's size and change its colours without touching the source. A saved
 * PNG must be recognised by its header bytes, and an empty file must not be.
 */
package com.bralerix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void blurAndTintKeepTheSizeAndChangeThePixels() {
        // Columns 0 to 9 stay white and columns 10 to 19 turn black, so the blur meets a sharp
        // edge between columns 9 and 10.
        Bitmap source = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        for (int y = 0; y < 10; y++) {
            for (int x = 10; x < 20; x++) {
                source.setPixel(x, y, Color.BLACK);
            }
        }

        Bitmap blurred = BitmapUtils.getBlurBmp(RuntimeEnvironment.getApplication(), source, 4);
        assertEquals(20, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        // Column 9 is the last white one, and a radius of 4 pulls black into it, so its red must
        // fall strictly between 0 and 255.
        int edge = blurred.getPixel(9, 5);
        assertTrue(Color.red(edge) > 0 && Color.red(edge) < 255);
        // The source still reads white at the same spot, so the blur works on a copy.
        assertEquals(Color.WHITE, source.getPixel(9, 5));

        Bitmap tinted = BitmapUtils.setBitmapColor(source, 0xFF3366CC);
        assertEquals(20, tinted.getWidth());
        assertEquals(10, tinted.getHeight());
        assertNotEquals(Color.WHITE, tinted.getPixel(0, 0));
        // Pixel (0, 0) was white, and tinting it with 0xFF3366CC must give that colour's red
        // channel, 0x33.
        assertEquals(0x33, Color.red(tinted.getPixel(0, 0)));
    }

    @Test
    public void savedImageIsKnownByItsHeader() throws Exception {
        // The "dir" folder does not exist yet, so saveBitmap must create it for the call to return
        // true.
        File png = new File(folder.getRoot(), "dir/image.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(BitmapUtils.saveBitmap(bitmap, png.getPath()));
        assertEquals(BitmapUtils.TYPE_PNG, BitmapUtils.getPicType(png));
        // A zero-length file has no header bytes to match, so its type is unknown.
        assertEquals(BitmapUtils.TYPE_UNKNOWN, BitmapUtils.getPicType(folder.newFile("empty")));
    }
}
