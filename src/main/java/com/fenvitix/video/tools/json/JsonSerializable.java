/*
 * Reflection maps annotated fields to and from org.json. The JSONObject constructor walks from the
 * runtime class up to, but not into, JsonSerializable and sets each annotated field whose key is
 * present. toJSONObject walks the same chain and puts every annotated field. The string
 * constructor parses first, so malformed JSON throws before any field is touched.
 */
package com.fenvitix.video.tools.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Base of the video messages: the fields marked with JsonProp, in this class and in its
 * superclasses, are written to and read from JSON under the key the annotation names. Unmarked
 * fields are left out.
 */
public class JsonSerializable {

    public JsonSerializable() {
    }

    public JsonSerializable(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public JsonSerializable(JSONObject json) throws JSONException {
        try {
            // Subclass fields are read before superclass fields; a plain JsonSerializable instance
            // reads nothing.
            for (Class<?> c = getClass(); c != JsonSerializable.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    JsonProp prop = field.getAnnotation(JsonProp.class);
                    // An absent key leaves the field untouched here.
                    if (prop == null || !json.has(prop.value())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        field.setInt(this, json.getInt(prop.value()));
                    } else if (type == long.class) {
                        field.setLong(this, json.getLong(prop.value()));
                    } else if (type == boolean.class) {
                        field.setBoolean(this, json.getBoolean(prop.value()));
                    } else {
                        // Any other field type is filled from the JSON string value, for example a
                        // String field.
                        field.set(this, json.getString(prop.value()));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Reflection access failures are rethrown as JSONException, so callers handle a single
            // exception type.
            throw new JSONException(e.toString());
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        try {
            for (Class<?> c = getClass(); c != JsonSerializable.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    JsonProp prop = field.getAnnotation(JsonProp.class);
                    if (prop != null) {
                        field.setAccessible(true);
                        // In org.json a null value removes the key, so a null field is left out of
                        // the result.
                        json.put(prop.value(), field.get(this));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new JSONException(e.toString());
        }
        return json;
    }

    public String toJSONString() throws JSONException {
        return toJSONObject().toString();
    }
}
