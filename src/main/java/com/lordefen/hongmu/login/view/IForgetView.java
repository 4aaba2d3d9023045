/*
 * Callbacks for requesting, confirming and binding with an SMS code.
 */
package com.lordefen.hongmu.login.view;

public interface IForgetView {
    void getForgetCode(String state, String content);
    void confirmCode(String state, String content);
    void bindMobile(String state, String content);
}
