package com.android.inputmethod.latin.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Two lower-case hex digits a byte, in order; null gives null.
     */
    public static String byteArrayToHexString(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
