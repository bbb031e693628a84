/*
 * Robolectric tests of the locker promotion with StubServer listing four lockers. Main, with the
 * launcher installed, waits until LockerAppListManager holds the list; back then opens the
 * promotion twice before finishing Main. The promotion page's cards open a preview whose install
 * button asks Google Play for that locker. The settings page's battery switch writes two
 * preferences, broadcasts deactivation and records its page events in order. setUp clears two
 * static singletons so no list survives between tests.
 */
package com.bralerix.plugin.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;
import com.bralerix.stub.StubServer;
import com.common.track.event.ReportEvent;

import net.valleto.factory.PromotionFactory;
import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.R;
import net.valleto.prmotion.HilockerPreviewActivity;
import net.valleto.prmotion.LockerPromotionActivity;
import net.valleto.prmotion.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The locker promotion: Main's back press, the promotion page, the lock-screen preview and the
 * locker settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPromotionTest {
    /**
     * The lockers in the order the server lists them; the intent must carry exactly this order,
     * and the second test pairs each image URL with a package by index.
     */
    private static final List<String> SERVED = Arrays.asList("com.bralerix.locker.lime", "com.bralerix.locker.pixel",
            "com.bralerix.locker.round", "com.bralerix.locker.script");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Base address returned by StubServer.start; it is joined directly to recommend/img/, so it
     * must end with a slash for the URLs to match the served paths.
     */
    private String mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start();
        // The singletons outlive a test in Robolectric's sandbox.
        for (Class<?> type : Arrays.asList(LockerAppListManager.class, com.obtetix.lib.kika.request.RequestManager.class)) {
            // The static instance fields are named mInstance and sInstance respectively; nulling
            // them clears what an earlier test left.
            Field instance = type.getDeclaredField(type == LockerAppListManager.class ? "mInstance" : "sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void backOnMainOpensThePromotionOfTheServersLockersTwiceThenLeaves() throws Exception {
        // With the launcher installed Main opens no install guide.
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = ThemeFlavorPackageUtils.getMainProgramPackage();
        shadowOf(app.getPackageManager()).installPackage(launcher);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls the main looper, with real sleeps for background work, until the list arrives or
        // 200 rounds pass; it does not fail on timeout, so the assertions after it fail instead.
        for (int i = 0; i < 200 && LockerAppListManager.getInstance().getAppList().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        main.onBackPressed();
        // The first back starts the promotion, carrying the served packages and, first, lime's
        // image URL.
        Intent promotion = shadowOf(app).getNextStartedActivity();
        assertEquals(SERVED, promotion.getStringArrayListExtra(LockerPromotionActivity.LOCKER_APP_PKG_NAMES));
        assertTrue(promotion.getStringArrayListExtra(LockerPromotionActivity.LOCKER_APP_URLS).get(0)
                .endsWith("/recommend/img/lime.png"));
        // The second back opens the promotion again and keeps Main; the third starts nothing and
        // finishes Main.
        main.onBackPressed();
        assertEquals(LockerPromotionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(main.isFinishing());

        // The page is built from the first promotion intent and shows one card per served locker,
        // four.
        LockerPromotionActivity page = Robolectric.buildActivity(LockerPromotionActivity.class, promotion).setup().get();
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The page has five card layouts: a sixth locker is left out.
        List<String> six = new ArrayList<>(SERVED);
        six.addAll(Arrays.asList("com.bralerix.locker.five", "com.bralerix.locker.six"));
        assertEquals(5, PromotionFactory.getWallpapers(six, six).size());
    }

    @Test
    public void aCardOpensItsPreviewWhoseInstallAsksGooglePlayForThatLocker() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        for (String name : Arrays.asList("lime", "pixel", "round", "script")) {
            urls.add(mServer + "recommend/img/" + name + ".png");
        }
        Intent intent = new Intent(app, LockerPromotionActivity.class)
                .putStringArrayListExtra(LockerPromotionActivity.LOCKER_APP_URLS, urls)
                .putStringArrayListExtra(LockerPromotionActivity.LOCKER_APP_PKG_NAMES, new ArrayList<>(SERVED));
        LockerPromotionActivity page = Robolectric.buildActivity(LockerPromotionActivity.class, intent).setup().get();
        // Idling lets the list lay out its children so the third card can be clicked.
        shadowOf(Looper.getMainLooper()).idle();

        ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        Intent previewIntent = shadowOf(app).getNextStartedActivity();
        // The card's info travels to the preview as a parcelable extra; which locker sits third is
        // not assumed, as the URL is looked up by the card's package.
        ViewInfo card = previewIntent.getParcelableExtra(HilockerPreviewActivity.EXTRA_INFO);
        // The card's background is that locker's own preview image.
        assertEquals(urls.get(SERVED.indexOf(card.mPkgName)), card.getBgUrl());

        HilockerPreviewActivity preview = Robolectric.buildActivity(HilockerPreviewActivity.class, previewIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View finger = preview.findViewById(R.id.finger);
        // The finger's bottom margin is 10 dp in pixels, rounded: at density 1.5 that is 15.
        assertEquals(Math.round(10 * app.getResources().getDisplayMetrics().density),
                ((ViewGroup.MarginLayoutParams) finger.getLayoutParams()).bottomMargin);
        preview.findViewById(R.id.btn_promotion).performClick();

        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(card.mPkgName, play.getData().getQueryParameter("id"));
        // The Play intent names the locker in its id query parameter and targets the
        // com.android.vending package.
        assertEquals("com.android.vending", play.getComponent().getPackageName());

        // A preview started with no card at all only closes.
        assertTrue(Robolectric.buildActivity(HilockerPreviewActivity.class,
                new Intent(app, HilockerPreviewActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void theBatterySwitchSavesBothPreferencesBroadcastsAndThePageIsTracked() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();

        controller.get().findViewById(R.id.btn_battry).performClick();
        // Pausing is the last lifecycle step before the events are read, and the expected events
        // end with page_stop.
        controller.pause();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Both preferences default to true here, so false shows the switch wrote them.
        assertFalse(prefs.getBoolean("pref_key_battry", true));
        assertFalse(prefs.getBoolean("pref_key_battry_lock", true));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked; it names this app's package.
        Intent sent = broadcasts.get(broadcasts.size() - 1);
        assertEquals(SettingsActivity.ACTION_THEME_DEACTIVATE, sent.getAction());
        assertEquals(app.getPackageName(), sent.getStringExtra(SettingsActivity.EXTRA_NAME));
        List<String> pageEvents = new ArrayList<>();
        // Pending report events are filtered to the settings category, keeping their order.
        for (ReportEvent event : ReportEvent.pending()) {
            if ("settings".equals(event.category)) {
                pageEvents.add(event.action);
            }
        }
        assertEquals(Arrays.asList("page_enter", "page_start", "page_stop"), pageEvents);
    }
}
