/*
 * Hashes a string's UTF-8 bytes with MD5 and hex-encodes the 16-byte digest as 32 characters. A
 * null string gives null.
 */
package com.common.util;

import com.android.inputmethod.latin.utils.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5 {
    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            return StringUtils.byteArrayToHexString(
                    MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked rather than returned as null.
            throw new IllegalStateException(e);
        }
    }
}
