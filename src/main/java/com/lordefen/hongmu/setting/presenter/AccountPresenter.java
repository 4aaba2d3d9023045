/*
 * Account actions a view can request: load the profile, check the old password, set a password,
 * and reset it with a token.
 */
package com.lordefen.hongmu.setting.presenter;

public interface AccountPresenter {
    void accountInfo();

    void confirmOldPsd(String frist);

    void settingPsd(String frist,String second);

    void resetPsd(String frist,String second,String token);
}
