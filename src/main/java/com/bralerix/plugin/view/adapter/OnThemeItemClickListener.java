/*
 * Handles taps on recommended theme items. A tap asks AdManager to load the opening ad, opens the
 * Google Play page for the item's package with the "recommend" tag, then records a click event.
 * The event goes through one of two tracker calls, chosen by the build flag. Long presses are
 * ignored.
 */
package com.bralerix.plugin.view.adapter;

import android.view.View;

import com.common.util.PackageUtil;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.model.Item;

public class OnThemeItemClickListener implements OnItemClickListener<Item> {
    @Override
    public void onItemClick(View view, int position, Item item) {
        AdManager.getInstance().loadOpeningAdIfNeeded(null);
        PackageUtil.gotoGooglePlay(App.getContext(), item.pkgName, "recommend");
        Tracker.Extra extra = new Tracker.Extra();
        extra.put("name", item.pkgName);
        // The int is turned into a string by concatenation, so position 2 is sent as "2".
        extra.put("position", position + "");
        extra.put("groupid", DataCenter.getInstance().groupId);
        // Emoji builds log a "guess_click" event. Every other build logs a counted
        // "theme_recommend_click" event with the same extras.
        if (BuildConfig.EMOJI) {
            com.common.track.Tracker.onEvent(App.getContext(), "guess_click", "item_recommend", extra);
        }else {
            com.common.track.Tracker.onCountEvent(App.getContext(), "theme_recommend_click", extra);
        }
    }

    /**
     * Long presses are accepted and then dropped.
     */
    @Override
    public void onItemLongClick(View view, int position, Item item) {

    }
}
