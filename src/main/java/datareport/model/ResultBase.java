/*
 * Shared completion state for results; it starts not ready with an empty error code.
 */
package datareport.model;

public class ResultBase {
    /**
     * 是否完成
     */
    public boolean ready = false;

    /**
     * 错误码
     */
    public String errorCode = "";
}
