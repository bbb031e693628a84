/*
 * Shows a wallpaper detail screen built from a wallpaper list passed in the launching intent,
 * tracks which wallpaper the pager shows, and sets that wallpaper when the download button is
 * clicked. onCreate reads the index and the list from the intent and resolves one item through
 * getItemFromList. If no item resolves, the screen finishes; otherwise buildUi hands a one-item
 * list to buildUiList, which installs the pager adapter and a page listener. The selected item is
 * kept in a weak reference that onPageSelected replaces and that getDetailPackageName and onClick
 * read.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obtetix.lib.App;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.kika.managers.KikaWallpaperManager;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.common.util.DeviceUtils;
import com.obtetix.lib.ui.adapter.KikaWallpaperDetailPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KikaWallpaperDetailActivity extends BaseDetailActivity<KikaWallpaperInfo> implements View.OnClickListener {
    /**
     * Used both when the intent has no selected index and as the fallback position in
     * getItemFromList and buildUi.
     */
    private static final int DEFAULT_SELECTED_IDX = 0;

    private List<KikaWallpaperInfo> mKikaWallpaperList;

    private ViewPager mViewPager;
    private int mSelectedIdx;
    /**
     * Holds the item the pager currently shows. The reference is weak, so get() can return null
     * once nothing else holds the item strongly.
     */
    private WeakReference<KikaWallpaperInfo> mCurSelectedWallpaperInfo = null;

    /**
     * The extra keys written here must match the ones onCreate and getKAEDetail read back.
     */
    public static Intent newIntent(@NonNull Context context, int selectedIdx, ArrayList<KikaWallpaperInfo> wallpaperList, String source) {
        Intent intent = new Intent(context, KikaWallpaperDetailActivity.class);
        intent.putExtra("key_selected_idx", selectedIdx);
        intent.putExtra("key_source", source);
        intent.putParcelableArrayListExtra("key_wallpaper_info_list", wallpaperList);
        return intent;
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_kikawallpaper_item_detail;
    }

    @LayoutRes
    @Override
    protected int getAdmobLayoutResId() {
        return R.layout.activity_kikawallpaper_item_detail_admob;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        KikaWallpaperInfo wallpaper = null;
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        if (intent != null) {
            // A missing index extra gives 0. An index outside the list, for example 5 in a
            // three-item list, resolves later to item 0.
            mSelectedIdx = intent.getIntExtra("key_selected_idx", DEFAULT_SELECTED_IDX);
            mKikaWallpaperList = intent.getParcelableArrayListExtra("key_wallpaper_info_list");
            if (mKikaWallpaperList != null) {
                wallpaper = getItemFromList(mKikaWallpaperList, mSelectedIdx);
            }
        }
        // A missing intent, a missing list or an empty list all leave wallpaper null and close the
        // screen. The pager and the weak reference are therefore set up only when an item exists.
        if (wallpaper == null) {
            finish();
        } else {
            mCurSelectedWallpaperInfo = new WeakReference<>(wallpaper);
            buildUi(wallpaper);
        }
    }

    // Falls back to the first item when the index is out of range
    @Nullable
    private KikaWallpaperInfo getItemFromList(@NonNull List<KikaWallpaperInfo> curWallpaperList, int selIdx) {
        // An empty list gives null, which onCreate treats as nothing to show.
        if (curWallpaperList.size() == 0) {
            return null;
        } else {
            if (selIdx >= 0 && selIdx < curWallpaperList.size()) {
                return curWallpaperList.get(selIdx);
            } else {
                return curWallpaperList.get(DEFAULT_SELECTED_IDX);
            }
        }
    }

    @Override
    protected void buildUi(@NonNull KikaWallpaperInfo item) {
        // Only the resolved item goes into the pager, so the adapter has one page and position 0
        // is its only valid position.
        List<KikaWallpaperInfo> wallpaperList = new ArrayList<>();
        wallpaperList.add(item);
        buildUiList(wallpaperList, DEFAULT_SELECTED_IDX);
    }

    private void buildUiList(@NonNull final List<KikaWallpaperInfo> wallpaperInfoList, int idx) {
        KikaWallpaperDetailPagerAdapter adapter = new KikaWallpaperDetailPagerAdapter(this, wallpaperInfoList);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(idx);
        // The listener is added rather than set, so each call to buildUiList adds another listener
        // to the same pager.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the new page position back to its item through the same list the adapter
                // received. An out-of-range position still yields the first item.
                mCurSelectedWallpaperInfo = new WeakReference<>(getItemFromList(wallpaperInfoList, position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void fetchItem(String id) {

    }

    @Override
    protected boolean showDetailImage() {
        return false;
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
        // Returns the source that newIntent stored, or null when the activity was started without
        // it.
        return getIntent().getStringExtra("key_source");
    }

    @NonNull
    @Override
    protected DetailType getDetailType() {
        return DetailType.WALLPAPER;
    }

    @Nullable
    @Override
    protected String getDetailPackageName() {
        // Returns null when the weakly held item has been cleared.
        KikaWallpaperInfo selectedWallpaper = mCurSelectedWallpaperInfo.get();
        if (selectedWallpaper == null) {
            return null;
        }
        return selectedWallpaper.pkgName;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the download button are handled, and only when that button exists.
        if (buttonDownload != null && v.getId() == buttonDownload.getId()) {
            // The start message shows before the attempt, and the failure message shows only when
            // no selection reference exists. onClickDownload runs in both cases.
            App.showToast(KikaWallpaperManager.getSetWallpaperStartStringResId());
            if (mCurSelectedWallpaperInfo != null) {
                KikaWallpaperManager.setWallpaper(App.getContext(), mCurSelectedWallpaperInfo.get());
            } else {
                App.showToast(KikaWallpaperManager.getSetWallpaperFailStringResId());
            }
            onClickDownload();
        }
    }
}
