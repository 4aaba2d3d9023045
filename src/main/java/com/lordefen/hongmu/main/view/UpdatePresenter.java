/*
 * Presenter contract for requesting an app update check and a page title refresh.
 */
package com.lordefen.hongmu.main.view;

public interface UpdatePresenter {
    void updateApp(String version);

    void updateTitle(String title);
}
