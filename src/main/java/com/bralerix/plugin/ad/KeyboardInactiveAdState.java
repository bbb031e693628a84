/*
 * Decides whether an ad may be shown while the keyboard is inactive, and shows it. A build flag
 * chooses between native and interstitial units. With THEME_APPLY_USE_NATIVE_ADMOD_AD set, cached
 * native ads for Native_Apply and then Native_Apply_Default are used; otherwise the Ins_active
 * interstitial is used.
 */
package com.bralerix.plugin.ad;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;

public class KeyboardInactiveAdState extends ActiveAdState {

    /**
     * The availability test follows the same build flag: a cached native ad in native builds,
     * AdManager.hasAd otherwise.
     */
    private boolean hasAd(int unitId) {
        boolean result;
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            result = AdManager.getInstance().hasCachedNativeAd(unitId);
        } else {
            result = AdManager.getInstance().hasAd(unitId);
        }
        return result;
    }

    @Override
    public boolean checkShowAdCondition() {
        boolean result;
        boolean hasConfigToShowAd = hasConfigToShowAd();
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            // Both branches also require the config to show ads. Native_Apply is tried
            // first, with Native_Apply_Default as the fallback.
            result = hasConfigToShowAd && (hasAd(AdConstants.AdUnit.Native_Apply.ordinal()) || hasAd(AdConstants.AdUnit.Native_Apply_Default.ordinal()));
        } else {
            // Interstitial builds need both the config and an available Ins_active ad.
            result = hasConfigToShowAd && hasAd(AdConstants.AdUnit.Ins_active.ordinal());
        }
        return result;
    }

    @Override
    public boolean showAd(SimpleAdListener adListener) {
        boolean result;
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            // Uses the same order as checkShowAdCondition, so Native_Apply wins when both units
            // are cached; returns false when neither has a cached ad.
            if (hasAd(AdConstants.AdUnit.Native_Apply.ordinal())) {
                result = AdManager.getInstance().showNativeAd(AdConstants.AdUnit.Native_Apply.ordinal(), App.getContext(), adListener);
            } else if (hasAd(AdConstants.AdUnit.Native_Apply_Default.ordinal())){
                result = AdManager.getInstance().showNativeAd(AdConstants.AdUnit.Native_Apply_Default.ordinal(), App.getContext(), adListener);
            } else {
                result = false;
            }
        } else {
            // This path does not recheck the config or availability before calling AdManager.
            result = AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_active.ordinal(), adListener, false);
        }
        return result;
    }
}
