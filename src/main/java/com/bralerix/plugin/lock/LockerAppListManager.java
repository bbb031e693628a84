/*
 * Process-wide singleton that fetches two things through RequestManager: the recommended app list
 * for the locker and locker info for this package. Results arrive on callbacks. A non-empty
 * recommend list replaces the cached list, and readers get a copy of it under the list's lock.
 * Each enqueued call is recorded, so reset() can cancel all of them and then forget them.
 */
package com.bralerix.plugin.lock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obtetix.lib.kika.model.Locker;
import com.bralerix.plugin.utils.model.RecommendData;
import com.bralerix.plugin.utils.model.RecommendList;
import com.bralerix.plugin.request.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LockerAppListManager {
    /**
     * Created on first use inside the synchronized getInstance, so concurrent first calls still
     * share one instance.
     */
    private static LockerAppListManager mInstance;
    @NonNull
    private final List<Call> mRequestList = new ArrayList<>();
    @NonNull
    private final List<RecommendData> mLockerAppList = new ArrayList<>();

    public static synchronized LockerAppListManager getInstance() {
        if (null == mInstance) {
            mInstance = new LockerAppListManager();
        }
        return mInstance;
    }

    public void fetchLockerAppList() {
        Call<ResultData<RecommendList>> recommendAppListRequest = RequestManager.getInstance().kikaApi().fetchRecommend("7c9x1tr_4t");
        recommendAppListRequest.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {

            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> resultData) {
                // Only a non-empty list replaces the cache. A null body, null data or empty list
                // leaves the previous list in place and takes the else branch.
                if (resultData != null && resultData.data != null && resultData.data.recommendList != null && resultData.data.recommendList.size() != 0) {
                    addToLockerAppList(resultData.data.recommendList);
                } else {
                    // On this branch the raw request is handed to RequestManager.removeCache for
                    // the client, and the cached app list stays unchanged.
                    RequestManager.removeCache(RequestManager.getInstance().getKikaClient(), response.raw().request());
                }
            }

            @Override
            public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String parsedError) {
                // The error callbacks only run the base handling; the cached list is not touched.
                super.clientError(response, error, parsedError);
            }

            @Override
            public void serverError(Response<ResultData<RecommendList>> response, String parsedError) {
                super.serverError(response, parsedError);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
            }
        });
        // Tracked so reset() can cancel it; reset() also drops the entries.
        addRequest(recommendAppListRequest);
    }

    /**
     * The listener is held weakly. If it is null or has been cleared by the time the reply
     * arrives, the result is dropped.
     */
    public void fetchLockerInfo(@NonNull Context context, @Nullable final WeakReference<onLockerInfoFetchListener> listener) {
        String pkgName = context.getPackageName();
        Call<ResultData<Locker>> lockerInfoRequest = RequestManager.getInstance().kikaApi().fetchLockerPkgName(pkgName);
        lockerInfoRequest.enqueue(new RequestManager.Callback<ResultData<Locker>>() {

            @Override
            public void success(Response<ResultData<Locker>> response, ResultData<Locker> resultData) {
                if (listener != null && listener.get() != null) {
                    // The locker is passed as it is, and the listener accepts null.
                    listener.get().onLockerInfoFetchSuccess(resultData.data);
                }
            }

            @Override
            public void onError() {
                // The base error handling runs before the listener hears of the failure.
                super.onError();
                if (listener != null && listener.get() != null) {
                    listener.get().onLockerInfoFetchFail();
                }
            }
        });
        addRequest(lockerInfoRequest);
    }

    private void addToLockerAppList(@Nullable List<RecommendData> appList) {
        synchronized (mLockerAppList) {
            // Clearing and refilling happen inside one lock, so a reader never sees a half-filled
            // list. A null argument leaves the list empty.
            mLockerAppList.clear();
            if (null != appList) {
                mLockerAppList.addAll(appList);
            }
        }
    }

    public List<RecommendData> getAppList() {
        // Returns a copy, so callers can iterate it while a new response replaces the cache.
        List<RecommendData> appList = new ArrayList<>();
        synchronized (mLockerAppList) {
            appList.addAll(mLockerAppList);
        }
        return appList;
    }

    public void reset() {
        cancelAllRequests();
        // Clearing after cancelling forgets every tracked call, whether or not it was cancelled.
        mRequestList.clear();
    }

    private void cancelAllRequests() {
        if (mRequestList.size() > 0) {
            for (Call request : mRequestList) {
                if (null != request) {
                    cancelRequests(request);
                }
            }
        }
    }

    private void cancelRequests(@NonNull Call request) {
        // Retrofit marks a call as executed once it is enqueued, so each tracked call is cancelled
        // unless it was cancelled already.
        if (request.isExecuted() && !request.isCanceled()) {
            request.cancel();
        }
    }

    protected void addRequest(Call call) {
        mRequestList.add(call);
    }

    /**
     * Outcome of fetchLockerInfo; exactly one of these is called per reply, and only while the
     * listener is still referenced.
     */
    public interface onLockerInfoFetchListener {
        void onLockerInfoFetchSuccess(@Nullable Locker locker);

        void onLockerInfoFetchFail();
    }
}
