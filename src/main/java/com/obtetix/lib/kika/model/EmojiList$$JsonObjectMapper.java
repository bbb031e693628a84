/*
 * Turns EmojiList to and from JSON with the Jackson streaming API, handing each array element to
 * the Emoji mapper that LoganSquare supplies. parse walks one JSON object and passes each field to
 * parseField, which only acts on "emoji-font_list"; serialize writes that same key back as an
 * array.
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

public final class EmojiList$$JsonObjectMapper extends JsonMapper<EmojiList> {
    /**
     * Looked up once when the class loads and shared by parse and serialize.
     */
    private static final JsonMapper<Emoji> COM_MONTI_LIB_KIKA_MODEL_EMOJI__JSONOBJECTMAPPER = LoganSquare.mapperFor(Emoji.class);

    @Override
    public EmojiList parse(JsonParser jsonParser) throws IOException {
        EmojiList instance = new EmojiList();
        // A parser that has not yet been advanced has no current token, so it is stepped onto the
        // first one before the object check.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value other than an object is skipped and gives null, not an empty EmojiList.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Moves from the field name to its value. The skipChildren after parseField passes
            // over an unread object or array under an unknown key; after the known array,
            // parseField has already stopped on END_ARRAY, so the skip does nothing.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(EmojiList instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("emoji-font_list".equals(fieldName)) {
            // A non-array value such as JSON null sets the list to null. An element that is not an
            // object makes the Emoji mapper return null, and that null is still added.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Emoji> collection1 = new ArrayList<Emoji>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Emoji value1 = COM_MONTI_LIB_KIKA_MODEL_EMOJI__JSONOBJECTMAPPER.parse(jsonParser);
                    collection1.add(value1);
                }
                instance.emojiList = collection1;
            } else {
                instance.emojiList = null;
            }
        }
    }

    @Override
    public void serialize(EmojiList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        List<Emoji> collection1 = object.emojiList;
        // A null list omits the key altogether, and null elements are dropped, so [a, null] is
        // written as [a].
        if (collection1 != null) {
            jsonGenerator.writeFieldName("emoji-font_list");
            jsonGenerator.writeStartArray();
            for (Emoji object1 : collection1) {
                if (object1 != null) {
                    COM_MONTI_LIB_KIKA_MODEL_EMOJI__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
