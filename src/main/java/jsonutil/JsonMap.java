/*
 * Serialises its entries by building an org.json JSONObject from the map and returning that
 * object's text.
 */
package jsonutil;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * String-keyed parameters written out as one JSON object; a later put on a key replaces it.
 */
public class JsonMap extends LinkedHashMap<String, Object> {

    public String toJSONString() {
        return new JSONObject(this).toString();
    }
}
