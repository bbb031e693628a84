/*
 * Extends the app's recommend request manager with a disk-cached OkHttp client and two Retrofit
 * interfaces, each built on first use under the instance lock. client() is overridden to return
 * the cached client whatever context is passed. removeCache lets a caller drop one stored answer
 * so that the next identical request goes to the network. App.init must have run first, because
 * every builder here reads App.getContext().
 */
package com.obtetix.lib.kika.request;

import android.content.Context;

import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.utils.model.RecommendList;
import com.bralerix.utils.LogUtils;
import com.obtetix.lib.App;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.Locker;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The library's requests over the app's recommend API (same base address, same Callback and
 * Error): recommend lists, launcher themes and lockers. Answers are cached by its own client.
 */
public class RequestManager extends com.bralerix.plugin.request.request.RequestManager {
    private static RequestManager sInstance;

    private OkHttpClient mKikaClient;
    private KikaApi mKikaApi;
    private KikaLauncherApi mKikaLauncherApi;

    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    public synchronized OkHttpClient getKikaClient() {
        if (mKikaClient == null) {
            // Calls super.client and not client: the override below comes back to this method, so
            // calling client would recurse without end. The cache is 4 MB in a subfolder named
            // kika under the app's cache directory.
            mKikaClient = super.client(App.getContext()).newBuilder()
                    .cache(new Cache(new File(App.getContext().getCacheDir(), "kika"), 4 * 1024 * 1024))
                    .build();
        }
        return mKikaClient;
    }

    @Override
    protected OkHttpClient client(Context context) {
        // The context argument is ignored; the one client built from App.getContext() is returned
        // every time.
        return getKikaClient();
    }

    @Override
    public synchronized KikaApi kikaApi() {
        if (mKikaApi == null) {
            mKikaApi = retrofit(App.getContext()).create(KikaApi.class);
        }
        return mKikaApi;
    }

    public synchronized KikaLauncherApi getKikaLauncherApi() {
        if (mKikaLauncherApi == null) {
            // Kept after the first call, built through the same retrofit(App.getContext()) call as
            // kikaApi.
            mKikaLauncherApi = retrofit(App.getContext()).create(KikaLauncherApi.class);
        }
        return mKikaLauncherApi;
    }

    /**
     * Drops the client's cached answer to this request, so that the next call asks the server.
     */
    public static void removeCache(OkHttpClient client, Request request) {
        Cache cache = client.cache();
        // A client built without a cache has nothing to drop.
        if (cache == null) {
            return;
        }
        try {
            // OkHttp's cache iterator lists the URLs of stored answers, and removing through it
            // evicts that entry.
            Iterator<String> urls = cache.urls();
            while (urls.hasNext()) {
                // Compares the full URL with its query, so recommend?key=a is dropped while
                // recommend?key=b stays cached.
                if (urls.next().equals(request.url().toString())) {
                    urls.remove();
                }
            }
        } catch (IOException e) {
            // A failure to read the cache index is only logged, and the method returns normally.
            LogUtils.error(e);
        }
    }

    /**
     * Extends the parent's interface of the same name, which lets kikaApi() return this wider one.
     */
    public interface KikaApi extends com.bralerix.plugin.request.request.RequestManager.KikaApi {
        @GET("recommend")
        Call<ResultData<RecommendList>> fetchRecommend(@Query("key") String key);

        @GET("recommend/launcher")
        Call<ResultData<Launcher>> fetchLauncherByKey(@Query("key") String key);

        @GET("locker")
        Call<ResultData<Locker>> fetchLockerPkgName(@Query("pkg") String pkgName);
    }

    /**
     * The launcher themes as static files, used while the official server is not ready.
     */
    public interface KikaLauncherApi {
        @GET("launcher/list.json")
        Call<ResultData<RecommendList>> fetchKikaLauncher();

        /**
         * Retrofit puts the argument, URL-encoded, in place of {file}; for example a.json gives
         * launcher/a.json.
         */
        @GET("launcher/{file}")
        Call<ResultData<Launcher>> fetchKikaLauncherItem(@Path("file") String file);
    }
}
