/*
 * Receives the sign-out outcome, with an error message on failure.
 */
package com.lordefen.hongmu.setting.view;

public interface ISettingView {
    void logout(boolean isSuccess, String errormsg);
}
