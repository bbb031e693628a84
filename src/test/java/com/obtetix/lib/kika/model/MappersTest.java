/*
 * Checks that the LoganSquare mappers for sound and emoji lists read back what they write. Every
 * set field must survive a round trip, and serialising a parsed list must give the same JSON text
 * again.
 */
package com.obtetix.lib.kika.model;

import static org.junit.Assert.assertEquals;

import com.bluelinelabs.logansquare.LoganSquare;

import org.junit.Test;

import java.util.Arrays;

/**
 * The hand-written JSON mappers read back what they write.
 */
public class MappersTest {
    @Test
    public void soundListReadsWhatItWrites() throws Exception {
        Sound sound = new Sound();
        sound.description = "Soft taps";
        sound.detailIcon = "d.png";
        sound.icon = "i.png";
        sound.id = 7;
        sound.key = "soft";
        sound.name = "Soft";
        sound.pkgName = "com.sound.soft";
        sound.priority = 3;
        sound.type = 2;
        sound.url = "https://example.invalid/soft";
        SoundList list = new SoundList();
        // The null entry is dropped along the way, so the parsed list holds one item.
        list.soundList = Arrays.asList(sound, null);

        String json = LoganSquare.serialize(list);
        Sound read = LoganSquare.parse(json, SoundList.class).soundList.get(0);

        // Comparing the serialised forms checks every field the mapper writes in one assertion.
        assertEquals(LoganSquare.serialize(sound), LoganSquare.serialize(read));
        assertEquals(1, LoganSquare.parse(json, SoundList.class).soundList.size());
        // Parsing and then serialising again must give identical text, so field order and format
        // stay stable.
        assertEquals(json, LoganSquare.serialize(LoganSquare.parse(json, SoundList.class)));
    }

    @Test
    public void emojiListReadsWhatItWrites() throws Exception {
        Emoji emoji = new Emoji();
        emoji.key = "round";
        emoji.name = "Round";
        emoji.pkgName = "com.emoji.round";
        EmojiList list = new EmojiList();
        list.emojiList = Arrays.asList(emoji);

        String json = LoganSquare.serialize(list);
        Emoji read = LoganSquare.parse(json, EmojiList.class).emojiList.get(0);

        // Only the three fields that were set are compared.
        assertEquals(Arrays.asList("round", "Round", "com.emoji.round"), Arrays.asList(read.key, read.name, read.pkgName));
        assertEquals(json, LoganSquare.serialize(LoganSquare.parse(json, EmojiList.class)));
    }
}
