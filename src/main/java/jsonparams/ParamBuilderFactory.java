/*
 * Hands out a fresh JsonParamBuilder on every call, so builders are never shared between callers.
 */
package jsonparams;

/**
 * Description:参数构造工厂
 *
 */
public class ParamBuilderFactory {
    public static ParamBuilder getInstance() {
            return createBuilder();
    }

    /**
     * 创建Json参数构造器
     */
    public static ParamBuilder createBuilder() {
        return new JsonParamBuilder();
    }
}
