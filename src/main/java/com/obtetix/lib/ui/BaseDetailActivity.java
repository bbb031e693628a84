/*
 * Shared base for item detail screens. onCreate picks a layout based on whether an AdMob native
 * detail unit is configured and ads are allowed, reads the source and push extras, and binds
 * views. onPostCreate plays the entry animation and then loadAd. loadAd reuses a native ad cached
 * by AdsManager, schedules a fresh AdMob native load, or shows a Facebook banner that retries
 * once. Subclasses supply identifiers through the abstract getters, load data through fetchItem
 * and fill the screen through the buildUi overloads, which also set the download button from
 * install state. Resume, pause and download clicks go to the listener held by Config, and every
 * back path slides the content down before finishing with a fade.
 */
package com.obtetix.lib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zalrara.pluto.controller.KoalaADAgent;
import com.obtetix.lib.App;
import com.obtetix.lib.BuildConfig;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.ads.AdsManager;
import com.obtetix.lib.kika.model.Designer;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.widget.SwipeBackLayout;
import com.obtetix.lib.kika.widget.transformations.CropCircleTransformation;
import com.obtetix.lib.ui.base.BaseActivity;
import com.bralerix.utils.LogUtils;
import com.common.util.PackageUtils;
import com.common.widgets.RatioImageView;
import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.KoalaBannerAdView;

import im.amomo.loading.LoadingIndicatorView;

/**
 * T is the model type a subclass renders through buildUi(T); the Item and plain-string buildUi
 * overloads are shared helpers that subclasses call.
 */
public abstract class BaseDetailActivity<T> extends BaseActivity implements View.OnClickListener {
  @Nullable
  private RatioImageView mImagePreview;
  /**
   * Protected so subclasses can reach it; the buildUi overloads enable it only when the target
   * package is not installed, and onCreate routes its clicks to this activity's onClick.
   */
  protected AppCompatButton buttonDownload;
  @Nullable
  private AppCompatTextView textAuthor;
  @Nullable
  private AppCompatImageView mImageAvatar;

  private CoordinatorLayout mRootLayout;

  /**
   * Taken from the "key_push" extra and left at 0 when the intent has no such extra.
   */
  protected int pushId;
  // statistics
  protected String source;

  /**
   * Set by whichever buildUi overload last ran; it stays null until then.
   */
  protected String itemName;

  @Nullable
  private View layoutDesigner;

  private View mLayoutContainer;
  private View mLayoutInfo;
  private FrameLayout mAdContainerView;

  private LoadingIndicatorView mLoadingView;

  private KoalaBannerAdView mKoalaBannerAdView;
  private ADFactory.ADRequestSetting mAdRequestSetting;

  protected Bundle facebookParams;

  /**
   * Guards lazyLoadAdmobNativeAdmob so the delayed native request is posted at most once per
   * activity instance.
   */
  private boolean mAdmobNativeAdInitialized = false;
  /**
   * Stays false when ads are blocked, in preinstall builds, or when the native detail ad unit id
   * is empty; it decides both the layout and the ad path in loadAd.
   */
  private boolean mUseAdmobAd = false;

  private AdView mFbAdView;

  /**
   * Holds the native ad currently in use, whether cached or freshly loaded, so onDestroy can
   * destroy it by its concrete type.
   */
  private NativeAd mAd;
  private NativeAdView mNativeAdView;

  /**
   * Posted by lazyLoadAdmobNativeAdmob and removed in onDestroy, so a pending load cannot fire
   * after the activity is torn down.
   */
  private Runnable mAdmobNativeAdRunnable = new Runnable() {
    @Override
    public void run() {
      loadAdmobNativeAd(getApplicationContext(),
          Config.getAdmobNativeIdDetailedView());
    }
  };

  @NonNull
  protected abstract DetailType getDetailType();

  @Nullable
  protected abstract String getDetailPackageName();

  protected abstract String getKoalaOid();

  protected abstract String getDetailFacebookAdId();

  protected abstract String getKAEDetail();

  protected abstract String getKAEFrom();

  protected abstract String getAdId();

  public enum DetailType {
    LAUNCHER,
    FONT,
    LOCKER,
    WALLPAPER,
    THEME,
  }

  /**
   * Hook used by the host app, obtained from Config on each event; every callback receives the
   * detail type and the possibly-null package name.
   */
  public interface StatusChangedListener {
    void onResume(@NonNull DetailType detailType, @Nullable String packageName);

    void onPause(@NonNull DetailType detailType, @Nullable String packageName);

    void onDownloadClicked(@NonNull DetailType detailType, @Nullable String packageName);
  }

  protected abstract void fetchItem(String id);

  protected abstract boolean showAuthor();

  /**
   * Default layout; subclasses may override it, but the layout must contain the ids bound in
   * onCreate, such as root_layout, layout_main, btn_back and loading.
   */
  @LayoutRes
  protected int getLayoutResId() {
    return R.layout.activity_base_category_item_detail;
  }

  @LayoutRes
  protected int getAdmobLayoutResId() {
    return R.layout.activity_base_category_item_detail_admob;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Decided before setContentView because the flag selects which layout gets inflated.
    if (!AdsManager.getInstance(getApplicationContext()).shouldBlockAds()) {
      if (!BuildConfig.FUNC_PREINSTALL) {
        mUseAdmobAd = !TextUtils.isEmpty(Config.getAdmobNativeIdDetailedView());
      } else {
        mUseAdmobAd = false;
      }
    }

    if (mUseAdmobAd) {
      setContentView(getAdmobLayoutResId());
    } else {
      setContentView(getLayoutResId());
    }


    Intent intent = getIntent();

    source = intent.getStringExtra("key_source");
    pushId = intent.getIntExtra("key_push", 0);

    // TextUtils.isEmpty covers both a missing extra and a blank one, so source is never null
    // afterwards.
    if (TextUtils.isEmpty(source)) {
      source = "unknown";
    }

    mRootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
    SwipeBackLayout layoutMain = (SwipeBackLayout) findViewById(R.id.layout_main);
    mLayoutContainer = findViewById(R.id.container);
    mLayoutInfo = findViewById(R.id.layout_info);
    View layoutBack = findViewById(R.id.btn_back);

    // Views marked Nullable may be absent from a layout, so each is null-checked before use.
    mImagePreview = (RatioImageView) findViewById(R.id.image_preview);
    if (mImagePreview != null) {
      mImagePreview.setVisibility(showDetailImage() ? View.VISIBLE : View.GONE);
    }

    layoutDesigner = findViewById(R.id.layout_designer);
    mImageAvatar = (AppCompatImageView) findViewById(R.id.image_avatar);
    textAuthor = (AppCompatTextView) findViewById(R.id.text_author);

    buttonDownload = (AppCompatButton) findViewById(R.id.button_download);
    mAdContainerView = (FrameLayout) findViewById(R.id.ad_container);
    mLoadingView = (LoadingIndicatorView) findViewById(R.id.loading);

    View koalaBannerAdLayout = findViewById(R.id.koala_banner_ad_layout);
    // Preinstall builds hide the banner layout and keep the ad container only when ads are
    // allowed, with a request setting built from the subclass's oid and ad id.
    if (BuildConfig.FUNC_PREINSTALL) {
      koalaBannerAdLayout.setVisibility(View.GONE);
      mKoalaBannerAdView = (KoalaBannerAdView) findViewById(R.id.koala_banner_view);
      if (!AdsManager.getInstance(getApplicationContext()).shouldBlockAds()) {
        mAdContainerView.setVisibility(View.VISIBLE);
        mAdRequestSetting =
            ADFactory.getADRequestSetting().setOid(getKoalaOid()).setAdmobAdUnitId(getAdId());
      } else {
        mAdContainerView.setVisibility(View.GONE);
      }
    }

    // Dragging from the top edge drives the swipe-to-dismiss gesture.
    layoutMain.setDragEdge(SwipeBackLayout.DragEdge.TOP);
    buttonDownload.setOnClickListener(this);

    // When the author is hidden, the designer row is neither shown nor clickable.
    if (showAuthor()) {
      if (layoutDesigner != null) {
        layoutDesigner.setVisibility(View.VISIBLE);
        layoutDesigner.setOnClickListener(this);
      }
    } else {
      if (layoutDesigner != null) {
        layoutDesigner.setVisibility(View.GONE);
      }
    }

    // The on-screen back button shares the animated exit with onBackPressed.
    layoutBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitAnimation();
      }
    });
  }

  /**
   * Notifies the listener on each resume, so it sees a resume and pause pair for every visit.
   */
  @Override protected void onResume() {
    super.onResume();
    StatusChangedListener statusChangedListener = Config.getDetailStatusChangeListener();
    if (statusChangedListener != null) {
      statusChangedListener.onResume(getDetailType(), getDetailPackageName());
    }
  }

  @Override protected void onDestroy() {
    // Ad teardown runs in every build, since preinstall builds may load the Facebook banner too;
    // destroy errors are caught so the activity still finishes destroying.
    try {
      if (mFbAdView != null) {
        mFbAdView.destroy();
      }
      if (mAd instanceof NativeAppInstallAd) {
        ((NativeAppInstallAd) mAd).destroy();
      } else if (mAd instanceof NativeContentAd) {
        ((NativeContentAd) mAd).destroy();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Cancels any native request still waiting out its 100 ms delay.
    removeCallbacks(mAdmobNativeAdRunnable);

    mLoadingView.setVisibility(View.GONE);
    super.onDestroy();
  }

  @Nullable
  @Override
  public View getRootLayout() {
    return mRootLayout;
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // Runs after onCreate has bound mLayoutInfo, which the animation targets.
    enterAnimation();

    if (AdsManager.getInstance(getApplicationContext()).shouldBlockAds()) {
      mAdContainerView.setVisibility(View.GONE);
    } else {
      // OEM builds skip ad loading entirely and leave the container as onCreate set it.
      if (!BuildConfig.IS_OEM) {
        loadAd();
      }
    }
  }

  /**
   * Shows the spinner first; each branch below must hide it again on success, on failure or when
   * no ad source exists.
   */
  private void loadAd() {
    boolean showAd = false;

    mLoadingView.setVisibility(View.VISIBLE);

    if (mUseAdmobAd) {
      NativeAd savedAd =
          AdsManager.getInstance(getApplicationContext()).getSaveDetailAd();

      // A cached ad is only used when its headline is non-empty; otherwise the code falls through
      // to a fresh request.
      if (savedAd != null) {
        mAd = savedAd;

        if (savedAd instanceof NativeAppInstallAd) {
          NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) savedAd;
          showAd = !TextUtils.isEmpty(nativeAppInstallAd.getHeadline());
          if (showAd) {
            mNativeAdView = loadNativeAppInstallAd(nativeAppInstallAd);
          }
        } else if (savedAd instanceof NativeContentAd) {
          NativeContentAd nativeContentAd = (NativeContentAd) savedAd;
          showAd = !TextUtils.isEmpty(nativeContentAd.getHeadline());
          if (showAd) {
            mNativeAdView = loadNativeContentAd(nativeContentAd);
          }
        }

        if (showAd) {
          mLoadingView.setVisibility(View.GONE);
          mAdContainerView.addView(mNativeAdView, 0);
          // After a cached ad is consumed, AdsManager's own lazy native load is triggered.
          AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
        }
      }

      // no usable saved ad: request a new one
      if (!showAd) {
        // Cancels AdsManager's pending native load before this activity schedules its own request.
        AdsManager.getInstance(App.getContext()).removeAdmobNativeAdRunnableCallbacks();
        lazyLoadAdmobNativeAdmob();
      }
    } else {
      // A null Facebook id means no ad source, so the whole container is hidden.
      if (getDetailFacebookAdId() != null) {
        loadFacebookAd(true, getDetailFacebookAdId());
      } else {
        mAdContainerView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Adds a hidden 50 dp banner at index 0 and reveals it only once it loads. On the first error
   * the view is removed, destroyed and replaced by a single retry with isFirstTime false. A second
   * error only hides the spinner, so at most two requests are made.
   */
  private void loadFacebookAd(final boolean isFirstTime, final String facebookAdId) {
    mFbAdView = new AdView(this, facebookAdId, AdSize.BANNER_HEIGHT_50);
    mFbAdView.setVisibility(View.GONE);
    mAdContainerView.addView(mFbAdView, 0);
    mFbAdView.setAdListener(new AdListener() {
      @Override public void onError(Ad ad, AdError adError) {
        if (isFirstTime) {
          mAdContainerView.removeView(mFbAdView);
          mFbAdView.destroy();
          loadFacebookAd(false, facebookAdId);
        } else {
          mLoadingView.setVisibility(View.GONE);
        }
      }

      @Override public void onAdLoaded(Ad ad) {
        mFbAdView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        // Impression and click reporting are keyed by the Facebook placement id.
        KoalaADAgent.reportAdImpression(facebookAdId);
      }

      @Override public void onAdClicked(Ad ad) {
        KoalaADAgent.reportAdClick(facebookAdId);
      }

      @Override public void onLoggingImpression(Ad ad) {
      }
    });

    mFbAdView.loadAd();
  }

  /**
   * Defers the request by 100 ms; a second call does nothing because the flag stays set for the
   * activity's lifetime.
   */
  private void lazyLoadAdmobNativeAdmob() {
    if (!mAdmobNativeAdInitialized) {
      mAdmobNativeAdInitialized = true;
      postDelay(mAdmobNativeAdRunnable, 100);
    }
  }

  /**
   * Does nothing when AdsManager reports AdMob is not initialized. Otherwise it registers handlers
   * for both native formats, so the response is rendered by whichever handler matches.
   */
  private void loadAdmobNativeAd(@NonNull final Context context, @NonNull final String adUnitId) {
    if (AdsManager.getInstance(getApplicationContext()).isAdMobInited()) {
      AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId)
          .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
              // Stored even when the headline is empty, so onDestroy still destroys the ad.
              mAd = ad;

              if (TextUtils.isEmpty(ad.getHeadline())) {
                mLoadingView.setVisibility(View.GONE);
                LogUtils.error(new Exception("onAppInstallAdLoaded! no title!"));
              } else {
                mNativeAdView = loadNativeAppInstallAd(ad);
                mLoadingView.setVisibility(View.GONE);
                mAdContainerView.addView(mNativeAdView, 0);
                AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
              }
            }
          }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
              mAd = ad;

              if (TextUtils.isEmpty(ad.getHeadline())) {
                mLoadingView.setVisibility(View.GONE);
                LogUtils.error(new Exception("onContentAdLoaded! no title!"));
              } else {
                mNativeAdView = loadNativeContentAd(ad);
                mLoadingView.setVisibility(View.GONE);
                mAdContainerView.addView(mNativeAdView, 0);
                AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
              }
            }
          }).withAdListener(new com.google.android.gms.ads.AdListener() {
            // The optional callback gets the error code as a string; for example, code 3 is passed
            // as "3".
            @Override
            public void onAdFailedToLoad(int errorCode) {
              mLoadingView.setVisibility(View.GONE);
              LogUtils.error(new Exception("onAdFailedToLoad! errorCode: " + errorCode));
              // getAdLoaderCallback returns null unless a subclass overrides it, so every forward
              // is null-checked.
              if (getAdLoaderCallback() != null) {
                getAdLoaderCallback().onAdLoadFailed(errorCode + "");
              }
            }

            @Override
            public void onAdLoaded() {
              if (getAdLoaderCallback() != null) {
                getAdLoaderCallback().onAdLoaded();
              }
            }

            @Override
            public void onAdClosed() {
              if (getAdLoaderCallback() != null) {
                getAdLoaderCallback().onAdClosed();
              }
            }

            @Override
            public void onAdLeftApplication() {
              if (getAdLoaderCallback() != null) {
                getAdLoaderCallback().onAdLeftApplication();
              }
            }

            @Override
            public void onAdOpened() {
              if (getAdLoaderCallback() != null) {
                getAdLoaderCallback().onAdOpened();
              }
            }

            @Override
            public void onAdClicked() {
              if (getAdLoaderCallback() != null) {
                getAdLoaderCallback().onAdClicked();
              }
            }

            @Override
            public void onAdImpression() {
              if (getAdLoaderCallback() != null) {
                getAdLoaderCallback().onAdImpression();
              }
            }
          }).withNativeAdOptions(
              new NativeAdOptions.Builder()
                  .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                  .build());

      AdsManager.getInstance(getApplicationContext()).loadAdMobAd(builder, false);
    }
  }

  /**
   * Inflates with no parent so the caller can attach it to the ad container. The asset views are
   * registered before setNativeAd, which lets the SDK map clicks and impressions to them. The icon
   * is only loaded when the ad provides one.
   */
  public NativeAppInstallAdView loadNativeAppInstallAd(NativeAppInstallAd ad) {
    NativeAppInstallAdView adView =
        (NativeAppInstallAdView) LayoutInflater.from(getApplicationContext())
            .inflate(R.layout.detail_ad_admob_app_install_ad_view, null, false);
    AppCompatTextView adTitleView = (AppCompatTextView) adView.findViewById(R.id.ad_title);
    AppCompatTextView adDescView = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
    AppCompatButton adButton = (AppCompatButton) adView.findViewById(R.id.ad_button);
    AppCompatImageView adIconView = (AppCompatImageView) adView.findViewById(R.id.ad_icon);

    adView.setCallToActionView(adButton);
    adView.setHeadlineView(adTitleView);
    adView.setBodyView(adDescView);
    adView.setIconView(adIconView);

    if (ad.getIcon() != null) {
      Glide.with(adIconView.getContext()).load(ad.getIcon().getUri()).into(adIconView);
    }

    adTitleView.setText(ad.getHeadline());
    adButton.setText(ad.getCallToAction());
    adDescView.setText(ad.getBody());

    adView.setNativeAd(ad);

    return adView;
  }

  /**
   * Content ads have no icon, so their logo is shown in the icon slot, which is not registered as
   * an asset view. The button shows a fixed label instead of the ad's call to action.
   */
  public NativeContentAdView loadNativeContentAd(NativeContentAd ad) {
    NativeContentAdView adView =
        (NativeContentAdView) LayoutInflater.from(getApplicationContext())
            .inflate(R.layout.detail_ad_admob_content_ad_view, null, false);
    AppCompatTextView adTitleView = (AppCompatTextView) adView.findViewById(R.id.ad_title);
    AppCompatTextView adDescView = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
    AppCompatButton adButton = (AppCompatButton) adView.findViewById(R.id.ad_button);
    AppCompatImageView adIconView = (AppCompatImageView) adView.findViewById(R.id.ad_icon);

    adView.setCallToActionView(adButton);
    adView.setHeadlineView(adTitleView);
    adView.setBodyView(adDescView);

    if (ad.getLogo() != null) {
      Glide.with(adIconView.getContext()).load(ad.getLogo().getUri()).into(adIconView);
    }

    adTitleView.setText(ad.getHeadline());
    adButton.setText(R.string.label_go_key);
    adDescView.setText(ad.getBody());

    adView.setNativeAd(ad);

    return adView;
  }

  /**
   * Override to observe the native ad loader's events; the default null turns every forward into a
   * no-op.
   */
  @Nullable
  protected MADAdLoaderCallback getAdLoaderCallback() {
    return null;
  }

  /**
   * Returning false hides the preview image in onCreate and skips loading it in buildUi.
   */
  protected boolean showDetailImage() {
    return true;
  }

  @Override
  public void supportFinishAfterTransition() {
    super.supportFinishAfterTransition();
  }

  /**
   * Slides the info panel in from the bottom, easing with the fast-out-slow-in curve.
   */
  private synchronized void enterAnimation() {
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
    animation.setInterpolator(new FastOutSlowInInterpolator());
    mLayoutInfo.setAnimation(animation);
    animation.start();
  }

  /**
   * Replaces the default close transition with a fade for every finish, including the one after
   * exitAnimation.
   */
  @Override
  public void finish() {
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    super.finish();
  }

  /**
   * Moves the container down by the info panel's height (a 400 px panel moves it 400 px) over the
   * platform's medium duration. The activity finishes only in onAnimationEnd, so it closes after
   * the slide completes.
   */
  synchronized void exitAnimation() {
    mLayoutContainer.animate()
        .translationY(mLayoutInfo.getHeight())
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            supportFinishAfterTransition();
          }
        })
        .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
        .setInterpolator(new FastOutSlowInInterpolator())
        .start();
  }

  protected abstract void buildUi(T t);

  /**
   * A null item is ignored. Otherwise it records the name and sets the download button from
   * whether item.pkgName is installed, disabled with the downloaded background if so.
   */
  protected synchronized void buildUi(Context context, Item item) {
    if (item == null) {
      return;
    }

    itemName = item.name;

    if (PackageUtils.isPackageInstalled(context, item.pkgName)) {
      buttonDownload.setEnabled(false);
      buttonDownload.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
    } else {
      buttonDownload.setEnabled(true);
      buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
    }
  }

  /**
   * Passes a null author, so the designer text and avatar are left untouched.
   */
  protected void buildUi(Context context, String name, String preview, String pkg) {
    buildUi(context, name, preview, pkg, null);
  }

  /**
   * Loads the preview with placeholder and error colours when preview images are enabled. It fills
   * the designer name and a circle-cropped avatar only when showAuthor is true and an author is
   * given. Install state then sets the button exactly as in the Item overload.
   */
  protected void buildUi(Context context, String name, String preview, String pkg, Designer author) {

    itemName = name;
    if (showDetailImage() && mImagePreview != null) {
      Glide.with(this)
          .load(preview)
          .centerCrop()
          .placeholder(R.color.image_place_holder)
          .error(R.color.image_place_holder)
          .into(mImagePreview);
    }

    if (showAuthor() && author != null) {
      if (textAuthor != null) {
        textAuthor.setText(getString(R.string.theme_designer_name, author.name));
      }
      if (mImageAvatar != null) {
        Glide.with(this)
            .load(author.icon)
            .asBitmap()
            .placeholder(R.color.image_place_holder)
            .centerCrop()
            .transform(new CropCircleTransformation(this))
            .into(mImageAvatar);
      }
    }

    if (PackageUtils.isPackageInstalled(context, pkg)) {
      buttonDownload.setEnabled(false);
      buttonDownload.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
    } else {
      buttonDownload.setEnabled(true);
      buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
    }
  }

  /**
   * Mirrors onResume with the same detail type and package name.
   */
  @Override protected void onPause() {
    super.onPause();
    StatusChangedListener statusChangedListener = Config.getDetailStatusChangeListener();
    if (statusChangedListener != null) {
      statusChangedListener.onPause(getDetailType(), getDetailPackageName());
    }
  }

  /**
   * super is not called; the activity finishes only through exitAnimation's end callback.
   */
  @Override
  public void onBackPressed() {
    exitAnimation();
  }

  /**
   * Subclasses call this from their download handling to report the click with the detail type and
   * package name.
   */
  protected void onClickDownload() {
    StatusChangedListener statusChangedListener = Config.getDetailStatusChangeListener();
    if (statusChangedListener != null) {
      statusChangedListener.onDownloadClicked(getDetailType(), getDetailPackageName());
    }
  }
}
