/*
 * Models a backend response whose "data" object a custom Gson adapter reads into an ordered map of
 * plain Java values, so each entry can be stored with the matching preference type. The adapter
 * also writes such a map back as a JSON object.
 */
package com.ixrevik.guide;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend answer holding preference values by key, e.g. {"data": {"prefName": "value"}}.
 */
public class MapModel {
    @JsonAdapter(ValuesAdapter.class)
    public Map<String, Object> data;

    /**
     * Reads the values with the types preferences keep: whole numbers as Integer (Long beyond
     * int range), other numbers as Float, strings and booleans as they are. Other values are null.
     */
    public static class ValuesAdapter extends TypeAdapter<Map<String, Object>> {
        @Override
        public Map<String, Object> read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // A LinkedHashMap keeps the keys in JSON order; a repeated key keeps its first
            // position but takes the last value.
            Map<String, Object> map = new LinkedHashMap<>();
            in.beginObject();
            while (in.hasNext()) {
                String key = in.nextName();
                JsonToken token = in.peek();
                if (token == JsonToken.STRING) {
                    map.put(key, in.nextString());
                } else if (token == JsonToken.BOOLEAN) {
                    map.put(key, in.nextBoolean());
                } else if (token == JsonToken.NUMBER) {
                    // The number is read as text so that integer and decimal forms can be told
                    // apart before converting.
                    String number = in.nextString();
                    try {
                        long whole = Long.parseLong(number);
                        // A long that is unchanged by the cast to int fits in an int: 42 stays
                        // Integer 42, while 3000000000 becomes a Long.
                        map.put(key, whole == (int) whole ? (Object) (int) whole : (Object) whole);
                    } catch (NumberFormatException e) {
                        // Decimals, exponents and integers too large for a long land here: "1.5"
                        // gives 1.5f and "1e3" gives 1000.0f.
                        map.put(key, Float.parseFloat(number));
                    }
                } else {
                    // Arrays, objects and JSON null are consumed whole so the reader stays in
                    // step, and the key is kept with a null value.
                    in.skipValue();
                    map.put(key, null);
                }
            }
            in.endObject();
            return map;
        }

        @Override
        public void write(JsonWriter out, Map<String, Object> value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            for (Map.Entry<String, Object> entry : value.entrySet()) {
                out.name(entry.getKey());
                Object v = entry.getValue();
                if (v instanceof Number) {
                    out.value((Number) v);
                } else if (v instanceof Boolean) {
                    out.value((Boolean) v);
                } else {
                    // Values other than numbers and booleans are written as their toString text,
                    // and a null value is written as JSON null.
                    out.value(v == null ? null : v.toString());
                }
            }
            out.endObject();
        }
    }
}
