/*
 * Decides whether an ad can be shown when a theme is applied, and shows it. The build flag
 * THEME_APPLY_USE_NATIVE_ADMOD_AD chooses between cached native ads and the Ins_active
 * interstitial. Both the checks and the display go through the AdManager singleton, keyed by
 * AdUnit ordinals.
 */
package com.bralerix.plugin.ad;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;

public class ActiveAdState {
    public boolean checkShowAdCondition() {
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            // Native mode needs SHOW_AD plus a cached ad in either apply unit, and either one of
            // the two is enough.
            return hasConfigToShowAd()
                    && (hasAd(AdConstants.AdUnit.Native_Apply.ordinal())
                    || hasAd(AdConstants.AdUnit.Native_Apply_Default.ordinal()));
        } else {
            return hasConfigToShowAd()
                    && hasAd(AdConstants.AdUnit.Ins_active.ordinal());
        }
    }

    /**
     * 是否有配置来展示广告。
     */
    protected boolean hasConfigToShowAd() {
        return BuildConfig.SHOW_AD;
    }

    /**
     * 是否有可展示的缓存广告
     */
    private boolean hasAd(int adUnit) {
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            return AdManager.getInstance().hasCachedNativeAd(adUnit);
        } else {
            return AdManager.getInstance().hasAd(adUnit);
        }
    }

    /**
     * 展示广告
     */
    public boolean showAd(SimpleAdListener adListener) {
        boolean showAdOk = false;
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            int adUnit;
            // Native_Apply is preferred over Native_Apply_Default, and when neither is cached the
            // method returns false without calling AdManager or the listener. showAd does not
            // check SHOW_AD itself; checkShowAdCondition does.
            if (AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Apply.ordinal())) {
                adUnit = AdConstants.AdUnit.Native_Apply.ordinal();
            } else if (AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Apply_Default.ordinal())) {
                adUnit = AdConstants.AdUnit.Native_Apply_Default.ordinal();
            } else {
                return showAdOk;
            }
            showAdOk = AdManager.getInstance().showNativeAd(adUnit, App.getContext(), adListener);
        }else {
            showAdOk = AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_active.ordinal(),adListener,false);
        }
        return showAdOk;
    }
}
