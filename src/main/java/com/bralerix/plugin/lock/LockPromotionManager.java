/*
 * Shows lock-screen promotion pages. Each back press shows a page built from the locker app list,
 * at most twice, until reset() sets the count back to zero. The constructor starts fetching that
 * list through LockerAppListManager, so a page shows whatever has arrived by the time back is
 * pressed, which may be an empty list.
 */
package com.bralerix.plugin.lock;

import android.content.Context;
import android.os.CountDownTimer;

import com.bralerix.plugin.utils.model.RecommendData;
import com.bralerix.plugin.manager.App;

import java.util.ArrayList;
import java.util.List;

import net.valleto.LockManager;

public class LockPromotionManager {
    private static final int INTERNAL_TIME = 10 * 1000; // 设置时长为10s
    private static final int LOCK_PROMOTION = 2; // 设置在锁屏页最多弹出两次推广页面
    /**
     * Pages shown since construction or the last reset; it never goes above LOCK_PROMOTION.
     */
    private int mCurrentPromotionCount = 0;
    private int mBackTime;
    private CountDownTimer mCountDownTimer;

    public LockPromotionManager() {
        setCountDownTimer();
        LockerAppListManager.getInstance().fetchLockerAppList();
    }

    public static void init(Context context) {

    }

    public static boolean needShowLockAd() {
        return false;
    }

    public static boolean needShowLockPromotion() {
        return true;
    }

    /**
     * Returns true when it handled the back press by showing a page. With the limit of 2, the
     * first two presses return true and the third returns false.
     */
    public boolean onBackPressed() {
        if (mCurrentPromotionCount < LOCK_PROMOTION) {
            mCurrentPromotionCount++;
            showLockAd();
            return true;
        }
        return false;
    }

    /**
     * Creates the timer only if none exists yet; onFinish sets mBackTime back to zero after 10 s.
     */
    private void setCountDownTimer() {
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(INTERNAL_TIME, INTERNAL_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // do nothing
                }

                @Override
                public void onFinish() {
                    mBackTime = 0;
                }
            };
        }
    }

    /**
     * Builds two parallel lists from a copied snapshot. Null entries are skipped, so index i in
     * both lists refers to the same app.
     */
    private static void showLockAd() {
        ArrayList<String> imageUrls = new ArrayList<>();
        ArrayList<String> pkgNames = new ArrayList<>();

        List<RecommendData> recommends = LockerAppListManager.getInstance().getAppList();

        if (recommends != null) {
            for (RecommendData recommend : recommends) {
                if (recommend != null) {
                    imageUrls.add(recommend.image);
                    pkgNames.add(recommend.pkgName);
                }
            }
        }
        LockManager.showPromotionPage(App.getContext(), imageUrls, pkgNames);
    }

    public static void showPromotionPage() {
        // Passes nulls in place of the image and package lists.
        LockManager.showPromotionPage(App.getContext(), null, null);
    }

    public void reset() {
        // Also cancels and forgets the singleton's tracked requests.
        mCurrentPromotionCount = 0;
        LockerAppListManager.getInstance().reset();
    }
}
