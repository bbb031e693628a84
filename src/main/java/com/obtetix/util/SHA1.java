/*
 * Hashes a string to its SHA-1 digest in hex, as RequestUtils does to build the request signature.
 */
package com.obtetix.util;

import com.android.inputmethod.latin.utils.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    /** The SHA-1 of the text's UTF-8 bytes, in lower-case hex. */
    public static String getSHA1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return StringUtils.byteArrayToHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-1, so this branch is not expected; it is
            // rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
