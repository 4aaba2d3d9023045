package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's single-sign-on handler (the Weibo SDK is not served here, and
 * sign-in services are not rebuilt): it starts no sign-in, so there is no answer to take.
 */
public class SsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
