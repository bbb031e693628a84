/*
 * Maps Sound to and from a flat JSON object with ten keys, each tied to one field. parse steps
 * through the object's fields and hands each one to parseField; unknown keys are ignored and
 * skipped. serialize writes the keys back in alphabetical order. String fields are written only
 * when they are non-null, while the three int fields are always written.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Sound$$JsonObjectMapper extends JsonMapper<Sound> {

    @Override
    public Sound parse(JsonParser jsonParser) throws IOException {
        // Created before the type check but dropped when the input is not an object.
        Sound instance = new Sound();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Passes over an object or array value so the loop's next token is the following field
            // name, not something inside that value.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Sound instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("description".equals(fieldName)) {
            // getValueAsString(null) turns numbers and booleans into text and gives null for JSON
            // null, objects and arrays.
            instance.description = jsonParser.getValueAsString(null);
        }
        else if ("detail_icon".equals(fieldName)) {
            instance.detailIcon = jsonParser.getValueAsString(null);
        }
        else if ("icon".equals(fieldName)) {
            instance.icon = jsonParser.getValueAsString(null);
        }
        else if ("id".equals(fieldName)) {
            // getValueAsInt turns a numeric string such as "12" into 12 and gives 0 when the value
            // can't be converted, for example "abc" or null.
            instance.id = jsonParser.getValueAsInt();
        }
        else if ("key".equals(fieldName)) {
            instance.key = jsonParser.getValueAsString(null);
        }
        else if ("name".equals(fieldName)) {
            instance.name = jsonParser.getValueAsString(null);
        }
        else if ("pkg_name".equals(fieldName)) {
            instance.pkgName = jsonParser.getValueAsString(null);
        }
        else if ("priority".equals(fieldName)) {
            instance.priority = jsonParser.getValueAsInt();
        }
        else if ("type".equals(fieldName)) {
            instance.type = jsonParser.getValueAsInt();
        }
        else if ("url".equals(fieldName)) {
            instance.url = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(Sound object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.description != null) {
            jsonGenerator.writeStringField("description", object.description);
        }
        if (object.detailIcon != null) {
            jsonGenerator.writeStringField("detail_icon", object.detailIcon);
        }
        if (object.icon != null) {
            jsonGenerator.writeStringField("icon", object.icon);
        }
        // Ints have no null state, so an id that was absent when parsed stays 0 and is written as
        // "id":0.
        jsonGenerator.writeNumberField("id", object.id);
        if (object.key != null) {
            jsonGenerator.writeStringField("key", object.key);
        }
        if (object.name != null) {
            jsonGenerator.writeStringField("name", object.name);
        }
        if (object.pkgName != null) {
            jsonGenerator.writeStringField("pkg_name", object.pkgName);
        }
        jsonGenerator.writeNumberField("priority", object.priority);
        jsonGenerator.writeNumberField("type", object.type);
        if (object.url != null) {
            jsonGenerator.writeStringField("url", object.url);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
