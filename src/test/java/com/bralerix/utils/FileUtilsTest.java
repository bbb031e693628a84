/*
 * Checks two file helpers. The app's external storage path, once set up, must stay the same on a
 * second call and hold the wallpaper folder. Text cached by two separate FileUtils classes must
 * read back whole when it is longer than one read buffer.
 */
package com.bralerix.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSdcardPathStaysOnceSet() {
        // The path is built from external storage, so storage is marked as mounted before the
        // first call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File expected = new File(Environment.getExternalStorageDirectory(), app.getPackageName());

        FileUtils.initSdcardPath(app);
        FileUtils.initSdcardPath(app);

        // The wallpaper folder sits directly under the package-named folder on external storage.
        assertEquals(expected, FileUtils.getWallpaperDir().getParentFile());
    }

    @Test
    public void cachedTextReadsBackWholeAcrossTheReadBuffer() {
        // 1024 is no multiple of the three bytes that each character takes in UTF-8.
        StringBuilder text = new StringBuilder();
        // 400 characters at three bytes each make 1200 bytes, more than one buffer. Since 1024 is
        // 341 characters plus one byte, one character is split between two reads.
        for (int i = 0; i < 400; i++) {
            text.append('中');
        }
        // The cache writes and reads in the platform's default charset.
        String expected = new String(text.toString().getBytes());

        // Both classes are given the same text under their own names, so each must reassemble
        // split characters on its own.
        com.common.util.FileUtils.writeStringToFileCache(app, "common", text.toString());
        assertEquals(expected, com.common.util.FileUtils.readStringFromFileCache(app, "common"));
        com.obtetix.util.FileUtils.writeStringToFileCache(app, "obtetix", text.toString());
        assertEquals(expected, com.obtetix.util.FileUtils.readStringFromFileCache(app, "obtetix"));
    }
}
