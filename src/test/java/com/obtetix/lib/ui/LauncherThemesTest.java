/*
 * Tests the launcher list on MainActivity, the launcher detail screen and the wallpaper detail
 * screen under Robolectric, against a StubServer started before every test. Each test drives the
 * UI with clicks and reads the activities it started from the application's shadow. The
 * asynchronous fetches are awaited with waitFor, which advances the main looper and sleeps until a
 * condition holds. The base URL is read from RequestManager.BASE_URL_PROPERTY. SystemWallpaper
 * replaces the WallpaperManager shadow, so the wallpaper test can read the bitmap that the screen
 * sets.
 */
package com.obtetix.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.start.SystemWallpaper;
import com.bralerix.stub.StubServer;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.request.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit2.Call;

/**
 * The launcher themes on Main, their detail screen, and the wallpaper detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaper.class)
public class LauncherThemesTest {
    /**
     * Package-name prefix of the served launchers: the first test installs the sky one and expects
     * the Play link to carry the gold one.
     */
    private static final String LAUNCHER = "com.bralerix.launcher.";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, and again in the middle of the failed-fetch test, which calls
        // setUp so that its retry reaches the server.
        StubServer.start();
        // The singletons outlive a test in Robolectric's sandbox.
        Field instance = RequestManager.class.getDeclaredField("sInstance");
        // The field is private and static, so access must be opened first and the owner passed to
        // set is null.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Installing the sky package first leaves three rows, gold, violet and snow, so the test
     * checks that installed launchers are filtered out of the served list.
     */
    @Test
    public void mainListsTheServersLaunchersLessInstalledOnesAndTheDetailsDownloadAsksGooglePlay() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = LAUNCHER + "sky";
        shadowOf(app.getPackageManager()).installPackage(installed);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = launcherList(main);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("Gold Launcher", "Violet Launcher", "Snow Launcher"), titles(list));

        // The first row is Gold Launcher, so the started detail intent and the Play link below are
        // for the gold package.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        LauncherDetailActivity detail = Robolectric.buildActivity(LauncherDetailActivity.class, intent).setup().get();
        // mLauncher is private to the activity and read by reflection; download is clicked only
        // after both the package name and the preview have arrived.
        waitFor(() -> detail.getDetailPackageName() != null && ((Launcher) field(detail, "mLauncher")).preview != null);
        detail.findViewById(R.id.button_download).performClick();

        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", play.getComponent().getPackageName());
        // The Play link's id query parameter carries the clicked launcher's package, here the
        // prefix plus gold.
        assertEquals(LAUNCHER + "gold", play.getData().getQueryParameter("id"));
        // The referrer is URL-encoded inside the link, so utm_medium=ThemeCenter appears as
        // utm_medium%3DThemeCenter.
        assertTrue(play.getDataString(), play.getDataString().contains("utm_medium%3DThemeCenter"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFailedFetchShowsTheRetryTextWhoseTapFetchesAgain() throws Exception {
        String server = System.getProperty(RequestManager.BASE_URL_PROPERTY);
        // Binding port 0 picks a free port, and closing the socket at the end of the block leaves
        // nothing listening there, so the first fetch is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(RequestManager.BASE_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        MainActivity main;
        // The property is restored in finally, so a throwing setup cannot leave the unreachable
        // URL for later tests.
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            System.setProperty(RequestManager.BASE_URL_PROPERTY, server);
        }
        ViewGroup view = (ViewGroup) launcherList(main).getParent();
        // The retry text is the third child of the recycler's parent view.
        TextView retry = (TextView) view.getChildAt(2);
        waitFor(() -> retry.isShown());
        assertEquals(app.getString(com.obtetix.lib.R.string.connection_error_network), retry.getText().toString());
        setUp();

        retry.performClick();
        // Four rows, one more than in the first test, which installs the sky launcher before
        // listing.
        waitFor(() -> launcherList(main).getChildCount() == 4);
    }

    @Test
    public void theNotifySourceSendsItsPushIdAsTheReferrer() throws Exception {
        Launcher launcher = new Launcher();
        launcher.key = "launcher_gold";
        launcher.url = "https://play.google.com/store/apps/details?id=" + LAUNCHER + "gold";
        LauncherDetailActivity detail = Robolectric.buildActivity(LauncherDetailActivity.class,
                LauncherDetailActivity.newIntent(app, launcher, "notify", 42)).setup().get();

        // Worked example: push id 42 with the notify source appends &referrer=, then utm_source=
        // with an empty value and &utm_campaign=42, all percent-encoded.
        String expected = launcher.url + "&referrer=utm_source%3D%26utm_campaign%3D42";
        detail.findViewById(R.id.button_download).performClick();

        assertEquals(expected, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theWallpaperDetailSetsTheSystemWallpaperFromTheServedImage() throws Exception {
        // The static bitmap outlives a test in the sandbox, so it is cleared before the wait below
        // relies on it turning non-null.
        SystemWallpaper.bitmap = null;
        String image = System.getProperty(RequestManager.BASE_URL_PROPERTY) + "recommend/img/violet.png";
        // Opens a one-item list at position 0 whose image URL points at the server's violet image.
        KikaWallpaperDetailActivity detail = Robolectric.buildActivity(KikaWallpaperDetailActivity.class,
                KikaWallpaperDetailActivity.newIntent(app, 0,
                        new ArrayList<>(Arrays.asList(new KikaWallpaperInfo(image, "com.bralerix.wallpaper.violet"))),
                        "test")).setup().get();

        detail.findViewById(R.id.button_download).performClick();
        // Waits for both effects of the click: the bitmap handed to setBitmap and the success
        // toast.
        waitFor(() -> SystemWallpaper.bitmap != null
                && app.getString(com.obtetix.lib.R.string.set_wallpaper_success).equals(ShadowToast.getTextOfLatestToast()));

        // The served image is a solid violet square.
        assertEquals(SystemWallpaper.bitmap.getPixel(0, 0), SystemWallpaper.bitmap.getPixel(
                SystemWallpaper.bitmap.getWidth() - 1, SystemWallpaper.bitmap.getHeight() - 1));
    }

    @Test
    public void aScreenKeepsOneDialogOpensAppSettingsForPermissionsAndCancelsItsCallsOnDestroy() throws Exception {
        Launcher launcher = new Launcher();
        launcher.key = "launcher_gold";
        ActivityController<LauncherDetailActivity> controller = Robolectric.buildActivity(LauncherDetailActivity.class,
                LauncherDetailActivity.newIntent(app, launcher, "test")).setup();
        LauncherDetailActivity detail = controller.get();
        // A dialog shown first, so the test can check that the permission dialog replaces it
        // instead of stacking on it.
        MaterialDialog first = new MaterialDialog.Builder(detail).content("first").build();
        detail.showDialog(first);
        detail.showPermissionDeniedDialog(null, null);
        assertFalse(first.isShowing());

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // The dialog's positive button opens this app's details page in system settings, addressed
        // by a package: URI.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Going to the settings and back leaves the screen open.
        controller.pause().resume();
        assertFalse(detail.isFinishing());

        // mRequestList is declared on BaseActivity, so the three-argument field form is needed;
        // getDeclaredField does not see superclass fields.
        Call<?> fetch = (Call<?>) ((List<?>) field(detail, com.obtetix.lib.ui.base.BaseActivity.class, "mRequestList")).get(0);
        controller.destroy();
        // Destroying the screen must cancel the fetch it started.
        assertTrue(fetch.isCanceled());
    }

    private static RecyclerView launcherList(MainActivity main) {
        // The recycler_view id names a container whose first child is the RecyclerView itself.
        return (RecyclerView) ((ViewGroup) main.findViewById(com.obtetix.lib.R.id.recycler_view)).getChildAt(0);
    }

    /**
     * Reads only the rows attached as children, which is enough for the three or four rows these
     * tests expect.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Looks only at fields declared on the owner's runtime class, not on its superclasses.
     */
    private static Object field(Object owner, String name) {
        return field(owner, owner.getClass(), name);
    }

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so a renamed field fails the test
            // instead of needing a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Each round advances looper time by 100 ms and sleeps 20 ms of real time so the network
     * threads can answer; 200 rounds allow 20 s of looper time and about 4 s of sleeping.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that turns true on the last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
