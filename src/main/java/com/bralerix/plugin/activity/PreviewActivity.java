/*
 * Acts as an invisible trampoline. When started with a STARTING_APP extra naming one of the
 * allowed packages, and this package's live wallpaper service is available, it opens the system
 * live-wallpaper change screen for that service. In every case it then finishes.
 */
package com.bralerix.plugin.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.common.util.PackageUtils;

import java.util.HashMap;
import java.util.Map;

public class PreviewActivity extends AppCompatActivity {

    public static final String STARTING_APP = "STARTING_APPLICATION";


    /**
     * Only the keys matter; the values are null, and the map serves as a set of allowed starting
     * packages.
     */
    @NonNull
    private static final Map<String, Object> WHITE_LIST_STARTING_APPLICATION = new HashMap<String, Object>();

    public static String LIVE_WALLPAPER_SERVICE;

    static {
        WHITE_LIST_STARTING_APPLICATION.put("com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher", null);
        WHITE_LIST_STARTING_APPLICATION.put("com.free.live.theme.wallpaper.lock.screen.security.smooth.efficiency.memoji.emoji.phone.launcher", null);
        WHITE_LIST_STARTING_APPLICATION.put("com.app.free.theme.wallpaper.lock.screen.security.smooth.efficiency.kika.launcher", null);
        LIVE_WALLPAPER_SERVICE = "com.bralerix.plugin.service.KikaWallpaperService";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty FrameLayout, so nothing visible is shown before finishing.
        setContentView(new FrameLayout(this));
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            String startingApp = intent.getStringExtra(STARTING_APP);
            if (TextUtils.isEmpty(startingApp)) {
                finish();
            } else {
                if (WHITE_LIST_STARTING_APPLICATION.containsKey(startingApp) && PackageUtils.isServiceAvailable(this, LIVE_WALLPAPER_SERVICE)) {
                    Intent wallpaperIntent = new Intent();
                    wallpaperIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    // The component pairs this application's package with the service class name,
                    // so the system screen targets this app's wallpaper service.
                    wallpaperIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplication().getPackageName(), LIVE_WALLPAPER_SERVICE));
                    startActivityForResult(wallpaperIntent, 0);
                }
                // Finishes right after launching, so the result for request code 0 is not handled
                // here.
                finish();
            }
        }
    }
}
