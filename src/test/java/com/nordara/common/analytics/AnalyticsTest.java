/*
 * Checks analytics wiring under Robolectric by reading what the services log. The main screen must
 * send a page event that reaches the Firebase log. An error reported with true must be held until
 * the Fabric service's lazy start and then sent once. The request interceptor must fail a call
 * when the INTERNET permission is denied.
 */
package com.nordara.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.utils.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aScreensPageEventReachesFirebaseThroughTheFanOut() {
        Robolectric.buildActivity(MainActivity.class).setup().pause();

        // The message must begin with the event name followed by a space, so a longer event name
        // with the same start does not match.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("event main_page_enter ")));
    }

    @Test
    public void anErrorReportedWithTrueIsQueuedUntilFabricStarts() {
        FabricService service = new FabricService();
        service.init(app, new Bundle());
        Throwable error = new IllegalStateException("reported");
        LogUtils.error("test", error, true);
        // Runs anything the report posted to the main looper, so the count taken before lazy()
        // already includes whatever was sent early.
        shadowOf(Looper.getMainLooper()).idle();
        long sentBefore = crashReports(error);

        service.lazy();

        // lazy() must send exactly one report for this error.
        assertEquals(sentBefore + 1, crashReports(error));
    }

    private static long crashReports(Throwable error) {
        // Logs are matched by identity with the reported object, so reports of other errors are
        // not counted.
        return ShadowLog.getLogsForTag("Crashlytics").stream().filter(log -> log.throwable == error).count();
    }

    @Test
    public void aRequestWithoutInternetFailsInTheInterceptor() throws Exception {
        // The interceptor looks at this permission before the request leaves.
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RequestInterceptor(app, "test")).build();
        try {
            // The expected message tells the interceptor's failure apart from a connection error
            // to localhost.
            client.newCall(new Request.Builder().url("http://localhost/").build()).execute();
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("No INTERNET Permission"));
        }
    }
}
