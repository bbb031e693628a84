/*
 * Keeps the recommended keyboard themes, lockers and fonts, and fetches them once in the
 * background when none are known yet. A singleton IOTask issues three Retrofit calls. A non-empty
 * reply replaces the matching in-memory list, and the JSON asset file, parsed with Gson, takes the
 * place of a reply when the device is offline or a call fails. Both paths end with an AdManager
 * broadcast of RD_LOAD_SUCCESS_ACTION and DataManager.onRequestSuccess. The getters build fresh
 * Item lists: fetched themes win over the asset copy. The preview and "guess" rows are slices of
 * those lists split at THEME_PREVIEW_SIZE.
 */
package com.bralerix.plugin.manager;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.util.FileUtils;
import com.common.util.NetworkTools;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.plugin.ui.data.DataManager;
import com.bralerix.plugin.utils.model.RecommendData;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

public class DataCenter {
    public static String RD_LOAD_SUCCESS_ACTION = "RecommendDataReady";
    public static String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";
    public static String KIKA_ASSETS_FILENAME = "theme_default_apk.json";
    public static String TAG = "DataCenter";
    private static String KEY_EMOJI = "qykGXN0p";
    public static String KEY_THEME = "o48o-bnc";
    public static final String KEY_LOCKER = "1anJ4pRbX9";
    public static final String KEY_FONT = "wON3QDI9Ke";
    /**
     * Split point between rows: with 10 themes, 4 go to the preview cards and 6 to the guess row.
     */
    public static final int THEME_PREVIEW_SIZE = 4;

    public static String CHANNEL = "Hifont";
    /**
     * Taken from the theme reply on success, or from the asset data when it is published.
     */
    public String groupId;

    private IOTask mRequestTask;

    private IOTask mRequestInfoTask;
    /**
     * Only ever holds the asset-file data, because publishProgress is always fed by readCache.
     */
    private ResultData<ResourceList> mRecommendList;
    @NonNull
    private final List<RecommendData> mFontData = new LinkedList<>();
    @NonNull
    private final List<RecommendData> mKeyboardThemeData = new LinkedList<>();
    @NonNull
    private final List<RecommendData> mLockerData = new LinkedList<>();

    private static DataCenter instance;
    private Gson gson;

    public static synchronized DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }

        return instance;
    }

    private DataCenter() {
        // serializeNulls makes this Gson write null fields when serialising; parsing is not
        // affected.
        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }
    }

    @NonNull
    public Gson getGson() {
        return gson;
    }

    public ResultData<ResourceList> getRecommendData() {
        return mRecommendList;
    }

    /**
     * Themes, lockers and fonts, in that order, as new Items; null until a theme list is known.
     */
    public List<Item> getAllData() {
        // The theme list is a fresh copy, so appending to it leaves the stored lists intact. With
        // 6 themes, 2 lockers and 3 fonts this returns 11 items. While no theme list is known it
        // returns null, even if lockers or fonts exist.
        List<Item> items = getThemeRecommendData();
        if (items != null) {
            items.addAll(toItems(mLockerData));
            items.addAll(toItems(mFontData));
        }
        return items;
    }

    /**
     * The first THEME_PREVIEW_SIZE items, for the preview cards.
     */
    public List<Item> getAllBannerThemeData(){
        return getPreviewRecommendData();
    }

    /**
     * The themes after the first THEME_PREVIEW_SIZE, for the recommend row.
     */
    public List<Item> getAllGuessThemeData(){
        List<Item> items = getThemeRecommendData();
        // Math.min keeps short lists from throwing: 3 themes give subList(3, 3), an empty list.
        // The view is copied so the result does not depend on the source list.
        return items == null ? null : new LinkedList<>(items.subList(Math.min(THEME_PREVIEW_SIZE, items.size()), items.size()));
    }

    /**
     * The fetched themes, or the cached ones when no fetch has delivered, as new Items; null when
     * neither is known.
     */
    public List<Item> getThemeRecommendData(){
        // A non-empty fetched theme list is used even when asset data is also present.
        if (!mKeyboardThemeData.isEmpty()) {
            return toItems(mKeyboardThemeData);
        }
        if (mRecommendList != null && mRecommendList.data != null && mRecommendList.data.resourceList != null) {
            return toItems(mRecommendList.data.resourceList);
        }
        return null;
    }

    /**
     * Copies only key, pkgName and image into each new Item.
     */
    private static List<Item> toItems(List<RecommendData> data) {
        List<Item> items = new LinkedList<>();
        for (RecommendData recommendData : data) {
            Item item = new Item();
            item.key = recommendData.key;
            item.pkgName = recommendData.pkgName;
            item.image = recommendData.image;
            items.add(item);
        }
        return items;
    }

    /**
     * Slices getAllData, not the theme list, so with 2 themes and 3 lockers the preview holds both
     * themes and the first 2 lockers. Both branches return a new list; null only when no theme
     * list is known.
     */
    public List<Item> getPreviewRecommendData() {
        List<Item> allItems = getAllData();
        List<Item> previewItems = null;
        if (allItems != null) {
            if (allItems.size() <= THEME_PREVIEW_SIZE) {
                previewItems = new LinkedList<Item>();
                previewItems.addAll(allItems);
            } else {
                previewItems = new LinkedList<Item>();
                previewItems.addAll(allItems.subList(0, THEME_PREVIEW_SIZE));
            }
        }

        return previewItems;
    }

    private void setRecommendData(ResultData<ResourceList> data) {
        mRecommendList = data;
    }

    /**
     * Cancels any running task first, so only one IOTask is kept. The thread-pool executor lets it
     * run alongside other AsyncTasks instead of waiting in the serial queue.
     */
    private void request() {
        releaseRequestTask();
        mRequestTask = new IOTask();
        mRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * When data already exists, listeners are told at once, with the same two calls a fetched
     * result would make, so callers see one path either way.
     */
    public void requestWithCheck() {
        if (checkRequest()) {
            request();
        } else {
            AdManager.getInstance().broadcast(RD_LOAD_SUCCESS_ACTION);
            DataManager.getInstance().onRequestSuccess();
        }
    }

    private boolean checkRequest() {
        boolean needRequest = false;
        // EMOJI builds need at least one item. Other builds fetch only when both rows are null,
        // which happens exactly when no theme list is known.
        if(BuildConfig.EMOJI){
            if (getAllData() == null || getAllData().isEmpty()) {
                needRequest = true;
            }
        }else{
            if (getAllBannerThemeData() == null && getAllGuessThemeData() == null){
                needRequest = true;
            }
        }
        return needRequest;
    }

    public void releaseAll() {
        releaseRequestTask();
        releaseInfoTask();
    }

    private void releaseRequestTask() {
        if (mRequestTask != null) {
            // cancel(true) may interrupt the worker thread if doInBackground is still running.
            mRequestTask.cancel(true);
            mRequestTask = null;
        }
    }

    private void releaseInfoTask() {
        if (mRequestInfoTask != null) {
            mRequestInfoTask.cancel(true);
            mRequestInfoTask = null;
        }
    }

    /**
     * A fetched list arrived: the screens take it as they take the cached one.
     */
    private void onUpdataAllListener() {
        AdManager.getInstance().broadcast(RD_LOAD_SUCCESS_ACTION);
        DataManager.getInstance().onRequestSuccess();
    }

    /**
     * doInBackground only starts the calls; results come back through the Retrofit callback or,
     * for asset data, through publishProgress to onProgressUpdate.
     */
    class IOTask extends AsyncTask<String, ResultData<ResourceList>, String> {

        private IOTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            // Each enqueue returns at once, so doInBackground can finish before any reply arrives.
            fetchKeyboardTheme();
            fetchLocker();
            fetchFont();
            return null;
        }

        @Override
        public void onPostExecute(String s) {
        }

        @Override
        public void onProgressUpdate(ResultData<ResourceList>... values) {

            // readCache returns null when the asset is empty or has no data, and then nothing is
            // stored or announced.
            if (values == null || values.length == 0 || values[0] == null || values[0].data == null) {
                return;
            }
            groupId = values[0].data.groupid;
            // The asset list is read by getThemeRecommendData only while mKeyboardThemeData is
            // still empty.
            setRecommendData(values[0]);
            AdManager.getInstance().broadcast(RD_LOAD_SUCCESS_ACTION);
            DataManager.getInstance().onRequestSuccess();

        }

        /**
         * On success, an empty or missing list leaves the target list and listeners unchanged.
         * Comparing by identity with mKeyboardThemeData decides whether groupId is taken from the
         * reply.
         */
        private void fetch(@NonNull Call<ResultData<ResourceList>> call, List<RecommendData> data) {
            if (NetworkTools.isNetworkConnected(App.getContext())) {
                call.enqueue(new RequestManager.Callback<ResultData<ResourceList>>() {
                    @Override
                    public void success(retrofit2.Response<ResultData<ResourceList>> response, ResultData<ResourceList> resourceListResultData) {
                        if (resourceListResultData != null
                                && resourceListResultData.data != null
                                && resourceListResultData.data.resourceList != null
                                && resourceListResultData.data.resourceList.size() != 0) {
                            data.clear();
                            data.addAll(resourceListResultData.data.resourceList);
                            if (data == mKeyboardThemeData) {
                                groupId = resourceListResultData.data.groupid;
                            }
                            onUpdataAllListener();
                        }
                    }

                    @Override
                    public void clientError(retrofit2.Response<ResultData<ResourceList>> response, RequestManager.Error error, String errorBody) {
                        super.clientError(response, error, errorBody);
                        publishProgress(readCache());
                    }

                    @Override
                    public void networkError(IOException e) {
                        // A network failure, like an error status, falls back to the bundled asset
                        // file instead of leaving listeners without data.
                        publishProgress(readCache());
                    }

                    @Override
                    public void serverError(retrofit2.Response<ResultData<ResourceList>> response, String errorBody) {
                        publishProgress(readCache());
                    }
                });
            } else {
                // Offline at call time: asset data is published instead of a request.
                publishProgress(readCache());
            }
        }

        /**
         * Offline, this publishes nothing itself; fetchLocker and fetchFont each publish the asset
         * data instead, once apiece.
         */
        private void fetchKeyboardTheme() {
            if (NetworkTools.isNetworkConnected(App.getContext())) {
                Call<ResultData<ResourceList>> requestRecommand = RequestManager.getInstance().getCategoryNewApi(App.getContext()).fetchRecommendByKey(DataCenter.KEY_THEME);
                fetch(requestRecommand, mKeyboardThemeData);
            }
        }
        private void fetchLocker(){
            if (NetworkTools.isNetworkConnected(App.getContext())) {
                Call<ResultData<ResourceList>> requestRecommand = RequestManager.getInstance().getCategoryNewApi(App.getContext()).fetchRecommendByKey(KEY_LOCKER);
                fetch(requestRecommand, mLockerData);
            } else {
                publishProgress(readCache());
            }
        }
        private void fetchFont(){
            if (NetworkTools.isNetworkConnected(App.getContext())) {
                // Fonts are asked for by channel, key and this app's package name; themes and
                // lockers only by key.
                Call<ResultData<ResourceList>> requestRecommand = RequestManager.getInstance().getCategoryNewApi(App.getContext()).fetchRecommendByPkg(DataCenter.CHANNEL, KEY_FONT, App.getContext().getPackageName());
                fetch(requestRecommand, mFontData);
            } else {
                publishProgress(readCache());
            }
        }

        /**
         * The TypeToken keeps the generic type so Gson builds a ResultData holding a ResourceList.
         * Returns null for an empty asset or a parse with no data.
         */
        private ResultData<ResourceList> readCache() {
            ResultData<ResourceList> ret = null;
            String data = FileUtils.getStringFromAssetFile(App.getContext(), KIKA_ASSETS_FILENAME);
            if (!TextUtils.isEmpty(data)) {
                ret = DataCenter.getInstance().getGson().fromJson(data, new TypeToken<ResultData<ResourceList>>() {
                }.getType());
                return ret != null && ret.data != null ? ret : null;
            }
            return ret;
        }
    }
}
