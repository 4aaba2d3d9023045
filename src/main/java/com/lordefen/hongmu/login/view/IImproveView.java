/*
 * Callbacks carrying a server id with a url, and a state with error text.
 */
package com.lordefen.hongmu.login.view;

public interface IImproveView {
    void getServerId(String code, String serverId, String url);
    void getResult(String state,String error);
}
