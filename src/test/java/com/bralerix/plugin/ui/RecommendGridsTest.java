/*
 * Runs MainActivity and DetailActivity under Robolectric, with StubServer started and the
 * RequestManager singleton reset before each test. The grid tests read each grid adapter's private
 * mRecommendList by reflection; a null list means the grid has not loaded. The detail tests build
 * DetailActivity from an intent, wait through fetched until the server's answer fills
 * mRecommendData, and often wait for text in the ad container too, then press buttons or drive
 * touches. Some tests change shared state, such as the base URL property or an ad unit id, and put
 * it back in a finally block.
 */
package com.bralerix.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.DetailActivity;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.plugin.ui.adapter.RecommendDataAdapter;
import com.bralerix.plugin.utils.model.RecommendData;
import com.bralerix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Main's three recommend grids and the detail screen that a tap on a card opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendGridsTest {
    private static final String THEME = "com.bralerix.theme.";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        resetRequestManager();
    }

    /**
     * The installed gold theme must drop out of the keyboard grid; the other eight themes stay.
     */
    @Test
    public void gridsShowTheServersItemsLessInstalledOnes() throws Exception {
        install(THEME + "gold");

        MainActivity main = startMain();

        List<RecommendData> keyboards = items(main, R.id.main_keyboard_grid);
        assertEquals(Arrays.asList(THEME + "rose", THEME + "ocean", THEME + "mint", THEME + "violet",
                THEME + "coral", THEME + "lime", THEME + "sky", THEME + "ruby", THEME + "snow"), packages(keyboards));
        assertEquals(RequestManager.RequestType.KEYBOARD, keyboards.get(0).getDataType());
        assertEquals(Arrays.asList("com.bralerix.font.script", "com.bralerix.font.round", "com.bralerix.font.pixel"),
                packages(items(main, R.id.main_font_grid)));
        List<RecommendData> lockers = items(main, R.id.main_locker_grid);
        // The locker grid is only checked for its count and its items' data type.
        assertEquals(3, lockers.size());
        assertEquals(RequestManager.RequestType.LOCKER, lockers.get(0).getDataType());
    }

    @Test
    public void aFailedFetchShowsTheServerError() throws Exception {
        String serverUrl = System.getProperty(RequestManager.BASE_URL_PROPERTY);
        // Port 0 takes a free port, and once the socket closes, connections to it fail, so the
        // grid's fetch fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(RequestManager.BASE_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView grid = grid(main, R.id.main_keyboard_grid);
            waitFor(() -> ((RecommendDataAdapter) grid.getAdapter()).isServerError());
            // Runs the work queued after the error is flagged, so the placeholder view exists and
            // is bound before it is read.
            shadowOf(Looper.getMainLooper()).idle();

            // After the error the grid's first child is the placeholder: its spinner is gone and
            // its image holds a drawable.
            View placeholder = grid.getChildAt(0);
            assertEquals(View.GONE, placeholder.findViewById(R.id.item_loading).getVisibility());
            assertNotNull(((android.widget.ImageView) placeholder.findViewById(R.id.card_image)).getDrawable());
        } finally {
            System.setProperty(RequestManager.BASE_URL_PROPERTY, serverUrl);
            resetRequestManager();
        }
    }

    @Test
    public void aTapOpensTheDetailWhoseDownloadAsksGooglePlay() throws Exception {
        MainActivity main = startMain();
        // Child 1 of the font grid is the round font, the second entry in the font grid's package
        // list.
        grid(main, R.id.main_font_grid).getChildAt(1).performClick();
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // The detail is started from the very intent that the tap produced.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, detailIntent).setup().get();
        // The font is fetched again by its key and the screen rebuilt from the answer.
        waitFor(() -> fetched(detail) && texts(detail.findViewById(R.id.ad_container)).contains("admob/native_detail"));
        detail.findViewById(R.id.button_download).performClick();

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // "com.android.vending" is Google Play's package, so the store intent is aimed at that
        // app.
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals("market://details?id=com.bralerix.font.round&referrer=utm_source%3Dhi_flipfont", store.getDataString());
    }

    @Test
    public void anInstalledItemsDownloadIsDisabled() throws Exception {
        // The item's own package is installed, and the detail must then disable its download
        // button.
        install("com.bralerix.locker.frost");

        DetailActivity detail = openDetail(locker("locker_frost", "com.bralerix.locker.frost"), "font_res");

        assertFalse(detail.findViewById(R.id.button_download).isEnabled());
    }

    @Test
    public void aPushedItemsStoreAddressCarriesThePushReferrer() throws Exception {
        Intent intent = DetailActivity.newIntent(App.getContext(), locker("locker_ember", "com.bralerix.locker.ember"), "notify");
        // The push extra's number shows up in the store address as utm_campaign, in the
        // percent-encoded referrer checked below.
        intent.putExtra("key_push", 7);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Only fetched is awaited here: the download needs the store address, not the ad.
        waitFor(() -> fetched(detail));

        detail.findViewById(R.id.button_download).performClick();

        assertEquals("market://details?id=com.bralerix.locker.ember&referrer=utm_source%3DkikaWallpaper%26utm_campaign%3D7",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void theDetailShowsACachedAdBeforeLoadingOne() throws Exception {
        // Loads the default detail ad into the cache; idling the looper delivers it before the
        // detail opens.
        AdManager.getInstance().loadSingleRefAdmobNativeAd(App.getContext(),
                AdConstants.AdUnit.Native_Detail_Default.ordinal(), null);
        shadowOf(Looper.getMainLooper()).idle();

        DetailActivity detail = openDetail(locker("locker_aurora", "com.bralerix.locker.aurora"), "font_res");

        assertTrue(texts(detail.findViewById(R.id.ad_container)).contains("admob/native_detail_default"));
        // The detail must take the cached ad out of the cache, leaving the unit empty.
        assertFalse(AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Detail_Default.ordinal()));
    }

    @Test
    public void theDetailsAdSpinnerStopsWhenNoAdLoads() throws Exception {
        int unit = AdConstants.AdUnit.Native_Detail.ordinal();
        // Both detail units are emptied, so the detail cannot show a cached ad and must request
        // one.
        AdManager.getInstance().consumeCachedNativeAd(unit);
        AdManager.getInstance().consumeCachedNativeAd(AdConstants.AdUnit.Native_Detail_Default.ordinal());
        // A unit without an id: AdMob's request fails.
        String unitId = AdManager.mAdmobAdUintId.set(unit, "admob_ad_unit_id_none");
        try {
            DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, DetailActivity.newIntent(
                    App.getContext(), locker("locker_aurora", "com.bralerix.locker.aurora"), "font_res")).setup().get();
            waitFor(() -> fetched(detail));
            // A second of looper time lets the failed request's callback run before the spinner is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            assertEquals(View.GONE, detail.findViewById(R.id.loading).getVisibility());
        } finally {
            AdManager.mAdmobAdUintId.set(unit, unitId);
        }
    }

    @Test
    public void backSlidesTheDetailOutAndClosesIt() throws Exception {
        DetailActivity detail = openDetail(locker("locker_aurora", "com.bralerix.locker.aurora"), "font_res");

        detail.onBackPressed();
        // Back starts the slide-out rather than finishing at once; one second of looper time ends
        // it.
        assertFalse(detail.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(detail.isFinishing());
    }

    @Test
    public void swipingTheDetailDownClosesIt() throws Exception {
        DetailActivity detail = openDetail(locker("locker_aurora", "com.bralerix.locker.aurora"), "font_res");
        View swipe = detail.findViewById(R.id.layout_main_sbl);
        float x = swipe.getWidth() / 2f;
        float height = swipe.getHeight();

        long down = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves down, 50 ms apart, each a twentieth of the view's height; with height 2000
            // that is 100 px per step, ending at 1010.
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, x, 10 + step * height / 20, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x, 10 + height / 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll normally runs while drawing; here it is called each frame with 16 ms of
        // looper time, for at most 60 frames, until the screen finishes.
        for (int frame = 0; frame < 60 && !detail.isFinishing(); frame++) {
            swipe.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }

        assertTrue(detail.isFinishing());
    }

    @Test
    public void theFontGridRefreshesWhenTheFontAppIsRemoved() throws Exception {
        MainActivity main = startMain();
        final List<Integer> changed = new ArrayList<>();
        // Records where each item range change starts, so the assertion can see which positions
        // the broadcast refreshed.
        grid(main, R.id.main_font_grid).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
            }
        });

        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.monotype.android.font.foundation")));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one range change, starting at position 0.
        assertEquals(Arrays.asList(0), changed);
    }

    /**
     * The item has a key, a package and a type but no url, so fetched stays false until the
     * server's answer replaces it.
     */
    private static RecommendData locker(String key, String pkg) {
        RecommendData data = new RecommendData();
        data.key = key;
        data.pkgName = pkg;
        data.setDataType(RequestManager.RequestType.LOCKER);
        return data;
    }

    /**
     * Opens the detail screen of the item and waits until the server's answer and the ad are in.
     */
    private static DetailActivity openDetail(RecommendData data, String source) throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                DetailActivity.newIntent(App.getContext(), data, source)).setup().get();
        // Any non-empty text inside the ad container counts as an ad bound there.
        waitFor(() -> fetched(detail) && !texts(detail.findViewById(R.id.ad_container)).isEmpty());
        return detail;
    }

    /**
     * Whether the item has come back from the server: the items that the tests open hold no store
     * address until then.
     */
    private static boolean fetched(DetailActivity detail) {
        try {
            Field data = DetailActivity.class.getDeclaredField("mRecommendData");
            data.setAccessible(true);
            // The field is checked for null before the cast; the url is still null in the data the
            // tests pass in.
            return data.get(detail) != null && ((RecommendData) data.get(detail)).url != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each list stays null until its grid has loaded, so all three must be set.
        waitFor(() -> items(main, R.id.main_keyboard_grid) != null && items(main, R.id.main_font_grid) != null
                && items(main, R.id.main_locker_grid) != null);
        // Runs what loading queued on the main looper, so the grids' child views exist before
        // tests read them by index.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void install(String pkg) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    }

    private static RecyclerView grid(MainActivity main, int containerId) {
        // All three containers hold a RecyclerView with the same id, so the lookup starts in the
        // container to pick the right grid.
        return main.findViewById(containerId).findViewById(R.id.recommend_rv);
    }

    @SuppressWarnings("unchecked")
    private static List<RecommendData> items(MainActivity main, int containerId) {
        try {
            Field list = RecommendDataAdapter.class.getDeclaredField("mRecommendList");
            list.setAccessible(true);
            return (List<RecommendData>) list.get(grid(main, containerId).getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> packages(List<RecommendData> items) {
        List<String> packages = new ArrayList<>();
        for (RecommendData item : items) {
            packages.add(item.pkgName);
        }
        return packages;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects non-empty TextView texts depth-first in child order; an empty TextView adds
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 100 ms looper time plus a 20 ms real sleep; the final check lets a
        // condition met in the last round pass.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void resetRequestManager() throws ReflectiveOperationException {
        Field instance = RequestManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Nulls the static instance so the next getInstance builds a new one.
        instance.set(null, null);
    }
}
