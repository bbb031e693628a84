/*
 * Shows a full-screen page that asks the user to install the main program: a ViewPager of preview
 * images, a row of indicator views, a button that opens the Play Store listing, and analytics
 * events. onCreate fills the pager from locally resolved image URIs and asks LockerAppListManager
 * for locker info. When that info arrives, onLockerInfoFetchSuccess rebuilds the pager with up to
 * two extra image URIs appended. Pager and indicator rebuilds are both posted to mHandler and run
 * in posting order, so each indicator rebuild sees the adapter set by the pager rebuild posted
 * just before it. The page finishes itself on every pause, and on resume once the main program is
 * installed.
 */
package com.bralerix.plugin.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.common.util.GooglePlay;
import com.common.util.PackageUtil;
import com.obtetix.lib.kika.model.Locker;
import com.bralerix.plugin.R;
import com.bralerix.plugin.lock.LockerAppListManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.ResourcesManager;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@BaseActivity.PageName("page_splash")
public class GuideToInstallActivity extends BaseActivity implements LockerAppListManager.onLockerInfoFetchListener {
    public static final String INSTALL_HILOCKER_REFERRER = "locker theme";
    public static final String INSTALL_KIKALAUNCHER_REFERRER = "launcher theme";

    /**
     * Holds one indicator child per pager page; selectViewPagerIndicator marks the current one
     * through its pressed state.
     */
    @Nullable
    LinearLayout mViewPagerIndicatorContainer = null;
    @Nullable
    CellPhoneContentAdapter mPagerAdapter = null;
    @Nullable
    ViewPager mViewPager = null;
    /**
     * Created with the activity, so posted rebuilds run on that thread's looper in the order they
     * were posted, whichever thread calls updatePagerAdapter or updateIndicators.
     */
    private Handler mHandler = new Handler();
    @NonNull
    final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectViewPagerIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Skips null or empty strings, so a locker without extra images adds nothing to the list.
     */
    private void addUriToList(@Nullable String uriString, @NonNull List<Uri> uris) {
        if (!TextUtils.isEmpty(uriString)) {
            uris.add(Uri.parse(uriString));
        }
    }

    @Override
    public void onLockerInfoFetchSuccess(@Nullable Locker locker) {
        // A null locker adds nothing, and the pager stays as onCreate built it.
        if (locker == null) {
            return;
        }
        // Rebuilds the whole list from the local URIs instead of appending to the current adapter;
        // for example, two local images plus both extra images give four pages and four
        // indicators.
        List<Uri> allGPDrawableUris = ResourcesManager.getAllGPDrawableUris(this);
        addUriToList(locker.extraImageGooglePlay1, allGPDrawableUris);
        addUriToList(locker.extraImageGooglePlay2, allGPDrawableUris);

        // Both calls only post work, so the previous pager stays visible until the handler runs
        // them.
        updatePagerAdapter(allGPDrawableUris);
        updateIndicators();
    }

    @Override
    public void onLockerInfoFetchFail() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before super.onCreate and setContentView,
        // because requestWindowFeature must be called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_install);

        mViewPager = (ViewPager) findViewById(R.id.cell_phone_content_view_pager);
        ImageView bgImg = (ImageView) findViewById(R.id.bg_img);
        View finishBtn = findViewById(R.id.guide_install_main_program_btn);

        // A value of -1 means there is no blurred background, and it is checked below before being
        // applied.
        int bgImgResId = ResourcesManager.getMainLockerBlurImgResId(this);

        mViewPagerIndicatorContainer = (LinearLayout) findViewById(R.id.view_pager_indicator_container);
        // Shows the local images at once; the fetch below may later replace this adapter with a
        // longer list.
        updatePagerAdapter(ResourcesManager.getAllGPDrawableUris(this));
        updateIndicators();
        // The listener is wrapped in a WeakReference; its callback may arrive later, and its
        // results go through the same posted rebuilds.
        LockerAppListManager.getInstance().fetchLockerInfo(this, new WeakReference<LockerAppListManager.onLockerInfoFetchListener>(this));
        // Runs synchronously, before the posted updateIndicators. That post later clears the
        // container and selects index 0 again after adding its children.
        selectViewPagerIndicator(0);

        if (bgImgResId != -1 && bgImg != null) {
            bgImg.setBackgroundResource(bgImgResId);
        }
        if (finishBtn != null) {
            finishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launcher and wallpaper flavors choose an install-link template by which
                    // launcher package the main program is; other flavors open the Play Store with
                    // the flavor's referrer.
                    if (ThemeFlavorPackageUtils.isKikaLauncherFlavor()||ThemeFlavorPackageUtils.isKikaWallpaperFlavor()) {
                        String pkgName = ThemeFlavorPackageUtils.getMainProgramPackage();
                        if (PackageUtil.isColorPhoneLauncherPkg(pkgName)) {
                            GooglePlay.startGooglePlayByKochavaForLauncher(pkgName, GuideToInstallActivity.this, "https://control.kochava.com/v1/cpi/click?campaign_id=KOCHAVA_CAMPAIGN_ID_COLOR_LAUNCHER&network_id=8232&site_id=1&device_id=%s");
                        } else if (PackageUtil.isEmojiPhoneLauncherPkg(pkgName)) {
                            GooglePlay.startGooglePlayByKochavaForLauncher(pkgName, GuideToInstallActivity.this, "https://control.kochava.com/v1/cpi/click?campaign_id=KOCHAVA_CAMPAIGN_ID_EMOJI_LAUNCHER&network_id=8232&site_id=1&device_id=%s");
                        } else if (PackageUtil.isMePhoneLauncherPkg(pkgName)) {
                            GooglePlay.startGooglePlayByKochavaForLauncher(pkgName, GuideToInstallActivity.this, "https://control.kochava.com/v1/cpi/click?campaign_id=KOCHAVA_CAMPAIGN_ID_LAUNCHER&network_id=8232&site_id=1&device_id=%s");
                        } else {
                            // A null template is used for a launcher package that matches none of
                            // the three checks.
                            GooglePlay.startGooglePlayByKochavaForLauncher(pkgName, GuideToInstallActivity.this, null);
                        }
                    } else {
                        String pkgName = ThemeFlavorPackageUtils.getMainProgramPackage();
                        PackageUtil.gotoGooglePlay(v.getContext(),
                                pkgName,
                                ThemeFlavorPackageUtils.getPlayStoreReferrer());
                    }
                    // The event label depends only on the flavor and is recorded after the Play
                    // Store has been launched.
                    if (ThemeFlavorPackageUtils.isKikaLauncherFlavor()||ThemeFlavorPackageUtils.isKikaWallpaperFlavor()) {
                        Tracker.onEvent(App.getContext(), "APP_NOT_INSTALL_PAGE", "GO_TO_LAUNCHER_GP");
                    } else {
                        Tracker.onEvent(App.getContext(), "APP_NOT_INSTALL_PAGE", "GO_TO_HILOCKER_GP");
                    }

                }
            });
        }

        // For launcher and wallpaper flavors, the start event records whether the main program is
        // already installed, as "true" or "false".
        com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
        if (ThemeFlavorPackageUtils.isKikaLauncherFlavor()||ThemeFlavorPackageUtils.isKikaWallpaperFlavor()) {
            extra.put("launcher_install", Boolean.toString(PackageUtil.isPackageInstalled(this, ThemeFlavorPackageUtils.getMainProgramPackage())));
        }
        Tracker.onEvent(this, "APPLICATION", "START", "ENTER", extra);
    }

    /**
     * Builds a new adapter from the given list each time it runs. The list is read only when the
     * runnable executes, so any later change the caller makes to it shows up in the pager.
     */
    private void updatePagerAdapter(@NonNull final List<Uri> uris) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null) {
                    LayoutInflater inflater = LayoutInflater.from(GuideToInstallActivity.this);

                    mPagerAdapter = new CellPhoneContentAdapter(inflater, uris);
                    mViewPager.setAdapter(mPagerAdapter);
                    mViewPager.addOnPageChangeListener(mPageChangeListener);
                }
            }
        });
    }

    /**
     * Clears the indicators and inflates one per adapter page; every indicator after the first
     * gets the dimension-based left margin. If no adapter exists yet, the container is left empty.
     */
    private void updateIndicators() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewPagerIndicatorContainer != null) {
                    mViewPagerIndicatorContainer.removeAllViews();

                    if (mPagerAdapter != null) {
                        LayoutInflater inflater = LayoutInflater.from(GuideToInstallActivity.this);
                        for (int i = 0; i < mPagerAdapter.getCount(); i += 1) {
                            View itemView = inflater.inflate(R.layout.view_view_pager_indicator, null);
                            if (itemView != null) {
                                // A width of 0 with weight 1 lets LinearLayout split the row
                                // evenly; for example, four pages give four equal indicators once
                                // the margins are taken out.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.weight = 1F;
                                if (i != 0) {
                                    params.leftMargin = getResources().getDimensionPixelSize(R.dimen.view_pager_indicator_left_margin);
                                }

                                itemView.setLayoutParams(params);
                                mViewPagerIndicatorContainer.addView(itemView);
                            }
                        }
                        selectViewPagerIndicator(0);
                    }
                }
            }
        });
    }

    /**
     * Sets pressed on the indicator at position and clears it on the others. For example, position
     * 2 with four children presses only child 2. A negative or out-of-range position, or a missing
     * container, leaves every state unchanged.
     */
    private void selectViewPagerIndicator(final int position) {
        final int count;
        if (mViewPagerIndicatorContainer != null) {
            count = mViewPagerIndicatorContainer.getChildCount();
        } else {
            count = -1;
        }

        if (position >= 0 && count != -1 && position < count) {
            for (int i = 0; i < count; i += 1) {
                View itemView = mViewPagerIndicatorContainer.getChildAt(i);
                if (itemView != null) {
                    itemView.setPressed(position == i);
                }
            }
        }
    }

    /**
     * Inflates one page per non-null URI up front and keeps the views in mContentViews; the pager
     * attaches and detaches these same views instead of creating new ones. Images load through
     * Glide without animation. A page whose layout lacks content_iv is dropped, so getCount can be
     * smaller than the URI count.
     */
    class CellPhoneContentAdapter extends PagerAdapter {
        @NonNull
        final List<ViewGroup> mContentViews = new ArrayList<ViewGroup>();

        public CellPhoneContentAdapter(@NonNull LayoutInflater inflater, @NonNull List<Uri> uris) {
            for (Uri uri : uris) {
                if (uri != null) {
                    ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.view_cell_phone_content, null);
                    if (itemView != null) {
                        ImageView imageView = (ImageView) itemView.findViewById(R.id.content_iv);
                        if (imageView != null) {
                            Glide.with(imageView.getContext())
                                    .load(uri.toString())
                                    .dontAnimate()
                                    .into(imageView);

                            mContentViews.add(itemView);
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return mContentViews.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return object == view;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Returns null for a null container or an out-of-range position.
            View itemView = null;
            if (container != null && position >= 0 && position < mContentViews.size()) {
                itemView = mContentViews.get(position);
                container.addView(itemView);
            }

            return itemView;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Removes the view from the container but keeps it in mContentViews, so it can be
            // added again when the pager comes back to that page.
            if (container != null && position >= 0 && position < mContentViews.size()) {
                container.removeView(mContentViews.get(position));
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Closes the page once the main program is found installed; otherwise records a show
        // event.
        if (PackageUtil.isPackageInstalled(this, ThemeFlavorPackageUtils.getMainProgramPackage())) {
            finish();
        } else {
            Tracker.onEvent(App.getContext(), "APP_NOT_INSTALL_PAGE", "SHOW");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // The result tells the caller whether the main program was installed when the user left
        // with back.
        if (PackageUtil.isPackageInstalled(this, ThemeFlavorPackageUtils.getMainProgramPackage())) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        Tracker.onEvent(App.getContext(), "APP_NOT_INSTALL_PAGE", "BACK_CLICK");
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The home key is consumed here.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Finishes whenever the page goes to the background, including after the button opens the
        // Play Store, so the page does not stay in the back stack.
        super.onPause();
        finish();
    }
}
