/*
 * Keeps named groups of settings in a concurrent in-memory map that is mirrored to a JSON file
 * named after the group in the app's settings directory. getSettings hands out one cached instance
 * per name. Each instance loads its file once; the constructor starts the load on a background
 * thread, and every accessor also waits for it, so no read or write runs before the saved values
 * are in the map. Writes update the map and queue a rewrite of the whole file on that same thread.
 * Getters read the map first and fall back to SharedPreferencesUtils.
 */
package com.nordara.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bralerix.utils.SharedPreferencesUtils;
import com.obtetix.lib.utils.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class Settings {
    /**
     * Collects writes in its own map so that commit applies them with a single save. It does not
     * do the empty-key checks that Settings does, and a null key or value fails at put because
     * ConcurrentHashMap rejects nulls.
     */
    public static class Editor {
        private ConcurrentHashMap<String, Object> mValues = new ConcurrentHashMap<>();
        private Settings mSettings;

        public Editor(Settings settings) {
            mSettings = settings;
        }

        public void setBoolean(@NonNull String key, boolean value) {
            mValues.put(key, value);
        }

        public void setInt(@NonNull String key, int value) {
            mValues.put(key, value);
        }

        public void setLong(@NonNull String key, long value) {
            mValues.put(key, value);
        }

        public void setFloat(@NonNull String key, float value) {
            mValues.put(key, value);
        }

        public void setString(@NonNull String key, @NonNull String value) {
            mValues.put(key, value);
        }

        /**
         * The editor keeps its values after commit, so committing again reapplies all of them and
         * overwrites any newer values for the same keys set directly on the Settings.
         */
        public void commit() {
            mSettings.commitEditor(this);
        }
    }

    /**
     * Holds one instance per name for the whole process; the Context from the first caller for a
     * name is the one kept.
     */
    private static ConcurrentHashMap<String, Settings> sCache = new ConcurrentHashMap<>();
    private Context mContext;
    private AtomicBoolean mInitialized = new AtomicBoolean(false);
    private ConcurrentHashMap<String, Object> mValues;
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private String mName;

    private Settings(@NonNull Context context, String name) {
        mValues = new ConcurrentHashMap<>();
        mName = name;
        mContext = context.getApplicationContext();
        // Starts loading the file off the calling thread. An accessor called before the load
        // finishes blocks in ensureInit on the same lock instead of reading an empty map.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ensureInit();
            }
        });
    }

    public static Settings getSettings(@NonNull Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name should not be empty");
        }
        if (!sCache.containsKey(name)) {
            synchronized (Settings.class) {
                if (!sCache.containsKey(name)) {
                    sCache.put(name, new Settings(context, name));
                }
            }
        }
        return sCache.get(name);
    }

    private void ensureNotNull(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("key should not be empty");
        }
    }

    public void setBoolean(@NonNull String key, boolean value) {
        ensureInit();
        ensureNotNull(key);
        mValues.put(key, value);
        save();
    }

    public boolean getBoolean(@NonNull String key, boolean defValue) {
        ensureInit();
        ensureNotNull(key);
        Object value = mValues.get(key);
        // A stored value of another type under this key, for example an int, is ignored, and the
        // SharedPreferences fallback is read instead.
        if(value != null && value instanceof Boolean) {
            return (Boolean)value;
        }
        return SharedPreferencesUtils.getBoolean(mContext, key, defValue);
    }


    public void setInt(@NonNull String key, int value) {
        ensureInit();
        ensureNotNull(key);
        mValues.put(key, value);
        save();
    }

    public int getInt(@NonNull String key, int defValue) {
        ensureInit();
        ensureNotNull(key);
        Object value = mValues.get(key);
        if(value != null && value instanceof Integer) {
            return (Integer)value;
        }
        return SharedPreferencesUtils.getInt(mContext, key, defValue);
    }

    public void setLong(@NonNull String key, long value) {
        ensureInit();
        ensureNotNull(key);
        mValues.put(key, value);
        save();
    }

    public long getLong(@NonNull String key, long defValue) {
        ensureInit();
        ensureNotNull(key);
        Object value = mValues.get(key);
        // values reloaded from JSON may come back as any numeric type
        if(value != null && value instanceof Number) {
            return ((Number) value).longValue();
        }
        return SharedPreferencesUtils.getLong(mContext, key, defValue);
    }

    public void setFloat(@NonNull String key, float value) {
        ensureInit();
        ensureNotNull(key);
        mValues.put(key, value);
        save();
    }

    public float getFloat(@NonNull String key, float defValue) {
        ensureInit();
        ensureNotNull(key);
        Object value = mValues.get(key);
        // values reloaded from JSON may come back as any numeric type
        if(value != null && value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return SharedPreferencesUtils.getFloat(mContext, key, defValue);
    }

    /**
     * Only the in-memory map is checked, so a key that exists only in SharedPreferences reports
     * false even though the getters would find it.
     */
    public boolean containsKey(@NonNull String key) {
        ensureInit();
        ensureNotNull(key);
        return mValues.containsKey(key);
    }

    public void setString(@NonNull String key, @NonNull String value) {
        ensureInit();
        ensureNotNull(key);
        ensureNotNull(value);
        mValues.put(key, value);
        save();
    }

    public String getString(@NonNull String key, String defValue) {
        ensureInit();
        ensureNotNull(key);
        Object value = mValues.get(key);
        // Unlike the other getters, a value of the wrong type returns defValue directly instead of
        // consulting SharedPreferencesUtils; only an absent key falls back.
        if (value == null) {
            return SharedPreferencesUtils.getString(mContext, key, defValue);
        }
        if (value instanceof String) {
            return (String) value;
        }
        return defValue;
    }

    public Editor edit() {
        return new Editor(this);
    }

    /**
     * Waits for the file to load before merging, so loaded values cannot later replace the
     * editor's. Entries are copied one by one, so readers may see part of the batch before save
     * runs.
     */
    private void commitEditor(Editor editor) {
        ensureInit();
        for (Map.Entry<String, Object> entry : editor.mValues.entrySet()) {
            mValues.put(entry.getKey(), entry.getValue());
        }
        save();
    }

    private String getSettingFile(String configName) {
        ensureNotNull(configName);
        return com.common.util.FileUtils.getFileDir(mContext, "settings").getAbsolutePath() + "/" + configName;
    }

    /**
     * The AtomicBoolean skips the lock once loading is done, and the second check under the lock
     * stops a thread that was waiting from reading the file again. The flag is set even when the
     * file is empty or fails to parse, so a bad file is not retried and the instance starts with
     * an empty map.
     */
    private void ensureInit() {
        if (!mInitialized.get()) {
            synchronized (this) {
                if (!mInitialized.get()) {
                    String jsonString = (String) FileUtils.readObject(new File(getSettingFile(mName)));
                    if (!TextUtils.isEmpty(jsonString)) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                Object value = jsonObject.opt(key);
                                if (value != null) {
                                    mValues.put(key, value);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mInitialized.set(true);
                }
            }
        }
    }

    /**
     * Each call queues a full snapshot of the map, and the single-thread executor runs the
     * snapshots in call order. If copying an entry throws, the partly built object is still
     * written.
     */
    private void save() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ensureInit();
                JSONObject jsonObject = new JSONObject();
                try {
                    for (Map.Entry<String, Object> entry : mValues.entrySet()) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FileUtils.saveObject(jsonObject.toString(), new File(getSettingFile(mName)));
            }
        });
    }
}
