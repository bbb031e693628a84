/*
 * Checks that AllocateMem's pressurizedMem takes a fraction of available memory in native chunks
 * and gives it back, by reading the real process's resident memory from Linux's /proc/self/status.
 * The shadow ActivityManager reports 256 MB available, so a pressure of 0.5 should claim about 128
 * MB in 4 MB chunks. peakGrowth resets the kernel's peak-resident mark, runs a call, runs what was
 * posted to AllocateMem's HandlerThread, and reports how far the peak rose.
 */
package com.zalrara.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AllocateMemTest {
    private static final long MB = 1024 * 1024;

    @Test
    public void pressureTakesThatFractionOfFreeMemoryInNativeChunksAndFreesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 256 * MB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        AllocateMem mem = AllocateMem.getInstance();
        // 4 MB chunks, so half of 256 MB makes the 32 chunks named in the assertion message.
        assertEquals(4 * MB, mem.getChunkByteSize());

        long start = residentBytes("VmRSS");
        long noPressure = peakGrowth(() -> mem.pressurizedMem(app));
        long halfPressure = peakGrowth(() -> mem.pressurizedMem(app, 0.5));

        assertTrue("no chunks at 0: " + noPressure / MB + " MB", noPressure < 64 * MB);
        // 32 chunks are 128 MB; the 112 MB floor leaves 16 MB for pages that are not touched or
        // counted.
        assertTrue("32 chunks of 4 MB at 0.5: " + halfPressure / MB + " MB", halfPressure >= 112 * MB);
        // Run again: chunks that were not freed would hold 256 MB by now.
        peakGrowth(() -> mem.pressurizedMem(app, 0.5));
        assertTrue("chunks freed", residentBytes("VmRSS") - start < 192 * MB);
    }

    /** How far the process's peak resident memory rose above its resident memory during the run. */
    private static long peakGrowth(Runnable run) throws IOException {
        // Writing 5 to clear_refs resets the process's peak resident size (VmHWM) to its current
        // resident size, so the peak measures only this run.
        try (FileWriter reset = new FileWriter("/proc/self/clear_refs")) {
            reset.write("5");
        }
        long before = residentBytes("VmRSS");
        run.run();
        // Finds the HandlerThread named after AllocateMem's class and runs its looper, so that
        // work posted by the call is done before the peak is read.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(AllocateMem.class.getName())) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
        return residentBytes("VmHWM") - before;
    }

    private static long residentBytes(String field) throws IOException {
        String status = new String(Files.readAllBytes(Paths.get("/proc/self/status")));
        // Lines look like the field name, a colon, spaces and a count in kB; the count is
        // converted to bytes, and the assert fails when the field is absent.
        Matcher m = Pattern.compile(field + ":\\s+(\\d+) kB").matcher(status);
        assertTrue(m.find());
        return Long.parseLong(m.group(1)) * 1024;
    }
}
