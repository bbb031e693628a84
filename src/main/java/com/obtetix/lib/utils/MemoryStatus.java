/*
 * Computes the bytes free on primary external storage as available blocks times block size; 1,000
 * blocks of 4,096 bytes give 4,096,000.
 */
package com.obtetix.lib.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the device's storage.
 */
public class MemoryStatus {
    public static long getAvailableExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
