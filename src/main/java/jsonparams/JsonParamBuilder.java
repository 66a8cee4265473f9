/*
 * Collects typed key-value pairs into a JsonMap and serializes them as a JSON string, seeded with
 * ver set to 6. build clears the map without restoring ver, so reuse after build needs reset first
 * or the next output lacks ver.
 */
package jsonparams;

import jsonutil.JsonMap;

/**
 * Description:Json参数构造实现
 *
 */
public class JsonParamBuilder extends ParamBuilder {

    public JsonMap jsonObject = new JsonMap();

    public JsonParamBuilder() {
        initDefaults();
    }

    @Override
    public void putInt(String key,int value) {
        jsonObject.put(key, value);
    }

    @Override
    public void reset() {
        jsonObject.clear();
        initDefaults();
    }

    /**
     * Final because the constructor calls it; an override would run before a subclass's fields are
     * initialized.
     */
    public final void initDefaults() {
        jsonObject.put("ver", 6);
    }

    @Override
    public void putString(String key, String value) {
        jsonObject.put(key, value);
    }

    @Override
    public String build() {
        String json = jsonObject.toJSONString();
        jsonObject.clear();
        return json;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // Stores the integer from encodeBoolean, so the JSON output holds a number, not a JSON
        // true or false.
        jsonObject.put(key, encodeBoolean(value));
    }

    @Override
    public void putLong(String key, long value) {
        jsonObject.put(key, value);
    }
}
