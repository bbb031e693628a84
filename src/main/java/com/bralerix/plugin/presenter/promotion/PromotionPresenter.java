/*
 * Drives the splash install view through the presenter lifecycle: onCreate sets the description,
 * logo and preview according to build flags and attaches the install click handler, and onResume
 * and onPause start and stop the view's animation. Two counters in the default shared preferences
 * are shared between code paths. onResume increments the page count, and each install click
 * increments the click count and sends both counts in a tracking event. When the presenter is
 * destroyed and the keyboard package is still not installed, an install notification is scheduled.
 */
package com.bralerix.plugin.presenter.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.common.ui.base.presenter.IPresenter;
import com.common.util.GooglePlay;
import com.obtetix.lib.utils.LOG;
import com.common.util.PackageUtil;
import com.common.util.SharedPreferenceUtil;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;
import com.bralerix.plugin.view.SplashInstallView;

/**
 * Presenter for the splash install page: handles the install click and logs page resumes and clicks
 */
public class PromotionPresenter implements IPresenter
{
    SplashInstallView mSplashInstallView;
    private Context mContext;
    /**
     * The constructor always replaces this initial value with the package it is given.
     */
    private String mImePkgName = "com.qisiemoji.inputmethod";

    public PromotionPresenter(SplashInstallView view, Context
            context, String pkgName)
    {
        mSplashInstallView = view;
        mContext = context;
        mImePkgName = pkgName;

        LOG.e();
    }

    @Override
    public void onCreate()
    {
        LOG.e();

        if (BuildConfig.EMOJI) {
            mSplashInstallView.setInstallDescription(mContext
                    .getString(R.string.splash_install_theme_description_emoji));
        }
        // Runs after the emoji check, so in a build that sets EMOJI but not KIKA_OR_PRO this
        // description replaces the emoji one.
        if (!BuildConfig.KIKA_OR_PRO) {
            mSplashInstallView.setLogo(R.drawable.ic_logo_ikey);
            mSplashInstallView.setInstallDescription(mContext
                    .getString(R.string.splash_install_theme_description_theme_ikey));
        }
        mSplashInstallView.setRoundImageResource(R.drawable.keyboard_preview);
        mSplashInstallView.setOnInstallListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                LOG.e();
                // Launcher and wallpaper flavors open the main program's GP page,
                // using a Kochava link that depends on the main program package
                if (ThemeFlavorPackageUtils.isKikaLauncherFlavor() || ThemeFlavorPackageUtils.isKikaWallpaperFlavor()) {
                    String mainProgramPackage = ThemeFlavorPackageUtils.getMainProgramPackage();

                    // Each known launcher package gets its own theme link; any other main program
                    // package passes null as the link.
                    if (PackageUtil.isColorPhoneLauncherPkg(mainProgramPackage)) {
                        GooglePlay.startGooglePlayByKochavaForLauncher(mainProgramPackage, mContext,
                                GooglePlay.URL_LAUNCHER_THEME_CPL);
                    } else if (PackageUtil.isEmojiPhoneLauncherPkg(mainProgramPackage)) {
                        GooglePlay.startGooglePlayByKochavaForLauncher(mainProgramPackage, mContext,
                                GooglePlay.URL_LAUNCHER_THEME_EPL);
                    } else if (PackageUtil.isMePhoneLauncherPkg(mainProgramPackage)) {
                        GooglePlay.startGooglePlayByKochavaForLauncher(mainProgramPackage, mContext,
                                GooglePlay.URL_LAUNCHER_THEME_MPL);
                    } else {
                        GooglePlay.startGooglePlayByKochavaForLauncher(mainProgramPackage, mContext, null);
                    }
                } else {
                    // All other flavors open the store entry of the keyboard package given to the
                    // constructor.
                    GooglePlay.startGooglePlayByKochava(mImePkgName, mContext);
                }

                // Counting and tracking are posted to the worker handler, so they run after the
                // store launch call has returned.
                App.getWorkerHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final Tracker.Extra extra = new Tracker.Extra();
                        if (App.getContext() != null) {
                            SharedPreferences prefs = SharedPreferenceUtil.getDefault(App.getContext());
                            if (prefs != null) {
                                // The resume count is read unchanged, while the click count is
                                // raised by one before it is sent and stored; with two earlier
                                // clicks, the event carries 3 and 3 is saved.
                                int resume = prefs.getInt("install_page_count", 0);
                                int click = prefs.getInt(
                                        "install_page_click_install_count", 0) + 1;
                                extra.put("splash_install_resume_count", "" + resume);
                                extra.put("splash_install_click_count", "" + click);
                                prefs.edit().putInt(
                                        "install_page_click_install_count", click).apply();
                            }
                        }
                        // Sent even when no context or preferences are available, in which case
                        // the extra is empty.
                        com.common.track.Tracker.onEvent(mContext, "splash_install_click", null, extra);
                    }
                });
            }
        });
    }

    @Override
    public void onPause()
    {
        LOG.e();
        mSplashInstallView.cancelAnimation();
    }

    @Override
    public void onResume()
    {
        LOG.e();
        mSplashInstallView.startAnimation();
        App.getWorkerHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (App.getContext() != null) {
                    SharedPreferences prefs = SharedPreferenceUtil.getDefault(App.getContext());
                    if (prefs != null) {
                        // Same key the click handler reads, so its event reports how many times
                        // this page has resumed; commit writes synchronously on the worker
                        // handler.
                        int resume = prefs.getInt("install_page_count", 0) + 1;
                        prefs.edit().putInt("install_page_count", resume).commit();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        LOG.e();
        // Checked against the keyboard package given to the constructor.
        if (!PackageUtil.isPackageInstalled(mContext, mImePkgName)) {
            KeyboardInstallNotificationService.tryKeyboardInstallNotificationSchedule();
        }
    }
}
