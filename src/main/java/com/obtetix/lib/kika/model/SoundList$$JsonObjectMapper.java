/*
 * Reads and writes SoundList as a JSON object whose "sound_list" array holds Sound objects; each
 * element is parsed and written by the Sound mapper that LoganSquare supplies. parse feeds every
 * field to parseField, which ignores all other keys, and serialize emits only that array.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SoundList$$JsonObjectMapper extends JsonMapper<SoundList> {
    /**
     * Fetched once when the class loads and reused for every element in both directions.
     */
    private static final JsonMapper<Sound> COM_MONTI_LIB_KIKA_MODEL_SOUND__JSONOBJECTMAPPER = LoganSquare.mapperFor(Sound.class);

    @Override
    public SoundList parse(JsonParser jsonParser) throws IOException {
        SoundList instance = new SoundList();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Input that does not start an object, such as an array or a bare value, is skipped as a
        // whole and gives null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips any nested value under a key parseField ignored; after "sound_list" the parser
            // is already on END_ARRAY, so this has no effect.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(SoundList instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("sound_list".equals(fieldName)) {
            // Only an array fills the list; null or any other value leaves soundList null.
            // Non-object elements come back from the Sound mapper as null and are kept.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Sound> collection1 = new ArrayList<Sound>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Sound value1 = COM_MONTI_LIB_KIKA_MODEL_SOUND__JSONOBJECTMAPPER.parse(jsonParser);
                    collection1.add(value1);
                }
                instance.soundList = collection1;
            } else {
                instance.soundList = null;
            }
        }
    }

    @Override
    public void serialize(SoundList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        List<Sound> collection1 = object.soundList;
        // A null soundList leaves the key out, so parsing that output again keeps soundList null;
        // null entries are skipped, so the array can come out shorter than the list.
        if (collection1 != null) {
            jsonGenerator.writeFieldName("sound_list");
            jsonGenerator.writeStartArray();
            for (Sound object1 : collection1) {
                if (object1 != null) {
                    COM_MONTI_LIB_KIKA_MODEL_SOUND__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
