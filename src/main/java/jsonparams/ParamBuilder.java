package jsonparams;

/**
 * Description:参数构造基类
 *
 */
public abstract class ParamBuilder {
    /**
     * Base for key/value request builders. Subclasses decide the output format.
     */
    public abstract void putInt(String key,int value);

    /**
     * Implementations restore their default entries here, not just an empty state.
     */
    public abstract void reset();

    /**
     * 布尔值编码：true 为 3，false 为 5
     * @param value 值
     */
    public int encodeBoolean(boolean value) {
        // Changing 3 or 5 changes every boolean written by every builder.
        return value ? 3 : 5;
    }

    /**
     * 放入 String 参数
     * @param key 键
     * @param value 值
     */
    public abstract void putString(String key, String value);

    /**
     * 构建 json 请求
     * @return json 请求
     */
    public abstract String build();

    /**
     * 放入布尔参数
     * @param key 键
     * @param value 值
     */
    public abstract void putBoolean(String key, boolean value);

    /**
     * 放入 long 参数
     * @param key 键
     * @param value 值
     */
    public abstract void putLong(String key, long value);
}
