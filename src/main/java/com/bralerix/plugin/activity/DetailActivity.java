/*
 * Shows the detail screen for a recommended item passed as a parcelable extra, and sends downloads
 * to Google Play or a browser. onCreate builds the screen from the extra, then fetchItem either
 * redraws a keyboard item with its image or requests a fuller locker or font record. That reply
 * replaces mRecommendData and redraws the screen. onClick routes by the item's data type, which
 * the network reply inherits from the item it replaces.
 */
package com.bralerix.plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.common.util.PackageUtils;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.plugin.utils.model.RecommendData;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Detail Activity
 */
public class DetailActivity extends BaseDetailActivity<RecommendData> {

    @Nullable
    private RecommendData mRecommendData;

    public static Intent newIntent(@NonNull Context context, @NonNull RecommendData recommendData, String source) {
        Intent intent = new Intent(context, DetailActivity.class);
        // KEY_ITEM_RECOMMEND_DATA is the extra onCreate reads back to build the screen and start
        // the fetch.
        intent.putExtra(KEY_ITEM_RECOMMEND_DATA, recommendData);
        intent.putExtra(KEY_SOURCE, source);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRecommendData = getIntent().getParcelableExtra(KEY_ITEM_RECOMMEND_DATA);
        buildUi(mRecommendData);
        fetchItem(mRecommendData);
    }

    @Override
    @Nullable
    protected String getDetailFacebookAdId() {
        return null;
    }

    @Override
    protected void buildUi(@NonNull RecommendData data) {
        // Uses detailIcon; fetchItem rebuilds keyboard items with image instead.
        buildUi(getApplicationContext(), data.name,
                data.detailIcon, data.pkgName);
    }

    @Override
    public void fetchItem(@NonNull RecommendData data) {
        // Stays null for KEYBOARD and any other type, so no request is made for them.
        Call<ResultData<RecommendData>> call = null;
        switch (data.getDataType()) {
            case KEYBOARD:
                buildUi(getApplicationContext(), data.name, data.image,
                        data.pkgName);
                break;
            case LOCKER:
                call = RequestManager.getInstance().kikaApi().fetchRecommendLockerData(data.key);
                break;
            case FONT:
                call = RequestManager.getInstance().kikaApi().fetchRecommendFontData(data.key);
                break;
        }
        if (call != null) {
            call.enqueue(new RequestManager.Callback<ResultData<RecommendData>>() {
                @Override
                public void success(Response<ResultData<RecommendData>> response,
                        ResultData<RecommendData> result) {
                    // The type is read from the item being replaced before it is overwritten, then
                    // stamped onto the reply so onClick keeps routing to the same download method.
                    RequestManager.RequestType requestType = mRecommendData != null ?
                            mRecommendData.getDataType() :
                            RequestManager.RequestType.UNKNOWN;
                    // If the reply carries no data, mRecommendData becomes null and later clicks
                    // do nothing.
                    mRecommendData = result.data;
                    if (mRecommendData != null) {
                        mRecommendData.setDataType(requestType);
                        buildUi(mRecommendData);
                    }

                }
            });
        }
    }

    @Override
    protected String getKAEDetail() {
        return null;
    }



    @Override
    public void onClick(View view) {
        if (mRecommendData != null) {
            switch (mRecommendData.getDataType()) {
                case KEYBOARD:
                    downloadKeyboardTheme(view);
                    break;
                case LOCKER:
                    downloadLocker(view);
                    break;
                case FONT:
                    downloadFont(view);
                    break;
            }
        }
    }


    private void downloadLocker(@NonNull View view) {
        // Lockers use the same Play or browser flow as fonts, including the button check and the
        // notification referrer.
        downloadFont(view);
    }

    private void downloadFont(@NonNull View view) {
        if (view.equals(buttonDownload) && mRecommendData != null && !TextUtils.isEmpty(mRecommendData.url)) {
            // For items opened from a notification, the push id is URL-encoded into a referrer and
            // appended to a copy of the stored url, so each tap sends it once.
            String url = mRecommendData.url;
            if ("notify".equalsIgnoreCase(source)) {
                String ref = "utm_source=kikaWallpaper&utm_campaign=";
                String encodedRef = URLEncoder.encode(ref + pushId);
                url += "&referrer=" + encodedRef ;
            }
            // On success the screen closes with its transition; on failure a snackbar is shown and
            // it stays open, and onClickDownload runs in both cases.
            boolean result = PackageUtils.startGooglePlayOrByBrowserWithRef(getApplicationContext(), url, "hi_flipfont");
            if (!result) {
                showSnackbar(com.bralerix.plugin.R.string.error_start_activity_url);
            } else {
                this.supportFinishAfterTransition();
            }
            onClickDownload();
        }
    }

    private void downloadKeyboardTheme(@NonNull View view) {
        if (mRecommendData != null) {

            // Falls back to the package name when no download url is set; unlike the font path,
            // any clicked view triggers it and a failed launch shows no message.
            String downloadUrl = !TextUtils.isEmpty(mRecommendData.downloadUrl)
                    ? mRecommendData.downloadUrl : mRecommendData.pkgName;
            PackageUtils.startGooglePlayOrByBrowserWithRef(view.getContext(), downloadUrl, "hi_flipfont");
        }
    }
}
