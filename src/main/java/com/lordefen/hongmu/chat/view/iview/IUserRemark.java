package com.lordefen.hongmu.chat.view.iview;

/**
 * Results of saving a contact's remark and labels; on success msg is the value saved.
 */
public interface IUserRemark {
    void remarkResult(String code, String msg);

    void labelResult(String code, String msg);
}
