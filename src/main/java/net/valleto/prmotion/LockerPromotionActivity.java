/*
 * Promotion screen listing locker previews in a grid, built from two parallel lists of image URLs
 * and package names passed as intent extras. Items go through PromotionFactory.getWallpapers into
 * a LockscreenRecyclerViewAdapter, and a tapped item opens HilockerPreviewActivity through
 * onListFragmentInteraction. Pull-to-refresh rebuilds the adapter from the same lists. After the
 * first layout pass, onGlobalLayout sets the background and places an animated finger next to an
 * install button, which launches or offers a fixed package; the back and settings buttons close
 * the screen or open SettingsActivity.
 */
package net.valleto.prmotion;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.common.util.PackageUtils;
import com.common.widgets.target.BitmapViewTarget;

import java.util.ArrayList;
import java.util.List;

import net.valleto.event.PromotionEvent;
import net.valleto.factory.PromotionFactory;
import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.R;
import net.valleto.lockerbase.utils.DeviceUtil;
import com.common.util.GooglePlay;
import net.valleto.lockerview.widget.RippleTextView;

@BaseActivity.PageName("lock_promotion")
public class LockerPromotionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ViewTreeObserver.OnGlobalLayoutListener, PromotionWallpaperFragment.OnListFragmentInteractionListener {

    /**
     * Extra keys for the two string lists. The lists are used only if both are non-empty and of
     * equal length.
     */
    public static final String LOCKER_APP_URLS = "LOCKER_APP_URLS";
    public static final String LOCKER_APP_PKG_NAMES = "LOCKER_APP_PKG_NAMES";

    private boolean layouted = false;
    private View mRootView;
    private DisplayMetrics mDm;
    private RippleTextView mInstall;
    private ImageView mFinger;
    private ValueAnimator mFingerAnimator;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Parallel lists: index i of the URL list belongs with index i of the package-name list.
     */
    @NonNull
    private List<String> mLockerPreviewImgUrls = new ArrayList<>();
    private List<String> mLockerPkgNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (!DeviceUtil.isMiui(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ArrayList<String> urls = getIntent().getStringArrayListExtra(LOCKER_APP_URLS);
        ArrayList<String> packageNames = getIntent().getStringArrayListExtra(LOCKER_APP_PKG_NAMES);
        int urlSize = 0;
        if (urls != null) {
            urlSize = urls.size();
        }

        int packageNamesSize = 0;
        if (packageNames != null) {
            packageNamesSize = packageNames.size();
        }

        // Mismatched or empty extras leave both lists empty, e.g. 3 URLs with 2 names adds to
        // neither list, so no pair can be misaligned.
        if (urlSize > 0 && urlSize == packageNamesSize) {
            mLockerPreviewImgUrls.addAll(urls);
            mLockerPkgNames.addAll(packageNames);
        }
        mRootView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.activity_promotion_lock, null);
        setContentView(mRootView);
        // layout reads the install button's measured height, so it waits for this listener.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.hilock_promotion_btn));

        // Six spans let rows hold either three items or two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseContext(), 6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 to 2 take 2 of the 6 spans, so the first row holds three items.
                // Position 3 and later take 3 spans, so each later row holds two.
                return position < 0 || position > 2 ? 3 : 2;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The activity is passed in as the listener that receives item taps.
        mRecyclerView.setAdapter(new LockscreenRecyclerViewAdapter(PromotionFactory.getWallpapers(mLockerPreviewImgUrls, mLockerPkgNames), this));

        mInstall = (RippleTextView) findViewById(R.id.btn_promotion);
        mFinger = (ImageView) findViewById(R.id.finger);
        // The screen width from these metrics sets the finger's left margin in layout.
        mDm = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mDm);
        setOnClickListener();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The settings button is shown here and opens SettingsActivity.
        View setting = findViewById(R.id.btn_setting);
        setting.setVisibility(View.VISIBLE);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LockerPromotionActivity.this, SettingsActivity.class));
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the infinite finger animation. Only the animator is cancelled here.
        if (mFingerAnimator != null)
            mFingerAnimator.cancel();
    }

    @Override
    public void onListFragmentInteraction(ViewInfo item) {
        // The item goes in as a parcelable extra, and HilockerPreviewActivity closes itself if it
        // arrives as null.
        Intent intent = new Intent(this, HilockerPreviewActivity.class);
        intent.putExtra(HilockerPreviewActivity.EXTRA_INFO, item);
        startActivity(intent);
        Tracker.onEvent(getApplicationContext(), PromotionEvent.PROMOTION_HILOCKER_ITEM_CLICK);
    }

    public void layout() {
        // Reads the button's existing margins, so the cast requires its parent to use margin
        // layout parameters.
        ViewGroup.MarginLayoutParams btmP = (ViewGroup.MarginLayoutParams) mInstall.getLayoutParams();
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left margin is three quarters of the screen width. The top margin is half the button
        // height plus the button's top margin, e.g. a height of 120 and a margin of 40 give 100
        // px.
        p.setMargins((mDm.widthPixels * 3 / 4), mInstall.getHeight() / 2 + btmP.topMargin, 0, 0);

        mFinger.setLayoutParams(p);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mFinger.setVisibility(View.VISIBLE);

        // Drift of 10 px up-left per one-second cycle. The repeat callback does nothing on this
        // screen.
        mFingerAnimator = getTranslationAnimation(mFinger, 10, 1000);
        mFingerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mFingerAnimator.start();
    }

    /**
     * Both axes go from 0 to -transY, giving a diagonal up-left slide that restarts forever until
     * cancelled.
     */
    public ValueAnimator getTranslationAnimation(View view, int transY, int duration) {
        ValueAnimator transAnimator =
                ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, -transY),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -transY));
        transAnimator.setDuration(duration);
        transAnimator.setRepeatCount(ValueAnimator.INFINITE);
        transAnimator.setRepeatMode(ValueAnimator.RESTART);
        return transAnimator;
    }

    @Override
    public void onGlobalLayout() {
        if (!layouted) {
            // The background is applied once, together with the finger placement.
            mRootView.setBackgroundResource(R.color.colorPrimary);
            layout();
            layouted = true;
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    public void setOnClickListener() {
        if (mInstall != null) {
            mInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the fixed package is installed, it is launched and an open event is
                    // logged. Otherwise its store page opens and a download event is logged.
                    if (PackageUtils.isPackageInstalled(getApplicationContext(), "com.hilocker")) {
                        GooglePlay.startApp(getApplicationContext(), "com.hilocker");
                        Tracker.onEvent(getApplicationContext(), PromotionEvent.PROMOTION_HILOCKER_OPEN);
                    } else {
                        GooglePlay.startGooglePlayOrByBrowser(getApplicationContext(), GooglePlay.getPromotionUrl("com.hilocker", "theme"));
                        Tracker.onEvent(getApplicationContext(), PromotionEvent.PROMOTION_HILOCKER_DOWNLOAD);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // The rebuild is posted to the refresh layout's queue. The adapter is recreated from the
        // same stored lists, and then the spinner is cleared.
        if (mRecyclerView != null) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setAdapter(new LockscreenRecyclerViewAdapter(PromotionFactory.getWallpapers(mLockerPreviewImgUrls, mLockerPkgNames), LockerPromotionActivity.this));
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    public static void setBackgroundByGlide(Context context, int id, final View targetView) {
        // Returns silently for a missing context or view, or a zero resource id. Exceptions thrown
        // while starting the load are only printed.
        if (context == null || id == 0 || targetView == null) {
            return;
        }
        try {
            // Loads the resource as a bitmap and hands it to a BitmapViewTarget bound to
            // targetView.
            Glide.with(context).load(id).asBitmap().into(new BitmapViewTarget(context, targetView));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
