/*
 * A Handler that holds its owner only through a WeakReference, so pending messages don't keep the
 * owner reachable, and getOuterInstance returns null once the owner is collected. The one-argument
 * constructor binds to the calling thread's Looper.
 */
package com.android.inputmethod.latin.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class StaticInnerHandlerWrapper<T> extends Handler {
	private final WeakReference<T> mOuterInstanceRef;

	public StaticInnerHandlerWrapper (T outerInstance) {
		this(outerInstance, Looper.myLooper());
	}

	public StaticInnerHandlerWrapper (T outerInstance, Looper looper) {
		
		super(looper);
		if(outerInstance == null)
			throw new NullPointerException ("outerInstance is null");

		mOuterInstanceRef = new WeakReference<T> (outerInstance);
	}

	public T getOuterInstance() {
		return mOuterInstanceRef.get();
	}
}
