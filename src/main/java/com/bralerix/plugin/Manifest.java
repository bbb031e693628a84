/*
 * Holds the application's custom permission name as a string constant.
 */
package com.bralerix.plugin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.free.app.hd.backgrounds.launcher.lock.screen.live.wallpapers.theme.blue.butterfly.glitter.permission.C2D_MESSAGE";
    }
}
