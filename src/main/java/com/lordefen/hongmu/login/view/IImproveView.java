package com.lordefen.hongmu.login.view;

/**
 * Server id with token and message, then a result state with error text.
 */
public interface IImproveView {
    void getServerId(String serverId, String token, String msg);
    void getResult(String state,String error);
}
