/*
 * Keeps subscribers of type T through weak references, so registering does not keep a subscriber
 * alive. register ignores null and duplicates, unregister removes by identity, and both drop
 * entries whose referent has been collected; list returns the live subscribers as a new strong
 * list.
 */
package com.nordara.common.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Subscription<T> {
    private List<WeakReference<T>> mSubscribers = new ArrayList<>();

    public synchronized void register(T subscriber) {
        if (subscriber == null) return;

        if (mSubscribers == null) {
            mSubscribers =  new ArrayList<>();
            mSubscribers.add(new WeakReference<>(subscriber));
            return;
        }

        // Walks backwards so that removing index i does not shift the entries still to be visited.
        for (int i = mSubscribers.size() - 1; i >= 0; --i) {
            WeakReference<T> wr = mSubscribers.get(i);

            if (wr.get() == null) {
                mSubscribers.remove(i);
                continue;
            }

            // Duplicates are found by reference identity, not equals, so the same object is stored
            // only once.
            if (wr.get() == subscriber) return;
        }
        mSubscribers.add(new WeakReference<>(subscriber));
    }

    public synchronized void unregister(T subscriber) {
        if (subscriber == null) return;

        if (mSubscribers == null) return;

        for (int i = mSubscribers.size() - 1; i >= 0; --i) {
            WeakReference<T> wr = mSubscribers.get(i);

            if (wr.get() == null || wr.get() == subscriber) {
                mSubscribers.remove(i);
            }
        }
    }

    public synchronized List<T> list() {
        List<T> subscribers = new ArrayList<>();
        if (mSubscribers == null) return subscribers;
        for (WeakReference<T> wr : mSubscribers) {
            T subscriber = wr.get();
            if (subscriber != null) subscribers.add(subscriber);
        }
        return subscribers;
    }
}
