package com.obtetix.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * The library's hold on the application.
 */
public class App {
    private static Context sContext;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * May be called from any thread: the toast is shown on the main looper.
     */
    public static void showToast(@StringRes final int resId) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
