/*
 * Receives the code and message from a password set or reset.
 */
package com.lordefen.hongmu.login.view;

public interface ISetPsdView {
    void settingPassword(String code, String msg);
}
