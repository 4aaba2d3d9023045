package com.lordefen.hongmu.jsbridge;

/**
 * Handles one message the page sends under a handler name; function answers the page.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
