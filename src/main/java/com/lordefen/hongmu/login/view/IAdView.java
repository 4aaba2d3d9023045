/*
 * Callback for the ad request; with state "1", AdActivity reads data as a ResultBean.
 */
package com.lordefen.hongmu.login.view;

public interface IAdView {
    void adResult(String state, Object data);
}
