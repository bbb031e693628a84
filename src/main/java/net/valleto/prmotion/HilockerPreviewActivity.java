/*
 * Full-screen preview of one promotion item passed in as a ViewInfo extra, with an animated finger
 * pointing at an install button. onCreate builds the promotion view from the extra and closes the
 * screen when the extra is absent. The finger is placed and animated only after the first layout
 * pass, through onGlobalLayout and layout. Each repeat of the finger animation starts a ripple on
 * the button, and the button either launches the promoted package or opens its store page.
 */
package net.valleto.prmotion;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.track.Tracker;
import com.common.util.PackageUtils;

import net.valleto.event.PromotionEvent;
import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.R;
import net.valleto.lockerbase.utils.DeviceUtil;
import com.common.util.GooglePlay;
import net.valleto.lockerview.baseview.BasePromotionView;
import net.valleto.lockerview.widget.RippleTextView;

/**
 * BaseActivity uses this value as the page name in every tracking event from this screen.
 */
@BaseActivity.PageName("hilocker_preview")
public class HilockerPreviewActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private static final int UI_ANIMATION_DELAY = 300;
    private final Handler mHideHandler = new Handler();
    private FrameLayout mContentView;
    /**
     * Set once the one-time layout in onGlobalLayout has run, so later layout passes do nothing.
     */
    private boolean layouted = false;
    private boolean isLocker;
    private View mRootView;
    private DisplayMetrics mDm;
    private RippleTextView mInstall;
    private ImageView mFinger;
    /**
     * Infinite animator created in layout. It is cancelled in onDestroy so it stops repeating once
     * the screen is gone.
     */
    private ValueAnimator mFingerAnimator;
    private PromotionWallpaperFragment promotionWallpaperFragment;

    public static final String EXTRA_INFO = "EXTRA_INFO";
    public static final String EXTRA_FOR_LOCKER = "EXTRA_FOR_LOCKER";
    
    private ViewInfo viewInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status exists only from KitKat on. Full screen is skipped when
        // DeviceUtil.isMiui returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (!DeviceUtil.isMiui(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mRootView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.activity_hilocker_preview, null);
        setContentView(mRootView);
        if (getIntent() != null) {
            viewInfo = getIntent().getParcelableExtra(EXTRA_INFO);
        }

        // Without the extra there is nothing to show, so the screen closes and no views, listener
        // or animation are set up. The null checks in onDestroy cover that path.
        if (viewInfo == null) {
            finish();
        } else {
            // Registered before the finger is placed, because layout must run after the views have
            // been measured.
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

            mContentView = (FrameLayout) findViewById(R.id.fullscreen_content);
            BasePromotionView promotionView = (BasePromotionView) BasePromotionView.inflate(this.getApplicationContext(), viewInfo);
            promotionView.init(viewInfo);
            mContentView.addView(promotionView);

            mInstall = (RippleTextView) findViewById(R.id.btn_promotion);
            mFinger = (ImageView) findViewById(R.id.finger);
            // These screen metrics feed the finger's horizontal margin and the dp conversion in
            // layout.
            mDm = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mDm);
            setOnClickListener();
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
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
        if (mFinger != null)
            mFinger.clearAnimation();
        if (mFingerAnimator != null)
            mFingerAnimator.cancel();
    }


    public void layout() {
        RelativeLayout.LayoutParams fingerP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left margin is three quarters of the screen width, e.g. 810 px on a 1080 px display.
        // The bottom margin converts 10 dp to pixels, which is 30 px at density 3.
        fingerP.setMargins(mDm.widthPixels * 3 / 4, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mDm));
        fingerP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mFinger.setLayoutParams(fingerP);
        mFinger.setVisibility(View.VISIBLE);

        // Moves the finger 20 px up and left over each one-second cycle and restarts forever.
        mFingerAnimator = getTranslationAnimation(mFinger, 20, 1000);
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
                // The ripple origin is the finger's position relative to the button, e.g. a finger
                // left of 810 and a button left of 600 give x 210.
                mInstall.startRipple(mFinger.getLeft() - mInstall.getLeft(), mFinger.getTop() - mInstall.getTop());
            }
        });
        mFingerAnimator.start();
    }

    /**
     * Animates translationX and translationY together from 0 to -transY, so the view slides
     * diagonally up-left by transY pixels and jumps back at each restart. The caller must start
     * the animator and later cancel it.
     */
    public ValueAnimator getTranslationAnimation(View view, int transY, int duration) {
        ValueAnimator transAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, -transY), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -transY));
        transAnimator.setDuration(duration);
        transAnimator.setRepeatCount(ValueAnimator.INFINITE);
        transAnimator.setRepeatMode(ValueAnimator.RESTART);
        return transAnimator;
    }

    @Override
    public void onGlobalLayout() {
        // Runs layout once and then unregisters, since the listener would otherwise fire on every
        // layout pass.
        if (!layouted) {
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
                    // Falls back to a fixed package name when the item has no package name or an
                    // empty one.
                    String pkgName = "com.hilocker";
                    if (viewInfo != null && !TextUtils.isEmpty(viewInfo.mPkgName)) {
                        pkgName = viewInfo.mPkgName;
                    }
                    // An installed package is launched. Otherwise its store page is opened through
                    // GooglePlay.startGooglePlayOrByBrowser, and only this branch logs a
                    // detail-click event.
                    if (PackageUtils.isPackageInstalled(getApplicationContext(), pkgName)) {
                        GooglePlay.startApp(getApplicationContext(), pkgName);
                    } else {
                        GooglePlay.startGooglePlayOrByBrowser(getApplicationContext(), GooglePlay.getPromotionUrl(pkgName, "locker theme"));
                        Tracker.onEvent(getApplicationContext(), PromotionEvent.PROMOTION_HILOCKER_DETAIL_CLICK);
                    }
                }
            });
        }
    }

}
