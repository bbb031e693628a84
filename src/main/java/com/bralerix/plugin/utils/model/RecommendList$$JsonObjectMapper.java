/*
 * Converts RecommendList to and from JSON, reading and writing only the resource_list array. Array
 * elements are handed one by one to the RecommendData mapper, which LoganSquare supplies once when
 * this class loads and which is kept in a static field. parse follows the same field walk as the
 * element mapper. serialize writes the list inside an object unless the caller asks for the fields
 * only.
 */
package com.bralerix.plugin.utils.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RecommendList$$JsonObjectMapper extends JsonMapper<RecommendList> {
  private static final JsonMapper<RecommendData> COM_QISI_PLUGIN_UTILS_MODEL_RECOMMENDDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(RecommendData.class);

  @Override
  public RecommendList parse(JsonParser jsonParser) throws IOException {
    RecommendList instance = new RecommendList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RecommendList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("resource_list".equals(fieldName)) {
      // A value other than an array, including JSON null, leaves the list null rather than empty.
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
        ArrayList<RecommendData> collection1 = new ArrayList<RecommendData>();
        // Each nextToken moves onto the next element's first token, and the element mapper
        // consumes the whole element, so the loop ends on the closing bracket; a JSON null element
        // makes the element mapper return null, which is still added to the list.
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
          RecommendData item1 = COM_QISI_PLUGIN_UTILS_MODEL_RECOMMENDDATA__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.recommendList = collection1;
      } else {
        instance.recommendList = null;
      }
    }
  }

  @Override
  public void serialize(RecommendList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<RecommendData> lslist = object.recommendList;
    // A null list leaves the key out entirely, and null entries inside the list are skipped, so a
    // list [a, null, b] is written with two objects.
    if (lslist != null) {
      jsonGenerator.writeFieldName("resource_list");
      jsonGenerator.writeStartArray();
      for (RecommendData lsItem : lslist) {
        if (lsItem != null) {
          COM_QISI_PLUGIN_UTILS_MODEL_RECOMMENDDATA__JSONOBJECTMAPPER.serialize(lsItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
