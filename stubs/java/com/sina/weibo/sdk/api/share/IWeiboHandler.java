package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's answer handlers (the Weibo SDK is not served here).
 */
public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
