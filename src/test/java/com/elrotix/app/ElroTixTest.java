/*
 * Checks three parts of the app's promotion feature under Robolectric. The first is registration
 * on app start and on token refresh, recorded by a stub handler. The second is a popup built from
 * a push message that opens a store or web link and then removes itself after its duration. The
 * third is a banner provider that fills a container with a loaded ad. Registration runs on an
 * AsyncTask, so each step waits for the last task, read from a private static field, before
 * looking at the results.
 */
package com.elrotix.app;

import static com.zalrara.pluto.AdSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerix.stub.RegistrationHandler;
import com.elrotix.app.ad.AdUtils;
import com.elrotix.app.ad.BannerProviderImpl;
import com.elrotix.app.model.PushMsgContentElroTixList;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ElroTixTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits until the last registration task started (the app start's, at first) has run. */
    private static void awaitRegistration() throws Exception {
        // mTask is static, so it is read with a null instance.
        Field task = RegistrationTask.class.getDeclaredField("mTask");
        task.setAccessible(true);
        AsyncTask<?, ?, ?> last = (AsyncTask<?, ?, ?>) task.get(null);
        // The field is read once. A null means no task was started, and a task that replaces this
        // one later is not waited for.
        await(() -> last == null || last.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void appStartRegistersOnceInThreeDaysAndATokenRefreshAlways() throws Exception {
        // Lets the registration started by the app's own start finish first, so that it is not
        // counted below.
        awaitRegistration();
        // as if the last registration were more than three days old
        ElroTix.getSharedPrefs().setLong(RegistrationTask.RECORD_TIME, 0);
        // The handler may already hold earlier registrations, so counts are taken relative to this
        // size.
        int before = RegistrationHandler.registrations().size();
        ElroTix.init(app);
        awaitRegistration();
        List<Map<String, String>> registrations = RegistrationHandler.registrations();
        assertEquals(before + 1, registrations.size());
        Map<String, String> first = registrations.get(before);
        // appKey, channel and gcmId are joined so one comparison checks all three, with gcmId
        // equal to the current Firebase token.
        assertEquals("glitter_theme|google_play|" + FirebaseInstanceId.getInstance().getToken(),
                first.get("appKey") + "|" + first.get("channel") + "|" + first.get("gcmId"));
        // Only the length of sign, 40 characters, is checked.
        assertEquals(40, first.get("sign").length());

        // A second start right after the first falls within three days, so no registration is
        // added.
        ElroTix.init(app);
        awaitRegistration();
        assertEquals(before + 1, RegistrationHandler.registrations().size());

        // A token refresh registers no matter how recent the last record is.
        RegistrationTask.sendRegistrationToServer(app, RegistrationTask.ACTION_TOKEN_REFRESH, "token-2");
        awaitRegistration();
        registrations = RegistrationHandler.registrations();
        assertEquals(before + 2, registrations.size());
        // isUpdate is "1" for the refresh, and the new token is also saved under GCM_ID.
        assertEquals("token-2|1", registrations.get(before + 1).get("gcmId") + "|" + registrations.get(before + 1).get("isUpdate"));
        assertEquals("token-2", ElroTix.getSharedPrefs().getString(RegistrationTask.GCM_ID, ""));
    }

    @Test
    public void popupShowsTheMessageOpensItsTargetAndGoesAway() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        RelativeLayout container = new RelativeLayout(activity);
        // The popup is looked for as the first child of the view with this id, so the test
        // supplies that view.
        container.setId(R.id.elrotix_container);
        root.addView(container);
        activity.setContentView(root);
        // open_type 1 with a package name and a referrer leads to the store link checked below,
        // and the duration is 5.
        PushMsgContentElroTixList message = new Gson().fromJson("{\"smart_cross_id\":7,\"duration\":5,"
                + "\"title\":\"Glitter Locker\",\"description\":\"Shine on your lock screen\",\"open_type\":1,"
                + "\"pkgname\":\"com.example.locker\",\"referrer\":\"utm_source=elrotix\"}", PushMsgContentElroTixList.class);

        AdUtils.show(activity, message, root);
        View popup = container.getChildAt(0);
        assertEquals("Glitter Locker", ((TextView) popup.findViewById(R.id.ad_title)).getText().toString());
        // The jump view is hidden for this message.
        assertEquals(View.GONE, popup.findViewById(R.id.jump).getVisibility());
        popup.findViewById(R.id.download).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The referrer goes into a single query parameter, URL-encoded, with its '=' becoming %3D.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.locker&referrer=utm_source%3Delrotix",
                store.getDataString());

        // an H5 link marked &jump=1 goes to an app, without the mark
        PushMsgContentElroTixList h5 = new Gson().fromJson("{\"open_type\":2,"
                + "\"h5_url\":\"https://example.com/p?id=5&jump=1\"}", PushMsgContentElroTixList.class);
        AdUtils.openAd(activity, h5, null);
        // id=5 is kept, and only the &jump=1 part is taken out.
        assertEquals("https://example.com/p?id=5", shadowOf(activity).getNextStartedActivity().getDataString());

        // Six seconds is more than the message's duration of 5. By then the popup has removed the
        // container itself from root.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(container.getParent());
    }

    @Test
    public void bannerFillsItsContainerWithALoadedAd() throws Exception {
        BannerProviderImpl provider = new BannerProviderImpl(7);
        FrameLayout container = new FrameLayout(app);
        provider.fill(container);
        // The ad loads in the background, so the test waits for the first child to appear.
        await(() -> container.getChildCount() > 0);
        View first = container.getChildAt(0);
        assertEquals("facebook/elrotix_banner", ((TextView) first.findViewById(R.id.nativeAdTitle)).getText().toString());

        // a loaded ad within its time goes in again at once, in place of the one shown
        provider.fill(container);
        // Exactly one child remains, and it is a new view, so the second ad replaces the first
        // instead of joining it.
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));

        // Resetting leaves the container empty.
        provider.resetToInitStep();
        assertEquals(0, container.getChildCount());
    }
}
