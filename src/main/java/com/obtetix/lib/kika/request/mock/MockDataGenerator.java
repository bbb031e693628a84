/*
 * Reads a file from the app's assets by name and returns its whole text as a string, read through
 * FileUtils.
 */
package com.obtetix.lib.kika.request.mock;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.obtetix.lib.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * @Desc 虚拟数据生成器。
 */

public class MockDataGenerator {
    public static final String TAG = "mock";

    public static String getMockDataFromJsonFile(Context context, String fileName) {
        String config = null;
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            config = FileUtils.getStringFromInputStream(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "getMockDataFromJsonFile: ", e);
        }
        // Stays null when the asset is missing or reading fails, so callers must handle null; the
        // error is logged under the tag "mock".
        return config;
    }
}
