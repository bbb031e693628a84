/*
 * Checks CharsetUtils both ways: per-locale tables that turn characters into ids and back, read
 * through the Robolectric application context, and script detection for strings and emoji code
 * points. A locale with no table gets null instead of ids.
 */
package com.android.inputmethod.latin.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CharsetUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void charactersMapToIdsAndBack() {
        char[] english = "Hi 2".toCharArray();
        // In "Hi 2" index 2 is the space, so the assertion pins the space's id at 1 for en_US.
        int[] ids = CharsetUtils.chars2Ids("en_US", english, context);
        assertEquals(1, ids[2]);
        assertArrayEquals(english, CharsetUtils.ids2Chars("en_US", ids, context));

        char[] hindi = "नमस्ते".toCharArray();
        assertArrayEquals(hindi, CharsetUtils.ids2Chars("hi", CharsetUtils.chars2Ids("hi", hindi, context), context));
        // Under hi_HINGLISH the Latin h survives the round trip while the Devanagari letter comes
        // back as '#'.
        assertArrayEquals("h#".toCharArray(), CharsetUtils.ids2Chars("hi_HINGLISH",
                CharsetUtils.chars2Ids("hi_HINGLISH", "hन".toCharArray(), context), context));
        // fr has no table here, so chars2Ids returns null instead of ids.
        assertNull(CharsetUtils.chars2Ids("fr", english, context));
    }

    @Test
    public void textIsClassedByScript() {
        assertEquals(CharsetUtils.NUMBER, CharsetUtils.detect("42"));
        assertEquals(CharsetUtils.ENGLISH, CharsetUtils.detect("don't"));
        assertEquals(CharsetUtils.DEVANAGARI, CharsetUtils.detect("नमस्ते"));
        // The empty string has no script and falls to UNKNOWN.
        assertEquals(CharsetUtils.UNKNOWN, CharsetUtils.detect(""));
        assertEquals(true, CharsetUtils.isEmojiCharacter(0x1F600));
        assertEquals(false, CharsetUtils.isEmojiCharacter('a'));
    }
}
