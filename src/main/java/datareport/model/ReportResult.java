/*
 * Outward-facing result that adds request details, the raw response body and a success flag to the
 * ready and errorCode state from ResultBase. getResultState condenses that state into a small
 * integer code.
 */
package datareport.model;

import util.CommonUtils;

/**
 * 封装对外数据结果
 *
 */
public class ReportResult extends ResultBase {

    /**
     * Endpoint
     */
    public String endpoint;

    /**
     * TraceId
     */
    public String traceId;

    public String code;

    /**
     * 请求URL
     */
    public String requestUrl;

    /**
     * 是否成功
     */
    public String successFlag;

    /**
     * 结果信息
     */
    public String resultMessage;

    /**
     * 额外信息
     */
    public String extraInfo = "";

    /**
     * 用户 AppKey
     */
    public String appKey;

    /**
     * 原始返回信息
     */
    public String responseBody;

    /**
     * An unset (null) code reads as "0"; an empty string is returned unchanged.
     */
    public String getCode() {
        if (this.code == null) {
            return "0";
        } else {
            return code;
        }
    }

    /*
    * 返回对外的结果数据
    * */
    public int getResultState() {
        // Yields 1 when ready with a non-empty responseBody, and 2 when ready but the body is
        // empty. When not ready it yields 3 for errorCode APPKEY_ERROR and 2 otherwise. A fresh
        // instance (ready false, errorCode empty) therefore yields 2.
        if (ready) {
            if (CommonUtils.isEmpty(responseBody)) {
                return 2;// 错误
            } else {
                return 1;// 成功
            }
        } else {
            if ("APPKEY_ERROR".equals(errorCode)) {
                return 3;// 无效的AppKey
            } else {
                return 2;// 错误
            }
        }
    }

    /**
     * Only the exact string "1" counts; "true", "" or null all give false.
     */
    public boolean isOk(){
       return "1".equals(successFlag); 
    }
}
