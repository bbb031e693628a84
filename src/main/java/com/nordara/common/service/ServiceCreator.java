package com.nordara.common.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nordara.common.analytics.ThreadMode;

/**
 * Makes one service of the given class: create() builds it, runs init with the creator's
 * parameters and schedules lazy() by the thread mode; later calls return the same service.
 */
public class ServiceCreator {
    private final Class<? extends BaseService> mServiceClass;
    private final ThreadMode mThreadMode;
    private final Bundle mParam;
    private BaseService mService;

    public ServiceCreator(Class<? extends BaseService> serviceClass, ThreadMode threadMode, Bundle param) {
        mServiceClass = serviceClass;
        mThreadMode = threadMode;
        mParam = param;
    }

    public synchronized BaseService create(Context context) {
        if (mService == null) {
            final BaseService service;
            try {
                service = mServiceClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            service.init(context, mParam);
            if (mThreadMode == ThreadMode.MAIN) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        service.lazy();
                    }
                });
            }
            mService = service;
        }
        return mService;
    }
}
