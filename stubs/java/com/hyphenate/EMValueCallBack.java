// Stand-in for the chat SDK's EMValueCallBack (the chat SDK is not served): callback carrying a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
