/*
 * Callbacks a search presenter uses to hand online and local user, group and message search
 * results back to its screen.
 */
package com.lordefen.hongmu.search.activity;

public interface ISearchView {
    void userInternetResult(String code, Object object, String page);

    void userLocalResult(String code, Object object);

    void groupInternetResult(String code, Object object);

    void groupLocalResult(String code, Object object);

    void messageResult(String code, Object object);
}
