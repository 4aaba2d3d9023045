/*
 * The single action the settings screen asks of its presenter: signing out.
 */
package com.lordefen.hongmu.setting.presenter;

public interface SettingPresenter {
    void logout();
}
