package com.bralerix.plugin.start;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.request.request.RequestManager;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.ui.KikaWallpaperDetailActivity;

import java.util.ArrayList;

/**
 * For the start: the wallpaper detail screen as the library's callers open it, with a list of
 * wallpapers (the replacement server's images).
 */
public class WallpaperDetail {
    public static Intent newIntent(Context context) {
        ArrayList<KikaWallpaperInfo> wallpapers = new ArrayList<>();
        for (String name : new String[]{"sky", "violet", "snow"}) {
            wallpapers.add(new KikaWallpaperInfo(System.getProperty(RequestManager.BASE_URL_PROPERTY)
                    + "recommend/img/" + name + ".png", "com.bralerix.wallpaper." + name));
        }
        return KikaWallpaperDetailActivity.newIntent(context, 1, wallpapers, "start");
    }
}
