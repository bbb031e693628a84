/*
 * Drives DownloadManager end to end against a local HttpServer on a free port. Each test gets a
 * Downloader from the manager, attaches a Recorder, starts it and pumps the main looper in
 * awaitEnd until an end callback arrives. The server sends a fixed 300 KiB body in 16 KiB chunks
 * with pauses, so a cancel can land mid-transfer, and it answers Range requests with 206. It also
 * has paths for a 404, for a file whose parts 404, and for small per-name files used by multi-file
 * downloads. Before each test the manager singleton is cleared by reflection so it is rebuilt with
 * the current application. Tests then read private state and the started service intents to check
 * cleanup and the foreground service.
 */
package com.bralerix.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.util.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * 300 * 1024 = 307200 bytes, so a full transfer takes 19 chunks and spans many listener
     * callbacks.
     */
    private static final byte[] BODY = new byte[300 * 1024];

    static {
        // Seed 7 makes BODY the same on every run, so byte comparisons are repeatable.
        new Random(7).nextBytes(BODY);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    /**
     * Serves BODY with Range, slowly; an empty 404 for the size of /missing; BODY's size from
     * /gone, then a 404 for each part, as for a file removed meanwhile; small files slowly.
     */
    @Before
    public void startServer() throws Exception {
        // A new process: the manager is made again with this test's application.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Port 0 lets the OS choose a free port; base is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", this::serveRange);
        server.createContext("/missing", exchange -> {
            // Length -1 sends no body, so the manager sees a 404 with nothing to read; the test
            // expects reason 3 from it.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/gone", exchange -> {
            // A request without Range gets the whole-file answer and so learns the size; every
            // Range request for a part gets 404, which the test expects as reason 4.
            if (exchange.getRequestHeaders().containsKey("Range")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                serveRange(exchange);
            }
        });
        server.createContext("/files/", exchange -> {
            // Each small file's content is its own request path, e.g. "/files/a.txt" yields 12
            // bytes, so every file differs and is cheap to serve.
            byte[] body = exchange.getRequestURI().getPath().getBytes();
            // The 200 ms delay makes the requests overlap, so a success reported too early would
            // find files still missing.
            pause(200);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serveRange(HttpExchange exchange) throws IOException {
        // Without a matching Range header the whole body goes out: start 0, end 307199.
        int start = 0;
        int end = BODY.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only the closed form bytes=a-b matches; an open range such as bytes=100- is answered as
        // a plain 200 with the full body.
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range);
        if (m != null && m.matches()) {
            start = Integer.parseInt(m.group(1));
            end = Integer.parseInt(m.group(2));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + BODY.length);
        }
        // The length counts both ends: bytes=0-99 gives 100.
        exchange.sendResponseHeaders(m != null && m.matches() ? 206 : 200, end - start + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            // The loop writes [start, end) in 16 KiB steps; for the full body i runs 0, 16384, …
            // 294912, 19 writes, the last of 12287 bytes, with 20 ms between them.
            for (int i = start; i < end; i += 16 * 1024) {
                out.write(BODY, i, Math.min(16 * 1024, end - i));
                out.flush();
                pause(20);
            }
            // The last byte comes alone, so a read stops one byte short of the range.
            pause(100);
            // When start is greater than end there is no last byte to send.
            if (start <= end) {
                out.write(BODY, end, 1);
            }
        } catch (IOException cancelled) {
            // the client went away
        }
    }

    /**
     * On interrupt the interrupt flag is set again on the thread.
     */
    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper until the listener has heard an end, or 20 s pass. */
    private static void awaitEnd(Recorder recorder) {
        // The end comes later than one idle can wait for, so the loop idles and sleeps 10 ms at a
        // time, up to a 20 s wall-clock limit.
        long deadline = System.currentTimeMillis() + 20000;
        while (recorder.end.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(10);
        }
        // A last idle runs callbacks posted after end was set, so state is settled before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps prepared and processing calls in order in heard, and the outcome in end, with failed
     * carrying its reason code, e.g. "failed 3".
     */
    static class Recorder extends SimpleDownloadListener {
        final List<String> heard = new ArrayList<>();
        /**
         * AtomicReference makes an end set on another thread visible to the awaitEnd loop; a later
         * end replaces an earlier one.
         */
        final AtomicReference<String> end = new AtomicReference<>();

        @Override
        public void prepared(DownloadInfo info) {
            heard.add("prepared");
        }

        @Override
        public void processing(DownloadInfo info) {
            heard.add("processing");
        }

        @Override
        public void canceled(Downloader downloader, DownloadInfo info) {
            end.set("canceled");
        }

        @Override
        public void failed(Downloader downloader, DownloadInfo info, int reason) {
            end.set("failed " + reason);
        }

        @Override
        public void success(Downloader downloader, DownloadInfo info) {
            end.set("success");
        }
    }

    @Test
    public void aFileDownloadsWholeInTheForegroundService() throws Exception {
        File target = new File(app.getFilesDir(), "file.bin");
        DownloadManager manager = DownloadManager.getInstance(app);
        Downloader downloader = manager.fetchDownloader(base + "/file.bin", target.getPath(), false);
        Recorder recorder = new Recorder();
        downloader.putListener(recorder);
        manager.start(downloader);
        // A second start before it runs queues it once.
        manager.start(downloader);
        awaitEnd(recorder);

        assertEquals("success", recorder.end.get());
        assertTrue(recorder.heard.containsAll(Arrays.asList("prepared", "processing")));
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
        // The download goes to the target path with .tmp appended and is renamed at the end, so no
        // .tmp may remain.
        assertFalse(new File(target.getPath() + ".tmp").exists());
        // runDownloaders is private; reading it shows the finished downloader has left the
        // manager's running list, which must equal an empty ArrayList.
        Field running = DownloadManager.class.getDeclaredField("runDownloaders");
        running.setAccessible(true);
        assertEquals(new ArrayList<Downloader>(), running.get(manager));

        // Starting a download started DownloadService; its intent carries START_TASK under
        // START_FLAG.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.START_TASK, start.getIntExtra(DownloadService.START_FLAG, -1));
        // Building the service from that intent and delivering it as start id 1 must put it in the
        // foreground with a notification.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).getLastForegroundNotification() != null);
        // A stop intent was also sent once the download ended; delivering it as start id 2 makes
        // the service stop itself.
        Intent stop = shadowOf(app).getNextStartedService();
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aDownloadCancelledHalfwayAndStartedAgainEndsWhole() throws Exception {
        File target = new File(app.getFilesDir(), "again.bin");
        DownloadManager manager = DownloadManager.getInstance(app);
        Downloader first = manager.fetchDownloader(base + "/file.bin", target.getPath(), false);
        // This listener cancels in its first processing callback, while most of the 300 KiB is
        // still to come.
        Recorder cancelled = new Recorder() {
            @Override
            public void processing(DownloadInfo info) {
                manager.cancel(first);
            }
        };
        first.putListener(cancelled);
        manager.start(first);
        awaitEnd(cancelled);
        assertEquals("canceled", cancelled.end.get());
        // A cancelled download leaves no target file.
        assertFalse(target.exists());

        // A new downloader for the same url and path must deliver the full body after the
        // cancelled run.
        Downloader again = manager.fetchDownloader(base + "/file.bin", target.getPath(), false);
        Recorder recorder = new Recorder();
        again.putListener(recorder);
        manager.start(again);
        awaitEnd(recorder);

        assertEquals("success", recorder.end.get());
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aRestartAfterEveryPartEndedFinishesTheFileAndTheFileList() throws Exception {
        File target = new File(app.getFilesDir(), "ended.bin");
        String url = base + "/file.bin";
        DownloadManager manager = DownloadManager.getInstance(app);
        // The last run wrote every byte and was stopped before the rename.
        Files.write(new File(target.getPath() + ".tmp").toPath(), BODY);
        // A stored SUCC part row for this url, pointing at the .tmp file, leaves nothing to fetch,
        // so start has only to finish the file.
        SingleDownloadSQLHelper.getInstance().saveInfos(Collections.singletonList(new SingleDownloadInfo(0, 0,
                BODY.length - 1, BODY.length, url, DownloadStatus.SUCC, target.getPath() + ".tmp")));
        Downloader downloader = manager.fetchDownloader(url, target.getPath(), false);
        Recorder recorder = new Recorder();
        downloader.putListener(recorder);
        manager.start(downloader);
        awaitEnd(recorder);

        assertEquals("success", recorder.end.get());
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));

        // The same for a file list: an "ended" directory and a stored SUCC row keyed "ended" whose
        // .tmp path sits beside the directory.
        File dir = new File(app.getFilesDir(), "ended");
        assertTrue(dir.mkdirs());
        SingleDownloadSQLHelper.getInstance().saveInfos(Collections.singletonList(new SingleDownloadInfo(1, 0,
                1, 2, "ended", DownloadStatus.SUCC, dir.getPath() + ".tmp")));
        // The multi-file downloader is fetched under the key "ended" into dir with two small
        // files, and must still report success.
        Downloader files = manager.fetchMultiFileDownloader("ended", dir.getPath(),
                Arrays.asList(base + "/files/a.txt", base + "/files/b.txt"), false);
        Recorder list = new Recorder();
        files.putListener(list);
        manager.start(files);
        awaitEnd(list);
        assertEquals("success", list.end.get());
    }

    @Test
    public void severalFilesAllArriveBeforeSuccess() {
        File dir = new File(app.getFilesDir(), "several");
        List<String> urls = Arrays.asList(base + "/files/a.txt", base + "/files/b.txt", base + "/files/c.txt");
        List<String> missingAtSuccess = new ArrayList<>();
        DownloadManager manager = DownloadManager.getInstance(app);
        Downloader downloader = manager.fetchMultiFileDownloader("several", dir.getPath(), urls, false);
        Recorder recorder = new Recorder() {
            @Override
            public void success(Downloader d, DownloadInfo info) {
                for (String url : urls) {
                    // Each file is expected in dir under the MD5 of its url followed by its last
                    // path segment, e.g. MD5(url) + "a.txt".
                    if (!new File(dir, MD5.getMD5(url) + url.substring(url.lastIndexOf('/') + 1)).exists()) {
                        missingAtSuccess.add(url);
                    }
                }
                // super.success sets end only after the check, so awaitEnd cannot return before
                // missingAtSuccess is filled.
                super.success(d, info);
            }
        };
        downloader.putListener(recorder);
        manager.start(downloader);
        awaitEnd(recorder);

        assertEquals("success", recorder.end.get());
        assertEquals(new ArrayList<String>(), missingAtSuccess);
    }

    @Test
    public void aFailedRequestReportsItsReason() {
        // For /missing the size request itself is refused.
        assertEquals("failed 3", endOfDownload("/missing"));
        // The size is known, but the server refuses the part.
        assertEquals("failed 4", endOfDownload("/gone"));
    }

    /**
     * Runs one download of base + path into a files-dir file named after the path, and returns the
     * recorded outcome, or null if none came within 20 s.
     */
    private String endOfDownload(String path) {
        DownloadManager manager = DownloadManager.getInstance(app);
        Downloader downloader = manager.fetchDownloader(base + path, new File(app.getFilesDir(), path).getPath(), false);
        Recorder recorder = new Recorder();
        downloader.putListener(recorder);
        manager.start(downloader);
        awaitEnd(recorder);
        return recorder.end.get();
    }
}
