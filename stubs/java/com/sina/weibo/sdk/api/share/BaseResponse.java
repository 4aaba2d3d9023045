package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's answer to a request (the Weibo SDK is not served here).
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
