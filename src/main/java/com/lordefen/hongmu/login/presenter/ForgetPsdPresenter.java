package com.lordefen.hongmu.login.presenter;

/**
 * Results come back through IForgetView. In bindPhone, a type of "login" selects the third-party
 * binding path, which needs a stored payload.
 */
public interface ForgetPsdPresenter {
    /**
     * 获得修改密码验证码
     * @param mobile
     */
    void getForgetCode(String mobile);

    /**
     * 验证验证码
     * @param mobile
     * @param captcha
     */
    void confirmCode(String mobile, String captcha);
    /**
     * 微信，等方式登录后绑定手机号
     * @param mobile
     * @param captcha
     * @param type
     */
    void bindPhone(String mobile, String captcha,String type);
}
