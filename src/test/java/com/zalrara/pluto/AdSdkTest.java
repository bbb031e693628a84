/*
 * Tests an ad SDK end to end under Robolectric: a banner waterfall, AdMob and Facebook
 * interstitials, PubNative native ads, the Facebook and PubNative race, and web-view and AdMob
 * banners. Listeners record outcomes in the per-test lists events, banners and ads, and await
 * turns the main looper until a condition on those lists holds. The SDK also works on
 * ThreadManager's data and normal handler threads. drain waits for one of those queues, and traces
 * counts stored report rows in the ad trace table after draining the data handler. holds reads the
 * interstitial managers' static maps by reflection to check that a closed ad is let go.
 */
package com.zalrara.pluto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dc.sqlite.KoalaSQLiteContract;
import com.dc.sqlite.KoalaSQLiteHelper;
import com.google.android.gms.ads.AdView;
import com.zalrara.pluto.ad.AdmobInterstitialAdManager;
import com.zalrara.pluto.ad.FacebookInterstitialAdManager;
import com.zalrara.pluto.ad.FbPnRacingAdManager;
import com.zalrara.pluto.ad.KoalaBannerAdManager;
import com.zalrara.pluto.ad.PubNativeNativeAdManager;
import com.zalrara.pluto.util.KoalaReport;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.KoalaBannerAdView;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.nativeads.NewBannerAdManager;
import com.zendanex.adsdk.utils.ThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The ad SDK against the replacement server and the networks' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Failures, completions, closes and clicks, in the order the listeners saw them; tests compare
     * its toString with an expected list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Like BooleanSupplier, but allowed to throw InterruptedException so that conditions calling
     * traces, which drains a thread, can be awaited.
     */
    public interface Condition {
        boolean getAsBoolean() throws InterruptedException;
    }

    /** Runs the main looper until done holds, while the SDK's threads and the server work. */
    public static void await(Condition done) throws InterruptedException {
        // Up to 500 rounds, each running the main looper's due tasks and then sleeping 20 ms,
        // about 10 s of sleeping in all; the condition is checked after each idle.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail();
    }

    /**
     * Depth-first concatenation of every TextView's text, each followed by a bar; a TextView's
     * children are not visited, and a view that is neither text nor group yields an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Waits until the SDK's thread has run what was posted to it so far. */
    private static void drain(Handler thread) throws InterruptedException {
        // A handler runs its posts in order, so the latch opens only after everything posted
        // before it has run; await has no timeout and blocks for good if the thread never runs the
        // post.
        CountDownLatch done = new CountDownLatch(1);
        thread.post(done::countDown);
        done.await();
    }

    /** The ad trace rows of the oid and action, once the reports made so far are stored. */
    private int traces(String oid, int action) throws InterruptedException {
        // Reports are stored through the data handler, so draining it first lets rows from reports
        // made before this call be counted.
        drain(ThreadManager.getDataHandler());
        // The tp column holds the report action, for example KoalaReport.ACTION_CLICK.
        Cursor cursor = new KoalaSQLiteHelper(app).read(KoalaSQLiteContract.AdTraceEntry.TABLE_NAME, null,
                "oid=? AND tp=?", new String[]{oid, String.valueOf(action)}, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** Whether an interstitial manager's static maps still hold the ad. */
    private static boolean holds(Class<?> manager, NativeAd ad) throws Exception {
        // Either map still keyed by the ad counts as holding it.
        for (String name : new String[]{"KOALA_AD_INTERSTITIAL_AD_MAP", "KOALA_AD_PRELOAD_LISTENER_MAP"}) {
            Field map = manager.getDeclaredField(name);
            map.setAccessible(true);
            // The maps are static, so get takes a null owner.
            if (((Map<?, ?>) map.get(null)).containsKey(ad)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Peeks without removing, so await and the assertion after it see the same intent.
     */
    private Intent opened() {
        return shadowOf(app).peekNextStartedActivity();
    }

    private NativeAdListener.RequestAdListener record(final List<NativeAd> ads) {
        return new NativeAdListener.RequestAdListener() {
            @Override
            public void onSuccess(NativeAd nativeAd) {
                ads.add(nativeAd);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // Error code and message both go into events, so a failure shows up in the text of
                // an assertEquals.
                events.add("failed " + errorCode + " " + errorMessage);
            }
        };
    }

    private final NativeAdListener.PreloadAdListener shown = new NativeAdListener.PreloadAdListener() {
        @Override
        public void onComplete(String response) {
            events.add("complete");
        }

        @Override
        public void onClosed(String response) {
            // The interstitial test expects the response to be the request's oid, for example
            // closed ins_am.
            events.add("closed " + response);
        }
    };

    private final List<KoalaBannerAdView> banners = new ArrayList<>();
    private final NativeAdListener.RequestBannerAdListener bannerListener = new NativeAdListener.RequestBannerAdListener() {
        @Override
        public void onSuccess(KoalaBannerAdView banner) {
            banners.add(banner);
        }

        @Override
        public void onFailure(String errorMessage, int errorCode) {
            // Only the code is recorded here, unlike record's listener.
            events.add("failed " + errorCode);
        }

        @Override
        public void onClick() {
        }
    };

    @Test
    public void waterfallFallsThroughToTheOwnBannerWhoseClickOpensTheAd() throws Exception {
        // Three sources are tried in this order; AM and FB are given empty unit ids, and the test
        // expects the banner from the last source, XM.
        KoalaThirdSDKAdData.OID_AD_SOURCES_MAP.put("waterfall", new String[]{"AM", "FB", "XM"});
        KoalaThirdSDKAdData.AM_OID_AD_UNIT_ID_MAP.put("waterfall", "");
        KoalaThirdSDKAdData.FB_OID_AD_UNIT_ID_MAP.put("waterfall", "");
        KoalaBannerAdView bannerAdView = new KoalaBannerAdView(app);
        bannerAdView.loadBannerAd(app, ADFactory.getADRequestSetting().setOid("waterfall"), bannerListener);
        // Stops on either outcome, so a failure ends the wait early and shows in the next
        // assertion.
        await(() -> !banners.isEmpty() || !events.isEmpty());
        assertEquals(new ArrayList<String>(), events);
        KoalaBannerAdView banner = banners.get(0);
        // The delivered banner is placed inside the view that requested it.
        assertEquals(bannerAdView, banner.getParent());
        assertEquals("Glitter Keyboard|Sparkling keys for every message you type\n[more...]|GET|", texts(banner));

        banner.performClick();
        await(() -> opened() != null);
        assertEquals("market://details?id=com.example.glitter.keyboard", opened().getDataString());
        // Exactly one click row for the oid once the click report is stored.
        await(() -> traces("waterfall", KoalaReport.ACTION_CLICK) == 1);
    }

    @Test
    public void interstitialsLoadShowAndReportClosed() throws Exception {
        final List<NativeAd> ads = new ArrayList<>();
        AdmobInterstitialAdManager admob = new AdmobInterstitialAdManager(app);
        admob.loadInterstitialAd(ADFactory.getADRequestSetting().setOid("ins_am").setAdmobAdUnitId("ca-app-pub-0/1"), record(ads));
        // Both networks' ads go into the same list, so the Facebook ad below is at index 1.
        await(() -> ads.size() == 1);
        admob.showInterstitialAd(ads.get(0), shown);
        // Two events: complete, then closed.
        await(() -> events.size() == 2);
        assertEquals("[complete, closed ins_am]", events.toString());
        // a closed ad is let go
        assertFalse(holds(AdmobInterstitialAdManager.class, ads.get(0)));

        // Cleared so the Facebook half counts its own two events.
        events.clear();
        FacebookInterstitialAdManager facebook = new FacebookInterstitialAdManager(app);
        facebook.loadInterstitialAd(ADFactory.getADRequestSetting().setOid("ins_fb").setFacebookAdUnitId("1_2"), record(ads));
        await(() -> ads.size() == 2);
        facebook.showInterstitialAd(ads.get(1), shown);
        await(() -> events.size() == 2);
        assertEquals("[complete, closed ins_fb]", events.toString());
        assertFalse(holds(FacebookInterstitialAdManager.class, ads.get(1)));
    }

    @Test
    public void pubNativeAdsParseCountTheirShowAndOpenOnAClick() throws Exception {
        final List<NativeAd> ads = new ArrayList<>();
        PubNativeNativeAdManager manager = new PubNativeNativeAdManager(app);
        // Two ads are requested with length 2.
        manager.loadAdList(ADFactory.getADRequestSetting().setOid("pn_list").setPnAppToken("t").setPnZoneId("1").setLength(2),
                new NativeAdListener.RequestAdListListener() {
                    @Override
                    public void onSuccess(List<NativeAd> nativeAdList) {
                        ads.addAll(nativeAdList);
                    }

                    @Override
                    public void onFailure(String errorMessage, int errorCode) {
                        events.add("failed " + errorCode);
                    }
                });
        await(() -> !ads.isEmpty() || !events.isEmpty());
        // the served entry without assets is left out
        assertEquals(1, ads.size());
        NativeAd ad = ads.get(0);
        // Title, description, call to action, rating and oid, joined with bars for a single
        // comparison.
        assertEquals("Puzzle Garden|Match the flowers and grow your garden|Install|4.5|pn_list",
                ad.getTitle() + "|" + ad.getDescription() + "|" + ad.getCallToAction() + "|" + ad.getRate() + "|" + ad.getOid());

        View adView = new View(app);
        manager.registerNativeAdView(ad, adView, new NativeAdListener.NativeAdClickedListener() {
            @Override
            public void onAdClicked(String message) {
                events.add("clicked");
            }

            @Override
            public void onAdOpened(String message) {
                events.add("opened");
            }
        });
        // Registering the view records one show row before any click.
        await(() -> traces("pn_list", KoalaReport.ACTION_SHOW) == 1);
        adView.performClick();
        await(() -> events.size() == 2);
        assertEquals("[clicked, opened]", events.toString());
        assertEquals("market://details?id=com.example.puzzle", opened().getDataString());
    }

    @Test
    public void racePrefersFacebookAndTakesPubNativeWhenFacebookFails() throws Exception {
        // kk_native's Facebook placement and PubNative token come from the served ad config
        await(() -> KoalaThirdSDKAdData.PN_APP_TOKEN_MAP.containsKey("kk_native"));
        final List<NativeAd> ads = new ArrayList<>();
        FbPnRacingAdManager racing = new FbPnRacingAdManager(app);
        racing.loadAd(ADFactory.getADRequestSetting().setOid("kk_native"), record(ads));
        await(() -> ads.size() == 1);
        // The title carries the Facebook placement id, so the Facebook side won the race.
        assertEquals("100000000000001_2", ads.get(0).getTitle());

        // no_fb carries only PubNative settings, so the Facebook side does not answer, and the
        // PubNative ad is expected.
        racing.loadAd(ADFactory.getADRequestSetting().setOid("no_fb").setPnAppToken("t").setPnZoneId("1"), record(ads));
        await(() -> ads.size() == 2 || !events.isEmpty());
        assertEquals("Puzzle Garden", ads.get(1).getTitle());
    }

    @Test
    public void raceAnswersAgainAfterATimeout() throws Exception {
        final List<NativeAd> ads = new ArrayList<>();
        FbPnRacingAdManager racing = new FbPnRacingAdManager(app);
        // Neither network answers while the main looper stands still: the wait times out.
        racing.loadAd(ADFactory.getADRequestSetting().setOid("slow").setFacebookAdUnitId("1_3"), record(ads));
        Looper dataLooper = ThreadManager.getDataHandler().getLooper();
        // A zero next-task time means nothing is scheduled yet; the loop spins until the race's
        // timeout task is queued on the data thread.
        while (shadowOf(dataLooper).getNextScheduledTaskTime().isZero()) {
            Thread.sleep(10);
        }
        // Advancing the data looper's clock 8 s runs that delayed task.
        shadowOf(dataLooper).idleFor(Duration.ofSeconds(8));
        drain(ThreadManager.getDataHandler());
        // the wait has ended before either network's answer is let through
        drain(ThreadManager.getNormalHandler());
        await(() -> !events.isEmpty());
        assertEquals("[failed 1001 load racing ad timeout]", events.toString());

        // A new request after the timeout must be answered, so the race is not left stuck.
        racing.loadAd(ADFactory.getADRequestSetting().setOid("again").setFacebookAdUnitId("1_4"), record(ads));
        await(() -> ads.size() == 1);
        assertEquals("1_4", ads.get(0).getTitle());
    }

    @Test
    public void webViewBannerLoadsAgainAndAdMobBannerIsHandedOver() throws Exception {
        NewBannerAdManager manager = new NewBannerAdManager(app);
        manager.loadBannerAd(ADFactory.getADRequestSetting().setOid("web"), bannerListener);
        await(() -> banners.size() == 1);
        // A second load for the same oid; afterwards the first banner is expected to be empty and
        // only the second to hold a WebView.
        manager.loadBannerAd(ADFactory.getADRequestSetting().setOid("web"), bannerListener);
        await(() -> banners.size() == 2);
        assertEquals(0, banners.get(0).getChildCount());
        assertTrue(banners.get(1).getChildAt(0) instanceof WebView);

        final List<AdView> adViews = new ArrayList<>();
        new KoalaBannerAdManager(app).loadBannerAd(ADFactory.getADRequestSetting().setOid("am"), new NativeAdListener.KoalaBannerAdListener() {
            @Override
            public void onAdLoaded(AdView adView) {
                adViews.add(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        await(() -> adViews.size() == 1);
        // The AdMob view comes back without a parent, so the caller can attach it, and it already
        // holds text.
        assertNull(adViews.get(0).getParent());
        assertFalse(texts(adViews.get(0)).isEmpty());
    }
}
