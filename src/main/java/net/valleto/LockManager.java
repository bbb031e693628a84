/*
 * Opens the locker promotion screen in a new task and passes it the app URL list and the package
 * name list as intent extras.
 */
package net.valleto;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import net.valleto.prmotion.LockerPromotionActivity;

public class LockManager {

    public static void showPromotionPage(@Nullable final Context context, @Nullable final ArrayList<String> urls, @Nullable final ArrayList<String> packageNames) {
        // With a null context nothing can start the activity, so the call returns and does
        // nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LockerPromotionActivity.class);
        // The flag lets a context that is not an Activity, such as an application or service
        // context, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null list is sent as an empty one, so the activity always receives both extras.
        if (urls == null) {
            intent.putStringArrayListExtra(LockerPromotionActivity.LOCKER_APP_URLS, new ArrayList<String>());
        } else {
            intent.putStringArrayListExtra(LockerPromotionActivity.LOCKER_APP_URLS, urls);
        }
        if (packageNames == null) {
            intent.putStringArrayListExtra(LockerPromotionActivity.LOCKER_APP_PKG_NAMES, new ArrayList<String>());
        } else {
            intent.putStringArrayListExtra(LockerPromotionActivity.LOCKER_APP_PKG_NAMES, packageNames);
        }
        context.startActivity(intent);
    }
}
