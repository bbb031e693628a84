/*
 * Checks the Settings store. Values set through a batched editor or directly are written in the
 * background. They must read back after the store is dropped from its static cache and opened
 * again. A key the store lacks must fall back to the default SharedPreferences. reopen reaches
 * private fields to wait for pending writes and to clear the cache.
 */
package com.nordara.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void valuesReadBackTheSameAfterTheStoreIsReopened() throws Exception {
        Settings settings = Settings.getSettings(app, "test");
        Settings.Editor editor = settings.edit();
        // The long and the string wait in the editor until commit, while the boolean below is set
        // on the store directly, so both paths are covered.
        editor.setLong("small_long", 42L);
        editor.setString("name", "glitter");
        editor.commit();
        settings.setBoolean("shown", true);

        Settings reopened = reopen(settings, "test");

        assertEquals(42L, reopened.getLong("small_long", -1L));
        assertEquals("glitter", reopened.getString("name", null));
        assertTrue(reopened.getBoolean("shown", false));
    }

    @Test
    public void keysItLacksAreReadFromSharedPreferences() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("pref_only", 7L).commit();

        // "other" is a fresh store without this key, so 7 can only come from SharedPreferences.
        assertEquals(7L, Settings.getSettings(app, "other").getLong("pref_only", -1L));
    }

    /** Waits for the store's writes, then forgets it, as a restart of the app would. */
    private Settings reopen(Settings settings, String name) throws Exception {
        // Waiting on an empty task relies on the executor running tasks in the order submitted, so
        // the writes queued earlier are done when it completes.
        Field executor = Settings.class.getDeclaredField("mExecutor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(settings)).submit(() -> { }).get();
        // Clearing the static map makes getSettings build a new instance, which must load its
        // values from storage.
        Field cache = Settings.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        return Settings.getSettings(app, name);
    }
}
