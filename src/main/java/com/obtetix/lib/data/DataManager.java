package com.obtetix.lib.data;

import com.bralerix.plugin.utils.model.RecommendData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library's shared recommend list and the screens that show it. Nothing in this build starts
 * a call of its own, so the screens fetch their lists themselves.
 */
public class DataManager {
    private static DataManager sInstance;

    private final List<RecommendData> mData = new ArrayList<>();
    private final List<OnDataUpdateListener> mListeners = new CopyOnWriteArrayList<>();

    public interface OnDataUpdateListener {
        void OnUpdateUI();
    }

    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    public boolean hasCallExecuting() {
        return false;
    }

    /**
     * A copy of the list, as it stands.
     */
    public synchronized List<RecommendData> getData() {
        return new ArrayList<>(mData);
    }

    public void addOnUpdateUILister(OnDataUpdateListener listener) {
        mListeners.add(listener);
    }

    public void removeOnUpdateUILister(OnDataUpdateListener listener) {
        mListeners.remove(listener);
    }
}
