/*
 * Shows the detail screen for a launcher theme, started either with a full Launcher or with an
 * Item. onCreate draws whatever it was given at once and records the key. fetchItem then requests
 * the full Launcher by that key, and a successful response replaces mLauncher and redraws the
 * screen. Tapping download opens the theme's url in the store or a browser; when the screen came
 * from a notification, a referrer carrying the push id is added.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.bralerix.plugin.request.model.Item;
import com.obtetix.lib.kika.model.Launcher;
import com.bralerix.plugin.request.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.common.util.DeviceUtils;
import com.common.util.GooglePlay;
import com.obtetix.lib.utils.LauncherThemeRequestHelper;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class LauncherDetailActivity extends BaseDetailActivity<Launcher> implements View.OnClickListener {
    /**
     * The key used to fetch the full launcher record, taken from either the Launcher extra or the
     * Item extra.
     */
    private String mKey;
    /**
     * Null until a Launcher arrives in the intent or from the fetch. onClick and
     * getDetailPackageName depend on it, so download does nothing until it is set.
     */
    private Launcher mLauncher;

    /**
     * The overloads differ only in the extras they add. Each adds "key_theme" for a Launcher or
     * "key_item" for an Item, always adds "key_source", and adds "key_medium" or "key_push" when
     * given.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull Launcher launcher, String source) {
        Intent intent = new Intent(context, LauncherDetailActivity.class);
        intent.putExtra("key_theme", launcher);
        intent.putExtra("key_source", source);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Launcher launcher, String source,String medium) {
        Intent intent = new Intent(context, LauncherDetailActivity.class);
        intent.putExtra("key_theme", launcher);
        intent.putExtra("key_source", source);
        intent.putExtra("key_medium", medium);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Launcher launcher, String source, int pushId) {
        Intent intent = new Intent(context, LauncherDetailActivity.class);
        intent.putExtra("key_theme", launcher);
        intent.putExtra("key_source", source);
        intent.putExtra("key_push", pushId);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Item item, String source, int pushId) {
        Intent intent = new Intent(context, LauncherDetailActivity.class);
        intent.putExtra("key_item", item);
        intent.putExtra("key_source", source);
        intent.putExtra("key_push", pushId);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull Item item, String source) {
        Intent intent = new Intent(context, LauncherDetailActivity.class);
        intent.putExtra("key_item", item);
        intent.putExtra("key_source", source);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A Launcher extra takes priority. The Item extra is read only when the Launcher is
        // absent, and with neither the screen finishes.
        mLauncher = getIntent().getParcelableExtra("key_theme");
        if (mLauncher == null) {
            Item item = getIntent().getParcelableExtra("key_item");
            if (item != null) {
                buildUi(getApplicationContext(), item);
                mKey = item.key;
            } else {
                finish();
            }
        } else {
            mKey = mLauncher.key;
            buildUi(mLauncher);
        }
        // Also runs when the screen is finishing; mKey is then null and fetchItem returns at once.
        fetchItem(mKey);
    }

    @Override
    protected void buildUi(Launcher launcher) {
        buildUi(getApplicationContext(), launcher.name, launcher.preview, launcher.pkgName);
    }

    @Override
    protected void fetchItem(String key) {
        // A null or empty key, as left when neither extra was present, sends no request.
        if (TextUtils.isEmpty(key)) return;

        Call<ResultData<Launcher>> call = LauncherThemeRequestHelper.getFetchLauncherItemCall(key);
        call.enqueue(new RequestManager.Callback<ResultData<Launcher>>() {
            @Override
            public void success(Response<ResultData<Launcher>> response, ResultData<Launcher> resultData) {
                // mLauncher takes the response data as it is, and the screen is redrawn only when
                // that data is non-null.
                mLauncher = resultData.data;
                if (mLauncher != null) {
                    buildUi(mLauncher);
                }
            }
        });
        // Registering the call lets BaseActivity.onDestroy cancel it if it is still pending.
        addRequest(call);
    }

    @Override
    protected boolean showAuthor() {
        return false;
    }

    @Override
    protected String getAdId() {
        return Config.getAdmobNativeIdDetailedView();
    }

    @Nullable
    @Override
    protected MADAdLoaderCallback getAdLoaderCallback() {
        return Config.getDetailAdMobCallback();
    }

    @Override
    protected String getDetailFacebookAdId() {
        return "";
    }

    @Override
    protected String getKoalaOid() {
        return DeviceUtils.getKoalaAdIdWithModelInfo("kk_comn_emj_detl");
    }

    @Override
    protected String getKAEFrom() {
        return "kk_comn_emj_detl";
    }

    @Override
    protected String getKAEDetail() {
        return getIntent().getStringExtra("key_source");
    }

    @NonNull
    @Override
    protected DetailType getDetailType() {
        return DetailType.LAUNCHER;
    }

    @Nullable
    @Override
    protected String getDetailPackageName() {
        return mLauncher == null ? null : mLauncher.pkgName;
    }


    protected String getMedium(){
        // Null when the intent came from an overload that does not add "key_medium".
        return getIntent().getStringExtra("key_medium");
    }

    @Override
    public void onClick(View v) {
        // Compares the view itself with equals rather than comparing ids.
        if (v.equals(buttonDownload)) {
            if (mLauncher != null && !TextUtils.isEmpty(mLauncher.url)) {
                String url = mLauncher.url;
                // Example: with source "notify" and pushId 7, "utm_source=&utm_campaign=7" is
                // URL-encoded to "utm_source%3D%26utm_campaign%3D7" and appended after
                // "&referrer=".
                if("notify".equalsIgnoreCase(source) ){
                    String referrer = URLEncoder.encode( "utm_source=&utm_campaign=" + pushId);
                    url += "&referrer=" + referrer;
                }
                // On success the screen finishes after its transition. On failure a snackbar shows
                // an error. onClickDownload runs either way.
                boolean successful = GooglePlay.startGooglePlayOrByBrowserWithRef(getApplicationContext(),
                        url, Config.getProductName(),getMedium());
                if (!successful) {
                    showSnackbar(R.string.error_start_activity_url);
                } else {
                    supportFinishAfterTransition();
                }
                onClickDownload();
            }
        }
    }
}
