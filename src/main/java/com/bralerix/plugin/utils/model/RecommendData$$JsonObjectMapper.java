/*
 * Converts RecommendData to and from JSON with a streaming Jackson parser and generator. parse
 * checks that the input starts an object, then walks its fields one by one and hands each value to
 * parseField. parseField matches the JSON key and stores the value in the matching public field;
 * keys it does not know are ignored. serialize writes the same keys back, leaving out null strings
 * but always writing the three ints.
 */
package com.bralerix.plugin.utils.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class RecommendData$$JsonObjectMapper extends JsonMapper<RecommendData> {
  @Override
  public RecommendData parse(JsonParser jsonParser) throws IOException {
    RecommendData instance = new RecommendData();
    // A parser that has not been advanced yet has no current token, so it is moved onto the first
    // one; a parser already sitting on an object, as when it is called for an array element, is
    // left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any other start, such as a JSON null or an array, is skipped whole and yields null instead
    // of an empty object.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField the parser may still sit on the start of an object or array that belongs
      // to an unknown key; skipping its children moves past it, so the next nextToken lands on a
      // field name or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RecommendData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("description".equals(fieldName)) {
      // getValueAsString(null) returns null for a JSON null or for an object or array value, so
      // such a value leaves the field null.
      instance.description = jsonParser.getValueAsString(null);
    } else if ("detail_icon".equals(fieldName)) {
      instance.detailIcon = jsonParser.getValueAsString(null);
    } else if ("download_url".equals(fieldName)) {
      instance.downloadUrl = jsonParser.getValueAsString(null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      // getValueAsInt coerces rather than failing: a number string such as "12" gives 12, and a
      // null or unparsable value gives 0.
      instance.id = jsonParser.getValueAsInt();
    } else if ("img".equals(fieldName)) {
      instance.image = jsonParser.getValueAsString(null);
    } else if ("key".equals(fieldName)) {
      instance.key = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("pkg_name".equals(fieldName)) {
      instance.pkgName = jsonParser.getValueAsString(null);
    } else if ("priority".equals(fieldName)) {
      instance.priority = jsonParser.getValueAsInt();
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsInt();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(RecommendData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false writes only the fields, so a caller can add them to an object it has already
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if (object.detailIcon != null) {
      jsonGenerator.writeStringField("detail_icon", object.detailIcon);
    }
    if (object.downloadUrl != null) {
      jsonGenerator.writeStringField("download_url", object.downloadUrl);
    }
    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }
    // The ints have no null state, so id, priority and type are always written, as 0 when never
    // set; a round trip therefore turns a missing key into an explicit 0.
    jsonGenerator.writeNumberField("id", object.id);
    if (object.image != null) {
      jsonGenerator.writeStringField("img", object.image);
    }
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
