/*
 * Converts between locale strings, Locale objects and a comma-separated "locale,time,locale,time"
 * list, and answers language questions about a locale or the device default.
 * constructLocaleFromString keeps a synchronized cache of built Locale objects. stringToLocale
 * builds a new one on each call and keeps only language and country. localeAndTimeStrToHashMap and
 * localeAndTimeHashMapToStr read and write the same list format, and every member is static.
 */
package com.android.inputmethod.latin.utils;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bralerix.utils.LogUtils;

import java.util.HashMap;
import java.util.Locale;

public final class LocaleUtils {

    private static final String TAG = "LocaleUtils";

    /**
     * Returned for empty or malformed input, so all such callers receive this one shared instance.
     */
    private static final HashMap<String, Long> EMPTY_LT_HASH_MAP = CollectionUtils.newHashMap();

    private static final String LOCALE_AND_TIME_STR_SEPARATER = ",";

    /**
     * Guarded by its own monitor; it holds one entry per distinct input string, and nothing here
     * removes entries.
     */
    private static final HashMap<String, Locale> sLocaleCache = CollectionUtils.newHashMap();

    // Can't construct an utility class
    private LocaleUtils() {
    }

    /**
     * Builds a Locale from a string of the form lang[_country[_variant]], caching the result.
     */
    public static Locale constructLocaleFromString(final String localeStr) {
        if (localeStr == null) {
            return null;
        }
        synchronized (sLocaleCache) {
            if (sLocaleCache.containsKey(localeStr)) {
                return sLocaleCache.get(localeStr);
            }

            // Limit 3 keeps extra underscores in the variant: "a_b_c_d" gives "a", "b", "c_d".
            final String[] elements = localeStr.split("_", 3);
            Locale locale;

            if (elements.length == 1) {
                locale = new Locale(elements[0]);
            } else {
                if (elements.length == 2) {
                    locale = new Locale(elements[0], elements[1]);
                } else {
                    if (elements.length == 3) {
                        locale = new Locale(elements[0], elements[1], elements[2]);
                    } else {
                        LogUtils.error(new Exception(String.format("Invalid localeStr in LocaleUtils.constructLocaleFromString, " +
                                "localeStr is %1$s", localeStr)));
                        locale = new Locale(elements[0], elements[1], elements[2]);
                    }
                }
            }
            sLocaleCache.put(localeStr, locale);
            return locale;
        }
    }

    /**
     * Locale list hash list is this format
     * en,1467974434,zh,1467974434,pt,1467974434,ru,1467974434,ar,1467974434
     *
     * @return HashMap
     */
    public static HashMap<String, Long> localeAndTimeStrToHashMap(String strInput) {
        if (TextUtils.isEmpty(strInput))
            return EMPTY_LT_HASH_MAP;

        HashMap<String, Long> map;

        // split drops trailing empty parts, so "en,100," yields 2 elements; an odd count such as
        // "en,100,zh" rejects the whole string.
        String[] elems = strInput.split(LOCALE_AND_TIME_STR_SEPARATER);
        int count = elems.length;
        if (count < 2 || count % 2 != 0)
            return EMPTY_LT_HASH_MAP;

        map = CollectionUtils.newHashMap();

        // Even positions are locale keys and the next position is parsed as a long, which throws
        // NumberFormatException on non-numeric text; a repeated locale keeps its last time, and
        // "en,100,zh,200" gives {en=100, zh=200}.
        for (int idx = 0; idx < count / 2; idx++) {
            map.put(elems[idx * 2], Long.parseLong(elems[idx * 2 + 1]));
        }

        return map;
    }

    /**
     * Locale list hash list is this format
     * en,1467974434,zh,1467974434,pt,1467974434,ru,1467974434,ar,1467974434
     *
     * @return string
     */
    public static String localeAndTimeHashMapToStr(HashMap<String, Long> map) {
        if (map == null || map.isEmpty())
            return "";

        StringBuilder buff = new StringBuilder();

        Long time;
        // Pairs come out in HashMap iteration order, not insertion order; the separator goes
        // before every pair but the first.
        for (String locale : map.keySet()) {
            if (buff.length() > 0) {
                buff.append(LOCALE_AND_TIME_STR_SEPARATER);
            }
            time = map.get(locale);
            buff.append(locale).append(LOCALE_AND_TIME_STR_SEPARATER);
            buff.append(String.valueOf(time));
        }

        return buff.toString();
    }

    public static String localeToString(@NonNull Resources resources, final Locale locale) {
        String localeString = "";
        if (locale != null) {
            localeString = locale.toString();
        }

        // A null locale, or one whose toString is empty such as Locale.ROOT, falls back to the
        // configuration locale and logs an error.
        if (TextUtils.isEmpty(localeString)) {
            localeString = resources.getConfiguration().locale.toString();
            LogUtils.error(TAG, "System is reporting no current subtype.", new Exception());
        }
        return localeString;
    }

    public static Locale stringToLocale(String localeString) {
        if(TextUtils.isEmpty(localeString)) {
            return Locale.ROOT;
        }
        // Parts after the country are ignored, so "en_US_POSIX" gives Locale("en", "US"); a string
        // made only of underscores splits into no parts and gives Locale.ROOT.
        String [] arr = localeString.split("_");
        if(arr.length > 1) {
            return new Locale(arr[0], arr[1]);
        }else if(arr.length > 0) {
            return new Locale(arr[0]);
        }
        return Locale.ROOT;
    }

    /**
     * japan
     */
    public static boolean isJapan(@NonNull Locale locale) {
        return Locale.JAPAN.getLanguage().equalsIgnoreCase(locale.getLanguage());
    }

    /**
     * korean
     */
    public static boolean isKorean(@NonNull Locale locale) {
        return Locale.KOREAN.getLanguage().equalsIgnoreCase(locale.getLanguage());
    }

    /**
     * chinese
     */
    public static boolean isZh(@NonNull  Locale locale) {
        return "zh".equalsIgnoreCase(locale.getLanguage()) || "zh_tw".equalsIgnoreCase(locale.getLanguage());
    }

    public static String getDefaultLocaleString() {
        // An empty country leaves a trailing underscore, as in "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * Arabic, Persian, Sindhi, Kashmiri, Urdu, Hebrew uses RTL(right-to-left) Layout
     */
    public static boolean isRTL(){
        String language = Locale.getDefault().getLanguage();
        return  language.equals("ar") || language.equals("fa") || language.equals("sd") || language.equals("ks")
                || language.equals("ur") || language.equals("iw");
    }

    /**
     * Compares only the part before the first underscore, case-sensitively: "en_US" equals "en_GB"
     * but "en" doesn't equal "EN". Two empty or null values are equal, and one empty against one
     * non-empty is not.
     */
    public static boolean languageEquals(final String a, final String b){
        if(TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            return true;
        }
        if(!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)) {
            String la = a.split("_")[0];
            String lb = b.split("_")[0];
            if(la.equals(lb)){
                return true;
            }
        }
        return false;
    }
}
