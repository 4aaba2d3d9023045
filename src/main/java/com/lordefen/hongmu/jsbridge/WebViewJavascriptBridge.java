/*
 * Declares the two-way send API, with optional response callback, for the JavaScript bridge.
 */
package com.lordefen.hongmu.jsbridge;

public interface WebViewJavascriptBridge {
	public void send(String data);

	public void send(String data, CallBackFunction responseCallback);
}
