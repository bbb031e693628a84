/*
 * Runs MainActivity under Robolectric, with StubServer started before each test, and checks the
 * theme cards and the recommend row it builds. Every test first calls startMain, which waits until
 * the recommend row holds items, and then reads package lists, sends touches or taps. The card
 * list is read from CommonAdapter's private mDatas by reflection. The row is read from its
 * adapter. waitFor polls by moving the main looper's clock and also sleeping in real time, so work
 * off the main looper gets time to finish.
 */
package com.bralerix.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;
import com.bralerix.plugin.view.adapter.ThemeRecommendAdapter;
import com.bralerix.stub.StubServer;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;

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
 * Main's theme preview cards and recommend row, fed by the recommend API or the bundled asset.
 */
@RunWith(RobolectricTestRunner.class)
public class MainThemesTest {
    /**
     * Prefix of every expected theme package; the tests compare package lists built as THEME plus
     * a suffix.
     */
    private static final String THEME = "com.bralerix.theme.";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The singletons outlive a test in Robolectric's sandbox.
        resetSingleton(DataCenter.class, "instance");
        // Static fields are nulled by reflection so the next getInstance builds a fresh object
        // rather than reusing one from an earlier test.
        resetSingleton(RequestManager.class, "sInstance");
    }

    @Test
    public void cardsAndRowShowTheServersThemesLessInstalledOnes() throws Exception {
        // An installed gold theme must drop out of both lists; the asset test, with nothing
        // installed, shows gold among the cards.
        PackageInfo installed = new PackageInfo();
        installed.packageName = THEME + "gold";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        MainActivity main = startMain();

        // The first four themes, less the installed one, reversed, then this theme's own card.
        assertEquals(Arrays.asList(THEME + "mint", THEME + "ocean", THEME + "rose", null), packages(previewItems(main)));
        // The trailing card is the one whose pkgName is null, and its key marks it as the active
        // preview.
        assertEquals(ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW, previewItems(main).get(3).key);
        assertEquals(Arrays.asList(THEME + "violet", THEME + "coral", THEME + "lime", THEME + "sky", THEME + "ruby",
                THEME + "snow"), packages(recommendAdapter(main).getItems()));
        // groupId tells the two sources apart: this value comes with the server's answer, while
        // the asset case yields "theme_default".
        assertEquals("theme_glitter_1", DataCenter.getInstance().groupId);
    }

    @Test
    public void cardsComeFromTheAssetWhenTheServerIsDown() throws Exception {
        String serverUrl = System.getProperty(RequestManager.BASE_URL_PROPERTY);
        // Port 0 takes a free port; the socket closes at the end of the try, so nothing listens on
        // that port and the fetch fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(RequestManager.BASE_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            MainActivity main = startMain();

            assertEquals("theme_default", DataCenter.getInstance().groupId);
            assertEquals(Arrays.asList(THEME + "mint", THEME + "gold", THEME + "ocean", THEME + "rose", null),
                    packages(previewItems(main)));
            assertEquals(Arrays.asList(THEME + "violet", THEME + "coral"), packages(recommendAdapter(main).getItems()));
        } finally {
            // Runs even when an assertion fails, because system properties outlive the test in the
            // same JVM; the manager built against the closed port is then dropped.
            System.setProperty(RequestManager.BASE_URL_PROPERTY, serverUrl);
            resetSingleton(RequestManager.class, "sInstance");
        }
    }

    @Test
    public void swipeMovesTheTopCardUnderTheStack() throws Exception {
        MainActivity main = startMain();
        RecyclerView cards = main.findViewById(R.id.main_theme_cards);
        View window = main.getWindow().getDecorView();
        // The last child is drawn last, so it is the card on top of the stack.
        View top = cards.getChildAt(cards.getChildCount() - 1);
        // Centre of the top card in window coordinates: list origin plus card offset plus half its
        // size, e.g. origin x 0, card x 40, width 600 gives x = 340.
        int[] origin = new int[2];
        cards.getLocationInWindow(origin);
        float x = origin[0] + top.getX() + top.getWidth() / 2f;
        float y = origin[1] + top.getY() + top.getHeight() / 2f;

        // The touch comes through the window, as a finger's does.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 16 ms apart, each a tenth of the list's width further left; with a 1080 px
        // list that is 108 px per step, a full width at step 10.
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE,
                    x - step * cards.getWidth() / 10f, y, 0));
            // A frame: the touch helper moves the card while the list draws.
            cards.draw(new Canvas(Bitmap.createBitmap(cards.getWidth(), cards.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // The up comes 176 ms after the down, one 16 ms step after the last move, at a full list
        // width to the left.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x - cards.getWidth(), y, 0));
        // The wait ends once the first card has no package, as the active preview card has.
        waitFor(() -> previewItems(main).get(0).pkgName == null);

        List<Item> items = previewItems(main);
        assertEquals(ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW, items.get(0).key);
        assertEquals(THEME + "rose", items.get(items.size() - 1).pkgName);
    }

    @Test
    public void tapOnARecommendedThemeOpensItsGooglePlayPage() throws Exception {
        MainActivity main = startMain();
        RecyclerView row = main.findViewById(R.id.main_theme_recommend);

        // Child 1 of the row is coral, the second entry of the row's package list.
        row.getChildAt(1).performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith(
                "https://play.google.com/store/apps/details?id=" + THEME + "coral&referrer=utm_source%3Drecommend"));
    }

    @Test
    public void aTapOnARowLeavingTheListOpensNothing() throws Exception {
        MainActivity main = startMain();
        View first = ((RecyclerView) main.findViewById(R.id.main_theme_recommend)).getChildAt(0);
        // Clears activities started during setup so only a start caused by the tap below could be
        // found.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The row's first item moves to the cards; its view is tapped before the list lays out again.
        main.appendRecommendItemToPreviewItem();
        // The view captured before the append is tapped; no activity may start from it.
        first.performClick();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() returns before the row is filled, so every test waits here for at least one
        // recommend item.
        waitFor(() -> recommendAdapter(main).getItemCount() > 0);
        return main;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds; each moves the looper's clock 100 ms and sleeps 20 ms, so about 4 s
        // of real time and 20 s of looper time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked once more, so one met in the final round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static ThemeRecommendAdapter recommendAdapter(MainActivity main) {
        return (ThemeRecommendAdapter) ((RecyclerView) main.findViewById(R.id.main_theme_recommend)).getAdapter();
    }

    @SuppressWarnings("unchecked")
    private static List<Item> previewItems(MainActivity main) {
        try {
            // The adapter keeps its items in a private field of CommonAdapter, its superclass, so
            // the field is looked up there.
            Field datas = CommonAdapter.class.getDeclaredField("mDatas");
            datas.setAccessible(true);
            return (List<Item>) datas.get(((RecyclerView) main.findViewById(R.id.main_theme_cards)).getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> packages(List<Item> items) {
        List<String> packages = new ArrayList<>();
        for (Item item : items) {
            packages.add(item.pkgName);
        }
        return packages;
    }

    private static void resetSingleton(Class<?> type, String field) throws ReflectiveOperationException {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        // A null receiver is accepted because the field is static.
        instance.set(null, null);
    }
}
