/*
 * Keeps in static flags which kinds of content this theme package is built as, such as theme,
 * emoji, sound or sticker. The class offers only setters, each stores its value as given, and
 * every flag stays false until its setter runs.
 */
package com.nordara.theme.core.config;

/**
 * What kind of theme package this is, set from the build's flags at start.
 */
public class ThemeContext {
    private static boolean sTheme;
    private static boolean sEmoji;
    private static boolean sSound;
    private static boolean sSticker;
    private static boolean sKikaOrPro;
    private static boolean sSuperTheme;

    public static void setTHEME(boolean theme) {
        sTheme = theme;
    }

    public static void setEMOJI(boolean emoji) {
        sEmoji = emoji;
    }

    public static void setSOUND(boolean sound) {
        sSound = sound;
    }

    public static void setSTICKER(boolean sticker) {
        sSticker = sticker;
    }

    public static void setKikaOrPro(boolean kikaOrPro) {
        sKikaOrPro = kikaOrPro;
    }

    public static void setSuperTheme(boolean superTheme) {
        sSuperTheme = superTheme;
    }
}
