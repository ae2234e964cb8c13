// Stand-in for the SDK core's result type (com.fenvitix.api): what a plug-in hands to
// IT.onPluginRetCallback. toJSONObject writes every public field, so subclasses need no code.
package com.fenvitix.api;

import com.fenvitix.tools.IT;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class INTLResult {
    public int method_id_;
    public int ret_code_;
    public String ret_msg_ = "";
    public int third_code_;
    public String third_msg_ = "";

    public INTLResult() {
    }

    public INTLResult(int methodId, int retCode) {
        method_id_ = methodId;
        ret_code_ = retCode;
        ret_msg_ = IT.getRetMsg(retCode);
    }

    public INTLResult(int methodId, int retCode, int thirdCode) {
        this(methodId, retCode);
        third_code_ = thirdCode;
    }

    public INTLResult(int methodId, int retCode, int thirdCode, String thirdMsg) {
        this(methodId, retCode, thirdCode);
        third_msg_ = thirdMsg;
    }

    public JSONObject toJSONObject() throws JSONException {
        return toJSON(this);
    }

    /** The public instance fields of any object, lists as arrays of the same. */
    public static JSONObject toJSON(Object o) throws JSONException {
        JSONObject json = new JSONObject();
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = f.get(o);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value instanceof List) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) value) {
                    array.put(toJSON(item));
                }
                value = array;
            }
            json.put(f.getName(), value == null ? JSONObject.NULL : value);
        }
        return json;
    }

    @Override
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
