/*
 * Callbacks through which AccountImpl returns a result code and either a payload or a message for
 * each account request.
 */
package com.lordefen.hongmu.setting.view;

public interface IAccountView {
    void accountInfo(String code ,Object response);
    void setPassword(String code,String response);
    void confirmOldPsd(String code,String response);
}
