/*
 * Callback view for app-update and page-title lookups, each given a result code and a payload.
 */
package com.lordefen.hongmu.main.view;

public interface IUpdateView {
    void updateResult(String code, Object res);
    void updateTitle(String code, Object title);
}
