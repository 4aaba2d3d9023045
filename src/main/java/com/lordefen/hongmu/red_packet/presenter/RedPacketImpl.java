/*
 * Sends red packet requests through the shared NetOKHttp client and passes each outcome to the
 * IRedPacketView given at construction. Send, validate and receive add their values as parameters,
 * then parse the reply with HttpConstant.getHttpResult and pick what to report by its code. Query
 * builds its address from the packet id and passes the raw reply on without parsing it. Every
 * request is asynchronous and reports only through its callback, so the methods return nothing and
 * replies can arrive in any order.
 */
package com.lordefen.hongmu.red_packet.presenter;

import android.util.Log;

import com.lordefen.hongmu.okhttp.callback.StringCallBack;
import com.lordefen.hongmu.tools.HttpConstant;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.tools.NetOKHttp;

import okhttp3.Call;

/**
 * Reports each request to iView as (status, result). Success gives "1" with what the call brings
 * (for send, the whole reply), a network failure gives "error" with the exception text, and
 * anything else gives the server code with its message.
 */
public class RedPacketImpl implements RedPacketPresenter {
    /**
     * Gets every result; it is set once in the constructor and never replaced.
     */
    private IRedPacketView iView;


    public RedPacketImpl(IRedPacketView iView) {
        this.iView = iView;
    }

    @Override
    public void sendRedPacket(String amount, String single_amount, String target_type, String target_id, String type, String message, String number) {
        // All seven values go as named parameters exactly as given, with no check here, so amounts
        // and counts reach the server as the caller formatted them.
        NetOKHttp.getInstance().connectServer(HttpConstant.SEND_RED_PACKET)
                .addParams("amount", amount)
                .addParams("single_amount", single_amount)
                .addParams("target_type", target_type)
                .addParams("target_id", target_id)
                .addParams("type", type)
                .addParams("message", message)
                .addParams("number", number)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.sendPacket("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                // Only code "1" counts as success; any other code is reported together with the
                // server's message.
                if (httpResult.getCode().equals("1")) {
                    // On success the view gets the whole reply: the pay URL and the new packet's id.
                    iView.sendPacket("1", response);
                } else {
                    iView.sendPacket(httpResult.getCode(), httpResult.getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void validatePacket(String packet_id) {
        NetOKHttp.getInstance().connectServer(HttpConstant.VALIDATE_RED_PACKET)
                .addParams("packet_id", packet_id)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iView.validatePacket("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    // On success the view gets only the result's status field, not the whole
                    // reply.
                    iView.validatePacket("1", httpResult.getResult().getStatus());
                } else {
                    iView.validatePacket(httpResult.getCode(), httpResult.getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void receivePacket(String packet_id) {
        NetOKHttp.getInstance().connectServer(HttpConstant.RECEIVE_RED_PACKET)
                .addParams("packet_id", packet_id)
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("red", "receiver error = " + e.toString());
                iView.receivePacket("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("red", "receiver  = " + response);
                HttpResult httpResult = HttpConstant.getHttpResult(response);
                if (httpResult.getCode().equals("1")) {
                    // On success the view gets the amount from the result.
                    iView.receivePacket("1", httpResult.getResult().getAmount());
                } else {
                    iView.receivePacket(httpResult.getCode(), httpResult.getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void queryPacket(final String packet_id) {
        Log.e("red", "query id= " + packet_id);
        // The packet id is built into the address by HttpConstant, so no parameters are added.
        NetOKHttp.getInstance().connectServer(HttpConstant.QUARY_RED_PACKET(packet_id))
                .build().execute(new StringCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("red", "query error = " + e.toString());
                iView.quaryPacket("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("red", "query  = " + response);
                // Every reply, whatever its code, is reported as "1" with the raw text, which
                // leaves the view to parse it and check for a failure code.
                iView.quaryPacket("1", response);
            }
        });
    }
}
