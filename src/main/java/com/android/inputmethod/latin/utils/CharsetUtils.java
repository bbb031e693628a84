/*
 * Maps characters of a supported locale to integer ids and back, using an ordered charset read
 * from the app assets. It also sorts short text into number, punctuation, English, Devanagari or
 * unknown. The public chars2Ids and ids2Chars first reduce the locale string to a charset name
 * through getCharsetName, then fetch the charset through getCharset, which checks CHARSET_MAP
 * before reading charset/charset_<name> from assets. A character's id is its position in that
 * array, and the conversions return null when no charset name or asset is available.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Pattern;

public class CharsetUtils {
    public static final int UNKNOWN = 0;
    public static final int PUNCTUATION = 1;
    public static final int NUMBER = 2;
    public static final int ENGLISH = 10;
    public static final int DEVANAGARI = 11;

    private static final Pattern NUM_REGEX = Pattern.compile("[+-]*[0-9]+.*[0-9]*\\w*");
    private static final Pattern PUN_REGEX = Pattern.compile("[,;&:\\-\\$]+");
    public static final Pattern EN_REGEX = Pattern.compile("^[A-Za-z][A-Za-z0-9'-]*");
    public static final Pattern HI_REGEX = Pattern.compile("^[\\u0900-\\u097f][\\u0900-\\u097f'-]*");

    private static final HashSet<String> EN_LOCALES = new HashSet<>();
    private static final HashSet<String> HI_LOCALES = new HashSet<>();
    /**
     * Charsets keyed by charset name ("en" or "hi"), checked by getCharset before it reads from
     * assets.
     */
    private static final Map<String, char[]> CHARSET_MAP = new HashMap<>();

    static {
        // "hi_HINGLISH" uses the English charset even though its language part is hi.
        EN_LOCALES.add("hi_HINGLISH");
        HI_LOCALES.add("hi");
    }

    /**
     * Returns one id per input char, or null when the locale has no charset, the asset fails to
     * load, or chars is null.
     */
    public static int[] chars2Ids(final String locale, final char[] chars, final Context context) {
        int[] ids = null;
        String localeLang = getCharsetName(locale);

        if ("en".equals(localeLang)) {
            ids = chars2Ids(getCharset(localeLang, context), chars);
        } else if ("hi".equals(localeLang)) {
            ids = chars2Ids(getCharset(localeLang, context), chars);
        } else {
            Log.e("Charset", "Locale " + locale + " not supported");
        }

        return ids;
    }

    public static char[] ids2Chars(final String locale, final int[] ids, final Context context) {
        char[] chars = null;
        String localeLang = getCharsetName(locale);

        if ("en".equals(localeLang)) {
            chars = ids2Chars(getCharset(localeLang, context), ids);
        } else if ("hi".equals(localeLang)) {
            chars = ids2Chars(getCharset(localeLang, context), ids);
        } else {
            Log.e("Charset", "Locale " + locale + " not supported");
        }
        return chars;
    }

    /**
     * Checks the exact EN_LOCALES and HI_LOCALES entries first, then the language parsed by
     * commons-lang3; only English falls through, so "en_US" gives "en" while "fr" or null gives
     * null.
     */
    private static String getCharsetName(String localeString) {
        String lang = null;
        if (localeString != null) {
            if (EN_LOCALES.contains(localeString)) {
                lang = "en";
            }else if (HI_LOCALES.contains(localeString)) {
                lang = "hi";
            } else {
                if ("en".equals(org.apache.commons.lang3.LocaleUtils.toLocale(localeString).getLanguage())) {
                    lang = "en";
                }
            }
        }
        return lang;
    }

    private static int[] chars2Ids(final char[] charset, final char[] chars) {
        int[] ids = null;
        if (charset != null && chars != null) {
            ids = new int[chars.length];
            for (int i = 0; i < chars.length; i++) {
                char ch = chars[i];
                // An unmatched char keeps id 0, which is also the id of charset[0]; with charset
                // "abc", chars "cz" give {2, 0}.
                ids[i] = 0;
                for (int j = 0; j < charset.length; j++) {
                    if (ch == charset[j]) {
                        ids[i] = j;
                        break;
                    }
                }
            }
        }
        return ids;
    }

    private static char[] ids2Chars(final char[] charset, final int[] ids) {
        char[] chars = null;
        if (charset != null && ids != null) {
            chars = new char[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // '#' marks any id outside 0..charset.length-1; with charset "abc", ids {2, 5, -1}
                // give "c##".
                chars[i] = '#';
                if (ids[i] >= 0 && ids[i] < charset.length) {
                    chars[i] = charset[ids[i]];
                }
            }
        }
        return chars;
    }

    private static char[] getCharset(String locale, Context context) {
        char[] charset = CHARSET_MAP.get(locale);
        if (charset == null) {
            charset = loadCharset(locale, context);
        }
        return charset;
    }

    private static char[] loadCharset(String locale, Context context) {
        char[] charset = null;
        String path = "charset_" + locale;
        AssetManager am = context.getAssets();
        try (InputStream is = am.open("charset/" + path);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                // Only the first character of each line is kept, so line order sets each
                // character's id.
                sb.append(line.charAt(0));
            }
            charset = sb.toString().toCharArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return charset;
    }

    public static int detect(CharSequence text) {
        if (text == null) {
            return UNKNOWN;
        }

        // Order matters: the number test runs first and its .* accepts anything after a leading
        // digit, so "12abc" and "3.5" are NUMBER, while "-" fails it and is PUNCTUATION. matches()
        // needs the whole text to fit, so "" is UNKNOWN.
        if (NUM_REGEX.matcher(text).matches()) {
            return NUMBER;
        }

        if (PUN_REGEX.matcher(text).matches()) {
            return PUNCTUATION;
        }

        // "don't" is ENGLISH, while "2go" has already returned NUMBER.
        if (EN_REGEX.matcher(text).matches()) {
            return ENGLISH;
        }

        if (HI_REGEX.matcher(text).matches()) {
            return DEVANAGARI;
        }

        return UNKNOWN;
    }


    /**
     * Counts every code point from 0x10000 up and the whole surrogate range, so a lone UTF-16
     * surrogate passed as an int also returns true.
     */
    public static boolean isEmojiCharacter(int codePoint) {
        return (codePoint >= 0x2600 && codePoint <= 0x27BF) // Misc symbols and Dingbats
                || codePoint == 0x303D
                || codePoint == 0x2049
                || codePoint == 0x203C
                || (codePoint >= 0x2000 && codePoint <= 0x200F)//Punctuations
                || (codePoint >= 0x2028 && codePoint <= 0x202F)//Punctuations
                || codePoint == 0x205f//Punctuation
                || (codePoint >= 0x2065 && codePoint <= 0x206F)//Punctuation
                || (codePoint >= 0x2100 && codePoint <= 0x214F)//Letterlike Symbols
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)//Misc Technical
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) //Misc symbols and arrows
                || (codePoint >= 0x2900 && codePoint <= 0x297F) //Supplemental Arrows-B
                || (codePoint >= 0x3200 && codePoint <= 0x32FF) //Enclosed CJK Letters and Months
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF)//Surrogates
                || (codePoint >= 0xE000 && codePoint <= 0xF8FF)//Private Use Area
                || (codePoint >= 0xfe00 && codePoint <= 0xfe0f)//Variation Selectors
                || codePoint >= 0x10000; //Plane 1-16
    }
}
