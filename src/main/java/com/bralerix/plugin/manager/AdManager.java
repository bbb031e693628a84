package com.bralerix.plugin.manager;

import com.bralerix.plugin.ad.AdConstants;
import com.common.util.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's ad hub. Units are addressed by {@link AdConstants.AdUnit} ordinal.
 */
public class AdManager {
    private static final String AD_UNIT_ID_RES_PREFIX = "admob_ad_unit_id_";

    /**
     * The string resource name of each unit's ad unit id, in AdUnit ordinal order.
     */
    public static final List<String> mAdmobAdUintId = new ArrayList<>();

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        synchronized (mAdmobAdUintId) {
            mAdmobAdUintId.clear();
            for (AdConstants.AdUnit unit : AdConstants.AdUnit.values()) {
                mAdmobAdUintId.add(AD_UNIT_ID_RES_PREFIX + unit.name().toLowerCase(Locale.US));
            }
        }
    }

    /**
     * The ad unit id that the string resource of this name holds, or null.
     */
    public static String getAdUnitId(String resName) {
        return ResUtils.getString(App.getContext(), resName);
    }
}
