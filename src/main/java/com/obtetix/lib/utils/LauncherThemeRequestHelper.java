/*
 * Chooses which request API builds the launcher list and single-item calls, based on the build
 * flag IS_LAUNCHER_OFFICIAL_SVR_READY; callers get a Retrofit Call and enqueue it themselves.
 */
package com.obtetix.lib.utils;

import android.support.annotation.Nullable;

import com.obtetix.lib.BuildConfig;
import com.obtetix.lib.kika.model.Launcher;
import com.bralerix.plugin.utils.model.RecommendList;
import com.bralerix.plugin.request.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import retrofit2.Call;

public class LauncherThemeRequestHelper {

    public static Call<ResultData<RecommendList>> getFetchListCall(@Nullable String key) {
        if (!BuildConfig.IS_LAUNCHER_OFFICIAL_SVR_READY) {
            return getFetchListCallOfficialSvrNotReady();
        }

        return RequestManager.getInstance().kikaApi().fetchRecommend(key);
    }

    private static Call<ResultData<RecommendList>> getFetchListCallOfficialSvrNotReady() {
        return RequestManager.getInstance().getKikaLauncherApi().fetchKikaLauncher();
    }

    public static Call<ResultData<Launcher>> getFetchLauncherItemCall(@Nullable String key) {
        if (!BuildConfig.IS_LAUNCHER_OFFICIAL_SVR_READY) {
            // This API takes a file-style name: key "abc" becomes "abc.json", and a null key
            // becomes "null.json".
            return RequestManager.getInstance().getKikaLauncherApi().fetchKikaLauncherItem(key + ".json");
        }

        return getFetchLauncherItemCallSvrReady(key);
    }

    /**
     * Public, so callers can use it directly and skip the build flag check.
     */
    public static Call<ResultData<Launcher>> getFetchLauncherItemCallSvrReady(@Nullable String key) {
        return RequestManager.getInstance().kikaApi().fetchLauncherByKey(key);
    }
}
