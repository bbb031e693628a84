package com.bralerix.plugin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralerix.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start under Robolectric, run by {@link Start}: opens the given activity (the
 * launcher by default, or the screen whose intent a class's static newIntent(Context) gives)
 * and follows the screens it opens while its looper runs; each screen is saved as a PNG and its
 * texts are printed. A live wallpaper that the system's chooser is asked for is shown as its
 * preview would show it, and a frame of it is saved. Given start.tap (view id names, or "back",
 * comma-separated), each in turn, once the screens settle, taps that view or a list's first item
 * (or presses back), looked up in the screen and then in the windows over it (dialogs), and the
 * screens it opens are followed. An activity started in another app is printed (action, data,
 * package or component). When the screen in front finishes, the screen that started it, if still
 * open, is followed again. The app's services that are started run; a
 * broadcast given as start.broadcast is sent once the screens settle, and the windows over the
 * screen (dialogs, and windows over other apps) are saved too. The packages of start.installed
 * are installed first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {WallpaperHost.Surface.class, SystemWallpaper.class})
public class StartScreen {
    /** Simulated time the looper runs after the last screen opened. */
    private static final long SETTLE_MS = Long.getLong("start.settle.ms", 10_000);
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The screens started and not yet followed, the newest last, and the screen that started each. */
    private final List<Intent> started = new ArrayList<>();
    private final Map<Intent, Activity> startedBy = new HashMap<>();
    /** The screen that started each screen opened. */
    private final Map<Activity, Activity> openers = new HashMap<>();

    @Test
    public void start() throws Exception {
        System.out.println("replacement server: " + StubServer.start());
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), System.getProperty("start.activity"));
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Class<?> start = Class.forName(System.getProperty("start.activity"));
        if (!Activity.class.isAssignableFrom(start)) {
            // A screen that the library's callers open with a list: its class here gives the intent.
            intent = (Intent) start.getMethod("newIntent", Context.class).invoke(null, RuntimeEnvironment.getApplication());
        }
        for (String installed : System.getProperty("start.installed", "").split(",")) {
            if (!installed.isEmpty()) {
                PackageInfo info = new PackageInfo();
                info.packageName = installed;
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
        }
        Activity activity = open(intent);
        int screen = 1;
        long idle = 0;
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("start.tap", "").split(",")));
        taps.removeIf(String::isEmpty);
        while (idle < SETTLE_MS || !taps.isEmpty()) {
            if (idle >= SETTLE_MS) {
                tap(activity, taps.remove(0));
                idle = 0;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Gives background work (network, image loads) real time to keep pace.
            Thread.sleep(20);
            idle += 100;
            runStartedServices();
            // Each started screen is kept with the screen in front when it was started; the newest is followed first.
            int newest = started.size();
            Intent startedIntent;
            while ((startedIntent = shadowOf(activity).getNextStartedActivity()) != null) {
                started.add(newest, startedIntent);
                startedBy.put(startedIntent, activity);
            }
            Intent next = started.isEmpty() ? null : started.remove(started.size() - 1);
            if (next != null && WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(next.getAction())) {
                wallpaper(next, screen++);
            } else if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                snapshot(activity.getWindow().getDecorView(), activity.getClass().getName(), screen++);
                activity = open(next);
                openers.put(activity, startedBy.get(next));
                idle = 0;
            } else if (next != null) {
                // What the device would show in another app: Google Play, the browser, the settings.
                String target = next.getComponent() != null ? next.getComponent().flattenToShortString() : next.getPackage();
                System.out.println("opens in another app: " + next.getAction() + (next.getData() != null ? " " + next.getDataString() : "")
                        + (target != null ? " (" + target + ")" : ""));
            } else if (activity.isFinishing() && openers.containsKey(activity)
                    && !openers.get(activity).isFinishing() && !openers.get(activity).isDestroyed()) {
                snapshot(activity.getWindow().getDecorView(), activity.getClass().getName(), screen++);
                activity = openers.get(activity);
                System.out.println("back to: " + activity.getClass().getName());
                idle = 0;
            }
        }
        String broadcast = System.getProperty("start.broadcast", "");
        if (!broadcast.isEmpty()) {
            System.out.println("broadcast: " + broadcast);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(broadcast));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        snapshot(activity.getWindow().getDecorView(), activity.getClass().getName(), screen++);
        if (SystemWallpaper.bitmap != null) {
            System.out.println("system wallpaper set: " + SystemWallpaper.bitmap.getWidth() + "x"
                    + SystemWallpaper.bitmap.getHeight());
        }
        for (View window : windowsOverScreen()) {
            snapshot(window, "window " + window.getClass().getName(), screen++);
        }
    }

    /**
     * Every window but the screens themselves: dialogs, and windows over other apps.
     */
    private static List<View> windowsOverScreen() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                windows.add(window);
            }
        }
        return windows;
    }

    /**
     * Runs this app's services that were started, as the system would: each is created once and
     * given each start.
     */
    private void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                System.out.println("service: " + name);
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            services.get(name).startCommand(0, 1);
        }
    }

    /**
     * Runs the live wallpaper named in the chooser's intent for a second, the device tilted once
     * halfway, and saves its last frame as target/screen-N.png.
     */
    private static void wallpaper(Intent chooser, int screen) throws Exception {
        ComponentName name = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        WallpaperHost host = new WallpaperHost(Class.forName(name.getClassName()).asSubclass(WallpaperService.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        host.tilt(4f, -3f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        File png = save(host.frame(), screen);
        System.out.println("screen " + screen + ": live wallpaper " + name.getClassName() + " -> "
                + png.getAbsolutePath() + " (" + host.framesPosted() + " frames drawn)");
        host.hide();
    }

    /**
     * Saves the screen as target/screen-N.png and prints its texts.
     */
    private static void snapshot(View root, String name, int screen) throws Exception {
        View whole = scrollingContent(root);
        // Loaded images fade in from the first frame that draws them: one frame, then the picture.
        draw(whole != null ? whole : root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        File png = save(draw(root), screen);
        System.out.println("screen " + screen + ": " + name + " -> " + png.getAbsolutePath());
        if (whole != null) {
            // A screen that scrolls is saved whole as well, as target/screen-N-whole.png.
            System.out.println("  whole: " + save(draw(whole), screen + "-whole").getAbsolutePath());
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("  text: " + text);
        }
    }

    /**
     * Taps the view of that id name on the screen, or the first item of a list of that id.
     */
    private static void tap(Activity activity, String idName) {
        if (idName.equals("back")) {
            System.out.println("back");
            activity.onBackPressed();
            return;
        }
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        for (View window : windowsOverScreen()) {
            // Then in the windows over the screen (dialogs).
            if (view == null) {
                view = window.findViewById(id);
            }
        }
        while (view instanceof ViewGroup && !view.isClickable() && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        System.out.println("tap: " + idName);
        view.performClick();
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The content of the first view that scrolls further down, or null.
     */
    private static View scrollingContent(View view) {
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        if (group.canScrollVertically(1) && group.getChildCount() == 1) {
            return group.getChildAt(0);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View content = scrollingContent(group.getChildAt(i));
            if (content != null) {
                return content;
            }
        }
        return null;
    }

    private static File save(Bitmap bitmap, Object screen) throws Exception {
        File png = new File(System.getProperty("start.dir", "target"), "screen-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("open: " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
