package com.android.inputmethod.latin.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Holds the outer object weakly, so a pending message does not keep it alive.
 */
public class StaticInnerHandlerWrapper<T> extends Handler {
	private final WeakReference<T> mOuterInstanceRef;

	public StaticInnerHandlerWrapper (T p) {
		this(p, Looper.myLooper());
	}

	public StaticInnerHandlerWrapper (T p, Looper looper) {
		
		super(looper);
		if(p == null)
			throw new NullPointerException ("outerInstance is null");

		mOuterInstanceRef = new WeakReference<T> (p);
	}

	/**
	 * Returns null once the outer object has been collected.
	 */
	public T getOuterInstance() {
		return mOuterInstanceRef.get();
	}
}
