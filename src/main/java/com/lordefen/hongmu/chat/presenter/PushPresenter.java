/*
 * Declares paged product loading; PushImpl implements it.
 */
package com.lordefen.hongmu.chat.presenter;

public interface PushPresenter {

    void getProducts(String page, String type);
}
