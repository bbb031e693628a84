/*
 * Briefly fills a share of the device's available memory from native code and then releases it.
 * Callers get the singleton and call pressurizedMem, which posts the work to one lazily started
 * background thread, so requests run one at a time in the order they were posted. The inner
 * routine sizes the run from ActivityManager's available-memory figure and the native chunk size.
 * It allocates chunks until the count is reached or the native side returns 0, then frees every
 * chunk before the task ends.
 */
package com.zalrara.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AllocateMem {
    private static AllocateMem mInstance = null;

    private static HandlerThread mHandlerThread = null;
    private static Handler mWorkerHandler;

    private static double PRESSURE_PERCENTAGE = 0.0;

    static {
        // Runs in the static initializer, so the library is loaded before any native method below
        // can be called.
        System.loadLibrary("native-lib");
    }

    private AllocateMem() {
    }

    public static synchronized AllocateMem getInstance() {
        if (mInstance == null) {
            mInstance = new AllocateMem();
        }
        return mInstance;
    }

    private Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(this.getClass().getName());
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }
        return mWorkerHandler;
    }

    // allocates and then frees native memory on a worker thread
    public void pressurizedMem(@NonNull final Context context) {
        // With the default share of 0.0, need_num starts at 0 and no chunk is allocated.
        pressurizedMem(context,PRESSURE_PERCENTAGE);
    }

    public void pressurizedMem(@NonNull final Context context, final double percentage) {
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception is swallowed, so a failure ends only this task and the worker
                    // thread keeps serving later posts.
                    pressurizedMemInner(context, percentage);
                } catch (Exception e) {
                }
            }
        });
    }

    private void pressurizedMemInner(@NonNull final Context context, final double percentage) {
        // need_num stays a double and the loop counts down by one while it is above 0, so a
        // fraction rounds up: with 500,000,000 bytes free, percentage 0.5 and a 1,048,576-byte
        // chunk, need_num is about 238.4 and 239 chunks are taken.
        double need_num = getCurFreeMem(context) * percentage / getChunkByteSize();

        List<Long> allocated_chunk_list = new ArrayList<Long>();
        for (;need_num > 0; need_num --) {
            long chunk_ptr = allocateAndFillChunk();
            if (chunk_ptr != 0) {
                allocated_chunk_list.add(chunk_ptr);
            } else {
                break;
            }
        }
        // release all allocated chunks
        while (allocated_chunk_list.size() > 0) {
            // Chunks are freed in allocation order, and all are released before run returns, so
            // the memory is held only while this task runs.
            freeChunk(allocated_chunk_list.remove(0));
        }
    }

    private long getCurFreeMem(@NonNull Context context) {
        // Fallback of 1 byte when no ActivityManager is obtained; any positive percentage then
        // gives a need_num just above 0, so at most one chunk is allocated.
        long cur_free_mem = 1L;
        ActivityManager act_manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (act_manager != null) {
            ActivityManager.MemoryInfo act_mem_info = new ActivityManager.MemoryInfo();
            act_manager.getMemoryInfo(act_mem_info);
            cur_free_mem = act_mem_info.availMem;
        }
        return cur_free_mem;
    }


    native long allocateAndFillChunk();

    native void freeChunk(long ptr);

    native long getChunkByteSize();
}
