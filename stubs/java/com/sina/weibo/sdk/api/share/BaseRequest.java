package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's request base (the Weibo SDK is not served here).
 */
public abstract class BaseRequest {
    public String transaction;
}
