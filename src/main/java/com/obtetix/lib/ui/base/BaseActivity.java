/*
 * Base activity that tracks Retrofit calls, one dialog and a main-thread handler, so subclasses
 * can start work and have it cleaned up in onDestroy, which dismisses the dialog and cancels
 * pending calls. It also passes memory-trim events to Glide. It offers helpers for opening the
 * Play Store or a url, showing snackbars on the root view, posting delayed work and showing two
 * permission dialogs. Subclasses register each network call with addRequest and show dialogs
 * through showDialog so that this cleanup covers them.
 */
package com.obtetix.lib.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.obtetix.lib.R;
import com.common.util.GooglePlay;
import com.nordara.common.utils.PermissionUtils;
import com.bralerix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BaseActivity extends AppCompatActivity {
    /**
     * Holds the calls registered by addRequest. It is created at the start of onCreate and set to
     * null in onDestroy, so addRequest is usable only between those two points.
     */
    private List<Call> mRequestList;
    /**
     * The single dialog shown through showDialog, or null when none is tracked.
     */
    private Dialog mDialog;
    private Handler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, so the list already exists while the framework's onCreate
        // runs.
        mRequestList = new ArrayList<>();
        super.onCreate(savedInstanceState);

        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            // Any Throwable from Glide is logged and not rethrown, so a trim error never escapes
            // onTrimMemory.
            Glide.get(this).trimMemory(level);
        } catch (Throwable t) {
            LogUtils.error(t, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy: the dialog is dismissed, pending calls are
        // cancelled, then the list is emptied and dropped.
        dismissDialog();
        cancelRequests(mRequestList);
        mRequestList.clear();
        mRequestList = null;
        super.onDestroy();
    }

    public boolean openPlayStore(String pkgName) {
        // Passes the package name in the url position with a fixed referrer label. The result
        // reports whether a store or browser could be opened.
        return GooglePlay.startGooglePlayOrByBrowserWithRef(this, pkgName, "DetailDownload");
    }


    protected void cancelRequests(List<Call> calls) {
        // Walks the list from the end. Null entries, calls never executed and calls already
        // cancelled are skipped, so only started, live calls get cancelled.
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call call = calls.get(i);
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    public void showDialog(@NonNull Dialog dialog) {
        // Dismissing first keeps at most one tracked dialog, so a new dialog replaces the old one
        // instead of stacking on it.
        dismissDialog();
        mDialog = dialog;
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null
                && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so the next showDialog starts with
        // nothing tracked.
        mDialog = null;
    }

    protected void addRequest(Call call) {
        mRequestList.add(call);
    }

    public boolean startUrl(String url) {
        // Any exception from parsing the url or starting the view intent, such as no app being
        // able to handle it, is swallowed and reported as false.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
            return true;
        } catch (Exception ignored) {}
        return false;
    }

    @Nullable
    public View getRootLayout() {
        // The decor view's first child serves as the snackbar anchor. With no children the result
        // is null, and showSnackbar then shows nothing.
        View view = getWindow().getDecorView();
        return view == null ? null
                : ((ViewGroup)view).getChildCount() == 0 ? null
                : ((ViewGroup)view).getChildAt(0);
    }

    public void showSnackbar(CharSequence text) {
        if (getRootLayout() != null) {
            Snackbar.make(getRootLayout(), text, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void showSnackbar(@StringRes int id) {
        if (getRootLayout() != null) {
            Snackbar.make(getRootLayout(), id, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void postDelay(Runnable r, long delay) {
        // Creates the handler on demand, so postDelay works even before onCreate has run. The
        // runnable always runs on the main thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        mHandler.postDelayed(r, delay);
    }

    public void removeCallbacks(Runnable r) {
        // A null runnable or a missing handler makes this a no-op.
        if (mHandler != null && r != null) {
            mHandler.removeCallbacks(r);
        }
    }

    /**
     * Each button dismisses the dialog before calling its callback. negative may be null; positive
     * must not be.
     */
    public void showPermissionNeedGrantDialog(String content, final MaterialDialog.SingleButtonCallback negative, @NonNull final MaterialDialog.SingleButtonCallback positive) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .content(content)
                .negativeText(R.string.dismiss)
                .positiveText(R.string.action_ok)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (negative != null) {
                            negative.onClick(dialog, which);
                        }
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        positive.onClick(dialog, which);
                    }
                });
        showDialog(builder.build());
    }

    public void showPermissionDeniedDialog(final MaterialDialog.SingleButtonCallback negative, final MaterialDialog.SingleButtonCallback positive) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.error_permission_title)
                .content(getString(R.string.error_permission_content, getString(R.string.app_name)))
                .negativeText(R.string.dismiss)
                .positiveText(R.string.setting_settings)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (negative != null) {
                            negative.onClick(dialog, which);
                        }
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Starts the intent PermissionUtils builds for this activity. If starting
                        // fails, the error is logged, and the dialog still closes and the callback
                        // still runs.
                        Intent intent = PermissionUtils.startInstalledAppDetailsIntent(BaseActivity.this);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            LogUtils.error(e);
                        }
                        dialog.dismiss();
                        if (positive != null) {
                            positive.onClick(dialog, which);
                        }
                    }
                });
        showDialog(builder.build());
    }
}
