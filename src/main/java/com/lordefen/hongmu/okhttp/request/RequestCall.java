/*
 * Wraps a finished OkHttp Request. execute enqueues it on OkHttpUtil's shared client. Each
 * outcome, whether a body, a non-2xx status or an I/O failure, is posted to the main-thread
 * handler, so the StringCallBack runs on the UI thread.
 */
package com.lordefen.hongmu.okhttp.request;

import com.lordefen.hongmu.okhttp.OkHttpUtil;
import com.lordefen.hongmu.okhttp.callback.StringCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute sends it on OkHttp's threads and hands the outcome to the callback on
 * the main thread.
 */
public class RequestCall {

    /**
     * Every callback receives this same id, 0.
     */
    private static final int ID = 0;

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallBack callBack) {
        final OkHttpUtil util = OkHttpUtil.getInstance();
        util.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException carrying the code; a 404 reaches
                    // onError as "request failed, response code is 404".
                    if (!response.isSuccessful()) {
                        deliverError(call, new IOException("request failed, response code is " + response.code()), callBack);
                        return;
                    }
                    // The body is read here on OkHttp's thread because it cannot be read after
                    // close in the finally block; only the finished string is handed to the main
                    // thread.
                    final String body = response.body().string();
                    util.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onResponse(body, ID);
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverError(call, e, callBack);
                } finally {
                    // Closing in finally frees the connection on every path, including the early
                    // return for a failed status.
                    response.close();
                }
            }
        });
    }

    private void deliverError(final Call call, final Exception e, final StringCallBack callBack) {
        OkHttpUtil.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(call, e, ID);
                }
            }
        });
    }
}
