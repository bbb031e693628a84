/*
 * Looks up drawable resource ids by fixed names through ResUtils and caches each in a static
 * field, so later calls skip the lookup; a field holding INVALID_RES_ID means it has not been
 * looked up yet. The numbered gp_ images are gathered once into a cached id list and turned into
 * android.resource URIs on every call. That first pass also fills the main gp id, which
 * getMainGPResId otherwise looks up on its own. Two of the getters pick launcher or locker image
 * names from the build flavor.
 */
package com.bralerix.plugin.manager;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.common.util.ResUtils;
import com.bralerix.plugin.BuildConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResourcesManager
{
    private static final String DEFAULT_DETAIL_IMG_NAME = "detail";
    private static final String DEFAULT_APPLY_IMG_NAME = "apply";
    private static final String DEFAULT_MAIN_LOCKER_IMG_NAME = "main_locker";
    private static final String DEFAULT_MAIN_LAUNCHER_BLUR_IMG_NAME = "main_launcher_blur";
    private static final String DEFAULT_MAIN_LOCKER_BLUR_IMG_NAME = "main_locker_blur";
    private static final String DEFAULT_MAIN_LAUNCHER_IMG_NAME = "main_launcher";
    private static final String DEFAULT_PRE_INSTALLED_LOCKER_IMG_NAME = "pre_installed_locker";
    // the gp-picture id start at 1, such that gp_1, gp_2, ...
    private static final String DEFAULT_GP_PREFIX = "gp_";
    // the maximum number of GP_X drawable resources looked up
    private static final int DEFAULT_MAX_GP_IMG_COUNT = 3;
    // the index of the main gp image
    private static final int FIRST_GP_IMG_IDX = 1;
    public static final int INVALID_RES_ID = -1;

    /**
     * Each cache below holds INVALID_RES_ID until its getter runs once; after that, any other
     * value is returned as is, including a lookup result of zero or less.
     */
    private static int mMainGPResId = INVALID_RES_ID;
    private static int mApplyImgResId = INVALID_RES_ID;
    private static int mDetailImgResId = INVALID_RES_ID;
    private static int mMainLockerImgResId = INVALID_RES_ID;
    private static int mMainBlurImgResId = INVALID_RES_ID;
    private static int mPreInstalledLockerImgResId = INVALID_RES_ID;

    /**
     * Filled only while empty, by getAllGPDrawableUris; if gp_1 is missing the list stays empty
     * and the lookup runs again on the next call.
     */
    private static final List<Integer> mCachedGpDrawableResIds = new ArrayList<>();

    @NonNull
    public static List<Uri> getAllGPDrawableUris(@NonNull Context context)
    {
        if (mCachedGpDrawableResIds.size() == 0) {
            for (int idx = 1; idx <= DEFAULT_MAX_GP_IMG_COUNT; ++idx) {
                int resId = getGpResIdByIdx(context, idx);
                // Lookup stops at the first missing index, so gp_1 and gp_3 without gp_2 give only
                // gp_1.
                if (resId <= 0) {
                    break;
                }
                // The main gp-image is the first gp-image
                if (idx == FIRST_GP_IMG_IDX && mMainGPResId == INVALID_RES_ID) {
                    mMainGPResId = resId;
                }
                mCachedGpDrawableResIds.add(resId);
            }
        }

        // A fresh list on every call, so callers may change it without touching the cached ids.
        List<Uri> retList = new CopyOnWriteArrayList<>();
        for (Integer resId : mCachedGpDrawableResIds) {
            if (resId > 0) {
                Uri uri = getUriFromDrawableId(context, resId);
                if (uri != null) {
                    retList.add(uri);
                }
            }
        }

        return retList;
    }

    @Nullable
    private static Uri getUriFromDrawableId(@NonNull Context context, @DrawableRes int drawableId)
    {
        Uri drawableUri = null;
        try {
            drawableUri = Uri.parse("android.resource://" + context.getResources().getResourcePackageName(drawableId)
                    + '/' + context.getResources().getResourceTypeName(drawableId) + '/'
                    + context.getResources().getResourceEntryName(drawableId));
        } catch (Exception e) {
        }
        return drawableUri;
    }

    public static int getMainGPResId(@NonNull Context context)
    {
        // Looks up gp_1 directly when getAllGPDrawableUris has not already cached it.
        if (mMainGPResId == INVALID_RES_ID) {
            mMainGPResId = getGpResIdByIdx(context, FIRST_GP_IMG_IDX);
        }

        return mMainGPResId;
    }

    public static int getApplyImgResId(@NonNull Context context)
    {
        if (mApplyImgResId == INVALID_RES_ID) {
            mApplyImgResId = ResUtils.getDrawableResByName(context, DEFAULT_APPLY_IMG_NAME);
        }

        return mApplyImgResId;
    }

    public static int getDetailmgResId(@NonNull Context context)
    {
        if (mDetailImgResId == INVALID_RES_ID) {
            mDetailImgResId = ResUtils.getDrawableResByName(context, DEFAULT_DETAIL_IMG_NAME);
        }

        return mDetailImgResId;
    }

    /**
     * Get the locker drawable resource id
     *
     * @param context Must not be null
     * @return  Returned the locker drawable
     */
    public static int getMainLockerImgResId(@NonNull Context context)
    {
        if (mMainLockerImgResId == INVALID_RES_ID) {
            // The launcher and wallpaper flavors share the main_launcher image; every other flavor
            // uses main_locker.
            if ("kikalauncher".equals(BuildConfig.FLAVOR)) {
                mMainLockerImgResId = ResUtils.getDrawableResByName(context, DEFAULT_MAIN_LAUNCHER_IMG_NAME);
            } else if("kikaWallpaper".equals(BuildConfig.FLAVOR)){
                mMainLockerImgResId = ResUtils.getDrawableResByName(context, DEFAULT_MAIN_LAUNCHER_IMG_NAME);
            } else {
                mMainLockerImgResId = ResUtils.getDrawableResByName(context, DEFAULT_MAIN_LOCKER_IMG_NAME);
            }
        }

        return mMainLockerImgResId;
    }

    public static int getMainLockerBlurImgResId(@NonNull Context context)
    {
        if (mMainBlurImgResId == INVALID_RES_ID) {
            // Same flavor split as the main image, with the blur variants.
            if ("kikalauncher".equals(BuildConfig.FLAVOR)) {
                mMainBlurImgResId = ResUtils.getDrawableResByName(context, DEFAULT_MAIN_LAUNCHER_BLUR_IMG_NAME);
            } else if("kikaWallpaper".equals(BuildConfig.FLAVOR)){
                mMainBlurImgResId = ResUtils.getDrawableResByName(context, DEFAULT_MAIN_LAUNCHER_BLUR_IMG_NAME);
            } else {
                mMainBlurImgResId = ResUtils.getDrawableResByName(context, DEFAULT_MAIN_LOCKER_BLUR_IMG_NAME);
            }
        }

        return mMainBlurImgResId;
    }

    public static int getPreInstalledImgResId(@NonNull Context context)
    {
        if (mPreInstalledLockerImgResId == INVALID_RES_ID) {
            mPreInstalledLockerImgResId = ResUtils.getDrawableResByName(context, DEFAULT_PRE_INSTALLED_LOCKER_IMG_NAME);
        }

        return mPreInstalledLockerImgResId;
    }

    private static int getGpResIdByIdx(@NonNull Context context, final int idx)
    {
        // Index 2 gives the name gp_2.
        return ResUtils.getDrawableResByName(context, DEFAULT_GP_PREFIX + idx);
    }
}
