/*
 * Reads and writes Emoji objects as JSON through Jackson's streaming API. parse walks one object's
 * fields and hands each to parseField, which fills key, name and pkgName from key, name and
 * pkg_name. serialize writes the non-null fields back under the same names. Fields it does not
 * know are read past and ignored.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Emoji$$JsonObjectMapper extends JsonMapper<Emoji> {

    @Override
    public Emoji parse(JsonParser jsonParser) throws IOException {
        Emoji instance = new Emoji();
        // At the start of a stream no token is current yet, so step onto the first one.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything but an object, such as an array, a scalar or a JSON null, is skipped whole and
        // read as null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Step from the field name onto its value before parseField reads it.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // After an object or array value this skips to its end, so the next token is the next
            // field name; after a scalar it does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Emoji instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("key".equals(fieldName)) {
            // A number or boolean is kept as its text, while a JSON null, object or array gives
            // null.
            instance.key = jsonParser.getValueAsString(null);
        } else if ("name".equals(fieldName)) {
            instance.name = jsonParser.getValueAsString(null);
        } else if ("pkg_name".equals(fieldName)) {
            instance.pkgName = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(Emoji object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null fields are left out instead of being written as JSON null, so reading the output
        // back leaves them null.
        if (object.key != null) {
            jsonGenerator.writeStringField("key", object.key);
        }
        if (object.name != null) {
            jsonGenerator.writeStringField("name", object.name);
        }
        if (object.pkgName != null) {
            jsonGenerator.writeStringField("pkg_name", object.pkgName);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
