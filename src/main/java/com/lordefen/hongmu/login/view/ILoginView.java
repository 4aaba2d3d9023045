/*
 * Callbacks for login, loginByOther, code requests and chat login, each starting with a status.
 */
package com.lordefen.hongmu.login.view;

public interface ILoginView {
    void login(String status,String content);

    void loginByOther(String status, Object content,String isNew);

    void getCode(String status, String msg);

    void loginChat(String status, String result);
}
