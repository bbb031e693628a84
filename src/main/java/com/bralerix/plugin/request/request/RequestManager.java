/*
 * Builds the recommend API's Retrofit interfaces and routes their answers. getInstance makes one
 * instance on its first call, and that instance creates each interface once and keeps it. Each
 * creation builds its own Retrofit with the base address of that moment and an OkHttp client
 * derived from the shared one, with an analytics interceptor added. Callers enqueue the returned
 * calls with a Callback, which sorts the HTTP outcome into success, client, server or network
 * handlers on the main thread. RequestType maps resource kinds to the ids they carry in a Parcel.
 */
package com.bralerix.plugin.request.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.utils.model.RecommendData;
import com.bralerix.plugin.utils.model.RecommendList;
import com.nordara.common.analytics.RequestInterceptor;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The recommend API, over Retrofit and OkHttp. Its base address is the string resource
 * recommend_api_url, which the system property {@value #BASE_URL_PROPERTY} overrides.
 */
public class RequestManager {
    public static final String BASE_URL_PROPERTY = "bralerix.recommend.url";

    private static RequestManager sInstance;

    /**
     * The base client; client() derives a copy from it for each Retrofit with newBuilder, and
     * those copies share its connection pool and dispatcher.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private CategoryNewApi mCategoryNewApi;
    private KikaApi mKikaApi;

    /**
     * Protected: subclasses may override client and retrofit, and other callers use getInstance.
     */
    protected RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    /**
     * The context is read only on the first call, for the base address and the interceptor; later
     * calls return the cached interface whatever context they pass.
     */
    public synchronized CategoryNewApi getCategoryNewApi(Context context) {
        if (mCategoryNewApi == null) {
            mCategoryNewApi = retrofit(context).create(CategoryNewApi.class);
        }
        return mCategoryNewApi;
    }

    /**
     * Unlike getCategoryNewApi, it takes the application context from App.
     */
    public synchronized KikaApi kikaApi() {
        if (mKikaApi == null) {
            mKikaApi = retrofit(App.getContext()).create(KikaApi.class);
        }
        return mKikaApi;
    }

    protected OkHttpClient client(Context context) {
        return mClient.newBuilder().addInterceptor(new RequestInterceptor(context, "recommend")).build();
    }

    protected Retrofit retrofit(Context context) {
        // The property is read only when an interface is first created, so setting it later does
        // not change an interface already cached.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, context.getString(R.string.recommend_api_url));
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client(context))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, where the screens take their data.
                .callbackExecutor(mainHandler::post)
                .build();
    }

    public interface CategoryNewApi {
        @GET("recommend")
        Call<ResultData<ResourceList>> fetchRecommendByKey(@Query("key") String key);

        @GET("recommend")
        Call<ResultData<ResourceList>> fetchRecommendByPkg(@Query("channel") String channel, @Query("key") String key,
                                                           @Query("pkg") String pkg);
    }

    /**
     * The recommend grids' lists, and one locker's or font's details by its key.
     */
    public interface KikaApi {
        @GET("recommend")
        Call<ResultData<RecommendList>> fetchRecommendByKey(@Query("key") String key);

        @GET("recommend")
        Call<ResultData<RecommendList>> fetchRecommendByPkg(@Query("channel") String channel, @Query("key") String key,
                                                            @Query("pkg") String pkg);

        @GET("recommend/locker")
        Call<ResultData<RecommendData>> fetchRecommendLockerData(@Query("key") String key);

        @GET("recommend/font")
        Call<ResultData<RecommendData>> fetchRecommendFontData(@Query("key") String key);
    }

    /**
     * The kind of a recommended resource; its id travels in a Parcel.
     */
    public enum RequestType {
        FONT(1), KEYBOARD(2), LOCKER(3), UNKNOWN(0);

        private final int mId;

        RequestType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * Searches the constants one by one; an id that matches none, such as 7, gives UNKNOWN,
         * whose own id is 0.
         */
        public static RequestType fromId(int id) {
            for (RequestType type : values()) {
                if (type.mId == id) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * A client error as the server gave it: its HTTP code and message.
     */
    public static class Error {
        public final int code;
        public final String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Routes an answer by its status: 2xx to success, 4xx to clientError, 5xx to serverError, an
     * IOException to networkError. Each of the last three ends in onError unless overridden.
     */
    public abstract static class Callback<T> implements retrofit2.Callback<T> {
        public abstract void success(Response<T> response, T t);

        public void clientError(Response<T> response, Error error, String errorBody) {
            onError();
        }

        public void serverError(Response<T> response, String errorBody) {
            onError();
        }

        public void networkError(IOException e) {
            onError();
        }

        public void onError() {
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // A 2xx answer such as 204 reaches success with a null body, so success must handle
            // null; codes outside 200 to 599, such as 304, go straight to onError and skip the
            // three typed handlers.
            int code = response.code();
            if (code >= 200 && code < 300) {
                success(response, response.body());
            } else if (code >= 400 && code < 500) {
                // The Error carries the status line's message, and the body text is passed
                // separately.
                clientError(response, new Error(code, response.message()), errorBody(response));
            } else if (code >= 500 && code < 600) {
                serverError(response, errorBody(response));
            } else {
                onError();
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Any Throwable that is not an IOException goes to onError with no detail.
            if (t instanceof IOException) {
                networkError((IOException) t);
            } else {
                onError();
            }
        }

        /**
         * Reads the whole error body as text, which consumes it; the result is null when there is
         * no body or the read fails.
         */
        private static String errorBody(Response<?> response) {
            ResponseBody body = response.errorBody();
            try {
                return body == null ? null : body.string();
            } catch (IOException e) {
                return null;
            }
        }
    }
}
