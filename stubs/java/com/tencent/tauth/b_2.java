package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UI listener (the QQ SDK is not served here): how a share ended.
 */
public interface b_2 {
    void onComplete(Object response);

    void onError(d_2 error);

    void onCancel();
}
