/*
 * Plain mutable holder for one API request's identity, credentials, body and optional extra string
 * pairs, with no behavior or validation.
 */
package datareport.model;

import java.util.Map;

public class RequestParams{

    public String appId;

    /**
     * api接口名
     */
    public String apiName;

    /**
     * 版本号
     */
    public String version;

    /**
     * 请求方法
     */
    public String method;

    /**
     * 请求令牌
     */
    public String token;

    /**
     * 请求内容
     */
    public String body;

    /**
     *附加扩展参数
     */
    public Map<String, String> extras;

}
