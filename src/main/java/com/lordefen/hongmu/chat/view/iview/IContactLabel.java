package com.lordefen.hongmu.chat.view.iview;

/**
 * Results of the label requests. code "1" is success; on success getContactLabelResult gets the
 * HttpResult.ResultBean, otherwise the message text.
 */
public interface IContactLabel {
    void getContactLabelResult(String code, Object obj);

    void deleteLabelResult(String code, String msg);

    void updateLabelResult(String code, String msg);
}
