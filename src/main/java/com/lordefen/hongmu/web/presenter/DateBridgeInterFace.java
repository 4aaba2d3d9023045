package com.lordefen.hongmu.web.presenter;

import com.lordefen.hongmu.jsbridge.CallBackFunction;

/**
 * A web container binds the answer of the page's latest call to function.
 */
public interface DateBridgeInterFace {

    void getCallBack(CallBackFunction function, DataCallBackInterFace dataCallBackInterFace);
}
