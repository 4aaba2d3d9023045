package com.sina.weibo.sdk.constant;

/**
 * Stand-in for the Weibo SDK's constants (the Weibo SDK is not served here).
 */
public class WBConstants {

    public static class ErrorCode {
        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_FAIL = 2;
    }
}
