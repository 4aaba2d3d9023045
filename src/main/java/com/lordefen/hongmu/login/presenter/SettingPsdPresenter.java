/*
 * Contract for the two password calls; results come back through ISetPsdView.
 */
package com.lordefen.hongmu.login.presenter;

public interface SettingPsdPresenter {
    void resetPassword(String token,String password,String passwordConfirm);
    void setPassword(String password,String passwordConfirm);
}
