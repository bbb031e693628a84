package com.obtetix.lib.data;

import com.bralerix.plugin.utils.model.RecommendData;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's shared recommend list and the screens that show it. Nothing in this build starts
 * a call of its own, so the list stays empty, no update is ever sent and the screens fetch their
 * lists themselves.
 */
public class DataManager {
    private static DataManager sInstance;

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

    public List<RecommendData> getData() {
        return new ArrayList<>();
    }

    /**
     * The listener is not kept, as no update is ever sent.
     */
    public void addOnUpdateUILister(OnDataUpdateListener listener) {
    }

    public void removeOnUpdateUILister(OnDataUpdateListener listener) {
    }
}
