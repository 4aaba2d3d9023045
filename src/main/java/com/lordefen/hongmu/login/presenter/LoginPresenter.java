package com.lordefen.hongmu.login.presenter;

/**
 * Results arrive through ILoginView. loginChat expects chat credentials that a successful login
 * has already stored.
 */
public interface LoginPresenter {
    /**
     * 获得登录验证码
     * @param mobile
     */
    void getCode(String mobile);
    /**
     * 验证码登录
     * @param mobile
     * @param captcha
     */
    void loginByCode(String mobile, String captcha);

    /**
     * 密码登录
     * @param mobile
     * @param psd
     */
    void loginByPsd(String mobile, String psd);

    /**
     * 登录环信相关
     * @param is_new
     */
    void loginChat(String is_new);

    /**
     * 第三方登录
     * @param type
     * @param code
     */
    void loginByOther(String type, String code);


}
